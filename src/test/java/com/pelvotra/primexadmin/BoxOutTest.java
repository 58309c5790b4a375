/*
 * Drives the shipment screens against the freshly seeded stub server: the outgoing tab in
 * MainActivity, the BoxOutProcess form that picks a driver and a date, and BoxOutMeta with its
 * boxes and its old-box sheet. It reuses BoxEntryTest's static helpers and tint colours through a
 * static import and mirrors its cases: adding in the BLUE mode, searching in the RED one,
 * confirming before removal, and failed answers that skip no page and leave no stale rows. After
 * typing in the old-box sheet, tests advance the main looper's clock 1500 ms so delayed work the
 * field posted can run.
 */
package com.pelvotra.primexadmin;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.pelvotra.primexadmin.connection.PrimexConnection;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.pelvotra.primexadmin.BoxEntryTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BoxOutTest extends AppTestSupport {

    /** Shipment 3 (Agus Salim: PX0013, PX0014) opened with the extras its row on the tab gives. */
    private static BoxOutMeta openShipment(Intent intent) {
        BoxOutMeta meta = Robolectric.buildActivity(BoxOutMeta.class, intent).setup().get();
        // Shipment 3 is seeded with two boxes, so two rows mean its first answer has arrived.
        waitFor(() -> count(meta.findViewById(R.id.RcvBoxOutMeta)) == 2);
        return meta;
    }

    private static BoxOutMeta openShipment() {
        signInGudang();
        // "Id" and "Drivers" are the extras the tab's row sends, as
        // checkModeLoadsTheTypedBoxOnTheShipment checks.
        return openShipment(new Intent(RuntimeEnvironment.getApplication(), BoxOutMeta.class)
                .putExtra("Id", 3).putExtra("Drivers", "Agus Salim"));
    }

    /** Opens the old-box sheet and waits for its rows. */
    private static Dialog oldBoxes(BoxOutMeta meta) {
        // The image opens the sheet; its rows come from a request, so the helper waits for at
        // least one.
        meta.findViewById(R.id.ImgBoxOutMetaTotalBoxOldTime).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        waitFor(() -> count(sheet.findViewById(R.id.RcvMsgBoxOldTime)) > 0);
        return sheet;
    }

    @Test
    public void shipmentIsSavedAndListedOnTheTab() {
        MainActivity main = openTab(R.id.nav_boxout, R.id.RcvFrgBoxOut);
        // Row 0 is the newest shipment, with its two boxes counted.
        View newest = row(main.findViewById(R.id.RcvFrgBoxOut), 0);
        assertEquals("Agus Salim", text(newest, R.id.TvCOlBoxOutUser));
        assertEquals("BATCH B-2402", text(newest, R.id.TvCOlBoxOutBatch));
        assertEquals("TOTAL BOX 2", text(newest, R.id.TvColBoxOutTotal));
        assertEquals("TOTAL TERIMA 0", text(newest, R.id.TvColBoxOutTotalRcv));

        main.findViewById(R.id.FabFrgBoxOut).performClick();
        BoxOutProcess process = next(main, BoxOutProcess.class);
        // The driver field opens the same sheet layout as the warehouse picker, with its hint
        // changed, listing the three seeded drivers.
        process.findViewById(R.id.EBoxOutProcessWhs).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        EditText find = sheet.findViewById(R.id.EBoxEntryMeta);
        assertEquals("Cari driver", find.getHint().toString());
        RecyclerView drivers = sheet.findViewById(R.id.RcvMsgBoxEntryWarhouse);
        waitFor(() -> count(drivers) == 3);
        find.setText("Dedi");
        waitFor(() -> count(drivers) == 1);
        View dedi = row(drivers, 0);
        assertEquals("Dedi Kurniawan", text(dedi, R.id.TvColDrivers));
        // Each driver row also shows a phone number.
        assertFalse(text(dedi, R.id.TvColDriversPhone).isEmpty());
        // Tapping a driver fills the form and closes the sheet.
        dedi.performClick();
        assertFalse(sheet.isShowing());
        pickDate(process.findViewById(R.id.EBoxOutProcessDate));
        View form = process.findViewById(android.R.id.content);
        assertEquals("Dedi Kurniawan", text(form, R.id.EBoxOutProcessWhs));
        assertEquals("07-03-2024", text(form, R.id.EBoxOutProcessDate));
        process.findViewById(R.id.BtnBoxOutProcess).performClick();
        waitFor(process::isFinishing);

        // Leaving the tab and coming back reloads it: 3 seeded shipments plus the new one.
        main.findViewById(R.id.nav_box).performClick();
        main.findViewById(R.id.nav_boxout).performClick();
        waitFor(() -> count(main.findViewById(R.id.RcvFrgBoxOut)) == 4);
        newest = row(main.findViewById(R.id.RcvFrgBoxOut), 0);
        assertEquals("Dedi Kurniawan", text(newest, R.id.TvCOlBoxOutUser));
        assertEquals("07-03-2024", text(newest, R.id.TvColBoxOutDate));
        ((EditText) main.findViewById(R.id.EFrgBoxOutFind)).setText("Dedi");
        // The new shipment and one seeded shipment match the driver search.
        waitFor(() -> count(main.findViewById(R.id.RcvFrgBoxOut)) == 2);
    }

    @Test
    public void withoutDriverTheFormStaysWithTheServersMessageAndTheHeaderImageClosesIt() {
        signInGudang();
        BoxOutProcess process = Robolectric.buildActivity(BoxOutProcess.class).setup().get();
        pickDate(process.findViewById(R.id.EBoxOutProcessDate));
        process.findViewById(R.id.BtnBoxOutProcess).performClick();
        // The refusal arrives as a toast, and the form stays open.
        waitFor(() -> "Driver belum dipilih".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(process.isFinishing());
        // The header image closes the form without saving.
        process.findViewById(R.id.ImgBoxOutProcess).performClick();
        assertTrue(process.isFinishing());
    }

    @Test
    public void checkModeLoadsTheTypedBoxOnTheShipment() {
        MainActivity main = openTab(R.id.nav_boxout, R.id.RcvFrgBoxOut);
        row(main.findViewById(R.id.RcvFrgBoxOut), 0).performClick();
        Intent tapped = shadowOf(main).getNextStartedActivity();
        // Tapping the row opens BoxOutMeta with the shipment's id and driver as extras.
        assertEquals(3, tapped.getIntExtra("Id", 0));
        assertEquals("Agus Salim", tapped.getStringExtra("Drivers"));
        BoxOutMeta meta = openShipment(tapped);
        RecyclerView boxes = meta.findViewById(R.id.RcvBoxOutMeta);
        assertEquals("TOTAL BOX :2", text(meta.findViewById(android.R.id.content), R.id.TvBoxOutMetaTotalBox));
        View first = row(boxes, 0);
        // The newest box comes first; a box on the shipment shows its load icon green and the
        // other two status icons unset.
        assertEquals("PX0014", text(first, R.id.TvColBoxOutMtaNoBox));
        assertTrue(green(first, R.id.ImgColBoxOutMtaLoad));
        assertFalse(green(first, R.id.ImgColBoxOutMtaRtn));
        assertFalse(green(first, R.id.ImgColBoxOutMtaDlv));

        // The FAB switches to adding; Enter adds PX0021 on top, and the total becomes 3.
        meta.findViewById(R.id.FabBoxOutyMeta).performClick();
        enter(meta.findViewById(R.id.EBoxOutMeta), "PX0021");
        waitFor(() -> count(boxes) == 3);
        assertEquals("PX0021", text(row(boxes, 0), R.id.TvColBoxOutMtaNoBox));
        assertEquals("TOTAL BOX :3", text(meta.findViewById(android.R.id.content), R.id.TvBoxOutMetaTotalBox));
    }

    @Test
    public void oldBoxPickIsSearchedInTheStartModeAndLoadedInCheckMode() {
        BoxOutMeta meta = openShipment();
        RecyclerView boxes = meta.findViewById(R.id.RcvBoxOutMeta);
        FloatingActionButton fab = meta.findViewById(R.id.FabBoxOutyMeta);
        assertEquals(RED, tint(fab));
        Dialog sheet = oldBoxes(meta);
        RecyclerView old = sheet.findViewById(R.id.RcvMsgBoxOldTime);
        // The sheet lists the eight seeded old boxes and their count.
        assertEquals(8, count(old));
        assertEquals("Total Box 8", text(sheet.getWindow().getDecorView(), R.id.TvMsgBoxTimeTotalBox));
        ((EditText) sheet.findViewById(R.id.EMsgBoxOldTimeFind)).setText("PX0010");
        // Advancing the clock lets the sheet's delayed search run before the wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        waitFor(() -> count(old) == 1);
        // In the RED mode, picking an old box searches the shipment for it; PX0010 is not on
        // shipment 3, so the list empties.
        row(old, 0).performClick();
        assertFalse(sheet.isShowing());
        waitFor(() -> count(boxes) == 0);

        // In the BLUE mode a pick adds that box instead: 3 rows and a toast naming it.
        fab.performClick();
        assertEquals(BLUE, tint(fab));
        sheet = oldBoxes(meta);
        View pick = row(sheet.findViewById(R.id.RcvMsgBoxOldTime), 0);
        String code = text(pick, R.id.TvColBoxNo);
        pick.performClick();
        waitFor(() -> count(boxes) == 3);
        assertEquals("Box " + code + " ditambahkan ke pengiriman", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void oldBoxSheetFindsABoxAfterASearchThatFoundNothing() {
        Dialog sheet = oldBoxes(openShipment());
        EditText find = sheet.findViewById(R.id.EMsgBoxOldTimeFind);
        // A search with no match shows a total of 0.
        find.setText("ZZZZ");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        waitFor(() -> "Total Box 0".equals(text(sheet.getWindow().getDecorView(), R.id.TvMsgBoxTimeTotalBox)));
        // The next search must still list its match after the empty result.
        find.setText("PX0010");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        waitFor(() -> count(sheet.findViewById(R.id.RcvMsgBoxOldTime)) == 1);
        assertEquals("PX0010", text(row(sheet.findViewById(R.id.RcvMsgBoxOldTime), 0), R.id.TvColBoxNo));
    }

    @Test
    public void loadIconTakesTheBoxOffAfterConfirmation() {
        BoxOutMeta meta = openShipment();
        // The load icon removes the box after confirmation, and the total drops to 1.
        row(meta.findViewById(R.id.RcvBoxOutMeta), 0).findViewById(R.id.ImgColBoxOutMtaLoad).performClick();
        assertEquals("Yakin Ingin Hapus Box PX0014", dialogMessage());
        confirm(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> count(meta.findViewById(R.id.RcvBoxOutMeta)) == 1);
        assertEquals("PX0013", text(row(meta.findViewById(R.id.RcvBoxOutMeta), 0), R.id.TvColBoxOutMtaNoBox));
        assertEquals("TOTAL BOX :1", text(meta.findViewById(android.R.id.content), R.id.TvBoxOutMetaTotalBox));
    }

    @Test
    public void failedAnswersOfShipmentsSkipNoPageAndLeaveNoEarlierRows() throws Exception {
        // Eight more shipments added through the API give 3 + 8 = 11, so the tab has a second
        // page.
        for (int i = 0; i < 8; i++) {
            PrimexConnection.GolekConn().storeDriverBoxOut("Bearer " + GUDANG_TOKEN, 202, "07-03-2024", 1).execute();
        }
        MainActivity main = openTab(R.id.nav_boxout, R.id.RcvFrgBoxOut);
        RecyclerView list = main.findViewById(R.id.RcvFrgBoxOut);
        // Page 2 fails with a wrong token, and the bar hides once that answer is handled.
        signInGudang("wrong");
        list.scrollBy(0, 100000);
        waitFor(() -> main.findViewById(R.id.PbrFrgBox).getVisibility() == View.GONE);
        // With the right token, a short scroll up asks for the page again; 11 rows show it was not
        // skipped.
        signInGudang();
        list.scrollBy(0, -300);
        waitFor(() -> count(list) == 11);
        signInGudang("wrong");
        ((EditText) main.findViewById(R.id.EFrgBoxOutFind)).setText("Dedi");
        // A failed search empties the list and shows the no-data text.
        waitFor(() -> count(list) == 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.TvFrgBoxOut).getVisibility());
    }

    @Test
    public void driverSearchThatFailsAfterAListShowsNoDataInsteadOfTheOldList() {
        signInGudang();
        BoxOutProcess process = Robolectric.buildActivity(BoxOutProcess.class).setup().get();
        process.findViewById(R.id.EBoxOutProcessWhs).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The sheet first lists all three drivers.
        waitFor(() -> count(sheet.findViewById(R.id.RcvMsgBoxEntryWarhouse)) == 3);
        signInGudang("wrong");
        ((EditText) sheet.findViewById(R.id.EBoxEntryMeta)).setText("Dedi");
        // The search fails with the wrong token; the sheet must then show no rows and the no-data
        // string rather than the earlier three.
        waitFor(() -> sheet.findViewById(R.id.PbrMsgBoxEntryWarhouse).getVisibility() == View.GONE);
        assertEquals(0, count(sheet.findViewById(R.id.RcvMsgBoxEntryWarhouse)));
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.TvMsgBoxEntryWarhouse).getVisibility());
        assertEquals(process.getString(R.string.msgnodata), text(sheet.getWindow().getDecorView(), R.id.TvMsgBoxEntryWarhouse));
    }

    @Test
    public void pagesLoadAfterTheOldBoxSheetAFailedPageIsAskedAgainRefreshStartsAtPageOneAndASearchPages() throws Exception {
        signInGudang();
        // boxesOn(false) puts 17 boxes on shipment 3, so the first page shows 10.
        boxesOn(false);
        BoxOutMeta meta = Robolectric.buildActivity(BoxOutMeta.class, new Intent(RuntimeEnvironment.getApplication(), BoxOutMeta.class)
                .putExtra("Id", 3).putExtra("Drivers", "Agus Salim")).setup().get();
        RecyclerView boxes = meta.findViewById(R.id.RcvBoxOutMeta);
        View content = meta.findViewById(android.R.id.content), bar = meta.findViewById(R.id.PbrBoxOutMeta);
        waitFor(() -> count(boxes) == 10);
        // The old-box sheet is opened and closed first, so paging is checked after it.
        oldBoxes(meta).findViewById(R.id.ImgMsgBoxOldTimeClose).performClick();
        // Page 2 fails, then is asked again with the right token and brings the other 7.
        signInGudang("wrong");
        scrollToEnd(boxes);
        waitFor(() -> bar.getVisibility() == View.GONE);
        signInGudang();
        scrollToEnd(boxes);
        waitFor(() -> count(boxes) == 17);
        // The total-box image refreshes from page one, with PX0025 on top.
        meta.findViewById(R.id.ImgBoxOutTotalBox).performClick();
        waitFor(() -> count(boxes) == 10 && bar.getVisibility() == View.GONE);
        assertEquals("PX0025", text(row(boxes, 0), R.id.TvColBoxOutMtaNoBox));

        // Eleven boxes match, and the second page of the search adds the eleventh.
        enter(meta.findViewById(R.id.EBoxOutMeta), "01"); // PX0001-PX0003, PX0009 (B-2401), PX0013-PX0019
        waitFor(() -> "TOTAL BOX :11".equals(text(content, R.id.TvBoxOutMetaTotalBox)) && bar.getVisibility() == View.GONE);
        scrollToEnd(boxes);
        waitFor(() -> count(boxes) == 11);
    }

    @Test
    public void oldBoxSheetListsAllAgainOnAClearedFieldAndOnReopening() {
        BoxOutMeta meta = openShipment();
        Dialog sheet = oldBoxes(meta);
        EditText find = sheet.findViewById(R.id.EMsgBoxOldTimeFind);
        // Typing PX0010, then clearing, then PX0010 again gives 1, 8 and 1 rows; a cleared field
        // lists all eight.
        for (String typed : new String[]{"PX0010", "", "PX0010"}) {
            find.setText(typed);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            waitFor(() -> count(sheet.findViewById(R.id.RcvMsgBoxOldTime)) == (typed.isEmpty() ? 8 : 1));
        }
        // Closing and reopening the sheet lists all eight again, whatever was typed before.
        sheet.findViewById(R.id.ImgMsgBoxOldTimeClose).performClick();
        assertEquals(8, count(oldBoxes(meta).findViewById(R.id.RcvMsgBoxOldTime)));
    }
}
