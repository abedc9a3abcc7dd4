package com.base.frame.weigt.recycle;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * Stand-in for the UI kit's pull-to-refresh list (the kit is not served): an XRefreshLayout holding a
 * RecyclerView with an XRecyclerViewAdapter.
 */
public class XRecyclerView extends XRefreshLayout {
    private RecyclerView mRecyclerView;
    private XRecyclerViewAdapter mAdapter = new XRecyclerViewAdapter();

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setAdapter(mAdapter);
        addView(mRecyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public XRecyclerViewAdapter getAdapter() {
        return mAdapter;
    }

    public void setPullLoadMoreCompleted() {
        setRefreshing(false);
    }
}
