/*
 * Shows a scrolling list of past visits fetched for an owner's mobile number and a visitor name
 * taken from the intent. The first load and every swipe-to-refresh start PermantVisitorHistory,
 * which queues fetchVisitorHistory and fills the activity's shared history_list from the response
 * callback. The response field of the first returned item decides the outcome: "Data Found" shows
 * the rows, anything else shows a single placeholder row. Each successful load builds a new
 * VisitorHistoryAdapter over the same list and sets it on the RecyclerView.
 */
package com.user.society_security_system;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.user.society_security_system.Interface.Api;
import com.user.society_security_system.RecyclerView_Adapter_Class.VisitorHistoryAdapter;
import com.user.society_security_system.Recycler_pojo_class.VisitorHistory_Pojo;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class VisitorHistory extends AppCompatActivity {

    RecyclerView recyclerView;
    /**
     * Shared between the activity and every task run; callbacks refill it and then wrap it in a
     * new adapter.
     */
    ArrayList<VisitorHistory_Pojo> history_list;
    VisitorHistoryAdapter adapter;
    ActionBarDrawerToggle actionBarDrawerToggle;
    SwipeRefreshLayout mySwipeRefreshLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitor_history);
        getSupportActionBar().setTitle(R.string.visitorhistory);
        // Both extras are null when the caller did not supply them, and are passed to the server
        // as they are.
        String OwnerMobileNo = getIntent().getStringExtra("ownermobileno");
        String visitor_name = getIntent().getStringExtra("visitorname");

        history_list = new ArrayList<>();
        recyclerView = (RecyclerView) findViewById(R.id.visitorlist);
        // Fixed size tells the RecyclerView that changing its contents never changes its own size.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mySwipeRefreshLayout =(SwipeRefreshLayout)findViewById(R.id.swipeRefreshLayout);

        mySwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        System.out.println("Refresh called");
                        // Each pull starts a new task with its own progress dialog; the spinner is
                        // stopped right away because the request is asynchronous, and the dialog
                        // shows progress until the callback dismisses it.
                        new PermantVisitorHistory(VisitorHistory.this).execute(OwnerMobileNo,visitor_name);
                        mySwipeRefreshLayout.setRefreshing(false);
                        Toast.makeText(VisitorHistory.this,"Page refresh..",Toast.LENGTH_SHORT).show();
                    }
                }
        );
        // Initial load; it uses the same arguments as every refresh, so refreshing always repeats
        // the same query.
        new PermantVisitorHistory(this).execute(OwnerMobileNo,visitor_name);
    }


    //fetch Permanent Visitor history
    private class PermantVisitorHistory extends AsyncTask< String,Void,String>
    {
        ProgressDialog pd;
        String res,ownerMobile,visitor_name;
        Context mctx;

        public PermantVisitorHistory(Context mctx) {

            this.mctx = mctx;
        }

        @Override
        protected String doInBackground(String... strings) {
            ownerMobile = strings[0];
            visitor_name = strings[1];
            System.out.println("ownerMobile ////" + strings[0] + "visitor_name///" + strings[1]);
            Gson gson = new GsonBuilder()
                    .setLenient()
                    .create();

            final Api api = new Retrofit.Builder()
                    .baseUrl(Api.BASE_URL1)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()
                    .create(Api.class);


            // enqueue returns at once, so doInBackground finishes before any data arrives and the
            // callbacks do all of the UI work.
            Call<ArrayList<VisitorHistory_Pojo>> call = api.fetchVisitorHistory(ownerMobile,visitor_name);
            call.enqueue(new Callback<ArrayList<VisitorHistory_Pojo>>() {
                @Override
                public void onResponse(Call<ArrayList<VisitorHistory_Pojo>> call, Response<ArrayList<VisitorHistory_Pojo>> response) {
                  final  ArrayList<VisitorHistory_Pojo> vcPojolist = response.body();
                    // error responses carry no body
                    String firstResponse = (vcPojolist != null && !vcPojolist.isEmpty()) ? vcPojolist.get(0).getResponse() : null;
                    System.out.println("Response//" + firstResponse);

                    // Shown on every response; a null status displays as the text "null".
                    Toast.makeText(mctx, "" + firstResponse, Toast.LENGTH_LONG).show();
                    if (response.code() == 500) {
                        System.out.println("Internal server Error");
                        Toast.makeText(mctx, "Internal Server error, Please try After some time", Toast.LENGTH_LONG).show();
                    } else if (response.code() == 404) {
                        Toast.makeText(mctx, "404 Resource not found", Toast.LENGTH_LONG).show();
                    } else {

                        res = firstResponse;
                        // Clearing first keeps a refresh from duplicating rows already in the
                        // list.
                        history_list.clear();
                        // A 200 reply with an empty list, or with any status other than "Data
                        // Found", takes the placeholder branch.
                        if("Data Found".equals(res))
                        {
                            if(vcPojolist != null)
                            {
                                for (VisitorHistory_Pojo pojo :  vcPojolist)
                                {
                                    history_list.add(pojo);
                                }
                                // A new adapter is made on every load instead of notifying the old
                                // one.
                                adapter = new VisitorHistoryAdapter(mctx, history_list);
                                recyclerView.setAdapter(adapter);
                            }
                            else
                            {
                                Toast.makeText(mctx, "We Found Data Null", Toast.LENGTH_LONG).show();
                            }
                        }
                        else {
                            history_list.add(new VisitorHistory_Pojo("No Flat data available","xxx","xxxx",""));
                            adapter = new VisitorHistoryAdapter(VisitorHistory.this, history_list);
                            recyclerView.setAdapter(adapter);
                        }
                    }
                    mySwipeRefreshLayout.setRefreshing(false);
                    pd.dismiss();
                }

                @Override
                public void onFailure(Call<ArrayList<VisitorHistory_Pojo>> call, Throwable t)
                {
                    System.out.println("Error :" + t.getMessage());
                    Toast.makeText(mctx, "something went wrong", Toast.LENGTH_SHORT).show();
                    pd.dismiss();
                    // Unlike the response path, the list is not cleared here, so the placeholder
                    // is appended after any rows already shown.
                    history_list.add(new VisitorHistory_Pojo("No Flat data available","xxx","xxxx",""));
                    adapter = new VisitorHistoryAdapter(VisitorHistory.this, history_list);
                    recyclerView.setAdapter(adapter);
                    mySwipeRefreshLayout.setRefreshing(false);
                    pd.dismiss();
                }
            });
            return null;
        }

        @Override
        protected void onPreExecute() {
            // Created on the UI thread before doInBackground and dismissed only from the Retrofit
            // callbacks.
            pd = new ProgressDialog(mctx);
            pd.setMessage("Please wait...");
            pd.show();
        }

        @Override
        protected void onPostExecute(String s) {

        }
    }
}
