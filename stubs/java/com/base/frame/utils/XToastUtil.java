package com.base.frame.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the UI kit's toast helper (the kit is not served), written from its callers.
 */
public class XToastUtil {

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
