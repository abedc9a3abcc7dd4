package com.base.frame.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the UI kit's activity start helper (the kit is not served), written from its callers.
 */
public class IntentUtil {

    public static void redirectToNextActivity(Context context, Class<?> cls) {
        redirectToNextActivity(context, cls, null);
    }

    public static void redirectToNextActivity(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }
}
