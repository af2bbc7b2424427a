/*
 * Robolectric tests that drive the flat owner's screens against the backend reached through api(),
 * using helpers inherited from AppTest. Each test first seeds data through direct API calls: a
 * society, a flat, an owner and often guards and visitors. It then logs in or launches a screen
 * and waits until views, toasts or recorded pushes match what is expected. Error-path tests queue
 * a reply with a given status and body for one endpoint with backend.failNext, trigger the request
 * and wait for the matching toast. The private helpers at the end fake finger input,
 * swipe-refresh, drawer picks and JPEG payloads, and the DrawingCanvas shadow lets the ID card's
 * QR bitmap be decoded.
 */
package com.user.society_security_system;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.user.society_security_system.Recycler_pojo_class.Society_pojo;
import com.user.society_security_system.Recycler_pojo_class.Visitor_pojo;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import backend.BackendStandIn;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The flat owner's screens after registration: log in, visitors, drawer items, profile, log out. */
public class OwnerJobsTest extends AppTest {
    /**
     * Set by ownerOfA101 so that tests calling it can add guards to the same society; tests that
     * build their own society declare a local of the same name instead.
     */
    private String society;

    /** A society with flat A/101 and the flat's registered owner; returns the owner's mobile. */
    private String ownerOfA101() {
        society = registerSociety(unique());
        addFlat(society, "A", "101");
        String mobile = unique();
        // The empty last argument registers the owner with no chosen permanent visitors; the
        // permanent-visitor tests pass a comma-terminated list of names in this position.
        registerOwner(society, "A", "101", mobile, "");
        return mobile;
    }

    @Test
    public void loginOpensHomeWithOwnerDetailsAndSendsToken() {
        String mobile = ownerOfA101();
        String guard = addGuard(society, unique());
        // The visitor is inserted before login so that its id exists; fetchVisiter returns a list,
        // and index 0 is the only visitor of this new flat.
        call(api().insertVisitor(guard, mobile, "1", "A", "101", "", "Courier", "Delivery", unique()));
        String vId = call(api().fetchVisiter(mobile)).get(0).getV_id();

        Activity home = loginOwner(mobile);
        assertTrue(home instanceof OwnerHomePage);
        SharedPreferences prefs = home.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        // The expected f_id comes from a direct API login, with a null third argument, using the
        // "pass" + mobile password that these tests use throughout.
        assertEquals(call(api().loginOwner(mobile, "pass" + mobile, null)).getF_id(), prefs.getString("f_id", null));
        assertEquals("Owner A101", prefs.getString("owner_name", null));
        assertEquals("Society " + society, prefs.getString("owner_society_name", null));
        assertEquals("A", prefs.getString("owner_blockNo", null));
        assertEquals("101", prefs.getString("owner_flatNo", null));
        // After login the stored password is an empty string, not null; the logout test relies on
        // the key being removed entirely.
        assertEquals("", prefs.getString("owner_Login_pass", null));
        View header = ((NavigationView) home.findViewById(R.id.nav_view1)).getHeaderView(0);
        assertEquals("Owner A101", text(header, R.id.txt_nav_owner_name));
        assertEquals(mobile, text(header, R.id.txt_nav_owner_mobile));
        assertEquals("Society " + society, text(header, R.id.txt_nav_society_name));
        assertEquals("A", text(header, R.id.txt_nav_block_no));
        assertEquals("101", text(header, R.id.txt_nav_flat_no));

        // The stand-in now has this device's token for the flat: the guard's resend reaches it.
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        // The lambda resends on every poll, so the wait ends at the first resend made after the
        // device's token has reached the backend; a single resend could fire before that and reach
        // no one.
        waitUntil(() -> call(api().resendNotification(vId)) != null && pushedTo(token, "New visitor arrived") != null);
        // The push's data map carries the visitor's name under "name".
        assertEquals("Courier", pushedTo(token, "New visitor arrived").get("name"));
    }

    @Test
    public void loginIsRefusedOnScreen() {
        String mobile = ownerOfA101();
        owner_login login = launch(owner_login.class);
        refusesEmptyFieldsThenSendsAWrongPassword(login, mobile);
        // Both fields carry the same error text after the wrong password.
        assertEquals("Invalid Mobile No or Password", error(login, R.id.ed_society_mobile).toString());
        assertEquals("Invalid Mobile No or Password", error(login, R.id.ed_society_password).toString());
        // No activity is started, so a refused owner stays on the login screen.
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void loginErrorRepliesLetTheOwnerTryAgain() {
        // A fresh mobile number that was never registered; the test depends only on the queued
        // failing replies.
        String mobile = unique();
        owner_login login = launch(owner_login.class);
        type(login, R.id.ed_society_mobile, mobile);
        type(login, R.id.ed_society_password, "pass" + mobile);
        // Each pair is a status and the toast it must produce: 500 gives SERVER_ERROR, 404 gives
        // the resource text, and both a 401 and a 200 with an empty body give the generic text.
        String[][] replies = {{"500", SERVER_ERROR}, {"404", "404 Resource not found"},
                {"401", "something went wrong!"}, {"200", "something went wrong!"}};
        for (String[] reply : replies) {
            backend.failNext("owner_login_api.php", Integer.parseInt(reply[0]), "");
            // Resetting means the wait sees only this round's toast; without it, the 401 round's
            // "something went wrong!" would satisfy the 200 round before its reply arrived.
            ShadowToast.reset();
            click(login, R.id.btn_society_login);
            waitUntil(() -> reply[1].equals(ShadowToast.getTextOfLatestToast()));
            // Advancing the main looper by two seconds runs any delayed UI work before the button
            // and progress bar are checked.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(View.VISIBLE, login.findViewById(R.id.btn_society_login).getVisibility());
            assertEquals(View.GONE, login.findViewById(R.id.progressBar).getVisibility());
        }
    }

    /** The home list and the visitor list page, which read the same reply, and a visitor's details. */
    @Test
    public void visitorScreensSurviveErrorReplies() throws Exception {
        String mobile = ownerOfA101();
        String guard = addGuard(society, unique());
        call(api().insertVisitor(guard, mobile, "1", "A", "101", "", "Courier", "Delivery", unique()));
        OwnerHomePage home = (OwnerHomePage) loginOwner(mobile);
        RecyclerView list = home.findViewById(R.id.recyclerview);
        // Waiting for the real row first means each error round later replaces known content.
        waitUntil(() -> list.getChildCount() == 1 && text(list.getChildAt(0), R.id.txt_visitor_name).equals("Courier"));
        // Start_Page serves only as a host activity whose support fragment manager can attach the
        // OwnerVisitorList fragment.
        Start_Page host = launch(Start_Page.class);
        // A 401 with an empty body and a 200 with an empty JSON array must both lead to the
        // generic toast and a placeholder row.
        String[][] replies = {{"401", ""}, {"200", "[]"}};
        for (String[] reply : replies) {
            backend.failNext("view_visitor_detail_api.php", Integer.parseInt(reply[0]), reply[1]);
            ShadowToast.reset();
            pull(home);
            waitUntil(() -> "something went wrong!".equals(ShadowToast.getTextOfLatestToast()));
            // The list keeps exactly one item, with the placeholder in place of the Courier row.
            assertEquals(1, list.getAdapter().getItemCount());
            waitUntil(() -> text(list.getChildAt(0), R.id.txt_visitor_name).equals("No visitor data available"));

            // The same reply is queued again because the fragment makes its own request to the
            // same endpoint.
            backend.failNext("view_visitor_detail_api.php", Integer.parseInt(reply[0]), reply[1]);
            ShadowToast.reset();
            OwnerVisitorList page = new OwnerVisitorList();
            // commitNow attaches the fragment synchronously, so its request has started before the
            // wait below.
            host.getSupportFragmentManager().beginTransaction().add(page, null).commitNow();
            waitUntil(() -> "something went wrong!".equals(ShadowToast.getTextOfLatestToast()));
            // The fragment's visitor_list field is read directly; its only entry is the
            // placeholder visitor.
            assertEquals("No visitor data available", page.visitor_list.get(0).getName());
        }

        backend.failNext("visiting_purpose_api.php", 401, "");
        ShadowToast.reset();
        // The id "1" is passed only to open the screen; the purpose endpoint is made to fail with
        // a 401.
        launch(OwnerViewVisiterFull_details.class, new Intent().putExtra("v_id", "1"));
        waitUntil(() -> "something went wrong!".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A recycled row that showed a refused visitor draws the next visitor's permission plainly. */
    @Test
    public void refusedRedStaysWithTheRefusedVisitor() {
        String mobile = ownerOfA101();
        String guard = addGuard(society, unique());
        // Eight visitors give the list more rows than the later scroll leaves in place, so the
        // first row's views are recycled for a later visitor.
        for (int i = 0; i < 8; i++) {
            call(api().insertVisitor(guard, mobile, "1", "A", "101", "", "Guest " + i, "Visit", unique()));
        }
        // The visitor at index 0 of fetchVisiter is refused, and the test expects it in the first
        // on-screen row.
        call(api().VisitorAllow(call(api().fetchVisiter(mobile)).get(0).getV_id(), "Not Allow"));
        OwnerHomePage home = (OwnerHomePage) loginOwner(mobile);
        RecyclerView list = home.findViewById(R.id.recyclerview);
        waitUntil(() -> list.getChildCount() > 1);
        TextView first = list.getChildAt(0).findViewById(R.id.txt_visiting_permission);
        assertEquals(Color.parseColor("#CE0303"), first.getCurrentTextColor());
        // The colour of an unrefused row is captured as the plain colour for comparison after
        // recycling.
        int plain = ((TextView) list.getChildAt(1).findViewById(R.id.txt_visiting_permission)).getCurrentTextColor();
        // Scrolling far down is expected to rebind the TextView held in first to a visitor without
        // a permission, which must clear both its text and its red colour.
        list.scrollBy(0, 10000);
        shadowOf(getMainLooper()).idle();
        assertTrue(first.getText().toString().isEmpty());
        assertEquals(plain, first.getCurrentTextColor());
    }

    @Test
    public void visitorsAreListedAndOpenInFullWithZoomablePicture() throws Exception {
        String mobile = ownerOfA101();
        String guard = addGuard(society, unique());
        // The 64 by 48 picture is later checked by aspect ratio in the details screen; "Gate 2" is
        // checked as the entry gate.
        call(api().insertVisitor(guard, mobile, "Gate 2", "A", "101", jpeg(64, 48), "Ravi", "Plumbing", unique()));
        Visitor_pojo ravi = call(api().fetchVisiter(mobile)).get(0);
        // Ravi is refused and then given an out time, so the row shows both dates and the refusal.
        call(api().VisitorAllow(ravi.getV_id(), "Not Allow"));
        call(api().visitorOutTime(ravi.getV_id()));

        OwnerHomePage home = (OwnerHomePage) loginOwner(mobile);
        RecyclerView list = home.findViewById(R.id.recyclerview);
        waitUntil(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("Ravi", text(row, R.id.txt_visitor_name));
        assertEquals("In Date : " + ravi.getDate_time(), text(row, R.id.txt_visiting_date_time));
        // Only the shape of the out date is checked: the label, a four-digit year and a dash.
        assertTrue(text(row, R.id.txt_visiting_date_outtime).matches("Out Date : \\d{4}-.+"));
        assertEquals("Not Allow", text(row, R.id.txt_visiting_permission));

        // Pulling down loads the visitor that came since.
        call(api().insertVisitor(guard, mobile, "Gate 1", "A", "101", jpeg(64, 48), "Sita", "Guest", unique()));
        pull(home);
        waitUntil(() -> list.getChildCount() == 2);
        // The newest visitor is listed first, so Sita takes index 0 and Ravi moves to 1.
        assertEquals("Sita", text(list.getChildAt(0), R.id.txt_visitor_name));

        // Index 1 is Ravi's row, which is the one whose details are asserted below.
        tap(list, 1);
        Activity full = next(home);
        assertTrue(full instanceof OwnerViewVisiterFull_details);
        TextView permission = full.findViewById(R.id.txt_visiting_permission);
        waitUntil(() -> permission.getText().toString().equals("Owner permission : Not Allow"));
        assertEquals(Color.parseColor("#CE0303"), permission.getCurrentTextColor());
        assertEquals("Visitor Name : Ravi", text(full, R.id.txt_visitor_name));
        assertEquals("Visiting purpose : Plumbing", text(full, R.id.txt_visiting_purpose));
        assertEquals("Entry Gate No : Gate 2", text(full, R.id.txt_gateNo));
        assertEquals("Patrolling Guard Name : Guard " + guard.substring(5), text(full, R.id.txt_guard_name));
        ImageView picture = full.findViewById(R.id.visiter_pic);
        // shows checks the ratio rather than the exact size, so a scaled copy of the picture still
        // passes.
        waitUntil(() -> shows(picture, 64, 48));

        // Two fingers spread to three times their distance zoom the picture three times; lifting one ends it.
        int[] at = new int[2];
        // The touch events go to the activity in window coordinates, so the picture's centre is
        // taken from its window location.
        picture.getLocationInWindow(at);
        float x = at[0] + picture.getWidth() / 2f, y = at[1] + picture.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The fingers start 40 pixels apart (x - 20 and x + 20); moving them to x - 60 and x + 60
        // makes 120, three times the distance, hence a scale of 3.
        full.dispatchTouchEvent(touch(t, MotionEvent.ACTION_DOWN, x - 20, y));
        // The pointer index 1 shifted into the action bits marks the second finger going down.
        full.dispatchTouchEvent(touch(t, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x - 20, y, x + 20, y));
        full.dispatchTouchEvent(touch(t, MotionEvent.ACTION_MOVE, x - 60, y, x + 60, y));
        assertEquals(3f, picture.getScaleX(), 0.01f);
        // Lifting pointer 1 leaves one finger down, and the scale is expected back at 1.
        full.dispatchTouchEvent(touch(t, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x - 60, y, x + 60, y));
        assertEquals(1f, picture.getScaleX(), 0.01f);
    }

    @Test
    public void permanentVisitorsOpenTheirHistory() {
        // A local society, because this owner's registration needs a chosen permanent visitor.
        String society = registerSociety(unique());
        addFlat(society, "A", "101");
        call(api().insertPaermantVisitorDetails(society, "Milkman" + society, "M" + society, "Milk delivery"));
        call(api().insertPaermantVisitorDetails(society, "Maid" + society, "W" + society, "Cleaning"));
        String mobile = unique();
        // Only the maid is chosen, so the milkman must not appear in the owner's list.
        registerOwner(society, "A", "101", mobile, "Maid" + society + ",");
        String guard = addGuard(society, unique());
        // The maid enters, leaves and enters again: one closed visit and one still open.
        call(api().insertPermantVisitor(guard, "W" + society, jpeg(32, 32)));
        call(api().permantvisitorOutTime("W" + society));
        call(api().insertPermantVisitor(guard, "W" + society, jpeg(32, 32)));

        OwnerHomePage home = (OwnerHomePage) loginOwner(mobile);
        drawer(home, R.id.nav_permant_visitor_list);
        Activity visitors = next(home);
        assertTrue(visitors instanceof NavOwnerPermantVisitorlist);
        RecyclerView list = visitors.findViewById(R.id.recyclerview);
        // A single row, because the owner chose only the maid.
        waitUntil(() -> list.getChildCount() == 1);
        assertEquals("Maid" + society, text(list.getChildAt(0), R.id.txt_owner_name));

        tap(list, 0);
        Activity history = next(visitors);
        assertTrue(history instanceof VisitorHistory);
        RecyclerView visits = history.findViewById(R.id.visitorlist);
        waitUntil(() -> visits.getChildCount() == 2);
        assertEquals("Maid" + society, text(visits.getChildAt(1), R.id.tvVisitorName));
        assertEquals("Cleaning", text(visits.getChildAt(1), R.id.tvOccupation));
        // Newest first: row 0 is the open visit with an empty out time, and row 1 the closed one.
        assertEquals("", text(visits.getChildAt(0), R.id.tvOuttime));
        assertNotEquals("", text(visits.getChildAt(1), R.id.tvOuttime));
    }

    @Test
    public void permanentVisitorListSurvivesErrorReplies() throws Exception {
        String society = registerSociety(unique());
        addFlat(society, "A", "101");
        call(api().insertPaermantVisitorDetails(society, "Milkman" + society, "M" + society, "Milk delivery"));
        String mobile = unique();
        registerOwner(society, "A", "101", mobile, "Milkman" + society + ",");
        // The screen is launched directly with the owner's mobile in "ownermobileno", without a
        // login.
        Activity visitors = launch(NavOwnerPermantVisitorlist.class, new Intent().putExtra("ownermobileno", mobile));
        RecyclerView list = visitors.findViewById(R.id.recyclerview);
        waitUntil(() -> list.getChildCount() == 1);
        // Each triple holds a status, a body and the expected toast; this screen's generic text
        // has no "!", unlike the others.
        String[][] replies = {{"500", "", SERVER_ERROR}, {"404", "", "404 Resource not found"},
                {"401", "", "something went wrong"}, {"200", "[]", "something went wrong"}};
        for (String[] reply : replies) {
            backend.failNext("view_owner_permanent_visitor_list.php", Integer.parseInt(reply[0]), reply[1]);
            ShadowToast.reset();
            pull(visitors);
            waitUntil(() -> reply[2].equals(ShadowToast.getTextOfLatestToast()));
            // After each failed reply, the screen's dialog must not remain showing.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    /** An ID card lookup or QR upload answered without a body. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void idCardSurvivesErrorReplies() {
        String mobile = ownerOfA101();
        // The f_id comes from a direct API login and is passed as the extra the ID card screen
        // reads.
        Intent intent = new Intent().putExtra("f_id",
                call(api().loginOwner(mobile, "pass" + mobile, null)).getF_id());
        // The first launch has its ID card lookup fail with no body and must show the toast.
        backend.failNext("view_owner_idcard_api.php", 401, "");
        ShadowToast.reset();
        launch(DisplayOwnerDetailIdCard.class, intent);
        waitUntil(() -> "Something went wrong! try again later".equals(ShadowToast.getTextOfLatestToast()));

        // The second launch has a successful lookup, so details appear, while its QR upload is
        // answered 401 with no body.
        backend.failNext("insert_owner_qrcode_api.php", 401, "");
        Activity card = launch(DisplayOwnerDetailIdCard.class, intent);
        waitUntil(() -> text(card, R.id.tvOwnerName).equals("Owner A101"));
        // Waiting one more second of wall time lets the failed upload's reply be handled while the
        // test still runs; nothing is asserted after it, so the test checks only that the reply
        // does not fail the run.
        long end = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    @Config(shadows = DrawingCanvas.class)
    public void idCardShowsPhotoDetailsAndStoredQrCode() throws Exception {
        String society = registerSociety(unique());
        addFlat(society, "A", "101");
        String mobile = unique();
        // The owner is registered through the API so that an 80 by 100 photo can be attached, and
        // it is checked on the card below.
        call(api().registerOwner("Society " + society, "A", "101", mobile + "@example.com", mobile, unique(),
                "pass" + mobile, "", "0", "", "", "", "", jpeg(80, 100)));
        OwnerHomePage home = (OwnerHomePage) loginOwner(mobile);
        String fId = home.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getString("f_id", null);
        drawer(home, R.id.idcard);
        Activity card = next(home);
        assertTrue(card instanceof DisplayOwnerDetailIdCard);
        // The card's QR upload is done once the backend holds a code for this f_id.
        waitUntil(() -> backend.ownerQrCode(fId) != null);
        assertEquals("Owner A101", text(card, R.id.tvOwnerName));
        assertEquals(mobile, text(card, R.id.tvMobileno));
        assertEquals("Society " + society, text(card, R.id.tvSocietyName));
        assertEquals("Address " + society, text(card, R.id.tvSocietyAddress));
        assertEquals("A", text(card, R.id.tvBlockno));
        assertEquals("101", text(card, R.id.tvFlatno));
        Bitmap photo = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.img_pic)).getDrawable()).getBitmap();
        assertEquals(80, photo.getWidth());
        assertEquals(100, photo.getHeight());
        Bitmap qr = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.img_QR_code)).getDrawable()).getBitmap();
        // The QR bitmap on the card is 1000 pixels wide.
        assertEquals(1000, qr.getWidth());

        // The stored Base64 is decoded to a bitmap, its ARGB pixels are fed to ZXing through a
        // luminance source and a hybrid binarizer, and the reader returns the encoded text.
        byte[] stored = Base64.decode(backend.ownerQrCode(fId), Base64.DEFAULT);
        Bitmap image = BitmapFactory.decodeByteArray(stored, 0, stored.length);
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText();
        // The decoded text must be the f_id, a space and the owner's labelled details, with no
        // separator before "Mobile No".
        assertEquals(fId + " Owner Name Owner A101Mobile No" + mobile, text);
    }

    @Test
    public void emergencyPushesEveryGuardWithToken() {
        String mobile = ownerOfA101();
        // Two guards are added, but only the first saves a token, so only it can receive a push.
        String withToken = addGuard(society, unique());
        addGuard(society, unique());
        String token = "guard-token-" + society;
        call(api().saveGuardToken(withToken, token));
        OwnerHomePage home = (OwnerHomePage) loginOwner(mobile);
        String fId = home.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getString("f_id", null);
        // Each error round sends the emergency through the drawer again and waits for its toast.
        String[][] replies = {{"500", SERVER_ERROR}, {"404", "404 Resource not found"}, {"401", "something went wrong"}};
        for (String[] reply : replies) {
            backend.failNext("emergancy_notification.php", Integer.parseInt(reply[0]), "");
            ShadowToast.reset();
            drawer(home, R.id.emergencycall);
            waitUntil(() -> reply[1].equals(ShadowToast.getTextOfLatestToast()));
        }
        // Only pushes recorded after this point count, so any earlier ones are excluded.
        int before = backend.pushes.size();

        drawer(home, R.id.emergencycall);
        waitUntil(() -> "send".equals(ShadowToast.getTextOfLatestToast()));
        List<BackendStandIn.Push> sent = backend.pushes.subList(before, backend.pushes.size());
        // One push in total shows that the guard without a token got none.
        assertEquals(1, sent.size());
        assertEquals(token, sent.get(0).token);
        assertEquals("Emergency Comming", sent.get(0).data.get("title"));
        assertEquals("Owner A101", sent.get(0).data.get("ownername"));
        assertEquals("A", sent.get(0).data.get("block"));
        assertEquals("101", sent.get(0).data.get("flat"));
        assertEquals(fId, sent.get(0).data.get("f_id"));
    }

    @Test
    public void editProfileSendsDetailsAndStoresNewName() {
        String mobile = ownerOfA101();
        OwnerHomePage home = (OwnerHomePage) loginOwner(mobile);
        View header = ((NavigationView) home.findViewById(R.id.nav_view1)).getHeaderView(0);
        // The edit button lives in the drawer header, not in the drawer menu.
        header.findViewById(R.id.editProfile).performClick();
        Activity edit = next(home);
        assertTrue(edit instanceof UpdateOwnerProfile);
        assertEquals("Owner A101", ((EditText) edit.findViewById(R.id.ed_owner_name)).getText().toString());

        type(edit, R.id.ed_owner_name, "Asha Rao");
        type(edit, R.id.etEmail, "asha@example.com");
        type(edit, R.id.etPassword, "new" + mobile);
        // Entering one vehicle must reveal the first vehicle row (li1) with its number field.
        type(edit, R.id.etNumberVechile, "1");
        assertEquals(View.VISIBLE, edit.findViewById(R.id.li1).getVisibility());
        type(edit, R.id.vechile1, "KA01" + mobile);
        click(edit, R.id.btnUpdate);
        // The update finishes asynchronously, so the test waits for the next activity to start.
        waitUntil(() -> shadowOf(edit).peekNextStartedActivity() != null);
        assertStarted(edit, OwnerHomePage.class);
        assertEquals("Asha Rao", edit.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getString("owner_name", null));
        // Logging in with the new password proves the password was changed, and the returned name
        // proves the name update.
        Society_pojo login = call(api().loginOwner(mobile, "new" + mobile, null));
        assertEquals("Asha Rao", login.getOwner_name());
        // The vehicle search returning this mobile shows that the vehicle was saved to the owner.
        assertEquals(mobile, call(api().SearchVechile("KA01" + mobile)).getMobile());
    }

    @Test
    public void logoutFromDrawerOrActionBarForgetsLoginAndOpensOwnerLogin() {
        String mobile = ownerOfA101();
        // Logout is exercised once from the drawer and once from the action bar menu.
        for (boolean fromDrawer : new boolean[] {true, false}) {
            OwnerHomePage home = (OwnerHomePage) loginOwner(mobile);
            // While logged in, the owner option on the start page must go straight to the home
            // page.
            Start_Page start = launch(Start_Page.class);
            click(start, R.id.txt_owner);
            assertStarted(start, OwnerHomePage.class);

            if (fromDrawer) {
                drawer(home, R.id.logout);
            } else {
                shadowOf(home).clickMenuItem(R.id.menu_logout);
            }
            // The logout asks for confirmation; the positive button confirms it.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(getMainLooper()).idle();
            assertStarted(home, owner_login.class);
            assertTrue(home.isFinishing());
            SharedPreferences prefs = home.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
            assertNull(prefs.getString("owner_Login_mobile", null));
            assertNull(prefs.getString("owner_Login_pass", null));
            // After logout, the start page's owner option must lead to the login screen instead.
            start = launch(Start_Page.class);
            click(start, R.id.txt_owner);
            assertStarted(start, owner_login.class);
        }
    }

    /**
     * Robolectric's legacy Canvas (its only graphics on every machine) copies a bitmap's pixels when
     * drawn at a point but not through a Matrix, as the ID card's mergeBitmaps draws the QR (with
     * the identity Matrix): here it is drawn at the origin, as a device would.
     */
    @Implements(Canvas.class)
    public static class DrawingCanvas extends ShadowLegacyCanvas {
        /**
         * Only the Matrix overload is replaced; the point overload it calls keeps the legacy
         * shadow's behaviour, which copies the pixels. The matrix is ignored entirely.
         */
        @Implementation
        protected void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
            drawBitmap(bitmap, 0f, 0f, paint);
        }
    }

    private static Map<String, String> pushedTo(String token, String title) {
        // The scan holds the list's monitor, so it stays consistent with any writer that
        // synchronizes on the same list. It returns the first push to the token whose data title
        // matches, or null.
        synchronized (backend.pushes) {
            for (BackendStandIn.Push push : backend.pushes) {
                if (push.token.equals(token) && title.equals(push.data.get("title"))) return push.data;
            }
        }
        return null;
    }

    /** Whether the view shows a picture of that width to height (not the square placeholder). */
    private static boolean shows(ImageView view, int width, int height) {
        // Returns false while no bitmap has been set.
        if (!(view.getDrawable() instanceof BitmapDrawable)) return false;
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Cross-multiplying compares ratios without division: a 128 by 96 bitmap passes for 64 by
        // 48 (128 * 48 = 96 * 64 = 6144), while a 100 by 100 square fails (4800 against 6400).
        return bitmap.getWidth() * height == bitmap.getHeight() * width;
    }

    /** A picture as the app sends one: JPEG, Base64. */
    private static String jpeg(int width, int height) {
        // A blank ARGB bitmap is used, since the tests check only the picture's dimensions; it is
        // compressed at quality 90.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    /** Pulls the screen's list down, as a finger would. */
    private static void pull(Activity screen) throws ReflectiveOperationException {
        // Reflection reads the support library's private mListener field and calls onRefresh
        // directly, skipping the drag gesture. Each screen passed in must have a
        // swipeRefreshLayout, and renaming that field in the library would break this.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(screen.findViewById(R.id.swipeRefreshLayout))).onRefresh();
    }

    private static void drawer(OwnerHomePage home, int item) {
        ((NavigationView) home.findViewById(R.id.nav_view1)).getMenu().performIdentifierAction(item, 0);
        shadowOf(getMainLooper()).idle();
    }

    /** A finger's tap on the list's row at that position. */
    private static void tap(RecyclerView list, int position) {
        // getChildAt indexes the attached children, which matches adapter positions only while the
        // list is unscrolled.
        View row = list.getChildAt(position);
        // getX and getY are relative to the list, which is the coordinate space the list's own
        // dispatch expects.
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The down and the up 50 ms later at the same point form a tap, not a drag.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(getMainLooper()).idle();
    }

    /** A touch event with one pointer per (x, y) pair, in window coordinates. */
    private static MotionEvent touch(long t, int action, float... xy) {
        // Coordinates come in x, y pairs, so a trailing odd value is ignored.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids equal their indices, so the index shifted into ACTION_POINTER_DOWN or
            // ACTION_POINTER_UP names the same finger.
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // After the pointer arrays come metaState 0, buttonState 0, x and y precision 1, deviceId
        // 0, edgeFlags 0, source 0 and flags 0.
        return MotionEvent.obtain(t, t, action, n, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
