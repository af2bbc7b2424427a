/*
 * Runs a ZXing QR scan from a button and, once the scanner returns, shows the scanned text and
 * looks up an owner's ID card details by its first field. The click handler configures and
 * launches IntentIntegrator. Its result comes back through onActivityResult, which splits the text
 * and starts FetchSocietyIdCard. That task's Retrofit callback writes the fetched fields into the
 * six TextViews bound in onCreate.
 */
package com.user.society_security_system;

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

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.user.society_security_system.Interface.Api;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Scans a QR code through ZXing's IntentIntegrator and shows the raw text it contains. For an
 * owner's ID card, whose text starts with the flat id, the owner's details are fetched and shown.
 */
public class ScanQrcode extends AppCompatActivity {

    Button btnscan;
    ImageView img_Qr;

    /**
     * Filled only by FetchSocietyIdCard's callback on a "Data Found" reply; on any other reply
     * they keep their previous text.
     */
    TextView tvAddress, tvSocietyName, tvFlatno, tvOwnerName, tvMobileno, tvBlockno;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_qrcode);

        btnscan = (Button) findViewById(R.id.btn_scan);
        tvSocietyName = (TextView) findViewById(R.id.tvSocietyName);
        tvAddress = (TextView) findViewById(R.id.tvAddress);
        tvOwnerName = (TextView) findViewById(R.id.tvOwnerName);
        tvFlatno = (TextView) findViewById(R.id.tvFlatno);
        tvBlockno = (TextView) findViewById(R.id.tvBlockno);
        tvMobileno = (TextView) findViewById(R.id.tvMobileno);

        img_Qr = (ImageView) findViewById(R.id.img_QR_code);

        btnscan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentIntegrator intentIntegrator = new IntentIntegrator(ScanQrcode.this);
                // Restricts decoding to QR codes, uses camera 0, beeps on a successful read and
                // does not return the barcode image with the result.
                intentIntegrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE_TYPES);
                intentIntegrator.setPrompt("Scan QR");
                intentIntegrator.setCameraId(0);
                intentIntegrator.setBeepEnabled(true);
                intentIntegrator.setBarcodeImageEnabled(false);
                // The scanner's answer arrives later in onActivityResult, not here.
                intentIntegrator.initiateScan();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        System.out.println("Request Code : " + requestCode + " resultCode :  date : " + data);

        // parseActivityResult returns null for a request code that is not the integrator's, so
        // such results are passed on to super below.
        IntentResult intentResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (intentResult != null) {
            // Null contents means the scan ended without a code, so no lookup is made.
            if (intentResult.getContents() == null) {
                Toast.makeText(ScanQrcode.this, "You Cancelled the scanning", Toast.LENGTH_SHORT).show();

            } else {
                Toast.makeText(ScanQrcode.this, intentResult.getContents(), Toast.LENGTH_SHORT).show();
                // Looked up here rather than in onCreate; it gets the full scanned text even
                // though only the first field is used for the lookup.
                TextView txtData = (TextView) findViewById(R.id.txt_data);
                txtData.setText(intentResult.getContents());

                System.out.println("result content : "+intentResult.getContents());

                String resultant_string = intentResult.getContents();

                // the scanned content holds whitespace-separated fields
                String[] parts = resultant_string.split("\\s+");

                // For example, "A 12 B" gives "A", "12", "B"; a field the text lacks is read as
                // an empty string. Leading whitespace makes parts[0] an empty string.
                String part1 = parts.length > 0 ? parts[0] : "";
                String part2 = parts.length > 1 ? parts[1] : "";
                String part3 = parts.length > 2 ? parts[2] : "";

                System.out.println("Scanned content Result : " + part1 + " " + part2 + " " + part3);
                // Only the first field is sent. For "17 A 204" the lookup uses "17", and part2 and
                // part3 are only logged. Text that begins with whitespace sends an empty id.
                new FetchSocietyIdCard(ScanQrcode.this).execute(part1);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Takes the card's flat id as its first parameter and fetches the owner's ID card details, as
     * DisplayOwnerDetailIdCard does. The call is enqueued, so doInBackground returns null at once and
     * the callbacks fill the owner's fields later on the main thread.
     */
    class FetchSocietyIdCard extends AsyncTask<String, Void, String> {
        Context mctx;
        String f_id;

        public FetchSocietyIdCard(Context mctx) {
            this.mctx = mctx;
        }
        @Override
        protected String doInBackground(String... params) {

            f_id = params[0];
            Gson gson = new GsonBuilder().setLenient().create();
            Retrofit retrofit = new Retrofit.Builder().baseUrl(Api.BASE_URL1).addConverterFactory(GsonConverterFactory.create(gson)).build();
            Api api = retrofit.create(Api.class);
            // Retrofit on Android delivers these callbacks on the main thread, so they can set the
            // TextViews directly.
            api.fetchOwnerDetailsforId(f_id).enqueue(new Callback<OwnerIdDetail_pojo>() {
                @Override
                public void onResponse(Call<OwnerIdDetail_pojo> call, Response<OwnerIdDetail_pojo> response) {
                    OwnerIdDetail_pojo card = response.body();
                    // The status checks come before the body check because a 500 or 404 reply has
                    // no body. Any other error reply, such as a 403, also has none and is routed
                    // to onFailure.
                    if (response.code() == 500) {
                        Toast.makeText(mctx, "Internal Server error, Please try After some time", Toast.LENGTH_LONG).show();
                    } else if (response.code() == 404) {
                        Toast.makeText(mctx, "404 Resource not found", Toast.LENGTH_LONG).show();
                    } else if (card == null) {
                        // The throwable's message is never shown; onFailure shows only its generic
                        // toast.
                        onFailure(call, new Throwable("HTTP " + response.code()));
                    } else if (card.getResponse().equals("Data Found")) {
                        tvSocietyName.setText(card.getSociety_name());
                        tvAddress.setText(card.getSocity_addr());
                        tvOwnerName.setText(card.getOw_name());
                        tvBlockno.setText(card.getOwn_bn());
                        tvFlatno.setText(card.getOwn_fn());
                        tvMobileno.setText(card.getOwn_mob());
                    } else {
                        // Any response text other than "Data Found" is shown as it is, and the
                        // owner fields keep their previous values.
                        Toast.makeText(mctx, card.getResponse(), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<OwnerIdDetail_pojo> call, Throwable t) {
                    Toast.makeText(mctx, "Something went wrong! try again later", Toast.LENGTH_LONG).show();
                }
            });
            // Returned before the call completes; with no onPostExecute override the value goes
            // unused.
            return null;
        }
    }
}
