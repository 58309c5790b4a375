/*
 * Drives the receipt-number lookup screen under Robolectric and checks four things: what the
 * result screen shows for a known number, how empty and unknown numbers are refused, that a lookup
 * row survives a Parcel round trip, and that a lookup still running when its screen is destroyed
 * puts up no dialog. The helpers chain together. openFromLogin taps the login screen's link and
 * builds the activity that tap started. check types a number and taps the lookup button. track
 * waits for the result screen's intent before building that screen.
 */
package com.pelvotra.primexadmin;

import android.os.Parcel;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.pelvotra.primexadmin.models.ColFindNoResi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class CheckResiTest extends AppTestSupport {

    /**
     * Builds the lookup screen from the intent the login screen started, so the test follows the
     * path a user takes. getNextStartedActivity takes that intent off the queue, so it can be read
     * only once per tap.
     */
    private MainCheckNoResi openFromLogin() {
        Login login = LoginTest.launch();
        login.findViewById(R.id.TvLgnCheckResi).performClick();
        return Robolectric.buildActivity(MainCheckNoResi.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    private static void check(MainCheckNoResi check, String noResi) {
        ((EditText) check.findViewById(R.id.TvCheckResi)).setText(noResi);
        check.findViewById(R.id.BtnCheckNoResi).performClick();
    }

    /**
     * The result screen is started only once the lookup answers. peekNextStartedActivity is polled
     * because it leaves the intent in place, and getNextStartedActivity then takes it to build the
     * result screen.
     */
    private ResultCheckResi track(String noResi) {
        MainCheckNoResi check = openFromLogin();
        check(check, noResi);
        waitFor(() -> shadowOf(check).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(ResultCheckResi.class, shadowOf(check).getNextStartedActivity()).setup().get();
    }

    @Test
    public void knownReceiptShowsItsBoxAndHistory() {
        // RS5013 should resolve to box PX0013 with two tracking entries. The received-photo list
        // gets no adapter at all, not an empty one.
        ResultCheckResi result = track("RS5013");
        assertEquals("PX0013", text(result.getWindow().getDecorView(), R.id.TvColBoxNo));
        assertEquals("B-2402", text(result.getWindow().getDecorView(), R.id.TvColBoxBatch));
        assertEquals("Surabaya", text(result.getWindow().getDecorView(), R.id.TvColBoxCity));
        assertEquals(2, laidOut(result, R.id.RcvResultNoResi).getAdapter().getItemCount());
        assertNull(((RecyclerView) result.findViewById(R.id.RcvResultNoResiImage)).getAdapter());
    }

    @Test
    public void emptyOrUnknownReceiptIsRefused() {
        MainCheckNoResi check = openFromLogin();
        // An empty number is refused before any lookup: the field shows an error and the progress
        // indicator stays gone.
        check(check, "");
        assertNotNull(((TextInputLayout) check.findViewById(R.id.TilCheckResi)).getError());
        assertEquals(View.GONE, check.findViewById(R.id.TvPbrCheckResi).getVisibility());
        // An unknown number does reach the lookup, so the test waits for the dialog and then
        // checks that no result screen was started.
        check(check, "RS9999");
        waitFor(() -> dialogMessage() != null);
        assertEquals("Maaf No Resi RS9999 Tidak Di Temukan", dialogMessage());
        assertNull(shadowOf(check).getNextStartedActivity());
    }

    @Test
    public void receiptRowsKeepTheirFieldsAndImagesThroughAParcel() {
        // Every field gets a distinct value, so fields swapped between writeToParcel and CREATOR
        // would change the compared list. The JSON key Class is read back through getClassResi.
        ColFindNoResi row = new Gson().fromJson("{\"Logo\":\"l\",\"DateTrack\":\"d\",\"NoteTrack\":\"n\",\"Note\":\"o\","
                + "\"Reason\":\"r\",\"Batch\":\"b\",\"Shipper\":\"s\",\"Consigne\":\"c\",\"Address\":\"a\",\"Class\":\"k\","
                + "\"ImageReceived\":[{\"Id\":7,\"Image\":\"http://x/1.jpg\"}],\"BoxCode\":\"PX\",\"City\":\"Jakarta\","
                + "\"ConsignePhone\":\"08\"}", ColFindNoResi.class);
        Parcel parcel = Parcel.obtain();
        row.writeToParcel(parcel, 0);
        // Rewinding to position zero is needed before reading; otherwise createFromParcel would
        // start at the end of the written data.
        parcel.setDataPosition(0);
        ColFindNoResi back = ColFindNoResi.CREATOR.createFromParcel(parcel);
        assertEquals(Arrays.asList("l", "d", "n", "o", "r", "b", "s", "c", "a", "k", "PX", "Jakarta", "08"),
                Arrays.asList(back.getLogo(), back.getDateTrack(), back.getNoteTrack(), back.getNote(), back.getReason(),
                        back.getBatch(), back.getShipper(), back.getConsigne(), back.getAddress(), back.getClassResi(),
                        back.getBoxCode(), back.getCity(), back.getConsignePhone()));
        assertEquals(7, back.getImageReceived().get(0).getId());
        assertEquals("http://x/1.jpg", back.getImageReceived().get(0).getImage());
    }

    @Test
    public void leavingWhileAnUnknownNumberIsLookedUpShowsNoDialogOnTheClosedScreen() {
        // Built directly rather than from login, and torn down right after the tap, so the
        // lookup's answer arrives for a destroyed activity.
        ActivityController<MainCheckNoResi> screen = Robolectric.buildActivity(MainCheckNoResi.class).setup();
        check(screen.get(), "RS9999");
        screen.pause().stop().destroy();
        // Only once the progress indicator is gone again has the answer been handled, so only then
        // does the missing dialog prove anything.
        waitFor(() -> screen.get().findViewById(R.id.TvPbrCheckResi).getVisibility() == View.GONE);
        assertNull(dialogMessage());
    }
}
