/*
 * Registers a new society account and, once the server accepts it, returns to SocietyLogin with
 * the mobile field prefilled. The click listener checks the fields in a fixed order, then the
 * AwesomeValidation email pattern. Only then does it hide the button and start RegistrationTask
 * with five values. That task queues a Retrofit call and returns; the callback, on the main
 * thread, reports the server text or HTTP error and then either opens the login screen or shows
 * the register button again.
 */
package com.user.society_security_system;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.user.society_security_system.Interface.Api;
import com.user.society_security_system.Recycler_pojo_class.Society_pojo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SocietyRegistration extends AppCompatActivity {
    EditText ed_society_name;
    EditText ed_society_mobile;
    EditText ed_society_email;
    EditText ed_society_password;
    EditText etAddress;
    EditText ed_society_re_enter_password;
    Button btn_register;
    ProgressBar progressBar;
    /**
     * Holds one rule, the email pattern added in onCreate. validate() is reached only after all
     * the empty-field and password-match checks pass.
     */
    private AwesomeValidation awesomeValidation;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_society_registration);
        getSupportActionBar().setTitle(R.string.SocietyRegister);

        ed_society_name=findViewById(R.id.ed_society_name);
        ed_society_mobile=findViewById(R.id.ed_society_mobile);
        ed_society_password = findViewById(R.id.ed_society_password);
        ed_society_re_enter_password = findViewById(R.id.ed_society_re_enter_password);
        btn_register = findViewById(R.id.btn_register);
        ed_society_email = findViewById(R.id.ed_society_email);
        etAddress = findViewById(R.id.etAddress);
        progressBar = findViewById(R.id.progressBar);

        //validation for email in Society registration page
        awesomeValidation = new AwesomeValidation(ValidationStyle.BASIC);

        // A value such as "abc" passes the emptiness check but fails this pattern, so the user
        // gets the "Society is Not Register" toast.
        awesomeValidation.addValidation(this, R.id.ed_society_email, Patterns.EMAIL_ADDRESS, R.string.error );

        btn_register.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                String society_name = ed_society_name.getText().toString();
                String address = etAddress.getText().toString();
                String email = ed_society_email.getText().toString();
                String mobile = ed_society_mobile.getText().toString();
                String password = ed_society_password.getText().toString();
                String rePassword = ed_society_re_enter_password.getText().toString();

                // The checks run name, address, mobile, email, password, re-entered password, so
                // only the first empty field gets the error and focus.
                if(society_name.isEmpty()){
                    ed_society_name.setError("Enter society name");
                    ed_society_name.requestFocus();
                }
                else if(address.isEmpty()){
                    etAddress.setError("Enter Society Address");
                    etAddress.requestFocus();
                }

                else if(mobile.isEmpty())
                {
                    ed_society_mobile.setError("Enter mobile no");
                    ed_society_mobile.requestFocus();
                }

                else if(email.isEmpty()){
                    ed_society_email.setError("Enter Valid Email");
                    ed_society_email.requestFocus();
                }

                else if (password.isEmpty()) {
                    ed_society_password.setError("Enter Password");
                    ed_society_password.requestFocus();
                }
                else if (rePassword.isEmpty()) {
                    ed_society_re_enter_password.setError("Enter re-enter password");
                    ed_society_re_enter_password.requestFocus();
                }
                else if (!password.equals(rePassword))
                {
                    ed_society_password.setError("Password didn't match");
                    ed_society_re_enter_password.setError("Password didn't match");
                    ed_society_password.requestFocus();
                    Toast.makeText(SocietyRegistration.this, "Password didn't match", Toast.LENGTH_LONG).show();

                }


                else if (awesomeValidation.validate()){

                    // The button stays hidden until the callback runs, which blocks duplicate
                    // registrations from repeated taps.
                    btn_register.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);

                    // The argument order must match doInBackground: name, address, email, mobile,
                    // password.
                    new RegistrationTask(SocietyRegistration.this).execute(society_name,address,email,mobile,password);

                }

                else {
                    Toast.makeText(getApplicationContext(),"Society is Not Register",Toast.LENGTH_SHORT).show();
                }


            }
        });

    }
    /**
     * Returns to the login screen without the mobile extra, so its field starts empty.
     */
    public void showSocietylogin (View view)
    {
        Intent intent = new Intent(this, SocietyLogin.class);
        finish();
        startActivity(intent);
    }


    /**
     * Its fields are filled in doInBackground and read later by the callback. The mobile value is
     * passed on to SocietyLogin on success.
     */
    class RegistrationTask extends AsyncTask<String,Void,String>
    {

        String society_name,address,email,mobile,pass,res;
        Context mctx;
        public RegistrationTask(Context mctx)
        {
            this.mctx = mctx;
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);

        }


        @Override
        protected String doInBackground(String... strings) {

            society_name=strings[0];
            address = strings[1];
            email = strings[2];
            mobile=strings[3];
            pass = strings[4];

            Gson gson = new GsonBuilder()
                    .setLenient()
                    .create();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Api.BASE_URL1)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
            Api api = retrofit.create(Api.class);
            // The call is queued and doInBackground returns null at once, so onPostExecute hides
            // the progress bar before the reply arrives.
            Call<Society_pojo> call=api.societyRegistration(society_name,address,email,mobile,pass);
            call.enqueue(new Callback<Society_pojo>() {

                @Override
                public void onResponse(Call<Society_pojo> call, Response<Society_pojo> response) {
                    System.out.println("server response////////" +response.body());

                    Society_pojo sr = response.body();
                    // error responses (500, 404) come without a body
                    if (sr != null) {
                        System.out.println("Response//" + sr.getResponse());

                        Toast.makeText(mctx, ""+sr.getResponse(), Toast.LENGTH_LONG).show();
                    }


                    // Status codes are checked before the body, so a 500 or 404 gets its own toast
                    // and never reaches onFailure. Other replies without a body, such as a 401,
                    // are sent there.
                    if(response.code()==500)
                    {
                        System.out.println("Internal server Error");
                        Toast.makeText(mctx,"Internal Server error, Please try After some time",Toast.LENGTH_LONG).show();
                    }
                    else if(response.code()==404)
                    {
                        Toast.makeText(mctx,"404 Resource not found",Toast.LENGTH_LONG).show();
                    }
                    else if(sr == null)
                    {
                        onFailure(call, new Throwable("HTTP " + response.code()));
                    }

                    else {

                        res = sr.getResponse();

                        // Only these two exact texts count as success. Any other text, already
                        // toasted above, leaves the form open with its values.
                        if (res.equals("registered successfully") || res.equals("Data Updated Successfully")) {

                            Intent intent = new Intent(SocietyRegistration.this, SocietyLogin.class);
                            // SocietyLogin reads this extra to prefill its mobile field.
                            intent.putExtra("society_login_mobile",mobile);
                            finish();
                            startActivity(intent);
                        }
                    }
                    // Any reply but a successful one leaves the screen open for another try.
                    btn_register.setVisibility(View.VISIBLE);
                }
                @Override
                public void onFailure(Call<Society_pojo> call, Throwable t) {
                    // Reached for network or parse errors, and for replies without a body other
                    // than 500 and 404.
                    System.out.println("Error :" + t.getMessage());
                    Toast.makeText(mctx, "something went wrong", Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);
                    btn_register.setVisibility(View.VISIBLE);
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs as soon as the call is queued, not when the server answers.
            progressBar.setVisibility(View.GONE);

        }
    }

}
