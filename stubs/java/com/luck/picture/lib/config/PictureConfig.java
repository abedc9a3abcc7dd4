package com.luck.picture.lib.config;

/**
 * Stand-in for PictureSelector's config constants (the served version takes no support Fragment).
 */
public final class PictureConfig {
    public static final int CHOOSE_REQUEST = 188;
    public static final String EXTRA_RESULT_SELECTION = "extra_result_media";
    public static final String EXTRA_ENABLE_CROP = "enable_crop";
    public static final String EXTRA_CROP_WIDTH = "crop_width";
    public static final String EXTRA_CROP_HEIGHT = "crop_height";
}
