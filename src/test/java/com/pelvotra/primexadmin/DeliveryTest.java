/*
 * Exercises the form a driver uses to record a box as delivered or returned, reached by tapping an
 * icon on a row of a shipment's box list. Helpers imported from DriverLoadsTest open the shipment,
 * pick dates and run the camera. This class adds tapping a row icon, opening the form from the
 * intent that tap started, and filling each photo slot through the chooser dialog by camera or
 * gallery. It also saves the form and hands the form's result back to the list screen so its
 * counters refresh. Tests cover a full delivery whose four photos then appear in receipt tracking,
 * a return that needs a date, the order in which empty fields are reported, and boxes already
 * processed on the server.
 */
package com.pelvotra.primexadmin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import static com.pelvotra.primexadmin.DriverLoadsTest.counters;
import static com.pelvotra.primexadmin.DriverLoadsTest.mark;
import static com.pelvotra.primexadmin.DriverLoadsTest.openLoad;
import static com.pelvotra.primexadmin.DriverLoadsTest.pickDate;
import static com.pelvotra.primexadmin.DriverLoadsTest.rows;
import static com.pelvotra.primexadmin.DriverLoadsTest.started;
import static com.pelvotra.primexadmin.DriverLoadsTest.throughCamera;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class DeliveryTest extends AppTestSupport {

    /**
     * Error holders read by errors(), in the order the form validates them: date, receiver, KTP,
     * remark.
     */
    private static final int[] FIELDS = {R.id.TilLoadDriverMetaProcDate, R.id.TilLoadDriverMetaProcRecv, R.id.TilLoadDriverMetaProcKtp, R.id.TilLoadDriverMetaProcRemark};

    /**
     * A solid red 64x48 bitmap serves as the camera or gallery picture; the tests only check that
     * a slot ends up holding an image.
     */
    private static Bitmap photo() {
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        return photo;
    }

    /** Taps an icon of the box at that row of the shipment's list. */
    private static void tap(DriverLoadMeta meta, int row, int icon) {
        // laidOut runs first so a view holder exists at that adapter position;
        // findViewHolderForAdapterPosition returns null for rows that are not laid out.
        laidOut(meta, R.id.RcvBoxLoadMetaDriver).findViewHolderForAdapterPosition(row).itemView.findViewById(icon).performClick();
    }

    private static DriverLoadMetaProcess open(IntentForResult start) {
        return Robolectric.buildActivity(DriverLoadMetaProcess.class, start.intent).setup().get();
    }

    private static View slot(DriverLoadMetaProcess process, int slot) {
        // Slot positions follow the upload list's order, whose four labels the first delivery test
        // checks.
        return laidOut(process, R.id.RcvLoadDriverMetaProcPicture).findViewHolderForAdapterPosition(slot).itemView.findViewById(R.id.ImgColPictureUpload);
    }

    private static View chooser(DriverLoadMetaProcess process, int slot, int choice) {
        // Clicking a slot opens a chooser dialog. The option is looked up in the latest dialog, so
        // no other dialog may open in between.
        slot(process, slot).performClick();
        return ShadowDialog.getLatestDialog().findViewById(choice);
    }

    private static void camera(DriverLoadMetaProcess process, int slot) {
        chooser(process, slot, R.id.MsgImgChooseFoto).performClick();
        // The camera choice starts CameraKit for a result. throughCamera runs that activity with
        // the picture and passes its result back to the form.
        throughCamera(process, started(process, CameraKit.class.getName()), CameraKit.class, photo());
    }

    private static void gallery(DriverLoadMetaProcess process, int slot) throws Exception {
        chooser(process, slot, R.id.MsgImgChooseGalery).performClick();
        // The gallery choice starts a system chooser, so its intent is matched by the
        // ACTION_CHOOSER action rather than a class name.
        IntentForResult pick = started(process, Intent.ACTION_CHOOSER);
        // A real PNG is written to the cache directory because the form gets back only a file Uri
        // and must read the image from it. The slot number keeps the files of different slots
        // apart.
        File file = new File(process.getCacheDir(), "gallery-" + slot + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(process).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private static void save(DriverLoadMetaProcess process) {
        process.findViewById(R.id.BtnLoadDriverMetaProc).performClick();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The errors shown on the date, receiver, KTP and remark fields. */
    private static String errors(DriverLoadMetaProcess process) {
        StringBuilder errors = new StringBuilder();
        // A field without an error appends the text null, so a result such as null|X|null|null|
        // pinpoints the flagged field.
        for (int id : FIELDS) errors.append(((TextInputLayout) process.findViewById(id)).getError()).append("|");
        return errors.toString();
    }

    private static void finish(DriverLoadMeta meta, IntentForResult start, DriverLoadMetaProcess process) {
        // The form finishes only after its save completes, so the test waits for that before
        // reading the result code. The result intent is then delivered to the list screen, as
        // Android does on return.
        waitFor(process::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(process).getResultCode());
        shadowOf(meta).receiveResult(start.intent, Activity.RESULT_OK, shadowOf(process).getResultIntent());
    }

    @Test
    public void deliveryWithFourPhotosCountsTheBoxDeliveredAndTrackingShowsThePhotos() throws Exception {
        DriverLoadMeta meta = openLoad(1);
        // Row 2 is PX0001, because shipment 1 lists its boxes as PX0003, PX0002, PX0001.
        tap(meta, 2, R.id.ImgColBoxOutMtaDlv);
        IntentForResult start = started(meta, DriverLoadMetaProcess.class.getName());
        DriverLoadMetaProcess process = open(start);
        View screen = process.getWindow().getDecorView();
        assertEquals("PROSES PENERIMAAN BOX", text(screen, R.id.TvLoadDriverMetaProc));
        assertEquals("PX0001", text(screen, R.id.TvColBoxOutMtaNoBox));
        // The receiver field comes prefilled from the box's data.
        assertEquals("Rina Wijaya", text(screen, R.id.ELoadDriverMetaProcRecv));
        assertEquals(Arrays.asList("Box", "Penerima", "Kiri", "Kanan"), rows(process, R.id.RcvLoadDriverMetaProcPicture, R.id.TvColPictureUpload));
        camera(process, 0);
        camera(process, 1);
        gallery(process, 2);
        gallery(process, 3);
        // The images load asynchronously. A slot counts as filled once its ImageView holds a
        // GlideBitmapDrawable, and saving earlier would trip the photo check.
        waitFor(() -> {
            for (int i = 0; i < 4; i++) {
                if (!(((ImageView) slot(process, i)).getDrawable() instanceof GlideBitmapDrawable)) return false;
            }
            return true;
        });
        // The receiver stays prefilled, so only the date, KTP and remark are entered.
        pickDate(process, R.id.ELoadDriverMetaProcDate, 0);
        type(process, R.id.ELoadDriverMetaProcKtp, "3171000011112222");
        type(process, R.id.ELoadDriverMetaProcRemark, "Diterima baik");
        save(process);
        finish(meta, start, process);
        // Counters read loaded/delivered/returned; one of shipment 1's three boxes moves from
        // loaded to delivered.
        waitFor(() -> counters(meta).equals("2/1/0"));

        // The lookup screen's started intents are drained until the one for ResultCheckResi
        // appears, skipping any other activity it started.
        MainCheckNoResi check = Robolectric.buildActivity(MainCheckNoResi.class).setup().get();
        type(check, R.id.TvCheckResi, "RS5001");
        check.findViewById(R.id.BtnCheckNoResi).performClick();
        // A one-element array lets the lambda record the found intent, since captured locals must
        // be effectively final.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent i; found[0] == null && (i = shadowOf(check).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && ResultCheckResi.class.getName().equals(i.getComponent().getClassName())) found[0] = i;
            }
            return found[0] != null;
        });
        ResultCheckResi result = Robolectric.buildActivity(ResultCheckResi.class, found[0]).setup().get();
        // Four tracking images match the four photos uploaded with the delivery.
        assertEquals(4, laidOut(result, R.id.RcvResultNoResiImage).getAdapter().getItemCount());
    }

    @Test
    public void returnNeedsADateFromTheServerAndThenCountsTheBoxReturned() {
        // Shipment 3 holds two boxes, so one return takes its counters from 2/0/0 to 1/0/1.
        DriverLoadMeta meta = openLoad(3);
        tap(meta, 0, R.id.ImgColBoxOutMtaRtn);
        IntentForResult start = started(meta, DriverLoadMetaProcess.class.getName());
        DriverLoadMetaProcess process = open(start);
        assertEquals("PROSES PENGEMBALIAN BOX", text(process.getWindow().getDecorView(), R.id.TvLoadDriverMetaProc));
        // A return hides the receiver, KTP and photo section, leaving only the date and remark.
        for (int id : new int[]{R.id.ELoadDriverMetaProcKtp, R.id.ELoadDriverMetaProcRecv, R.id.LnrLoadDriverMetaProcPicture}) {
            assertEquals(View.GONE, process.findViewById(id).getVisibility());
        }
        type(process, R.id.ELoadDriverMetaProcRemark, "Alamat tutup");
        // With only the remark filled, the missing date is reported in a dialog rather than as a
        // field error, and the form stays open.
        save(process);
        waitFor(() -> dialogMessage() != null);
        assertEquals("Tanggal kembali belum diisi", dialogMessage());
        assertFalse(process.isFinishing());
        pickDate(process, R.id.ELoadDriverMetaProcDate, 0);
        save(process);
        finish(meta, start, process);
        waitFor(() -> counters(meta).equals("1/0/1"));
    }

    @Test
    public void deliveryChecksTheFieldsInOrderThenEveryPhotoSlot() {
        DriverLoadMeta meta = openLoad(1);
        tap(meta, 0, R.id.ImgColBoxOutMtaDlv);
        DriverLoadMetaProcess process = open(started(meta, DriverLoadMetaProcess.class.getName()));
        // The receiver is cleared first because it comes prefilled. Each save reports only the
        // first empty field, so filling the fields one by one moves the single error along the
        // list.
        type(process, R.id.ELoadDriverMetaProcRecv, "");
        save(process);
        assertEquals("Tanggal Belum Diisi|null|null|null|", errors(process));
        pickDate(process, R.id.ELoadDriverMetaProcDate, 0);
        save(process);
        assertEquals("null|Nama Penerima Belum Diisi|null|null|", errors(process));
        type(process, R.id.ELoadDriverMetaProcRecv, "Siti");
        save(process);
        assertEquals("null|null|No KTP Belum Diisi|null|", errors(process));
        type(process, R.id.ELoadDriverMetaProcKtp, "3171");
        save(process);
        assertEquals("null|null|null|Keterangan Belum Diisi|", errors(process));
        type(process, R.id.ELoadDriverMetaProcRemark, "ok");
        save(process);
        // Once every field is set, the photo slots are checked in order and a toast names the
        // first empty one; after slot 1 is filled, slot 2 is reported.
        assertEquals("File Foto 1 Belum Terisi", ShadowToast.getTextOfLatestToast());
        camera(process, 0);
        save(process);
        assertEquals("File Foto 2 Belum Terisi", ShadowToast.getTextOfLatestToast());
        // A save that passes the field checks leaves no field error behind.
        assertEquals("null|null|null|null|", errors(process));
        assertFalse(process.isFinishing());
    }

    @Test
    public void boxAlreadyDeliveredOrReturnedShowsTheDialogInsteadOfTheForm() throws Exception {
        // Both boxes are marked on the server before the list loads; mark only acts on shipment 1.
        mark("PX0001", true);
        mark("PX0002", false);
        DriverLoadMeta meta = openLoad(1);
        // Either icon on a processed box is refused with the same dialog, whether the box was
        // delivered or returned, and no form is started.
        tap(meta, 2, R.id.ImgColBoxOutMtaRtn);
        assertEquals("MAAF NO BOX PX0001 Sudah Di Kirim Atau Di Kembalikan!!", dialogMessage());
        tap(meta, 1, R.id.ImgColBoxOutMtaDlv);
        assertEquals("MAAF NO BOX PX0002 Sudah Di Kirim Atau Di Kembalikan!!", dialogMessage());
        assertNull(started(meta, DriverLoadMetaProcess.class.getName()));
        tap(meta, 0, R.id.ImgColBoxOutMtaDlv);
        // Row 0 is PX0003, still unprocessed, so its tap opens the form.
        assertNotNull(started(meta, DriverLoadMetaProcess.class.getName()));
    }
}
