/*
 * Binds one saved address into a list row and turns the row's edit, delete and default-icon taps
 * into navigation or server calls. IViewHolder supplies the layout and creates the inner
 * ViewHolder. Its initView looks up the views once, and its onBindData fills them and attaches
 * listeners for the bound AddressEntity. Edit hands the entity to AddAddressActivity as a sticky
 * EventBus event. Delete and set-default go through DataFactory, and their success callbacks post
 * the same entity on EventBus for subscribers to react to.
 */
package com.telbevia.app.ui.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.frame.utils.IntentUtil;
import com.base.frame.weigt.recycle.IViewHolder;
import com.base.frame.weigt.recycle.XViewHolder;
import com.telbevia.app.R;
import com.telbevia.app.ui.DataFactory;
import com.telbevia.app.ui.activity.AddAddressActivity;
import com.telbevia.app.ui.entity.AddressEntity;

import org.greenrobot.eventbus.EventBus;

public class AddressHolder extends IViewHolder {

    /**
     * 获取布局
     *
     * @return
     */
    @Override
    public int getLayout() {
        return R.layout.item_adress;
    }
    @Override
    protected XViewHolder create(View contentView, RecyclerView.Adapter adapter) {
        return new ViewHolder(contentView, adapter);
    }
    public class ViewHolder extends XViewHolder<AddressEntity> {
        protected ImageView mCheckBox;
        protected TextView tvMobile, tvName, tvArea,tvDel,tvEdit;
        private String def;

        public ViewHolder(View itemView, RecyclerView.Adapter adapter) {
            super(itemView, adapter);
        }
        @Override
        protected void initView(View contentView) {
            tvName = (TextView) contentView.findViewById(R.id.tv_name);
            tvMobile = (TextView) contentView.findViewById(R.id.tv_mobile);
            tvArea = (TextView) contentView.findViewById(R.id.tv_area);
            mCheckBox = (ImageView) contentView.findViewById(R.id.mCheckBox);
            tvEdit = (TextView) contentView.findViewById(R.id.tv_edit);
            tvDel = (TextView) contentView.findViewById(R.id.tv_del);
        }
        @Override
        protected void onBindData(final AddressEntity itemData) {
            tvName.setText(itemData.getAccept_name());
            // Masks the middle four digits of each run of eleven digits, so "13812345678" shows as
            // "138****5678". A number with no such run is shown unchanged.
            tvMobile.setText(itemData.getMobile().replaceAll("(\\d{3})\\d{4}(\\d{4})","$1****$2"));
            tvArea.setText(itemData.getAddress());
            def = itemData.getIs_default();
            // Only the exact string "1" marks the default address, and every other value shows the
            // unselected icon.
            if (itemData.getIs_default().equals("1")) {
                mCheckBox.setImageResource(R.mipmap.ic_chioce_s);
            } else {
                mCheckBox.setImageResource(R.mipmap.ic_chioce_k);
            }
            tvEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sticky event is set before the screen starts, so AddAddressActivity can
                    // still receive this address when it registers with EventBus after the post.
                    EventBus.getDefault().removeStickyEvent(AddressEntity.class);
                    EventBus.getDefault().postSticky(itemData);
                    IntentUtil.redirectToNextActivity(mContext, AddAddressActivity.class);
                }
            });
           tvDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row changes nothing locally. Only the onSuccess callback posts the
                    // entity.
                    DataFactory.delAddress(mContext, itemData.getId(), new DataFactory.OnCallBack() {
                        @Override
                        public void onSuccess() {
                            EventBus.getDefault().post(itemData);
                        }
                    });
                }
            });
            mCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This works like delete: the call carries only the id, and onSuccess posts
                    // the same AddressEntity. A subscriber therefore cannot tell the two actions
                    // apart from the event alone.
                    DataFactory.defAddress(mContext, itemData.getId(),  new DataFactory.OnCallBack() {
                        @Override
                        public void onSuccess() {
                            EventBus.getDefault().post(itemData);
                        }
                    });
                }
            });
        }
    }
}
