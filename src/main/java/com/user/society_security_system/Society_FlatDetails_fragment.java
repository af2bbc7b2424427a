/*
 * Collects a flat owner's name, block number and flat number in a form, then submits them to the
 * server along with the society's registered mobile number. onViewCreated binds the fields and
 * reads that number from the "MyPref" preferences. It also wires the button, which validates the
 * three inputs and starts OwnerDetailTask. The task shows a progress dialog and enqueues a
 * Retrofit call. Its callback reports the server's message, clears the form on success and closes
 * the dialog.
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
import com.user.society_security_system.Recycler_pojo_class.FlatOwner_pojo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Society_FlatDetails_fragment extends Fragment {

    Button btn_society_login;
    /**
     * Form inputs bound in onViewCreated. The click handler reads them, and the response callback
     * clears them after a successful insert.
     */
    EditText ed_society_owner_name,ed_block_no,ed_society_flat_no;
    /**
     * Registered mobile number, read once in onViewCreated and passed as the first task argument
     * on every submit.
     */
    String reg_mob;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_society_flatdetails, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        ed_society_owner_name=(EditText) view.findViewById(R.id.ed_society_owner_name);
        ed_block_no=(EditText) view.findViewById(R.id.ed_block_no);
        ed_society_flat_no=(EditText) view.findViewById(R.id.ed_society_flat_no);
        btn_society_login=(Button) view.findViewById(R.id.btn_society_login);

        //getting register mobile number
        SharedPreferences sharedPreferences =getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        sharedPreferences.edit();

        // If login never stored this key, the literal "not_shown" is what gets submitted as the
        // mobile number.
        reg_mob = sharedPreferences.getString("society_Login_mobile","not_shown");

        btn_society_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String owner_name=ed_society_owner_name.getText().toString();
                String block_no=ed_block_no.getText().toString();
                String flat_no=ed_society_flat_no.getText().toString();

                // Checks run in form order and stop at the first empty field, so only one error
                // shows per click. For example, with the name filled and the block empty, the
                // block field gets the error and focus, and nothing is sent.
                if(owner_name.isEmpty()){
                    ed_society_owner_name.setError("Enter Owner name");
                    ed_society_owner_name.requestFocus();
                }else if(block_no.isEmpty()){
                    ed_block_no.setError("Enter block no");
                    ed_block_no.requestFocus();
                }else if(flat_no.isEmpty()){
                    ed_society_flat_no.setError("Enter flat no");
                    ed_society_flat_no.requestFocus();
                }else {
                    // The argument order must match doInBackground, which reads indexes 0 to 3 as
                    // mobile, name, block and flat.
                    new OwnerDetailTask(getActivity()).execute(reg_mob,owner_name,block_no,flat_no);
                }

            }
        });
    }

    /**
     * Runs one submission. It keeps the getActivity() context for the dialog and toasts, which the
     * callback uses after doInBackground has already returned.
     */
    class OwnerDetailTask extends AsyncTask<String, Void,String> {
        Context mctx;
        String res;
        String reg_mob,name,block_no,flat_no;
        ProgressDialog pd;

        public OwnerDetailTask(Context mcontext) {
            this.mctx = mcontext;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is opened here on the UI thread and is closed only by the Retrofit
            // callbacks, not by onPostExecute.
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
            name=strings[1];
            block_no=strings[2];
            flat_no=strings[3];

            System.out.println("reg_mob ////" + strings[0]);
            System.out.println("name ////" + strings[1]);
            System.out.println("block no ////" + strings[2]);

            // Lenient parsing lets Gson accept slightly malformed JSON from the server instead of
            // failing the call.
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
            Call<FlatOwner_pojo> call =api.insertOwnerDetails(reg_mob,name,block_no,flat_no);

            call.enqueue(new Callback<FlatOwner_pojo>() {
                @Override
                public void onResponse(Call<FlatOwner_pojo> call, Response<FlatOwner_pojo> response) {
                    System.out.println("server response////////" + response.body());
                    FlatOwner_pojo flatOwner_pojo =response.body();

                    // error responses carry no body
                    if (flatOwner_pojo != null) {
                        System.out.println("Response//" + flatOwner_pojo.getResponse());
                        Toast.makeText(mctx, "" + flatOwner_pojo.getResponse(), Toast.LENGTH_LONG).show();
                    }

                    // Codes 500 and 404 get their own messages; any other status without a body goes
                    // to onFailure, and the rest take the else branch.
                    if (response.code() == 500) {

                        System.out.println("Internal server Error");
                        Toast.makeText(mctx, "Internal Server error, Please try After some time", Toast.LENGTH_LONG).show();

                    } else if (response.code() == 404) {
                        Toast.makeText(mctx, "404 Resource not found", Toast.LENGTH_LONG).show();

                    } else if (flatOwner_pojo == null) {
                        // Routes a bodyless reply through the same toast and dialog dismissal as a
                        // network failure, with the code in the message, e.g. "HTTP 401".
                        onFailure(call, new Throwable("HTTP " + response.code()));
                    } else {
                    res=flatOwner_pojo.getResponse();
                    // Only this exact server text clears the form. Any other message leaves the
                    // entries in place so the user can correct them.
                    if (res.equals("Added successfully")){
                        ed_society_owner_name.setText("");
                        ed_block_no.setText("");
                        ed_society_flat_no.setText("");
                    }
                    }
                    pd.dismiss();
                }
                @Override
                public void onFailure(Call<FlatOwner_pojo> call, Throwable t) {
                    System.out.println("Error :" + t.getMessage());
                    Toast.makeText(mctx, "something went wrong", Toast.LENGTH_SHORT).show();
                    pd.dismiss();
                }
            });


            // The result is null and onPostExecute ignores it; all outcome handling lives in the
            // callback.
            return null;
        }
    }
}
