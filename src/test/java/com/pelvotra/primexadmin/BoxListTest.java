/*
 * Tests the box list tab against the 25 seeded boxes, shown ten per page, so the list grows 10,
 * 20, 25 as it is scrolled to its end. open() signs in, builds MainActivity and fills the main and
 * list fields that every test uses. settle() waits until the progress bar hides and then idles the
 * looper, so the answer and the relayout land before an assertion. shown() renders only the rows
 * attached to the list, two on the default screen, with their Hold, Urgent and Rancu flags.
 */
package com.pelvotra.primexadmin;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;


import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The box list (tab nav_box, FrgBox) on the default screen, where two rows fit. */
public class BoxListTest extends AppTestSupport {

    /**
     * Set by open(), which each test calls first.
     */
    private MainActivity main;
    private RecyclerView list;

    private void open() {
        signInGudang();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = main.findViewById(R.id.RcvFrgBox);
        // count() reads the adapter, so the test waits until one is set.
        waitFor(() -> list.getAdapter() != null);
        settle();
    }

    private boolean loading() {
        // The tests treat a visible progress bar as a page request in flight.
        return main.findViewById(R.id.PbrFrgBox).getVisibility() == View.VISIBLE;
    }

    /** Waits for the page asked for, if any, and for the list's layout. */
    private void settle() {
        waitFor(() -> !loading());
        // Idling once more runs the layout and any work the answer posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Scrolls as a finger does, through the list's scroll listeners, then settles. */
    private void scroll(int dy) {
        list.scrollBy(0, dy);
        settle();
    }

    private void type(String text) {
        ((EditText) main.findViewById(R.id.EFrgBoxFind)).setText(text);
        settle();
    }

    private int count() {
        return list.getAdapter().getItemCount();
    }

    /** A row as shown: code, batch, city, province, then H/U/R for a green Hold/Urgent/Rancu check. */
    private static String row(View row) {
        // For example, "PX0002 B-2401 Bandung Jawa Barat -U-" means only the Urgent check is
        // green; the letter's position tells which flag it is.
        StringBuilder shown = new StringBuilder();
        for (int id : new int[]{R.id.TvColBoxNo, R.id.TvColBoxBatch, R.id.TvColBoxCity, R.id.TvCOlBoxProvince}) {
            shown.append(text(row, id)).append(' ');
        }
        int[] flags = {R.id.ImgColBoxHold, R.id.ImgColBoxUrgent, R.id.ImgColBoxRancu};
        for (int f = 0; f < 3; f++) {
            ImageView icon = row.findViewById(flags[f]);
            boolean green = shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.ic_check_box_green_700_24dp;
            shown.append(green ? "HUR".charAt(f) : '-');
        }
        return shown.toString();
    }

    private String shown() {
        StringBuilder rows = new StringBuilder();
        // Only attached child views are read, so this is what is on screen, not every item in the
        // adapter.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.append(row(list.getChildAt(i))).append('\n');
        }
        return rows.toString();
    }

    @Test
    public void browseSearchAndPageThroughBoxes() {
        open();
        assertEquals(10, count());
        assertEquals("PX0001 B-2401 Jakarta DKI Jakarta ---\nPX0002 B-2401 Bandung Jawa Barat -U-\n", shown());
        // Each scroll to the end adds a page: 10, then 20, then 25 once the last page of 5 is in.
        scroll(100000);
        assertEquals(20, count());
        scroll(100000);
        scroll(100000);
        assertEquals(25, count());
        assertEquals("PX0024 B-2403 Medan Sumatera Utara ---\nPX0025 B-2403 Makassar Sulawesi Selatan ---\n", shown());
        // PX002 matches PX0020 to PX0025, six boxes; PX0002 does not contain it.
        type("PX002");
        assertEquals(6, count());
        assertTrue(shown().startsWith("PX0020 "));
    }

    @Test
    public void eachRowShowsItsOwnFlagsWhenScrolledBackTo() {
        open();
        scroll(100000);
        scroll(100000);
        scroll(100000);
        TreeMap<String, String> seen = new TreeMap<>();
        // Forty upward steps of 150 px bring every loaded row back into view. The map keeps each
        // code's flags as last seen.
        for (int step = 0; step < 40; step++) {
            list.scrollBy(0, -150);
            for (int i = 0; i < list.getChildCount(); i++) {
                String row = row(list.getChildAt(i));
                seen.put(row.substring(0, 6), row.substring(row.length() - 3));
            }
        }
        // Expected: Hold on PX0004 and PX0017, Urgent on PX0002, PX0011 and PX0022, Rancu on
        // PX0009. The TreeMap's sorted keys give this order, and recycled rows must not carry an
        // earlier row's icons.
        StringBuilder expected = new StringBuilder("{");
        for (int i = 1; i <= 25; i++) {
            expected.append(String.format("PX%04d=%s%s%s", i, i == 4 || i == 17 ? "H" : "-",
                    i == 2 || i == 11 || i == 22 ? "U" : "-", i == 9 ? "R" : "-")).append(i < 25 ? ", " : "}");
        }
        assertEquals(expected.toString(), seen.toString());
    }

    @Test
    public void nextPageOnlyNearTheEndWhileNoneRunsAndWhilePagesRemain() throws Exception {
        open();
        // 200 px is not near enough to the end to ask for a page.
        list.scrollBy(0, 200);
        assertFalse(loading());
        list.scrollBy(0, 100000);
        assertTrue(loading());
        Fragment box = main.getSupportFragmentManager().findFragmentById(R.id.FrgMain);
        // Scrolling again while a page is in flight must not replace the running call.
        Object running = MainActivityTest.field(box, "call");
        list.scrollBy(0, -300);
        list.scrollBy(0, 300);
        assertSame(running, MainActivityTest.field(box, "call"));
        settle();
        // With all 25 rows loaded no page remains, so reaching the end starts no request.
        scroll(100000);
        assertEquals(25, count());
        list.scrollBy(0, 100000);
        assertFalse(loading());
    }

    @Test
    public void searchStartsAtTheFirstPageOfMatchesAndPagesOnThroughThem() {
        open();
        scroll(100000);
        scroll(100000);
        // Typing after two pages starts over at page 1 of the matches: PX0010 to PX0019, ten rows.
        type("PX001");
        assertEquals(10, count());
        assertTrue(shown().startsWith("PX0010 "));
        // Clearing the search returns to the first page of all boxes.
        type("");
        assertEquals(10, count());
        assertTrue(shown().startsWith("PX0001 "));
        // "Ja" pages through its matches to 15, ending at PX0023 in Surabaya.
        type("Ja");
        scroll(100000);
        scroll(100000);
        assertEquals(15, count());
        assertTrue(shown().endsWith("PX0023 B-2403 Surabaya Jawa Timur ---\n"));
    }

    @Test
    public void eachKeyOfASearchThatFindsNothingIsSearchedToo() {
        open();
        for (int typed = 1; typed <= 5; typed++) {
            // Each prefix from B to Bogor is typed in turn, and the full word leaves no rows.
            type("Bogor".substring(0, typed));
        }
        assertEquals(0, count());
    }

    @Test
    public void aPageThatFailedToLoadIsAskedForAgain() {
        open();
        // A failed page leaves 10 rows; with the right token, a scroll asks for that page again,
        // giving 20.
        signInGudang("wrong");
        scroll(100000);
        assertEquals(10, count());
        signInGudang();
        scroll(-300);
        assertEquals(20, count());
    }

    @Test
    public void aSearchThatFailsTakesTheEarlierRowsOff() {
        open();
        signInGudang("wrong");
        // A failed search removes the adapter itself, not just its rows, and shows the no-data
        // text.
        type("Medan");
        assertEquals(null, list.getAdapter());
        assertEquals(View.VISIBLE, main.findViewById(R.id.TvFrgBox).getVisibility());
    }
}
