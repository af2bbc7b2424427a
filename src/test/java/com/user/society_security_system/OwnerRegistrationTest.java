/*
 * Drives the owner registration form under Robolectric against a backend reached through api() and
 * backend. The tests check that the block, flat and permanent-visitor lists follow the chosen
 * society, and that camera and gallery photos are scaled to 413x531. They also check that register
 * either opens owner_login or keeps the form with an error, a toast or a snackbar. Each test
 * builds its own society and mobile from unique(), so records from other tests cannot match its
 * lookups. The form is reached through open, which waits out the first society's loads and selects
 * the wanted one before anything is typed. What register stored is then read back through api()
 * calls such as loginOwner.
 */
package com.user.society_security_system;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SpinnerAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.user.society_security_system.Recycler_pojo_class.OwnwerPermantVisitor_pojo;
import com.user.society_security_system.Recycler_pojo_class.Society_pojo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Owner_Registration: the form's lists, the photo, the register call and the checks before it. */
public class OwnerRegistrationTest extends AppTest {

    @Test
    public void registerStoresOwnerWithVisitorsAndPhotoAndOpensLogin() {
        // Three flats over two blocks give a block spinner of A then B; choosing B later must give
        // a flat spinner of exactly 201 and 202.
        String society = registerSociety(unique());
        addFlat(society, "A", "101");
        addFlat(society, "B", "201");
        addFlat(society, "B", "202");
        addPermanentVisitor(society, "Milkman" + society);
        addPermanentVisitor(society, "Maid" + society);
        Owner_Registration reg = open(society);
        assertEquals("A", item(reg, R.id.spinner_owner_block_no, 0));
        assertEquals("B", item(reg, R.id.spinner_owner_block_no, 1));
        RecyclerView visitors = reg.findViewById(R.id.permantVisitorlist);
        // Both visitors appear as laid-out rows, in the order they were added, so child 1 is the
        // Maid row.
        assertEquals(2, visitors.getChildCount());
        assertEquals("Maid" + society, ((TextView) visitors.getChildAt(1).findViewById(R.id.tvName)).getText().toString());

        Spinner flats = reg.findViewById(R.id.spinner_owner_flat_no);
        // The screen swaps in a new flat adapter when the block changes, so comparing by identity
        // with this reference shows when B's flats have arrived.
        SpinnerAdapter flatsOfA = flats.getAdapter();
        ((Spinner) reg.findViewById(R.id.spinner_owner_block_no)).setSelection(1);
        waitUntil(() -> flats.getAdapter() != flatsOfA);
        // Without settling, a late reply for block A could replace B's flat list after the check
        // below.
        settle();
        // Block B has 201 and 202, so position 1 selects 202, the flat the owner is later stored
        // on.
        assertEquals(2, flats.getAdapter().getCount());
        flats.setSelection(1);
        assertEquals("202", flats.getSelectedItem());

        // A count of 3 shows the rows li1 to li3 and keeps li4 hidden, so vehicle field vechile1
        // is on screen.
        type(reg, R.id.etNumberVechile, "3");
        assertEquals(View.VISIBLE, reg.findViewById(R.id.li3).getVisibility());
        assertEquals(View.GONE, reg.findViewById(R.id.li4).getVisibility());
        ((CheckBox) visitors.getChildAt(1).findViewById(R.id.checkbox)).performClick();

        // The camera app answers with its small "data" Bitmap, which the screen scales to 413x531.
        ResolveInfo camera = new ResolveInfo();
        // The resolve entry makes ACTION_IMAGE_CAPTURE answerable; with CAMERA granted, the
        // chooser's item 0 then starts the capture intent instead of failing.
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(reg.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(reg, R.id.btnSelectPic);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent capture = shadowOf(reg).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // A 160x120 landscape bitmap comes back as 413x531, so the screen scales to a fixed size
        // and does not keep the aspect ratio.
        Bitmap photo = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        shadowOf(reg).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        Bitmap shown = ((BitmapDrawable) ((ImageView) reg.findViewById(R.id.img_profile)).getDrawable()).getBitmap();
        assertEquals(413, shown.getWidth());
        assertEquals(531, shown.getHeight());

        String mobile = unique();
        // The password and email are derived from the mobile, so the login call below can rebuild
        // them.
        fill(reg, mobile, "pass" + mobile, mobile + "@example.com");
        type(reg, R.id.vechile1, "MH12" + mobile);
        click(reg, R.id.btn_register);
        // Register replies asynchronously, so the test polls until the next activity is queued
        // before asserting.
        waitUntil(() -> shadowOf(reg).peekNextStartedActivity() != null);
        assertTrue(reg.isFinishing());
        Activity login = next(reg);
        assertTrue(login instanceof owner_login);
        // The login screen is opened with the new owner's mobile already typed in.
        assertEquals(mobile, ((EditText) login.findViewById(R.id.ed_society_mobile)).getText().toString());

        // The stand-in has the owner on B 202, with the ticked visitor and the photo.
        Society_pojo owner = call(api().loginOwner(mobile, "pass" + mobile, null));
        assertEquals("Login Successfully", owner.getResponse());
        assertEquals("202", owner.getFlat_no());
        // Only the Maid row was ticked, so the Milkman is not stored for this owner.
        ArrayList<OwnwerPermantVisitor_pojo> ticked = call(api().fetchOwnerPermantVisitor(mobile));
        assertEquals(1, ticked.size());
        assertEquals("Maid" + society, ticked.get(0).getVisitor());
        // The stored image is Base64 text; decoding it gives a 413-wide bitmap, so the scaled
        // picture is what was sent.
        byte[] stored = Base64.decode(call(api().fetchOwnerDetailsforId(owner.getF_id())).getO_img(), Base64.DEFAULT);
        assertEquals(413, BitmapFactory.decodeByteArray(stored, 0, stored.length).getWidth());
    }

    /** The fault: a society without permanent visitors left the adapter null and register threw. */
    @Test
    public void registerWorksForSocietyWithoutPermanentVisitors() {
        // One flat and no permanent visitors for this society.
        String society = registerSociety(unique());
        addFlat(society, "A", "101");
        Owner_Registration reg = open(society);
        RecyclerView visitors = reg.findViewById(R.id.permantVisitorlist);
        // With no visitors, the list still holds one item, a placeholder row, so register has an
        // adapter to read.
        assertEquals(1, visitors.getAdapter().getItemCount());
        String mobile = unique();
        fill(reg, mobile, "pass" + mobile, mobile + "@example.com");
        click(reg, R.id.btn_register);
        waitUntil(() -> shadowOf(reg).peekNextStartedActivity() != null);
        assertStarted(reg, owner_login.class);
        assertEquals("Login Successfully", call(api().loginOwner(mobile, "pass" + mobile, null)).getResponse());
    }

    @Test
    public void formIsRefusedOnScreenAndTakenFlatGetsSnackbar() {
        String society = registerSociety(unique());
        addFlat(society, "A", "101");
        // An owner already holds A/101, so the final register click further down meets "Already
        // Registered".
        registerOwner(society, "A", "101", unique(), "");
        Owner_Registration reg = open(society);
        EditText mobile = reg.findViewById(R.id.ed_owner_mobile);
        EditText password = reg.findViewById(R.id.ed_owner_password);
        EditText email = reg.findViewById(R.id.ed_owner_email);
        String m = unique();

        // The fields are checked in turn (mobile, then password, then email); each click leaves
        // one field empty and expects the error on just that field.
        fill(reg, "", "pass", "a@example.com");
        click(reg, R.id.btn_register);
        assertEquals("Enter mobile", mobile.getError().toString());
        fill(reg, m, "", "a@example.com");
        click(reg, R.id.btn_register);
        assertEquals("Enter Password", password.getError().toString());
        fill(reg, m, "pass", "");
        click(reg, R.id.btn_register);
        assertEquals("Enter Valid Email", email.getError().toString());
        // A malformed email gets the R.string.error text plus the "Flat Owner is Not Created"
        // toast, and nothing is started.
        fill(reg, m, "pass", "not-an-email");
        click(reg, R.id.btn_register);
        assertEquals(reg.getString(R.string.error), email.getError().toString());
        assertEquals("Flat Owner is Not Created", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(reg).peekNextStartedActivity());

        // A count outside 1 to 4 shows no vehicle rows.
        type(reg, R.id.etNumberVechile, "5");
        // Even li1 is hidden for 5.
        assertEquals(View.GONE, reg.findViewById(R.id.li1).getVisibility());

        // Failing replies, then a flat that has its owner already: the button comes back each time.
        fill(reg, m, "pass", m + "@example.com");
        // Each pair is an HTTP status and the toast it must cause: 500 gives SERVER_ERROR; 401 and
        // 200 with an empty body both give "something went wrong!".
        String[][] replies = {{"500", SERVER_ERROR}, {"401", "something went wrong!"}, {"200", "something went wrong!"}};
        for (String[] reply : replies) {
            backend.failNext("insert_owner_details_api.php", Integer.parseInt(reply[0]), "");
            // Resetting stops the wait below from matching the same toast left over from the
            // previous round.
            ShadowToast.reset();
            click(reg, R.id.btn_register);
            waitUntil(() -> reply[1].equals(ShadowToast.getTextOfLatestToast()));
            // Each failure has to bring the register button back, or the next round could not
            // click it.
            assertEquals(View.VISIBLE, reg.findViewById(R.id.btn_register).getVisibility());
        }
        // With no failure queued, the reply reports A/101 as taken, which shows a snackbar instead
        // of a toast.
        click(reg, R.id.btn_register);
        waitUntil(() -> reg.findViewById(android.support.design.R.id.snackbar_text) != null);
        assertEquals("Already Registered",
                ((TextView) reg.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());
        assertFalse(reg.isFinishing());
        assertEquals(View.VISIBLE, reg.findViewById(R.id.btn_register).getVisibility());
    }

    /**
     * The visitor, block and flat lists answered with errors. The societies are chosen with
     * setSelection(position, false): Robolectric's setSelection(position) tells the listener once
     * more, so a second request would take the place of the failing one.
     */
    @Test
    public void formSurvivesErrorRepliesOfItsLists() {
        // Two societies with one flat each, so one can be switched away to the other.
        String society = registerSociety(unique());
        addFlat(society, "A", "101");
        String other = registerSociety(unique());
        addFlat(other, "B", "201");

        // No visitor list ever arrives: register sends the owner with none.
        ShadowToast.reset();
        // The visitor list request made when the form launches is answered with 500.
        backend.failNext("permanent_visitor_list_api.php", 500, "");
        Owner_Registration reg = launch(Owner_Registration.class);
        Spinner flats = reg.findViewById(R.id.spinner_owner_flat_no);
        // Wait for the 500 toast, and also for either a flat list or the no-society toast, so the
        // launch's own loads are done.
        waitUntil(() -> ShadowToast.showedToast(SERVER_ERROR)
                && (flats.getAdapter() != null || ShadowToast.showedToast("No society data found!")));
        Spinner societies = reg.findViewById(R.id.spinner_society_name);
        // When launch picked a different society, selecting ours requests the visitor list again,
        // so another 500 is queued for that request.
        if (position(reg, society) != societies.getSelectedItemPosition()) {
            ShadowToast.reset();
            backend.failNext("permanent_visitor_list_api.php", 500, "");
            Object oldFlats = flats.getAdapter();
            societies.setSelection(position(reg, society), false);
            waitUntil(() -> ShadowToast.showedToast(SERVER_ERROR) && flats.getAdapter() != oldFlats && flats.getAdapter() != null);
        }
        settle();
        String mobile = unique();
        fill(reg, mobile, "pass" + mobile, mobile + "@example.com");
        click(reg, R.id.btn_register);
        waitUntil(() -> shadowOf(reg).peekNextStartedActivity() != null);
        // Register still succeeds, sending the owner with no visitors.
        assertStarted(reg, owner_login.class);

        // Blocks and visitors fail: the visitor list shows its placeholder and register says no flat owner is made.
        ShadowToast.reset();
        // open(other) loads fully first; the failures below apply only to the switch to society.
        Owner_Registration form = open(other);
        backend.failNext("society_flat_detail_api.php", 401, "");
        backend.failNext("permanent_visitor_list_api.php", 200, "[]");
        ((Spinner) form.findViewById(R.id.spinner_society_name)).setSelection(position(form, society), false);
        // Both toasts, one with and one without the exclamation mark, must appear before the lists
        // are checked.
        waitUntil(() -> ShadowToast.showedToast("something went wrong") && ShadowToast.showedToast("something went wrong!"));
        // The failed block reply leaves the block spinner with no adapter at all.
        assertNull(((Spinner) form.findViewById(R.id.spinner_owner_block_no)).getAdapter());
        RecyclerView visitors = form.findViewById(R.id.permantVisitorlist);
        waitUntil(() -> visitors.getChildCount() == 1);
        assertEquals("No visitor data available", ((TextView) visitors.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
        click(form, R.id.btn_register);
        // With no block list, register refuses at once with the toast and sends nothing.
        assertEquals("Flat Owner is Not Created", ShadowToast.getTextOfLatestToast());

        // The flats fail.
        ShadowToast.reset();
        // Switching back to other, its flat list is answered with an empty array and status 200.
        backend.failNext("show_flat_number_api.php", 200, "[]");
        ((Spinner) form.findViewById(R.id.spinner_society_name)).setSelection(position(form, other), false);
        waitUntil(() -> ShadowToast.showedToast("something went wrong!"));
        assertNull(((Spinner) form.findViewById(R.id.spinner_owner_flat_no)).getAdapter());
    }

    @Test
    public void galleryPhotoIsShownAndCancelledPickIsToasted() throws Exception {
        // Needs no society; granting storage read lets the chooser's item 1 start ACTION_PICK.
        Owner_Registration reg = launch(Owner_Registration.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(reg, R.id.btnSelectPic);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(reg).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A cancelled pick with no data only toasts and leaves the picture unchanged.
        shadowOf(reg).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals("You haven't picked Image", ShadowToast.getTextOfLatestToast());

        Uri picture = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A 300x400 JPEG served under the content URI ends up as 413x531 too, the same fixed size
        // as the camera path.
        Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        shadowOf(reg.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(reg).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        Bitmap shown = ((BitmapDrawable) ((ImageView) reg.findViewById(R.id.img_profile)).getDrawable()).getBitmap();
        assertEquals(413, shown.getWidth());
        assertEquals(531, shown.getHeight());
    }

    /**
     * The visitor code is derived from the name and the type is always Helper.
     */
    private static void addPermanentVisitor(String society, String name) {
        call(api().insertPaermantVisitorDetails(society, name, "code" + name, "Helper"));
    }

    /**
     * Opens the form and picks the society. The screen first loads the society its spinner shows
     * first; that is let finish so its late answers cannot land after the chosen society's.
     */
    private static Owner_Registration open(String society) {
        Owner_Registration reg = launch(Owner_Registration.class);
        Spinner societies = reg.findViewById(R.id.spinner_society_name);
        Spinner blocks = reg.findViewById(R.id.spinner_owner_block_no);
        Spinner flats = reg.findViewById(R.id.spinner_owner_flat_no);
        RecyclerView visitors = reg.findViewById(R.id.permantVisitorlist);
        // Waits for the first society's visitor adapter and for its flat list or its no-data
        // toast, so those replies cannot land after the chosen society's.
        waitUntil(() -> visitors.getAdapter() != null && (flats.getAdapter() != null
                || ShadowToast.showedToast("No society data found!")));
        // Linear search for the entry shown as "Society " followed by the society's value.
        int i = 0;
        while (!societies.getAdapter().getItem(i).equals("Society " + society)) i++;
        if (i != societies.getSelectedItemPosition()) {
            // Old adapters are kept by reference; each list is known reloaded when its adapter
            // object changes.
            Object oldBlocks = blocks.getAdapter(), oldFlats = flats.getAdapter(), oldVisitors = visitors.getAdapter();
            societies.setSelection(i);
            waitUntil(() -> blocks.getAdapter() != oldBlocks && flats.getAdapter() != oldFlats
                    && visitors.getAdapter() != oldVisitors);
        }
        settle();
        return reg;
    }

    /** Lets replies to earlier selections, which the spinners may still be waiting for, arrive. */
    private static void settle() {
        // A fixed 500 ms by the wall clock, polled through waitUntil rather than a plain sleep.
        long end = System.currentTimeMillis() + 500;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    /**
     * The same "Society " lookup as open, for tests that select with setSelection(position,
     * false).
     */
    private static int position(Owner_Registration reg, String society) {
        SpinnerAdapter societies = ((Spinner) reg.findViewById(R.id.spinner_society_name)).getAdapter();
        int i = 0;
        while (!societies.getItem(i).equals("Society " + society)) i++;
        return i;
    }

    private static Object item(Activity activity, int spinner, int position) {
        return ((Spinner) activity.findViewById(spinner)).getAdapter().getItem(position);
    }

    private static void fill(Activity reg, String mobile, String password, String email) {
        type(reg, R.id.ed_owner_mobile, mobile);
        type(reg, R.id.ed_owner_password, password);
        type(reg, R.id.ed_owner_email, email);
    }
}
