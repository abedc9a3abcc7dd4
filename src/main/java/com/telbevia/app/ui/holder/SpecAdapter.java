/*
 * Lists spec groups, each row showing the group title above a grid of its options, and fetches a
 * price when an option is tapped. Every getView builds a fresh SpecAChildAdapter for the row's
 * options. A tap first highlights the cell through changeState, then calls
 * DataFactory.getGoodsPrice with the group's article id and that option's spec ids. The price
 * delivered to onSuccess goes into one field shared by all rows, and getPriceEntity returns it to
 * the caller.
 */
package com.telbevia.app.ui.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.base.frame.weigt.XBaseViewHolder;
import com.base.frame.weigt.XGridViewForScrollView;
import com.telbevia.app.R;
import com.telbevia.app.ui.DataFactory;
import com.telbevia.app.ui.entity.GoodsBean;
import com.telbevia.app.ui.entity.PriceEntity;
import com.telbevia.app.ui.entity.SpecDataEntity;

import java.util.List;

public class SpecAdapter extends BaseAdapter {
    private Context context;
    private List<SpecDataEntity> list;
    /**
     * Holds the most recent price delivered for a tap in any group. It stays null until a price
     * request succeeds.
     */
    private PriceEntity priceEntity;
    // 构造器
    public SpecAdapter(Context context, List<SpecDataEntity> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public SpecDataEntity getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_spec, null);
        }
        TextView tv_title = XBaseViewHolder.get(convertView, R.id.tv_title);
        XGridViewForScrollView gv_label = XBaseViewHolder.get(convertView, R.id.labelsView);

        SpecDataEntity specDataEntity = list.get(position);
        tv_title.setText(specDataEntity.getTitle());

        if (specDataEntity != null && specDataEntity.getEntityList().size() >0) {
            // A new child adapter starts with selectorPosition -1, so a row rebuilt by getView
            // shows no highlighted option.
            final SpecAChildAdapter specChildAdapter = new SpecAChildAdapter(context, specDataEntity.getEntityList());
            gv_label.setAdapter(specChildAdapter);
            gv_label.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    specChildAdapter.changeState(position);
                    GoodsBean item =(GoodsBean)parent.getAdapter().getItem(position);

                    DataFactory.getGoodsPrice(context, specDataEntity.getArticle_id(), item.getSpec_ids(), new DataFactory.OnResultCallBack() {
                        @Override
                        public void onSuccess(PriceEntity entity) {
                            // This overwrites any earlier price, whichever group it came from.
                            priceEntity = entity;
                        }
                    });
                }
            });
        }
        return convertView;
    }

    /**
     * Returns the last price stored by onSuccess, or null if none has arrived yet. Callers have to
     * read it themselves, because nothing notifies them when it changes.
     */
    public PriceEntity getPriceEntity(){
        return  priceEntity;
    }
}
