/*
 * Launches the system camera or the image picker with startActivityForResult on the wrapped
 * activity. The photo or picked image comes back to that activity's onActivityResult, under
 * request code 1001 for the camera and 1002 for the album.
 */
package com.telbevia.app.utils;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

/**
 * Opens the camera or the album; the result comes back to the activity's onActivityResult.
 */
public class CramUtils {

    private static final int REQUEST_CAMERA = 1001;
    private static final int REQUEST_ALBUM = 1002;

    private Activity activity;

    public CramUtils(Activity activity) {
        this.activity = activity;
    }

    public void camera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    public void album() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, REQUEST_ALBUM);
    }
}
