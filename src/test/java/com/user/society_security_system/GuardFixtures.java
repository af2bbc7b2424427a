package com.user.society_security_system;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the guard's tests share: a society with a guard, flats and an owner, and taps on lists and the drawer. */
abstract class GuardFixtures extends AppTest {
    String society, guard, owner, ownerToken;

    /**
     * A society with flat A-101, whose owner is registered and has a device token, flat A-102 with no owner
     * yet, and a guard whose username is its mobile; all through the app's Api.
     */
    void society() {
        society = registerSociety(unique());
        addFlat(society, "A", "101");
        addFlat(society, "A", "102");
        guard = unique();
        call(api().insertGuardDetails(society, "Guard " + guard, guard, guard, "pass" + guard));
        owner = unique();
        registerOwner(society, "A", "101", owner, "");
        ownerToken = "token" + owner;
        call(api().saveToken("Society " + society, "A", "101", owner, ownerToken));
    }

    /** The guard logged in on security_login's screen; returns SecurityHomePage. */
    Activity guardHome() {
        return loginGuard(guard, guard);
    }

    /** The home screen's own drawer (the first tab's layout holds another). */
    static NavigationView nav(Activity home) {
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        return (NavigationView) drawer.getChildAt(1);
    }

    /** Picks a drawer item and opens the screen it starts. */
    static Activity drawer(Activity home, int item) {
        nav(home).getMenu().performIdentifierAction(item, 0);
        return next(home);
    }

    /** Lays out the list and taps the row at the position, as a finger would. */
    static void tapRow(RecyclerView list, int position) {
        layout(list);
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Plays the camera app: grants the camera, clicks the photo box of the screen and answers the capture
     * request with a 160x120 thumbnail in the "data" extra, as a camera does without an output URI; waits
     * until the screen shows it (Glide crops it to the 160x160 box, unlike the 48x48 placeholder).
     */
    static void takePhoto(Activity screen) {
        installCamera(screen);
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(screen, R.id.relative_img_visitor);
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
        Bitmap thumbnail = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("data", thumbnail));
        ImageView photo = screen.findViewById(R.id.img_society_visitor_pic);
        waitUntil(() -> photo.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 160);
    }

    /** Waits for the reply to the request the screen made last: its progress dialog closes then. */
    static void waitForReply() {
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** A camera app on the device, answering ACTION_IMAGE_CAPTURE. */
    static void installCamera(Activity screen) {
        ShadowPackageManager pm = shadowOf(screen.getPackageManager());
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addActivityIfNotPresent(camera);
        pm.addIntentFilterForActivity(camera, capture);
    }

    /** A visitor's photo (a 1x1 PNG) in Base64, as the app sends pictures. */
    static final String PHOTO = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

    /** Measures and lays out the screen the view is on, so list rows exist and have places. */
    static void layout(View view) {
        View root = view.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 4000);
    }
}
