package com.luck.picture.lib.config;

/**
 * Stand-in for PictureSelector's media type constants; only images are offered.
 */
public final class PictureMimeType {

    public static int ofImage() {
        return 1;
    }
}
