/*
 * Tests of the profile tab for the gudang account. openProfile signs in, waits for the start alert
 * and switches to the profile tab. checkUpdate clears earlier toasts and dialogs, taps the update
 * row and returns the toast text if there is one, else the dialog message. Between checks the
 * tests change PrimexStubServer.seed, which the version request reads on each call, so each change
 * applies at once.
 */
package com.pelvotra.primexadmin;

import android.content.DialogInterface;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AlertDialog;

import com.pelvotra.primexadmin.utils.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.PrimexStubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends AppTestSupport {

    private static MainActivity openProfile() {
        signInGudang();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The start alert is awaited first, so its request has ended before the profile is used.
        waitFor(() -> dialogMessage() != null);
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.nav_profile);
        shadowOf(main.getMainLooper()).idle();
        return main;
    }

    private static String checkUpdate(MainActivity main) {
        // Clearing both first keeps an earlier toast or dialog from being taken as this tap's
        // answer.
        ShadowToast.reset();
        ShadowDialog.reset();
        main.findViewById(R.id.LnrFrgProfUpdate).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null || dialogMessage() != null);
        return ShadowToast.getTextOfLatestToast() != null ? ShadowToast.getTextOfLatestToast() : dialogMessage();
    }

    @Test
    public void profileShowsTheUserAndTellsTheVersionState() {
        MainActivity main = openProfile();
        assertEquals("Budi Santoso", text(main.getWindow().getDecorView(), R.id.TvFrgProfName));
        assertEquals("ID-101", text(main.getWindow().getDecorView(), R.id.TvFrgProfId));
        assertEquals("Anda Sudah Menggunakan Versi Terbaru", checkUpdate(main));
        // A VersionCode of 4 is reported back as the latest version, which should prompt an
        // update.
        PrimexStubServer.seed.addProperty("VersionCode", 4);
        assertEquals("Mohon Untuk Update Aplikasi Terbaru Kami!!", checkUpdate(main));
        // With Maintenance true, the version request answers with an error instead of a version.
        PrimexStubServer.seed.addProperty("Maintenance", true);
        assertEquals("Mohon Maaf Aplikasi Sedang Dalam Maintance!!", checkUpdate(main));
    }

    @Test
    public void logoutClearsTheSession() {
        MainActivity main = openProfile();
        main.findViewById(R.id.LnrFrgProfLogut).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(main.getMainLooper()).idle();
        SessionManager session = new SessionManager(main);
        assertEquals("", session.getApiToken());
        // A cleared session reads 0 for both ids and an empty token.
        assertEquals(0, session.getId());
        assertEquals(0, session.getUserId());
    }

    @Test
    public void anUpdateCheckThatFailsAfterTheUserLeftTheProfileIsDropped() throws Exception {
        MainActivity main = openProfile();
        // A VersionCode that is not a number gives the check an answer the app cannot use.
        PrimexStubServer.seed.addProperty("VersionCode", "baru");
        ShadowToast.reset();
        main.findViewById(R.id.LnrFrgProfUpdate).performClick();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.nav_box);
        main.getSupportFragmentManager().executePendingTransactions();
        // The sleep gives the server time to answer, and the idle then runs the callback. No toast
        // may appear.
        Thread.sleep(500);
        shadowOf(main.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
