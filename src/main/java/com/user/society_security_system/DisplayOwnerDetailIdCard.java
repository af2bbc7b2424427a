/*
 * Builds a resident ID card for the flat id passed in the intent under "f_id": the owner's details
 * are fetched with Retrofit, then shown in text views and a photo. Everything after the fetch runs
 * in its response callback. On "Data Found" it decodes the Base64 photo and encodes a QR code from
 * the id, name and mobile number. mergeBitmaps centres the round launcher icon on that code.
 * imageToString then reads the shown QR bitmap back, JPEG-compresses and Base64-encodes it, and
 * SendQRTask posts it with the same f_id field to the server.
 */
package com.user.society_security_system;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.user.society_security_system.Interface.Api;
import com.user.society_security_system.Recycler_pojo_class.OwnerDetail_pojo;

import java.io.ByteArrayOutputStream;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class DisplayOwnerDetailIdCard extends AppCompatActivity {
 TextView tvSocietyName,tvName,tvAddress,tvMobileno,tvFlatno,tvBlockNo;
 ImageView img_pic,img_QR_code;
 RelativeLayout relativelayout;
    /**
     * Lenient Gson accepts loosely formed JSON; the Retrofit instance below uses it for the fetch
     * in onCreate.
     */
    Gson gson = new GsonBuilder()
            .setLenient()
            .create();

    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(Api.BASE_URL1)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build();

    /**
     * Built while the activity is constructed, before onCreate runs; SendQRTask builds its own
     * client instead of using this one.
     */
    Api api = retrofit.create(Api.class);

    ProgressDialog pd;
    String f_id;
    String reg;
    String pic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_owner_detail_id_card);
        getSupportActionBar().setTitle("Residential ID Card");


        tvSocietyName = findViewById(R.id.tvSocietyName);
        tvName=findViewById(R.id.tvOwnerName);
        tvAddress=findViewById(R.id.tvSocietyAddress);
        tvMobileno=findViewById(R.id.tvMobileno);
        tvFlatno=findViewById(R.id.tvFlatno);
        tvBlockNo=findViewById(R.id.tvBlockno);
        img_pic=findViewById(R.id.img_pic);
        img_QR_code = findViewById(R.id.img_QR_code);
        relativelayout = findViewById(R.id.relativelayout);

        f_id = getIntent().getStringExtra("f_id");

        // Retrofit on Android delivers these callbacks on the main thread, so the views can be set
        // directly inside them.
        Call<OwnerIdDetail_pojo> call = api.fetchOwnerDetailsforId(f_id);
        call.enqueue(new retrofit2.Callback<OwnerIdDetail_pojo>() {
            @Override
            public void onResponse(Call<OwnerIdDetail_pojo> call, retrofit2.Response<OwnerIdDetail_pojo> response) {

                OwnerIdDetail_pojo ownerDetail = response.body();
                // Retrofit gives no body for a non-2xx reply, so that case goes to onFailure with
                // a message such as "HTTP 500" and the user gets the toast.
                if (ownerDetail == null) {
                    onFailure(call, new Throwable("HTTP " + response.code()));
                    return;
                }

                String res = ownerDetail.getResponse();

                // Any other response text leaves the card unfilled and shows no message.
                if (res.equals("Data Found")) {

                    System.out.println("res:-" +res);

                    // The prefix ends in a comma and Base64 text has none, so element 1 of the
                    // split is exactly the getO_img() text.
                    String imageDataBytes = "data:image/jpg;base64," + ownerDetail.getO_img();
                    byte[] decodedString = Base64.decode(imageDataBytes.split(",")[1], Base64.DEFAULT);
                    // decodeByteArray returns null for bytes that are not an image, which leaves
                    // the photo view empty.
                    Bitmap b = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

                    img_pic.setImageBitmap(b);

                    tvSocietyName.setText(ownerDetail.getSociety_name());
                    tvAddress.setText(ownerDetail.getSocity_addr());
                    tvBlockNo.setText(ownerDetail.getOwn_bn());
                    tvFlatno.setText(ownerDetail.getOwn_fn());
                    tvName.setText(ownerDetail.getOw_name());
                    tvMobileno.setText(ownerDetail.getOwn_mob());


                    // Example: f_id "7" gives "7 Owner Name <name>Mobile No<mobile>", with no
                    // space before "Mobile No" and the mobile number trimmed of spaces.
                    String QrCodeString  = f_id + " Owner Name " + ownerDetail.getOw_name() + "Mobile No" + ownerDetail.getOwn_mob().trim();
                    MultiFormatWriter mutiFormatWriter = new MultiFormatWriter();


                    try
                    {
                        // Encodes to a 1000 x 1000 matrix; a WriterException leaves the QR view as
                        // it was.
                        BitMatrix qrBitMatrix = mutiFormatWriter.encode(QrCodeString, BarcodeFormat.QR_CODE, 1000, 1000);
                        BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
                        Bitmap qrBitMap = barcodeEncoder.createBitmap(qrBitMatrix);


                        Bitmap androidLogo=BitmapFactory.decodeResource(getResources(),R.mipmap.ic_launcher_round);

                        // The overlay comes first and the QR code second, so the icon is drawn on
                        // top at the centre.
                        Bitmap mergedBitmap = mergeBitmaps(androidLogo,qrBitMap);
                        img_QR_code.setImageBitmap(mergedBitmap);
                    }
                    catch (WriterException e)
                    {
                        e.printStackTrace();
                    }


                    // Must follow setImageBitmap, because imageToString reads the bitmap back out
                    // of this view.
                    imageToString(img_QR_code);

                }
            }

            @Override
            public void onFailure(Call<OwnerIdDetail_pojo> call, Throwable t) {
                System.out.println("error :" + t.getMessage());
                // Reached both for network errors and for replies without a body.
                Toast.makeText(DisplayOwnerDetailIdCard.this, "Something went wrong! try again later",Toast.LENGTH_LONG).show();
            }
        });
    }
    private String imageToString(ImageView img_QR_code) {
        // The cast holds because setImageBitmap installs a BitmapDrawable.
        Bitmap bitmap = ((BitmapDrawable) img_QR_code.getDrawable()).getBitmap();
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        if(bitmap != null) {
            // Quality 100 is the highest JPEG setting; with no bitmap the stream stays empty.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        }
        byte[] imgBytes = byteArrayOutputStream.toByteArray();
        System.out.println("Inside imageToString base64 : "+ Base64.encodeToString(imgBytes, Base64.DEFAULT));

        System.out.println("Inside imageToString Reg Mobile: " + f_id + " QR String " + Base64.encodeToString(imgBytes, Base64.DEFAULT));

        // Base64.DEFAULT wraps lines every 76 characters, so the uploaded text contains line
        // breaks.
        new SendQRTask().execute(f_id, Base64.encodeToString(imgBytes, Base64.DEFAULT));

        return Base64.encodeToString(imgBytes, Base64.DEFAULT);
    }

    // Copies the QR bitmap onto a new bitmap of the same size and draws the overlay at its centre.
    public Bitmap mergeBitmaps(Bitmap overlay, Bitmap bitmap)
    {
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();

        // The new bitmap has the QR code's size and config, so it is 1000 x 1000 for the code
        // built above.
        Bitmap combined = Bitmap.createBitmap(width, height, bitmap.getConfig());
        Canvas canvas = new Canvas(combined);
        int canvasWidth = canvas.getWidth();
        int canvasHeight = canvas.getHeight();

        // An identity Matrix draws the QR at the origin without scaling; the overlay goes on top.
        canvas.drawBitmap(bitmap, new Matrix(), null);
        // Example: a 1000-wide canvas and a 192-wide icon give x = (1000 - 192) / 2 = 404; integer
        // division rounds odd gaps down.
        canvas.drawBitmap(overlay, (canvasWidth - overlay.getWidth()) / 2, (canvasHeight - overlay.getHeight()) / 2, null);

        return combined;
    }

    /**
     * params[0] is the flat id and params[1] the Base64 QR image. doInBackground only enqueues the
     * upload and returns at once, so the request completes on Retrofit's own thread.
     */
    class SendQRTask extends AsyncTask<String, Void, String> {
        String f_id;
        String QRCodeString;
        String userType;

        @Override
        protected String doInBackground(String... params) {
            f_id = params[0];
            QRCodeString = params[1];


            System.out.println("//f_id: " + f_id + " ///QR String " + QRCodeString);

            Gson gson
                    = new GsonBuilder()
                    .setLenient()
                    .create();

            Retrofit retrofit
                    = new Retrofit.Builder()
                    .baseUrl(Api.BASE_URL1)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();

            Api api = retrofit.create(Api.class);
            api.send_Owner_QRCode(f_id, QRCodeString).enqueue(new retrofit2.Callback<OwnerDetail_pojo>() {
                @Override
                public void onResponse(Call<OwnerDetail_pojo> call, Response<OwnerDetail_pojo> response) {


                    System.out.println("server response///////////////////" + response.toString());
                    OwnerDetail_pojo pojo = response.body();
                    // Success and failure are only logged; the user sees no result of the upload.
                    if (pojo == null) {
                        onFailure(call, new Throwable("HTTP " + response.code()));
                        return;
                    }
                    System.out.println("response///" + pojo.getResponse());

                }


                @Override
                public void onFailure(Call<OwnerDetail_pojo> call, Throwable t) {
                    System.out.println("Error :" + t.getMessage());
                }
            });

            return null;
        }
    }
}
