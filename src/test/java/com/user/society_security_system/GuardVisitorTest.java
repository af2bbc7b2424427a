/*
 * Exercises the guard's visitor flows. The first tab records a new visit: gate, flat, photo,
 * details and a push to the owner. The photo's permission and capture steps are checked on their
 * own. On the second tab a returning visitor is found by mobile and sent back through a gate
 * screen. The older re-entry screens are covered, as is the drawer's visitor list with out-time,
 * allow, deny, waiting SMS and resend. Tests build data with society() and api().insertVisitor,
 * then check stored visits with api().fetchVisitor(guard) and the pushes and SMS recorded by
 * backend. Each failure case queues one reply with backend.failNext before the click that sends
 * the request.
 */
package com.user.society_security_system;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.user.society_security_system.Recycler_pojo_class.Visitor_pojo;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendStandIn;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GuardVisitorTest extends GuardFixtures {

    @Test
    public void newVisitorFromFirstTabIsStoredWithPhotoAndOwnerIsPushed() {
        society();
        Activity home = guardHome();
        click(home, R.id.btn_society_go);
        // Go with no gate picked is refused with a toast.
        assertEquals("Please Select gate no", ShadowToast.getTextOfLatestToast());

        ((Spinner) home.findViewById(R.id.spinner_society_gate_no)).setSelection(2);
        // Spinner position 2 is stored on the visit as gate "2" (checked below), so position and
        // gate number match.
        click(home, R.id.btn_society_go);
        RecyclerView flats = home.findViewById(R.id.recyclerview);
        // Both flats from society() are listed: A-101 with its owner and A-102 without one.
        waitUntil(() -> flats.getAdapter() != null && flats.getAdapter().getItemCount() == 2);
        layout(flats);
        View registered = flats.getLayoutManager().findViewByPosition(0);
        assertEquals("Owner A101", ((TextView) registered.findViewById(R.id.txt_owner_name)).getText().toString());
        assertEquals(owner, ((TextView) registered.findViewById(R.id.txt_mobile)).getText().toString());
        // Row 1 is A-102, which has no owner. Tapping it shows a warning dialog and starts no
        // screen.
        tapRow(flats, 1);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Owner Not Registered"));
        assertNull(shadowOf(home).peekNextStartedActivity());
        tapRow(flats, 0);
        Activity entry = next(home);
        assertTrue(entry instanceof Visiter_entry_details);
        assertEquals("A", text(entry, R.id.txt_block_no));
        assertEquals("101", text(entry, R.id.txt_flat_no));

        takePhoto(entry);
        // The fields are checked one at a time in the order name, purpose, mobile. The error moves
        // to the next field only once the previous one is filled, so the save goes through only on
        // the fourth click.
        click(entry, R.id.btn_inform_owner);
        assertEquals("Enter Visitor name", ((EditText) entry.findViewById(R.id.ed_society_visitor_name)).getError().toString());
        type(entry, R.id.ed_society_visitor_name, "Ravi");
        click(entry, R.id.btn_inform_owner);
        assertEquals("Enter Purpose", ((EditText) entry.findViewById(R.id.ed_visiting_purpose)).getError().toString());
        type(entry, R.id.ed_visiting_purpose, "Delivery");
        click(entry, R.id.btn_inform_owner);
        assertEquals("Enter mobile", ((EditText) entry.findViewById(R.id.ed_visitor_mob)).getError().toString());
        String mobile = unique();
        type(entry, R.id.ed_visitor_mob, mobile);
        click(entry, R.id.btn_inform_owner);
        waitUntil(entry::isFinishing);

        // get(0) is safe to use here because this guard has exactly one visit.
        Visitor_pojo stored = call(api().fetchVisitor(guard)).get(0);
        assertEquals("Ravi", stored.getName());
        assertEquals("2", stored.getGateNo());
        assertFalse(stored.getPic_url().isEmpty());
        // The push goes to the owner's token, and its v_id equals the stored visit's id, which
        // ties the notification to that visit.
        BackendStandIn.Push push = lastPush();
        assertEquals(ownerToken, push.token);
        assertEquals("New visitor arrived", push.data.get("title"));
        assertEquals(mobile, push.data.get("mobile"));
        assertEquals(stored.getV_id(), push.data.get("v_id"));
    }

    @Test
    public void firstTabTellsAnEmptyOrBodilessOwnerListAsAFailure() {
        Activity home = launch(SecurityHomePage.class);
        ((Spinner) home.findViewById(R.id.spinner_society_gate_no)).setSelection(1);
        // A 200 with an empty array and a 401 without a body give the same toast.
        for (int code : new int[]{200, 401}) {
            backend.failNext("show_flat_detail_api.php", code, code == 200 ? "[]" : "");
            click(home, R.id.btn_society_go);
            waitForReply();
            assertEquals("something went wrong", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void visitorPhotoNeedsTheCameraPermissionAndACapture() {
        Intent flat = new Intent().putExtra("owner_name", "Owner A101").putExtra("block_no", "A")
                .putExtra("flat_no", "101").putExtra("gate_no", "1").putExtra("owner_mobile", unique());
        // The extras are the flat details the first tab passes when a row is tapped.
        Visiter_entry_details entry = launch(Visiter_entry_details.class, flat);
        // A camera is installed but the permission is not granted, so the first click must ask for
        // the permission.
        installCamera(entry);
        String[] camera = {Manifest.permission.CAMERA};
        click(entry, R.id.relative_img_visitor);
        assertArrayEquals(camera, shadowOf(entry).getLastRequestedPermission().requestedPermissions);
        // the system's permission dialog, not the camera
        assertEquals(100, shadowOf(entry).getNextStartedActivityForResult().requestCode);
        // When permission is denied, a toast is shown and no capture is started.
        entry.onRequestPermissionsResult(100, camera, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Required permission is disable.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(entry).getNextStartedActivityForResult());

        // Once permission is granted the capture request starts. Cancelling it shows the no-image
        // toast.
        entry.onRequestPermissionsResult(100, camera, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent capture = shadowOf(entry).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        shadowOf(entry).receiveResult(capture, Activity.RESULT_CANCELED, null);
        assertEquals("You haven't picked Image", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void returningVisitorFromSecondTabShowsLastVisitRecordsOutTimeAndVisitsAgain() {
        String mobile = unique();
        Activity home = secondTabAfterAVisitOf(mobile);

        click(home, R.id.btnSearch);
        assertEquals("Please Enter your Mobile no", ShadowToast.getTextOfLatestToast());
        // An unknown mobile gets the not-found toast.
        type(home, R.id.etSearch, unique());
        click(home, R.id.btnSearch);
        waitUntil(() -> "Oops! Your  data not found on server ".equals(ShadowToast.getTextOfLatestToast()));

        type(home, R.id.etSearch, mobile);
        click(home, R.id.btnSearch);
        View shown = home.findViewById(R.id.relative1);
        waitUntil(() -> shown.getVisibility() == View.VISIBLE);
        assertEquals("Ravi", text(home, R.id.txt_visitor_name));
        assertEquals(mobile, text(home, R.id.txt_mobileno));
        // The flat is shown as number then block: "101" + "A" = "101A".
        assertEquals("101A", text(home, R.id.txt_flat));
        // The permission text is empty because nobody has allowed or denied this visit yet.
        assertEquals("", text(home, R.id.txt_visiting_permission));
        Visitor_pojo visit = call(api().fetchVisitor(guard)).get(0);
        assertEquals(visit.getV_id(), text(home, R.id.tvVid));
        ImageView picture = home.findViewById(R.id.img_visitor);
        // The picture loads after the details appear, so the test polls until a bitmap 120 wide is
        // shown.
        waitUntil(() -> ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 120);

        click(home, R.id.btnOuttime);
        waitForReply();
        // The out-time tap stores an out-time on the visit while the shown details stay in place.
        assertFalse(call(api().fetchVisitor(guard)).get(0).getOut_time().isEmpty());
        assertEquals("Ravi", text(home, R.id.txt_visitor_name));

        // Tapping the shown visitor opens Security_HomePage carrying the visitor's picture.
        click(home, R.id.relative1);
        Activity gate = next(home);
        assertTrue(gate instanceof Security_HomePage);
        assertNotNull(((BitmapDrawable) ((ImageView) gate.findViewById(R.id.img)).getDrawable()).getBitmap());
        ((Spinner) gate.findViewById(R.id.spinner_society_gate_no)).setSelection(1);
        // Position 1 is gate "1", the gate used for the visit that was set up.
        click(gate, R.id.btn_society_go);
        RecyclerView flats = gate.findViewById(R.id.recyclerview);
        waitUntil(() -> flats.getAdapter() != null && flats.getAdapter().getItemCount() == 2);
        tapRow(flats, 0);
        Activity entry = next(gate);
        // The entry screen comes filled with name and mobile, so only the purpose has to be typed.
        assertTrue(entry instanceof Visiter_entry);
        assertEquals("Ravi", ((EditText) entry.findViewById(R.id.ed_society_visitor_name)).getText().toString());
        assertEquals(mobile, ((EditText) entry.findViewById(R.id.ed_visitor_mob)).getText().toString());
        click(entry, R.id.btn_inform_owner);
        assertEquals("Enter Purpose", ((EditText) entry.findViewById(R.id.ed_visiting_purpose)).getError().toString());
        type(entry, R.id.ed_visiting_purpose, "Courier");
        click(entry, R.id.btn_inform_owner);
        waitUntil(entry::isFinishing);

        Visitor_pojo again = call(api().fetchVisitor(guard)).get(0);
        assertEquals("Courier", again.getPurpose());
        // The new visit reuses the first visit's picture URL, since no photo was taken this time.
        assertEquals(visit.getPic_url(), again.getPic_url());
        BackendStandIn.Push push = lastPush();
        assertEquals(ownerToken, push.token);
        assertEquals(again.getV_id(), push.data.get("v_id"));
    }

    @Test
    public void returningVisitorStepsTellFailingRepliesAndDropStaleFlats() {
        String mobile = unique();
        Activity home = secondTabAfterAVisitOf(mobile);
        type(home, R.id.etSearch, mobile);
        // One failing search is toasted. The next search gets a normal reply and shows the panel
        // that the out-time button is on.
        backend.failNext("show_visitor_detail_api.php", 401, "");
        click(home, R.id.btnSearch);
        waitForReply();
        assertEquals("Something went wrong! try again later", ShadowToast.getTextOfLatestToast());
        click(home, R.id.btnSearch);
        View shown = home.findViewById(R.id.relative1);
        waitUntil(() -> shown.getVisibility() == View.VISIBLE);
        // The arrays run in parallel: status codes[i] must produce toasts[i].
        String[] toasts = {SERVER_ERROR, "404 Resource not found", "something went wrong"};
        int[] codes = {500, 404, 401};
        for (int i = 0; i < codes.length; i++) {
            backend.failNext("out_time_api.php", codes[i], "");
            click(home, R.id.btnOuttime);
            waitForReply();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }

        click(home, R.id.relative1);
        Activity gate = next(home);
        RecyclerView flats = staleFlatsDropped(gate);
        tapRow(flats, 0);
        Activity entry = next(gate);
        type(entry, R.id.ed_visiting_purpose, "Courier");
        // If saving the returning visit fails, a toast is shown and the entry stays open.
        backend.failNext("add_visitor_entry_api.php", 401, "");
        click(entry, R.id.btn_inform_owner);
        waitForReply();
        assertEquals("something went wrong", ShadowToast.getTextOfLatestToast());
        assertFalse(entry.isFinishing());
    }

    /** The guard's home on its second tab, after a visit of the given mobile was logged. */
    private Activity secondTabAfterAVisitOf(String mobile) {
        society();
        Activity home = guardHome();
        // The visit is stored through api() at gate "1" for A-101 with PHOTO, so the second tab
        // can find it by mobile.
        call(api().insertVisitor(guard, owner, "1", "A", "101", PHOTO, "Ravi", "Delivery", mobile));
        ((TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(1).select();
        return home;
    }

    /** Lists the flats, then a Go whose reply finds none empties the list on screen; lists them again. */
    private static RecyclerView staleFlatsDropped(Activity gate) {
        ((Spinner) gate.findViewById(R.id.spinner_society_gate_no)).setSelection(1);
        RecyclerView flats = gate.findViewById(R.id.recyclerview);
        click(gate, R.id.btn_society_go);
        // The first Go lists both flats, and layout gives them row views.
        waitUntil(() -> flats.getAdapter() != null && flats.getAdapter().getItemCount() == 2);
        layout(flats);
        // A 200 whose only element carries the response "No Data Found" counts as no flats.
        backend.failNext("show_flat_detail_api.php", 200, "[{\"response\":\"No Data Found\"}]");
        click(gate, R.id.btn_society_go);
        waitForReply();
        // the next frame lays out what the adapter was told
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        // No row views are left, so the old flats are no longer on screen.
        assertEquals(0, flats.getChildCount());
        // A third Go lists both flats again, so the caller can tap a real row.
        click(gate, R.id.btn_society_go);
        waitUntil(() -> flats.getAdapter().getItemCount() == 2);
        return flats;
    }

    @Test
    public void reEntryScreenGoesUpAndLogsOutWithoutADrawer() {
        String mobile = unique();
        Activity home = secondTabAfterAVisitOf(mobile);
        type(home, R.id.etSearch, mobile);
        click(home, R.id.btnSearch);
        View shown = home.findViewById(R.id.relative1);
        waitUntil(() -> shown.getVisibility() == View.VISIBLE);
        click(home, R.id.relative1);
        Activity gate = next(home);

        // Logout from the gate screen works as it does from the home screen: it clears the stored
        // mobile and leads to Start_Page.
        shadowOf(gate).clickMenuItem(R.id.menu_logout);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(gate.getSharedPreferences("MyPref", Context.MODE_PRIVATE).contains("security_Login_mobile"));
        assertTrue(next(gate) instanceof Start_Page);

        // A second gate screen opened from the same home is closed through the toolbar's Up item.
        click(home, R.id.relative1);
        Activity again = next(home);
        shadowOf(again).clickMenuItem(android.R.id.home);
        assertTrue(again.isFinishing());
    }

    @Test
    public void olderReEntryScreenShowsThePictureDropsStaleFlatsAndOpensTheEntry() {
        society();
        guardHome();
        // The older gate screen takes visitorName, visitormobile and picture bytes as extras.
        Intent visitor = new Intent().putExtra("visitorName", "Ravi").putExtra("visitormobile", unique())
                .putExtra("picture", Base64.decode(PHOTO, Base64.DEFAULT));
        Activity gate = launch(Security_Home_page.class, visitor);
        assertNotNull(((ImageView) gate.findViewById(R.id.img)).getDrawable());
        tapRow(staleFlatsDropped(gate), 0);
        Activity entry = next(gate);
        assertTrue(entry instanceof Visiter_entry);
        assertEquals("Ravi", ((EditText) entry.findViewById(R.id.ed_society_visitor_name)).getText().toString());
        assertNotNull(((ImageView) entry.findViewById(R.id.img_society_visitor_pic)).getDrawable());
    }

    @Test
    public void visitorListFiltersByNameRecordsOutTimeAndSetsPermissionByHand() {
        society();
        Activity home = guardHome();
        call(api().insertVisitor(guard, owner, "1", "A", "101", PHOTO, "Ravi", "Delivery", unique()));
        call(api().insertVisitor(guard, owner, "1", "A", "101", PHOTO, "Sita", "Guest", unique()));
        Activity list = drawer(home, R.id.nav_security_visitor_list);
        assertTrue(list instanceof Security_Visitor_list);
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        // "RAV" in capitals still matches Ravi. Clearing the field brings back both rows.
        type(list, R.id.etSearch, "RAV");
        waitUntil(() -> rows.getAdapter().getItemCount() == 1);
        type(list, R.id.etSearch, "");
        waitUntil(() -> rows.getAdapter().getItemCount() == 2);

        layout(rows);
        // Sita was inserted after Ravi and sits at row 0, so the list shows the newest visit
        // first.
        View sita = rows.getLayoutManager().findViewByPosition(0), ravi = rows.getLayoutManager().findViewByPosition(1);
        assertTrue(((TextView) sita.findViewById(R.id.txt_visitor_name)).getText().toString().endsWith(" : Sita"));
        // Out-time and Allow are pressed on the same row. Allow then hides that row's linearlayout
        // of buttons.
        press(ravi, R.id.btnOutTime);
        waitUntil(() -> !visit("Ravi").getOut_time().isEmpty());
        press(ravi, R.id.btnAllow);
        waitUntil(() -> visit("Ravi").getPermission().equals("Allow"));
        assertEquals(View.GONE, ravi.findViewById(R.id.linearlayout).getVisibility());
        // Not Allow sets only the permission and leaves Sita's out-time empty.
        press(sita, R.id.btnNotAllow);
        waitUntil(() -> visit("Sita").getPermission().equals("Not Allow"));
        assertTrue(visit("Sita").getOut_time().isEmpty());
    }

    @Test
    public void visitorListAndItsRowsReportFailingReplies() {
        society();
        Activity home = guardHome();
        for (int code : new int[]{200, 401}) {
            // an empty list, then an error status without a body
            backend.failNext("view_guard_flat_details_api.php", code, code == 200 ? "[]" : "");
            // Each pass reopens the list from the drawer, so each new screen makes its own request
            // and meets the queued reply.
            RecyclerView rows = drawer(home, R.id.nav_security_visitor_list).findViewById(R.id.recyclerview);
            waitUntil(() -> rows.getAdapter() != null);
            assertEquals("something went wrong!", ShadowToast.getTextOfLatestToast());
            // As on the emergency list, a failed reply leaves an adapter that reports 1 item.
            assertEquals(1, rows.getAdapter().getItemCount());
        }
        call(api().insertVisitor(guard, owner, "1", "A", "101", PHOTO, "Ravi", "Delivery", unique()));
        RecyclerView rows = drawer(home, R.id.nav_security_visitor_list).findViewById(R.id.recyclerview);
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        layout(rows);
        View row = rows.getLayoutManager().findViewByPosition(0);
        String failed = "something went wrong";
        // endpoint, button, status (200 with an unreadable body stands for a network failure), what the guard reads
        Object[][] cases = {{"out_time_api.php", R.id.btnOutTime, 500, SERVER_ERROR}, {"out_time_api.php", R.id.btnOutTime, 401, failed},
                {"manual_visitor_status.php", R.id.btnAllow, 500, SERVER_ERROR}, {"manual_visitor_status.php", R.id.btnAllow, 401, failed},
                {"manual_visitor_status.php", R.id.btnAllow, 200, failed}, {"manual_visitor_status.php", R.id.btnNotAllow, 500, SERVER_ERROR},
                {"manual_visitor_status.php", R.id.btnNotAllow, 401, failed}, {"manual_visitor_status.php", R.id.btnNotAllow, 200, failed},
                {"view_owner_mobile_no_api.php", R.id.btnSendMessage, 500, SERVER_ERROR}, {"view_owner_mobile_no_api.php", R.id.btnSendMessage, 401, failed},
                {"resend_notification_api.php", R.id.btn_resend, 500, SERVER_ERROR}, {"resend_notification_api.php", R.id.btn_resend, 401, failed}};
        // The toasts are reset so the wait sees only this click's toast. Each failure must also
        // leave the progress dialog closed.
        for (Object[] c : cases) {
            backend.failNext((String) c[0], (int) c[2], "");
            ShadowToast.reset();
            press(row, (int) c[1]);
            // Resend asks for confirmation first, so its request is sent only after the positive
            // button is pressed.
            if ((int) c[1] == R.id.btn_resend) {
                ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
            waitUntil(() -> c[3].equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void visitorListOffersWaitingSmsAfterTwentySecondsAndResendsOwnerPush() {
        society();
        Activity home = guardHome();
        String name = "Visitor " + unique();
        call(api().insertVisitor(guard, owner, "1", "A", "101", PHOTO, name, "Delivery", unique()));
        Activity list = drawer(home, R.id.nav_security_visitor_list);
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        layout(rows);
        View row = rows.getLayoutManager().findViewByPosition(0);
        View message = row.findViewById(R.id.btnSendMessage);
        assertEquals(View.GONE, message.getVisibility());
        // Main-looper time is moved forward: at 19 s the SMS button is still hidden, and one more
        // second shows it. So it appears after 20 s.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(19));
        assertEquals(View.GONE, message.getVisibility());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, message.getVisibility());

        press(row, R.id.btnSendMessage);
        // Sending the SMS leaves the row's buttons in view.
        assertEquals(View.VISIBLE, row.findViewById(R.id.linearlayout).getVisibility());
        waitUntil(() -> "Check Your sms box ".equals(ShadowToast.getTextOfLatestToast()));
        List<BackendStandIn.Sms> sent = new ArrayList<>();
        for (BackendStandIn.Sms sms : new ArrayList<>(backend.sms)) if (sms.message.contains(name)) sent.add(sms);
        // Two SMS mention the visitor. The first goes to the owner and asks them to call the
        // guard's mobile.
        assertEquals(2, sent.size());
        assertEquals(owner, sent.get(0).mobile);
        assertEquals("Your Visitor is Waiting\n Visitor Name: " + name + "\nPlease Call Guard :" + guard, sent.get(0).message);

        // The push count is taken first so the test can see that the confirmed resend adds exactly
        // one push.
        int pushes = backend.pushes.size();
        press(row, R.id.btn_resend);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the sent dialog
        waitUntil(() -> "सूचना भेज दिया".equals(
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertEquals(pushes + 1, backend.pushes.size());
        assertEquals(ownerToken, lastPush().token);
        assertEquals("New visitor arrived", lastPush().data.get("title"));
        assertEquals(name, lastPush().data.get("name"));
    }

    /**
     * Finds the guard's visit with this name among the fetched visits. If there is none, an
     * AssertionError naming the visitor is thrown.
     */
    private Visitor_pojo visit(String name) {
        for (Visitor_pojo v : call(api().fetchVisitor(guard))) if (v.getName().equals(name)) return v;
        throw new AssertionError(name);
    }

    /**
     * Clicks the button in a row, then idles the main looper so work posted by the click runs
     * before the next check.
     */
    private static void press(View row, int button) {
        row.findViewById(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Returns the push recorded last by backend. It throws if no push has been recorded.
     */
    private static BackendStandIn.Push lastPush() {
        List<BackendStandIn.Push> pushes = backend.pushes;
        return pushes.get(pushes.size() - 1);
    }
}
