package com.base.frame.utils;

import android.app.Activity;

/**
 * Stand-in for the UI kit's status bar helper (the kit is not served): hands on to the served
 * systembartint library.
 */
public class SystemBarTintManager extends com.readystatesoftware.systembartint.SystemBarTintManager {

    public SystemBarTintManager(Activity activity) {
        super(activity);
    }
}
