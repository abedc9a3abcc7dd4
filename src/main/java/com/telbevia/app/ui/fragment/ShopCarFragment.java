/*
 * Shows the user's cart as a list, keeps a running total of checked items, and lets the user
 * either delete checked items or pass them on to order confirmation. load fetches the cart by POST
 * and stores the parsed list in shopCarEntityList; sumAll and the ShopCarEntity event handler both
 * read that list to recompute sum and num and the money label. The btn_left toggle switches
 * between a settle view (price and bt_jiesuan shown) and an edit view (bt_del shown), and each
 * load whose status is 1 returns the screen to the settle view. EventBus is registered in
 * onViewCreated and unregistered in onDestroyView, so check changes and order results are handled
 * only while the view exists.
 */
package com.telbevia.app.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.frame.utils.IntentUtil;
import com.base.frame.utils.SystemBarTintManager;
import com.base.frame.utils.XToastUtil;
import com.base.frame.weigt.recycle.XRecyclerView;
import com.base.frame.weigt.recycle.XRefreshLayout;
import com.telbevia.app.R;
import com.telbevia.app.base.BaseFragment;
import com.telbevia.app.http.HttpRequestParams;
import com.telbevia.app.http.HttpResponseCallBack;
import com.telbevia.app.http.HttpUtils;
import com.telbevia.app.ui.DataFactory;
import com.telbevia.app.ui.activity.ConfirmOrderActivity;
import com.telbevia.app.ui.entity.DelGoodsEntity;
import com.telbevia.app.ui.entity.OrderResultEntity;
import com.telbevia.app.ui.entity.ResultData;
import com.telbevia.app.ui.entity.ShopCarEntity;
import com.telbevia.app.ui.holder.ShopCarHolder;
import com.telbevia.app.utils.UserInfoUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 购物车
 */
@SuppressLint("StringFormatInvalid")
@ContentView(R.layout.fragment_shop_car)
public class ShopCarFragment extends BaseFragment implements XRefreshLayout.PullLoadMoreListener {

    @ViewInject(R.id.statusBar)
    private View statusBar;
    @ViewInject(R.id.btn_left)
    protected TextView btnLeft;
    @ViewInject(R.id.iv_allChoice)
    protected CheckBox checkAll;
    @ViewInject(R.id.mXRecyclerView)
    protected XRecyclerView mXRecyclerView;
    @ViewInject(R.id.tv_money)
    protected TextView tvMoney;
    @ViewInject(R.id.bt_jiesuan)
    protected Button btJiesuan;
    @ViewInject(R.id.bt_bottom)
    protected LinearLayout btBottom;
    /**
     * Holds the list from the last load with status 1. It stays null until then, and sumAll and
     * onEvent return early in that case.
     */
    private List<ShopCarEntity> shopCarEntityList;
    @ViewInject(R.id.bt_del)
    private TextView btDel;//删除按钮
    @ViewInject(R.id.lin_price)
    protected LinearLayout linPrice;
    @ViewInject(R.id.lin_allChoice)
    protected LinearLayout linAllChoice;//全选按钮

    //标识,true代表可以编辑
    private boolean isEdit = false;
    //价钱
    private double sum = 0;
    //商品的选中数量
    private int num = 0;

    private int count = 0;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration is paired with the unregister in onDestroyView; EventBus rejects
        // registering the same subscriber twice.
        EventBus.getDefault().register(this);
        btnLeft.setText(getString(R.string.guanli));
        mXRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(getActivity()));
        mXRecyclerView.getAdapter().bindHolder(new ShopCarHolder());
        mXRecyclerView.setOnPullLoadMoreListener(this);
        //状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SystemBarTintManager tintManager = new SystemBarTintManager(getActivity());
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) statusBar.getLayoutParams();
            params.height = tintManager.getConfig().getStatusBarHeight();
            statusBar.setLayoutParams(params);
            statusBar.setBackgroundColor(getResources().getColor(R.color.white));
        }
        // The cart is requested as soon as the view exists, and again whenever lazyLoad is
        // invoked.
        load();
    }

    @Override
    protected void lazyLoad() {
        load();
    }

    /**
     * 获取购物车数据
     */
    protected void load() {
        HttpRequestParams params = new HttpRequestParams("https://www.shop.example/tools/app.ashx/GetCarGoodList");
        params.addBodyParameter("action", "GetCarGoodList");
        params.addBodyParameter("uid", UserInfoUtils.getUserInfo().getId());
        HttpUtils.post(getActivity(), params, true, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                ResultData<List<ShopCarEntity>> resultData = gson.fromJson(result, new TypeToken<ResultData<List<ShopCarEntity>>>() {
                }.getType());
                if (resultData.getStatus() == 1) {
                    shopCarEntityList = resultData.getData();
                    // Clears the old total first, so an empty cart shows 0 and a non-empty one is
                    // then recomputed by sumAll.
                    sum = 0;
                    tvMoney.setText(getString(R.string.money_f) + "0");
                    if (resultData.getData() != null && resultData.getData().size() > 0) {
                        checkAll.setEnabled(true);
                        mXRecyclerView.getAdapter().setData(0, resultData.getData());
                        // sumAll applies checkAll's current state, so if it is still checked from
                        // before, every newly loaded item becomes checked and counted.
                        sumAll();
                    } else {
                        // An empty cart unchecks and disables select-all and gives the adapter an
                        // empty list, which clears rows left from the previous load.
                        checkAll.setChecked(false);
                        checkAll.setEnabled(false);
                        mXRecyclerView.getAdapter().setData(0, new ArrayList<ShopCarEntity>());
                    }
                    // Each successful load returns the screen to the settle view with isEdit
                    // false, whatever mode it was in before.
                    linPrice.setVisibility(View.VISIBLE);
                    btJiesuan.setVisibility(View.VISIBLE);
                    btDel.setVisibility(View.GONE);
                    isEdit = false;
                    btnLeft.setText(getString(R.string.guanli));
                }
            }

            @Override
            public void onFailed(String message) {
            }

            @Override
            public void onFinished() {

            }

        });

    }

    @Override
    public void onRefresh() {
        lazyLoad();
        // endRefresh runs right after the request is dispatched, not when the response arrives.
        mXRecyclerView.endRefresh();
    }

    @Override
    public boolean onLoadMore() {
        // The cart comes whole in one response, so load-more fetches nothing.
        return false;
    }

    @Event(value = {R.id.btn_left, R.id.iv_allChoice, R.id.bt_jiesuan, R.id.bt_del})
    private void onBtClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left://管理或完成
                // When isEdit is true, this leaves edit mode: the price and settle button
                // reappear, delete is hidden, and the label becomes the mange string.
                if (isEdit) {
                    btnLeft.setText(getString(R.string.mange));
                    linPrice.setVisibility(View.VISIBLE);
                    btJiesuan.setVisibility(View.VISIBLE);
                    btDel.setVisibility(View.GONE);
                    sum = 0;
                } else {
                    linPrice.setVisibility(View.GONE);
                    btnLeft.setText(getString(R.string.finish));
                    btJiesuan.setVisibility(View.GONE);
                    btDel.setVisibility(View.VISIBLE);
                }
                // The flag is flipped after the views are updated, so the branch above is chosen
                // by the mode being left.
                isEdit = !isEdit;
                break;

            case R.id.iv_allChoice://全选
                // A CheckBox toggles its own state before its click handler runs, so sumAll
                // applies the new checked state to every item.
                sumAll();
                break;
            case R.id.bt_del://删除
                List<ShopCarEntity> shopCarEntityList = new ArrayList<>();
                List<DelGoodsEntity> goodsEntityList = new ArrayList<>();
                // Only checked items are copied into DelGoodsEntity records, carrying article_id,
                // goods_id, quantity and channel_id.
                for (int i = 0; i < mXRecyclerView.getAdapter().getData(0).size(); i++) {
                    ShopCarEntity shopCarEntity = (ShopCarEntity) mXRecyclerView.getAdapter().getData(0).get(i);
                    DelGoodsEntity goodsEntity = new DelGoodsEntity();
                    if (shopCarEntity.isCheck()) {
                        shopCarEntityList.add(shopCarEntity);
                        goodsEntity.setArticle_id(shopCarEntity.getArticle_id());
                        goodsEntity.setGoods_id(shopCarEntity.getGoods_id());
                        goodsEntity.setQuantity(shopCarEntity.getQuantity());
                        goodsEntity.setChannel_id(shopCarEntity.getChannel_id());
                        goodsEntityList.add(goodsEntity);
                    }
                }
                if (goodsEntityList != null && goodsEntityList.size() > 0) {
                    // The checked items go as one JSON array. Two checked items produce a
                    // two-element array, and the cart is reloaded only in onSuccess.
                    DataFactory.carDelShopGoods(getActivity(), new Gson().toJson(goodsEntityList), new DataFactory.OnCallBack() {
                        @Override
                        public void onSuccess() {
                            // After a delete, the total and select-all are reset before the
                            // reload, because the checked items are gone.
                            sum = 0;
                            tvMoney.setText(getString(R.string.money_f) + "0");
                            checkAll.setChecked(false);
                            checkAll.setEnabled(false);
                            isEdit = true;
                            btnLeft.setText(getString(R.string.mange));
                            lazyLoad();
                        }
                    });
                } else {
                    // Nothing was checked, so no request is sent and the user is asked to choose
                    // goods.
                    XToastUtil.showToast(getActivity(), getString(R.string.choice_goods));
                }
                break;
            case R.id.bt_jiesuan:
                //去结算
                List<ShopCarEntity> cartList = mXRecyclerView.getAdapter().getData(0);
                if (cartList != null && cartList.size() > 0) {
                    List<ShopCarEntity> choiceShopCarList = new ArrayList<>();
                    for (int i = 0; i < cartList.size(); i++) {
                        if (cartList.get(i).isCheck()) {
                            choiceShopCarList.add(cartList.get(i));
                        }
                    }
                    if (choiceShopCarList != null && choiceShopCarList.size() > 0) {
                        // The list is posted as sticky before the activity starts, so
                        // ConfirmOrderActivity can receive it when it registers later.
                        EventBus.getDefault().postSticky(choiceShopCarList);
                        IntentUtil.redirectToNextActivity(getActivity(), ConfirmOrderActivity.class);
                    }else{
                        XToastUtil.showToast(getActivity(),getString(R.string.choice_goods));
                    }
                } else {
                    // The adapter holds no items, so there is nothing to settle.
                    XToastUtil.showToast(getActivity(), "购物车无商品");
                }
                break;
        }
    }

    /**
     * 全选或者全不选
     */
    private void sumAll() {
        // Select-all before the first successful load does nothing.
        if (shopCarEntityList == null) {
            return;
        }
        num = 0;
        sum = 0;
        for (int i = 0; i < shopCarEntityList.size(); i++) {
            shopCarEntityList.get(i).setCheck(checkAll.isChecked());
            if (checkAll.isChecked()) {
                // Each checked item adds quantity times sell_price. For example, 2 × 3.25 plus 1 ×
                // 4 gives a sum of 10.5.
                sum += (shopCarEntityList.get(i).getQuantity() * shopCarEntityList.get(i).getSell_price());
                num++;
            }
        }
        if (count==0)
           count=num;
        // When unchecked, every item is cleared above and the total is forced back to 0.
        if (!checkAll.isChecked()) {
            sum = 0;
        }
        // The "##.##" pattern shows at most two decimals and drops trailing zeros: 10.5 is shown
        // as "10.5" and 7.0 as "7".
        NumberFormat format = new DecimalFormat("##.##");
        tvMoney.setText(getString(R.string.money_f) + format.format(sum));
        // A full redraw is needed because every item's check flag may have changed.
        mXRecyclerView.getAdapter().notifyDataSetChanged();

    }

    /**
     * Any posted ShopCarEntity triggers a recount from the check flags in the list; the event
     * object itself is not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShopCarEntity shopCarEntity) {
        if (shopCarEntityList == null) {
            return;
        }
        sum = 0;
        num = 0;
        for (int i = 0; i < shopCarEntityList.size(); i++) {
            ShopCarEntity entity = shopCarEntityList.get(i);
            if (entity.isCheck()) {
                sum += (entity.getQuantity() * entity.getSell_price());
                num++;
            }
        }
        // Select-all is shown checked only when the list is non-empty and every item is checked.
        // With 3 items and 3 checked it is set; with 2 checked it is cleared.
        if (shopCarEntityList.size() > 0 && num == shopCarEntityList.size()) {
            checkAll.setChecked(true);
        } else {
            checkAll.setChecked(false);
        }
        NumberFormat format = new DecimalFormat("##.##");
        tvMoney.setText(getString(R.string.money_f) + format.format(sum));
    }

    /**
     * 订单提交成功监听
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OrderResultEntity entity){
        // A non-null order result reloads the cart, so items that were ordered disappear from the
        // list.
        if(entity!=null){
            lazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This stops events from reaching views that have been destroyed and allows a new
        // registration when the view is recreated.
        EventBus.getDefault().unregister(this);
    }
}
