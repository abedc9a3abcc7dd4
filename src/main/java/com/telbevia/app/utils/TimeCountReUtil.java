package com.telbevia.app.utils;

import android.app.Activity;
import android.widget.Button;

/**
 * The register screen's countdown; same behaviour as TimeCountUtil.
 */
public class TimeCountReUtil extends TimeCountUtil {

    public TimeCountReUtil(Activity activity, long millisInFuture, long countDownInterval, Button button) {
        super(activity, millisInFuture, countDownInterval, button);
    }
}
