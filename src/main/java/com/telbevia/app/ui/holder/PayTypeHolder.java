/*
 * Shows one payment option's title in a row and handles the tap that picks it. The tap posts the
 * PayTypeEntity on EventBus and then finishes the hosting screen, so mContext has to be an
 * Activity for the cast to succeed. Options whose title contains Constant.WX go through an install
 * check first.
 */
package com.telbevia.app.ui.holder;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.base.frame.weigt.recycle.IViewHolder;
import com.base.frame.weigt.recycle.XViewHolder;
import com.telbevia.app.Constant;
import com.telbevia.app.R;
import com.telbevia.app.ui.entity.PayTypeEntity;
import com.pay.login.WXLoginUtil;

import org.greenrobot.eventbus.EventBus;

public class PayTypeHolder extends IViewHolder {

    @Override
    public int getLayout() {
        return R.layout.item_choice_school;
    }

    @Override
    protected XViewHolder create(View contentView, RecyclerView.Adapter adapter) {
        return new ViewHolder(contentView, adapter);
    }

    public class ViewHolder extends XViewHolder<PayTypeEntity> {
        protected TextView tvTitle;

        public ViewHolder(View itemView, RecyclerView.Adapter adapter) {
            super(itemView, adapter);
        }
        @Override
        protected void initView(View contentView) {
            tvTitle = (TextView) contentView.findViewById(R.id.tv_title);
        }
        @Override
        protected void onBindData(final PayTypeEntity itemData) {
            tvTitle.setText(itemData.getTitle());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A title containing Constant.WX is accepted only when WXLoginUtil reports the
                    // app installed. Otherwise the tap returns without posting or closing. A null
                    // or empty title skips the check.
                    if(!TextUtils.isEmpty(itemData.getTitle()) &&itemData.getTitle().contains(Constant.WX)){
                        if(!new WXLoginUtil(mContext).isIntallWX()){return;}
                    }
                    EventBus.getDefault().post(itemData);
                    ((Activity)mContext).finish();
                }
            });
        }
    }

}
