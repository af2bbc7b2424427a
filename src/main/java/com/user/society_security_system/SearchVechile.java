/*
 * Lets a user look up a vehicle's owner by the vehicle number. The search button reads the text
 * field, refuses an empty entry with a toast, and otherwise starts SearchVechileTask with the
 * number. The task opens a progress dialog in onPreExecute. In doInBackground it builds a Retrofit
 * client with a lenient Gson converter and enqueues the SearchVechile call, so it returns at once
 * and the reply arrives later in a callback. That callback fills the owner, block, flat and mobile
 * views inside the rel layout and closes the dialog, and onPostExecute is left empty because
 * results reach the screen only through the callback.
 */
package com.user.society_security_system;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.user.society_security_system.Interface.Api;
import com.user.society_security_system.Recycler_pojo_class.FlatOwner_pojo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SearchVechile extends AppCompatActivity {
    EditText etVechileno;
    TextView tvOwnerName,tvFlatno,tvBlockno,tvMobileno;
    Button btnSearch;
    RelativeLayout rel;
    /**
     * Set on each click of the search button and passed to the task as its only argument; the task
     * keeps its own field with the same name.
     */
    String v_no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_vechile);
        getSupportActionBar().setTitle(R.string.searchvechile);

//        All declaration
        etVechileno=findViewById(R.id.etSearch);
        tvOwnerName=findViewById(R.id.txt_owner_name);
        tvBlockno=findViewById(R.id.txt_block_no);
        tvFlatno=findViewById(R.id.txt_flat_no);
        tvMobileno=findViewById(R.id.txt_mobile);
        btnSearch=findViewById(R.id.btnSearch);
        rel=findViewById(R.id.rel);

//        All Click listener here
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              v_no=etVechileno.getText().toString();
              // Only an empty string is refused, so input made only of spaces is sent to the
              // server as typed.
              if (v_no.isEmpty()){
                  Toast.makeText(SearchVechile.this, "Please Enter your Vehicle no", Toast.LENGTH_SHORT).show();
              }else {
                  // A new task is built for each click, since an AsyncTask instance can be
                  // executed only once.
                  new SearchVechileTask(SearchVechile.this).execute(v_no);
              }
            }
        });
    }

    /**
     * Inner (non-static) so the Retrofit callback can reach the activity's text views and the rel
     * layout.
     */
    class SearchVechileTask extends AsyncTask<String,Void,String>{
        Context mctx;
        ProgressDialog pd;
        String v_no,res;
        /**
         * The context is used both for the progress dialog and for the callback's toasts.
         */
        public SearchVechileTask(Context mctx) {
            this.mctx = mctx;
        }

        @Override
        protected String doInBackground(String... strings) {
            v_no=strings[0];
            System.out.println("reg_mob ////"+strings[0]);
            Gson gson = new GsonBuilder()
                    .setLenient()
                    .create();

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Api.BASE_URL1)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();

            Api api = retrofit.create(Api.class);

            Call<FlatOwner_pojo> call = api.SearchVechile(v_no);


            // enqueue returns immediately and Retrofit on Android delivers these callbacks on the
            // main thread, which is why they can touch views and the dialog.
            call.enqueue(new Callback<FlatOwner_pojo>() {
                @Override
                public void onResponse(Call<FlatOwner_pojo> call, Response<FlatOwner_pojo> response) {

                    FlatOwner_pojo flatOwner_pojo = response.body();
                    // Status 500 and 404 are handled before the body is looked at. Any other
                    // status with no body goes to onFailure with its code in the message, for
                    // example 403 gives "HTTP 403".
                    if (response.code() == 500) {
                        System.out.println("Internal server Error");
                        Toast.makeText(mctx, "Internal Server error, Please try After some time", Toast.LENGTH_LONG).show();
                    } else if (response.code() == 404) {
                        Toast.makeText(mctx, "404 Resource not found", Toast.LENGTH_LONG).show();
                    } else if (flatOwner_pojo == null) {
                        // onFailure shows the generic error toast and dismisses the dialog.
                        onFailure(call, new Throwable("HTTP " + response.code()));
                    } else {
                        System.out.println("Response//" + flatOwner_pojo.getResponse());
                        Toast.makeText(mctx, flatOwner_pojo.getResponse() + "", Toast.LENGTH_LONG).show();
                        String res = flatOwner_pojo.getResponse();
                        // Only the exact strings "Data Found" and "Detail Not Found" change the
                        // screen: a match is shown, no match hides the last one. Any other reply
                        // shows just the toast above.
                        if (res.equals("Data Found")) {
                            System.out.println("res:-" + res);
                            rel.setVisibility(View.VISIBLE);
                            tvOwnerName.setText(flatOwner_pojo.getOwner_name());
                            tvBlockno.setText(flatOwner_pojo.getBno());
                            tvFlatno.setText(flatOwner_pojo.getFno());
                            tvMobileno.setText(flatOwner_pojo.getMobile());
                        } else if (res.equals("Detail Not Found")) {
                            rel.setVisibility(View.GONE);
                            Toast.makeText(SearchVechile.this, "Oops! Your  data not found on server ", Toast.LENGTH_LONG).show();
                        }
                    }
                    // Reached on every branch of onResponse, including 500 and 404, so the dialog
                    // never stays open after a reply.
                    pd.dismiss();
                }

                @Override
                public void onFailure(Call<FlatOwner_pojo> call, Throwable t) {
                    System.out.println("error :" + t.getMessage());
                    Toast.makeText(SearchVechile.this, "Something went wrong! try again later", Toast.LENGTH_LONG).show();
                    pd.dismiss();
                }
            });
            // Returns while the request is still in flight; onPostExecute receives this null and
            // does nothing with it.
            return null;
        }

        @Override
        protected void onPreExecute() {
            // Created on the main thread before doInBackground runs, so pd is already set when
            // either callback dismisses it.
            pd=new ProgressDialog(mctx);
            pd.setMessage("Please wait...");
            pd.show();
        }

        @Override
        protected void onPostExecute(String s) {

        }
    }
}
