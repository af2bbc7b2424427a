/*
 * Walks the society's registration, login, payment and forgot-password screens under Robolectric,
 * typing into fields, clicking, and waiting for each asynchronous reply. Results are checked on
 * screen, through field errors, toasts and view visibility, and against the server, for example by
 * loginAnswer, which asks it directly. Societies come from AppTest fixtures with unique mobiles,
 * and their passwords follow "pass"+mobile, which several assertions rely on. Failure cases arm
 * backend.failNext for one endpoint before the click and reset ShadowToast so the wait sees the
 * new toast.
 */
package com.user.society_security_system;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.BackendStandIn;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registering, logging in, paying and getting a forgotten password, on the society's screens. */
public class SocietyJobsTest extends AppTest {

    private static boolean shown(Activity activity, int id) {
        // Only VISIBLE counts; INVISIBLE and GONE both read as not shown.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Clicks the view that shows this text (the layout gives it no id). */
    private static void clickText(Activity activity, String text) {
        // Searches the whole window from the decor view; the assertion fails both when no view
        // shows the text and when performClick returns false because no click listener ran.
        View view = withText(activity.getWindow().getDecorView(), text);
        assertTrue("no view shows " + text, view != null && view.performClick());
    }

    private static View withText(View view, String text) {
        // Depth-first, in child order, so the first view whose whole text equals the given text
        // wins; a partial match does not count.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Name and address derive from the mobile; again is the re-entered password, so passing a
     * different value tests the mismatch check.
     */
    private static void fillRegistration(SocietyRegistration screen, String mobile, String email, String password, String again) {
        type(screen, R.id.ed_society_name, "Society " + mobile);
        type(screen, R.id.etAddress, "Address " + mobile);
        type(screen, R.id.ed_society_mobile, mobile);
        type(screen, R.id.ed_society_email, email);
        type(screen, R.id.ed_society_password, password);
        type(screen, R.id.ed_society_re_enter_password, again);
    }

    private static String loginAnswer(String mobile, String password) {
        // Asks the server itself, bypassing any screen, so the answer shows what the society's
        // stored state allows.
        return call(api().society_login(mobile, password)).getResponse();
    }

    @Test
    public void registeredSocietyIsStoredAndItsUnpaidLoginShowsBuyNow() {
        String mobile = unique();
        SocietyRegistration registration = launch(SocietyRegistration.class);
        fillRegistration(registration, mobile, mobile + "@example.com", "pass" + mobile, "pass" + mobile);
        click(registration, R.id.btn_register);
        // Waits for the started activity rather than the toast, since the login screen is started
        // only after the reply.
        waitUntil(() -> shadowOf(registration).peekNextStartedActivity() != null);
        assertEquals("registered successfully", ShadowToast.getTextOfLatestToast());

        Activity login = next(registration);
        assertTrue(login instanceof SocietyLogin);
        // Registration hands the mobile to the login screen, which shows it filled in and hides
        // the buy-now link until a login is tried.
        assertEquals(mobile, text(login, R.id.ed_society_mobile));
        assertFalse(shown(login, R.id.buynow));
        type(login, R.id.ed_society_password, "pass" + mobile);
        click(login, R.id.btn_society_login);
        // An unpaid society's login reveals the buy-now link and expiry messages, hides the
        // register link and starts no activity.
        waitUntil(() -> shown(login, R.id.buynow));
        assertEquals("Your Session is Expiry Please Pay And Login", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(login, R.id.expiarymsg));
        assertTrue(shown(login, R.id.expiarymsg2));
        assertFalse(shown(login, R.id.regnow));
        assertNull(shadowOf(login).getNextStartedActivity());

        clickText(login, "Buy Now");
        assertStarted(login, BuyNow.class);
    }

    @Test
    public void registrationRefusesEmptyFieldsDifferentPasswordsAndABadEmail() {
        String mobile = unique();
        SocietyRegistration screen = launch(SocietyRegistration.class);
        click(screen, R.id.btn_register);
        // With every field empty, the first check, the society name, stops the registration.
        assertEquals("Enter society name", error(screen, R.id.ed_society_name));

        fillRegistration(screen, mobile, mobile + "@example.com", "pass" + mobile, "");
        click(screen, R.id.btn_register);
        // All fields but the re-entered password are filled, so that is the refusal reported.
        assertEquals("Enter re-enter password", error(screen, R.id.ed_society_re_enter_password));

        type(screen, R.id.ed_society_re_enter_password, "other");
        click(screen, R.id.btn_register);
        // A mismatch marks both password fields with the same error.
        assertEquals("Password didn't match", error(screen, R.id.ed_society_password));
        assertEquals("Password didn't match", error(screen, R.id.ed_society_re_enter_password));

        fillRegistration(screen, mobile, "not an email", "pass" + mobile, "pass" + mobile);
        click(screen, R.id.btn_register);
        // The email error text comes from the string resource error, while the toast reports that
        // nothing was registered.
        assertEquals(screen.getString(R.string.error), error(screen, R.id.ed_society_email));
        assertEquals("Society is Not Register", ShadowToast.getTextOfLatestToast());

        assertNull(shadowOf(screen).getNextStartedActivity());
        // None of the refused attempts stored the society, so the server refuses its login.
        assertEquals("Invalid Mobile No or Password", loginAnswer(mobile, "pass" + mobile));
    }

    @Test
    public void registrationShowsRegisterAgainAfterFailedReplies() {
        // The mobile is already registered, so every try below is refused in some way.
        String taken = registerSociety(unique());
        SocietyRegistration screen = launch(SocietyRegistration.class);
        fillRegistration(screen, taken, taken + "@example.com", "pass", "pass");
        for (int code : new int[]{401, 200, 500, 0}) { // 0: the server's own answer, the mobile is taken
            if (code != 0) backend.failNext("register_api.php", code, "");
            ShadowToast.reset();
            click(screen, R.id.btn_register);
            // Each round waits for a toast and for the register button to be shown again, so the
            // form must be usable after every reply.
            waitUntil(() -> ShadowToast.shownToastCount() > 0 && shown(screen, R.id.btn_register));
        }
        assertEquals("Mobile No Already Registered", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void paidSocietyLogsInToItsHomeAndItsNameIsStoredButNotItsPassword() {
        String mobile = registerSociety(unique());
        pay(mobile);
        Activity home = loginSociety(mobile);
        assertTrue(home instanceof SocietyHomePage);
        assertEquals("Society " + mobile, home.getSharedPreferences("MyPref", Context.MODE_PRIVATE)
                .getString("society_name", null));
        // The password key exists but holds an empty string, unlike logout, which removes it.
        assertEquals("", home.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getString("society_Login_pass", null));
    }

    @Test
    public void loginRefusesEmptyFieldsAndPutsTheAnswerToAWrongPasswordOnBothFields() {
        String mobile = registerSociety(unique());
        pay(mobile);
        SocietyLogin login = launch(SocietyLogin.class);
        refusesEmptyFieldsThenSendsAWrongPassword(login, mobile);
        assertEquals("Invalid Mobile No or Password", ShadowToast.getTextOfLatestToast());
        // Both fields carry the answer text; toString turns the error CharSequence into a String
        // for comparison.
        assertEquals("Invalid Mobile No or Password", error(login, R.id.ed_society_mobile).toString());
        assertEquals("Invalid Mobile No or Password", error(login, R.id.ed_society_password).toString());
        // Advancing two seconds of main-looper time lets any delayed action run; the screen must
        // still be open, its button shown and its errors kept.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(login.isFinishing());
        assertTrue(shown(login, R.id.btn_society_login));
        assertEquals("Invalid Mobile No or Password", error(login, R.id.ed_society_password).toString());
        assertNull(shadowOf(login).getNextStartedActivity());
        // A refused login stores no mobile.
        assertNull(login.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getString("society_Login_mobile", null));
    }

    @Test
    public void loginStaysOpenForAnotherTryAfterAnErrorReplyOrANetworkFailure() {
        String mobile = registerSociety(unique());
        pay(mobile);
        SocietyLogin login = launch(SocietyLogin.class);
        type(login, R.id.ed_society_mobile, mobile);
        type(login, R.id.ed_society_password, "pass" + mobile);
        // 401 and 200, each with an empty body; both must give the "Something went wrong" toast.
        for (int code : new int[]{401, 200}) {
            backend.failNext("login_api.php", code, "");
            ShadowToast.reset();
            click(login, R.id.btn_society_login);
            waitUntil(() -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()));
            // After two seconds of looper time the screen stays open with its button back and the
            // progress bar hidden, ready for another try.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertFalse(login.isFinishing());
            assertTrue(shown(login, R.id.btn_society_login));
            assertFalse(shown(login, R.id.progressBar));
        }
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(login.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getString("society_Login_mobile", null));
    }

    @Test
    public void buyNowShowsTheTotalOfFlatsTimesRate() {
        String mobile = registerSociety(unique());
        addFlat(mobile, "A", "1");
        addFlat(mobile, "A", "2");
        BuyNow buyNow = launch(BuyNow.class);
        type(buyNow, R.id.etMobileno, mobile);
        click(buyNow, R.id.btnShow);
        // The payment panel appears only after the server answers for this mobile.
        waitUntil(() -> shown(buyNow, R.id.payment_linear5));
        assertEquals("2", text(buyNow, R.id.txt_no_of_flat));
        // The total is flats times rate with a currency sign and space in front; with two flats
        // and a rate of 100 it would read the sign followed by " 200".
        assertEquals(String.valueOf(BackendStandIn.RATE_PER_FLAT), text(buyNow, R.id.txt_flat_per_rate));
        assertEquals("\u20b9 " + 2 * BackendStandIn.RATE_PER_FLAT, text(buyNow, R.id.txt_total_payable));
        assertEquals(mobile, text(buyNow, R.id.tvMobileno));

        BuyNow unknown = launch(BuyNow.class);
        type(unknown, R.id.etMobileno, unique());
        click(unknown, R.id.btnShow);
        // An unknown mobile gives a "No Record Found" toast, keeps the li section shown and keeps
        // the payment panel hidden.
        waitUntil(() -> "No Record Found".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown(unknown, R.id.li));
        assertFalse(shown(unknown, R.id.payment_linear5));
    }

    @Test
    public void failedPaymentIsRecordedAsFailedAndASuccessfulOneLetsTheSocietyIn() {
        String mobile = registerSociety(unique());
        addFlat(mobile, "A", "1");
        BuyNow buyNow = launch(BuyNow.class);
        type(buyNow, R.id.etMobileno, mobile);
        click(buyNow, R.id.btnShow);
        waitUntil(() -> shown(buyNow, R.id.payment_linear5));
        // The pay click here ends as a failed payment: status text, toast and closed dialog are
        // checked, and the server still refuses login with "User Expires Limit".
        click(buyNow, R.id.btn_pay);
        waitUntil(() -> text(buyNow, R.id.txt_payment_status).equals("Payment is Failed"));
        assertEquals("Payment is Failed", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("User Expires Limit", loginAnswer(mobile, "pass" + mobile));

        // Calls the success callback directly with a payment id built from the mobile; afterwards
        // the server accepts the login.
        buyNow.onPaymentSuccess("pay_" + mobile);
        waitUntil(() -> text(buyNow, R.id.txt_payment_status).equals("Payment is Successful"));
        assertEquals("Login Successfully", loginAnswer(mobile, "pass" + mobile));

        BuyNow again = launch(BuyNow.class);
        type(again, R.id.etMobileno, mobile);
        click(again, R.id.btnShow);
        // Once paid, asking again for the same mobile only toasts that the payment is done.
        waitUntil(() -> "Your Payment is Successfully ".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void forgotPasswordSendsASocietysPasswordBySms() {
        String mobile = registerSociety(unique());
        SocietyLogin login = launch(SocietyLogin.class);
        forgotPasswordIsSentBySms(login, "society", mobile);
    }

    @Test
    public void forgotPasswordSendsAnOwnersPasswordBySms() {
        String society = registerSociety(unique());
        addFlat(society, "B", "7");
        String owner = unique();
        // The owner of flat B/7 gets its own unique mobile, to which its password must be sent.
        registerOwner(society, "B", "7", owner, "");
        owner_login login = launch(owner_login.class);
        forgotPasswordIsSentBySms(login, "owner", owner);
    }

    /** Asks for the password from the login screen's link; the user's password goes to their mobile by SMS. */
    private static void forgotPasswordIsSentBySms(Activity login, String user, String mobile) {
        clickText(login, "Forgot password?");
        Activity forget = next(login);
        // The login screen passes which kind of user forgot, "society" or "owner", as the user
        // extra.
        assertEquals(user, forget.getIntent().getStringExtra("user"));
        type(forget, R.id.ed_forget_mobile, mobile);
        click(forget, R.id.btn_forget_submit);
        waitUntil(() -> !text(forget, R.id.tvForgetMessage).isEmpty());
        assertEquals("Password sent to your registered mobile no", text(forget, R.id.tvForgetMessage));
        // The assertion message prints every recorded SMS, so a failure shows what was actually
        // sent.
        assertTrue(backend.sms.toString(), sent(mobile, "pass" + mobile));
    }

    @Test
    public void forgotPasswordRefusesAnEmptyMobileAndTellsAnUnknownOne() {
        Forget_password forget = launch(Forget_password.class, new Intent().putExtra("user", "society"));
        click(forget, R.id.btn_forget_submit);
        // An empty mobile is refused on the field without any request.
        assertEquals("Enter Mobile no", error(forget, R.id.ed_forget_mobile));

        String unknown = unique();
        type(forget, R.id.ed_forget_mobile, unknown);
        click(forget, R.id.btn_forget_submit);
        waitUntil(() -> !text(forget, R.id.tvForgetMessage).isEmpty());
        assertEquals("Mobile No Not Registered", text(forget, R.id.tvForgetMessage));
        // No SMS went to the unknown mobile.
        for (BackendStandIn.Sms s : backend.sms) assertFalse(s.mobile.equals(unknown));
    }

    private static boolean sent(String mobile, String password) {
        // Iterates under the list's own lock, so no SMS can be added while the loop runs as long
        // as writers lock the same list.
        synchronized (backend.sms) {
            for (BackendStandIn.Sms s : backend.sms) {
                if (s.mobile.equals(mobile) && s.message.contains(password)) return true;
            }
        }
        return false;
    }
}
