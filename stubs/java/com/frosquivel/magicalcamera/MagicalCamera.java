package com.frosquivel.magicalcamera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Small replacement for MagicalCamera (the library is not served), with the members the app
 * calls: it asks the device's gallery for an image and reads the picked one into a Bitmap.
 */
public class MagicalCamera {

    public static final int SELECT_PHOTO = 1900;

    private Activity activity;
    private int resizePhoto;
    private Bitmap photo;

    /**
     * resizePhoto is the size of the kept photo in percent of the picked one.
     */
    public MagicalCamera(Activity activity, int resizePhoto, MagicalPermissions magicalPermissions) {
        this.activity = activity;
        this.resizePhoto = resizePhoto;
    }

    public void selectedPicture(String title) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(Intent.createChooser(intent, title), SELECT_PHOTO);
    }

    public void resultPhoto(int requestCode, int resultCode, Intent data) {
        photo = null;
        if (requestCode != SELECT_PHOTO || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        try (InputStream in = activity.getContentResolver().openInputStream(data.getData())) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap != null && resizePhoto > 0 && resizePhoto < 100) {
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() * resizePhoto / 100),
                        Math.max(1, bitmap.getHeight() * resizePhoto / 100), true);
            }
            photo = bitmap;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public Bitmap getPhoto() {
        return photo;
    }
}
