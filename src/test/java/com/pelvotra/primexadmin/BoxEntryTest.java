/*
 * Drives the box-entry screens under Robolectric against the stub server that AppTestSupport
 * reseeds: the entry tab in MainActivity, the BoxEntryProcess form that creates an entry, and
 * BoxEntryMeta, where an entry's boxes are listed, searched, added, flagged and removed. Tests
 * sign in through the session before building an activity. Some switch to a wrong token mid-test
 * so the next answers fail with 401, then switch back, to check that no page is skipped and no
 * stale rows remain. Every wait polls through waitFor, which idles the main looper until
 * Retrofit's callbacks have updated the views.
 */
package com.pelvotra.primexadmin;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;

import com.pelvotra.primexadmin.connection.PrimexConnection;
import com.pelvotra.primexadmin.connection.PrimexInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BoxEntryTest extends AppTestSupport {

    /**
     * These are the two background tints of BoxEntryMeta's FAB as tint() reads them: RED in the
     * starting mode, where typing searches the entry, and BLUE after a tap, where Enter adds the
     * typed box.
     */
    static final int RED = Color.parseColor("#FF0000"), BLUE = Color.parseColor("#2ebcff");

    /** Signs in as GUDANG and taps a tab; waits for its list and for the start-up old-box alert. */
    static MainActivity openTab(int nav, int list) {
        // Signing in first puts the session in place before MainActivity starts.
        signInGudang();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(nav).performClick();
        // Waiting for a dialog as well lets the start-up old-box alert appear now, before a test
        // opens a sheet of its own and reads ShadowDialog.getLatestDialog().
        waitFor(() -> count(main.findViewById(list)) > 0 && ShadowDialog.getLatestDialog() != null);
        return main;
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the next intent that from asked to start off Robolectric's record and builds that
        // activity with it, so the extras the tapped view added reach the new screen.
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    static int count(RecyclerView list) {
        // Returns 0 while the list is missing or has no adapter yet, so waitFor conditions can be
        // polled from the moment a screen opens.
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Row i of a list, laid out as on screen (also for lists inside sheets). */
    static View row(RecyclerView list, int i) {
        // RecyclerView creates view holders only during layout. A fixed 1080x1920 measure and
        // layout gives the first screenful of rows their views.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // findViewHolderForAdapterPosition gives null for a row outside the laid-out area, so
        // asking for a row below the first screen throws here.
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    static void enter(EditText field, String code) {
        field.setText(code);
        // Only a key-down of Enter is sent, with no key-up, so the screens under test must act on
        // ACTION_DOWN.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    static void pickDate(View field) {
        field.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 2024, 2, 7 is 7 March 2024, which the forms show as
        // 07-03-2024.
        picker.updateDate(2024, 2, 7);
        // Pressing OK hands the date to the field's listener, and idling then runs what the
        // listener posted.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * This assumes the latest dialog is a support AlertDialog; the cast fails for any other kind.
     */
    static void confirm(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean green(View row, int icon) {
        // An icon counts as set only if Robolectric records its drawable as made from the green
        // checkbox resource. Any other resource, or a drawable set some other way, reads as unset.
        return shadowOf(((ImageView) row.findViewById(icon)).getDrawable()).getCreatedFromResId()
                == R.drawable.ic_check_box_green_700_24dp;
    }

    static int tint(FloatingActionButton fab) {
        // Gives 0 when the FAB has no tint list, which matches neither RED nor BLUE.
        return fab.getBackgroundTintList() == null ? 0 : fab.getBackgroundTintList().getDefaultColor();
    }

    /** Entry 4 (Gudang Medan: PX0019, PX0020) opened with the extras its row on the tab gives. */
    private static BoxEntryMeta openEntry(Intent intent) {
        BoxEntryMeta meta = Robolectric.buildActivity(BoxEntryMeta.class, intent).setup().get();
        // Entry 4 is seeded with two boxes, so two rows mean its first answer has arrived.
        waitFor(() -> count(meta.findViewById(R.id.RcvBoxEntryMeta)) == 2);
        return meta;
    }

    private static BoxEntryMeta openEntry() {
        signInGudang();
        // These are the same extras the tab's row sends, as checkModeAddsTheTypedBoxToTheEntry
        // checks, so both ways of opening behave alike.
        return openEntry(new Intent(RuntimeEnvironment.getApplication(), BoxEntryMeta.class)
                .putExtra("Id", 4).putExtra("Warehouse", "Gudang Medan"));
    }

    @Test
    public void entryIsSavedAndListedOnTheTab() {
        MainActivity main = openTab(R.id.nav_boxin, R.id.RcvFrgBoxEntry);
        // Row 0 is the newest entry, which in the seed is entry 4.
        View newest = row(main.findViewById(R.id.RcvFrgBoxEntry), 0);
        assertEquals("Gudang Medan", text(newest, R.id.TvColBoxEntryWhs));
        assertEquals("BATCH B-2402", text(newest, R.id.TvCOlBoxEntryBatch));
        assertEquals("TOTAL BOX 2", text(newest, R.id.TvColBoxEntryTotal));
        assertEquals("gudang", text(newest, R.id.TvCOlBoxEntryUser));

        main.findViewById(R.id.FabFrgBoxEntry).performClick();
        BoxEntryProcess process = next(main, BoxEntryProcess.class);
        // The warehouse field opens a sheet whose list holds the three seeded warehouses; typing
        // in the sheet's field filters that list.
        process.findViewById(R.id.EBoxEntryProcessWhs).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView houses = sheet.findViewById(R.id.RcvMsgBoxEntryWarhouse);
        waitFor(() -> count(houses) == 3);
        ((EditText) sheet.findViewById(R.id.EBoxEntryMeta)).setText("Sura");
        waitFor(() -> count(houses) == 1);
        // Tapping a warehouse fills the form's field and closes the sheet.
        row(houses, 0).performClick();
        assertFalse(sheet.isShowing());
        pickDate(process.findViewById(R.id.EBoxEntryProcessDate));
        View form = process.findViewById(android.R.id.content);
        assertEquals("Gudang Surabaya", text(form, R.id.EBoxEntryProcessWhs));
        assertEquals("07-03-2024", text(form, R.id.EBoxEntryProcessDate));
        process.findViewById(R.id.BtnBoxEntryProcess).performClick();
        // The form closes itself once the save has gone through.
        waitFor(process::isFinishing);

        // Switching to another tab and back makes the entry tab load again: 4 seeded entries plus
        // the new one give 5, newest first.
        main.findViewById(R.id.nav_box).performClick();
        main.findViewById(R.id.nav_boxin).performClick();
        waitFor(() -> count(main.findViewById(R.id.RcvFrgBoxEntry)) == 5);
        newest = row(main.findViewById(R.id.RcvFrgBoxEntry), 0);
        assertEquals("Gudang Surabaya", text(newest, R.id.TvColBoxEntryWhs));
        assertEquals("07-03-2024", text(newest, R.id.TvColBoxEntryDate));
        ((EditText) main.findViewById(R.id.EFrgBoxEntryFind)).setText("Surabaya");
        // The new Surabaya entry and one seeded entry match the search.
        waitFor(() -> count(main.findViewById(R.id.RcvFrgBoxEntry)) == 2);
    }

    @Test
    public void savingWithoutWarehouseKeepsTheFormWithTheServersMessage() {
        signInGudang();
        BoxEntryProcess process = Robolectric.buildActivity(BoxEntryProcess.class).setup().get();
        pickDate(process.findViewById(R.id.EBoxEntryProcessDate));
        process.findViewById(R.id.BtnBoxEntryProcess).performClick();
        // The toast carries the server's refusal text.
        waitFor(() -> "Gudang belum dipilih".equals(ShadowToast.getTextOfLatestToast()));
        // A refused save leaves the form open with what was entered.
        assertFalse(process.isFinishing());
    }

    @Test
    public void searchAfterLoadingMorePagesAsksForTheFirstPageOfMatches() throws Exception {
        signInGudang();
        // Eight more entries added synchronously through the API give 12, more than the tab's
        // first page, so a second page exists.
        for (int i = 0; i < 8; i++) {
            PrimexConnection.GolekConn().storeWareHouseEntry("Bearer " + GUDANG_TOKEN, 1, "01-02-2024", 1).execute();
        }
        MainActivity main = openTab(R.id.nav_boxin, R.id.RcvFrgBoxEntry);
        row(main.findViewById(R.id.RcvFrgBoxEntry), 0); // on screen, the list loads page 2 as well
        // Twelve rows mean both pages have arrived.
        waitFor(() -> count(main.findViewById(R.id.RcvFrgBoxEntry)) == 12);
        ((EditText) main.findViewById(R.id.EFrgBoxEntryFind)).setText("Surabaya");
        // With the list already past page 1, a search must start over at the first page of
        // matches. Only one Surabaya entry exists here, so exactly 1 row shows, with no leftover
        // page-2 rows.
        waitFor(() -> count(main.findViewById(R.id.RcvFrgBoxEntry)) == 1);
    }

    @Test
    public void checkModeAddsTheTypedBoxToTheEntry() {
        MainActivity main = openTab(R.id.nav_boxin, R.id.RcvFrgBoxEntry);
        row(main.findViewById(R.id.RcvFrgBoxEntry), 0).performClick();
        Intent tapped = shadowOf(main).getNextStartedActivity();
        // The tap starts BoxEntryMeta with the row's id and warehouse as extras.
        assertEquals(4, tapped.getIntExtra("Id", 0));
        assertEquals("Gudang Medan", tapped.getStringExtra("Warehouse"));
        BoxEntryMeta meta = openEntry(tapped);
        assertEquals("TOTAL BOX :2", text(meta.findViewById(android.R.id.content), R.id.TvBoxEntryMetaTotalBox));
        RecyclerView boxes = meta.findViewById(R.id.RcvBoxEntryMeta);
        // Boxes are listed newest first: PX0020 above PX0019.
        assertEquals("PX0020", text(row(boxes, 0), R.id.TvColBoxNo));
        assertEquals("PX0019", text(row(boxes, 1), R.id.TvColBoxNo));

        // The FAB tap switches to the adding mode, in which Enter adds the typed code.
        meta.findViewById(R.id.FabBoxEntryMeta).performClick();
        enter(meta.findViewById(R.id.EBoxEntryMeta), "PX0021");
        waitFor(() -> count(boxes) == 3);
        // The added box goes to the top, and the total header counts it.
        assertEquals("PX0021", text(row(boxes, 0), R.id.TvColBoxNo));
        assertEquals("TOTAL BOX :3", text(meta.findViewById(android.R.id.content), R.id.TvBoxEntryMetaTotalBox));

        Switch numbers = meta.findViewById(R.id.SwcBoxEntryMetar);
        EditText code = meta.findViewById(R.id.EBoxEntryMeta);
        // The switch flips the code field between a number keyboard and a text keyboard; a second
        // tap restores text.
        numbers.performClick();
        assertEquals(InputType.TYPE_CLASS_NUMBER, code.getInputType());
        numbers.performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT, code.getInputType());
    }

    @Test
    public void fabTagPicksWhatTypingAndEnterDo() {
        BoxEntryMeta meta = openEntry();
        FloatingActionButton fab = meta.findViewById(R.id.FabBoxEntryMeta);
        EditText code = meta.findViewById(R.id.EBoxEntryMeta);
        RecyclerView boxes = meta.findViewById(R.id.RcvBoxEntryMeta);
        // The screen starts in the RED mode, where typing searches the entry's boxes: PX0020
        // narrows the list to one row.
        assertEquals(RED, tint(fab));
        code.setText("PX0020");
        waitFor(() -> count(boxes) == 1);
        // In this mode Enter clears the field, so the list returns to both boxes, and no dialog
        // opens because nothing is added.
        enter(code, "PX00");
        assertEquals("", code.getText().toString());
        waitFor(() -> count(boxes) == 2 && meta.findViewById(R.id.PbrBoxEntryMet).getVisibility() == View.GONE);
        assertNull(ShadowDialog.getLatestDialog());

        fab.performClick();
        // After a tap the FAB is BLUE and Enter looks the code up to add it; an unknown code
        // brings a not-found dialog that names it.
        assertEquals(BLUE, tint(fab));
        enter(code, "ZZ");
        waitFor(() -> "Box ZZ tidak ditemukan".equals(dialogMessage()));
        fab.performClick();
        // Another tap returns the screen to the starting mode.
        assertEquals(RED, tint(fab));
    }

    @Test
    public void codeWithSeveralMatchesOffersThemAndATapAddsThatOne() {
        BoxEntryMeta meta = openEntry();
        meta.findViewById(R.id.FabBoxEntryMeta).performClick();
        // In the adding mode PX002 matches several boxes, so a sheet offers them instead of adding
        // one.
        enter(meta.findViewById(R.id.EBoxEntryMeta), "PX002");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.RcvMsgChooseBox) != null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView offered = sheet.findViewById(R.id.RcvMsgChooseBox);
        // Five boxes are offered, and the third is PX0023.
        assertEquals(5, count(offered));
        View third = row(offered, 2);
        assertEquals("PX0023", text(third, R.id.TvColBoxNo));
        // Tapping an offered box closes the sheet, adds exactly that box, toasts its code and puts
        // it at the top of the entry's list.
        third.performClick();
        assertFalse(sheet.isShowing());
        waitFor(() -> count(meta.findViewById(R.id.RcvBoxEntryMeta)) == 3);
        assertEquals("Box PX0023 ditambahkan ke box entry", ShadowToast.getTextOfLatestToast());
        assertEquals("PX0023", text(row(meta.findViewById(R.id.RcvBoxEntryMeta), 0), R.id.TvColBoxNo));
    }

    @Test
    public void statusIconsSetAFlagAndATapOnASetFlagClearsIt() {
        BoxEntryMeta meta = openEntry();
        RecyclerView boxes = meta.findViewById(R.id.RcvBoxEntryMeta);
        // These are the six status icons of a row; each one is a flag on that box.
        for (int icon : new int[]{R.id.ImgColBoxHold, R.id.ImgColBoxUrgent, R.id.ImgColBoxRancu,
                R.id.ImgColBoxJb, R.id.ImgColBoxBs, R.id.ImgColBoxBc}) {
            // Each flag starts unset and turns green once the server's answer to the tap arrives.
            assertFalse(green(row(boxes, 0), icon));
            row(boxes, 0).findViewById(icon).performClick();
            waitFor(() -> green(row(boxes, 0), icon));
        }
        // A tap on a flag that is set clears it, and leaves the row's other flags and the next
        // row's flags as they were.
        row(boxes, 0).findViewById(R.id.ImgColBoxHold).performClick();
        waitFor(() -> !green(row(boxes, 0), R.id.ImgColBoxHold));
        assertTrue(green(row(boxes, 0), R.id.ImgColBoxUrgent));
        assertFalse(green(row(boxes, 1), R.id.ImgColBoxUrgent));
    }

    @Test
    public void checkIconRemovesTheBoxAfterConfirmation() {
        BoxEntryMeta meta = openEntry();
        // The check icon on row 0 asks before removing, and names the box.
        row(meta.findViewById(R.id.RcvBoxEntryMeta), 0).findViewById(R.id.ImgColBoxCheck).performClick();
        assertEquals("Yakin Ingin Hapus Box PX0020", dialogMessage());
        // Confirming removes PX0020 and leaves only PX0019.
        confirm(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> count(meta.findViewById(R.id.RcvBoxEntryMeta)) == 1);
        assertEquals("PX0019", text(row(meta.findViewById(R.id.RcvBoxEntryMeta), 0), R.id.TvColBoxNo));
    }

    @Test
    public void failedAnswersSkipNoPageAndLeaveNoEarlierRows() throws Exception {
        signInGudang();
        // Eight more entries make 12, so the tab has a second page.
        for (int i = 0; i < 8; i++) {
            PrimexConnection.GolekConn().storeWareHouseEntry("Bearer " + GUDANG_TOKEN, 1, "01-02-2024", 1).execute();
        }
        MainActivity main = openTab(R.id.nav_boxin, R.id.RcvFrgBoxEntry);
        RecyclerView list = main.findViewById(R.id.RcvFrgBoxEntry);
        // With a wrong token the page-2 request fails; the progress bar going away shows the
        // failure has been handled.
        signInGudang("wrong");
        list.scrollBy(0, 100000);
        waitFor(() -> main.findViewById(R.id.PbrFrgBoxEntry).getVisibility() == View.GONE);
        // With the right token restored, scrolling away and back to the end asks for page 2 again;
        // 12 rows show the failed page was not skipped.
        signInGudang(GUDANG_TOKEN);
        list.scrollBy(0, -100);
        list.scrollBy(0, 100000);
        waitFor(() -> count(list) == 12);
        // A search that fails must empty the list and show the no-data text instead of keeping the
        // earlier 12 rows.
        signInGudang("wrong");
        ((EditText) main.findViewById(R.id.EFrgBoxEntryFind)).setText("Medan");
        waitFor(() -> count(list) == 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.TvFrgBoxEntry).getVisibility());
        assertEquals("Data tidak ditemukan ", text(main.getWindow().getDecorView(), R.id.TvFrgBoxEntry));
    }

    @Test
    public void entriesLoadOnReturnAfterLeavingDuringTheFirstLoad() {
        signInGudang();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        screen.get().findViewById(R.id.nav_boxin).performClick();
        // This runs the tab switch now, so the fragment starts its first load before the pause.
        screen.get().getSupportFragmentManager().executePendingTransactions();
        // Pausing and resuming while that load is in flight must still end with the four seeded
        // entries shown.
        screen.pause().resume();
        waitFor(() -> count(screen.get().findViewById(R.id.RcvFrgBoxEntry)) == 4);
    }

    /**
     * Puts on entry 4 or on shipment 3 the 17 boxes that are not old ones (PX0001-PX0003, PX0009,
     * PX0013-PX0025): two pages, PX0025 newest. The eight old boxes stay for the old-box sheet.
     */
    static void boxesOn(boolean entry) throws Exception {
        PrimexInterface api = PrimexConnection.GolekConn();
        for (int i = 1; i <= 25; i++) {
            // Codes are zero-padded to four digits; for example, i = 9 gives PX0009.
            String code = String.format("PX%04d", i), auth = "Bearer " + GUDANG_TOKEN;
            // The condition skips 4 to 8 and 10 to 12, the eight old boxes, and leaves 3 + 1 + 13
            // = 17. The search endpoint called with each code places that box on entry 4, or on
            // shipment 3 when entry is false.
            if (i < 4 || i == 9 || i > 12) {
                (entry ? api.getBoxEntryMetaSearch(auth, 1, "Gudang Medan", 4, code) : api.getBoxOutMetaSearch(auth, 1, "Agus Salim", 3, code)).execute();
            }
        }
    }

    /** Scrolls the list to its end once more, which asks for the next page while pages remain. */
    static void scrollToEnd(RecyclerView list) {
        // Scrolling fully up first makes the second call a real move to the end. Repeated while
        // already at the end, scrollBy would move nothing and start no page request.
        list.scrollBy(0, -100000);
        list.scrollBy(0, 100000);
    }

    @Test
    public void aFailedPageIsAskedAgainRefreshStartsAtPageOneAndAnEnteredSearchStaysAndPages() throws Exception {
        signInGudang();
        boxesOn(true);
        BoxEntryMeta meta = Robolectric.buildActivity(BoxEntryMeta.class, new Intent(RuntimeEnvironment.getApplication(), BoxEntryMeta.class)
                .putExtra("Id", 4).putExtra("Warehouse", "Gudang Medan")).setup().get();
        RecyclerView boxes = meta.findViewById(R.id.RcvBoxEntryMeta);
        View content = meta.findViewById(android.R.id.content), bar = meta.findViewById(R.id.PbrBoxEntryMet);
        // With 17 boxes on the entry, the first page shows 10.
        waitFor(() -> count(boxes) == 10);
        // With a wrong token page 2 fails, and the bar hides once that answer is handled.
        signInGudang("wrong");
        scrollToEnd(boxes);
        waitFor(() -> bar.getVisibility() == View.GONE);
        // Asked again with the right token, page 2 brings the other 7: 10 + 7 = 17.
        signInGudang();
        scrollToEnd(boxes);
        waitFor(() -> count(boxes) == 17);
        // The total-box image refreshes from page one, so the list drops back to 10 with the
        // newest box, PX0025, on top.
        meta.findViewById(R.id.ImgBoxEntryMetaTotalBox).performClick();
        waitFor(() -> count(boxes) == 10 && bar.getVisibility() == View.GONE);
        assertEquals("PX0025", text(row(boxes, 0), R.id.TvColBoxNo));

        // In the starting mode Enter searches the entry's boxes.
        enter(meta.findViewById(R.id.EBoxEntryMeta), "01"); // PX0001-PX0003, PX0009 (B-2401), PX0013-PX0019
        waitFor(() -> "TOTAL BOX :11".equals(text(content, R.id.TvBoxEntryMetaTotalBox)) && bar.getVisibility() == View.GONE);
        // Waiting a further 300 ms and checking again catches a late answer that would change the
        // total or show the bar again.
        Thread.sleep(300);
        waitFor(() -> bar.getVisibility() == View.GONE);
        assertEquals("TOTAL BOX :11", text(content, R.id.TvBoxEntryMetaTotalBox));
        // The search pages too: its second page adds the eleventh match.
        scrollToEnd(boxes);
        waitFor(() -> count(boxes) == 11);
    }
}
