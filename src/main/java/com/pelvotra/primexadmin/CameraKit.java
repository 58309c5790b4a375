/*
 * Launches the camera app once, and when the capture comes back it saves the returned bitmap
 * through Utils.CopyFileDrawables, then finishes with the saved path or with a cancel. The caller
 * supplies ImageName and IdImage; a missing IdImage is returned as 0.
 */
package com.pelvotra.primexadmin;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;

import com.pelvotra.primexadmin.utils.Utils;

/**
 * Takes one photo with the device's camera app and saves it under the "ImageName" extra. Returns
 * RESULT_OK with "FileImage" (the saved file's path) and "IdFileImage" (the "IdImage" extra).
 */
public class CameraKit extends AppCompatActivity {

    private static final int REQUEST_CAPTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Launch only on a first create, because after a recreate such as a rotation the earlier
        // capture request is still pending, and launching again would open a second camera.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAPTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path = null;
        if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            // The current millisecond time is added to the name, so two captures for ImageName
            // "box" become "box-1234" and "box-5678" and don't overwrite each other.
            path = Utils.CopyFileDrawables(this, (Bitmap) data.getExtras().get("data"),
                    getIntent().getStringExtra("ImageName") + "-" + System.currentTimeMillis());
        }
        // A cancelled capture, a missing extra and a failed save all end here as RESULT_CANCELED
        // with no data.
        if (path == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent()
                    .putExtra("FileImage", path)
                    .putExtra("IdFileImage", getIntent().getIntExtra("IdImage", 0)));
        }
        finish();
    }
}
