/*
 * Lists the emergency calls for the id passed in the intent as "g_id". FetchEmergencyCall enqueues
 * a Retrofit request, and its callbacks copy the returned rows into emegencylist and attach a new
 * EmergencycallAdapter to the RecyclerView. On a failure the list is reset to one blank
 * Notification_pojo, so a single empty row is shown. The activity's list is changed in place and
 * passed to every adapter it creates.
 */
package com.user.society_security_system;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.user.society_security_system.FirebaseUtility.Notification_pojo;
import com.user.society_security_system.Interface.Api;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class EmergencyCallList extends AppCompatActivity {
    String g_id;
    RecyclerView recyclerView;
    ProgressBar progressBar;
    ArrayList<Notification_pojo> emegencylist;
    EmergencycallAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergency_call_list);
        getSupportActionBar().setTitle(R.string.emergencycalllist);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Falls back to "defaultKey" when the intent's extras lack "g_id".
        g_id = getIntent().getExtras().getString("g_id","defaultKey");
        emegencylist = new ArrayList<>();
        recyclerView = (RecyclerView)findViewById(R.id.recyclerview);
        // Tells RecyclerView that item changes never alter its own size, so it can skip
        // re-measuring itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The activity is passed in as the context for the task's toasts and adapter.
        new FetchEmergencyCall(this).execute(g_id);

    }

    /**
     * onPreExecute and onPostExecute do nothing, and doInBackground only enqueues the request. All
     * result handling happens in the Retrofit callbacks, which run on the main thread, so they may
     * touch the views.
     */
    class FetchEmergencyCall extends AsyncTask<String,Void,String>{
        Context mctx;
        String g_id;

        public FetchEmergencyCall(Context mctx){
            this.mctx = mctx;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            // This field shadows the activity's g_id and holds the id passed to execute.
            g_id = params[0];
            System.out.println("g_id :" +g_id);
            Gson gson
                    = new GsonBuilder()
                    .setLenient()
                    .create();

            Retrofit retrofit
                    = new Retrofit.Builder()
                    .baseUrl(Api.BASE_URL1)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();

            Api ap = retrofit.create(Api.class);


            ap.fetchEmergencyCall(g_id).enqueue(new retrofit2.Callback<ArrayList<Notification_pojo>>() {
                @Override
                public void onResponse(Call<ArrayList<Notification_pojo>> call, Response<ArrayList<Notification_pojo>> response) {

                    ArrayList<Notification_pojo> emergencyCallPojo = response.body();
                    // Only 500 and 404 get their own message. A reply without a body or rows is
                    // handled as a failure; any other reads element 0 of the body.
                    if(response.code()==500){
                        System.out.println("Internal server Error");
                        Toast.makeText(mctx, "Internal Server error, Please try After some time", Toast.LENGTH_LONG).show();
                    }
                    else if(response.code()==404){
                        Toast.makeText(mctx, "404 Resource not found", Toast.LENGTH_LONG).show();
                    }
                    else if(emergencyCallPojo == null || emergencyCallPojo.isEmpty()){
                        onFailure(call, new Throwable("HTTP " + response.code()));
                    }
                    else{
                        System.out.println("Response from server : " + emergencyCallPojo.get(0).getResponse());
                        // The first row's response text is toasted on every reply that has rows.
                        Toast.makeText(mctx, "" + emergencyCallPojo.get(0).getResponse(), Toast.LENGTH_SHORT).show();


                        // Only "Data Found" refreshes the list; any other text leaves the view as
                        // it was.
                        if (emergencyCallPojo.get(0).getResponse().equals("Data Found")) {

                            if(emergencyCallPojo.get(0).getResponse().equals("Data Found")){
                                if(emergencyCallPojo!=null){
                                    // Clearing first keeps repeated loads from duplicating rows.
                                    // The first row, which carries the response text, is also
                                    // shown as an item.
                                    emegencylist.clear();

                                   for (Notification_pojo p : emergencyCallPojo){
                                       emegencylist.add(p);
                                   }
                                    // A fresh adapter is set on each load rather than notifying
                                    // the existing one.
                                    adapter = new EmergencycallAdapter(mctx, emegencylist);
                                    recyclerView.setAdapter(adapter);

                                }

                                else {
                                    Toast.makeText(mctx, "We Found Data Null", Toast.LENGTH_LONG).show();
                                }
                            }
                            else{
                                emegencylist.add(new Notification_pojo());
                                adapter = new EmergencycallAdapter(EmergencyCallList.this, emegencylist);
                                recyclerView.setAdapter(adapter);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<ArrayList<Notification_pojo>> call, Throwable t) {
                    System.out.println("Error :" + t.getMessage());
                    Toast.makeText(mctx, "something went wrong!", Toast.LENGTH_SHORT).show();

                    // The list is replaced by one default-constructed row, so the view shows a
                    // single blank item after an error.
                    emegencylist.clear();
                    emegencylist.add(new Notification_pojo());
                    adapter = new EmergencycallAdapter(EmergencyCallList.this, emegencylist);
                    recyclerView.setAdapter(adapter);
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(String s) {

        }
    }


}
