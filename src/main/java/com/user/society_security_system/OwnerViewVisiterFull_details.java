/*
 * Shows one visitor's full record to a flat owner. onCreate binds the views and copies the visitor
 * id, name, in and out times, picture address and owner permission from the launching Intent's
 * extras. It then starts FetchVisitorDeatilsTask with the id alone. The task shows a progress
 * dialog and enqueues a Retrofit details request. When the reply says "Data Found", the callback
 * fills the screen: name, dates, permission and picture come from the extras, while purpose, gate
 * number and guard name come from the reply. dispatchTouchEvent passes every touch through
 * ImageZoomHelper first so the photo can be pinch-zoomed.
 */
package com.user.society_security_system;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.user.society_security_system.Interface.Api;
import com.user.society_security_system.Recycler_pojo_class.Visitor_pojo;
import com.ralnebex.imagezoom.ImageZoomHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class OwnerViewVisiterFull_details extends AppCompatActivity {

    /**
     * Filled from the Intent extras in onCreate before the task starts; the details callback reads
     * them later when it fills the views.
     */
    String        v_id;
    String        visiter_name;
    String        date;
    String        outtime;
    String        pic;
    String        permission;
    TextView      txt_visitor_name;
    TextView      txt_visitor_mob;
    TextView      txt_visiting_date_time;
    TextView      txt_visiting_purpose;
    TextView      txt_visiting_permission;
    TextView      txt_guard_name;
    TextView      txt_gateNo;
    TextView      tvOutTime;
    PhotoView     visiter_pic;
    /**
     * Created in onCreate and dereferenced on every touch by dispatchTouchEvent.
     */
    ImageZoomHelper imageZoomHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_owner_view_visiter_full_details);
        getSupportActionBar().setTitle(R.string.visitordetail);

        visiter_pic=findViewById(R.id.visiter_pic);
        txt_visitor_name=findViewById(R.id.txt_visitor_name);
        txt_visitor_mob=findViewById(R.id.txt_visitor_mob);
        txt_visiting_date_time=findViewById(R.id.txt_visiting_date_time);
        txt_visiting_purpose=findViewById(R.id.txt_visiting_purpose);
        txt_visiting_permission=findViewById(R.id.txt_visiting_permission);
        txt_gateNo=findViewById(R.id.txt_gateNo);
        txt_guard_name=findViewById(R.id.txt_guard_name);
        tvOutTime=findViewById(R.id.txt_visiting_date_outtime);

        // Must exist before the first touch arrives, because dispatchTouchEvent calls it without a
        // null check.
        imageZoomHelper = new ImageZoomHelper(this);
//set the view that should support zoom
        ImageZoomHelper.setViewZoomable(visiter_pic);

        // Each extra falls back to a placeholder string when its key is absent, and that
        // placeholder is then shown on screen as if it were data.
        v_id=getIntent().getExtras().getString("v_id","defaultKey");
        visiter_name=getIntent().getExtras().getString("visiter_name","defaultKey");
        date=getIntent().getExtras().getString("date","defaultKey");
        // The out time arrives under the key "outdate".
        outtime=getIntent().getExtras().getString("outdate","defaultKey");
        pic=getIntent().getExtras().getString("pic","defaultKey");
        // Falls back to "Empty" rather than "defaultKey". "Empty" is not "Not Allow", so it is
        // shown in the default colour.
        permission=getIntent().getExtras().getString("owner_permission","Empty");

        // Only the id is sent to the server; the rest of the screen comes from the fields set
        // above.
        new FetchVisitorDeatilsTask(this).execute(v_id);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The zoom helper sees each event first. If it consumes the event, normal dispatch is
        // skipped, so a pinch on the photo does not also reach other views.
        return imageZoomHelper.onDispatchTouchEvent(ev) || super.dispatchTouchEvent(ev);
    }





    /**
     * Wraps an asynchronous Retrofit call. doInBackground only enqueues the request, and the work
     * finishes in the Retrofit callback, not in onPostExecute.
     */
    class FetchVisitorDeatilsTask extends AsyncTask<String,Void,String>
    {
        ProgressDialog pd;
        Context mctx;
        /**
         * Shadows the activity's v_id and is set from the execute argument.
         */
        String        v_id;
        String        res;

        public FetchVisitorDeatilsTask(Context mctx) {
            this.mctx = mctx;
        }

        @Override
        protected void onPreExecute() {
            // Uses the activity context passed to the constructor. Each callback path dismisses
            // this dialog.
            pd=new ProgressDialog(mctx);
            pd.setMessage("Please Wait..");
            pd.show();
        }

        @Override
        protected String doInBackground(String... strings) {

            v_id=strings[0];
            System.out.println("V_id : "+v_id);
            // setLenient lets Gson parse a reply that is not strict JSON instead of failing it.
            Gson gson = new GsonBuilder().setLenient().create();
            Retrofit retrofit = new Retrofit.Builder().baseUrl(Api.BASE_URL1).addConverterFactory(GsonConverterFactory.create(gson)).build();
            Api api = retrofit.create(Api.class);
            Call<Visitor_pojo> call = api.fetchVisiterDetails(v_id);
            // enqueue returns at once, so doInBackground returns null before the reply exists. The
            // views are updated only inside this callback.
            call.enqueue(new Callback<Visitor_pojo>() {
                @Override
                public void onResponse(Call<Visitor_pojo> call, Response<Visitor_pojo> response) {
                    // Dismissed before any branch, so the dialog closes for every status code,
                    // including the error branches below.
                    pd.dismiss();
                    Visitor_pojo  visitor_pojo=response.body();
                    // 500 and 404 get their own messages, and a reply without a body goes to
                    // onFailure. Every other reply goes to the branch that reads the body.
                    if (response.code() == 500) {
                        System.out.println("Internal server Error");
                        Toast.makeText(mctx, "Internal Server error, Please try After some time", Toast.LENGTH_LONG).show();
                    }else if(response.code() == 404){
                        Toast.makeText(mctx, "404 Resource not found", Toast.LENGTH_LONG).show();
                    }else if(visitor_pojo == null){
                        onFailure(call, new Throwable("HTTP " + response.code()));
                    }else {
                        res=visitor_pojo.getResponse();

                        // Any other response text leaves the fields empty and shows no message.
                        if (res.equals("Data Found")){
                                    // Loads the picture address taken from the extras, not from
                                    // the reply. The placeholder drawable is shown until the image
                                    // arrives.
                                    Glide.with(OwnerViewVisiterFull_details.this)
                                            .load(pic)
                                            .placeholder(R.drawable.visitor_pic_icon)
                                            .into(visiter_pic);


                                    txt_visitor_name.setText("Visitor Name : " + visiter_name);
                                    txt_visiting_date_time.setText("In Date : " + date);
                                    txt_visiting_purpose.setText("Visiting purpose : " + visitor_pojo.getPurpose());
                                    txt_gateNo.setText("Entry Gate No : " + visitor_pojo.getGateNo());
                                    txt_guard_name.setText("Patrolling Guard Name : " + visitor_pojo.getGuard_name());
                                    tvOutTime.setText("Out Time :"+outtime);

                                    // Only the exact text "Not Allow" turns the label red. Both
                                    // branches write the same text.
                                    if (permission.equals("Not Allow")) {
                                        txt_visiting_permission.setTextColor(Color.parseColor("#CE0303"));
                                        txt_visiting_permission.setText("Owner permission : " + permission);
                                    }else {
                                        txt_visiting_permission.setText("Owner permission : " + permission);
                                    }
                        }
                    }
                }

                @Override
                public void onFailure(Call<Visitor_pojo> call, Throwable t) {
                    // Reached on a network failure, or from onResponse when a reply that is not
                    // 500 or 404 has no body.
                    pd.dismiss();
                    System.out.println("Error :" + t.getMessage());
                    Toast.makeText(mctx, "something went wrong!", Toast.LENGTH_SHORT).show();
                }
            });

            return null;
        }

        /**
         * Left empty because the result is delivered through the Retrofit callback.
         */
        @Override
        protected void onPostExecute(String s) {
        }
    }
}
