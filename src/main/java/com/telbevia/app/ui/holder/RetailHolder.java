/*
 * Fills a product row with a picture, title and selling price from a PurchaseEntity. onBindData
 * reloads the image and replaces the click listener on every bind, so a recycled row opens its
 * current item. The tap opens GoodsInfoActivity with the product's id in a Bundle.
 */
package com.telbevia.app.ui.holder;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.frame.utils.IntentUtil;
import com.base.frame.utils.XImageUtils;
import com.base.frame.weigt.recycle.IViewHolder;
import com.base.frame.weigt.recycle.XViewHolder;
import com.telbevia.app.R;
import com.telbevia.app.ui.activity.GoodsInfoActivity;
import com.telbevia.app.ui.entity.PurchaseEntity;
import com.telbevia.app.utils.UrlConversionUtils;

public class RetailHolder extends IViewHolder {


    @Override
    public int getLayout() {
        return R.layout.item_retail;
    }

    @Override
    protected XViewHolder create(View contentView, RecyclerView.Adapter adapter) {
        return new ViewHolder(contentView, adapter);
    }

    public class ViewHolder extends XViewHolder<PurchaseEntity> {

        protected ImageView ivPic;
        protected TextView tvName, tvPrice;

        public ViewHolder(View itemView, RecyclerView.Adapter adapter) {
            super(itemView, adapter);
        }

        @Override
        protected void initView(View contentView) {
            ivPic = (ImageView) contentView.findViewById(R.id.iv_pic);
            tvName = (TextView) contentView.findViewById(R.id.tv_mame);
            tvPrice = (TextView) contentView.findViewById(R.id.tv_price);
        }

        @Override
        protected void onBindData(final PurchaseEntity itemData) {
            // The stored img_url goes through UrlConversionUtils to get the absolute address that
            // XImageUtils loads into ivPic.
            XImageUtils.loadFitImage(mContext,
                    UrlConversionUtils.getAbsoluteImgUrl(itemData.getImg_url()), ivPic);
            tvName.setText(itemData.getTitle());
            tvPrice.setText(itemData.getSell_price());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // GoodsInfoActivity gets the product under the key "CP_ID". Here the value is
                    // the entity's id, while the cart row sends its article_id under the same key.
                    bundle.putString("CP_ID", itemData.getId());
                    IntentUtil.redirectToNextActivity(mContext,GoodsInfoActivity.class,bundle);
                }
            });
        }
    }

}
