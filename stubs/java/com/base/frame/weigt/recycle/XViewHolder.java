package com.base.frame.weigt.recycle;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Stand-in for the UI kit's row view holder (the kit is not served), written from its callers.
 */
public abstract class XViewHolder<T> extends RecyclerView.ViewHolder {
    protected Context mContext;
    protected RecyclerView.Adapter mAdapter;

    public XViewHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView);
        mContext = itemView.getContext();
        mAdapter = adapter;
        initView(itemView);
    }

    protected abstract void initView(View contentView);

    protected abstract void onBindData(T itemData);

    public void notifyItemChanged(int position) {
        mAdapter.notifyItemChanged(position);
    }
}
