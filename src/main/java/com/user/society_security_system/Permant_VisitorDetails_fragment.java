/*
 * Form for registering a permanent visitor under the logged-in society account. onViewCreated
 * reads the society mobile number from "MyPref", binds the three text fields and the save button.
 * The click handler validates the fields and starts PermantVisitorTask with the mobile number,
 * name, code and occupation in that order. The task shows a progress dialog and enqueues a
 * Retrofit insert request. Its callback toasts the server's response text, handles 500, 404 and
 * body-less replies, and clears the form when the reply is "Added successfully".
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
import android.widget.Spinner;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.user.society_security_system.Interface.Api;
import com.user.society_security_system.Recycler_pojo_class.PermantVisitor_pojo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Permant_VisitorDetails_fragment extends Fragment {
   String    reg_mob;
    Button   btnSave;
    EditText etVisitorName,etCode,etOccupation;
    Spinner  spinnerOccupation;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_permant_visitor_detail,null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        SharedPreferences sharedPreferences=getActivity().getSharedPreferences("MyPref",Context.MODE_PRIVATE);
        sharedPreferences.edit();
        // Uses the society login key, not the owner's key. When nobody has logged in, "not_shown"
        // is sent as the account mobile number.
        reg_mob =sharedPreferences.getString("society_Login_mobile","not_shown");
        etVisitorName=view.findViewById(R.id.etVisitorName);
        etCode=view.findViewById(R.id.etVisitorCode);
        etOccupation=view.findViewById(R.id.etVisitorOccupation);
        btnSave=view.findViewById(R.id.btn_visitor_save);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String   code=etCode.getText().toString();
                String   name=etVisitorName.getText().toString();
                String   occupation=etOccupation.getText().toString();

                // Checks run in the order name, code, occupation. Only the first empty field gets
                // an error and focus; for example, an empty name with an empty code flags only the
                // name.
                if (name.isEmpty()){

                    etVisitorName.setError("Enter Visitor name");
                    etVisitorName.requestFocus();
                }else if (code.isEmpty()) {

                    etCode.setError("Enter Code no");
                    etCode.requestFocus();

                }else if (occupation.isEmpty()) {
                    etOccupation.setError("Enter Occupation no");
                    etOccupation.requestFocus();
                }else {
                    // The argument order must match the strings indexes read in doInBackground:
                    // mobile 0, name 1, code 2, occupation 3.
                    new PermantVisitorTask(getActivity()).execute(reg_mob,name,code,occupation);
                    // Runs only once validation passed, so a missing field keeps the others. The task
                    // already holds the values as strings, so clearing here does not change what is sent.
                    etCode.getText().clear();
                    etVisitorName.getText().clear();
                    etOccupation.getText().clear();
                }

            }
        });

    }

    /**
     * doInBackground only enqueues the insert request. The callback does the rest on completion
     * and owns dismissing the dialog.
     */
    private class  PermantVisitorTask extends AsyncTask<String,Void,String>
    {
        Context mctx;
        ProgressDialog pd;
        String reg_mob;
        String  visitorname;
        String  code;
        String  occupation;
        String             res;

        public PermantVisitorTask(Context mctx) {
            this.mctx = mctx;
        }

        @Override
        protected String doInBackground(String... strings) {
            // Reads the four values in the order they were passed to execute in the click handler.
            reg_mob=strings[0];
            visitorname=strings[1];
            code=strings[2];
            occupation=strings[3];
            System.out.println("reg_mob ////" + strings[0]);
            System.out.println("name ////" + strings[1]);
            System.out.println("code ////" + strings[2]);
            System.out.println("occupation ////" + strings[3]);
            Gson gson = new GsonBuilder().setLenient().create();
//creating a retrofit object.
           Retrofit retrofit = new Retrofit.Builder().baseUrl(Api.BASE_URL1).addConverterFactory(GsonConverterFactory.create(gson)).build();
//creating the api interface
            Api api = retrofit.create(Api.class);
            // The four values go to the server in the same order they were read.
            Call<PermantVisitor_pojo> call=api.insertPaermantVisitorDetails(reg_mob,visitorname,code,occupation);
            call.enqueue(new Callback<PermantVisitor_pojo>() {
                @Override
                public void onResponse(Call<PermantVisitor_pojo> call, Response<PermantVisitor_pojo> response) {
                    // Logged and toasted before the status check. A reply with a body therefore
                    // shows the server's own text even when a branch below shows another message.
                    System.out.println("server response////////" + response.body());
                    PermantVisitor_pojo  visitor_pojo=response.body();
                    // error responses carry no body
                    if (visitor_pojo != null) {
                        System.out.println("Response//"+visitor_pojo.getResponse());
                        Toast.makeText(mctx, ""+visitor_pojo.getResponse(), Toast.LENGTH_LONG).show();
                    }
                    // A 500 or 404 reply is reported by its status code before the body is
                    // examined.
                    if (response.code() == 500) {
                        System.out.println("Internal server Error");
                        Toast.makeText(mctx, "Internal Server error, Please try After some time", Toast.LENGTH_LONG).show();
                    }else if(response.code() == 404){

                        Toast.makeText(mctx, "404 Resource not found", Toast.LENGTH_LONG).show();
                    }else if(visitor_pojo == null){
                        onFailure(call, new Throwable("HTTP " + response.code()));
                    }else {

                        res=visitor_pojo.getResponse();

                       // Only this exact text clears the fields. This also removes anything typed
                       // after the click, since the click handler already cleared the form once.
                       if (res.equals("Added successfully"))
                       {
                           etVisitorName.setText("");
                           etCode.setText("");
                           etOccupation.setText("");

                       }

                    }
                    // Reached after every branch, including the body-less case where onFailure has
                    // already dismissed the dialog.
                    pd.dismiss();
                    
                }

                @Override
                public void onFailure(Call<PermantVisitor_pojo> call, Throwable t) {
                    System.out.println("Error :"+t.getMessage());
                    Toast.makeText(mctx, "something went wrong", Toast.LENGTH_SHORT).show();
                    // Dismissed after the toast; this also runs when onResponse forwards a
                    // body-less reply here.
                    pd.dismiss();
                }
            });
            return null;
        }

        /**
         * Runs on the UI thread before doInBackground, so the dialog exists before any callback
         * can dismiss it.
         */
        @Override
        protected void onPreExecute() {
            pd=new ProgressDialog(mctx);
            pd.setMessage("Please wait...");
            pd.show();
        }

        @Override
        protected void onPostExecute(String s) {
        }


    }
}
