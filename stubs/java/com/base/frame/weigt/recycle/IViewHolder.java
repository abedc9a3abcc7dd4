package com.base.frame.weigt.recycle;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Stand-in for the UI kit's row type of XRecyclerView (the kit is not served): gives the row layout
 * and makes its view holder.
 */
public abstract class IViewHolder {

    public abstract int getLayout();

    protected abstract XViewHolder create(View contentView, RecyclerView.Adapter adapter);
}
