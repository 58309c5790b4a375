/*
 * Tests the driver's side of the app. This covers the shipment list and its date filter, a
 * shipment's box list with its three counters, search by typed or scanned code, the QR scanner,
 * and how lists and rows behave when filters change or requests fail. It also holds static helpers
 * that DeliveryTest imports. They format and pick dates, read a RecyclerView's rows as strings,
 * open a shipment by its ID, find a started activity by class or action, and answer an activity's
 * camera request with a picture. The last two draw QR codes with ZXing and mark a box on the
 * server through the API. Several tests rely on the server's data for shipments 1 and 3; mark
 * changes that data, so counters are checked after marking.
 */
package com.pelvotra.primexadmin;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.pelvotra.primexadmin.connection.PrimexConnection;
import com.pelvotra.primexadmin.connection.PrimexInterface;
import com.pelvotra.primexadmin.models.ColDriverLoadMeta;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DriverLoadsTest extends AppTestSupport {

    /**
     * Calendar.add rolls across month and year ends, so day(3) early in a month yields a date in
     * the previous month. Locale.US keeps the digits ASCII whatever the default locale is.
     */
    static String day(int daysAgo) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(c.getTime());
    }

    static void pickDate(Activity activity, int field, int daysAgo) {
        // Clicking the field opens a DatePickerDialog, taken as the latest dialog. Calendar's
        // month is zero-based, which is what updateDate expects.
        activity.findViewById(field).performClick();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the positive button's click posted before the
        // caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Each row of a list as its texts joined with "|". */
    static List<String> rows(Activity activity, int list, int... ids) {
        // Rows are read after layout so each position has a view holder. A list whose adapter is
        // still null counts as empty instead of failing.
        RecyclerView view = laidOut(activity, list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; view.getAdapter() != null && i < view.getAdapter().getItemCount(); i++) {
            List<String> texts = new ArrayList<>();
            for (int id : ids) texts.add(text(view.findViewHolderForAdapterPosition(i).itemView, id));
            rows.add(String.join("|", texts));
        }
        return rows;
    }

    static List<String> loads(MainDrivers main) {
        // Columns: shipment ID, receiver, box total and date.
        return rows(main, R.id.RcvFrgLoadDriver, R.id.TvColDriverLoadId, R.id.TvColDriverLoadRcv, R.id.TvColDriverLoadTtlBox, R.id.TvColDriverLoadDate);
    }

    static List<String> codes(DriverLoadMeta meta) {
        return rows(meta, R.id.RcvBoxLoadMetaDriver, R.id.TvColBoxOutMtaNoBox);
    }

    static String counters(DriverLoadMeta meta) {
        View root = meta.getWindow().getDecorView();
        return text(root, R.id.TvDriverLoadMetaLoad) + "/" + text(root, R.id.TvDriverLoadMetaDeliver) + "/" + text(root, R.id.TvDriverLoadMetaReturn);
    }

    /**
     * Returns only after the first shipments have arrived, so callers start from a filled list.
     */
    static MainDrivers mainDrivers() {
        signInDriver();
        MainDrivers main = Robolectric.buildActivity(MainDrivers.class).setup().get();
        waitFor(() -> !loads(main).isEmpty());
        return main;
    }

    /** Taps the shipment "ID-n" in the driver's list and opens what the tap starts. */
    static DriverLoadMeta openLoad(int id) {
        MainDrivers main = mainDrivers();
        RecyclerView list = laidOut(main, R.id.RcvFrgLoadDriver);
        // Every row is checked and each matching row is clicked; a unique ID gives exactly one
        // started activity.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (text(row, R.id.TvColDriverLoadId).equals("ID-" + id)) row.performClick();
        }
        // Built from the intent the tap started, then held until the shipment's boxes have loaded.
        DriverLoadMeta meta = Robolectric.buildActivity(DriverLoadMeta.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor(() -> !codes(meta).isEmpty());
        return meta;
    }

    /** The next activity started for a result with that class name or action. */
    static IntentForResult started(Activity activity, String name) {
        IntentForResult r;
        // Drains started-for-result intents, dropping those that don't match, so a later call
        // never sees intents an earlier call skipped; returns null when none match. A match is
        // either the action, for system intents such as the camera or chooser, or a non-null
        // component with that class name.
        while ((r = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            if (name.equals(r.intent.getAction()) || r.intent.getComponent() != null && name.equals(r.intent.getComponent().getClassName())) {
                return r;
            }
        }
        return null;
    }

    /** Starts the activity and answers its camera intent with the picture. */
    static Activity answerCamera(Class<? extends Activity> type, Intent intent, Bitmap picture) {
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        IntentForResult camera = started(activity, MediaStore.ACTION_IMAGE_CAPTURE);
        // The picture comes back in the data extra, the way a camera app returns a thumbnail.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        return activity;
    }

    /** Runs the activity that caller started through the camera and hands its result back. */
    static void throughCamera(Activity caller, IntentForResult start, Class<? extends Activity> type, Bitmap picture) {
        Activity activity = answerCamera(type, start.intent, picture);
        // Whatever result the started activity set, OK with data or a cancellation, is passed
        // unchanged to the caller.
        shadowOf(caller).receiveResult(start.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
    }

    static Bitmap qr(String code) throws Exception {
        // A 240x240 QR matrix is copied pixel by pixel into black and white, giving a picture the
        // scanner can decode.
        BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap picture = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) picture.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
        }
        return picture;
    }

    private static RequestBody part(String text) {
        // Plain text form parts for the multipart delivery request.
        return RequestBody.create(MultipartBody.FORM, text);
    }

    /** Records a box of shipment 1 as delivered or returned on the server, as another device would. */
    static void mark(String code, boolean delivered) throws Exception {
        // Uses the API interface from GolekConn with the driver token and fetches the box with
        // that code in shipment 1 to learn its id.
        PrimexInterface api = PrimexConnection.GolekConn();
        String auth = "Bearer " + DRIVER_TOKEN;
        ColDriverLoadMeta.ColDataBox box = api.getDriverLoadMeta(auth, 1, code, 1).execute().body().getColDriverLoadMeta().getData().get(0);
        // Delivery goes through the multipart receive call with text parts and an empty photo
        // list, and return goes through the plain return call. Either way, the answer must not
        // report an error.
        assertFalse((delivered
                ? api.storeBoxLoadReceived(auth, part("2"), part(String.valueOf(box.getId())), part(day(0)), part("ok"),
                        part("Rina"), part("3171"), Collections.<MultipartBody.Part>emptyList())
                : api.storeBoxLoadReturn(auth, 2, box.getId(), day(0), "tutup")).execute().body().isError());
    }

    private static void search(DriverLoadMeta meta, String code) {
        ((EditText) meta.findViewById(R.id.EBoxLoadMetaDriver)).setText(code);
    }

    @Test
    public void driverSeesHisShipmentsAndFiltersThemByAPickedDate() {
        MainDrivers main = mainDrivers();
        // Shipments are listed newest first, each as ID, receiver, box count and date: shipment 3
        // is dated today and shipment 1 three days ago.
        assertEquals(Arrays.asList("ID-3|Agus Salim|Muat 2 BOX|" + day(0), "ID-1|Agus Salim|Muat 3 BOX|" + day(3)), loads(main));
        // Picking a date narrows the list to that day's shipments and writes the date into the
        // field; a day with none empties the list.
        pickDate(main, R.id.EFrgLoadDriverFind, 3);
        waitFor(() -> loads(main).size() == 1);
        assertEquals(day(3), text(main.getWindow().getDecorView(), R.id.EFrgLoadDriverFind));
        assertEquals(Arrays.asList("ID-1|Agus Salim|Muat 3 BOX|" + day(3)), loads(main));
        pickDate(main, R.id.EFrgLoadDriverFind, 1);
        waitFor(() -> loads(main).isEmpty());
    }

    @Test
    public void shipmentShowsItsBoxesAndCountersAndAScannedCodeFillsTheSearch() throws Exception {
        DriverLoadMeta meta = openLoad(1);
        // Counters read loaded/delivered/returned; shipment 1 starts with all three boxes loaded.
        assertEquals("3/0/0", counters(meta));
        assertEquals(Arrays.asList("PX0003|Penerima :Siti Aminah|Pengirim: Toko Sinar Abadi|Jl. Merdeka No. 3, Surabaya|081300003333",
                        "PX0002|Penerima :Hendra Gunawan|Pengirim: CV Maju Jaya|Jl. Merdeka No. 2, Bandung|081300002222",
                        "PX0001|Penerima :Rina Wijaya|Pengirim: PT Alfa Niaga|Jl. Merdeka No. 1, Jakarta|081300001111"),
                rows(meta, R.id.RcvBoxLoadMetaDriver, R.id.TvColBoxOutMtaNoBox, R.id.TvColBoxOutMtaRcv, R.id.TvColBoxOutMtaSend,
                        R.id.TvColBoxOutMtaAdd, R.id.TvColBoxOutMtaPhone));
        // The floating button starts the QR scanner. The scanned PX0002 fills the search field,
        // which filters the list down to that box.
        meta.findViewById(R.id.FabBoxLoadMetaDriver).performClick();
        throughCamera(meta, started(meta, QrCodeScannerActivity.class.getName()), QrCodeScannerActivity.class, qr("PX0002"));
        assertEquals("PX0002", text(meta.getWindow().getDecorView(), R.id.EBoxLoadMetaDriver));
        assertEquals(Arrays.asList("PX0002"), codes(meta));
    }

    @Test
    public void countersCountEachStateAndATapListsOnlyThatState() throws Exception {
        mark("PX0001", true);
        mark("PX0002", false);
        DriverLoadMeta meta = openLoad(1);
        // With one box delivered and one returned, each counter shows 1, and tapping a counter
        // lists only the boxes in that state.
        assertEquals("1/1/1", counters(meta));
        meta.findViewById(R.id.TvDriverLoadMetaLoad).performClick();
        assertEquals(Arrays.asList("PX0003"), codes(meta));
        meta.findViewById(R.id.TvDriverLoadMetaDeliver).performClick();
        assertEquals(Arrays.asList("PX0001"), codes(meta));
        meta.findViewById(R.id.TvDriverLoadMetaReturn).performClick();
        assertEquals(Arrays.asList("PX0002"), codes(meta));
    }

    @Test
    public void typedCodeFiltersTheShownBoxesAndClearingReloadsThem() throws Exception {
        DriverLoadMeta meta = openLoad(1);
        // Marked after the screen loaded, so the shown counters stay stale until a reload.
        mark("PX0003", false);
        // The filter ignores case and matches anywhere in the code: px0002 finds one box, x000 all
        // three and zz none. Filtering leaves the counters as loaded.
        search(meta, "px0002");
        assertEquals(Arrays.asList("PX0002"), codes(meta));
        search(meta, "x000");
        assertEquals(Arrays.asList("PX0003", "PX0002", "PX0001"), codes(meta));
        search(meta, "zz");
        assertEquals(Collections.emptyList(), codes(meta));
        assertEquals("3/0/0", counters(meta));
        // Clearing the search reloads from the server, which now counts PX0003 as returned.
        search(meta, "");
        waitFor(() -> counters(meta).equals("2/0/1"));
        assertEquals(Arrays.asList("PX0003", "PX0002", "PX0001"), codes(meta));
    }

    @Test
    public void scannerReadsTheCodeInAPhotoAndCancelsWithoutOne() throws Exception {
        // The QR code is drawn off-center inside a larger grey photo, so the scanner must locate
        // it within the frame.
        Bitmap photo = Bitmap.createBitmap(480, 360, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.LTGRAY);
        new Canvas(photo).drawBitmap(qr("PX0013"), 150, 60, null);
        Activity scanner = answerCamera(QrCodeScannerActivity.class, new Intent(), photo);
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals("PX0013", shadowOf(scanner).getResultIntent().getStringExtra("QrCode"));
        // Erasing the photo removes the code, and the scanner then cancels and finishes.
        photo.eraseColor(Color.LTGRAY);
        scanner = answerCamera(QrCodeScannerActivity.class, new Intent(), photo);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).getResultCode());
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void aRowShowsOnlyTheStatesOfTheBoxItShowsAfterCounterTaps() throws Exception {
        mark("PX0001", true);
        mark("PX0002", false);
        DriverLoadMeta meta = openLoad(1);
        // Each counter tap rebinds the rows. Ending on the loaded counter leaves PX0003 alone, in
        // a row holder that earlier showed a delivered or returned box.
        for (int counter : new int[]{R.id.TvDriverLoadMetaDeliver, R.id.TvDriverLoadMetaReturn, R.id.TvDriverLoadMetaLoad}) {
            meta.findViewById(counter).performClick();
            laidOut(meta, R.id.RcvBoxLoadMetaDriver);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // the rows taken off go back for reuse
        }
        View row = laidOut(meta, R.id.RcvBoxLoadMetaDriver).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("PX0003", text(row, R.id.TvColBoxOutMtaNoBox));
        // Neither state icon may be green, so a state color from a previous bind must not carry
        // over.
        assertFalse(BoxEntryTest.green(row, R.id.ImgColBoxOutMtaDlv) || BoxEntryTest.green(row, R.id.ImgColBoxOutMtaRtn));
    }

    @Test
    public void aTapOnARowThatTheFilterMovedProcessesTheBoxItShows() {
        DriverLoadMeta meta = openLoad(1);
        // Position 2 holds PX0001 before filtering. Its holder is kept, and its icon is clicked
        // after the filter changes but before layout rebinds the rows.
        View last = laidOut(meta, R.id.RcvBoxLoadMetaDriver).findViewHolderForAdapterPosition(2).itemView;
        search(meta, "PX0001");
        last.findViewById(R.id.ImgColBoxOutMtaDlv).performClick(); // before the list's next layout
        Intent start = started(meta, DriverLoadMetaProcess.class.getName()).intent;
        // The started form must carry the box the row displayed, PX0001, read from the DataBox
        // extra.
        assertEquals("PX0001", start.<ColDriverLoadMeta.ColDataBox>getParcelableArrayListExtra("DataBox").get(0).getBoxCode());
    }

    @Test
    public void failedFilterShowsNoDataAndAFailureAfterLeavingIsHarmless() {
        signInDriver();
        ActivityController<MainDrivers> screen = Robolectric.buildActivity(MainDrivers.class).setup();
        MainDrivers main = screen.get();
        // Both shipments must load with the valid sign-in before the token is replaced.
        waitFor(() -> loads(main).size() == 2);
        // With a wrong token the filtered request fails, and the screen shows its no-data text
        // instead of rows.
        signInDriver("wrong");
        pickDate(main, R.id.EFrgLoadDriverFind, 3);
        waitFor(() -> loads(main).isEmpty());
        assertEquals(View.VISIBLE, main.findViewById(R.id.TvFrgLoadDriver).getVisibility());
        assertEquals("Data tidak ditemukan ", text(main.getWindow().getDecorView(), R.id.TvFrgLoadDriver));
        signInDriver("tok-\u00e9"); // no header can carry it: the request fails before it is sent
        ((EditText) main.findViewById(R.id.EFrgLoadDriverFind)).setText(day(0));
        screen.pause().stop().destroy();
        // Idling runs whatever was posted after the destroy; the test passes if none of it throws.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void counterTapsBeforeAnyListHasLoadedShowNothing() {
        // The wrong token makes the box request fail, so no list ever loads; the wait ends when
        // the progress bar hides.
        signInDriver("wrong");
        DriverLoadMeta meta = Robolectric.buildActivity(DriverLoadMeta.class,
                new Intent(RuntimeEnvironment.getApplication(), DriverLoadMeta.class).putExtra("Id", 1)).setup().get();
        waitFor(() -> meta.findViewById(R.id.PbrBoxLoadMetaDriver).getVisibility() == View.GONE);
        // Tapping every counter with nothing loaded must leave the list empty and throw nothing.
        for (int counter : new int[]{R.id.TvDriverLoadMetaLoad, R.id.TvDriverLoadMetaDeliver, R.id.TvDriverLoadMetaReturn}) {
            meta.findViewById(counter).performClick();
        }
        assertEquals(Collections.emptyList(), codes(meta));
    }
}
