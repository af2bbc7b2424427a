/*
 * Lets the user attach a fresh camera photo to a permanent visitor and send it to the server.
 * onCreate reads the visitor's name, code, occupation and image URL from the launching intent, and
 * the mobile number stored under security_Login_mobile. Tapping the photo area opens the camera,
 * and onActivityResult scales the returned thumbnail and shows it. The button encodes whatever
 * bitmap the image view holds as Base64 and passes it with the mobile and visitor code to
 * InsertPermantVisitorWithImage. Only a reply of "Updated successfully" opens Permant_VisitorList
 * and closes this screen.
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
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.user.society_security_system.Interface.Api;
import com.user.society_security_system.Recycler_pojo_class.Permant_Visitor_Pojo;

import java.io.ByteArrayOutputStream;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class InsertPermantVisitor extends AppCompatActivity {
    TextView tvName,tvCode,tvOccupation;
    ImageView img_society_visitor_pic;
    Button btn_inform_owner;
    RelativeLayout relative_img_visitor;

    Bitmap bitmap;
    ByteArrayOutputStream outputStream;
    Permant_Visitor_Pojo permant_visitor_pojo;

    String VisitorName,VisitorCode,VisitorOccupation,VisitorImage;
    String reg_mob;

    // image compressiong
    Bitmap resizedBitmap;
    Matrix matrix;
    /**
     * Target size in pixels for a captured photo; imagequality scales each axis on its own to
     * reach it, so the aspect ratio is not kept.
     */
    int newWidth = 413, newHeight = 531;
    float scaleWidth;
    float scaleHeight;

    /**
     * Tags the camera permission request; the capture itself uses request code 1, which
     * onActivityResult checks.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS_CAMERA = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insert_permant_visitor);

        getSupportActionBar().setTitle(R.string.insertvisitor);

        SharedPreferences sharedPreferences = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        // Falls back to an empty string when nothing is saved under this key, and that value is
        // still sent with the insert request.
        reg_mob=sharedPreferences.getString("security_Login_mobile","");

        tvName=(TextView)findViewById(R.id.tvVisitorName);
        tvCode=(TextView)findViewById(R.id.tvVisitorCode);
        tvOccupation=(TextView)findViewById(R.id.tvOccupation);
        relative_img_visitor=(RelativeLayout)findViewById(R.id.relative_img_visitor);
        img_society_visitor_pic=(ImageView)findViewById(R.id.img_society_visitor_pic);
        btn_inform_owner=(Button)findViewById(R.id.btn_inform_owner);

        // Each missing extra becomes the literal text defaultValue; for the image, Glide is then
        // given that text as its source and shows the placeholder drawable.
        VisitorName = getIntent().getExtras().getString("visitorname", "defaultValue");
        VisitorCode = getIntent().getExtras().getString("visitorcode", "defaultValue");
        VisitorOccupation = getIntent().getExtras().getString("visitoroccupation", "defaultValue");
        VisitorImage = getIntent().getExtras().getString("image", "defaultValue");

        //show visitorPic
        Glide.with(this)
                .load(VisitorImage)
                .placeholder(R.drawable.defult_image)
                .into(img_society_visitor_pic);

        tvName.setText(VisitorName);
        tvCode.setText(VisitorCode);
        tvOccupation.setText(VisitorOccupation);

        relative_img_visitor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When permission is missing, this click only asks for it and does not open the
                // camera; a click made after permission is granted starts the capture.
                if(ContextCompat.checkSelfPermission(InsertPermantVisitor.this, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED){
                    ActivityCompat.requestPermissions(InsertPermantVisitor.this,new String[]{Manifest.permission.CAMERA},REQUEST_CODE_ASK_PERMISSIONS_CAMERA);
                }else{
                    cameraIntent();
                }
            }
        });


        btn_inform_owner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is read back from tvCode and the picture from the image view at click
                // time, so a captured photo is sent only if one was taken before the click.
                String visitor_code=tvCode.getText().toString();
                String visitor_pic=imageToString();

                // Positional arguments: doInBackground reads them as params[0] mobile, params[1]
                // visitor code and params[2] Base64 picture.
                new InsertPermantVisitorWithImage(InsertPermantVisitor.this).execute(reg_mob,visitor_code,visitor_pic);
            }
        });

    }

    private void cameraIntent()
    {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity returns null when no installed app handles image capture; then nothing
        // starts.
        if(intent.resolveActivity(getPackageManager()) != null){
            startActivityForResult(intent,1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("request code :"+requestCode+" resultCode:"+resultCode+" data:"+data);
        try {
            if (requestCode == 1 && resultCode==RESULT_OK && data!=null)
            {
                System.out.println("inside the camera if condition");
                // With ACTION_IMAGE_CAPTURE and no output file, the camera returns only a small
                // thumbnail under the data extra. A cancel, a different request code or a null
                // intent falls to the toast below, and any exception here, such as missing extras,
                // is caught and shown as a toast.
                bitmap = (Bitmap) data.getExtras().get("data");
                imagequality(bitmap);
            }
            else
            {
                Toast.makeText(this, "You haven't picked Image", Toast.LENGTH_LONG).show();
            }
        }
        catch (Exception ex)
        {
            Toast.makeText(this, "Something went wrong:" + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
    private void imagequality(Bitmap bitmap)
    {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        System.out.println("image width:"+width+" image Height :"+height);

        matrix = new Matrix();
        // Worked example: a 160 by 120 thumbnail gives scaleWidth 413/160 = 2.58125 and
        // scaleHeight 531/120 = 4.425, so createBitmap returns a 413 by 531 image stretched more
        // vertically. The float cast matters, since integer division would give 2 and 4.
        scaleWidth = ((float) newWidth) / width;
        scaleHeight = ((float) newHeight) / height;
        matrix.postScale(scaleWidth, scaleHeight);
        matrix.postRotate(0);
        resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        outputStream = new ByteArrayOutputStream();
        resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100 , outputStream);

        // this.bitmap is the field set in onActivityResult, the captured thumbnail, and it is this
        // image view that imageToString later reads.
        Glide.with(this)
                .load(this.bitmap)
                .placeholder(R.drawable.defult_image)
                .into(img_society_visitor_pic);

    }
    private String imageToString(){
        // The drawable is cast to BitmapDrawable. If its bitmap is null, nothing is compressed and
        // the Base64 text of an empty byte array is returned.
        Bitmap image = ((BitmapDrawable) img_society_visitor_pic.getDrawable()).getBitmap();
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        if(image!=null)
        {
            image.compress(Bitmap.CompressFormat.JPEG,100,byteArrayOutputStream);
        }
        byte[] imgbytes = byteArrayOutputStream.toByteArray();
        System.out.println("base64"+Base64.encodeToString(imgbytes,Base64.DEFAULT));
        // Base64.DEFAULT wraps long output with line breaks, so the sent text contains newlines.
        return Base64.encodeToString(imgbytes,Base64.DEFAULT);
    }

    /**
     * doInBackground only enqueues the call and returns null at once, so onPostExecute runs before
     * any reply. The pd dialog built in onPreExecute is dismissed only from the Retrofit
     * callbacks.
     */
    class InsertPermantVisitorWithImage extends AsyncTask<String,Void,String>
    {

        Context mctx;
        ProgressDialog pd;
        String reg_mob,visitor_name,visitor_code,visitor_occup,visitor_pic;
        String res;
        public InsertPermantVisitorWithImage(Context ctx)
        {
            this.mctx=ctx;
        }

        @Override
        protected String doInBackground(String... params)
        {
            reg_mob=params[0];
            visitor_code=params[1];
            visitor_pic=params[2];

            System.out.println("security_Login_mobile"+reg_mob+"visitor_name"+visitor_name+"visitor_code"+visitor_code+"visitor_occup"+visitor_occup+"visitor_pic"+visitor_pic);

            // Lenient parsing lets Gson accept slightly malformed JSON instead of failing the
            // call.
            Gson gson = new GsonBuilder()
                    .setLenient()
                    .create();


            // A new Retrofit instance and Api proxy are built on every run; Retrofit requires
            // BASE_URL1 to end with a slash.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Api.BASE_URL1)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();

            Api api = retrofit.create(Api.class);

            Call<Permant_Visitor_Pojo> call = api.insertPermantVisitor(reg_mob,visitor_code,visitor_pic);
            // enqueue runs the request on Retrofit's own threads. On Android it delivers
            // onResponse and onFailure on the main thread, which lets them show toasts and start
            // activities.
            call.enqueue(new Callback<Permant_Visitor_Pojo>() {
                @Override
                public void onResponse(Call<Permant_Visitor_Pojo> call, Response<Permant_Visitor_Pojo> response) {
                    Permant_Visitor_Pojo permant_visitor_pojo = response.body();

                    // A 500 or 404 only shows a toast. Any other reply without a parsable body is
                    // handed to onFailure.
                    if(response.code()==500)
                    {
                        System.out.println("Internal server Error");
                        Toast.makeText(mctx, "Internal Server error, Please try After some time", Toast.LENGTH_LONG).show();
                    }
                    else if (response.code()==404)
                    {
                        Toast.makeText(mctx, "404 Resource not found", Toast.LENGTH_LONG).show();
                    }
                    else if(permant_visitor_pojo == null)
                    {
                        onFailure(call, new Throwable("HTTP " + response.code()));
                    }
                    else
                    {
                        System.out.println("server response////////"+response.body().toString());
                        System.out.println("Response//"+permant_visitor_pojo.getResponse());
                        Toast.makeText(mctx, "" + permant_visitor_pojo.getResponse(), Toast.LENGTH_LONG).show();
                        res = permant_visitor_pojo.getResponse();
                        // Only this exact reply text opens the list screen and finishes this one;
                        // any other text is only toasted and the user stays here.
                        if(res.equals("Updated successfully"))
                        {
                            Intent in=new Intent(getApplicationContext(),Permant_VisitorList.class);
                            startActivity(in);
                            finish();
                        }
                    }
                    pd.dismiss();
                }

                @Override
                public void onFailure(Call<Permant_Visitor_Pojo> call, Throwable t) {
                    System.out.println("Error :" + t.getMessage());
                    Toast.makeText(mctx, "something went wrong", Toast.LENGTH_SHORT).show();
                    pd.dismiss();
                }
            });

            return null;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so the dialog is showing while the
            // call is queued and stays until a callback dismisses it.
            pd = new ProgressDialog(mctx);
            pd.setMessage("Please wait...");
            pd.show();

        }

        @Override
        protected void onPostExecute(String s) {

        }
    }



}
