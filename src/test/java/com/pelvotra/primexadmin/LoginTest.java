/*
 * Robolectric tests of signing in, run against the backend the app talks to. launch finds the
 * launcher activity and builds Login. signIn fills both fields, taps the button and waits until
 * either an activity start is queued or the password field shows an error. It then returns the
 * queued intent, or null. Each test checks where the account lands, which session values were
 * stored, and that the next screen's list fills.
 */
package com.pelvotra.primexadmin;

import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.pelvotra.primexadmin.utils.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestSupport {

    /**
     * Besides building Login, launch asserts that the first MAIN/LAUNCHER activity of the app's
     * package is Login, so a manifest change that moves the launcher entry fails here.
     */
    static Login launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0).get(0).activityInfo.name;
        assertEquals(Login.class.getName(), name);
        // setup() takes the activity through create, start and resume, so any toast shown on start
        // is already recorded.
        return Robolectric.buildActivity(Login.class, launcher).setup().get();
    }

    private static Intent signIn(Login login, String user, String password) {
        EditText passw = login.findViewById(R.id.ElgnPassw);
        ((EditText) login.findViewById(R.id.ElgnUserName)).setText(user);
        passw.setText(password);
        login.findViewById(R.id.BLgn).performClick();
        // Waiting for either outcome lets one helper serve both a good and a wrong password. peek
        // does not consume the queued intent, so the get on the next line still returns it, or
        // null when nothing was started.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null || passw.getError() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    @Test
    public void gudangSignsInToTheBoxTabWithItsSession() {
        Login login = launch();
        assertEquals("You are connected to Internet", ShadowToast.getTextOfLatestToast());
        Intent next = signIn(login, "gudang", "gudang123");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Login must have finished itself after starting the next screen.
        assertTrue(login.isFinishing());
        SessionManager session = new SessionManager(login);
        assertEquals(101, session.getId());
        assertEquals(1, session.getUserId());
        assertEquals("Budi Santoso", session.getName());
        assertEquals(GUDANG_TOKEN, session.getApiToken());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        RecyclerView boxes = main.findViewById(R.id.RcvFrgBox);
        // The list loads asynchronously, so the test waits until the adapter holds all 10 rows.
        waitFor(() -> boxes.getAdapter() != null && boxes.getAdapter().getItemCount() == 10);
    }

    @Test
    public void driverSignsInToTheLoadsTab() {
        Intent next = signIn(launch(), "driver", "driver123");
        assertEquals(MainDrivers.class.getName(), next.getComponent().getClassName());
        // The Login instance is not kept here, so the session is read through the application
        // context.
        assertEquals(201, new SessionManager(RuntimeEnvironment.getApplication()).getId());
        MainDrivers main = Robolectric.buildActivity(MainDrivers.class, next).setup().get();
        RecyclerView loads = main.findViewById(R.id.RcvFrgLoadDriver);
        waitFor(() -> loads.getAdapter() != null && loads.getAdapter().getItemCount() == 2);
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.nav_profiledrivers);
        // Idling the main looper runs the tab's fragment transaction before the profile text is
        // read.
        shadowOf(main.getMainLooper()).idle();
        assertEquals("ID-201", text(main.getWindow().getDecorView(), R.id.TvFrgProfId));
    }

    @Test
    public void wrongPasswordStaysOnLoginWithTheError() {
        Login login = launch();
        assertNull(signIn(login, "gudang", "salah"));
        assertEquals(login.getString(R.string.msgwronguser),
                ((EditText) login.findViewById(R.id.ElgnPassw)).getError().toString());
        assertFalse(login.isFinishing());
        // With no stored session the token reads as an empty string, not null.
        assertEquals("", new SessionManager(login).getApiToken());
    }
}
