package com.base.frame.utils;

import android.content.Context;
import android.widget.ImageView;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Stand-in for the UI kit's image loading helper (the kit is not served): loads through xUtils' image
 * loader. Written from its callers.
 */
public class XImageUtils {

    public static void loadFitImage(Context context, String url, ImageView imageView) {
        ImageOptions options = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .build();
        x.image().bind(imageView, url, options);
    }

    public static void loadRoundImage(Context context, String url, ImageView imageView, int placeholder) {
        loadRoundImage(context, url, imageView, placeholder, 10);
    }

    public static void loadRoundImage(Context context, String url, ImageView imageView, int placeholder, int radius) {
        ImageOptions options = new ImageOptions.Builder()
                .setLoadingDrawableId(placeholder)
                .setFailureDrawableId(placeholder)
                .setRadius(radius)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .build();
        x.image().bind(imageView, url, options);
    }

    public static void loadCircle(Context context, String url, ImageView imageView, int placeholder) {
        ImageOptions options = new ImageOptions.Builder()
                .setLoadingDrawableId(placeholder)
                .setFailureDrawableId(placeholder)
                .setCircular(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .build();
        x.image().bind(imageView, url, options);
    }

    public static void loadCircleLine(Context context, String url, ImageView imageView, int placeholder) {
        loadCircle(context, url, imageView, placeholder);
    }
}
