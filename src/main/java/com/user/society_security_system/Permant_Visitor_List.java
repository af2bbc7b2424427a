/*
 * Lists the permanent visitors fetched for the mobile number stored under "society_Login_mobile"
 * and lets the user filter them with a search box. onCreate starts FetchPermantVisitorlistTask.
 * The task's enqueued Retrofit callback, not onPostExecute, clears and refills the shared
 * permantVisitorlist and installs a new PermantVisitorlistAdapter over it. The search listener
 * filters through whichever adapter the last callback set and does nothing before then. Rows here
 * have no tap handling.
 */
package com.user.society_security_system;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.user.society_security_system.Interface.Api;
import com.user.society_security_system.RecyclerView_Adapter_Class.PermantVisitorlistAdapter;
import com.user.society_security_system.Recycler_pojo_class.PermantVisitor_pojo;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Permant_Visitor_List extends AppCompatActivity {

    /**
     * The activity owns this list and the callbacks rebuild it; each adapter wraps this same list.
     */
    ArrayList<PermantVisitor_pojo> permantVisitorlist;
    RecyclerView recyclerView;
    PermantVisitorlistAdapter adapter;

    //for search
    EditText etSearch;
    String reg_mob;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permant__visitor__list);

        getSupportActionBar().setTitle(R.string.permantvisitorlist);

        SharedPreferences preferences = getSharedPreferences("MyPref", MODE_PRIVATE);
        preferences.edit();
        // If the key is absent, the request is sent with "not_shown" as the number.
        reg_mob = preferences.getString("society_Login_mobile", "not_shown");

        permantVisitorlist = new ArrayList<>();

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Started before the search listener is attached; its dialog appears from onPreExecute on
        // the main thread.
        new FetchPermantVisitorlistTask(this).execute(reg_mob);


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
     * Takes the mobile number as its first parameter. doInBackground only builds the client and
     * enqueues the call, then returns null at once. The dialog is therefore dismissed from the
     * callbacks, which run later on the main thread.
     */
    class FetchPermantVisitorlistTask extends AsyncTask<String, Void, String> {
        Context mctx;
        ProgressDialog pd;
        String res, reg_mob, pic;

        public FetchPermantVisitorlistTask(Context mctx) {
            this.mctx = mctx;
        }

        @Override
        protected String doInBackground(String... params) {
            reg_mob = params[0];
            System.out.println("reg_mob ////" + reg_mob);


            Gson gson = new GsonBuilder()
                    .setLenient()
                    .create();

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Api.BASE_URL1)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();

            Api api = retrofit.create(Api.class);

            Call<ArrayList<PermantVisitor_pojo>> call = api.fetchPermanrVisitorlist(reg_mob);
            call.enqueue(new Callback<ArrayList<PermantVisitor_pojo>>() {
                @Override
                public void onResponse(Call<ArrayList<PermantVisitor_pojo>> call, Response<ArrayList<PermantVisitor_pojo>> response) {

                    ArrayList<PermantVisitor_pojo> visitorlist = response.body();
                    // error responses carry no body
                    PermantVisitor_pojo r = (visitorlist != null && !visitorlist.isEmpty()) ? visitorlist.get(0) : null;
                    // Only successful replies carry a body, so the server's response text is
                    // toasted only for those.
                    if (r != null) {
                        System.out.println("Response//" + r.getResponse());
                        Toast.makeText(mctx, "" + r.getResponse(), Toast.LENGTH_LONG).show();
                    }

                    int ServerResponseCode = response.code();
                    // A 500 or 404 leaves the current rows and adapter untouched. On the first
                    // load that means an empty list and a search box that does nothing.
                    if (ServerResponseCode == 500) {
                        System.out.println("Internal server Error");
                        Toast.makeText(mctx, "Internal Server error, Please try After some time", Toast.LENGTH_LONG).show();
                    } else if (ServerResponseCode == 404) {
                        Toast.makeText(mctx, "404 Resource not found", Toast.LENGTH_LONG).show();
                    } else {
                        res = r != null ? r.getResponse() : null;
                        // Cleared before either branch so that a reply replaces the rows instead
                        // of appending to them.
                        permantVisitorlist.clear();
                        // The first element decides for the whole body: when its response is "Data
                        // Found", every element, that one included, becomes a row. An empty body
                        // leaves r and res null, which equals on the literal handles by taking the
                        // placeholder branch.
                        if ("Data Found".equals(res)) {

                            if (visitorlist != null) {

                                for (PermantVisitor_pojo permantVisitor_pojo : visitorlist) {
                                    permantVisitorlist.add(permantVisitor_pojo);
                                }
                                // A new adapter is built over the refilled list on each such reply
                                // rather than the old one being notified.
                                adapter = new PermantVisitorlistAdapter(mctx, permantVisitorlist);
                                recyclerView.setAdapter(adapter);

                            } else {
                                Toast.makeText(mctx, "We Found Data Null", Toast.LENGTH_LONG).show();
                            }
                        } else {

                            permantVisitorlist.add(new PermantVisitor_pojo("No Flat data available", "xxx", "xxxx", ""));
                            adapter = new PermantVisitorlistAdapter(Permant_Visitor_List.this, permantVisitorlist);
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
                    // The list is not cleared here, so this all-empty row is added after any rows
                    // already in it.
                    permantVisitorlist.add(new PermantVisitor_pojo("", "", "", ""));
                    adapter = new PermantVisitorlistAdapter(Permant_Visitor_List.this, permantVisitorlist);
                    recyclerView.setAdapter(adapter);
                    pd.dismiss();
                }
            });

            return null;
        }

        @Override
        protected void onPreExecute() {
            // Needs the context passed to the constructor to show its window.
            pd = new ProgressDialog(mctx);
            pd.setMessage("Please wait...");
            pd.show();
        }

        @Override
        protected void onPostExecute(String result) {
        }
    }

}
