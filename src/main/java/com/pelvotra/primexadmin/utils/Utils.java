/*
 * Static helpers: converting HTML to Spanned on any API level, saving a bitmap as a JPEG in app
 * storage, and reading a string from the default preferences.
 */
package com.pelvotra.primexadmin.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spanned;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Utils {

    /**
     * From API 24 (N) the overload with flags is used in legacy mode. Older versions have only the
     * one-argument form, whose deprecation warning is silenced here.
     */
    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }

    /**
     * Saves the bitmap as a JPEG file named after name in the app's pictures folder and returns
     * its path, or null when it can't be saved.
     */
    public static String CopyFileDrawables(Context context, Bitmap bitmap, String name) {
        if (bitmap == null) {
            return null;
        }
        // App-specific external storage can be unavailable, in which case the call returns null
        // and the internal files folder is used instead. Neither folder needs a storage
        // permission.
        File dir = context.getExternalFilesDir("Pictures");
        if (dir == null) {
            dir = context.getFilesDir();
        }
        File file = new File(dir, name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Uses quality 90 out of 100. With the name "box-1234", the file is box-1234.jpg in
            // that folder. If compress returns false, no path is returned. The try-with-resources
            // closes the stream on every path.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * Reads the app's default preferences, not SessionManager's file, and returns null when the
     * key is absent.
     */
    public static String getSharedPreference(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }
}
