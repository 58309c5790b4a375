/*
 * Tests of the warehouse main screen after a gudang sign-in. open stores that session and builds
 * MainActivity without an intent. The tests cover the alert about boxes older than two weeks shown
 * on start, the absence of that alert once those boxes have been shipped, and that each bottom tab
 * puts its fragment into FrgMain.
 */
package com.pelvotra.primexadmin;

import android.os.Looper;
import android.support.v4.app.Fragment;

import com.pelvotra.primexadmin.connection.PrimexConnection;
import com.pelvotra.primexadmin.fragment.FrgBox;
import com.pelvotra.primexadmin.fragment.FrgBoxEntry;
import com.pelvotra.primexadmin.fragment.FrgBoxOut;
import com.pelvotra.primexadmin.fragment.FrgBoxTime;
import com.pelvotra.primexadmin.fragment.FrgProfile;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;

import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestSupport {

    private MainActivity open() {
        signInGudang();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** A private field of the app's (or Retrofit's) object, to see which request it holds. */
    static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so a field declared in a
        // superclass throws NoSuchFieldException.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    public void startShowsTheTotalOfBoxesOverTwoWeeksInTheWarehouse() {
        open();
        waitFor(() -> dialogMessage() != null);
        assertEquals("TOTAL BOX LAMA YANG LEBIH DARI 2 MINGGU DI GUDANG 8", dialogMessage());
    }

    @Test
    public void noOldBoxesNoAlert() throws Exception {
        // The eight boxes over two weeks go out on shipment 1, then the start waits for the answer.
        for (String code : new String[]{"PX0004", "PX0005", "PX0006", "PX0007", "PX0008", "PX0010", "PX0011", "PX0012"}) {
            // execute() runs each request synchronously, so all eight boxes are on shipment 1
            // before the activity opens.
            PrimexConnection.GolekConn().getBoxOutMetaSearch("Bearer " + GUDANG_TOKEN, 1, "201", 1, code).execute();
        }
        MainActivity main = open();
        // The chain is the activity's call, then its delegate, then rawCall, then the
        // OkHttpClient. Reaching the client lets the test wait for the start request to end,
        // because with no alert there is nothing visible to wait for.
        Object okHttpCall = field(field(main, "call"), "delegate");
        OkHttpClient client = (OkHttpClient) field(field(okHttpCall, "rawCall"), "client");
        waitFor(() -> client.dispatcher().runningCallsCount() == 0);
        // The response callback is posted to the main looper, so it has to run before the absence
        // of a dialog means anything.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(dialogMessage());
    }

    @Test
    public void everyTabOpensItsFragment() {
        MainActivity main = open();
        // tabs and fragments are parallel arrays: tapping tabs[i] must leave an instance of
        // fragments[i] in FrgMain.
        int[] tabs = {R.id.nav_boxin, R.id.nav_boxout, R.id.nav_boxtime, R.id.nav_profile, R.id.nav_box};
        Class<?>[] fragments = {FrgBoxEntry.class, FrgBoxOut.class, FrgBoxTime.class, FrgProfile.class, FrgBox.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // Idling commits the fragment transaction the tap started.
            shadowOf(Looper.getMainLooper()).idle();
            Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.FrgMain);
            assertEquals(fragments[i], shown.getClass());
        }
    }
}
