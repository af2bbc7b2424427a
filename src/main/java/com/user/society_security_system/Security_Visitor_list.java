/*
 * Shows the security guard's visitor list. onCreate reads the guard's mobile from "MyPref", starts
 * FetchSecurityVisitorTask and wires a search box that filters the adapter's rows as the text
 * changes. The task's Retrofit callback either fills visitor_list and installs a new
 * Security_Visitor_adapter, or, on failure, replaces the list with a single placeholder row.
 * ResendNotification sends a visitor id to the resendNotification endpoint and reports the
 * server's answer in an alert dialog. Both tasks do their network work through Retrofit's enqueue
 * and handle the result in callbacks, not in onPostExecute.
 */
package com.user.society_security_system;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.user.society_security_system.Interface.Api;
import com.user.society_security_system.RecyclerView_Adapter_Class.Security_Visitor_adapter;
import com.user.society_security_system.Recycler_pojo_class.FlatOwner_pojo;
import com.user.society_security_system.Recycler_pojo_class.Visitor_pojo;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Security_Visitor_list extends AppCompatActivity
{
    RecyclerView recyclerView;
    /**
     * Backing list for the visitor rows; the fetch callback clears and refills it, and every
     * adapter built here wraps this same list.
     */
    ArrayList<Visitor_pojo> visitor_list;
    String reg_mob;
    Security_Visitor_adapter adapter;
    EditText etSearch;
    String mobileno;
    Button btnSearch;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security__visitor_list);
        getSupportActionBar().setTitle(R.string.flatvisitorlist);
        SharedPreferences sp = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        // A missing key gives "not_shown", which is then sent as the guard's mobile.
        reg_mob = sp.getString("security_Login_mobile", "not_shown");

        visitor_list = new ArrayList<>();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Started before the search box is wired; the null check in the watcher covers typing that
        // happens before the data arrives.
        new FetchSecurityVisitorTask(this).execute(reg_mob);
        etSearch=(EditText)findViewById(R.id.etSearch);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The adapter only exists once visitor data has been loaded
                if (adapter != null) {
                    // Filtering runs on every keystroke against whichever adapter is current,
                    // because the watcher reads the field each time rather than keeping a
                    // reference.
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
     * Loads the visitors for the guard's mobile. doInBackground enqueues the call and returns null
     * immediately, and the callback updates visitor_list, the adapter and the progress dialog.
     */
    class FetchSecurityVisitorTask extends AsyncTask<String, Visitor_pojo,String>
    {
        Context mctx;
        ProgressDialog pd;
        String ownerMobile;
        public FetchSecurityVisitorTask(Context mctx) {
            this.mctx = mctx;
        }

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(mctx);
            pd.setMessage("Please Wait..");
            pd.show();
        }

        @Override
        protected String doInBackground(String... args) {
            // Writes the activity's reg_mob field, not a task-local copy.
            reg_mob = args[0];
            System.out.println("Security Reg_mob : "+reg_mob);

            Gson gs = new GsonBuilder().setLenient().create();
            Retrofit r = new Retrofit.Builder()
                    .baseUrl(Api.BASE_URL1)
                    .addConverterFactory(GsonConverterFactory.create(gs))
                    .build();

            Api api = r.create(Api.class);
            Call<ArrayList<Visitor_pojo>> c = api.fetchVisitor(reg_mob);
            c.enqueue(new Callback<ArrayList<Visitor_pojo>>() {
                @Override
                public void onResponse(Call<ArrayList<Visitor_pojo>> call, Response<ArrayList<Visitor_pojo>> response) {
                    // Dismissed first, so every later branch, including the error toasts and the
                    // onFailure path, leaves the dialog closed.
                    pd.dismiss();
                    ArrayList<Visitor_pojo> res = response.body();


                    if (response.code() == 500)
                    {
                        System.out.println("Internal server Error");
                        Toast.makeText(mctx, "Internal Server error, Please try After some time", Toast.LENGTH_LONG).show();
                    }
                    else if (response.code() == 404)
                    {
                        Toast.makeText(mctx, "404 Resource not found", Toast.LENGTH_LONG).show();
                    }
                    else if (res == null || res.isEmpty())
                    {
                        // An absent or empty body goes through onFailure, which shows the
                        // placeholder row.
                        onFailure(call, new Throwable("HTTP " + response.code()));
                    }
                    else
                    {
                        System.out.println("Response from server : " + res.get(0).getResponse());
                        // The first element's response field is the reply's status string and is
                        // shown to the guard.
                        Toast.makeText(mctx, ""+res.get(0).getResponse(), Toast.LENGTH_SHORT).show();

                        // Only the exact string "Data Found" changes the list; any other status
                        // leaves the current rows and adapter as they were.
                        if (res.get(0).getResponse().equals("Data Found"))
                        {
                                    if (res.get(0).getResponse().equals("Data Found"))
                                    {
                                        if (res != null) {
                                            // Cleared before refilling so that loading again does
                                            // not duplicate rows.
                                            visitor_list.clear();


                                            for (Visitor_pojo ex_pojo : res) {
                                                visitor_list.add(ex_pojo);
                                            }
                                            // A new adapter is installed on each load; search
                                            // filtering moves to it because the watcher reads the
                                            // field.
                                            adapter = new Security_Visitor_adapter(mctx, visitor_list);
                                            recyclerView.setAdapter(adapter);
                                        } else {
                                            Toast.makeText(mctx, "We Found Data Null", Toast.LENGTH_LONG).show();
                                        }

                                    }
                                    else
                                    {
                                        visitor_list.add(new Visitor_pojo("No visitor data available","xx/xx/xxxx","Empty","http://www.orissa.tendertiger.com/images/NoDataFound.png","5550100199"));
                                        adapter=new Security_Visitor_adapter(mctx,visitor_list);
                                        recyclerView.setAdapter(adapter);
                                    }
                        }

                    }
                }
                @Override
                public void onFailure(Call<ArrayList<Visitor_pojo>> call, Throwable t) {
                    pd.dismiss();
                    System.out.println("Error :" + t.getMessage());

                    Toast.makeText(mctx, "something went wrong!", Toast.LENGTH_SHORT).show();
                    // The list is replaced by one placeholder row, so after a failure the screen
                    // shows a single "no data" entry instead of stale rows.
                    visitor_list.clear();
                    visitor_list.add(new Visitor_pojo("No visitor data available","xx/xx/xxxx","Empty","http://www.orissa.tendertiger.com/images/NoDataFound.png","5550100199"));
                    adapter=new Security_Visitor_adapter(mctx,visitor_list);
                    recyclerView.setAdapter(adapter);

                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(String s) {

        }
    }
    /**
     * Asks the server to send the notification for one visitor again. args[0] is the visitor id;
     * the progress dialog opens in onPreExecute and is closed in the Retrofit callback.
     */
    class ResendNotification extends AsyncTask<String, Visitor_pojo,String>
    {
        Context mctx;
        String res;
        ProgressDialog pd;
        String v_id;

        public ResendNotification(Context mctx) {
            this.mctx = mctx;
        }

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(mctx);
            pd.setMessage("Please Wait..");
            pd.show();
        }

        @Override
        protected String doInBackground(String... args) {
            v_id = args[0];
            System.out.println("V_id for selected owner : "+v_id);

            Gson gs = new GsonBuilder().setLenient().create();
            Retrofit r = new Retrofit.Builder()
                    .baseUrl(Api.BASE_URL1)
                    .addConverterFactory(GsonConverterFactory.create(gs))
                    .build();

            Api api = r.create(Api.class);
            Call<FlatOwner_pojo> c = api.resendNotification(v_id);

            c.enqueue(new Callback<FlatOwner_pojo>() {
                @Override
                public void onResponse(Call<FlatOwner_pojo> call, Response<FlatOwner_pojo> response) {
                    // Any body is logged and shown as a toast before the status-code checks,
                    // whatever the HTTP code.
                    FlatOwner_pojo flat = response.body();
                    // Error responses carry no body
                    if (flat != null)
                    {
                        System.out.println("server response////////" + flat.toString());
                        System.out.println("Response//"+flat.getResponse());
                        Toast.makeText(mctx, ""+flat.getResponse(), Toast.LENGTH_LONG).show();
                    }

                    // Same order as the other callbacks: 500, then 404, then a missing body, and
                    // only then the body's status string.
                    if (response.code() == 500)
                    {
                        System.out.println("Internal server Error");
                        Toast.makeText(mctx, "Internal Server error, Please try After some time", Toast.LENGTH_LONG).show();
                    }
                    else if (response.code() == 404)
                    {
                        Toast.makeText(mctx, "404 Resource not found", Toast.LENGTH_LONG).show();
                    }
                    else if (flat == null)
                    {
                        onFailure(call, new Throwable("HTTP " + response.code()));
                    }
                    else
                    {
                        res = flat.getResponse();

                        // Only an exact "Send" shows the first message; any other response string
                        // shows the second one. Both dialogs have just an Ok button that only
                        // closes them.
                        if(res.equals("Send")){
                            AlertDialog.Builder builder1 = new AlertDialog.Builder(mctx);
                            builder1.setMessage("सूचना भेज दिया");
                            builder1.setPositiveButton(
                                    "Ok",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                        }
                                    });

                            AlertDialog alert11 = builder1.create();
                            alert11.show();
                        }
                        else{
                            AlertDialog.Builder builder1 = new AlertDialog.Builder(mctx);
                            builder1.setMessage("नहीं भेजा गया");
                            builder1.setPositiveButton(
                                    "Ok",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                        }
                                    });

                            AlertDialog alert11 = builder1.create();
                            alert11.show();

                        }
                    }
                    // Closes the progress dialog once any branch of onResponse has finished.
                    pd.dismiss();

                }
                @Override
                public void onFailure(Call<FlatOwner_pojo> call, Throwable t) {
                    System.out.println("Error :" + t.getMessage());

                    // Network errors and empty replies that are routed here both end with this
                    // toast and a dismissed dialog.
                    Toast.makeText(mctx, "something went wrong", Toast.LENGTH_SHORT).show();
                    pd.dismiss();
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(String s) {

        }
    }
}
