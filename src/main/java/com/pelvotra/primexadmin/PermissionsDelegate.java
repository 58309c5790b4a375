/*
 * Wraps one activity to check whether the CAMERA permission is granted and to ask for it. The
 * answer is delivered to that activity's onRequestPermissionsResult.
 */
package com.pelvotra.primexadmin;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Checks and asks for the camera permission on behalf of an activity.
 */
class PermissionsDelegate {

    /**
     * The activity's result handler has to match this code to tell this request apart from other
     * permission requests.
     */
    private static final int REQUEST_CODE = 10;
    private final Activity activity;

    PermissionsDelegate(Activity activity) {
        this.activity = activity;
    }

    boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
    }

    void requestCameraPermission() {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE);
    }
}
