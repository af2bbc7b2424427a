/*
 * Looks up a society's billing record by registered mobile number, takes payment for it through
 * Razorpay Checkout, and records the outcome on the server. The Show button runs
 * NoOFFlatsFetchTask, which fills the rate and flat-count fields and writes the total as "₹
 * <rupees>". The Pay button parses that text, converts it to paise and opens Checkout. Checkout
 * then calls onPaymentSuccess or onPaymentError, and each posts the same payment details through
 * insertPaymentDetail, marked "Yes" or "No". reg_mob and the total's text format are shared by all
 * of these steps.
 */
package com.user.society_security_system;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;
import com.user.society_security_system.Interface.Api;

import java.util.UUID;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class BuyNow extends AppCompatActivity implements PaymentResultListener {

    TextView tvMobileno;
    EditText etMobile;
    Button btnShow;
    /**
     * res holds the last server reply string; reg_mob is written by the Show click and again by
     * the fetch task, and is sent as both the prefill contact and the payment record's mobile.
     */
    String res,mobile,reg_mob,orderID,email;
    /**
     * The activity's own dialog for the payment steps; the fetch task has a separate field of the
     * same name.
     */
    ProgressDialog pd;
    LinearLayout pin_linearlayout1,li;
    LinearLayout payment_linear5;
    EditText txt_no_of_flats, txt_flats_per_rate;
    TextView txt_total_payable,txt_pin,txt_payment_status,txt_payment_id;
    /**
     * The amount in paise from the last Pay click, as passed to startPayment.
     */
    int amt;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_now);
        getSupportActionBar().setTitle(R.string.buynow);
        pd= new ProgressDialog(BuyNow.this);
        pin_linearlayout1 = (LinearLayout)findViewById(R.id.pin_linearlayout1);
        payment_linear5 = (LinearLayout)findViewById(R.id.payment_linear5);
        txt_no_of_flats = (EditText)findViewById(R.id.txt_no_of_flat);
        txt_flats_per_rate = (EditText)findViewById(R.id.txt_flat_per_rate);
        txt_total_payable = (TextView) findViewById(R.id.txt_total_payable);
        txt_pin = findViewById(R.id.txt_pin);
        txt_payment_status = (TextView)findViewById(R.id.txt_payment_status);
        txt_payment_id = (TextView)findViewById(R.id.txt_payment_id);

        etMobile=(EditText) findViewById(R.id.etMobileno);
        tvMobileno =(TextView)findViewById(R.id.tvMobileno);
        li = (LinearLayout)findViewById(R.id.li);
        btnShow = (Button)findViewById(R.id.btnShow);

        btnShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The typed mobile number is stored before the task starts, so later payment
                // callbacks can read reg_mob even if the task has not run.
                reg_mob= etMobile.getText().toString();
                EditText e1= txt_no_of_flats;
                EditText e2=txt_flats_per_rate;
                TextView txt_total_payable1=txt_total_payable;
                // The rate field e2 is passed first and the count field e1 second, matching the
                // constructor, which stores its first argument as the rate and its second as the
                // count.
                new NoOFFlatsFetchTask(BuyNow.this,e2,e1,txt_total_payable1).execute(reg_mob);
            }
        });

        Checkout.preload(getApplicationContext());

        Button payButton = findViewById(R.id.btn_pay);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                pd.setMessage("Please wait...");
                pd.show();
                // The total is stored as "₹ 1500"; substring(1) removes the symbol and trim the
                // space, giving "1500", which becomes 150000 paise. Empty text makes substring
                // throw, and non-numeric text makes parseInt throw.
                String s= txt_total_payable.getText().toString();
                // drop the leading currency symbol
                String a= s.substring(1).trim();
                int amount=Integer.parseInt(a);
                amt=convertRupeeToPaise(amount);
                orderID = createOrderID();
                pd.dismiss();
                startPayment(amt);
            }
        });
    }
    /**
     * Builds Checkout's options JSON with the amount in paise and currency INR, prefills the
     * contact with reg_mob, and opens the payment screen; any JSON or open error is shown as a
     * toast instead of failing.
     */
    private void startPayment(int amount) {
        final Activity activity = this;
        Checkout checkout = new Checkout();
        // Clears stored data about a previous payer before this checkout opens.
        Checkout.clearUserData(this);
        try {
            JSONObject options = new JSONObject();
            options.put("name", "Demo Merchant");
            options.put("description", "Society Charges");
            options.put("currency", "INR");
            options.put("amount", amount);

            JSONObject prefill = new JSONObject();
            prefill.put("email", email);
            prefill.put("contact", reg_mob);

            options.put("prefill", prefill);
            checkout.open(activity, options);
        } catch (Exception e) {
            Toast.makeText(this, "Error in payment: " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }
    // Method to convert rupees to paise
    public int convertRupeeToPaise(int rupees) {
        // 1 rupee is 100 paise, so 1500 becomes 150000; int multiplication overflows for inputs
        // above about 21,474,836 rupees.
        return rupees * 100;
    }
    /**
     * Each call returns a new random id with a fixed prefix, so every payment record posted to the
     * server gets a fresh order id.
     */
    public String createOrderID(){
        return "App-orderID"+ UUID.randomUUID().toString();
    }
    @Override
    public void onPaymentSuccess(String razorpayPaymentID) {
        try {
            Toast.makeText(this, "Payment Successful: " + razorpayPaymentID, Toast.LENGTH_LONG).show();
            String payableAmount = txt_total_payable.getText().toString();
            payableAmount = payableAmount.substring(1).trim();
            orderID = createOrderID();
            System.out.println("//txt_no_of_cards: "+txt_no_of_flats.getText().toString());
            System.out.println("//Amount: "+payableAmount);
            System.out.println("//mobile: "+reg_mob);
            payment_linear5.setVisibility(View.GONE);
            Gson gson = new GsonBuilder()
                    .setLenient()
                    .create();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Api.BASE_URL1)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
            Api api = retrofit.create(Api.class);
            // Argument order: mobile, order id, flat count, amount in rupees, payment id, paid
            // flag.
            api.insertPaymentDetail(reg_mob,orderID,txt_no_of_flats.getText().toString(),payableAmount,razorpayPaymentID,"Yes").enqueue(new Callback<NoofFlats_pojo>() {
                @Override
                public void onResponse(Call<NoofFlats_pojo> call, Response<NoofFlats_pojo> response) {
                    pd.dismiss();
                    // The status code is checked before the body is read, because Retrofit gives a
                    // null body for error codes.
                    if(response.code()==500){
                        System.out.println("Internal server Error");
                        Toast.makeText(BuyNow.this,"Internal Server error, Please try After some time",Toast.LENGTH_SHORT).show();
                    }else if(response.code()==404){
                        System.out.println("404 Resource not found");
                        Toast.makeText(BuyNow.this,"404 Resource not found",Toast.LENGTH_SHORT).show();
                    }else{
                        NoofFlats_pojo flats = response.body();
                        res=flats.getResponse();
                        // Both branches show "Payment is Successful" because the charge already
                        // went through; only the extra toast depends on whether the server
                        // answered "successful".
                        if(res.equals("successful")){
                            txt_payment_status.setVisibility(View.VISIBLE);
                            txt_payment_status.setText("Payment is Successful");


                        }else{
                            Toast.makeText(BuyNow.this, "Unable to fetch PIN", Toast.LENGTH_SHORT).show();
                            txt_payment_status.setVisibility(View.VISIBLE);
                            txt_payment_status.setText("Payment is Successful");
                        }
                    }
                }
                @Override
                public void onFailure(Call<NoofFlats_pojo> call, Throwable t) {
                    System.out.println("Error :" + t.getMessage());
                    Toast.makeText(BuyNow.this, "Server error", Toast.LENGTH_SHORT).show();
                    pd.dismiss();
                }
            });
        } catch (Exception e) {
            // Closes the shared dialog if parsing or the request setup throws, so it is not left
            // on screen.
            pd.dismiss();
            Log.e("PIN_Order_Details-", "Exception in onPaymentSuccess", e);
            System.out.println("Exception in onPaymentSuccess///- "+e);
            Toast.makeText(this, "Exception in Payment", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPaymentError(int errorCode, String response) {
        try {
            Toast.makeText(this, "Payment failed: " + errorCode + " " + response, Toast.LENGTH_LONG).show();
            System.out.println("onPaymentError///- "+errorCode);
            payment_linear5.setVisibility(View.VISIBLE);
            pin_linearlayout1.setVisibility(View.GONE);
            // The dialog stays up until a callback below dismisses it.
            pd.setMessage("Please Wait...");
            pd.show();
            String payableAmount = txt_total_payable.getText().toString();
            payableAmount = payableAmount.substring(1).trim();
            orderID = createOrderID();
            System.out.println("//txt_no_of_cards: "+txt_no_of_flats.getText().toString());
            System.out.println("//Amount: "+payableAmount);
            System.out.println("//mobile: "+mobile);
            System.out.println("PAYMENT ID: "+errorCode+" Response: "+response);
            Gson gson = new GsonBuilder()
                    .setLenient()
                    .create();

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Api.BASE_URL1)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
            Api api = retrofit.create(Api.class);
            api.insertPaymentDetail(reg_mob,orderID,txt_no_of_flats.getText().toString(),payableAmount,String.valueOf(errorCode),"No").enqueue(new Callback<NoofFlats_pojo>() {
                @Override
                public void onResponse(Call<NoofFlats_pojo> call, Response<NoofFlats_pojo> response) {
                    pd.dismiss();
                    NoofFlats_pojo flats = response.body();
                    res=flats.getResponse();
                    // On a "successful" reply the status view is only made visible, keeping
                    // whatever text it had; any other reply sets the failure texts.
                    if(res.equals("successful")){
                        txt_payment_status.setVisibility(View.VISIBLE);
                    }else{
                        Toast.makeText(BuyNow.this, "Payment is Failed", Toast.LENGTH_SHORT).show();
                        txt_pin.setTextSize(13f);
                        txt_pin.setText("Try Again later");
                        txt_payment_status.setVisibility(View.VISIBLE);
                        txt_payment_status.setText("Payment is Failed");

                    }
                }
                @Override
                public void onFailure(Call<NoofFlats_pojo> call, Throwable t) {
                    System.out.println("Error :" + t.getMessage());
                    Toast.makeText(BuyNow.this, "Server error", Toast.LENGTH_SHORT).show();
                    pd.dismiss();
                }
            });
        } catch (Exception e) {
            Log.e("PIN_Order_Details", "Exception in onPaymentError", e);
            System.out.println("Exception in onPaymentError///- "+e);
            Toast.makeText(this, "Exception in Payment", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Fetches the billing record for one mobile number and fills the rate, count and total views
     * given to its constructor, along with the outer activity's layouts.
     */
    class NoOFFlatsFetchTask extends AsyncTask<String,Void,String> {

        Context mctx;
        /**
         * Shadows BuyNow.pd, so pd inside this class, including its callbacks, is the task's own
         * "Checking..." dialog.
         */
        ProgressDialog pd;
        EditText txt_card_per_rate,txt_no_of_cards;
        String res;
        TextView txt_total_payable;
        public NoOFFlatsFetchTask(Context mctx, EditText e1, EditText e2,TextView txt_total_payable){
            this.mctx=mctx;
            this.txt_card_per_rate=e1;
            this.txt_no_of_cards=e2;
            this.txt_total_payable=txt_total_payable;
        }

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(mctx);
            pd.setMessage("Checking...");
            pd.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs right after doInBackground returns, which is as soon as the request is queued,
            // so this dialog usually closes before the reply arrives.
            pd.dismiss();
            super.onPostExecute(s);
        }

        @Override
        protected String doInBackground(String... strings) {
            // Writes the outer activity's reg_mob, so the payment steps later use the number that
            // was looked up.
            reg_mob= strings[0];
            Gson gson = new GsonBuilder()
                    .setLenient()
                    .create();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Api.BASE_URL1)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
            Api api = retrofit.create(Api.class);
            api.noofFlatsFetch(reg_mob).enqueue(new Callback<NoofFlats_pojo>() {
                @Override
                public void onResponse(Call<NoofFlats_pojo> call, Response<NoofFlats_pojo> response) {

                    if(response.code()==500) {
                        System.out.println("Internal server Error");
                        Toast.makeText(mctx,"Internal Server error, Please try After some time",Toast.LENGTH_SHORT).show();

                    }else if(response.code()==404){
                        System.out.println("404 Resource not found");
                        Toast.makeText(BuyNow.this,"404 Resource not found",Toast.LENGTH_SHORT).show();

                    }else {
                        NoofFlats_pojo flats = response.body();
                        res = flats.getResponse();
                        // Only three reply strings are handled; any other reply changes nothing on
                        // screen.
                        if (res.equals("Record Present")) {
                            li.setVisibility(View.GONE);
                            payment_linear5.setVisibility(View.VISIBLE);
                            // A found record shows the payment panel and hides the lookup row and
                            // the PIN layout.
                            pin_linearlayout1.setVisibility(View.GONE);
                            System.out.println("Card Par rate// "+flats.getRateperflat()+" no of cards// "+flats.getFlatcount());
                            tvMobileno.setText(flats.getMobile());
                            txt_card_per_rate.setText(flats.getRateperflat());
                            txt_no_of_cards.setText(flats.getFlatcount());
                            String a = String.valueOf(txt_card_per_rate.getText().toString());
                            String b = String.valueOf(txt_no_of_cards.getText().toString());
                            // The fields are read back as text and multiplied: rate "250" and
                            // count "6" give 1500. Non-numeric values make parseInt throw inside
                            // this callback.
                            int c = Integer.parseInt(a) * Integer.parseInt(b);
                            // Written as "₹ " plus the number, the exact form the Pay button and
                            // both payment callbacks strip with substring(1).trim().
                            txt_total_payable.setText("\u20b9 "+c);
                        } else if (res.equals("Payment Done")) {
                            Toast.makeText(getApplicationContext(), "Your Payment is Successfully ", Toast.LENGTH_SHORT).show();
                            payment_linear5.setVisibility(View.GONE);
                        } else if (res.equals("No Record Found")) {
                            // Shows the lookup row again so another number can be entered.
                            li.setVisibility(View.VISIBLE);
                            Toast.makeText(BuyNow.this, "No Record Found", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<NoofFlats_pojo> call, Throwable t) {
                    System.out.println("Error :" + t.getMessage());
                    Toast.makeText(mctx, "Server error", Toast.LENGTH_SHORT).show();
                    // Dismisses the task's own dialog, not the activity's.
                    pd.dismiss();
                }
            });
            return null;
        }
    }
}
