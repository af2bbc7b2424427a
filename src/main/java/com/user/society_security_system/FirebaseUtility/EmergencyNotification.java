/*
 * Shows an emergency alert's owner name, block, flat and f_id, taken from the Notification_pojo
 * that NotificationHelper.displayEmergencyNotification puts in the "emergency" extra, and sends
 * them to the server when OK is tapped. The click handler reads the values back from the text
 * views, not from the pojo, and hands them to InsertEmergencyData. That task only builds the
 * Retrofit client and enqueues the call. The reply is handled in the call's callback, which shows
 * toasts and closes the activity once the server answers "Added Successfully".
 */
package com.user.society_security_system.FirebaseUtility;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.user.society_security_system.Interface.Api;
import com.user.society_security_system.R;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class EmergencyNotification extends AppCompatActivity {
    TextView tvOwnerName, tvFlatno, tvBlock,tvFid;
    Button btnok;
    String f_id;
    String owner_token;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergency_notification);
        getSupportActionBar().setTitle("Emergency Message");
        tvFid=findViewById(R.id.tvfid);
        tvOwnerName = (TextView) findViewById(R.id.tvOwnerName);
        tvFlatno = (TextView) findViewById(R.id.tvFlatno);
        tvBlock = (TextView) findViewById(R.id.tvBlockno);

        // The key must match the one NotificationHelper.displayEmergencyNotification uses, since
        // the four setText calls below read from this object.
        Notification_pojo object=(Notification_pojo) getIntent().getSerializableExtra("emergency");
        System.out.println("Owner name : "+object);
        tvOwnerName.setText(object.getOwner_name());
        tvBlock.setText(object.getBlock_no());
        tvFlatno.setText(object.getFlat_no());
        tvFid.setText(object.getF_id());

        btnok = (Button) findViewById(R.id.btnOk);
        btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = tvOwnerName.getText().toString();
                String flat_no = tvFlatno.getText().toString();
                String b_no = tvBlock.getText().toString();
                String f_id = tvFid.getText().toString();
                // The four strings become params[0] to params[3] in doInBackground, so their order
                // here must match the order read there and the order passed to
                // api.InsertEmergencyData.
                new InsertEmergencyData(EmergencyNotification.this).execute(name,flat_no,b_no,f_id);


            }

        });
    }
    /**
     * Posts the four emergency values to the server. The Context given to it is used for the
     * toasts in the callback, while getApplicationContext() and finish() there belong to the
     * enclosing activity because this is an inner class.
     */
    class InsertEmergencyData extends  AsyncTask<String,Void,String>
    {
        Context mctx;
        String name;
        String flat_no;
        String b_no;
        String f_id;


        String res;


        public  InsertEmergencyData(Context ctx)
        {
            this.mctx=ctx;
        }



        @Override
        protected String doInBackground(String... params) {
            name =params[0];
            flat_no = params[1];
            b_no = params[2];
            f_id = params[3];

            System.out.println("name : "+name+"flat_no:"+flat_no+"b_no"+b_no+" f_id : "+f_id);

            // A lenient Gson lets the converter accept malformed JSON that strict parsing would
            // reject.
            Gson gson = new GsonBuilder()
                    .setLenient()
                    .create();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Api.BASE_URL1)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();

            Api api = retrofit.create(Api.class);
            Call<Notification_pojo> call = api.InsertEmergencyData(name, flat_no, b_no, f_id);


            // enqueue returns at once and runs the call on Retrofit's own thread, so
            // doInBackground does not wait for the reply; the outcome is seen only in the callback
            // methods below.
            call.enqueue(new retrofit2.Callback<Notification_pojo>() {
                @Override
                public void onResponse(Call<Notification_pojo> call, Response<Notification_pojo> response) {
                    System.out.println("server response////////" + response.body());
                    Notification_pojo responses = response.body();


                    // error responses carry no body
                    if (responses != null) {
                        System.out.println("Response//" + responses.getResponse());


                        Toast.makeText(mctx, "" + responses.getResponse(), Toast.LENGTH_LONG).show();
                    }

                    // Only 500 and 404 get their own message. Any other error reply, which has no
                    // body, is handled as a failure; every other status reads the response text.
                    if (response.code() == 500) {
                        System.out.println("Internal server Error");
                        Toast.makeText(mctx,
                                "Internal Server error, Please try After some time"
                                , Toast.LENGTH_LONG).show();

                    } else if (response.code() == 404) {
                        Toast.makeText(mctx, "404 Resource not found", Toast.LENGTH_LONG).show();
                    } else if (responses == null) {
                        // Routing a reply with no body to onFailure gives it the same generic
                        // toast as a network error; the throwable's message carries the status,
                        // e.g. "HTTP 401".
                        onFailure(call, new Throwable("HTTP " + response.code()));
                    } else {
                        res = responses.getResponse();
                        // On success a toast of the raw text has already been shown above, then
                        // this one appears and the activity closes. Any text other than these two
                        // strings gets only the raw-text toast.
                        if (res.equals("Added Successfully")) {
                            Toast.makeText(getApplicationContext(), "Record Added Successfully", Toast.LENGTH_SHORT).show();
                            finish();
                        } else if (res.equals("Not Added")) {
                            Toast.makeText(getApplicationContext(), "Record Not Added Successfully", Toast.LENGTH_SHORT).show();
                        }

                    }
                }


                @Override
                public void onFailure(Call<Notification_pojo> call, Throwable t) {
                    System.out.println("Error :" + t.getMessage());
                    Toast.makeText(mctx, "something went wrong!", Toast.LENGTH_SHORT).show();
                }


            });
            // Null is returned because the outcome arrives through the callback, and the task
            // overrides no onPostExecute.
            return null;
            }
        }
    }
