// Stand-in for Checkout of Razorpay's Checkout SDK. The SDK does not run under Robolectric and its payment
// gateway can't be had here, so this plain stand-in opens no payment page and takes no money: open()
// answers as the gateway does when no payment is made, with onPaymentError on the main thread.
// Nothing here reports a success.
package com.razorpay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class Checkout {

    private static final int PAYMENT_CANCELED = 0;

    public static void preload(Context context) {
    }

    /** Forgets the user's details kept from an earlier payment; the stand-in keeps none. */
    public static void clearUserData(Context context) {
    }

    public void open(Activity activity, JSONObject options) {
        final PaymentResultListener listener = (PaymentResultListener) activity;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPaymentError(PAYMENT_CANCELED, "Payment cancelled: no payment was made");
            }
        });
    }
}
