/*
 * Reads the mobile number and refuses an empty one. Otherwise it runs ForgetPasswordTask with the
 * user kind from the Intent and the number. The task shows a progress dialog, builds a Retrofit
 * client with a lenient Gson converter and enqueues api.forgetPassword. Its callback shows the
 * reply text in tvForgetMessage and as a toast. It shows a toast instead for 500, 404 or a failed
 * call, and then closes the dialog.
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

/**
 * Asks the server to send a forgotten password for a mobile number. The launching Intent says
 * whose password it is under "user" ("society" or "owner"), and the server's answer is shown.
 */
public class Forget_password extends AppCompatActivity {
    EditText ed_forget_mobile;
    Button btn_forget_submit;
    TextView tvForgetMessage;
    String user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        getSupportActionBar().setTitle("Forget Password");

        ed_forget_mobile=findViewById(R.id.ed_forget_mobile);
        btn_forget_submit=findViewById(R.id.btn_forget_submit);
        tvForgetMessage=findViewById(R.id.tvForgetMessage);

        // Null when the Intent has no "user" extra; the value is handed to forgetPassword as it
        // is.
        user=getIntent().getStringExtra("user");

        btn_forget_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile=ed_forget_mobile.getText().toString();
                // Only emptiness is checked, so text of spaces alone is sent as typed.
                if(mobile.isEmpty()){
                    ed_forget_mobile.setError("Enter Mobile no");
                    ed_forget_mobile.requestFocus();
                }else {
                    // Argument order must match doInBackground: index 0 is the user kind, index 1
                    // the mobile.
                    new ForgetPasswordTask(Forget_password.this).execute(user,mobile);
                }
            }
        });
    }

    /**
     * doInBackground only enqueues the call; the answer arrives in the callbacks, which run on
     * the main thread.
     */
    class ForgetPasswordTask extends AsyncTask<String,Void,String>{
        /**
         * The activity, used for the dialog and for toasts once the reply arrives.
         */
        Context mctx;
        ProgressDialog pd;
        String user,mobile;

        public ForgetPasswordTask(Context mctx) {
            this.mctx = mctx;
        }

        @Override
        protected void onPreExecute() {
            // Created on the main thread before the request starts. It can only be closed in the
            // callbacks, because doInBackground returns before any reply.
            pd=new ProgressDialog(mctx);
            pd.setMessage("Please wait...");
            pd.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            user=strings[0];
            mobile=strings[1];

            // Lenient parsing lets Gson accept JSON that is not strictly well-formed.
            Gson gson = new GsonBuilder()
                    .setLenient()
                    .create();
            // A new client is built for every tap; nothing is reused between requests.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Api.BASE_URL1)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
            Api api = retrofit.create(Api.class);

            Call<FlatOwner_pojo> call = api.forgetPassword(user,mobile);
            call.enqueue(new Callback<FlatOwner_pojo>() {
                @Override
                public void onResponse(Call<FlatOwner_pojo> call, Response<FlatOwner_pojo> response) {
                    FlatOwner_pojo flatOwner_pojo = response.body();
                    // Status codes are tested before the body, so a 500 or 404 never reaches the
                    // message view. Any other status with a null body shows nothing.
                    if (response.code() == 500) {
                        System.out.println("Internal server Error");
                        Toast.makeText(mctx, "Internal Server error, Please try After some time", Toast.LENGTH_LONG).show();
                    } else if (response.code() == 404) {
                        Toast.makeText(mctx, "404 Resource not found", Toast.LENGTH_LONG).show();
                    } else if (flatOwner_pojo != null) {
                        System.out.println("Response//" + flatOwner_pojo.getResponse());
                        tvForgetMessage.setText(flatOwner_pojo.getResponse());
                        Toast.makeText(mctx, "" + flatOwner_pojo.getResponse(), Toast.LENGTH_LONG).show();
                    }
                    // Reached on every path through onResponse, so the dialog closes whatever the
                    // status.
                    pd.dismiss();
                }

                @Override
                public void onFailure(Call<FlatOwner_pojo> call, Throwable t) {
                    System.out.println("Error :" + t.getMessage());
                    Toast.makeText(mctx, "something went wrong", Toast.LENGTH_SHORT).show();
                    pd.dismiss();
                }
            });
            // The return value is not used; the result travels only through the callback.
            return null;
        }
    }
}
