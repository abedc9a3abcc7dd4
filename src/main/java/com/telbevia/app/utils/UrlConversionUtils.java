package com.telbevia.app.utils;

import android.text.TextUtils;

import com.telbevia.app.Constant;

public class UrlConversionUtils {

    /**
     * A server-relative image path gets the image host in front; full URLs and empty values are
     * returned as given.
     */
    public static String getAbsoluteImgUrl(String path) {
        if (TextUtils.isEmpty(path) || path.startsWith("http")) {
            return path;
        }
        return Constant.IMG_HOST + (path.startsWith("/") ? path : "/" + path);
    }
}
