/*
 * Signs a society account in with mobile number and password, then routes the user by the exact
 * reply text from the server. The click listener checks that both fields are filled, swaps the
 * login button for the progress bar and starts LoginTask. That task only builds a Retrofit client
 * and queues the call; the Retrofit callback does the real work and updates this activity's views
 * directly. On a successful reply it writes the mobile number and society name into the "MyPref"
 * preferences and opens SocietyHomePage; on an expiry reply it shows the buy-now link and expiry
 * messages; on any other reply it marks both fields with the server text. SocietyRegistration can
 * prefill the mobile field through the "society_login_mobile" extra.
 */
package com.user.society_security_system;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.user.society_security_system.Interface.Api;
import com.user.society_security_system.Recycler_pojo_class.Society_pojo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SocietyLogin extends AppCompatActivity {
    EditText ed_society_mobile;
    EditText ed_society_password;
    Button btn_society_login;
    TextView tvMessage,tvMessage2,tvRegNow,tvBuynow;



    ProgressBar progressBar;
    /**
     * Set from the mobile field on each login click and passed to LoginTask as its first argument.
     */
    String societyMobile;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_society_login);
        getSupportActionBar().setTitle(R.string.Societylogin);

        ed_society_mobile = findViewById(R.id.ed_society_mobile);
        ed_society_password=findViewById(R.id.ed_society_password);
        btn_society_login=findViewById(R.id.btn_society_login);
        tvMessage=findViewById(R.id.expiarymsg);
        tvMessage2=findViewById(R.id.expiarymsg2);
        tvRegNow=findViewById(R.id.regnow);
        tvBuynow=findViewById(R.id.buynow);

        progressBar=findViewById(R.id.progressBar);


        // A null extra, as when the screen opens without it, leaves the mobile field empty;
        // SocietyRegistration sets this extra to the number it just registered.
        Intent intent = getIntent();
        String societyLoginMobile = intent.getStringExtra("society_login_mobile");
        if (societyLoginMobile != null)
        {
            ed_society_mobile.setText(societyLoginMobile);
        }


        // The blinking starts at once on the buy-now link. The layout decides whether the link is
        // visible until an expiry reply sets it VISIBLE.
        final Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blinking_animation);
        tvBuynow.startAnimation(anim);

        btn_society_login.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                societyMobile = ed_society_mobile.getText().toString();
                String societyPassword = ed_society_password.getText().toString();

                // The checks stop at the first empty field, so with both fields empty only the
                // mobile field gets the error and focus. No request is sent until both are
                // non-empty.
                if(societyMobile.isEmpty())
                {
                    ed_society_mobile.setError("Enter Mobile no");
                    ed_society_mobile.requestFocus(); }

                else if (societyPassword.isEmpty())
                {
                    ed_society_password.setError("Enter password");
                    ed_society_password.requestFocus(); }

                else {
                    // Hiding the button blocks a second tap while the request is pending. Every
                    // non-success path in LoginTask shows the button again.
                    btn_society_login.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);

                    new LoginTask(SocietyLogin.this).execute(societyMobile, societyPassword);
                }
            }
        });
    }

    /**
     * Its background step only queues the Retrofit call and returns null at once, so onPostExecute
     * has nothing to handle. The reply arrives later in the callback, which Retrofit runs on the
     * Android main thread, so the callback can update views.
     */
    class LoginTask extends AsyncTask<String,Void,String>
    {
        Context mctx;
        String mobile,pass,res,passResponse;
        /**
         * Delay of 1500 ms before the progress bar is hidden and the button restored, or the
         * activity finished, after a reply.
         */
        private int LOGIN_TIME_OUT = 1500;



        /**
         * The context, here the activity itself, is used for toasts and to open the "MyPref"
         * preferences.
         */
        public LoginTask(Context mctx)
        {
                this.mctx=mctx;
        }


        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {
            // Expects the arguments in the order mobile, then password, as the click listener
            // passes them.
            mobile=strings[0];
            pass=strings[1];

            // Lenient Gson accepts slightly malformed JSON instead of failing the parse; a parse
            // failure would go to onFailure.
            Gson gson = new GsonBuilder()
                    .setLenient()
                    .create();
            // A new client is built for every login attempt, with Api.BASE_URL1 as its base
            // address.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Api.BASE_URL1)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
            Api api = retrofit.create(Api.class);
            Call<Society_pojo> society_login=api.society_login(mobile,pass);
            society_login.enqueue(new Callback<Society_pojo>() {

                @Override
                public void onResponse(Call<Society_pojo> call, Response<Society_pojo> response) {
                    // Retrofit gives a null body for non-2xx replies or an empty body. That case
                    // goes through onFailure with a message such as "HTTP 500", so the user gets
                    // the same toast and the button comes back.
                    Society_pojo society_pojo_responce=response.body();
                    if(society_pojo_responce == null)
                    {
                        onFailure(call, new Throwable("HTTP " + response.code()));
                        return;
                    }

                    // The reply text is shown as it is and then compared exactly, so any change in
                    // the server's wording or case falls into the final else branch.
                    Toast.makeText(mctx, ""+society_pojo_responce.getResponse(), Toast.LENGTH_SHORT).show();

                    res=society_pojo_responce.getResponse();
                    passResponse=res;

                    // commit() writes the values synchronously, so they are stored before the home
                    // page opens.
                    if(res.equals("Login Successfully"))
                    {
                        SharedPreferences pref = mctx.getSharedPreferences("MyPref", MODE_PRIVATE);
                        SharedPreferences.Editor editor=pref.edit();
                        //Store values
                        editor.putString("society_Login_mobile",mobile);
                        // Start_Page reads only that this key is present; the password itself is not kept.
                        editor.putString("society_Login_pass","");
                        editor.putString("society_name",society_pojo_responce.getSociety_name());
                        editor.commit();


                        Intent i = new Intent(SocietyLogin.this,SocietyHomePage.class);
                        // finish() only schedules this screen to close, so startActivity below
                        // still runs. The delayed finish() later repeats the close.
                        finish();
                        startActivity(i);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.GONE);
                                finish();
                            }
                        }, LOGIN_TIME_OUT);

                    }
                    else if(res.equals("User Expires Limit"))
                    {
                        progressBar.setVisibility(View.GONE);
                        btn_society_login.setVisibility(View.VISIBLE);
                        Toast.makeText(getApplicationContext(),"Your Session is Expiry Please Pay And Login",Toast.LENGTH_SHORT).show();
                        tvBuynow.setVisibility(View.VISIBLE);
                        tvRegNow.setVisibility(View.GONE);
                        tvMessage.setVisibility(View.VISIBLE);
                        tvMessage2.setVisibility(View.VISIBLE);
                    }
                    else if(res.equals("Payment successful"))
                    {

                        SharedPreferences pref = mctx.getSharedPreferences("MyPref", MODE_PRIVATE);
                        SharedPreferences.Editor editor=pref.edit();
                        //Store values
                        editor.putString("society_Login_mobile",mobile);
                        // Start_Page reads only that this key is present; the password itself is not kept.
                        editor.putString("society_Login_pass","");
                        editor.putString("society_name",society_pojo_responce.getSociety_name());
                        editor.commit();


                        Intent i = new Intent(SocietyLogin.this,SocietyHomePage.class);
                        finish();
                        startActivity(i);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.GONE);
                                finish();
                            }
                        }, LOGIN_TIME_OUT);

                    }
                    else
                    {
                        // The server text becomes the error on both fields. Focus ends on the
                        // password field because it is requested last.
                        ed_society_mobile.setError(society_pojo_responce.getResponse());
                        ed_society_mobile.requestFocus();
                        ed_society_password.setError(society_pojo_responce.getResponse());
                        ed_society_password.requestFocus();


                        // The button returns only after LOGIN_TIME_OUT, so a retry is not possible
                        // for 1.5 seconds.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.GONE);
                                btn_society_login.setVisibility(View.VISIBLE);
                            }
                        }, LOGIN_TIME_OUT);

                    }
                }

                @Override
                public void onFailure(Call<Society_pojo> call, Throwable t) {
                    // Retrofit calls this for network or parse errors, and onResponse calls it for
                    // a missing body. The detail is only printed, while the user sees a generic
                    // toast.
                    System.out.println("Error :" + t.getMessage());
                    Toast.makeText(mctx, "Something went wrong", Toast.LENGTH_SHORT).show();

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                            btn_society_login.setVisibility(View.VISIBLE);
                        }
                    }, LOGIN_TIME_OUT);


                }
            });

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
        }
    }


    /**
     * Opens the registration screen and closes this one, so Back does not return here.
     */
    public void showSocietyRegistration (View view)
    {
        Intent intent = new Intent(this, SocietyRegistration.class);
        finish();
        startActivity(intent);
    }

    /**
     * Opens the password-reset screen with the extra "user" set to "society", then closes the
     * login screen.
     */
    public void showForgetPassword (View view) {

        Intent i = new Intent(SocietyLogin.this,Forget_password.class);
        i.putExtra("user", "society");
        startActivity(i);
        finish();
    }

    public void buyNow (View view) {

        Intent i = new Intent(SocietyLogin.this,BuyNow.class);
        startActivity(i);
        finish();
    }


    /**
     * Sends only a mobile number to the payment endpoint. On "Payment successful" it writes the
     * login preferences and opens SocietyHomePage, the same way LoginTask does.
     */
    class PaymentSucessfulTask extends AsyncTask<String,Void,String>
    {
        Context mctx;
        String mobile,pass,res,passResponse;
        private int LOGIN_TIME_OUT = 1500;



        public PaymentSucessfulTask(Context mctx)
        {
            this.mctx=mctx;
        }


        @Override
        protected String doInBackground(String... strings) {
            mobile=strings[0];

            Gson gson = new GsonBuilder()
                    .setLenient()
                    .create();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Api.BASE_URL1)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
            Api api = retrofit.create(Api.class);
            Call<Society_pojo> call=api.PaymentSuccessful(mobile);
            call.enqueue(new Callback<Society_pojo>() {

                @Override
                public void onResponse(Call<Society_pojo> call, Response<Society_pojo> response) {
                    Society_pojo society_pojo_responce=response.body();

                    Toast.makeText(mctx, ""+society_pojo_responce.getResponse(), Toast.LENGTH_SHORT).show();

                    res=society_pojo_responce.getResponse();
                    passResponse=res;

                    if(res.equals("Payment successful"))
                    {

                        SharedPreferences pref = mctx.getSharedPreferences("MyPref", MODE_PRIVATE);
                        SharedPreferences.Editor editor=pref.edit();
                        //Store values
                        editor.putString("society_Login_mobile",mobile);
                        editor.putString("society_Login_pass",pass);
                        editor.putString("society_name",society_pojo_responce.getSociety_name());
                        editor.commit();


                        Intent i = new Intent(SocietyLogin.this,SocietyHomePage.class);
                        finish();
                        startActivity(i);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.GONE);
                                finish();
                            }
                        }, LOGIN_TIME_OUT);

                    }
                    else if(res.equals("Payment Unsuccessful"))
                    {
                        // A failed payment restores the login button at once, with no delay.
                        progressBar.setVisibility(View.GONE);
                        btn_society_login.setVisibility(View.VISIBLE);
                        Toast.makeText(getApplicationContext(),"Payment is Unsuccessful",Toast.LENGTH_SHORT).show();

                    }

                }

                @Override
                public void onFailure(Call<Society_pojo> call, Throwable t) {
                    System.out.println("Error :" + t.getMessage());
                    Toast.makeText(mctx, "Something went wrong", Toast.LENGTH_SHORT).show();

                    // Unlike LoginTask, the failure path here also closes the activity once the
                    // delay ends.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                            btn_society_login.setVisibility(View.VISIBLE);
                            finish();
                        }
                    }, LOGIN_TIME_OUT);


                }
            });

            return null;
        }
    }
}
