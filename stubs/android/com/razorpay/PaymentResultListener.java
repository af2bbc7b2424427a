// Stand-in for PaymentResultListener of Razorpay's Checkout SDK (a payment service, not rebuilt here):
// what the activity that opens Checkout is told when the payment ends.
package com.razorpay;

public interface PaymentResultListener {

    void onPaymentSuccess(String razorpayPaymentID);

    void onPaymentError(int errorCode, String response);
}
