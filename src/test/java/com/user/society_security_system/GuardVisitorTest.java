package com.user.society_security_system;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.Spinner;

import com.user.society_security_system.Recycler_pojo_class.Visitor_pojo;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GuardVisitorTest extends GuardFixtures {

    @Test
    public void newVisitorFromFirstTabIsStoredWithPhotoAndOwnerIsPushed() {
        society();
        Activity home = guardHome();
        click(home, R.id.btn_society_go);
        assertEquals("Please Select gate no", ShadowToast.getTextOfLatestToast());

        ((Spinner) home.findViewById(R.id.spinner_society_gate_no)).setSelection(2);
        click(home, R.id.btn_society_go);
        RecyclerView flats = home.findViewById(R.id.recyclerview);
        waitUntil(() -> flats.getAdapter() != null && flats.getAdapter().getItemCount() == 2);
        tapRow(flats, 1);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Owner Not Registered"));
        assertEquals(null, shadowOf(home).peekNextStartedActivity());
        tapRow(flats, 0);
        Activity entry = next(home);
        assertTrue(entry instanceof Visiter_entry_details);
        assertEquals("A", text(entry, R.id.txt_block_no));
        assertEquals("101", text(entry, R.id.txt_flat_no));

        takePhoto(entry);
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

        Visitor_pojo stored = call(api().fetchVisitor(guard)).get(0);
        assertEquals("Ravi", stored.getName());
        assertEquals("2", stored.getGateNo());
        assertFalse(stored.getPic_url().isEmpty());
        BackendStandIn.Push push = lastPush();
        assertEquals(ownerToken, push.token);
        assertEquals("New visitor arrived", push.data.get("title"));
        assertEquals(mobile, push.data.get("mobile"));
        assertEquals(stored.getV_id(), push.data.get("v_id"));
    }

    private static BackendStandIn.Push lastPush() {
        List<BackendStandIn.Push> pushes = backend.pushes;
        return pushes.get(pushes.size() - 1);
    }
}
