package com.frosquivel.magicalcamera;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Small replacement for MagicalCamera's permission helper (the library is not served): it reads
 * the answer to a permission request.
 */
public class MagicalPermissions {

    public MagicalPermissions(Activity activity, String[] permissions) {
    }

    /**
     * Maps each asked permission to whether it was granted.
     */
    public Map<String, Boolean> permissionResult(int requestCode, String[] permissions, int[] grantResults) {
        Map<String, Boolean> result = new HashMap<>();
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            result.put(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
        }
        return result;
    }
}
