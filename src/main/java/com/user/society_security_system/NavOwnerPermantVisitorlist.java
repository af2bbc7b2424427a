/*
 * Lists the permanent visitors tied to the owner mobile number given in the launching intent.
 * onCreate sets up a vertical RecyclerView and starts FetchOwnerPermantVisitorTask, and a
 * swipe-down starts the same task again. Tapping a row opens VisitorHistory with the owner mobile
 * and that row's visitor name. The task's Retrofit callbacks refill the shared
 * ownerPermantVisitorlist and attach a new OwnerPermantVisitorAdapter over it, or show a single
 * placeholder row when there is no data or the request fails.
 */
package com.user.society_security_system;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.user.society_security_system.Interface.Api;
import com.user.society_security_system.RecyclerView_Adapter_Class.OwnerPermantVisitorAdapter;
import com.user.society_security_system.Recycler_clickListner_Class.RecyclerItemClickListener;
import com.user.society_security_system.Recycler_pojo_class.OwnwerPermantVisitor_pojo;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NavOwnerPermantVisitorlist extends AppCompatActivity {
    SwipeRefreshLayout mySwipeRefreshLayout;
    ActionBarDrawerToggle actionBarDrawerToggle;
    /**
     * Shared by the click listener and both callbacks. Tapped positions index straight into it, so
     * it must hold exactly what the current adapter shows.
     */
    ArrayList<OwnwerPermantVisitor_pojo> ownerPermantVisitorlist;
    RecyclerView recyclerView;
    OwnerPermantVisitorAdapter ownerPermantVisitorAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navpermant_visitorlist);

        getSupportActionBar().setTitle(R.string.visitorlist);

        // Final so the refresh and click listeners can capture it. It is null when the extra is
        // absent, and it is still sent to the server and passed on to VisitorHistory.
        final String ownerMobile = getIntent().getStringExtra("ownermobileno");

        mySwipeRefreshLayout=(SwipeRefreshLayout)findViewById(R.id.swipeRefreshLayout);

        mySwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh()
            {
                System.out.println("Refresh called");
                new FetchOwnerPermantVisitorTask(NavOwnerPermantVisitorlist.this).execute(ownerMobile);
                // The swipe spinner is stopped as soon as the task starts, not when data arrives.
                // The task's ProgressDialog shows progress instead, and the callbacks set
                // refreshing to false again.
                mySwipeRefreshLayout.setRefreshing(false);
                Toast.makeText(NavOwnerPermantVisitorlist.this, "Page refresh..", Toast.LENGTH_SHORT).show();
            }
        });

        ownerPermantVisitorlist = new ArrayList<>();
        recyclerView = (RecyclerView)findViewById(R.id.recyclerview);
        // Tells the RecyclerView that content changes do not alter its own size, so it can skip
        // some layout passes.
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        //listner clicklister
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                System.out.println("Item clicked position is :" + position);

                // position indexes ownerPermantVisitorlist, so a tap on the placeholder row also
                // opens VisitorHistory with whatever visitor value that entry holds.
                String name = ownerPermantVisitorlist.get(position).getVisitor();

                Intent in = new Intent(getApplicationContext(), VisitorHistory.class);
                in.putExtra("ownermobileno", ownerMobile);
                in.putExtra("visitorname", name);
                startActivity(in);
            }
        }));

        // Initial load, run on every onCreate, including when the activity is recreated.
        new FetchOwnerPermantVisitorTask(this).execute(ownerMobile);

    }

    /**
     * The call is enqueued, and the list and dialog are updated in the Retrofit callbacks.
     */
    private class FetchOwnerPermantVisitorTask extends AsyncTask<String, Void, String>
    {
        String res;
        ProgressDialog pd;
        Context mctx;
        String ownerMobile;
        public FetchOwnerPermantVisitorTask(Context ctx)
        {
            this.mctx=ctx;
        }
        @Override
        protected String doInBackground(String... params)
        {
            ownerMobile=params[0];
            System.out.println("ownerMobile ////"+ownerMobile);
            Gson gson = new GsonBuilder()
                    .setLenient()
                    .create();


            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Api.BASE_URL1)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();

            Api api = retrofit.create(Api.class);

            // The reply is a JSON array whose elements each carry a response text; only the first
            // element's text decides what is shown.
            Call<ArrayList<OwnwerPermantVisitor_pojo>> call = api.fetchOwnerPermantVisitor(ownerMobile);
            call.enqueue(new Callback< ArrayList<OwnwerPermantVisitor_pojo>>() {
                @Override
                public void onResponse(Call< ArrayList<OwnwerPermantVisitor_pojo>> call, Response< ArrayList<OwnwerPermantVisitor_pojo>> response) {
                    ArrayList<OwnwerPermantVisitor_pojo> visitorlist = response.body();
                    // A 500 or 404 only shows a toast and leaves the list and adapter as they
                    // were. The spinner and dialog are still closed below.
                    if(response.code()==500)
                    {
                        System.out.println("Internal server Error");
                        Toast.makeText(mctx, "Internal Server error, Please try After some time", Toast.LENGTH_LONG).show();
                    }
                    else if (response.code()==404)
                    {
                        Toast.makeText(mctx, "404 Resource not found", Toast.LENGTH_LONG).show();
                    }
                    else if (visitorlist == null || visitorlist.isEmpty())
                    {
                        // A null or empty array goes to onFailure, which shows the placeholder
                        // row; this check also keeps get(0) below from being called on an empty
                        // list.
                        onFailure(call, new Throwable("HTTP " + response.code()));
                    }
                    else
                    {
                        // Example: for a three-element reply whose first element says Data Found,
                        // all three elements, the first included, are copied and shown as three
                        // rows.
                        OwnwerPermantVisitor_pojo permantVisitor_pojo = visitorlist.get(0);
                        System.out.println("Response//"+permantVisitor_pojo.getResponse());
                        Toast.makeText(mctx, "" + permantVisitor_pojo.getResponse(), Toast.LENGTH_LONG).show();
                        res =  permantVisitor_pojo.getResponse();
                        // Cleared before refilling so a refresh does not duplicate rows. onFailure
                        // clears too, so its placeholder replaces any rows already shown.
                        ownerPermantVisitorlist.clear();
                        if(res.equals("Data Found"))
                        {
                            if(visitorlist!=null)
                            {
                                for (OwnwerPermantVisitor_pojo visitor: visitorlist) {
                                    ownerPermantVisitorlist.add(visitor);
                                }
                                ownerPermantVisitorAdapter = new OwnerPermantVisitorAdapter(mctx, ownerPermantVisitorlist);
                                recyclerView.setAdapter(ownerPermantVisitorAdapter);
                            }
                            else
                            {
                                Toast.makeText(mctx, "We Found Data Null", Toast.LENGTH_LONG).show();
                            }
                        }
                        else {
                            // Any other response text replaces the rows with a single placeholder
                            // built from four empty strings, the same result onFailure produces.
                            ownerPermantVisitorlist.add(new OwnwerPermantVisitor_pojo("","","",""));
                            ownerPermantVisitorAdapter = new OwnerPermantVisitorAdapter(NavOwnerPermantVisitorlist.this, ownerPermantVisitorlist);
                            recyclerView.setAdapter(ownerPermantVisitorAdapter);
                        }
                    }
                    mySwipeRefreshLayout.setRefreshing(false);
                    pd.dismiss();
                }

                @Override
                public void onFailure(Call< ArrayList<OwnwerPermantVisitor_pojo>> call, Throwable t) {
                    // Reached from Retrofit on network or conversion errors, and from onResponse
                    // for a null or empty array. In both cases the list ends as one placeholder
                    // row.
                    System.out.println("Error :" + t.getMessage());
                    Toast.makeText(mctx, "something went wrong", Toast.LENGTH_SHORT).show();
                    ownerPermantVisitorlist.clear();
                    ownerPermantVisitorlist.add(new OwnwerPermantVisitor_pojo("","","",""));
                    ownerPermantVisitorAdapter = new OwnerPermantVisitorAdapter(NavOwnerPermantVisitorlist.this, ownerPermantVisitorlist);
                    recyclerView.setAdapter(ownerPermantVisitorAdapter);
                    mySwipeRefreshLayout.setRefreshing(false);
                    pd.dismiss();
                }
            });

            return null;

        }

        @Override
        protected void onPreExecute() {
            // Created on the main thread before the call is queued and dismissed only in the
            // callbacks, because doInBackground returns as soon as the call is queued.
            pd = new ProgressDialog(mctx);
            pd.setMessage("Please wait...");
            pd.show();
        }

        @Override
        protected void onPostExecute(String s) {

        }
    }



}
