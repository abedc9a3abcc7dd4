/*
 * A RelativeLayout that shows a title, a content line and a divider, inflated from
 * array_text_view. The XML constructor reads the styled attributes by index. When an attribute is
 * missing, the title defaults to gray, the content to black and the divider to visible. The
 * setters later replace the title, the content or the divider's visibility. The one-argument
 * setText also hides or shows the whole view depending on whether the content is empty.
 */
package com.telbevia.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telbevia.app.R;

/**
 * 带标题、内容和分隔线的自定义布局
 */


public class ArrayTextView extends RelativeLayout {
    private TextView tvContent;
    private TextView tvTitle;
    private View lineView;


    public ArrayTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        // The TypedArray is recycled at the end of the constructor, so no attribute can be read
        // after that.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ArrayTextView);
        // 属性下标：0 标题颜色，1 标题，2 是否显示分隔线，3 内容，4 内容颜色
        tvTitle.setText(array.getString(1));
        tvTitle.setTextColor(array.getColor(0, Color.GRAY));
        tvContent.setText(array.getString(3));
        tvContent.setTextColor(array.getColor(4, Color.BLACK));
        lineView.setVisibility((array.getBoolean(2, true)) ? VISIBLE : GONE);
        array.recycle();
    }

    /**
     * The code-only constructor applies no attributes, so text and colors stay as the layout file
     * sets them.
     */
    public ArrayTextView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this as the root attaches the layout's children directly to this view, so
        // the lookups find them.
        View view = View.inflate(context, R.layout.array_text_view, this);
        tvContent = (TextView) view.findViewById(R.id.tv_arr_content);
        tvTitle = (TextView) view.findViewById(R.id.tv_arr_title);
        lineView = view.findViewById(R.id.view);
    }


    /**
     * An empty or null argument leaves that field's current text unchanged.
     */
    public void setText(String title, String content) {
        if (!TextUtils.isEmpty(title))
        tvTitle.setText(title);
        if (!TextUtils.isEmpty(content))
        tvContent.setText(content);

    }

    public void isShow(boolean b) {
        lineView.setVisibility(b?VISIBLE:GONE);
    }

    /**
     * A null or empty string hides the whole view, but the text is still assigned.
     */
    public void setText(String s) {

        if (s != null && !s.equals("")) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
        tvContent.setText(s);
    }

    /**
     * Only the title's color changes; the content keeps its color.
     */
    public void setTextColor(int color) {
        tvTitle.setTextColor(color);
    }

    public void setTextInfoColor(String str) {
        tvContent.setText(str);
    }

}
