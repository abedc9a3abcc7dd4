/*
 * A CountDownTimer that drives one button. Each tick disables it and shows the whole seconds left,
 * and finishing re-enables it with its retry label. Nothing changes until start() is called.
 */
package com.telbevia.app.utils;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.Button;

/**
 * Countdown on the "get code" button: disabled while counting, re-enabled at the end.
 */
public class TimeCountUtil extends CountDownTimer {

    private Button button;

    public TimeCountUtil(Activity activity, long millisInFuture, long countDownInterval, Button button) {
        super(millisInFuture, countDownInterval);
        this.button = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        // The integer division truncates: 59,999 ms left shows "59s".
        button.setText(millisUntilFinished / 1000 + "s");
    }

    @Override
    public void onFinish() {
        button.setEnabled(true);
        button.setText("重新获取");
    }
}
