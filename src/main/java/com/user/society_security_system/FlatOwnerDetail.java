/*
 * Shows the owner of the flat whose id arrives in the intent as "f_id". FetchOwnerDetailTask opens
 * a progress dialog and enqueues a Retrofit request. Its callbacks close the dialog, then fill
 * four text views or show a toast. The dialog is dismissed in the callbacks rather than in
 * onPostExecute, because doInBackground returns before the reply arrives.
 */
package com.user.society_security_system;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.user.society_security_system.Interface.Api;
import com.user.society_security_system.Recycler_pojo_class.OwnerDetail_pojo;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class FlatOwnerDetail extends AppCompatActivity {
    TextView tvOwnerName,tvMobileno,tvFlatno,tvBlockno;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flat_owner_detail);
        getSupportActionBar().setTitle(R.string.ownerdetail);

        tvOwnerName = (TextView)findViewById(R.id.tvOwnerName);
        tvMobileno = (TextView)findViewById(R.id.tvOwnerMobileNo);
        tvFlatno = (TextView)findViewById(R.id.tvFlatno);
        tvBlockno = (TextView)findViewById(R.id.tvBlockno);

        String f_id = getIntent().getStringExtra("f_id");
        // The activity is the context because a ProgressDialog needs an activity window.
        new FetchOwnerDetailTask(this).execute(f_id);
    }

    class FetchOwnerDetailTask extends AsyncTask<String,Void,String>{
        Context mctx;
        ProgressDialog pd;
        /**
         * res keeps the response text of the latest successful reply.
         */
        String f_id,res;

        public FetchOwnerDetailTask(Context mctx){
            this.mctx = mctx;
        }
        @Override
        protected void onPreExecute() {
             // onPreExecute runs on the main thread before doInBackground, so the dialog is
             // visible while the request is pending.
             pd = new ProgressDialog(mctx);
             pd.setMessage("Please Wait..");
             pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            f_id = params[0];
            System.out.println("f_id : "+f_id);
            Gson gson
                    = new GsonBuilder()
                    .setLenient()
                    .create();

            Retrofit retrofit
                    = new Retrofit.Builder()
                    .baseUrl(Api.BASE_URL1)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();

            // Each task builds its own Retrofit client with lenient Gson.
            Api ap = retrofit.create(Api.class);
            ap.fetchOwnerDetails(f_id).enqueue(new retrofit2.Callback<OwnerDetail_pojo>() {
                @Override
                public void onResponse(Call<OwnerDetail_pojo> call, Response<OwnerDetail_pojo> response) {

                    // Dismissing first closes the dialog on every branch. When onFailure is then
                    // called from here, its second dismiss does nothing because the dialog is
                    // already hidden.
                    pd.dismiss();

                    OwnerDetail_pojo ownerDetailPojo = response.body();
                    // Any other code without a body goes to onFailure; the rest go to the body branch.
                    if(response.code()==500){
                        System.out.println("Internal server Error");
                        Toast.makeText(mctx, "Internal Server error, Please try After some time", Toast.LENGTH_LONG).show();
                    }
                    else if(response.code()==404){
                        Toast.makeText(mctx, "404 Resource not found", Toast.LENGTH_LONG).show();
                    }
                    else if(ownerDetailPojo == null){
                        onFailure(call, new Throwable("HTTP " + response.code()));
                    }
                    else {
                        res = ownerDetailPojo.getResponse();

                        // Any other response text leaves the four fields blank and shows no
                        // message.
                        if (res.equals("Data Found")) {
                            tvOwnerName.setText(ownerDetailPojo.getOname());
                            tvFlatno.setText(ownerDetailPojo.getFno());
                            tvBlockno.setText(ownerDetailPojo.getBno());
                            tvMobileno.setText(ownerDetailPojo.getPno());
                        }
                    }
                }

                @Override
                public void onFailure(Call<OwnerDetail_pojo> call, Throwable t) {
                    // Reached for network errors and, from onResponse, for replies other than 500
                    // or 404 that carry no body.
                    pd.dismiss();
                    System.out.println("Error :" + t.getMessage());
                    Toast.makeText(mctx, "something went wrong!", Toast.LENGTH_SHORT).show();

                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(String s) {

        }
    }
}
