/*
 * Lists the flats registered to the society identified by the stored login mobile number. A search
 * box filters the list, and tapping a row opens that flat's details. onCreate sets up the
 * RecyclerView, its click listener and the text watcher, then starts FetchFlatTask. The task's
 * Retrofit callback fills the shared flat_list and creates a Flats_Adapter on it, or shows a
 * single placeholder row when there is no data or the call fails. Until a callback runs, adapter
 * stays null, which the search watcher checks.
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
import com.user.society_security_system.RecyclerView_Adapter_Class.Flats_Adapter;
import com.user.society_security_system.Recycler_clickListner_Class.RecyclerItemClickListener;
import com.user.society_security_system.Recycler_pojo_class.FlatOwner_pojo;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Society_flat_list extends AppCompatActivity {

    /**
     * Mobile number that the flat fetch is keyed on; it is "not_shown" when the preference is
     * missing.
     */
    String reg_mob;
    RecyclerView recyclerView;
    /**
     * Backing list handed to each new adapter. The callback fills it and replaces the adapter
     * rather than notifying the old one.
     */
    ArrayList<FlatOwner_pojo>flat_list;
    EditText etSearch;
    Flats_Adapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_society_flat_list);
        getSupportActionBar().setTitle(R.string.flatlist);


        //getting register no
        SharedPreferences sharedPreferences =getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        sharedPreferences.edit();

        reg_mob = sharedPreferences.getString("society_Login_mobile","not_shown");

        flat_list=new ArrayList<>();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        System.out.println("Item clicked position is :"+position);
                        // The position is one of the shown (possibly filtered) rows.
                        String f_id =adapter.flatownerfilterlist.get(position).getF_id();

                        Intent i = new Intent(Society_flat_list.this, FlatOwnerDetail.class);
                        // FlatOwnerDetail receives only the flat id, under the "f_id" key.
                        i.putExtra("f_id",f_id);
                        startActivity(i);
                    }
                })
        );

        etSearch = (EditText)findViewById(R.id.etSearch);
        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {

                // Filtering needs the adapter, and only the fetch callbacks create it; before that
                // there are no rows to filter.
                if (adapter != null) {
                    // Each keystroke filters on the full current text, so deleting characters
                    // widens the result again.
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

        // Runs once per onCreate. The dialog and list are updated later from the Retrofit callback
        // on the main thread.
        new FetchFlatTask(this).execute(reg_mob);


    }
    class FetchFlatTask extends AsyncTask<String, Void,String> {
        Context mctx;
        String res;
        String reg_mob;
        ProgressDialog pd;

        public FetchFlatTask(Context mcontext) {
            this.mctx = mcontext;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd=new ProgressDialog(mctx);
            pd.setMessage("Please wait...");
            pd.show();

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }

        @Override
        protected String doInBackground(String... strings) {
            reg_mob=strings[0];
            System.out.println("reg_mob ////" + strings[0]);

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
            // The enqueue below returns at once, so doInBackground finishes before any data
            // arrives.
            Call<ArrayList<FlatOwner_pojo>> call =api.fetchFlats(reg_mob);

            call.enqueue(new Callback<ArrayList<FlatOwner_pojo>>() {
                @Override
                public void onResponse(Call<ArrayList<FlatOwner_pojo>> call, Response<ArrayList<FlatOwner_pojo>> response) {

                    ArrayList<FlatOwner_pojo> flat_details = response.body();

                    // error responses carry no body
                    if (flat_details != null && !flat_details.isEmpty()) {
                        System.out.println("Response//" + flat_details.get(0).getResponse());
                        Toast.makeText(mctx, "" + flat_details.get(0).getResponse(), Toast.LENGTH_LONG).show();
                    }

                    if (response.code() == 500) {

                        System.out.println("Internal server Error");
                        Toast.makeText(mctx, "Internal Server error, Please try After some time", Toast.LENGTH_LONG).show();

                    } else if (response.code() == 404) {
                        Toast.makeText(mctx, "404 Resource not found", Toast.LENGTH_LONG).show();

                    } else if (flat_details == null || flat_details.isEmpty()) {
                        // A reply with no rows is handled exactly like a network error, including
                        // the placeholder row.
                        onFailure(call, new Throwable("HTTP " + response.code()));
                    } else {
                        res=flat_details.get(0).getResponse();
                        // Cleared before refilling so the list holds only this reply's rows. For
                        // example, 3 rows with "Data Found" on the first leave flat_list at
                        // exactly 3 entries, first row included.
                        flat_list.clear();
                        if (res.equals("Data Found")){
                        if(flat_details!=null) {
                            for (FlatOwner_pojo o : flat_details) {
                                flat_list.add(o);
                            }

                            adapter = new Flats_Adapter(mctx, flat_list);
                            recyclerView.setAdapter(adapter);

                        }else {
                            Toast.makeText(mctx, "We Found Data Null", Toast.LENGTH_LONG).show();
                        }

                        }
                        else {
                            // Any status other than "Data Found" shows one placeholder row so the
                            // screen is not blank.
                            flat_list.add(new FlatOwner_pojo("No Flat data available","xxx","xxxx"));
                            adapter = new Flats_Adapter(Society_flat_list.this, flat_list);
                            recyclerView.setAdapter(adapter);
                        }
                    }
                    pd.dismiss();
                }
                @Override
                public void onFailure(Call<ArrayList<FlatOwner_pojo>> call, Throwable t) {
                    System.out.println("Error :" + t.getMessage());
                    Toast.makeText(mctx, "something went wrong", Toast.LENGTH_SHORT).show();
                    pd.dismiss();

                    // Appended without clearing. Since onCreate starts only one fetch, flat_list
                    // is still empty here, and the screen shows just this row.
                    flat_list.add(new FlatOwner_pojo("No Flat data available","xxx","xxxx"));
                    adapter = new Flats_Adapter(Society_flat_list.this, flat_list);
                    recyclerView.setAdapter(adapter);
                    pd.dismiss();
                }
            });


            return null;
        }
    }
}
