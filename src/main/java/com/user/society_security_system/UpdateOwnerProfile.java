/*
 * Lets a flat owner edit their profile and vehicle list and send it to the server. The intent
 * supplies the flat id and the current name. The vehicle-count field reveals up to four vehicle
 * rows as the user types, and the Update button passes every field to UpdateOwnerProfileTask. The
 * task shows a progress dialog and queues a Retrofit call; its callback dismisses the dialog and
 * reports 500 and 404 errors. On an "Updated Successfully" reply, it stores the new owner name in
 * "MyPref" and opens OwnerHomePage.
 */
package com.user.society_security_system;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public class UpdateOwnerProfile extends AppCompatActivity
{
    EditText etName,etEmail,etPassword,etVname,etNumberVechile,etVechile1,etVechile2,etVechile3,etVechile4;
    Button btnUpdate;
    String f_id,owner_name,email;
    LinearLayout li1,li2,li3,li4;
    TextView tvName;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_owner_profile);

        getSupportActionBar().setTitle(R.string.updateprofile);

        SharedPreferences pref=getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor eidt=pref.edit();

        // f_id names the owner's record on the server and is sent unchanged as the first update
        // parameter; this screen offers no field to edit it.
        f_id = getIntent().getStringExtra("f_id");
        owner_name = getIntent().getStringExtra("owner_name");
        email = getIntent().getStringExtra("");


        etName=(EditText)findViewById(R.id.ed_owner_name);
        etEmail = (EditText)findViewById(R.id.etEmail);
        etPassword = (EditText)findViewById(R.id.etPassword);
        etVname = (EditText)findViewById(R.id.etVname);
        etNumberVechile = (EditText)findViewById(R.id.etNumberVechile);
        btnUpdate = (Button)findViewById(R.id.btnUpdate);
        etVechile1 = (EditText)findViewById(R.id.vechile1);
        etVechile2 = (EditText)findViewById(R.id.vechile2);
        etVechile3 = (EditText)findViewById(R.id.vechile3);
        etVechile4 = (EditText)findViewById(R.id.vechile4);

        li1 = (LinearLayout)findViewById(R.id.li1);
        li2 = (LinearLayout)findViewById(R.id.li2);
        li3 = (LinearLayout)findViewById(R.id.li3);
        li4 = (LinearLayout)findViewById(R.id.li4);

        // Only the name is prefilled; the email, password and vehicle fields start empty, and
        // whatever they hold when Update is pressed is sent as it is.
        etName.setText(owner_name);

        etNumberVechile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Exactly "1" to "4" reveals that many rows, so "3" shows li1 to li3; any other
                // text, such as "", "0", "5" or "12", hides all four.
                String vechile = etNumberVechile.getText().toString();

                // The numbered branches only make rows visible; rows are hidden again through the
                // else branch, for example when the field is cleared before a new count is typed.
                if (vechile.equals("1")) {
                    li1.setVisibility(View.VISIBLE);
                } else if (vechile.equals("2")) {
                    li1.setVisibility(View.VISIBLE);
                    li2.setVisibility(View.VISIBLE);
                } else if (vechile.equals("3")) {
                    li1.setVisibility(View.VISIBLE);
                    li2.setVisibility(View.VISIBLE);
                    li3.setVisibility(View.VISIBLE);
                } else if (vechile.equals("4")) {
                    li1.setVisibility(View.VISIBLE);
                    li2.setVisibility(View.VISIBLE);
                    li3.setVisibility(View.VISIBLE);
                    li4.setVisibility(View.VISIBLE);
                } else {
                    li1.setVisibility(View.GONE);
                    li2.setVisibility(View.GONE);
                    li3.setVisibility(View.GONE);
                    li4.setVisibility(View.GONE);

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }

        });

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // All ten values are read, including vehicle fields in hidden rows, and passed in
                // the exact order that doInBackground unpacks from params[0] to params[9].
                String owner_name = etName.getText().toString();
                String ownerEmail = etEmail.getText().toString();
                String ownerPassword = etPassword.getText().toString();
                String vname = etVname.getText().toString();

                String noOFvehicle = etNumberVechile.getText().toString();
                String vechile1 = etVechile1.getText().toString();
                String vechile2 = etVechile2.getText().toString();
                String vechile3 = etVechile3.getText().toString();
                String vechile4 = etVechile4.getText().toString();

                // A new task is made for each click, because an AsyncTask instance can be executed
                // only once.
                new UpdateOwnerProfileTask(UpdateOwnerProfile.this).execute(f_id,owner_name,ownerEmail,ownerPassword,vname,noOFvehicle,vechile1,vechile2,vechile3,vechile4);
            }
        });


    }

    /**
     * An inner, non-static class, so the callback can call startActivity and refer to
     * UpdateOwnerProfile.this.
     */
    class UpdateOwnerProfileTask extends AsyncTask<String,Void,String>
    {
        ProgressDialog pd;
        Context mctx;
        String res;
        /**
         * The parameters are kept as fields so the Retrofit callback, which runs after
         * doInBackground has returned, can still read owner_name.
         */
        String owner_name,ownerEmail,ownerPassword,vname,f_id,noOFvehicle,vehicel1,vehicel2,vehicel3,vehicel4;

        public UpdateOwnerProfileTask(Context mctx)
        {
            this.mctx=mctx;
        }

        @Override
        protected void onPreExecute()
        {
            // The dialog is created here on the main thread and dismissed only in the Retrofit
            // callbacks, not in onPostExecute.
            pd = new ProgressDialog(mctx);
            pd.setMessage("Please Wait..");
            pd.show();
        }

        /**
         * Empty because doInBackground returns before the request finishes; the Callback handles
         * the result instead.
         */
        @Override
        protected void onPostExecute(String s)
        {

        }

        @Override
        protected String doInBackground(String... params)
        {
            f_id=params[0];
            owner_name=params[1];
            ownerEmail=params[2];
            ownerPassword=params[3];
            vname=params[4];
            noOFvehicle=params[5];
            vehicel1=params[6];
            vehicel2=params[7];
            vehicel3=params[8];
            vehicel4=params[9];

            System.out.println("" +
                    "f_id: "+f_id+
                    "owner_name"+owner_name+
                    "ownerEmail"+ownerEmail+
                    "vname"+vname);

            // Lenient mode lets Gson accept a reply that is not strictly well-formed JSON.
            Gson gson = new GsonBuilder()
                    .setLenient()
                    .create();

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Api.BASE_URL1)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();

            Api api = retrofit.create(Api.class);

            Call<Society_pojo> call = api.UpdateOwnerData(f_id,owner_name, ownerEmail, ownerPassword, vname,noOFvehicle,vehicel1,vehicel2,vehicel3,vehicel4);
            // enqueue runs the request asynchronously, and on Android Retrofit delivers onResponse
            // and onFailure on the main thread, which is why they can touch the dialog and show
            // toasts.
            call.enqueue(new Callback<Society_pojo>() {
                @Override
                public void onResponse(Call<Society_pojo> call, Response<Society_pojo> response)
                {
                    pd.dismiss();
                    Society_pojo ob=response.body();
                    // Status 500 and 404 are checked before the body; any other error status
                    // leaves the body null and falls through with only the dialog dismissed.
                    if (response.code()==500){
                        System.out.println("Internal server Error");
                        Toast.makeText(mctx, "Internal Server error, Please try After some time",Toast.LENGTH_LONG).show();
                    }else if (response.code()==404){
                        Toast.makeText(mctx,"404 Resource not found",Toast.LENGTH_LONG).show();
                    }else if (ob != null) {

                        res=ob.getResponse();
                        // Only this exact reply text counts as success; any other reply just
                        // closes the dialog.
                        if ("Updated Successfully".equals(res)){
                            SharedPreferences pref = mctx.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = pref.edit();
                            // Storing the new name keeps owner_name in "MyPref" in step with the
                            // server, so later reads of that key see the edited value.
                            editor.putString("owner_name", owner_name);
                            editor.commit();

                            Intent i = new Intent(mctx, OwnerHomePage.class);
                            startActivity(i);
                            Toast.makeText(UpdateOwnerProfile.this,"Data Update Sucessfully",Toast.LENGTH_SHORT).show();
                        }

                    }

                }

                @Override
                public void onFailure(Call<Society_pojo> call, Throwable t)
                {
                    pd.dismiss();
                    System.out.println("Error :"+t.getMessage());
                    Toast.makeText(mctx, "something went wrong!",Toast.LENGTH_SHORT).show();
                }
            });


            // Returns at once; the outcome arrives later through the callback.
            return null;
        }
    }

}
