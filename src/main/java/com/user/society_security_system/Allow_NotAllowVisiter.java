/*
 * Shows a visitor's details to a flat owner and sends the owner's allow or deny decision back to
 * the server. onCreate fills the screen from an OwnerNotification_pojo passed in the starting
 * intent and keeps its society token and v_id in fields. Each button starts a SendPermissonTask
 * with a fixed status string, and the task sends it through Retrofit. The server's reply is shown
 * as a toast, and the exact reply "Sent successfully" closes this screen and opens OwnerHomePage.
 */
package com.user.society_security_system;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.user.society_security_system.FirebaseUtility.OwnerNotification_pojo;
import com.user.society_security_system.Interface.Api;
import com.user.society_security_system.Recycler_pojo_class.FlatOwner_pojo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Allow_NotAllowVisiter extends AppCompatActivity {
    TextView txt_ownerVisiterName,txt_mobile,txt_purpose;
    Button btn_allow , btn_not_allow;
    ImageView img_owner_visitor_pic;
    /**
     * v_id and guard_token are filled once in onCreate and read later by both click listeners, so
     * they must be set before any button can be tapped.
     */
    String v_id;
    String guard_token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allow__not_allow_visiter);
        getSupportActionBar().setTitle(R.string.visitorpermission);
        txt_ownerVisiterName = (TextView) findViewById(R.id.txt_ownerVisiterName);
        txt_mobile = (TextView) findViewById(R.id.txt_mobile);
        txt_purpose = (TextView) findViewById(R.id.txt_purpose);
        btn_not_allow = (Button) findViewById(R.id.btn_not_allow);
        btn_allow = (Button) findViewById(R.id.btn_allow);
        img_owner_visitor_pic = (ImageView) findViewById(R.id.img_owner_visitor_pic);
        // Expects a Serializable under the key "owner_notification_obj"; every field shown below
        // is read from it with no null check.
        OwnerNotification_pojo owner = (OwnerNotification_pojo) getIntent().getSerializableExtra("owner_notification_obj");
        txt_ownerVisiterName.setText(owner.getName());
        txt_mobile.setText(owner.getMobile());
        txt_purpose.setText(owner.getPurpose());
        Glide.with(this).load(owner.getBitmapImage()).placeholder(R.drawable.defult_image).into(img_owner_visitor_pic);
        // The notification's society token is kept as guard_token and later sent with the decision
        // as the second request parameter.
        guard_token=owner.getSociety_token();
        v_id = owner.getV_id();

        System.out.println("Guard token : "+guard_token);

        btn_allow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The argument order matters: doInBackground reads status, token, visitor name and
                // v_id by index 0 to 3.
                new SendPermissonTask(Allow_NotAllowVisiter.this).execute("Allow",guard_token,txt_ownerVisiterName.getText().toString(),v_id);
            }
        });

        btn_not_allow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same request as the allow button; only the status string "Not Allow" differs.
                new SendPermissonTask(Allow_NotAllowVisiter.this).execute("Not Allow",guard_token,txt_ownerVisiterName.getText().toString(),v_id);
            }
        });
    }

    /**
     * Sends one allow or deny decision and reacts to the server's reply; mctx is the activity,
     * used for the dialog, the toasts and the next intent.
     */
    class SendPermissonTask extends AsyncTask<String,Void,String> {
        Context mctx;
        String status,society_token,visitor_name,res,v_id;
        ProgressDialog pd;
        public SendPermissonTask(Context mctx){
            this.mctx= mctx;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the dialog is visible while the
            // request is queued.
            pd = new ProgressDialog(mctx);
            pd.setMessage("Please wait...");
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            status = params[0];
            society_token = params[1];
            visitor_name = params[2];
            v_id = params[3];
            System.out.println("status : "+status+" society_token : "+society_token+visitor_name+v_id);
            Gson gson = new GsonBuilder()
                    .setLenient()
                    .create();

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Api.BASE_URL1)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
            Api api = retrofit.create(Api.class);
            // enqueue returns at once, so doInBackground returns null before any reply arrives;
            // the callbacks run later on the main thread and dismiss the dialog themselves.
            api.sendPermission(status,society_token,visitor_name,v_id).enqueue(new Callback<FlatOwner_pojo>() {
                @Override
                public void onResponse(Call<FlatOwner_pojo> call, Response<FlatOwner_pojo> response) {
                    System.out.println("server response////////" + response.body());
                    FlatOwner_pojo owner = response.body();
                    // error responses carry no body
                    if(owner!=null){
                        System.out.println("Response//" + owner.getResponse());
                        Toast.makeText(mctx,owner.getResponse()+"", Toast.LENGTH_LONG).show();
                    }
                    // Retrofit gives a null body for non-2xx codes, so the toast above only fires
                    // on success, and a 500 or 404 falls through to these error toasts.
                    if(response.code()==500){
                        System.out.println("Internal server Error");
                        Toast.makeText(mctx,"Internal Server error, Please try After some time",Toast.LENGTH_LONG).show();
                    }else if(response.code()==404){
                        Toast.makeText(mctx,"404 Resource not found",Toast.LENGTH_LONG).show();
                    }else if(owner!=null){
                        res=owner.getResponse();
                        // Only this exact reply string moves the owner on; any other reply leaves
                        // the screen open after its toast.
                        if(res.equals("Sent successfully")){
                            Intent i = new Intent(mctx,OwnerHomePage.class);
                            Allow_NotAllowVisiter.this.finish();
                            startActivity(i);
                        }
                    }
                    // Reached on every onResponse path, so the dialog closes whatever the status
                    // code.
                    pd.dismiss();
                }

                @Override
                public void onFailure(Call<FlatOwner_pojo> call, Throwable t) {
                    System.out.println("Error :" + t.getMessage());
                    Toast.makeText(mctx, "something went wrong", Toast.LENGTH_SHORT).show();
                    pd.dismiss();
                }
            });
            return null;
        }

        /**
         * Left empty because the result is delivered by the Retrofit callback, not by the task's
         * return value.
         */
        @Override
        protected void onPostExecute(String s) {
        }
    }
}
