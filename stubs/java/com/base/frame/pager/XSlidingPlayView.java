package com.base.frame.pager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the UI kit's banner view (the kit is not served): addView(View) adds a page to a
 * ViewPager, removeAllViews() drops the pages.
 */
public class XSlidingPlayView extends FrameLayout {
    private List<View> pages = new ArrayList<>();
    private ViewPager mViewPager;
    private PagerAdapter mAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = pages.get(position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };

    public XSlidingPlayView(Context context) {
        this(context, null);
    }

    public XSlidingPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        mViewPager.setAdapter(mAdapter);
        super.addView(mViewPager, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Unlike FrameLayout, this overload makes the child a ViewPager page, not a direct child;
     * other addView overloads still add directly.
     */
    @Override
    public void addView(View child) {
        pages.add(child);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Keeps the ViewPager child, unlike FrameLayout's version.
     */
    @Override
    public void removeAllViews() {
        pages.clear();
        mAdapter.notifyDataSetChanged();
    }
}
