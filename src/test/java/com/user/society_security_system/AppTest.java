package com.user.society_security_system;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.user.society_security_system.Interface.Api;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import backend.BackendStandIn;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the backend stand-in (started before Api is first read), a wait for the
 * stand-in's replies, and the app's own Api and screens to make the data a test needs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final BackendStandIn backend = BackendStandIn.start();
    /** What the app's screens toast for a 500 reply. */
    protected static final String SERVER_ERROR = "Internal Server error, Please try After some time";
    private static final AtomicLong seq = new AtomicLong(System.currentTimeMillis() % 100000000L);

    /** A ten-digit mobile number, or a name, not used before in this run. */
    protected static String unique() {
        return String.valueOf(9000000000L + seq.incrementAndGet());
    }

    /** Idles the main looper, where Retrofit and AsyncTask deliver, until the condition holds. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static Api api() {
        return new Retrofit.Builder().baseUrl(Api.BASE_URL1)
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create()))
                .build().create(Api.class);
    }

    protected static <T> T call(Call<T> call) {
        try {
            return call.execute().body();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    protected static <A extends Activity> A launch(Class<A> type) {
        return launch(type, new Intent());
    }

    protected static <A extends Activity> A launch(Class<A> type, Intent intent) {
        ActivityController<A> controller = Robolectric.buildActivity(type, intent.setClass(
                org.robolectric.RuntimeEnvironment.getApplication(), type));
        return controller.setup().get();
    }

    /** Opens the screen the activity started last, as the system would. */
    protected static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) fail("no screen was started");
        try {
            return launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static CharSequence error(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getError();
    }

    /**
     * On a login screen: an empty mobile, then an empty password, are refused on their own field;
     * then a wrong password is sent. Returns once the reply has put its answer on the password field.
     */
    protected static void refusesEmptyFieldsThenSendsAWrongPassword(Activity login, String mobile) {
        click(login, R.id.btn_society_login);
        assertEquals("Enter Mobile no", error(login, R.id.ed_society_mobile).toString());
        type(login, R.id.ed_society_mobile, mobile);
        click(login, R.id.btn_society_login);
        assertEquals("Enter password", error(login, R.id.ed_society_password).toString());

        type(login, R.id.ed_society_password, "wrong");
        click(login, R.id.btn_society_login);
        waitUntil(() -> error(login, R.id.ed_society_password) != null
                && !"Enter password".equals(error(login, R.id.ed_society_password).toString()));
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }

    protected static void assertStarted(Activity from, Class<? extends Activity> expected) {
        Intent intent = shadowOf(from).peekNextStartedActivity();
        if (intent == null) fail("no screen was started");
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }

    /** A society registered through the app's Api; unpaid, so its login answers "User Expires Limit". */
    protected static String registerSociety(String mobile) {
        call(api().societyRegistration("Society " + mobile, "Address " + mobile, mobile + "@example.com", mobile, "pass" + mobile));
        return mobile;
    }

    /** Pays for the society as the payment gateway would: BuyNow fetches the total, the gateway reports success. */
    protected static void pay(String mobile) {
        BuyNow buyNow = launch(BuyNow.class);
        type(buyNow, R.id.etMobileno, mobile);
        click(buyNow, R.id.btnShow);
        TextView total = buyNow.findViewById(R.id.txt_total_payable);
        waitUntil(() -> total.getText().toString().startsWith("\u20b9"));
        buyNow.onPaymentSuccess("pay_" + mobile);
        TextView status = buyNow.findViewById(R.id.txt_payment_status);
        waitUntil(() -> status.getText().toString().equals("Payment is Successful"));
    }

    /** Logs in on SocietyLogin's screen and returns the home screen it opens. */
    protected static Activity loginSociety(String mobile) {
        return logIn(launch(SocietyLogin.class), mobile, "pass" + mobile);
    }

    /** Sends the mobile (or username) and password on a login screen; returns the screen it opens. */
    private static Activity logIn(Activity login, String mobile, String password) {
        type(login, R.id.ed_society_mobile, mobile);
        type(login, R.id.ed_society_password, password);
        click(login, R.id.btn_society_login);
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        return next(login);
    }

    /** A paid society, logged in on this device; returns its mobile. */
    protected static String loggedInSociety() {
        String mobile = registerSociety(unique());
        addFlat(mobile, "A", "101");
        pay(mobile);
        loginSociety(mobile);
        return mobile;
    }

    protected static void addFlat(String society, String block, String flat) {
        call(api().insertOwnerDetails(society, "Owner " + block + flat, block, flat));
    }

    /** A guard of the society, added through the app's Api; its username and password are guard+mobile. */
    protected static String addGuard(String society, String guardMobile) {
        call(api().insertGuardDetails(society, "Guard " + guardMobile, guardMobile, "guard" + guardMobile, "pass" + guardMobile));
        return "guard" + guardMobile;
    }

    /** Registers an owner on a flat of the society, through the app's Api; the password is pass+mobile. */
    protected static void registerOwner(String society, String block, String flat, String ownerMobile, String visitors) {
        call(api().registerOwner("Society " + society, block, flat, ownerMobile + "@example.com", ownerMobile,
                unique(), "pass" + ownerMobile, visitors, "1", "MH12" + ownerMobile, "", "", "", "b3duZXI="));
    }

    /** Logs the owner in on owner_login's screen and returns the screen it opens. */
    protected static Activity loginOwner(String ownerMobile) {
        owner_login login = launch(owner_login.class);
        while (shadowOf(login).getNextStartedActivity() != null) {
            // screens started earlier would pass for the one the login starts
        }
        return logIn(login, ownerMobile, "pass" + ownerMobile);
    }

    /** Logs the guard in on security_login's screen and returns the screen it opens. */
    protected static Activity loginGuard(String username, String guardMobile) {
        return logIn(launch(security_login.class), username, "pass" + guardMobile);
    }
}
