package com.bigkoo.pickerview.builder;

import android.content.Context;
import android.graphics.Color;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

/**
 * Stand-in for Android-PickerView's options picker builder (the library is not served), written from
 * its caller.
 */
public class OptionsPickerBuilder {
    private Context context;
    private OnOptionsSelectListener listener;
    private int textColorCenter = Color.BLACK;
    private int cancelColor = Color.BLACK;
    private int submitColor = Color.BLACK;
    private int titleBgColor = Color.WHITE;
    private int contentTextSize = 18;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Ignored here, whereas in Android-PickerView this colours the divider lines of the wheels.
     */
    public OptionsPickerBuilder setDividerColor(int color) {
        // the stand-in's wheels keep NumberPicker's own divider
        return this;
    }

    public OptionsPickerBuilder setTextColorCenter(int color) {
        textColorCenter = color;
        return this;
    }

    public OptionsPickerBuilder setCancelColor(int color) {
        cancelColor = color;
        return this;
    }

    public OptionsPickerBuilder setSubmitColor(int color) {
        submitColor = color;
        return this;
    }

    public OptionsPickerBuilder setTitleBgColor(int color) {
        titleBgColor = color;
        return this;
    }

    public OptionsPickerBuilder setContentTextSize(int size) {
        contentTextSize = size;
        return this;
    }

    public <T> OptionsPickerView<T> build() {
        return new OptionsPickerView<>(context, listener, textColorCenter, cancelColor, submitColor,
                titleBgColor, contentTextSize);
    }
}
