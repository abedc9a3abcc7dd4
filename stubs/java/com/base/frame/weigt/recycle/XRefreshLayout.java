package com.base.frame.weigt.recycle;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * Stand-in for the UI kit's pull-to-refresh layout (the kit is not served): a SwipeRefreshLayout whose
 * swipe calls the listener's onRefresh and then ends the pull.
 */
public class XRefreshLayout extends SwipeRefreshLayout {
    protected XDefRefreshLoadView refreshViewHolder;

    public XRefreshLayout(Context context) {
        this(context, null);
    }

    public XRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPullLoadMoreListener(final PullLoadMoreListener listener) {
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh();
                setRefreshing(false);
            }
        });
    }

    public void setRefreshViewHolder(XDefRefreshLoadView refreshViewHolder) {
        this.refreshViewHolder = refreshViewHolder;
    }

    public void endRefresh() {
        setRefreshing(false);
    }

    public interface PullLoadMoreListener {
        void onRefresh();

        boolean onLoadMore();
    }
}
