/*
 * Robolectric tests of the start screen check three behaviours: the language spinner rewrites four
 * labels and the choice survives a fresh launch, the three role labels start either login screens
 * or home screens, and a missing network brings up an alert. Each test launches Start_Page through
 * helpers inherited from AppTest and reads the outcome through Robolectric shadows of the looper,
 * the activity, the connectivity service and dialogs.
 */
package com.user.society_security_system;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartPageTest extends AppTest {

    @Test
    public void languageChoiceSwitchesTheFourTextsAndIsKeptForTheNextStart() {
        Start_Page page = launch(Start_Page.class);
        assertEquals("For Society", text(page, R.id.txt_for_society));

        ((Spinner) page.findViewById(R.id.spinlanguage)).setSelection(4);
        // The new texts appear only after the spinner's selection is handled, so the test waits
        // for the first label to change before it checks the other three.
        waitUntil(() -> text(page, R.id.txt_for_society).equals("Pour la résidence"));
        assertEquals("Système de sécurité de la résidence", text(page, R.id.tvTitle));
        assertEquals("Agent de sécurité", text(page, R.id.txt_security));
        assertEquals("Propriétaire d'appartement", text(page, R.id.txt_owner));

        // A second launch with no selection made must restore the stored choice; idling the main
        // looper lets work posted during start-up run before the texts are read.
        Start_Page again = launch(Start_Page.class);
        shadowOf(getMainLooper()).idle();
        assertEquals("Pour la résidence", text(again, R.id.txt_for_society));
        assertEquals(4, ((Spinner) again.findViewById(R.id.spinlanguage)).getSelectedItemPosition());
    }

    @Test
    public void roleButtonsOpenTheLoginScreensWhenNothingIsStored() {
        roleButtonsOpen(SocietyLogin.class, owner_login.class, security_login.class);
    }

    @Test
    public void roleButtonsOpenTheHomeScreensOnceLoggedIn() {
        // Each of the three roles is logged in first, so that a stored login exists behind every
        // button.
        String society = loggedInSociety();
        String owner = unique();
        registerOwner(society, "A", "101", owner, "");
        loginOwner(owner);
        String guardMobile = unique();
        loginGuard(addGuard(society, guardMobile), guardMobile);

        roleButtonsOpen(SocietyHomePage.class, OwnerHomePage.class, SecurityHomePage.class);
    }

    /** The society, owner and guard buttons, tapped in turn, start these screens. */
    private static void roleButtonsOpen(Class<? extends Activity> society, Class<? extends Activity> owner,
                                        Class<? extends Activity> guard) {
        Start_Page page = launch(Start_Page.class);
        click(page, R.id.txt_for_society);
        assertStarted(page, society);
        // This takes the society tap's intent off the shadow's queue, so the next check sees the
        // owner tap's intent.
        shadowOf(page).getNextStartedActivity();
        click(page, R.id.txt_owner);
        assertStarted(page, owner);
        shadowOf(page).getNextStartedActivity();
        click(page, R.id.txt_security);
        assertStarted(page, guard);
    }

    @Test
    public void withoutNetworkTheNetworkConnectionDialogShows() {
        launch(Start_Page.class);
        // The default network state shows no dialog, so the dialog found later comes from the
        // cleared network.
        assertNull(ShadowDialog.getLatestDialog());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the next launch see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        launch(Start_Page.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Network Connection!",
                ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
    }
}
