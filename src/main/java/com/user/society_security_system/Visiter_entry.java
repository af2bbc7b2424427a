/*
 * Shows a visitor entry form filled from the launching intent with the owner, block and flat
 * labels, the visitor's name and mobile, and a photo decoded from a byte array, then sends the
 * entry to the server. onCreate reads the guard mobile from the "MyPref" preferences under
 * "security_Login_mobile". The button handler checks the name, purpose and mobile in that order
 * before starting InsertVisitor with eight strings. InsertVisitor queues one Retrofit call, and
 * its callback closes the screen when the server answers "Added successfully", with the progress
 * dialog dismissed in the callbacks.
 */
package com.user.society_security_system;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.user.society_security_system.Interface.Api;
import com.user.society_security_system.Recycler_pojo_class.FlatOwner_pojo;
import com.user.society_security_system.Recycler_pojo_class.Visitor_Detail_pojo;

import java.io.ByteArrayOutputStream;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Visiter_entry extends AppCompatActivity {

    int newWidth = 413;
    int newHeight = 531;
    float scaleWidth;
    float scaleHeight;
    Bitmap bitmap;
    Bitmap resizedBitmap;
    Matrix matrix;
    Visitor_Detail_pojo visitorclass;
    TextView txt_owner_name, txt_block_no, txt_flat_no;
    EditText ed_society_visitor_name, ed_visiting_purpose, ed_visitor_mob;
    ByteArrayOutputStream outputStream;
    RelativeLayout relative_img_visitor;
    ImageView img_society_visitor_pic;
    Button btn_inform_owner;
    /**
     * Guard mobile, sent as the first field of every visitor entry.
     */
    String reg_mob;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visiter_entry);
        getSupportActionBar().setTitle(R.string.visitorentry);


        ed_society_visitor_name = findViewById(R.id.ed_society_visitor_name);
        ed_visiting_purpose = findViewById(R.id.ed_visiting_purpose);
        ed_visitor_mob = findViewById(R.id.ed_visitor_mob);
        txt_owner_name = findViewById(R.id.txt_owner_name);
        txt_block_no = findViewById(R.id.txt_block_no);
        txt_flat_no = findViewById(R.id.txt_flat_no);
        relative_img_visitor = findViewById(R.id.relative_img_visitor);
        img_society_visitor_pic = findViewById(R.id.img_society_visitor_pic);
        btn_inform_owner = findViewById(R.id.btn_inform_owner);

        String visitor_name = getIntent().getStringExtra("visitor_name");
        String visitor_mob = getIntent().getStringExtra("visitor_mobile");

        // The launching intent must carry an "image" byte array, which is decoded over its full
        // length.
        byte[] byteArray = getIntent().getExtras().getByteArray("image");
        Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
        img_society_visitor_pic.setImageBitmap(bitmap);

        SharedPreferences sharedpreferences = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        sharedpreferences.edit();
        // Falls back to "not_shown" if the guard mobile was never saved, and that value is then
        // sent as the entry's first field.
        reg_mob = sharedpreferences.getString("security_Login_mobile", "not_shown");

        // A missing extra shows or forwards "defaultKey"; gate and owner mobile are never
        // displayed, only passed on to the insert call.
        String fetch_owner_name = getIntent().getExtras().getString("owner_name", "defaultKey");
        String fetch_block = getIntent().getExtras().getString("block_no", "defaultKey");
        String fetch_flat = getIntent().getExtras().getString("flat_no", "defaultKey");
        String fetch_gate_no = getIntent().getExtras().getString("gate_no", "defaultKey");
        String fetch_owner_mobile = getIntent().getExtras().getString("owner_mobile", "defaultKey");

        txt_owner_name.setText(fetch_owner_name);
        txt_block_no.setText(fetch_block);
        txt_flat_no.setText(fetch_flat);
        ed_society_visitor_name.setText(visitor_name);
        ed_visitor_mob.setText(visitor_mob);

        btn_inform_owner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String visitor_name = ed_society_visitor_name.getText().toString();
                String purpose = ed_visiting_purpose.getText().toString();
                String mobile = ed_visitor_mob.getText().toString();

                // Only the first empty field gets an error and focus on each press; text made only
                // of spaces passes because isEmpty checks length alone.
                if (visitor_name.isEmpty()) {

                    ed_society_visitor_name.setError("Enter Visitor name");
                    ed_society_visitor_name.requestFocus();

                } else if (purpose.isEmpty()) {

                    ed_visiting_purpose.setError("Enter Purpose");
                    ed_visiting_purpose.requestFocus();

                } else if (mobile.isEmpty()) {

                    ed_visitor_mob.setError("Enter mobile");
                    ed_visitor_mob.requestFocus();

                } else {
                    // Argument order must match the indexes read in doInBackground, from guard
                    // mobile at 0 to visitor mobile at 7.
                    new InsertVisitor(Visiter_entry.this).execute(reg_mob, fetch_owner_mobile, fetch_gate_no, fetch_block, fetch_flat, visitor_name, purpose, mobile);
                }

            }
        });


    }

    /**
     * Holds the eight entry fields, shows a progress dialog and posts them in one call.
     */
    private class InsertVisitor extends AsyncTask<String, Void, String> {

        Context mctx;
        ProgressDialog pd;
        String reg_mob;
        String owner_mobile;
        String gate_no;
        String block_no;
        String flat_no;
        String visitor_name;
        String purpose;
        String visitor_mobile;
        String res;


        public InsertVisitor(Context mctx) {
            this.mctx = mctx;
        }

        @Override
        protected String doInBackground(String... strings) {
            // Indexes mirror the execute call: 0 guard mobile, 1 owner mobile, 2 gate, 3 block, 4
            // flat, 5 visitor name, 6 purpose, 7 visitor mobile.
            reg_mob = strings[0];
            owner_mobile = strings[1];
            gate_no = strings[2];
            block_no = strings[3];
            flat_no = strings[4];
            visitor_name = strings[5];
            purpose = strings[6];
            visitor_mobile = strings[7];

            System.out.println("Guard reg mob : " + reg_mob + " owner mobile : " + owner_mobile + "Gate no : " + gate_no + "Block no : " + block_no + "Flat no : " + flat_no + "visitor name : " + visitor_name + "purpose : " + purpose + "visitor mob : " + visitor_mobile);

            Gson gson = new GsonBuilder().setLenient().create();
            Retrofit retrofit = new Retrofit.Builder().baseUrl(Api.BASE_URL1).addConverterFactory(GsonConverterFactory.create(gson)).build();
            Api api = retrofit.create(Api.class);
            // The fields go to insertVisitorDetail in the same order they were unpacked.
            Call<FlatOwner_pojo> call = api.insertVisitorDetail(reg_mob, owner_mobile, gate_no, block_no, flat_no, visitor_name, purpose, visitor_mobile);

            call.enqueue(new Callback<FlatOwner_pojo>() {
                @Override
                public void onResponse(Call<FlatOwner_pojo> call, Response<FlatOwner_pojo> response) {
                    // 500 and 404 replies only show a toast and then fall through to the dialog
                    // dismissal at the end of onResponse.
                    if (response.code() == 500) {
                        System.out.println("Internal server Error");
                        Toast.makeText(mctx, "Internal Server error, Please try After some time", Toast.LENGTH_LONG).show();

                    } else if (response.code() == 404) {
                        Toast.makeText(mctx, "404 Resource not found", Toast.LENGTH_LONG).show();
                    } else if (response.body() == null) {
                        // A reply with no body is handled like a network failure, with the generic
                        // error toast.
                        onFailure(call, new Throwable("HTTP " + response.code()));
                    } else {

                        System.out.println("server response////////" + response.body().toString());
                        FlatOwner_pojo flatOwner_pojo = response.body();

                        System.out.println("Response//" + flatOwner_pojo.getResponse());
                        // The server's status text is always shown, whether or not the entry was
                        // added.
                        Toast.makeText(mctx, "" + flatOwner_pojo.getResponse(), Toast.LENGTH_LONG).show();

                        res = flatOwner_pojo.getResponse();

                        // Only this exact status closes the screen; any other status leaves the
                        // filled form open for another try.
                        if (res.equals("Added successfully")) {

                            finish();

                        }
                    }
                    // Reached after every branch of onResponse, so the dialog closes on each
                    // reply.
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

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(mctx);
            pd.setMessage("Please wait...");
            pd.show();
        }

        @Override
        protected void onPostExecute(String result) {

        }
    }
}
