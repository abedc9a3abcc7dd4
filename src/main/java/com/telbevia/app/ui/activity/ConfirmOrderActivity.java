/*
 * Turns a list of cart items into an order: it checks the buyer's inputs, submits the order, and
 * then starts payment. getData reads the items from a sticky EventBus ArrayList and an optional
 * NoticeEntity, and builds the goods list, count and price shown on screen. Grade, class and
 * payment type are picked on other screens and come back as EventBus events that fill njId, bjId
 * and payId, so the registration in initView must come before those picks. Submitting posts
 * everything to OrderSave; on success it either starts wxPay, whose result comes back as a
 * PayEntity event, or opens WebPayActivity with the returned url.
 */
package com.telbevia.app.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.frame.utils.IntentUtil;
import com.base.frame.utils.XAppUtil;
import com.base.frame.utils.XToastUtil;
import com.telbevia.app.Constant;
import com.telbevia.app.R;
import com.telbevia.app.base.BaseActivity;
import com.telbevia.app.http.HttpRequestParams;
import com.telbevia.app.http.HttpResponseCallBack;
import com.telbevia.app.http.HttpUtils;
import com.telbevia.app.ui.DataFactory;
import com.telbevia.app.ui.entity.ClassEntity;
import com.telbevia.app.ui.entity.GoodsSubmitEntity;
import com.telbevia.app.ui.entity.GradeEntity;
import com.telbevia.app.ui.entity.ItemEvent;
import com.telbevia.app.ui.entity.NoticeEntity;
import com.telbevia.app.ui.entity.OrderResultEntity;
import com.telbevia.app.ui.entity.PayParamsEntity;
import com.telbevia.app.ui.entity.PayTypeEntity;
import com.telbevia.app.ui.entity.ShopCarEntity;
import com.telbevia.app.utils.DialogUtils;
import com.telbevia.app.utils.StringUtils;
import com.telbevia.app.utils.TelUtils;
import com.telbevia.app.utils.UserInfoUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pay.pay.PayEntity;
import com.pay.pay.PayUtils;
import com.pay.pay.WeXinEntity;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 确认订单
 *
 */
@ContentView(R.layout.activity_confirm_order)
public class ConfirmOrderActivity extends BaseActivity {

    @ViewInject(R.id.tv_address)
    protected EditText tvAddress;
    @ViewInject(R.id.tv_pay_type)
    private TextView tvPayType;
    @ViewInject(R.id.tv_shop_number)
    protected TextView tvShopNumber;
    @ViewInject(R.id.tv_shop_price)
    protected TextView tvShopPrice;
    @ViewInject(R.id.tv_telephone)
    protected TextView tvTelephone;
    @ViewInject(R.id.edit_telephone)
    protected EditText editTelephone;
    @ViewInject(R.id.edit_receiver_name)
    protected EditText editReceiverName;
    @ViewInject(R.id.btn_right)
    protected TextView btnRight;
    @ViewInject(R.id.bt_pay_model)
    protected RelativeLayout btPayModel;
    @ViewInject(R.id.bt_nianji)
    protected RelativeLayout btNianji;
    @ViewInject(R.id.bt_banji)
    protected RelativeLayout btBanji;
    @ViewInject(R.id.tv_nianji)
    protected TextView tvNianji;
    @ViewInject(R.id.tv_banji)
    protected TextView tvBanji;
    /**
     * Value of the "type" extra; when it is non-empty, getData assigns the count and price from
     * each item in turn instead of summing them.
     */
    private String typeData;
    /**
     * Built by getData and sent as JSON in the jsondata parameter; stays null when no sticky item
     * list was found.
     */
    private List<GoodsSubmitEntity> goodsSubmitEntityList;
    /**
     * Total quantity shown in tv_shop_number; like money it is kept in a field and only ever added
     * to or assigned in getData.
     */
    private int num;
    /**
     * Total price shown in tv_shop_price; wxPay later reads the price back from that displayed
     * text, not from this field.
     */
    private double money;
    /**
     * Id of the chosen payment type, set by the PayTypeEntity event and sent as payment_id; null
     * until a type is picked.
     */
    private String payId;
    private List<ShopCarEntity> shopCarList;

    /**
     * Grade id from the GradeEntity event; it is required before ClassActivity can open and is
     * sent as nianjiid.
     */
    private String njId;
    /**
     * Class id from the ClassEntity event; it is cleared to "" whenever a new grade arrives, so an
     * old class cannot stay paired with a new grade.
     */
    private String bjId;


    @Override
    public void initView() {
        // Registering here lets the pay, pay-type, grade and class events reach this screen;
        // onDestroy undoes it.
        EventBus.getDefault().register(this);
        btnRight.setText(getString(R.string.commit));
        if (getIntent() != null) {
            typeData = getIntent().getStringExtra("type");
        }
    }

    @Override
    public void getData() {
        // The list comes from a sticky event posted before this screen opened and is taken as
        // ShopCarEntity items without a check, so its elements must really be ShopCarEntity when
        // they are read below.
        shopCarList = EventBus.getDefault().getStickyEvent(ArrayList.class);
        if (shopCarList != null && shopCarList.size() > 0) {
            goodsSubmitEntityList = new ArrayList<>();
            for (int i = 0; i < shopCarList.size(); i++) {
                // With no type extra, quantities and line totals add up: items of 2 × 10.0 and 1 ×
                // 5.5 give num 3 and money 25.5.
                if (TextUtils.isEmpty(typeData)) {
                    money += shopCarList.get(i).getQuantity() * shopCarList.get(i).getSell_price();
                    GoodsSubmitEntity goodsSubmitEntity = new GoodsSubmitEntity();
                    goodsSubmitEntity.setArticle_id(shopCarList.get(i).getArticle_id());
                    goodsSubmitEntity.setChannel_id(shopCarList.get(i).getChannel_id());
                    goodsSubmitEntity.setGoods_id(shopCarList.get(i).getGoods_id());
                    num += shopCarList.get(i).getQuantity();
                    goodsSubmitEntity.setQuantity("" + shopCarList.get(i).getQuantity());
                    goodsSubmitEntityList.add(goodsSubmitEntity);
                } else {
                    // Here money and num are assigned, not added, so after the loop they hold only
                    // the last item's line total and quantity, while every item still goes into
                    // the submit list.
                    money = shopCarList.get(i).getQuantity() * shopCarList.get(i).getSell_price();
                    GoodsSubmitEntity goodsSubmitEntity = new GoodsSubmitEntity();
                    goodsSubmitEntity.setArticle_id(shopCarList.get(i).getArticle_id());
                    goodsSubmitEntity.setChannel_id(shopCarList.get(i).getChannel_id());
                    goodsSubmitEntity.setGoods_id(shopCarList.get(i).getGoods_id());
                    num = shopCarList.get(i).getQuantity();
                    goodsSubmitEntity.setQuantity("" + shopCarList.get(i).getQuantity());
                    goodsSubmitEntityList.add(goodsSubmitEntity);
                }
            }
            tvShopNumber.setText("" + num);
            // "##.##" keeps at most two decimals and drops trailing zeros, rounding half-even:
            // 25.50 shows as "25.5" and 59.997 shows as "60".
            NumberFormat nf = new DecimalFormat("##.##");
            tvShopPrice.setText("" + nf.format(money));
        }
        // A sticky NoticeEntity with a non-empty tongyipeisongdizhi locks the address box to that
        // value; an empty one leaves the box editable; with no NoticeEntity the box is left as the
        // layout sets it.
        NoticeEntity noticeEntity = EventBus.getDefault().getStickyEvent(NoticeEntity.class);
        if (noticeEntity != null) {
            if (!TextUtils.isEmpty(noticeEntity.getTongyipeisongdizhi())) {
                tvAddress.setEnabled(false);
                tvAddress.setFocusable(false);
                tvAddress.setText(noticeEntity.getTongyipeisongdizhi());
            } else {
                tvAddress.setEnabled(true);
                tvAddress.setFocusable(true);
            }
        }
    }

    private boolean isNeed = false;

    @Event(value = {R.id.btn_right, R.id.bt_pay_model, R.id.bt_nianji, R.id.bt_banji}, type = View.OnClickListener.class)
    private void onClick(View view) {
        // Runs before any branch, including the ones that return early with a toast or dialog.
        XAppUtil.closeSoftInput(this);
        switch (view.getId()) {
            case R.id.bt_nianji:
                IntentUtil.redirectToNextActivity(this, GradeActivity.class);
                break;
            case R.id.bt_banji:
                if (!XAppUtil.isNetworkAvailable(this)) {
                    DialogUtils.showNetWorkDialog(this);
                    return;
                }
                // ClassActivity receives the grade id as "nid", so a grade must be chosen first.
                if (TextUtils.isEmpty(njId)) {
                    XToastUtil.showToast(this, "请选择年级");
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("nid", njId);
                IntentUtil.redirectToNextActivity(this, ClassActivity.class, bundle);
                break;
            case R.id.btn_right:
                // Checks run in a fixed order and only the first one that fails is shown; address,
                // name, grade, class, phone and payment text must all pass before anything is
                // sent.
                if (TextUtils.isEmpty(tvAddress.getText().toString())) {
                    XToastUtil.showToast(this, "下单地址不能为空");
                } else if (TextUtils.isEmpty(editReceiverName.getText().toString())) {
                    XToastUtil.showToast(this, "学生姓名不能为空");
                } else if (editReceiverName.getText().toString().contains(" ") || editReceiverName.getText().toString().contains(" ")) {
                    XToastUtil.showToast(this, "姓名输入格式不对（或不正确）");
                } else if (TelUtils.containsEmoji(editReceiverName.getText().toString())) {
                    XToastUtil.showToast(this, "姓名输入格式不对（或不正确）");
                } else if (TextUtils.isEmpty(njId)) {
                    XToastUtil.showToast(this, "请选择年级");
                } else if (TextUtils.isEmpty(bjId)) {
                    XToastUtil.showToast(this, "请选择班级");
                } else if (TextUtils.isEmpty(editTelephone.getText().toString())) {
                    XToastUtil.showToast(this, "请输入电话");
                } else if (!TelUtils.isMobile(editTelephone.getText().toString())) {
                    XToastUtil.showToast(this, getString(R.string.not_mobile));
                } else if (TextUtils.isEmpty(tvPayType.getText().toString())) {
                    XToastUtil.showToast(this, "请选择支付方式");
                } else {
                    // The loading dialog is not closed in onFinished; each outcome branch closes
                    // it itself, and the wxPay path passes it on to be closed when that second
                    // request ends.
                    final Dialog dialog = DialogUtils.showLoadDialog(this, getString(R.string.paying));
                    dialog.show();
                    HttpRequestParams params = new HttpRequestParams("https://www.shop.example/tools/app.ashx/OrderSave");
                    params.addBodyParameter("action", "OrderSave");
                    // Gson turns the goods list from getData into the jsondata text; if getData
                    // found no items the list is null and Gson writes "null".
                    params.addBodyParameter("jsondata", new Gson().toJson(goodsSubmitEntityList));
                    params.addBodyParameter("tongyipeisongdizhi", tvAddress.getText().toString());
                    params.addBodyParameter("payment_id", payId);
                    params.addBodyParameter("is_invoice", "0");
                    params.addBodyParameter("message", "");
                    params.addBodyParameter("accept_name", editReceiverName.getText().toString());
                    params.addBodyParameter("telphone", editTelephone.getText().toString());
                    // The same phone number fills both telphone and mobile.
                    params.addBodyParameter("mobile", editTelephone.getText().toString());
                    params.addBodyParameter("banjiid", bjId);
                    params.addBodyParameter("nianjiid", njId);
                    params.addBodyParameter("banjimc", tvBanji.getText().toString());
                    params.addBodyParameter("nianjimc", tvNianji.getText().toString());
                    params.addBodyParameter("xxid", UserInfoUtils.getUserInfo().getGuanlianxuexiaoid());
                    params.addBodyParameter("cjid", UserInfoUtils.getFactoryInfo().getId());
                    params.addBodyParameter("xsxm", editReceiverName.getText().toString());
                    // The shown payment title is sent along with its id, so the server gets the
                    // title as shortened by onEvent(PayTypeEntity).
                    params.addBodyParameter("zhifufangshi", tvPayType.getText().toString());
                    params.addBodyParameter("uid", UserInfoUtils.getUserInfo().getId());
                    HttpUtils.post(this, params, true, new HttpResponseCallBack() {
                        @Override
                        public void onSuccess(String results) {
                            OrderResultEntity resultData = new Gson().fromJson(results, new TypeToken<OrderResultEntity>() {
                            }.getType());
                            // Status 1 counts as accepted; any other status shows the server's msg
                            // and keeps the filled form for another try.
                            if (resultData.getStatus() == 1) {
                                // DataFactory.cleanAllCarShopGoods runs before payment starts, so
                                // it happens whether or not the later payment succeeds.
                                DataFactory.cleanAllCarShopGoods(ConfirmOrderActivity.this);
                                // A payment_id of "6" sends the order through wxPay with the
                                // returned order number; every other value opens the returned url
                                // in WebPayActivity.
                                if (!TextUtils.isEmpty(resultData.getPayment_id()) && resultData.getPayment_id().equals("6")) {
                                    wxPay(resultData.getOrder_no(), dialog);
                                } else {
                                    Bundle bun = new Bundle();
                                    bun.putString("url", resultData.getUrl());
                                    bun.putString("title", "支付");
                                    IntentUtil.redirectToNextActivity(ConfirmOrderActivity.this, WebPayActivity.class, bun);
                                    // This screen closes on the web path, while on the wxPay path
                                    // it stays open to receive the PayEntity result.
                                    finish();
                                    dialog.dismiss();
                                }
                            } else {
                                XToastUtil.showToast(ConfirmOrderActivity.this, resultData.getMsg());
                                dialog.dismiss();
                            }
                        }

                        @Override
                        public void onFailed(String error) {
                            // On failure only the dialog is closed, so the form stays filled.
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }

                        @Override
                        public void onFinished() {
                        }
                    });
                }
                break;
            case R.id.bt_pay_model:
                IntentUtil.redirectToNextActivity(this, PayTypeActivity.class);
                break;
        }
    }

    /**
     * Second request on the wxPay path: it asks WxPay for payment parameters for the given order
     * number, copies them into a WeXinEntity and hands that to PayUtils, and the outcome comes
     * later through onEventPay. The dialog from the order request is closed in onFinished however
     * this call ends.
     */
    private void wxPay(String orderNo, final Dialog dialog) {
        HttpRequestParams params = new HttpRequestParams("https://www.shop.example/tools/app.ashx/WxPay");
        params.addBodyParameter("action", "WxPay");
        params.addBodyParameter("Body", "校服");
        params.addBodyParameter("Subject", "校服");
        try {
            // The amount is taken from the shown price and turned into hundredths: "25.5" parses
            // to 25.5, becomes 2550.0, and Locale.US formats it as "2,550" before
            // StringUtils.wholeDigits is applied.
            double totalPrice = NumberFormat.getInstance().parse(tvShopPrice.getText().toString()).doubleValue() * 100;
            params.addBodyParameter("TotalAmount", StringUtils.wholeDigits(NumberFormat.getInstance(Locale.US).format(totalPrice)));
        } catch (Exception e) {
            // TotalAmount is left out when the price can't be parsed
        }
        params.addBodyParameter("OutTradeNo", orderNo);
        HttpUtils.post(this, params, true, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String results) {
                PayParamsEntity payParamsEntity = new Gson().fromJson(results, new TypeToken<PayParamsEntity>() {
                }.getType());
                // A null parse result starts no payment and shows nothing; onFinished still closes
                // the dialog.
                if (payParamsEntity != null) {
                    PayUtils payUtils = new PayUtils(ConfirmOrderActivity.this);
                    WeXinEntity weXinEntity = new WeXinEntity();
                    weXinEntity.setAppid(payParamsEntity.getAppid());
                    weXinEntity.setPartnerid(payParamsEntity.getPartnerid());
                    weXinEntity.setNoncestr(payParamsEntity.getNoncestr());
                    weXinEntity.setPackageValue(payParamsEntity.getPackageX());
                    weXinEntity.setPrepayid(payParamsEntity.getPrepayid());
                    weXinEntity.setSign(payParamsEntity.getSign());
                    weXinEntity.setTimestamp(payParamsEntity.getTimestamp());
                    payUtils.wxPay(weXinEntity);
                }
            }

            @Override
            public void onFailed(String error) {
            }

            @Override
            public void onFinished() {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Receives PayEntity results on the main thread. Success shows a toast, posts an ItemEvent for
     * ACTIVITY_MAIN and ACTION_MAIN, and closes this screen; failure or cancel only shows a toast
     * and keeps the screen open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventPay(PayEntity payEntity) {
        if (payEntity.getStatus() == PayEntity.Status.PAY_SUCCESS) {
            XToastUtil.showToast(this, getString(R.string.pay_sus));
            EventBus.getDefault().post(new ItemEvent(ItemEvent.ACTIVITY.ACTIVITY_MAIN, ItemEvent.ACTION.ACTION_MAIN));
            finish();
        } else if (payEntity.getStatus() == PayEntity.Status.PAY_FAIL) {
            XToastUtil.showToast(this, getString(R.string.pay_fail));
        } else if (payEntity.getStatus() == PayEntity.Status.PAY_CANCEL) {
            XToastUtil.showToast(this, getString(R.string.pay_cancel));
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PayTypeEntity payTypeEntity) {
        if (payTypeEntity != null) {
            // A title containing Constant.ALIPAY is cut down to exactly that constant, an empty or
            // null title becomes "", and any other title is shown as it is; an empty text later
            // fails the payment check in onClick.
            tvPayType.setText(TextUtils.isEmpty(payTypeEntity.getTitle()) ? "" : (payTypeEntity.getTitle().contains(Constant.ALIPAY) ? Constant.ALIPAY : payTypeEntity.getTitle()));
            payId = payTypeEntity.getId();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GradeEntity gradeEntity) {
        if (gradeEntity != null) {
            tvNianji.setText(gradeEntity.getNianjimingcheng());
            // Choosing a grade clears the class text and id, so the class must be chosen again for
            // the new grade.
            njId = gradeEntity.getId();
            tvBanji.setText("");
            bjId = "";
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ClassEntity classEntity) {
        if (classEntity != null) {
            tvBanji.setText(classEntity.getBanjimingcheng());
            bjId = classEntity.getId();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar home button hides the keyboard from the focused view, if there is one, and
        // then closes the screen; other items go to the superclass.
        if (id == android.R.id.home) {
            View view = getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initView so this screen no longer receives events once
        // destroyed.
        EventBus.getDefault().unregister(this);
        XAppUtil.closeSoftInput(this);
    }
}
