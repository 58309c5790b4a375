/*
 * Tests of the old-box tab driven through small helpers. open signs in, taps the tab and settles.
 * settle runs the main looper, waits until the progress bar PbrFrgBoxTime is hidden, then runs the
 * looper again. flip toggles the switch between boxes over two weeks old and all boxes. type sets
 * the search text and moves the looper past the search delay. The tests check totals, row counts,
 * when a further page is fetched on scrolling, and that a new search starts again from page one.
 */
package com.pelvotra.primexadmin;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The old boxes (tab nav_boxtime, FrgBoxTime) on the default screen, where one or two rows fit. */
public class OldBoxTest extends AppTestSupport {

    private MainActivity main;
    private RecyclerView list;

    private void open() {
        signInGudang();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.nav_boxtime).performClick();
        settle();
        // The list is found by RcvFrgLoadDriver, the id this tab's layout uses.
        list = main.findViewById(R.id.RcvFrgLoadDriver);
    }

    private boolean loading() {
        return main.findViewById(R.id.PbrFrgBoxTime).getVisibility() == View.VISIBLE;
    }

    private void settle() {
        // The first idle lets the posted work start its load. The idle after the wait runs what
        // was posted to the looper meanwhile.
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> !loading());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void flip() {
        main.findViewById(R.id.SwcFrgBoxTimeTotalBox).performClick();
        settle();
    }

    /** Types, then lets the 1.5 s search delay pass. */
    private void type(String text) {
        ((EditText) main.findViewById(R.id.EFrgBoxTimeFind)).setText(text);
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        settle();
    }

    private void scrollToEnd() {
        // 100000 px reaches the end of any list in these tests, and reaching the end is what asks
        // for the next page.
        list.scrollBy(0, 100000);
        settle();
    }

    private String total() {
        return text(main.getWindow().getDecorView(), R.id.TvFrgBoxTimeTotalBox);
    }

    private String switchText() {
        return text(main.getWindow().getDecorView(), R.id.SwcFrgBoxTimeTotalBox);
    }

    private String firstRow() {
        // getChildAt(0) is the first row laid out, so this reads the top visible row.
        View row = list.getChildAt(0);
        return text(row, R.id.TvColBoxNo) + " " + text(row, R.id.TvColBoxBatch) + " " + text(row, R.id.TvColBoxCity)
                + " " + text(row, R.id.TvCOlBoxProvince);
    }

    private int count() {
        return list.getAdapter().getItemCount();
    }

    @Test
    public void reviewOldBoxesAllBoxesAndSearch() {
        open();
        assertEquals("Total Box 8", total());
        assertEquals(8, count());
        // Entry dates are kept as days before today, so the expected date is computed in
        // dd-MM-yyyy rather than fixed.
        String entered = LocalDate.now().minusDays(30).format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
        assertEquals("PX0004 B-2401 Medan " + entered, firstRow());
        flip();
        assertEquals("Semua box", switchText());
        assertEquals("Total Box 14", total());
        // Pages hold 10 rows, so scrolling to the end fetches page two and gives 10 + 4 = 14.
        scrollToEnd();
        assertEquals(14, count());
        flip();
        assertEquals("Lebih dari 2 minggu", switchText());
        assertEquals("Total Box 8", total());
        assertEquals(8, count());
        ((EditText) main.findViewById(R.id.EFrgBoxTimeFind)).setText("PX001");
        // 1400 ms is still inside the 1.5 s delay, so the total must not change yet. The next 100
        // ms crosses it and the search runs.
        ShadowLooper.idleMainLooper(1400, TimeUnit.MILLISECONDS);
        assertEquals("Total Box 8", total());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        waitFor(() -> "Total Box 3".equals(total()));
        assertEquals(3, count());
        // "PX" matches every code, so the list and total return to the 8 old boxes.
        type("PX");
        assertEquals("Total Box 8", total());
        assertEquals(8, count());
    }

    @Test
    public void nextPageOnlyWhilePagesRemain() {
        open();
        // The 8 old boxes fit on one page, so scrolling must not start a load. After the flip, the
        // 14 boxes span two pages: one load fetches the second page, and after it there is no
        // third.
        list.scrollBy(0, 100000);
        assertFalse(loading());
        flip();
        list.scrollBy(0, 100000);
        assertTrue(loading());
        settle();
        assertEquals(14, count());
        list.scrollBy(0, 100000);
        assertFalse(loading());
    }

    @Test
    public void searchAndListingAllAgainStartFromTheFirstPage() {
        open();
        flip();
        scrollToEnd();
        assertEquals(14, count());
        // A search after two pages were loaded reloads from page one. The total still says 14, but
        // only 10 rows are held.
        type("PX00");
        assertEquals("Total Box 14", total());
        assertEquals(10, count());
        scrollToEnd();
        type("PX");
        assertEquals(10, count());
        assertEquals("PX0004", text(list.getChildAt(0), R.id.TvColBoxNo));
    }

    @Test
    public void failedNextPageIsAskedAgainAndNoTokenIsLogged() {
        open();
        flip();
        // A bad stored token makes the page-two request fail, so the rows stay at 10.
        signInGudang("wrong");
        scrollToEnd();
        assertEquals(10, count());
        signInGudang();
        // Scrolling back a little first makes the next scroll to the end move the list, so the
        // scroll is reported again and page two is asked for once more.
        list.scrollBy(0, -100);
        scrollToEnd();
        assertEquals(14, count());
        // No log message may contain the real token.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains(GUDANG_TOKEN));
        }
    }
}
