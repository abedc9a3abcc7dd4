package com.base.frame.weigt;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the UI kit's bottom tab view (the kit is not served), written from its caller: a
 * ViewPager of fragments over a row of tabs with a top icon each (plain and selected).
 */
public class XBottomTabView extends LinearLayout {
    private PagerView mViewPager;
    private LinearLayout mTabLayout;
    private List<TextView> tabs = new ArrayList<>();
    private List<Drawable> icons = new ArrayList<>();
    private int textColor = Color.GRAY;
    private int selectColor = Color.BLACK;
    private int tabBackgroundResource;
    private int textSize = 24;
    private int[] bounds = {0, 0, 48, 48};
    private int[] padding = {0, 0, 0, 0};

    public XBottomTabView(Context context) {
        this(context, null);
    }

    public XBottomTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mViewPager = new PagerView(context);
        mViewPager.setId(View.generateViewId());
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        mTabLayout = new LinearLayout(context);
        mTabLayout.setOrientation(HORIZONTAL);
        addView(mTabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabs();
            }
        });
    }

    public void setTabTextColor(int color) {
        textColor = color;
        updateTabs();
    }

    public void setTabSelectColor(int color) {
        selectColor = color;
        updateTabs();
    }

    public void setTabBackgroundResource(int resId) {
        tabBackgroundResource = resId;
        updateTabs();
    }

    public void setTabLayoutBackgroundResource(int resId) {
        mTabLayout.setBackgroundResource(resId);
    }

    public void setTabSlidingColor(int color) {
        // this stand-in draws no sliding indicator
    }

    public void setTabTextSize(int size) {
        textSize = size;
        updateTabs();
    }

    public void setTabCompoundDrawablesBounds(int left, int top, int right, int bottom) {
        bounds = new int[]{left, top, right, bottom};
        updateTabs();
    }

    public void setTabPadding(int left, int top, int right, int bottom) {
        padding = new int[]{left, top, right, bottom};
        updateTabs();
    }

    public void setSlidingEnabled(boolean enabled) {
        mViewPager.slidingEnabled = enabled;
    }

    public void setCurrentItem(int index) {
        mViewPager.setCurrentItem(index, false);
        updateTabs();
    }

    /**
     * @param icons two per tab: plain, then selected
     */
    public void addItemViews(List<String> texts, final List<Fragment> fragments, List<Drawable> icons) {
        this.icons.addAll(icons);
        for (int i = 0; i < texts.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(texts.get(i));
            tab.setGravity(Gravity.CENTER);
            final int index = tabs.size();
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentItem(index);
                }
            });
            tabs.add(tab);
            mTabLayout.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        FragmentActivity activity = (FragmentActivity) getContext();
        mViewPager.setOffscreenPageLimit(fragments.size());
        mViewPager.setAdapter(new FragmentPagerAdapter(activity.getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        updateTabs();
    }

    private void updateTabs() {
        for (int i = 0; i < tabs.size(); i++) {
            TextView tab = tabs.get(i);
            boolean selected = i == mViewPager.getCurrentItem();
            tab.setTextColor(selected ? selectColor : textColor);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tab.setBackgroundResource(tabBackgroundResource);
            tab.setPadding(padding[0], padding[1], padding[2], padding[3]);
            int iconIndex = i * 2 + (selected ? 1 : 0);
            Drawable icon = iconIndex < icons.size() ? icons.get(iconIndex) : null;
            if (icon != null) {
                icon.setBounds(bounds[0], bounds[1], bounds[2], bounds[3]);
            }
            tab.setCompoundDrawables(null, icon, null, null);
        }
    }

    private static class PagerView extends ViewPager {
        boolean slidingEnabled = true;

        PagerView(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return slidingEnabled && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return slidingEnabled && super.onTouchEvent(ev);
        }
    }
}
