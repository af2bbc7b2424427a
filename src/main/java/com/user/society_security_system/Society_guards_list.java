/*
 * Lists the security guards registered to the society identified by the stored login mobile
 * number, with a search box that filters the shown guards. onCreate prepares the RecyclerView and
 * starts FetchGuardTask before attaching the text watcher. The task's Retrofit callback copies the
 * returned guards into the shared guardList and builds a Guards_Adapter on it. It shows a
 * placeholder row instead when the server reports no data or the call fails. adapter stays null
 * until a callback assigns it.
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
import com.user.society_security_system.RecyclerView_Adapter_Class.Guards_Adapter;
import com.user.society_security_system.Recycler_pojo_class.Guard_pojo;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Society_guards_list extends AppCompatActivity {

    /**
     * Key for the guard fetch, read from the same "MyPref" entry the flat screens use; it is
     * "not_shown" if absent.
     */
    String reg_mob;
    RecyclerView recyclerView;
    /**
     * Backing list for every Guards_Adapter created here. Each callback builds a new adapter on it
     * instead of updating the old one.
     */
    ArrayList<Guard_pojo> guardList;
    EditText etSearch;
    Guards_Adapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_society_guards_list);
        getSupportActionBar().setTitle(R.string.seguardlist);

        //getting register no
        SharedPreferences sharedPreferences =getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        sharedPreferences.edit();

        reg_mob = sharedPreferences.getString("society_Login_mobile","not_shown");

        guardList=new ArrayList<>();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Starting the fetch before the watcher is attached still works. The Retrofit callback is
        // delivered on the main thread, which cannot happen until onCreate has returned.
        new FetchGuardTask(this).execute(reg_mob);

        etSearch = (EditText)findViewById(R.id.etSearch);
        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                // Filtering needs the adapter, and only the fetch callbacks assign it; before that
                // there are no rows to filter.
                if (adapter != null) {
                    adapter.getFilter().filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });
    }
    class FetchGuardTask extends AsyncTask<String, Void,String> {
        Context mctx;
        String res;
        String reg_mob;
        ProgressDialog pd;

        public FetchGuardTask(Context mcontext) {
            this.mctx = mcontext;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd=new ProgressDialog(mctx);
            // Only the message text differs from the flat screen. The dialog is shown here and
            // closed by the callbacks.
            pd.setMessage("Getting guards List..");
            pd.show();

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }

        @Override
        protected String doInBackground(String... strings) {
            reg_mob=strings[0];
            System.out.println("reg_mob : " + reg_mob);

            Gson gson = new GsonBuilder()
                    .setLenient()
                    .create();
            //creating the retrofit object
            final Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Api.BASE_URL1)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
            //creating our api
            Api api = retrofit.create(Api.class);
            // The call is enqueued, so this method returns null immediately and onPostExecute has
            // nothing to do.
            Call<ArrayList<Guard_pojo>> call =api.fetchGuards(reg_mob);

            call.enqueue(new Callback<ArrayList<Guard_pojo>>() {
                @Override
                public void onResponse(Call<ArrayList<Guard_pojo>> call, Response<ArrayList<Guard_pojo>> response) {

                    // Null for error replies, since Retrofit puts their content in errorBody
                    // rather than body.
                    ArrayList<Guard_pojo> guard_list = response.body();

                    // Codes 500 and 404 get their own messages; any other status without rows goes to
                    // onFailure, and the rest take the else branch.
                    if (response.code() == 500) {

                        System.out.println("Internal server Error");
                        Toast.makeText(mctx, "Internal Server error, Please try After some time", Toast.LENGTH_LONG).show();

                    } else if (response.code() == 404) {
                        Toast.makeText(mctx, "404 Resource not found", Toast.LENGTH_LONG).show();

                    } else if (guard_list == null || guard_list.isEmpty()) {
                        onFailure(call, new Throwable("HTTP " + response.code()));
                    } else {

                        // Only the first guard's status field decides between the real list and
                        // the placeholder.
                        res=guard_list.get(0).getResponse();
                        if (res.equals("Data Found")){

                            if(guard_list.equals(null) && guard_list.equals("") && guard_list.isEmpty()){
                                Toast.makeText(mctx, "We Found Data Null", Toast.LENGTH_LONG).show();
                                guardList.add(new Guard_pojo("No guard data available","xxx","xxxx"));
                                adapter = new Guards_Adapter(Society_guards_list.this, guardList);
                                recyclerView.setAdapter(adapter);
                            }
                            else {
                                // Clearing first keeps the list to this reply only. For example,
                                // two guards returned with "Data Found" give exactly two rows.
                                guardList.clear();
                                for (Guard_pojo o : guard_list) {
                                    guardList.add(o);
                                    System.out.println("Guard list : " + o.getName()+" "+o.getUsername());
                                }


                                adapter = new Guards_Adapter(mctx, guardList);
                                recyclerView.setAdapter(adapter);
                            }
                        }
                        else {
                            // Any status other than "Data Found" appends a single placeholder row
                            // without clearing the list.
                            guardList.add(new Guard_pojo("No guard data available","xxx","xxxx"));
                            adapter = new Guards_Adapter(Society_guards_list.this, guardList);
                            recyclerView.setAdapter(adapter);

                        }
                    }
                    pd.dismiss();
                }
                @Override
                public void onFailure(Call<ArrayList<Guard_pojo>> call, Throwable t) {
                    System.out.println("Error :" + t.getMessage());
                    Toast.makeText(mctx, "something went wrong!", Toast.LENGTH_SHORT).show();

                    // A failure, including a reply with no rows routed here from onResponse, shows
                    // the same placeholder row after a short toast.
                    guardList.add(new Guard_pojo("No guard data available","xxx","xxxx"));
                    adapter = new Guards_Adapter(Society_guards_list.this, guardList);
                    recyclerView.setAdapter(adapter);
                    // Dismissing after the adapter swap keeps the dialog up until the list is in
                    // place.
                    pd.dismiss();
                }
            });


            return null;
        }
    }
}
