/*
 * Inflates the guard form and reads the society's login mobile from the MyPref preferences. On
 * Save it checks each field and then starts GuardDetailTask. The task builds a Retrofit client,
 * enqueues insertGuardDetails and handles the reply on the main thread. It toasts the server text,
 * adds a toast for 500 or 404, and clears the form only on the exact success text. The progress
 * dialog opened in onPreExecute is closed in both callbacks.
 */
package com.user.society_security_system;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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

/**
 * Form for adding a security guard: name, guard mobile, username and password are sent with the
 * society login mobile to the insert-guard endpoint.
 */
public class Security_gaurd_details_Fragment extends Fragment {

    Button btn_guard_save;
    EditText ed_guard_name,ed_guard_mobile,ed_guard_username,ed_guard_password;
    String reg_mob;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so layout parameters from the container are not applied to
        // the root view.
        return inflater.inflate(R.layout.fragment_security_gaurd_details, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        ed_guard_name=(EditText) view.findViewById(R.id.ed_guard_name);
        ed_guard_mobile=(EditText) view.findViewById(R.id.ed_guard_mobile);
        ed_guard_username=(EditText) view.findViewById(R.id.ed_guard_username);
        ed_guard_password=(EditText) view.findViewById(R.id.ed_guard_password);
        btn_guard_save=(Button) view.findViewById(R.id.btn_guard_save);

        //getting register mobile number
        SharedPreferences sharedPreferences =getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        // If no society has logged in on this device, the default "not_shown" is what gets sent as
        // the society mobile.
        reg_mob = sharedPreferences.getString("society_Login_mobile","not_shown");

        btn_guard_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Values are read at tap time. Only emptiness is tested below, so text of spaces
                // alone passes.
                String name=ed_guard_name.getText().toString();
                String guard_mob=ed_guard_mobile.getText().toString();
                String username=ed_guard_username.getText().toString();
                String password=ed_guard_password.getText().toString();

                // Checks run in field order and stop at the first empty field.
                if(name.isEmpty()){
                    ed_guard_name.setError("Enter Guard name");
                    ed_guard_name.requestFocus();
                }else if(guard_mob.isEmpty()){
                    ed_guard_mobile.setError("Enter Guard mobile no");
                    ed_guard_mobile.requestFocus();
                }else if(username.isEmpty()){
                    ed_guard_username.setError("Enter username");
                    ed_guard_username.requestFocus();
                }else if(password.isEmpty()){
                    ed_guard_password.setError("Enter password");
                    ed_guard_password.requestFocus();
                }else {
                    // The argument order must match the index reads in doInBackground.
                    new GuardDetailTask(getActivity()).execute(reg_mob,name,guard_mob,username,password);
                }

            }
        });
    }

    /**
     * doInBackground only enqueues the Retrofit call, so the result arrives in the callbacks,
     * and the dialog is dismissed there.
     */
    class GuardDetailTask extends AsyncTask<String, Void,String> {
        Context mctx;
        /**
         * The server's reply text, kept to decide whether the form is cleared.
         */
        String res;
        String reg_mob,name,guard_mob,username,password;
        ProgressDialog pd;

        public GuardDetailTask(Context mcontext) {
            this.mctx = mcontext;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown before the request starts, and closed in onResponse or onFailure.
            pd=new ProgressDialog(mctx);
            pd.setMessage("Please wait...");
            pd.show();

        }

        @Override
        protected String doInBackground(String... strings) {
            // Indices follow the execute call: 0 society mobile, 1 name, 2 guard mobile, 3
            // username, 4 password.
            reg_mob=strings[0];
            name=strings[1];
            guard_mob=strings[2];
            username=strings[3];
            password=strings[4];

            System.out.println("reg_mob ////" + reg_mob);

            // Lenient parsing lets Gson accept JSON that is not strictly well-formed.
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
            // Enqueued rather than executed, so doInBackground returns at once and the reply
            // arrives later in the callbacks.
            Call<Guard_pojo> call =api.insertGuardDetails(reg_mob,name,guard_mob,username,password);

            // Retrofit delivers these callbacks on the main thread, so Toast and setText can be
            // used inside them.
            call.enqueue(new Callback<Guard_pojo>() {
                @Override
                public void onResponse(Call<Guard_pojo> call, Response<Guard_pojo> response) {
                    System.out.println("server response////////" + response.body());
                    Guard_pojo guard_pojo =response.body();

                    // error responses carry no body
                    if (guard_pojo != null) {
                        System.out.println("Response//" + guard_pojo.getResponse());
                        Toast.makeText(mctx, "" + guard_pojo.getResponse(), Toast.LENGTH_LONG).show();
                    }

                    // Status is tested after the body toast. A 500 or 404 gets its own toast; any
                    // other status without a body shows nothing more.
                    if (response.code() == 500) {

                        System.out.println("Internal server Error");
                        Toast.makeText(mctx, "Internal Server error, Please try After some time", Toast.LENGTH_LONG).show();

                    } else if (response.code() == 404) {
                        Toast.makeText(mctx, "404 Resource not found", Toast.LENGTH_LONG).show();

                    } else if (guard_pojo != null) {
                        // Compared with a constant on the left of equals, so a null reply text
                        // simply leaves the form filled.
                        res=guard_pojo.getResponse();
                        // The inputs are cleared only when the server text equals "Added
                        // successfully"; any other text leaves them filled for another try.
                        if ("Added successfully".equals(res)){
                            // For example, a reply of exactly "Added successfully" empties all
                            // four inputs. A different case or extra spaces would leave them
                            // filled.
                            ed_guard_name.setText("");
                            ed_guard_mobile.setText("");
                            ed_guard_username.setText("");
                            ed_guard_password.setText("");
                        }
                    }
                    // Runs on every path through onResponse, so the dialog closes whatever the
                    // status.
                    pd.dismiss();
                }
                @Override
                public void onFailure(Call<Guard_pojo> call, Throwable t) {
                    // Called when the request could not be completed or the reply could not be
                    // converted. The form is left as typed.
                    System.out.println("Error :" + t.getMessage());
                    Toast.makeText(mctx, "something went wrong", Toast.LENGTH_SHORT).show();
                    pd.dismiss();
                }
            });

            // Nothing reads this return value; results come only through the callbacks.
            return null;
        }
    }
}
