/*
 * Adapts a list of GoodsBean spec options to a grid of label cells and highlights at most one of
 * them. selectorPosition holds the highlighted index. changeState sets it and calls
 * notifyDataSetChanged, so every visible cell is redrawn with the selected or plain style.
 */
package com.telbevia.app.ui.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.base.frame.weigt.XBaseViewHolder;
import com.telbevia.app.R;
import com.telbevia.app.ui.entity.GoodsBean;

import java.util.List;

public class SpecAChildAdapter extends BaseAdapter {
    private Context context;
    private List<GoodsBean> list;
    /**
     * -1 matches no position, so no option is highlighted until changeState is called.
     */
    private int selectorPosition = -1;
    // 构造器
    public SpecAChildAdapter(Context context, List<GoodsBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows no cells.
        return list == null ? 0 : list.size();
    }

    @Override
    public GoodsBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Cells are recycled through convertView, so every property below is set on each call,
            // not only when inflating.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_spec_child, null);
        }
        TextView tv_title = XBaseViewHolder.get(convertView, R.id.tv_title);
        GoodsBean goodsBean = list.get(position);
        // Cleared first so a recycled cell never keeps the previous option's text when this one
        // has no text or no value part.
        tv_title.setText("");
        if (goodsBean != null && !TextUtils.isEmpty(goodsBean.getSpec_text())) {
            // For "label:value" text with an ASCII or full-width colon, only the part after the
            // first colon is shown. For example "Size:160" shows "160" and "a:b:c" shows "b".
            // "Size:" splits into one element, so the title stays empty.
            if (goodsBean.getSpec_text().contains(":") || goodsBean.getSpec_text().contains("：")) {
                // Full-width colons become ASCII ones so that a single split handles both forms.
                String[] split = goodsBean.getSpec_text().replaceAll("：", ":").split(":");
                if (split.length > 1) {
                    tv_title.setText(split[1]);
                }
            } else {
                tv_title.setText(goodsBean.getSpec_text());
            }
        }
        // Both branches set the background and the colour because a recycled cell may still carry
        // the other style.
        if(selectorPosition == position){
            tv_title.setBackgroundResource(R.drawable.bg_orange_fillet);
            tv_title.setTextColor(context.getResources().getColor(R.color.color_ff4309));
        }else{
            tv_title.setBackgroundResource(R.drawable.bg_gray_fillet);
            tv_title.setTextColor(context.getResources().getColor(R.color.color_bdbaba));
        }
        return convertView;
    }

    public void changeState(int pos) {
        selectorPosition = pos;
        notifyDataSetChanged();
    }
}
