/*
 * Lists the permanent visitors fetched for the mobile number stored under "security_Login_mobile",
 * lets the user search them, and opens InsertPermantVisitor with the tapped visitor's details.
 * onCreate wires the row-tap and search listeners and starts FetchSecurityPermantVisitorlistTask.
 * That task shows a progress dialog and enqueues a Retrofit call. Its callback, not onPostExecute,
 * refills the shared permantVisitorlist and installs a new adapter over it. Search filters through
 * whichever adapter the last callback set, and taps read that adapter's filterlist, so neither has
 * anything to work on until the first reply arrives.
 */
package com.user.society_security_system;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.user.society_security_system.Interface.Api;
import com.user.society_security_system.RecyclerView_Adapter_Class.PermantVisitorlist_Adapter;
import com.user.society_security_system.Recycler_clickListner_Class.RecyclerItemClickListener;
import com.user.society_security_system.Recycler_pojo_class.PermantVisitor_pojo;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Permant_VisitorList extends AppCompatActivity {

    /**
     * The activity owns this list and the callbacks rebuild it. Each adapter wraps this same list,
     * so the callbacks change it before they set the adapter.
     */
    ArrayList<PermantVisitor_pojo> permantVisitorlist;
    RecyclerView recyclerView;
    /**
     * Null until a reply installs rows, and replaced by a new instance on each reply that does.
     */
    PermantVisitorlist_Adapter adapter;

    //for search
    EditText etSearch;
    String reg_mob;

    PermantVisitor_pojo pogo;
    SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permant__visitor_list);

        getSupportActionBar().setTitle(R.string.permantvisitorlist);

        // A missing key gives an empty string, and the fetch is still sent with it.
        SharedPreferences prefs = getSharedPreferences("MyPref", MODE_PRIVATE);
        reg_mob = prefs.getString("security_Login_mobile", "");

        permantVisitorlist = new ArrayList<>();

        recyclerView = (RecyclerView) findViewById(R.id.permantlist);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));


        // Positions index the rows the adapter shows, which the search may have filtered, so
        // tapping a placeholder row also sends its "xxx" values on.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(),
                new RecyclerItemClickListener.OnItemClickListener() {

                    @Override
                    public void onItemClick(View view, int position) {
                        // Rows appear only after a callback has set adapter, so adapter is
                        // non-null by the time a row can be tapped.
                        String visitorName = adapter.filterlist.get(position).getName();
                        String visitorCode = adapter.filterlist.get(position).getCode();
                        String visitorOccupation = adapter.filterlist.get(position).getOccupation();
                        String visitorPic = adapter.filterlist.get(position).getPic();

                        System.out.println("Visitor name : " + visitorName + " VisitorCode : " + visitorCode + " Visitor Occupation : " + visitorOccupation);

                        Intent intent = new Intent(getApplicationContext(), InsertPermantVisitor.class);
                        // InsertPermantVisitor receives the tapped row's name, code, occupation
                        // and picture under these four keys.
                        intent.putExtra("visitorname", visitorName);
                        intent.putExtra("visitorcode", visitorCode);
                        intent.putExtra("visitoroccupation", visitorOccupation);
                        intent.putExtra("image", visitorPic);
                        startActivity(intent);

                    }
                }));


        // Executing from onCreate makes onPreExecute show the dialog on the main thread before the
        // request is enqueued.
        new FetchSecurityPermantVisitorlistTask(this).execute(reg_mob);

        etSearch = (EditText) findViewById(R.id.etSearch);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // the adapter exists only once the list has been loaded
                if (adapter != null) {
                    adapter.getFilter().filter(s.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    /**
     * Takes the login mobile number as its first parameter. The Retrofit call is enqueued, so
     * doInBackground returns null at once and the whole result is handled in the callbacks. That
     * is why onPostExecute is empty and the dialog is dismissed from the callbacks instead.
     */
    class FetchSecurityPermantVisitorlistTask extends AsyncTask<String, Void, String> {
        Context mctx;
        ProgressDialog pd;
        String res, reg_mob, pic;

        public FetchSecurityPermantVisitorlistTask(Context mctx) {
            this.mctx = mctx;
        }

        @Override
        protected String doInBackground(String... params) {

            reg_mob = params[0];
            System.out.println("reg_mob ////" + reg_mob);


            // Lenient parsing lets Gson accept JSON that strict parsing would reject.
            Gson gson = new GsonBuilder()
                    .setLenient()
                    .create();

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Api.BASE_URL1)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();

            Api api = retrofit.create(Api.class);

            Call<ArrayList<PermantVisitor_pojo>> call = api.fetchGuardPermanrVisitorlist(reg_mob);
            call.enqueue(new Callback<ArrayList<PermantVisitor_pojo>>() {
                @Override
                public void onResponse(Call<ArrayList<PermantVisitor_pojo>> call, Response<ArrayList<PermantVisitor_pojo>> response) {

                    ArrayList<PermantVisitor_pojo> visitorlist = response.body();
                    // error responses carry no body
                    PermantVisitor_pojo r = (visitorlist != null && !visitorlist.isEmpty()) ? visitorlist.get(0) : null;
                    // Only a successful reply carries a body, so the server's response text is
                    // toasted only for 2xx replies.
                    if (r != null) {
                        System.out.println("Response//" + r.getResponse());
                        Toast.makeText(mctx, "" + r.getResponse(), Toast.LENGTH_LONG).show();
                    }

                    int ServerResponseCode = response.code();
                    // On a 500 or 404 the list and adapter stay as they were, so earlier rows stay
                    // shown. On a first load that means no rows and a search box with nothing to
                    // filter.
                    if (ServerResponseCode == 500) {
                        System.out.println("Internal server Error");
                        Toast.makeText(mctx, "Internal Server error, Please try After some time", Toast.LENGTH_LONG).show();
                    } else if (ServerResponseCode == 404) {
                        Toast.makeText(mctx, "404 Resource not found", Toast.LENGTH_LONG).show();
                    } else {
                        // For example, a body of three visitors whose first element has response
                        // "Data Found" shows all three rows, the first included. An empty body
                        // leaves res null, and calling equals on the literal keeps that null from
                        // throwing and leads to the placeholder branch.
                        res = r != null ? r.getResponse() : null;
                        // Cleared before either branch so that a reply replaces the rows instead
                        // of appending to them.
                        permantVisitorlist.clear();
                        if ("Data Found".equals(res)) {

                            if (visitorlist != null) {

                                for (PermantVisitor_pojo permantVisitor_pojo : visitorlist) {
                                    permantVisitorlist.add(permantVisitor_pojo);
                                }
                                // A fresh adapter is built over the refilled list rather than the
                                // old one being notified.
                                adapter = new PermantVisitorlist_Adapter(mctx, permantVisitorlist);
                                recyclerView.setAdapter(adapter);

                            } else {
                                Toast.makeText(mctx, "We Found Data Null", Toast.LENGTH_LONG).show();
                            }
                        } else {

                            // The placeholder goes through the same adapter, so it can be searched
                            // and tapped like a real visitor.
                            permantVisitorlist.add(new PermantVisitor_pojo("No Flat data available", "xxx", "xxxx", ""));
                            adapter = new PermantVisitorlist_Adapter(Permant_VisitorList.this, permantVisitorlist);
                            recyclerView.setAdapter(adapter);
                        }
                    }
                    // Runs after every branch above, the 500 and 404 branches included.
                    pd.dismiss();
                }

                @Override
                public void onFailure(Call<ArrayList<PermantVisitor_pojo>> call, Throwable t) {
                    System.out.println("Error :" + t.getMessage());
                    Toast.makeText(mctx, "something went wrong", Toast.LENGTH_SHORT).show();
                    pd.dismiss();
                    // This path does not clear the list, so the placeholder is added after any
                    // rows already held.
                    permantVisitorlist.add(new PermantVisitor_pojo("xxx", "xxx", "xxxx", ""));
                    adapter = new PermantVisitorlist_Adapter(Permant_VisitorList.this, permantVisitorlist);
                    recyclerView.setAdapter(adapter);
                    pd.dismiss();
                }
            });

            return null;
        }

        @Override
        protected void onPreExecute() {
            // Built from the context passed to the constructor, which ProgressDialog needs in
            // order to show its window.
            pd = new ProgressDialog(mctx);
            pd.setMessage("Please wait...");
            pd.show();
        }

        @Override
        protected void onPostExecute(String result) {
        }
    }

}
