/*
 * Launches the camera app on a first create, decodes a QR code from the returned bitmap with
 * ZXing, and finishes with the text or with a cancel. decode is static and package-visible, so it
 * needs no instance of this activity.
 */
package com.pelvotra.primexadmin;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * Gets a picture from the device's camera app and reads the QR code in it. Returns RESULT_OK with
 * "QrCode", or RESULT_CANCELED when no code is found.
 */
public class QrCodeScannerActivity extends AppCompatActivity {

    private static final int REQUEST_CAPTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped after a recreate, because the first capture request is still pending and
        // launching again would stack a second camera.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAPTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String code = null;
        if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            code = decode((Bitmap) data.getExtras().get("data"));
        }
        if (code == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("QrCode", code));
        }
        finish();
    }

    /**
     * Copies the bitmap's ARGB pixels into one array row by row, with the width as the stride,
     * then wraps them as a luminance source, binarizes them with HybridBinarizer and runs
     * QRCodeReader. For example, a 160x120 bitmap gives a 19200-int array. The method returns null
     * for a null bitmap or when no code can be read.
     */
    static String decode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        try {
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))));
            return result.getText();
        } catch (NotFoundException | ChecksumException | FormatException e) {
            return null;
        }
    }
}
