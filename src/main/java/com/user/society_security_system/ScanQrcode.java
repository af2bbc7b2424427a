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

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

/**
 * Scans a QR code through ZXing's IntentIntegrator and shows the raw text it contains.
 */
public class ScanQrcode extends AppCompatActivity {

    Button btnscan;
    ImageView img_Qr;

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
                // Restricted to QR formats. Barcode image capture is off, so the result carries
                // only text.
                intentIntegrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE_TYPES);
                intentIntegrator.setPrompt("Scan QR");
                intentIntegrator.setCameraId(0);
                intentIntegrator.setBeepEnabled(true);
                intentIntegrator.setBarcodeImageEnabled(false);
                intentIntegrator.initiateScan();
            }
        });
    }

    /**
     * parseActivityResult returns null for results that did not come from the integrator. Those
     * are passed on to super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        System.out.println("Request Code : " + requestCode + " resultCode :  date : " + data);

        IntentResult intentResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (intentResult != null) {
            // Null contents means the user left the scanner without reading a code.
            if (intentResult.getContents() == null) {
                Toast.makeText(ScanQrcode.this, "You Cancelled the scanning", Toast.LENGTH_SHORT).show();

            } else {
                Toast.makeText(ScanQrcode.this, intentResult.getContents(), Toast.LENGTH_SHORT).show();
                TextView txtData = (TextView) findViewById(R.id.txt_data);
                txtData.setText(intentResult.getContents());

                System.out.println("result content : "+intentResult.getContents());

                String resultant_string = intentResult.getContents();

                // the scanned content holds whitespace-separated fields
                String[] parts = resultant_string.split("\\s+");

                // At least three fields are needed, otherwise parts[1] or parts[2] throws
                // ArrayIndexOutOfBoundsException. For example, "A 12 B" gives "A", "12", "B".
                // Leading whitespace makes parts[0] an empty string.
                String part1 = parts[0];
                String part2 = parts[1];
                String part3 = parts[2];

                System.out.println("Scanned content Result : " + part1 + " " + part2 + " " + part3);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Takes a mobile number as its first parameter and keeps it in mobileno. doInBackground
     * returns null.
     */
    class FetchSocietyIdCard extends AsyncTask<String, Void, String> {
        Context mctx;
        String mobileno;

        public FetchSocietyIdCard(Context mctx) {
            this.mctx = mctx;
        }
        @Override
        protected String doInBackground(String... params) {

            mobileno = params[0];
            return null;
        }
    }
}
