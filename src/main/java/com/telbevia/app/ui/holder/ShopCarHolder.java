/*
 * Binds one shopping-cart line: thumbnail, title, spec text, price, an editable quantity and a
 * selection checkbox. The goodsNum field holds the quantity being edited. The plus and minus
 * buttons and the text watcher all share it, and onBindData resets it from the entity on each
 * bind. Quantity changes go to the server through DataFactory.updateGoods. Only its onSuccess
 * callback writes the new quantity into the entity, asks for the row to be redrawn and posts the
 * entity on EventBus. The checkbox changes only the local check flag, and tapping the row opens
 * the product detail screen.
 */
package com.telbevia.app.ui.holder;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.frame.utils.IntentUtil;
import com.base.frame.utils.XImageUtils;
import com.base.frame.utils.XToastUtil;
import com.base.frame.weigt.recycle.IViewHolder;
import com.base.frame.weigt.recycle.XViewHolder;
import com.telbevia.app.R;
import com.telbevia.app.ui.DataFactory;
import com.telbevia.app.ui.activity.GoodsInfoActivity;
import com.telbevia.app.ui.entity.ShopCarEntity;
import com.telbevia.app.utils.UrlConversionUtils;

import org.greenrobot.eventbus.EventBus;

public class ShopCarHolder extends IViewHolder {

    @Override
    protected XViewHolder create(View contentView, RecyclerView.Adapter adapter) {
        return new ViewHolder(contentView, adapter);
    }

    @Override
    public int getLayout() {
        return R.layout.item_shop_car;
    }


    public class ViewHolder extends XViewHolder<ShopCarEntity> {
        protected TextView tvDesc, tvPrice, tvGjPersonNum;
        protected TextView btAddJzRen, btReduceJzRen;
        protected CheckBox fvEdit;
        protected ImageView ivGoodsThumb;
        protected TextView tvGoodsName;
        protected int goodsNum;
        /**
         * Keeps the listener currently attached to tvGjPersonNum so the next bind can detach it
         * before setting new text.
         */
        private TextWatcher watcher;

        public ViewHolder(View itemView, RecyclerView.Adapter adapter) {
            super(itemView, adapter);
        }

        @Override
        protected void initView(View contentView) {
            fvEdit = (CheckBox) contentView.findViewById(R.id.fv_edit);
            ivGoodsThumb = (ImageView) contentView.findViewById(R.id.iv_goodsThumb);
            tvGoodsName = (TextView) contentView.findViewById(R.id.tv_goodsName);
            tvDesc = (TextView) contentView.findViewById(R.id.tv_desc);
            tvPrice = (TextView) contentView.findViewById(R.id.tv_price);
            btAddJzRen = (TextView) contentView.findViewById(R.id.bt_add_jz_ren);
            // tv_gj_person_num is an EditText held as a TextView, so it accepts typed quantities,
            // which the watcher below handles.
            tvGjPersonNum = (EditText) contentView.findViewById(R.id.tv_gj_person_num);
            btReduceJzRen = (TextView) contentView.findViewById(R.id.bt_reduce_jz_ren);
        }

        @Override
        protected void onBindData(final ShopCarEntity itemData) {
            // Detaching first keeps the setText calls below from firing the previous item's
            // watcher. On a recycled row that watcher would compare against, and update, the
            // entity it was created for. The new watcher is attached only after the text is set.
            tvGjPersonNum.removeTextChangedListener(watcher);

            XImageUtils.loadFitImage(mContext,
                    UrlConversionUtils.getAbsoluteImgUrl(itemData.getImg_url()), ivGoodsThumb);
            tvGoodsName.setText(itemData.getTitle());
            tvDesc.setText(itemData.getSpec_text());
            tvPrice.setText(itemData.getSell_price() + "");
            tvGjPersonNum.setText(itemData.getQuantity() + "");
            fvEdit.setChecked(itemData.isCheck());
            // Reset on each bind so a count left over from the row's previous item does not carry
            // into this one.
            goodsNum = itemData.getQuantity();

            btAddJzRen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // goodsNum rises before the request is sent: 3 becomes 4 and "4" goes to
                    // updateGoods. The text and the entity stay at 3 until onSuccess runs.
                    goodsNum++;
                    DataFactory.updateGoods(mContext,itemData.getArticle_id(), itemData.getGoods_id(), goodsNum + "", new DataFactory.OnCallBack() {
                        @Override
                        public void onSuccess() {
                            tvGjPersonNum.setText(goodsNum + "");
                            itemData.setQuantity(goodsNum);
                            notifyItemChanged(getAdapterPosition());
                            EventBus.getDefault().post(itemData);
                        }
                    });
                }
            });
            btReduceJzRen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The minus button stops at 1. From 2 it sends "1", and at 1 a tap does
                    // nothing.
                    if (goodsNum > 1) {
                        goodsNum--;
                        DataFactory.updateGoods(mContext,itemData.getArticle_id(), itemData.getGoods_id(), goodsNum + "", new DataFactory.OnCallBack() {
                            @Override
                            public void onSuccess() {
                                tvGjPersonNum.setText(goodsNum + "");
                                itemData.setQuantity(goodsNum);
                                notifyItemChanged(getAdapterPosition());
                                EventBus.getDefault().post(itemData);
                            }
                        });
                    }
                }
            });
            fvEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selection is local only: the flag is flipped, the checkbox is redrawn from
                    // it, and the entity is posted without any server call.
                    itemData.setCheck(!itemData.isCheck());
                    fvEdit.setChecked(itemData.isCheck());
                    EventBus.getDefault().post(itemData);
                }
            });
            tvGjPersonNum.addTextChangedListener(watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // An empty field only shows a warning. goodsNum keeps its last value and
                    // nothing is sent.
                    if (TextUtils.isEmpty(s)) {
                        XToastUtil.showToast(mContext , "数量不能为空");
                        return;
                    }
                    goodsNum = Integer.parseInt(tvGjPersonNum.getText().toString()) ;
                    // Below 1 is refused the same way and nothing is sent.
                    if (goodsNum < 1) {
                        XToastUtil.showToast(mContext, "请添加数量");
                        goodsNum = itemData.getQuantity();
                        return;
                    }
                    // A request goes out only when the typed count differs from the stored
                    // quantity. With quantity 3, typing "5" sends "5", while retyping "3" sends
                    // nothing.
                    if (itemData.getQuantity() != goodsNum) {
                        DataFactory.updateGoods(mContext,itemData.getArticle_id(), itemData.getGoods_id(), goodsNum + "", new DataFactory.OnCallBack() {
                            @Override
                            public void onSuccess() {
                                itemData.setQuantity(goodsNum);
                                notifyItemChanged(getAdapterPosition());
                                EventBus.getDefault().post(itemData);
                            }
                        });
                    }
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The cart line passes its article_id, not its own id, as the "CP_ID" value.
                    bundle.putString("CP_ID", itemData.getArticle_id());
                    IntentUtil.redirectToNextActivity(mContext,GoodsInfoActivity.class,bundle);
                }
            });
        }
    }

}
