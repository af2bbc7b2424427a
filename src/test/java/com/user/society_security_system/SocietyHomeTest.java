/*
 * Drives SocietyHomePage and the guard, flat and permanent-visitor list screens under Robolectric,
 * checking each result both on screen and on the server through call(api()...). Each test builds
 * its own society from unique() mobiles, mostly through home(), which registers, adds flats, pays
 * and logs in, so tests do not see each other's records. List checks go through list(), which
 * measures and lays out the RecyclerView so row views exist; column() and tapRow() then read or
 * touch those rows. Error paths arm backend.failNext for one endpoint before the click that
 * reaches it, then wait for the toast the screen shows.
 */
package com.user.society_security_system;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.user.society_security_system.Recycler_pojo_class.FlatOwner_pojo;
import com.user.society_security_system.Recycler_pojo_class.Guard_pojo;
import com.user.society_security_system.Recycler_pojo_class.PermantVisitor_pojo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SocietyHomePage's tabs, drawer and logout, and the three lists it opens. */
public class SocietyHomeTest extends AppTest {

    /** The list's rows, laid out on a screen-sized area. */
    private static RecyclerView list(Activity activity) {
        // Reads the list by its shared id recyclerview, which all three list screens use, so one
        // helper serves every list test.
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Measuring and laying out explicitly makes the list bind and attach its row views, so
        // getChildCount() counts the rows that fit in 480 by 1600 pixels; no test here shows more
        // than three rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }

    /** The text each shown row holds in the view with this id. */
    private static List<String> column(Activity activity, int id) {
        // Only attached children are read, so the result reflects laid-out rows, not the adapter's
        // whole data; each row must hold a TextView with this id or the cast fails.
        RecyclerView list = list(activity);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /**
     * Waits on the adapter's item count rather than on children, because the adapter may be set
     * only once the server reply arrives; the null check covers the time before that.
     */
    private static void waitForRows(Activity activity, int rows) {
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
    }

    /**
     * Waiting for the exact row count after typing keeps a following column() from reading the
     * list before the filter has applied.
     */
    private static void search(Activity activity, String text, int rows) {
        type(activity, R.id.etSearch, text);
        waitForRows(activity, rows);
    }

    /** Taps the shown row as a finger would. */
    private static void tapRow(Activity activity, int row) {
        RecyclerView list = list(activity);
        View child = list.getChildAt(row);
        // Aims at the row's centre in list coordinates; a row at top 0, 480 wide and 100 high
        // would be tapped at (240, 50).
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // DOWN then UP at the same point ten milliseconds apart counts as a tap, not a scroll or
        // long press, so the list's own touch handling picks the row.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A paid society with these flats (owner names "Owner "+block+flat), logged in; returns its home. */
    private static Activity home(String mobile, String... blockAndFlat) {
        registerSociety(mobile);
        // The varargs are read in pairs, so an odd count throws at i + 1; for ("A", "1", "B", "2")
        // it adds flats A/1 and B/2.
        for (int i = 0; i < blockAndFlat.length; i += 2) addFlat(mobile, blockAndFlat[i], blockAndFlat[i + 1]);
        // Payment comes before login because an unpaid society's login shows the buy-now prompt
        // instead of the home page, as SocietyJobsTest checks.
        pay(mobile);
        return loginSociety(mobile);
    }

    @Test
    public void guardTabAddsAGuardAndClearsTheForm() {
        String society = unique(), guardMobile = unique();
        Activity home = home(society, "A", "1");
        // With the form empty, the first check, the guard name, stops the save; after name and
        // mobile are filled, the next refusal is on the username.
        click(home, R.id.btn_guard_save);
        assertEquals("Enter Guard name", error(home, R.id.ed_guard_name));
        type(home, R.id.ed_guard_name, "Ram");
        type(home, R.id.ed_guard_mobile, guardMobile);
        click(home, R.id.btn_guard_save);
        assertEquals("Enter username", error(home, R.id.ed_guard_username));
        // The guard list still answers with its single "No Data Found" row, so neither refused
        // save reached the server.
        assertEquals("No Data Found", call(api().fetchGuards(society)).get(0).getResponse());

        type(home, R.id.ed_guard_username, "ram" + guardMobile);
        type(home, R.id.ed_guard_password, "secret");
        click(home, R.id.btn_guard_save);
        // The form clears only after the server replies, so the test waits for the name field to
        // empty before reading the toast and the other fields.
        waitUntil(() -> text(home, R.id.ed_guard_name).isEmpty());
        assertEquals("Added successfully", ShadowToast.getTextOfLatestToast());
        for (int id : new int[]{R.id.ed_guard_mobile, R.id.ed_guard_username, R.id.ed_guard_password}) {
            assertEquals("", text(home, id));
        }
        Guard_pojo guard = call(api().fetchGuards(society)).get(0);
        assertEquals(asList("Ram", "ram" + guardMobile, "secret"),
                asList(guard.getName(), guard.getUsername(), guard.getPassword()));
    }

    @Test
    public void flatTabAddsAFlatAndClearsTheForm() {
        String society = unique();
        Activity home = home(society);
        // The flat form's save button carries the id btn_society_login; clicking it empty must
        // stop at the owner name.
        click(home, R.id.btn_society_login);
        assertEquals("Enter Owner name", error(home, R.id.ed_society_owner_name));
        type(home, R.id.ed_society_owner_name, "Sita");
        type(home, R.id.ed_block_no, "C");
        click(home, R.id.btn_society_login);
        // With owner and block filled, the next refusal is on the flat number.
        assertEquals("Enter flat no", error(home, R.id.ed_society_flat_no));

        type(home, R.id.ed_society_flat_no, "303");
        click(home, R.id.btn_society_login);
        waitUntil(() -> text(home, R.id.ed_society_owner_name).isEmpty());
        assertEquals("Added successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(home, R.id.ed_block_no));
        assertEquals("", text(home, R.id.ed_society_flat_no));
        FlatOwner_pojo flat = call(api().fetchFlats(society)).get(0);
        assertEquals(asList("Sita", "C", "303"), asList(flat.getOwner_name(), flat.getBlock_no(), flat.getFlat_no()));
    }

    @Test
    public void permanentVisitorTabKeepsTheFormOnAMissingNameAndClearsItOnceTheVisitorIsAdded() {
        String society = unique(), code = unique();
        Activity home = home(society, "A", "1");
        ((TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(2).select();
        // Selecting tab index 2 and then idling the main looper lets the tab switch run before the
        // visitor fields are typed into.
        shadowOf(getMainLooper()).idle();
        type(home, R.id.etVisitorCode, code);
        type(home, R.id.etVisitorOccupation, "Milkman");
        click(home, R.id.btn_visitor_save);
        assertEquals("Enter Visitor name", error(home, R.id.etVisitorName));
        // A refusal leaves code and occupation as typed, unlike the cleared form after a
        // successful save.
        assertEquals(asList(code, "Milkman"), asList(text(home, R.id.etVisitorCode), text(home, R.id.etVisitorOccupation)));
        assertEquals("No Data Found", call(api().fetchPermanrVisitorlist(society)).get(0).getResponse());

        type(home, R.id.etVisitorName, "Raju");
        click(home, R.id.btn_visitor_save);
        // Waits on the toast, since the name field was not empty before and so cannot show the
        // save finished by emptying first.
        waitUntil(() -> "Added successfully".equals(ShadowToast.getTextOfLatestToast()));
        for (int id : new int[]{R.id.etVisitorName, R.id.etVisitorCode, R.id.etVisitorOccupation}) {
            assertEquals("", text(home, id));
        }
        PermantVisitor_pojo visitor = call(api().fetchPermanrVisitorlist(society)).get(0);
        assertEquals(asList("Raju", code, "Milkman"), asList(visitor.getName(), visitor.getCode(), visitor.getOccupation()));
    }

    @Test
    public void flatAndVisitorTabsSurviveAnErrorReply() {
        Activity home = home(unique(), "A", "1");
        type(home, R.id.ed_society_owner_name, "Sita");
        type(home, R.id.ed_block_no, "C");
        type(home, R.id.ed_society_flat_no, "303");
        // Arms one failing reply for the next flat insert, a 401 with an empty body; the screen
        // must show its generic toast, close its progress dialog and keep what was typed.
        backend.failNext("insert_flat_detail_api.php", 401, "");
        click(home, R.id.btn_society_login);
        waitUntil(() -> "something went wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Sita", text(home, R.id.ed_society_owner_name));

        ((TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(2).select();
        shadowOf(getMainLooper()).idle();
        type(home, R.id.etVisitorName, "Raju");
        type(home, R.id.etVisitorCode, unique());
        type(home, R.id.etVisitorOccupation, "Milkman");
        backend.failNext("add_permanent_visitor.php", 401, "");
        // The flat failure already left the same toast text, so it is reset first or the wait
        // below would pass at once.
        ShadowToast.reset();
        click(home, R.id.btn_visitor_save);
        waitUntil(() -> "something went wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void drawerOpensTheThreeLists() {
        Activity home = home(unique(), "A", "1");
        NavigationView nav = home.findViewById(R.id.nav_view);
        // performIdentifierAction runs the drawer item's handler directly; each started activity
        // is then consumed so the next assertStarted checks what the following item starts.
        nav.getMenu().performIdentifierAction(R.id.nav_guard_list, 0);
        assertStarted(home, Society_guards_list.class);
        shadowOf(home).getNextStartedActivity();
        nav.getMenu().performIdentifierAction(R.id.nav_flat_list, 0);
        assertStarted(home, Society_flat_list.class);
        shadowOf(home).getNextStartedActivity();
        nav.getMenu().performIdentifierAction(R.id.nav_permant_visitor_list, 0);
        assertStarted(home, Permant_Visitor_List.class);
    }

    @Test
    public void logoutClearsTheLoginAndStartPageThenOpensSocietyLogin() {
        Activity home = home(unique(), "A", "1");
        shadowOf(home).clickMenuItem(R.id.menu_logout);
        assertTrue(home.isFinishing());
        // getString with a null default returns null only when the key is gone, so logout must
        // remove both login values, not blank them.
        assertNull(home.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getString("society_Login_mobile", null));
        assertNull(home.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getString("society_Login_pass", null));
        // The logout leads to Start_Page, whose society link must in turn open SocietyLogin.
        Activity start = next(home);
        assertTrue(start instanceof Start_Page);
        click(start, R.id.txt_for_society);
        assertStarted(start, SocietyLogin.class);
    }

    @Test
    public void guardListShowsFiltersAndDeletesGuardsForGood() {
        String society = unique(), first = unique(), second = unique();
        home(society, "A", "1");
        // Guards added this way show as "Guard "+id, "guard"+id and "pass"+id, in the order added.
        addGuard(society, first);
        addGuard(society, second);
        Society_guards_list guards = launch(Society_guards_list.class);
        waitForRows(guards, 2);
        assertEquals(asList("Guard " + first, "Guard " + second), column(guards, R.id.txt_guard_name));
        assertEquals(asList("guard" + first, "guard" + second), column(guards, R.id.txt_username));
        assertEquals(asList("pass" + first, "pass" + second), column(guards, R.id.txt_password));

        // Searching the second guard's unique mobile leaves only that guard's row.
        search(guards, second, 1);
        assertEquals(asList("Guard " + second), column(guards, R.id.txt_guard_name));
        // Deletes the single filtered row; the list empties at once, and the fresh launch below
        // proves the server lost that guard too while keeping the first.
        list(guards).getChildAt(0).findViewById(R.id.deletImage).performClick();
        waitUntil(() -> "Deleted Successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, list(guards).getChildCount());

        Society_guards_list again = launch(Society_guards_list.class);
        waitForRows(again, 1);
        assertEquals(asList("Guard " + first), column(again, R.id.txt_guard_name));
    }

    @Test
    public void guardListSurvivesASearchBeforeItsRowsAndFailedReplies() {
        // A 500 on the first fetch leaves the list without data; typing in the search box before
        // any rows arrive must not crash, and SERVER_ERROR is the toast shown for that reply.
        backend.failNext("show_guard_detail_api.php", 500, "");
        Society_guards_list early = launch(Society_guards_list.class);
        type(early, R.id.etSearch, "a");
        waitUntil(() -> SERVER_ERROR.equals(ShadowToast.getTextOfLatestToast()));
        // A second keystroke after the error still filters a list that holds no data.
        type(early, R.id.etSearch, "ab");
        // Two empty replies, a 401 with an empty body and a 200 with an empty JSON array; each
        // must leave one placeholder row reading "No guard data available".
        for (String body : new String[]{"", "[]"}) {
            backend.failNext("show_guard_detail_api.php", body.isEmpty() ? 401 : 200, body);
            Society_guards_list guards = launch(Society_guards_list.class);
            waitForRows(guards, 1);
            assertEquals(asList("No guard data available"), column(guards, R.id.txt_guard_name));
        }

        // Stores the society as logged in without the login screen, so the list fetches this
        // society's three guards.
        String society = loggedIn(registerSociety(unique()));
        for (int i = 0; i < 3; i++) addGuard(society, unique());
        Society_guards_list guards = launch(Society_guards_list.class);
        waitForRows(guards, 3);
        failedDeletesAreTold(guards, "delete_guard_api.php");
        // Every refused delete must have left all three guards on the server.
        assertEquals(3, call(api().fetchGuards(society)).size());
    }

    /** Marks the society as logged in on this device, as its login would. */
    private static String loggedIn(String society) {
        // commit() writes synchronously, so an activity launched right after reads the stored
        // mobile.
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE)
                .edit().putString("society_Login_mobile", society).commit();
        return society;
    }

    /** Deletes the first shown row three times, the server failing each time in another way. */
    private static void failedDeletesAreTold(Activity activity, String endpoint) {
        // Three failure shapes: 401 with an empty body, 200 with an empty array, 200 with an empty
        // body; each must yield "something went wrong!".
        for (String[] failure : new String[][]{{"401", ""}, {"200", "[]"}, {"200", ""}}) {
            backend.failNext(endpoint, Integer.parseInt(failure[0]), failure[1]);
            // Reset so each round's wait sees its own toast and not the previous round's; row 0 is
            // still there because no delete succeeds.
            ShadowToast.reset();
            list(activity).getChildAt(0).findViewById(R.id.deletImage).performClick();
            waitUntil(() -> "something went wrong!".equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void flatListShowsFiltersAndOpensTheOwnerOfTheTappedFlat() {
        String society = unique(), owner = unique();
        home(society, "A", "1", "B", "2");
        // Only flat B/2 gets a registered owner, whose mobile the detail screen must show.
        registerOwner(society, "B", "2", owner, "");
        Society_flat_list flats = launch(Society_flat_list.class);
        waitForRows(flats, 2);
        assertEquals(asList("Owner A1", "Owner B2"), column(flats, R.id.txt_owner_name));
        assertEquals(asList("A", "B"), column(flats, R.id.txt_blockNo));
        assertEquals(asList("1", "2"), column(flats, R.id.txt_FlatNo));

        // The lowercase query "b2" still keeps the row "Owner B2", so the filter does not depend
        // on case.
        search(flats, "b2", 1);
        assertEquals(asList("Owner B2"), column(flats, R.id.txt_owner_name));
        tapRow(flats, 0);
        Activity detail = next(flats);
        assertTrue(detail instanceof FlatOwnerDetail);
        // The detail screen fills in after its own fetch, so the test waits until the owner name
        // is set before reading all four fields.
        waitUntil(() -> !text(detail, R.id.tvOwnerName).isEmpty());
        assertEquals(asList("Owner B2", owner, "B", "2"), asList(text(detail, R.id.tvOwnerName),
                text(detail, R.id.tvOwnerMobileNo), text(detail, R.id.tvBlockno), text(detail, R.id.tvFlatno)));
    }

    @Test
    public void flatListAndOwnerDetailSurviveASearchBeforeTheRowsAndErrorReplies() {
        // A 404 on the first fetch yields the "404 Resource not found" toast, and searching an
        // empty list must not crash.
        backend.failNext("view_flat_detail_api.php", 404, "");
        Society_flat_list early = launch(Society_flat_list.class);
        type(early, R.id.etSearch, "a");
        waitUntil(() -> "404 Resource not found".equals(ShadowToast.getTextOfLatestToast()));
        type(early, R.id.etSearch, "ab");
        // Both empty reply shapes must leave one placeholder row reading "No Flat data available".
        for (String body : new String[]{"", "[]"}) {
            backend.failNext("view_flat_detail_api.php", body.isEmpty() ? 401 : 200, body);
            Society_flat_list flats = launch(Society_flat_list.class);
            waitForRows(flats, 1);
            assertEquals(asList("No Flat data available"), column(flats, R.id.txt_owner_name));
        }

        backend.failNext("view_owner_register_details_api.php", 401, "");
        // FlatOwnerDetail is started with an f_id extra; its fetch fails with a 401, and the
        // screen must toast and close its progress dialog.
        launch(FlatOwnerDetail.class, new Intent().putExtra("f_id", "1"));
        waitUntil(() -> "something went wrong!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void permanentVisitorListShowsFiltersAndDeletesVisitorsForGood() {
        String society = unique(), milkman = unique(), maid = unique();
        home(society, "A", "1");
        // Visitors are inserted straight through the API, in the order the list must show them.
        call(api().insertPaermantVisitorDetails(society, "Raju", milkman, "Milkman"));
        call(api().insertPaermantVisitorDetails(society, "Geeta", maid, "Maid"));
        Permant_Visitor_List visitors = launch(Permant_Visitor_List.class);
        waitForRows(visitors, 2);
        assertEquals(asList("Raju", "Geeta"), column(visitors, R.id.tvVisitorName));
        assertEquals(asList(milkman, maid), column(visitors, R.id.tvVisitorCode));
        assertEquals(asList("Milkman", "Maid"), column(visitors, R.id.tvOccupation));

        search(visitors, "gee", 1);
        assertEquals(asList("Geeta"), column(visitors, R.id.tvVisitorName));
        list(visitors).getChildAt(0).findViewById(R.id.deletImage).performClick();
        waitUntil(() -> "Deleted Successfully".equals(ShadowToast.getTextOfLatestToast()));
        // Clearing the search after deleting Geeta leaves only Raju, so the delete also removed
        // the row from the unfiltered data.
        search(visitors, "", 1);
        assertEquals(asList("Raju"), column(visitors, R.id.tvVisitorName));

        // A fresh launch refetches from the server, proving the delete was stored.
        Permant_Visitor_List again = launch(Permant_Visitor_List.class);
        waitForRows(again, 1);
        assertEquals(asList("Raju"), column(again, R.id.tvVisitorName));
    }

    @Test
    public void permanentVisitorListTellsOfFailedDeletes() {
        String society = loggedIn(registerSociety(unique()));
        // Three visitors with unique codes give the list three rows for failedDeletesAreTold.
        for (int i = 0; i < 3; i++) call(api().insertPaermantVisitorDetails(society, "Visitor " + i, unique(), "Maid"));
        Permant_Visitor_List visitors = launch(Permant_Visitor_List.class);
        waitForRows(visitors, 3);
        failedDeletesAreTold(visitors, "delete_permanent_visitor.php");
        // After three failed deletes the server must still hold all three visitors.
        assertEquals(3, call(api().fetchPermanrVisitorlist(society)).size());
    }
}
