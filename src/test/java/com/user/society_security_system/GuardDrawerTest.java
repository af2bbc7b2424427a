/*
 * Drives the guard's drawer screens through Robolectric: the permanent visitor list and its visit
 * entry, the QR scan of an owner's card, the vehicle search and the emergency call list. Each test
 * that expects success builds a society with society(), logs the guard in with guardHome() and
 * opens the screen with drawer(). Each failure test launches its screen directly and queues a
 * reply with backend.failNext for the endpoint named, then checks the latest toast. Records
 * written in setup through api() are what the screens fetch, so the assertions compare against the
 * same unique() values.
 */
package com.user.society_security_system;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.client.android.Intents;
import com.google.zxing.integration.android.IntentIntegrator;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GuardDrawerTest extends GuardFixtures {

    /**
     * Two permanent visitors are stored so the search can be seen to cut the list from 2 rows to
     * 1. Typing "MILK" in capitals still keeps only "Milkman …", so the filter ignores case.
     */
    @Test
    public void permanentVisitorIsFilteredPhotographedIntoAVisitAndTimedOut() {
        society();
        // Name and code are unique to this run, so the search, the history lookup and the field
        // checks match only this visitor.
        String milkman = "Milkman " + unique(), code = unique();
        call(api().insertPaermantVisitorDetails(society, "Maid " + unique(), unique(), "Cleaning"));
        call(api().insertPaermantVisitorDetails(society, milkman, code, "Milk"));
        Activity list = drawer(guardHome(), R.id.nav_permant_visitor_list);
        assertTrue(list instanceof Permant_VisitorList);
        RecyclerView rows = list.findViewById(R.id.permantlist);
        // waitUntil polls until the adapter exists and lists both inserted visitors. The null
        // check comes first because the adapter is still null before the list reply is handled.
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        type(list, R.id.etSearch, "MILK");
        waitUntil(() -> rows.getAdapter().getItemCount() == 1);
        // After filtering, row 0 is the milkman, the only match. Tapping it opens the visit screen
        // filled from that row.
        tapRow(rows, 0);
        Activity insert = next(list);
        assertTrue(insert instanceof InsertPermantVisitor);
        assertEquals(milkman, text(insert, R.id.tvVisitorName));
        assertEquals(code, text(insert, R.id.tvVisitorCode));
        assertEquals("Milk", text(insert, R.id.tvOccupation));
        // takePhoto answers the camera request with a 160x120 bitmap and waits until the screen
        // shows it, so the visit is sent with a picture.
        takePhoto(insert);
        click(insert, R.id.btn_inform_owner);
        // A successful save closes the entry screen with a toast and starts the list screen again,
        // which next() picks up.
        waitUntil(insert::isFinishing);
        assertEquals("Updated successfully", ShadowToast.getTextOfLatestToast());
        Activity again = next(insert);
        assertTrue(again instanceof Permant_VisitorList);

        // The reopened list again shows both visitors with no filter. Position 1 is taken as the
        // milkman's row because he was inserted second.
        RecyclerView shown = again.findViewById(R.id.permantlist);
        waitUntil(() -> shown.getAdapter() != null && shown.getAdapter().getItemCount() == 2);
        layout(shown);
        shown.getLayoutManager().findViewByPosition(1).findViewById(R.id.btnOutTime).performClick();
        // waitForReply returns once the out-time request's progress dialog has closed.
        waitForReply();

        // the owner's history of that visitor, opened as the owner's permanent visitor list opens it
        Intent history = new Intent().putExtra("ownermobileno", owner).putExtra("visitorname", milkman);
        // VisitorHistory is opened with the same two extras the owner's side passes: the owner's
        // mobile and the visitor's name.
        Activity owners = launch(VisitorHistory.class, history);
        RecyclerView visits = owners.findViewById(R.id.visitorlist);
        waitUntil(() -> visits.getAdapter() != null);
        // Exactly one visit is listed, with both times filled. So the out-time tap updated the
        // saved visit instead of adding another one.
        assertEquals(1, visits.getAdapter().getItemCount());
        layout(visits);
        View visit = visits.getLayoutManager().findViewByPosition(0);
        assertEquals(milkman, ((TextView) visit.findViewById(R.id.tvVisitorName)).getText().toString());
        assertFalse(((TextView) visit.findViewById(R.id.tvIntime)).getText().toString().isEmpty());
        assertFalse(((TextView) visit.findViewById(R.id.tvOuttime)).getText().toString().isEmpty());
    }

    @Test
    public void permanentVisitorVisitReportsErrorReplies() {
        Intent visitor = new Intent().putExtra("visitorname", "Milkman").putExtra("visitorcode", unique());
        Activity insert = launch(InsertPermantVisitor.class, visitor);
        // Each status is queued just before its click, so only that request fails. 500 shows the
        // shared SERVER_ERROR text and 401 with an empty body shows a generic message. In both
        // cases the screen stays open for another try.
        for (int code : new int[]{500, 401}) {
            backend.failNext("insert_permanent_visitor_api.php", code, "");
            click(insert, R.id.btn_inform_owner);
            waitForReply();
            assertEquals(code == 500 ? SERVER_ERROR : "something went wrong",
                    ShadowToast.getTextOfLatestToast());
            assertFalse(insert.isFinishing());
        }
    }

    @Test
    public void scanQrShowsTheOwnerOfAnIdCardOrTheCancel() {
        society();
        Activity scan = drawer(guardHome(), R.id.nav_scan_Qr_code);
        assertTrue(scan instanceof ScanQrcode);
        // get(0) is taken to be flat A-101, the first flat society() adds and the one whose owner
        // is registered.
        String fId = call(api().fetchOwners(society)).get(0).getF_id();
        // the text DisplayOwnerDetailIdCard puts in the owner's QR code
        String card = fId + " Owner Name Owner A101Mobile No" + owner;

        // The scan button starts the scanner for a result with IntentIntegrator's request code.
        // The test answers that request itself, as the scanner app would, with the card text and
        // the QR_CODE format.
        click(scan, R.id.btn_scan);
        ShadowActivity.IntentForResult scanner = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals(IntentIntegrator.REQUEST_CODE, scanner.requestCode);
        shadowOf(scan).receiveResult(scanner.intent, Activity.RESULT_OK,
                new Intent().putExtra(Intents.Scan.RESULT, card).putExtra(Intents.Scan.RESULT_FORMAT, "QR_CODE"));
        // The raw scanned text is shown at once, but the owner's details come from a later server
        // reply, so the test waits on the mobile field.
        assertEquals(card, text(scan, R.id.txt_data));
        waitUntil(() -> text(scan, R.id.tvMobileno).equals(owner));
        // Society name, address and owner name follow the prefixes used when the society and owner
        // were registered. The block and flat come back as "A" and "101".
        assertEquals("Society " + society, text(scan, R.id.tvSocietyName));
        assertEquals("Address " + society, text(scan, R.id.tvAddress));
        assertEquals("Owner A101", text(scan, R.id.tvOwnerName));
        assertEquals("A", text(scan, R.id.tvBlockno));
        assertEquals("101", text(scan, R.id.tvFlatno));

        // Cancelling a second scan only shows a toast, and the previous card text stays on screen.
        click(scan, R.id.btn_scan);
        scanner = shadowOf(scan).getNextStartedActivityForResult();
        shadowOf(scan).receiveResult(scanner.intent, Activity.RESULT_CANCELED, null);
        assertEquals("You Cancelled the scanning", ShadowToast.getTextOfLatestToast());
        assertEquals(card, text(scan, R.id.txt_data));
    }

    @Test
    public void scanOfTextShorterThanACardAsksForItsFirstWord() {
        Activity scan = launch(ScanQrcode.class);
        // no flat has the id "Gate"; then the server fails without a body
        for (String text : new String[]{"Gate", "Gate 7"}) {
            // Both texts are shorter than a card. "Gate" gets the server's no-data reply and its
            // toast. "Gate 7" is answered with 401 and no body, which is reported as a generic
            // failure.
            boolean fails = text.equals("Gate 7");
            if (fails) backend.failNext("view_owner_idcard_api.php", 401, "");
            click(scan, R.id.btn_scan);
            Intent scanner = shadowOf(scan).getNextStartedActivityForResult().intent;
            shadowOf(scan).receiveResult(scanner, Activity.RESULT_OK,
                    new Intent().putExtra(Intents.Scan.RESULT, text).putExtra(Intents.Scan.RESULT_FORMAT, "QR_CODE"));
            assertEquals(text, text(scan, R.id.txt_data));
            String told = fails ? "Something went wrong! try again later" : "No Data Found";
            // The toast follows an asynchronous reply, so the test polls for it instead of
            // checking right after the click.
            waitUntil(() -> told.equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void searchVehicleShowsItsOwnerRefusesEmptyAndReportsUnknown() {
        society();
        Activity search = drawer(guardHome(), R.id.nav_search_vechile);
        assertTrue(search instanceof SearchVechile);
        // An empty plate is refused with a toast before any request is made.
        click(search, R.id.btnSearch);
        assertEquals("Please Enter your Vehicle no", ShadowToast.getTextOfLatestToast());
        type(search, R.id.etSearch, "XX" + unique());
        click(search, R.id.btnSearch);
        // For an unknown plate the result panel rel stays hidden.
        waitUntil(() -> "Oops! Your  data not found on server ".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, search.findViewById(R.id.rel).getVisibility());

        // The test expects "MH12" followed by the owner's mobile to be the plate on record for
        // flat A-101's owner.
        type(search, R.id.etSearch, "MH12" + owner);
        click(search, R.id.btnSearch);
        waitUntil(() -> search.findViewById(R.id.rel).getVisibility() == View.VISIBLE);
        assertEquals("Owner A101", text(search, R.id.txt_owner_name));
        assertEquals("A", text(search, R.id.txt_block_no));
        assertEquals("101", text(search, R.id.txt_flat_no));
        assertEquals(owner, text(search, R.id.txt_mobile));

        // A miss after a hit hides the panel again, so the old owner's details are not left
        // showing.
        type(search, R.id.etSearch, "XX" + unique());
        click(search, R.id.btnSearch);
        waitUntil(() -> search.findViewById(R.id.rel).getVisibility() == View.GONE);
    }

    @Test
    public void searchVehicleReportsErrorReplies() {
        Activity search = launch(SearchVechile.class);
        type(search, R.id.etSearch, "MH12AB1234");
        // As on the visit screen, 500 maps to SERVER_ERROR and a 401 without a body maps to a
        // generic message.
        for (int code : new int[]{500, 401}) {
            backend.failNext("show_vehicle_detail_api.php", code, "");
            click(search, R.id.btnSearch);
            waitForReply();
            assertEquals(code == 500 ? SERVER_ERROR
                    : "Something went wrong! try again later", ShadowToast.getTextOfLatestToast());
        }
        // Neither failing reply ever shows the result panel.
        assertEquals(View.GONE, search.findViewById(R.id.rel).getVisibility());
    }

    @Test
    public void emergencyCallListShowsTheCallsOfTheGuardsSociety() {
        society();
        String fId = call(api().fetchOwners(society)).get(0).getF_id();
        call(api().InsertEmergencyData("Owner A101", "101", "A", fId));
        // A second society with its own flat and emergency entry checks the scoping: the guard's
        // list must hold only the one call from its own society.
        String other = registerSociety(unique());
        addFlat(other, "B", "7");
        call(api().InsertEmergencyData("Owner B7", "7", "B", call(api().fetchOwners(other)).get(0).getF_id()));

        Activity calls = drawer(guardHome(), R.id.nav_emergency_call_list);
        assertTrue(calls instanceof EmergencyCallList);
        RecyclerView rows = calls.findViewById(R.id.recyclerview);
        waitUntil(() -> rows.getAdapter() != null);
        assertEquals(1, rows.getAdapter().getItemCount());
        layout(rows);
        View row = rows.getLayoutManager().findViewByPosition(0);
        assertEquals("Owner A101", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
        assertEquals("101", ((TextView) row.findViewById(R.id.tvFlatno)).getText().toString());
        assertEquals("A", ((TextView) row.findViewById(R.id.tvBlockno)).getText().toString());
    }

    @Test
    public void emergencyCallListReportsAnEmptyOrBodilessReply() {
        // A 200 with "[]" and a 401 with no body give the same toast. The adapter still reports 1
        // item, not 0, after either one.
        for (int code : new int[]{200, 401}) {
            backend.failNext("view_emergancy_call_details_api.php", code, code == 200 ? "[]" : "");
            Activity calls = launch(EmergencyCallList.class, new Intent().putExtra("g_id", unique()));
            RecyclerView rows = calls.findViewById(R.id.recyclerview);
            waitUntil(() -> rows.getAdapter() != null);
            assertEquals("something went wrong!", ShadowToast.getTextOfLatestToast());
            assertEquals(1, rows.getAdapter().getItemCount());
        }
    }
}
