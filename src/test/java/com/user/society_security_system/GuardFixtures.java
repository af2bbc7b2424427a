package com.user.society_security_system;

import android.app.Activity;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import static android.os.Looper.getMainLooper;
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

    static void layout(View view) {
        View root = view.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 4000);
    }
}
