/*
 * Registers a visitor at a flat: it shows the owner, block and flat passed in the intent, lets the
 * guard photograph the visitor, checks the typed details and posts everything to the server.
 * Tapping the photo area either asks for camera permission, whose answer comes back through
 * onRequestPermissionsResult, or opens the camera directly. The capture returns through
 * onActivityResult, which hands the thumbnail to imagequality for scaling and display. On submit,
 * imageToString reads the shown picture back out of the ImageView as Base64, and
 * InsertVisitorDetails sends it with nine positional strings. The activity closes only when the
 * server replies "Added successfully".
 */
package com.user.society_security_system;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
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

public class Visiter_entry_details extends AppCompatActivity {
    EditText ed_society_visitor_name, ed_visiting_purpose, ed_visitor_mob;
    TextView txt_owner_name, txt_block_no, txt_flat_no;
    ImageView img_society_visitor_pic;
    Button btn_inform_owner;
    RelativeLayout relative_img_visitor;
    Visitor_Detail_pojo visitorclass;
    /**
     * Request code for the camera permission dialog, matched again in onRequestPermissionsResult.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS_CAMERA = 100;
    /**
     * bitmap holds the camera thumbnail set in onActivityResult; resizedBitmap holds the copy
     * scaled by imagequality.
     */
    Bitmap bitmap, resizedBitmap;
ByteArrayOutputStream outputStream;
Matrix matrix;
    float scaleWidth,scaleHeight;
    /**
     * Target size in pixels that imagequality scales each capture to, whatever the source size.
     */
    int newWidth = 413;
    int newHeight = 531;
    /**
     * Guard's login mobile read from shared preferences in onCreate and sent as the first request
     * argument.
     */
    String reg_mob;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visiter_entry_details);
        getSupportActionBar().setTitle(R.string.VisitorEntry);
        ed_society_visitor_name = (EditText)findViewById(R.id.ed_society_visitor_name);
        ed_visiting_purpose = (EditText)findViewById(R.id.ed_visiting_purpose);
        ed_visitor_mob = (EditText)findViewById(R.id.ed_visitor_mob);
        txt_owner_name = (TextView)findViewById(R.id.txt_owner_name);
        txt_block_no = (TextView)findViewById(R.id.txt_block_no);
        txt_flat_no = (TextView)findViewById(R.id.txt_flat_no);
        relative_img_visitor = (RelativeLayout) findViewById(R.id.relative_img_visitor);
        img_society_visitor_pic = (ImageView)findViewById(R.id.img_society_visitor_pic);
        btn_inform_owner = (Button)findViewById(R.id.btn_inform_owner);

        getIntent().getStringExtra("visitor_name");
        getIntent().getStringExtra("visitor_mobile");

         SharedPreferences sharedPreferences = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        sharedPreferences.edit();
        // Falls back to "not_shown" when no login mobile has been stored under this key.
        reg_mob = sharedPreferences.getString("security_Login_mobile","not_shown");




        // Each extra falls back to "defaultKey" when the caller did not supply that key, and that
        // text is then displayed and sent.
        String owener_name = getIntent().getExtras().getString("owner_name", "defaultKey");
        final String block_no = getIntent().getExtras().getString("block_no", "defaultKey");
        final String flat_no = getIntent().getExtras().getString("flat_no", "defaultKey");
         final String gate_no = getIntent().getExtras().getString("gate_no", "defaultKey");
        final String owner_mobile = getIntent().getExtras().getString("owner_mobile", "defaultKey");

        txt_owner_name.setText(owener_name);
        txt_block_no.setText(block_no);
        txt_flat_no.setText(flat_no);


        // The whole image container is the tap target, not only the ImageView inside it.
        relative_img_visitor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 // On first use or after a denial this asks the system; the camera opens only
                 // after the grant arrives in onRequestPermissionsResult.
                 if(ContextCompat.checkSelfPermission(Visiter_entry_details.this,
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                {
                    ActivityCompat.requestPermissions(Visiter_entry_details.this,
                            new String[]{Manifest.permission.CAMERA},
                            REQUEST_CODE_ASK_PERMISSIONS_CAMERA);
                } else {
                    cameraIntent();
                }
            }
        });

        btn_inform_owner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String visitor_name = ed_society_visitor_name.getText().toString();
                final String visitor_purpose = ed_visiting_purpose.getText().toString();
                final String visitor_mobile = ed_visitor_mob.getText().toString();

                // Checks run in field order and stop at the first empty one, which gets the error
                // and focus; no request is sent until all three are filled.
                if(visitor_name.isEmpty()){
                    ed_society_visitor_name.setError("Enter Visitor name");
                    ed_society_visitor_name.requestFocus();
                }
                else if(visitor_purpose.isEmpty()){
                    ed_visiting_purpose.setError("Enter Purpose");
                    ed_visiting_purpose.requestFocus();
                }
                else if(visitor_mobile.isEmpty()){
                    ed_visitor_mob.setError("Enter mobile");
                    ed_visitor_mob.requestFocus();
                }
                else {
                    // The picture is taken from whatever the ImageView currently shows, so the
                    // visitor photo must be captured before submitting.
                    final String base64Image =    imageToString();
                    // The order of these nine arguments must match the strings[0] to strings[8]
                    // reads in doInBackground, or fields reach the server swapped.
                    new InsertVisitorDetails(Visiter_entry_details.this).execute(reg_mob,owner_mobile,gate_no,block_no,flat_no,base64Image,visitor_name,visitor_purpose,visitor_mobile);
                }
            }
        });

    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE_ASK_PERMISSIONS_CAMERA) {
            System.out.println("Inside REQUEST_CODE_ASK_PERMISSIONS_CAMERA");
            // an interrupted request delivers empty results
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                cameraIntent();
            } else {
                //not granted
                Toast.makeText(Visiter_entry_details.this,
                        "Required permission is disable.",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }


    private void cameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // When no app can handle image capture, nothing happens and no message is shown.
        if (intent.resolveActivity(getPackageManager()) != null) {
            // Request code 1 is the value onActivityResult checks to recognise this capture.
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("request code :"+requestCode +" resultCode:" +resultCode+" data:"+data);
        try {
            // A cancelled capture arrives with a result other than RESULT_OK, so it falls to the
            // "haven't picked Image" toast below.
            if (requestCode == 1 && resultCode == RESULT_OK &&  data != null )
            {
                System.out.println("inside the camera if condition");
                // Without an output file in the intent, the camera app returns only a small
                // thumbnail under the "data" extra.
                bitmap = (Bitmap) data.getExtras().get("data");

                imagequality(bitmap);
            }
            else
            {
                Toast.makeText(Visiter_entry_details.this, "You haven't picked Image",
                        Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // Any exception while reading or scaling the thumbnail is reported as a toast instead
            // of closing the activity.
            Toast.makeText(Visiter_entry_details.this, "Something went wrong:"+e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
    public void imagequality(Bitmap  bitmap)
    {
        int  width =bitmap.getWidth();
        int  height =bitmap.getHeight();
        System.out.println("image width:"+width+" image Height :"+height);
        matrix = new Matrix();
        // Scale factors are independent, so the aspect ratio is not kept; for example a 160×120
        // thumbnail gives 413/160 = 2.58 and 531/120 = 4.425.
        scaleWidth = (float) newWidth / width;
        scaleHeight = (float) newHeight / height;
        matrix.postScale(scaleWidth, scaleHeight);
        matrix.postRotate(0);
        // Filtering is on (last argument true), which smooths the enlarged pixels.
        resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        outputStream = new ByteArrayOutputStream();
        // Quality 100 is the highest JPEG setting; the scaled bytes stay in outputStream.
        resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        // Glide is given the field this.bitmap, the unscaled capture set in onActivityResult, and
        // the placeholder shows until it loads.
        Glide.with(Visiter_entry_details.this)
                .load(this.bitmap) // image url
                .placeholder(R.drawable.defult_image)
                .into(img_society_visitor_pic);
    }

   private String imageToString() {
      // This cast needs the ImageView's drawable to be a BitmapDrawable.
      Bitmap bitmap = ((BitmapDrawable) img_society_visitor_pic.getDrawable()).getBitmap();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // When no bitmap is present nothing is written, so the stream stays empty.
        if (bitmap != null) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        }
        byte[] imageBytes = stream.toByteArray();
        System.out.println("base64" + Base64.encodeToString(imageBytes, Base64.DEFAULT));
        return Base64.encodeToString(imageBytes, Base64.DEFAULT);
    }
    /**
     * Runs the insert request; doInBackground only queues the Retrofit call, so the outcome is
     * handled in its callbacks rather than in onPostExecute.
     */
    class InsertVisitorDetails extends AsyncTask<String, Void, String> {
        ProgressDialog pd;
        /**
         * Context used for the progress dialog and every toast.
         */
        Context mctx;
        String res,reg_mob,owner_mobile,gate_no,block_no,flat_no,visitor_picture,visitor_name,purpose,visitor_mobile;

        public InsertVisitorDetails(Context mctx) {
            this.mctx = mctx;
        }
        @Override
        protected String doInBackground(String... strings) {
            reg_mob = strings[0];
            owner_mobile = strings[1];
            gate_no= strings[2];
            block_no= strings[3];
            flat_no= strings[4];
            visitor_picture= strings[5];
            visitor_name= strings[6];
            purpose= strings[7];
            visitor_mobile= strings[8];

            System.out.println("Guard reg mob : " + reg_mob + " owner mobile : " + owner_mobile + "Gate no : " + gate_no + "Block no : " + block_no + "Flat no : " + flat_no + "Visitor pic : " + visitor_picture + "visitor name : " + visitor_name + "purpose : " + purpose + "visitor mob : " + visitor_mobile);

            Gson gson = new GsonBuilder()
                    .setLenient()
                    .create();

            // A Retrofit client with lenient Gson parsing is built for each task run.
            final Api api = new Retrofit.Builder()
                    .baseUrl(Api.BASE_URL1)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()
                    .create(Api.class);

            final Call<FlatOwner_pojo> flatOwner_pojoCall = api.insertVisitor(reg_mob,owner_mobile,gate_no,block_no,flat_no,visitor_picture,visitor_name,purpose,visitor_mobile);
            // enqueue returns at once and Retrofit delivers the callbacks on the main thread,
            // which is why they can show toasts and close the activity.
            flatOwner_pojoCall.enqueue(new Callback<FlatOwner_pojo>() {
                @Override
                public void onResponse(Call<FlatOwner_pojo> call, Response<FlatOwner_pojo> response) {
                    System.out.println("server response////////" + response.body());
                    FlatOwner_pojo vcPojo = response.body();
                    // error responses carry no body
                    String serverResponse = vcPojo != null ? vcPojo.getResponse() : null;
                    System.out.println("Response//" + serverResponse);

                    // This toast appears on every response; when the body is missing, "" + null
                    // displays the text "null".
                    Toast.makeText(mctx, "" + serverResponse, Toast.LENGTH_LONG).show();
                    // Only 500 and 404 get their own messages; any other status code, error or
                    // not, goes to the else branch and is judged by the response text.
                    if (response.code() == 500) {
                        System.out.println("Internal server Error");
                        Toast.makeText(mctx, "Internal Server error, Please try After some time", Toast.LENGTH_LONG).show();
                    } else if (response.code() == 404) {
                        Toast.makeText(mctx, "404 Resource not found", Toast.LENGTH_LONG).show();
                    } else {

                        res = serverResponse;
                        // Only this exact string closes the screen; any other reply leaves the
                        // form filled so the guard can retry.
                        if ("Added successfully".equals(res)) {
                            Visiter_entry_details.this.finish();
                        }
                    }
                    // The dialog opened in onPreExecute is dismissed on every response path here
                    // and in onFailure.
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
            // onPreExecute runs on the UI thread before doInBackground, so the dialog is up before
            // the request is queued.
            pd = new ProgressDialog(mctx);
            pd.setMessage("Please wait...");
            pd.show();
        }

        @Override
        protected void onPostExecute(String s) {

        }
    }
}
