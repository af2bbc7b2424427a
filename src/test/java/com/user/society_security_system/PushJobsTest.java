/*
 * Checks the app's push handling. Pushes the backend queues in backend.pushes are picked by token
 * and title and handed to MyFirebaseMessagingService as a RemoteMessage. The service posts a
 * notification, and tap starts the activity its content intent names. That screen is then driven
 * to send the owner's answer or record the guard's emergency. Tests that need two devices call
 * guardAndOwner first. It fills the guard, owner, token and home-screen fields that visitorArrives
 * and the checks read, and gives the owner a separate token by clearing the Firebase instance id
 * prefs between the two logins.
 */
package com.user.society_security_system;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.user.society_security_system.FirebaseUtility.EmergencyNotification;
import com.user.society_security_system.FirebaseUtility.MyFirebaseMessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendStandIn.Push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pushes the stand-in queues, delivered to the app as the push service would, and the screens they open. */
public class PushJobsTest extends AppTest {
    /** The visitor's picture, a PNG. */
    private static final String PICTURE = "iVBORw0KGgoAAAANSUhEUgAAAAIAAAABCAIAAAB7QOjdAAAADUlEQVR4nGP4z8AARAAI/gH/xp559wAAAABJRU5ErkJggg==";

    /**
     * Filled by guardAndOwner; visitorArrives and the tests depend on them.
     */
    private String guard, guardToken, ownerMobile, ownerToken;
    private Activity guardHome, ownerHome;

    @Test
    public void visitorPermissionOnOwnersDevice() {
        guardAndOwner();
        // Runs two visits, one answered Allow and one Not Allow; each checks the answer text in
        // the first row of the owner's home list.
        for (int button : new int[]{R.id.btn_allow, R.id.btn_not_allow}) {
            String answer = button == R.id.btn_allow ? "Allow" : "Not Allow";
            Push push = visitorArrives();
            deliver(push);
            // The notification carries the visitor's picture as its big picture.
            assertNotNull(shadowOf(notification()).getBigPicture());
            Allow_NotAllowVisiter screen = (Allow_NotAllowVisiter) tap();
            assertEquals(push.data.get("name"), text(screen, R.id.txt_ownerVisiterName));
            assertEquals(push.data.get("mobile"), text(screen, R.id.txt_mobile));
            assertEquals("Delivery", text(screen, R.id.txt_purpose));
            assertShowsPicture(screen, R.id.img_owner_visitor_pic);
            click(screen, button);
            waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
            assertEquals("Sent successfully", ShadowToast.getTextOfLatestToast());
            assertTrue(screen.isFinishing());
            OwnerHomePage home = (OwnerHomePage) next(screen);
            // The home list is fetched asynchronously; rows exist only once the adapter is set.
            waitUntil(() -> home.adapter != null);
            View row = firstRow(home.findViewById(R.id.recyclerview));
            assertEquals(push.data.get("name"), text(row, R.id.txt_visitor_name));
            assertEquals(answer, text(row, R.id.txt_visiting_permission));
        }
    }

    @Test
    public void ownersReplyOnGuardsDevice() {
        guardAndOwner();
        Push arrived = visitorArrives();
        deliver(arrived);
        Activity screen = tap();
        click(screen, R.id.btn_not_allow);
        // The owner's refusal queues a push titled "Not Allow" to the guard's token.
        Push reply = waitForPush(guardToken, "Not Allow");
        deliver(reply);
        assertNotNull(shadowOf(notification()).getBigPicture());
        Society_Get_Permission permission = (Society_Get_Permission) tap();
        assertEquals("Not Allow", text(permission, R.id.txt_permission));
        assertEquals(arrived.data.get("name"), text(permission, R.id.txt_societyVisiterName));
        assertEquals("Owner A101", text(permission, R.id.txt_owner_name));
        assertEquals("A", text(permission, R.id.txt_block_no));
        assertEquals("101", text(permission, R.id.txt_flat_no));
        assertShowsPicture(permission, R.id.img_society_visitor_pic);
        click(permission, R.id.btn_ok);
        // OK returns the guard to the security home screen and finishes the permission screen.
        assertStarted(permission, SecurityHomePage.class);
        assertTrue(permission.isFinishing());
    }

    @Test
    public void emergencyOnGuardsDevice() {
        guardAndOwner();
        ((NavigationView) ownerHome.findViewById(R.id.nav_view1)).getMenu().performIdentifierAction(R.id.emergencycall, 0);
        Push push = waitForPush(guardToken, "Emergency Comming");
        deliver(push);
        EmergencyNotification screen = (EmergencyNotification) tap();
        assertEquals("Owner A101", text(screen, R.id.tvOwnerName));
        assertEquals("A", text(screen, R.id.tvBlockno));
        assertEquals("101", text(screen, R.id.tvFlatno));
        // The f_id from the push is shown as text on the screen.
        assertEquals(push.data.get("f_id"), text(screen, R.id.tvfid));
        click(screen, R.id.btnOk);
        // OK finishes the screen once the record is added, then the success toast is checked.
        waitUntil(screen::isFinishing);
        assertEquals("Record Added Successfully", ShadowToast.getTextOfLatestToast());

        // The screen's own drawer; its first tab holds a drawer of its own with the same ids.
        ViewGroup drawer = (ViewGroup) guardHome.findViewById(R.id.linear1).getParent();
        ((NavigationView) drawer.getChildAt(1)).getMenu().performIdentifierAction(R.id.nav_emergency_call_list, 0);
        // The menu action starts the emergency list from the guard's home screen.
        EmergencyCallList list = (EmergencyCallList) next(guardHome);
        waitUntil(() -> list.adapter != null);
        View row = firstRow(list.findViewById(R.id.recyclerview));
        assertEquals("Owner A101", text(row, R.id.tvName));
        assertEquals("101", text(row, R.id.tvFlatno));
        assertEquals("A", text(row, R.id.tvBlockno));
    }

    @Test
    public void pushWithUnknownTitlePostsNothing() {
        // Near misses of real titles ("allow" against "Allow", "New Visitor Arrived" against "New
        // visitor arrived") show that titles must match exactly, case included.
        for (String title : new String[]{"Hello", "allow", "New Visitor Arrived"}) {
            Map<String, String> data = new HashMap<>();
            data.put("title", title);
            deliver(new RemoteMessage(data));
        }
        // None of the three titles posts a notification.
        assertTrue(shadowOf(notificationManager()).getAllNotifications().isEmpty());
    }

    @Test
    public void refusedAnswersKeepTheScreenOpen() {
        guardAndOwner();
        // The owner answers for a visit the stand-in does not know: "Not Sent", and the screen stays.
        Map<String, String> data = new HashMap<>(visitorArrives().data);
        // Visit id 0 is unknown to the backend, so the answer gets "Not Sent".
        data.put("v_id", "0");
        deliver(new RemoteMessage(data));
        Activity screen = tap();
        click(screen, R.id.btn_allow);
        waitUntil(() -> "Not Sent".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(screen).peekNextStartedActivity());
        assertFalse(screen.isFinishing());

        // An emergency of a flat the stand-in does not know: "Not Added", and the screen stays.
        data = new HashMap<>();
        data.put("title", "Emergency Comming");
        data.put("ownername", "Owner A101");
        data.put("block", "A");
        data.put("flat", "101");
        // f_id 0 names no known flat, so OK gets "Record Not Added Successfully".
        data.put("f_id", "0");
        deliver(new RemoteMessage(data));
        Activity emergency = tap();
        click(emergency, R.id.btnOk);
        waitUntil(() -> "Record Not Added Successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(emergency.isFinishing());

        // An error reply without a body, then a reply that can't be read: the owner is told, the screen stays.
        for (int code : new int[]{401, 200}) {
            // Reset so each round waits for its own toast, not the previous one.
            ShadowToast.reset();
            // First a 401 with an empty body, then a 200 whose empty body cannot be parsed; both
            // give the same toast.
            backend.failNext("insert_emergancy_call_api.php", code, "");
            click(emergency, R.id.btnOk);
            waitUntil(() -> "something went wrong!".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(emergency.isFinishing());
        }
    }

    @Test
    public void visitorPushWhosePictureCannotBeFetchedIsStillShown() {
        guardAndOwner();
        Map<String, String> data = new HashMap<>(visitorArrives().data);
        // The image URL points at a picture the backend does not have; the notification still
        // opens the visitor screen with the name.
        data.put("image", backend.baseUrl() + "pics/missing.png");
        deliver(new RemoteMessage(data));
        assertEquals(data.get("name"), text(tap(), R.id.txt_ownerVisiterName));
    }

    /** A society with flat A/101, its guard logged in on one device and the flat's owner on another. */
    private void guardAndOwner() {
        String society = registerSociety(unique());
        addFlat(society, "A", "101");
        String guardMobile = unique();
        guard = addGuard(society, guardMobile);
        guardHome = loginGuard(guard, guardMobile);
        guardToken = token();
        // The guard's token has to reach the backend before pushes can be sent to it.
        waitUntil(() -> guardToken.equals(backend.tokenOf(guard)));

        // Another device: the stand-in FirebaseInstanceId keeps this install's token in these prefs.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.google.firebase.iid", 0).edit().clear().commit();
        // The owner registers on A/101 of the same society as the guard.
        ownerMobile = unique();
        registerOwner(society, "A", "101", ownerMobile, "");
        ownerHome = loginOwner(ownerMobile);
        ownerToken = token();
        // Clearing the prefs above must yield a new token, or both devices would receive the same
        // pushes.
        assertFalse(ownerToken.equals(guardToken));
        waitUntil(() -> ownerToken.equals(backend.tokenOf(ownerMobile)));
    }

    /** The guard enters a visitor for A/101; returns the push queued for the owner. */
    private Push visitorArrives() {
        String name = "Visitor " + unique();
        // The guard records a visitor for the owner's flat A/101, purpose Delivery, with the PNG
        // picture.
        assertEquals("Added successfully", call(api().insertVisitor(guard, ownerMobile, "1", "A", "101", PICTURE,
                name, "Delivery", unique())).getResponse());
        // The owner's push is titled "New visitor arrived" in this exact case.
        Push push = waitForPush(ownerToken, "New visitor arrived");
        assertEquals(name, push.data.get("name"));
        // The push carries the guard's token, which the owner's answer is later addressed to.
        assertEquals(guardToken, push.data.get("society_token"));
        return push;
    }

    private static String token() {
        // Reads the result without waiting on the task.
        return FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
    }

    /** The latest push queued for the token with the title. */
    private static Push waitForPush(String token, String title) {
        // A one-element array lets the lambda hand back the match; the loop keeps overwriting it,
        // so the latest matching push wins.
        Push[] found = new Push[1];
        waitUntil(() -> {
            // backend.pushes is locked while read, since pushes can be queued during the scan.
            synchronized (backend.pushes) {
                for (Push p : backend.pushes) {
                    if (p.token.equals(token) && title.equals(p.data.get("title"))) found[0] = p;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static void deliver(Push push) {
        deliver(new RemoteMessage(push.data));
    }

    /** Hands the message to the app's messaging service, as the push service does. */
    private static void deliver(RemoteMessage message) {
        // A fresh service is created for every message and its handler is called directly.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(message);
    }

    private static NotificationManager notificationManager() {
        return RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
    }

    private static Notification notification() {
        List<Notification> all = shadowOf(notificationManager()).getAllNotifications();
        // Exactly one notification must be showing.
        assertEquals(1, all.size());
        return all.get(0);
    }

    /** Taps the notification shown and opens, on screen, the screen its content intent names. */
    private static Activity tap() {
        // The saved intent is the one the content PendingIntent would start.
        Intent intent = shadowOf(notification().contentIntent).getSavedIntent();
        try {
            // setup() and visible() bring the screen to resumed and attached, so its views can be
            // read and clicked.
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().visible().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for Glide to load the picture into the view (a failed load leaves the placeholder). */
    private static void assertShowsPicture(Activity activity, int id) {
        // A new target on the view reads the request Glide already stored on that view.
        Request request = new DrawableImageViewTarget(activity.findViewById(id)).getRequest();
        waitUntil(() -> request.isComplete() || request.isFailed());
        assertTrue(request.isComplete());
    }

    private static View firstRow(RecyclerView list) {
        // Measuring and laying out at 1080x1920 makes the list bind its rows; without it
        // findViewHolderForAdapterPosition finds no holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(0).itemView;
    }
}
