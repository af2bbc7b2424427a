/*
 * Covers the guard's login and logout. A successful login opens SecurityHomePage with the guard in
 * the drawer header and lets the owner's emergency pushes reach this device's token. Token saves
 * that fail are toasted by each of the four screens that send one. The login form refuses empty
 * fields and bad credentials, and the login button returns after each kind of failed reply. A
 * confirmed logout clears the stored mobile and leads through Start_Page back to the login screen.
 */
package com.user.society_security_system;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GuardLoginTest extends GuardFixtures {

    @Test
    public void loginOpensHomeWithGuardInDrawerAndSendsToken() {
        society();
        Activity home = guardHome();
        assertTrue(home instanceof SecurityHomePage);
        View header = nav(home).getHeaderView(0);
        assertEquals("Guard " + guard, ((TextView) header.findViewById(R.id.txt_nav_gaurd_name)).getText().toString());
        assertEquals(guard, ((TextView) header.findViewById(R.id.txt_nav_gaurd_mobile)).getText().toString());
        // After login the password key exists in MyPref but holds an empty string, not null.
        assertEquals("", home.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getString("security_Login_pass", null));
        // the stand-in now sends the society's emergency pushes to this device
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        String fId = call(api().fetchOwners(society)).get(0).getF_id();
        // The emergency push is retried inside waitUntil because the device token may not be saved
        // yet when the home screen opens. Each try looks only at pushes added since it started, so
        // older pushes to the same token cannot satisfy it.
        waitUntil(() -> {
            int before = backend.pushes.size();
            call(api().EmergencyNotification("Society " + society, fId));
            return backend.pushes.subList(before, backend.pushes.size()).stream().anyMatch(p -> p.token.equals(token));
        });
    }

    @Test
    public void tokenSaveWithoutABodyIsToldAsAFailureOnEachScreenThatSendsIt() {
        // The two gate screens are given picture bytes decoded from PHOTO, the extra they receive
        // when opened for a visitor.
        Intent visitor = new Intent().putExtra("picture", Base64.decode(PHOTO, Base64.DEFAULT));
        // Screens 0 and 1 are the two gate screens, 2 is the first tab hosted alone in a bare
        // AppCompatActivity, and 3 is the full home screen. A 401 is queued for each screen so
        // that screen's own token save fails.
        for (int screen = 0; screen < 4; screen++) {
            backend.failNext("insert_security_token_api.php", 401, "");
            // The toast count is taken before launching so the wait can detect the new toast even
            // when its text matches the previous one's.
            int toasts = ShadowToast.shownToastCount();
            if (screen == 0) launch(Security_HomePage.class, visitor);
            else if (screen == 1) launch(Security_Home_page.class, visitor);
            // the home screen's first tab alone
            else if (screen == 2) launch(AppCompatActivity.class).getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new Security_Home_page_Fragment()).commitNow();
            // the home screen sends its own before its first tab's
            else launch(SecurityHomePage.class);
            waitUntil(() -> ShadowToast.shownToastCount() > toasts);
            assertEquals("something went wrong!", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void loginRefusesEmptyFieldsAndPutsWrongPasswordOnBothFields() {
        society();
        security_login login = launch(security_login.class);
        refusesEmptyFieldsThenSendsAWrongPassword(login, guard);
        // With a wrong password, both fields carry the same error and no screen is started.
        assertEquals("Invalid Username or Password", error(login, R.id.ed_society_mobile).toString());
        assertEquals("Invalid Username or Password", error(login, R.id.ed_society_password).toString());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void failedLoginShowsTheLoginButtonAgain() {
        security_login login = launch(security_login.class);
        type(login, R.id.ed_society_mobile, "guard");
        type(login, R.id.ed_society_password, "pass");
        View button = login.findViewById(R.id.btn_society_login);
        // no body, server error, not found, and an unreadable reply as a network failure gives
        for (int code : new int[]{401, 500, 404, 200}) {
            backend.failNext("security_login_api.php", code, "");
            int toasts = ShadowToast.shownToastCount();
            click(login, R.id.btn_society_login);
            // The button is hidden as soon as the request is sent, before any reply arrives.
            assertEquals(View.GONE, button.getVisibility());
            waitUntil(() -> ShadowToast.shownToastCount() > toasts);
            // Idling 1.5 s of main-looper time lets the delayed step run that shows the button
            // again and hides the progress bar.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
            assertEquals(View.VISIBLE, button.getVisibility());
            assertEquals(View.GONE, login.findViewById(R.id.progressBar).getVisibility());
        }
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void logoutConfirmedForgetsLoginAndStartPageAsksForItAgain() {
        society();
        Activity home = guardHome();
        // Logout goes through the options menu and then a confirmation dialog. The positive button
        // is what actually logs out.
        shadowOf(home).clickMenuItem(R.id.menu_logout);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(home.isFinishing());
        assertFalse(home.getSharedPreferences("MyPref", Context.MODE_PRIVATE).contains("security_Login_mobile"));
        Activity start = next(home);
        assertTrue(start instanceof Start_Page);
        // The start page's security entry leads back to the login screen.
        click(start, R.id.txt_security);
        assertStarted(start, security_login.class);
    }
}
