/*
 * List adapter over a PurchaseEntity list held by reference. getView fills an item_retail tile
 * with image, title and price and sets a click that opens GoodsInfoActivity with the item id under
 * CP_ID.
 */
package com.telbevia.app.ui.holder;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.frame.utils.IntentUtil;
import com.base.frame.utils.XImageUtils;
import com.base.frame.weigt.XBaseViewHolder;
import com.telbevia.app.R;
import com.telbevia.app.ui.activity.GoodsInfoActivity;
import com.telbevia.app.ui.entity.PurchaseEntity;
import com.telbevia.app.utils.UrlConversionUtils;

import java.util.List;

/**
 * Goods grid of the group-purchase tab. Tapping a tile opens the product detail screen.
 */
public class HomeGoodsAdapter extends BaseAdapter {
    private Context context;
    private List<PurchaseEntity> list;

    public HomeGoodsAdapter(Context context, List<PurchaseEntity> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // With a null list the count is 0, so the list asks for no rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public PurchaseEntity getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as is; the image, texts and click listener are set again
        // below, so each row overwrites what the view showed before.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_retail, null);
        }
        ImageView iv_pic = XBaseViewHolder.get(convertView, R.id.iv_pic);
        TextView tv_mame = XBaseViewHolder.get(convertView, R.id.tv_mame);
        TextView tv_price = XBaseViewHolder.get(convertView, R.id.tv_price);

        final PurchaseEntity entity = list.get(position);
        XImageUtils.loadFitImage(context, UrlConversionUtils.getAbsoluteImgUrl(entity.getImg_url()), iv_pic);
        tv_mame.setText(entity.getTitle());
        tv_price.setText(entity.getSell_price());
        // The listener captures this position's final entity, so a reused view opens the product
        // it now shows, not the one it showed earlier.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("CP_ID", entity.getId());
                IntentUtil.redirectToNextActivity(context, GoodsInfoActivity.class, bundle);
            }
        });
        return convertView;
    }
}
