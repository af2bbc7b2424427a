/*
 * Signs a security guard in by mobile number and password against the society server and, on
 * success, stores the guard's name and id and opens the guard home screen. The click handler
 * checks that both fields are filled, swaps the button for a progress bar and runs
 * SecurityLoginTask. That task queues one Retrofit call and handles the reply in its callbacks.
 * Apart from success, each outcome hides the progress bar and shows the button again, either at
 * once or after a short delay.
 */
package com.user.society_security_system;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.user.society_security_system.Interface.Api;
import com.user.society_security_system.Recycler_pojo_class.Guard_pojo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class security_login extends AppCompatActivity {


    EditText ed_society_mobile,ed_society_password;
    Button btn_society_login;
    ProgressBar progressBar;
    /**
     * Not read or written anywhere in this class.
     */
    String mobileno;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_login);

        ed_society_mobile=findViewById(R.id.ed_society_mobile);
        ed_society_password=findViewById(R.id.ed_society_password);
        btn_society_login=findViewById(R.id.btn_society_login);
        progressBar=(ProgressBar)findViewById(R.id.progressBar);
        // The title is set after the views are looked up; this screen reads no extras, so the
        // mobile field always starts empty.
        getSupportActionBar().setTitle(R.string.guardlogin);

        btn_society_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile=ed_society_mobile.getText().toString();
                String password=ed_society_password.getText().toString();
                // Mobile is checked before password, so one error shows at a time and focus moves
                // to the first empty field.
                if(mobile.isEmpty()){
                    ed_society_mobile.setError("Enter Mobile no");
                    ed_society_mobile.requestFocus();
                    return;
                }
                else if(password.isEmpty()){
                    ed_society_password.setError("Enter password");
                    ed_society_password.requestFocus();
                    return;
                }
                else{
                    // Only one request at a time: the button stays hidden until a callback below
                    // shows it again.
                    btn_society_login.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    new SecurityLoginTask(security_login.this).execute(mobile,password  );
                }
            }
        });

    }
    /**
     * Holds the guard's credentials for the request and the context the callbacks use for toasts
     * and shared preferences.
     */
    class SecurityLoginTask extends AsyncTask<String,Void,String> {

        /**
         * 1500 ms pause before the views are restored after a rejection or failure.
         */
        private int   LOGIN_TIME_OUT = 1500;
        String password;
        String guardMobile;
        Context mctx;
        ProgressDialog pd;
        public SecurityLoginTask(Context mctx)
        {
            this.mctx=mctx;
        }


        @Override
        protected String doInBackground(String... params) {
            // Arguments arrive in the order the click handler passes them: mobile at index 0,
            // password at index 1.
            guardMobile = params[0];
            password=params[1];
            System.out.println("Security mobile "+ guardMobile);
            Gson gson = new GsonBuilder()
                    .setLenient()
                    .create();

            Retrofit retrofit = new Retrofit.Builder().baseUrl(Api.BASE_URL1).addConverterFactory(GsonConverterFactory.create(gson)).build();

            final Api api = retrofit.create(Api.class);

            // The guard login takes only mobile and password, unlike the owner login.
            Call<Guard_pojo> call = api.guardLogin(guardMobile,password);

            // The request runs on Retrofit's own thread and the callbacks run on the main thread,
            // so this method returns while the request is still pending.
            call.enqueue(new Callback<Guard_pojo>() {
                @Override
                public void onResponse(Call<Guard_pojo> call, Response<Guard_pojo> response) {
                    System.out.println("server response////////" + response.toString());
                    Guard_pojo mydp =  response.body();

                    // Server errors 500 and 404 reset the views immediately instead of after the
                    // delay.
                    if(response.code()==500)
                    {
                        System.out.println("Internal server Error");
                        Toast.makeText(mctx,"Internal Server error, Please try After some time",Toast.LENGTH_LONG).show();
                        progressBar.setVisibility(View.GONE);
                        btn_society_login.setVisibility(View.VISIBLE);
                    }
                    else if(response.code()==404)
                    {
                        Toast.makeText(mctx,"404 Resource not found",Toast.LENGTH_LONG).show();
                        progressBar.setVisibility(View.GONE);
                        btn_society_login.setVisibility(View.VISIBLE);
                    }
                    else if(mydp == null)
                    {
                        onFailure(call, new Throwable("HTTP " + response.code()));
                    }
                    else
                    {
                        System.out.println("Response from server : " + mydp.getResponse());

                        Toast.makeText(mctx,""+mydp.getResponse(), Toast.LENGTH_SHORT).show();
                        // Success is recognised only by this exact server text; every other
                        // message is treated as a rejected login.
                        if(mydp.getResponse().equals("Login Successfully"))
                        {
                            // The guard's mobile, name and id are saved to "MyPref" under keys
                            // other screens read; commit writes them synchronously.
                            SharedPreferences.Editor editor = mctx.getSharedPreferences("MyPref", MODE_PRIVATE).edit();
                            editor.putString("security_Login_mobile", guardMobile);
                            // Start_Page reads only that this key is present; the password itself is not kept.
                            editor.putString("security_Login_pass","");
                            editor.putString("security_name",mydp.getName());
                            editor.putString("g_id",mydp.getG_id());
                            editor.commit();

                            // Here the home screen starts before finish is called, which is the
                            // opposite order to the owner screen; in both cases the login screen
                            // leaves the back stack.
                            Intent intent = new Intent(mctx, SecurityHomePage.class);
                            startActivity(intent);
                            finish();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setVisibility(View.GONE);
                                    finish();
                                }
                            },LOGIN_TIME_OUT);
                        }
                        else
                        {
                            // Both fields show the server message; the password field requests
                            // focus last and keeps it.
                            ed_society_mobile.setError(mydp.getResponse());
                            ed_society_mobile.requestFocus();
                            ed_society_password.setError(mydp.getResponse());
                            ed_society_password.requestFocus();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setVisibility(View.GONE);
                                    btn_society_login.setVisibility(View.VISIBLE);
                                }
                            },LOGIN_TIME_OUT);
                        }
                    }


                }

                @Override
                public void onFailure(Call<Guard_pojo> call, Throwable t) {
                    System.out.println("Error :" + t.getMessage());
                    Toast.makeText(mctx,"something went wrong!",Toast.LENGTH_SHORT).show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                            btn_society_login.setVisibility(View.VISIBLE);
                        }
                    },LOGIN_TIME_OUT);
                }
            });

            // The value is unused because the outcome is handled in the callbacks.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            return;
        }

        /**
         * Shows the progress bar again; on the click path it is already visible.
         */
        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            return;
        }

    }
}
