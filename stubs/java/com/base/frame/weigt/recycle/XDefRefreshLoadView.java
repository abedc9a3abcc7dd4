package com.base.frame.weigt.recycle;

import android.content.Context;

/**
 * Stand-in for the UI kit's refresh look holder (the kit is not served); the stand-in refresh
 * layout shows SwipeRefreshLayout's own spinner, so this holds nothing.
 */
public class XDefRefreshLoadView {

    public XDefRefreshLoadView(Context context, boolean isLoadingMoreEnabled, boolean isRefreshEnabled) {
    }
}
