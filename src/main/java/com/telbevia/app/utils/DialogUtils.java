/*
 * Builds and shows the app's dialogs: a loading dialog that is returned but not shown, a
 * no-network prompt that can open the wireless settings, a photo-source picker that hands off to
 * CramUtils, a notice web page, and a bottom sheet for choosing a product spec and quantity. The
 * product sheet keeps its quantity in the static goodsNum field, which the plus and minus buttons,
 * the text watcher, and the cart and buy buttons all read and write. Cart and buy need a network,
 * a quantity above 0 and a spec chosen in SpecAdapter. Cart then calls DataFactory.addCarShop. Buy
 * posts a sticky one-item ShopCarEntity list on EventBus and opens ConfirmOrderActivity.
 */
package com.telbevia.app.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.frame.utils.IntentUtil;
import com.base.frame.utils.XAppUtil;
import com.base.frame.utils.XImageUtils;
import com.base.frame.utils.XToastUtil;
import com.base.frame.weigt.XListViewForScrollView;
import com.telbevia.app.Constant;
import com.telbevia.app.R;
import com.telbevia.app.ui.DataFactory;
import com.telbevia.app.ui.activity.ConfirmOrderActivity;
import com.telbevia.app.ui.entity.GoodsInfoEntity;
import com.telbevia.app.ui.entity.ShopCarEntity;
import com.telbevia.app.ui.entity.SpecDataEntity;
import com.telbevia.app.ui.holder.SpecAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DialogUtils {

    /**
     * Quantity for the goods sheet. Because it is static, it is a single value shared by any goods
     * sheets, and it outlives each dialog, so showGoodsDialog sets it back to 1 on every call.
     */
    private static int goodsNum = 1;

    /**
     * Builds the loading dialog without showing it, so the caller must call show and later
     * dismiss. A null or empty description keeps the message text that comes from the layout.
     */
    public static Dialog showLoadDialog(Context context, String des) {
        Dialog progressDialog = new Dialog(context, R.style.DialogStyle);
        //通过LayoutInflater来加载一个xml的布局文件作为一个View对象
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        // A transparent window background lets the inflated layout draw its own look instead of
        // the default dialog background.
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //设置我们自己定义的布局文件作为弹出框的Content
        progressDialog.setContentView(view);
        TextView message = (TextView) view.findViewById(R.id.message);
        if (!TextUtils.isEmpty(des)) {
            message.setText(des);
        }
        return progressDialog;
    }

    /**
     * 提示网络的Dialog
     */
    public static void showNetWorkDialog(final Context context) {
        // Shows at once and closes on an outside touch. Cancel only closes it. Sure closes it and
        // then starts the wireless settings screen from the given context.
        final Dialog dialog = new Dialog(context, R.style.DialogStyle);
        //通过LayoutInflater来加载一个xml的布局文件作为一个View对象
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_net, null);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //设置我们自己定义的布局文件作为弹出框的Content
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        if (null != dialog && !dialog.isShowing()) {
            dialog.show();
        }
        Button bt_cancel = (Button) view.findViewById(R.id.bt_cancel);
        Button bt_sure = (Button) view.findViewById(R.id.bt_sure);
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        bt_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent wirelessSettingsIntent = null;
                // API levels above GINGERBREAD_MR1 use the public wireless-settings action. Older
                // ones target the settings app's WirelessSettings component directly with a VIEW
                // action.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                    wirelessSettingsIntent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                } else {
                    wirelessSettingsIntent = new Intent();
                    ComponentName comp = new ComponentName("com.android.settings",
                            "com.android.settings.WirelessSettings");
                    wirelessSettingsIntent.setComponent(comp);
                    wirelessSettingsIntent.setAction("android.intent.action.VIEW");
                }
                context.startActivity(wirelessSettingsIntent);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
            }
        });
    }

    /**
     * 选择照片 回调
     */
    public static void showPhotoDialog(Context context, final CramUtils cramUtils) {
        // The dialog is shown first, and its window then receives the photo layout and the
        // PhotoStyle animations. Each choice calls cramUtils before closing, and cancel only
        // closes.
        final Dialog dlg = new Dialog(context, R.style.DialogStyle);
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.dialog_photo);
        window.setWindowAnimations(R.style.PhotoStyle);
        Button photograph_btn = (Button) window.findViewById(R.id.photograph_btn);
        Button select_photo_btn = (Button) window.findViewById(R.id.select_photo_btn);
        photograph_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cramUtils.camera();
                dlg.dismiss();
            }
        });
        select_photo_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cramUtils.album();
                dlg.dismiss();

            }
        });
        Button cancel_btn = (Button) window.findViewById(R.id.cancel_btn);

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
            }
        });
    }

    /*
   * Dialog
   */
    public static void showNoticeDialog(final Context context, final String url) {
        // Shows the page at url in a WebView inside a dialog. Only the close button stores false
        // under Constant.NOTIC_SHOW through SharedCacheUtils. Dismissing the dialog any other way,
        // such as with the back key, leaves that value unchanged.
        final Dialog dlg = new Dialog(context, R.style.DialogStyle);
        //通过LayoutInflater来加载一个xml的布局文件作为一个View对象
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_notice, null);
        TextView bt_cancel = (TextView) view.findViewById(R.id.bt_cancel);
        WebView mWebView = (WebView) view.findViewById(R.id.mWebView);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);//设置js可用
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setDefaultTextEncodingName("UTF-8");// 设置默认为utf-8
        settings.setLoadsImagesAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, HTTP resources requested by an HTTPS page are blocked.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // Links tapped in the page load in this same WebView rather than in another app. Returning
        // true marks the navigation as handled here.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                Log.d("ooo", "shouldOverrideUrlLoading: " + url);
                return true;
            }
        });
        mWebView.loadUrl(url);

        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedCacheUtils.put(Constant.NOTIC_SHOW, false);
                dlg.dismiss();
            }
        });
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
            }
        });
        // The view is attached and the dialog shown only after loadUrl, so the page starts loading
        // before the dialog appears.
        dlg.setContentView(view);
        dlg.show();
    }

    /**
     * 商品详情Dialog
     */
    public static void showGoodsDialog(final Context mContext, final GoodsInfoEntity goodsInfoEntity, final List<SpecDataEntity> specList) {
        // mContext must be an Activity, because the cast reads the display width from its window
        // manager. That width makes the sheet span the screen at the bottom.
        final Dialog dialog = new Dialog(mContext, R.style.DialogStyle);
        // Starts each new sheet at quantity 1, whatever an earlier sheet left in the shared field.
        goodsNum = 1;
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_goods);
        window.setGravity(Gravity.BOTTOM);
        dialog.setCanceledOnTouchOutside(true);
        Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = display.getWidth();
        dialog.getWindow().setAttributes(attributes);

        ImageView ic_goods_pic = (ImageView) window.findViewById(R.id.ic_goods_pic);
        TextView tv_goodsName = (TextView) window.findViewById(R.id.tv_goodsName);
        ImageView ic_cmb = (ImageView) window.findViewById(R.id.ic_cmb);
        XListViewForScrollView mListView = (XListViewForScrollView) window.findViewById(R.id.mListView);
        final TextView bt_add = (TextView) window.findViewById(R.id.bt_add);
        final TextView tv_goods_num = (TextView) window.findViewById(R.id.tv_goods_num);
        TextView bt_reduce = (TextView) window.findViewById(R.id.bt_reduce);
        TextView bt_add_car = (TextView) window.findViewById(R.id.bt_add_car);
        TextView bt_buy = (TextView) window.findViewById(R.id.bt_buy);
        ImageView iv_del = (ImageView) window.findViewById(R.id.iv_del);
        View view = window.findViewById(R.id.view);

        // With no network the sheet is dismissed right after showing and the network prompt
        // appears instead. None of the listeners below are then attached.
        if (!XAppUtil.isNetworkAvailable(mContext)) {
            DialogUtils.showNetWorkDialog(mContext);
            dialog.dismiss();
            return;
        }
        // Relative image paths are turned into absolute URLs. An empty path leaves the image view
        // as the layout set it.
        if (!TextUtils.isEmpty(goodsInfoEntity.getImg_url())) {
            XImageUtils.loadFitImage(mContext, UrlConversionUtils.getAbsoluteImgUrl(goodsInfoEntity.getImg_url()), ic_goods_pic);
        }
        tv_goodsName.setText(goodsInfoEntity.getTitle());
        // The getChimabiao image loads into ic_cmb only when getFields() is not null and that
        // value is non-empty.
        if (goodsInfoEntity.getFields() != null && !TextUtils.isEmpty(goodsInfoEntity.getFields().getChimabiao())) {
            XImageUtils.loadFitImage(mContext, UrlConversionUtils.getAbsoluteImgUrl(goodsInfoEntity.getFields().getChimabiao()), ic_cmb);
        }
        //规格列表
        SpecAdapter specAdapter = null;
        // With a null or empty spec list no adapter is set and finalSpecAdapter stays null. Cart
        // and buy then only show the choose-spec toast.
        if (null != specList && specList.size() > 0) {
            specAdapter = new SpecAdapter(mContext, specList);
            mListView.setAdapter(specAdapter);
        }

        // Each tap needs a network. It raises goodsNum and writes it to tv_goods_num. For example,
        // 1 becomes 2 and the text shows "2", which the text watcher parses back to the same 2.
        bt_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XAppUtil.isNetworkAvailable(mContext)) {
                    goodsNum += 1;
                    tv_goods_num.setText("" + goodsNum);
                } else {
                    showNetWorkDialog(mContext);
                }
            }
        });
        // At goodsNum 1 a tap does nothing, so these buttons never take the count below 1.
        bt_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XAppUtil.isNetworkAvailable(mContext)) {
                    if (goodsNum > 1) {
                        goodsNum -= 1;
                        tv_goods_num.setText("" + goodsNum);
                    }
                } else {
                    showNetWorkDialog(mContext);
                }
            }
        });

        // Keeps goodsNum in step with the displayed text after every change, including the setText
        // calls from the buttons. Empty text sets 0, which the cart and buy checks then reject
        // with a toast.
        tv_goods_num.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    goodsNum = 0;
                } else {
                    goodsNum = Integer.parseInt(tv_goods_num.getText().toString());
                }
            }

        });

        // A final copy so the click listeners can capture the adapter, which may be null.
        final SpecAdapter finalSpecAdapter = specAdapter;
        bt_add_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!XAppUtil.isNetworkAvailable(mContext)) {
                    showNetWorkDialog(mContext);
                    return;
                }

                // Checks run in order: network, then a quantity above 0, then a selected price
                // entity from the adapter, then non-empty quantity text. The first check that
                // fails shows its prompt and stops.
                if (goodsNum <= 0) {
                    XToastUtil.showToast(mContext, "请添加数量");
                    return;
                }

                if (finalSpecAdapter != null && finalSpecAdapter.getPriceEntity() != null) {
                    if (TextUtils.isEmpty(tv_goods_num.getText().toString())) {
                        XToastUtil.showToast(mContext, "商品数量不能为空");
                        return;
                    }
                    // Sends the product id, the selected spec's goods id and the quantity text.
                    // Then the count is reset to 1 so the static field is clean before the sheet
                    // closes.
                    DataFactory.addCarShop(mContext, goodsInfoEntity.getId(), finalSpecAdapter.getPriceEntity().getGoods_id(), tv_goods_num.getText().toString());
                    goodsNum = 1;
                    dialog.dismiss();
                } else {
                    XToastUtil.showToast(mContext, "请选择规格");
                }
            }
        });

        bt_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!XAppUtil.isNetworkAvailable(mContext)) {
                    showNetWorkDialog(mContext);
                    return;
                }

                if (goodsNum <= 0) {
                    XToastUtil.showToast(mContext, "请添加数量");
                    return;
                }

                if (finalSpecAdapter != null && finalSpecAdapter.getPriceEntity() != null) {
                    if (TextUtils.isEmpty(tv_goods_num.getText().toString())) {
                        XToastUtil.showToast(mContext, "商品数量不能为空");
                        return;
                    }
                    // Buy-now wraps the single selection in a one-item list. Because it is posted
                    // as a sticky EventBus event, a subscriber that registers after this post
                    // still receives it. The bundle carries type "1" to ConfirmOrderActivity.
                    List<ShopCarEntity> entityList = new ArrayList<>();
                    ShopCarEntity entity = new ShopCarEntity();
                    entity.setChannel_id(goodsInfoEntity.getChannel_id());
                    entity.setArticle_id(finalSpecAdapter.getPriceEntity().getArticle_id());
                    entity.setGoods_id(finalSpecAdapter.getPriceEntity().getGoods_id());
                    entity.setSell_price(finalSpecAdapter.getPriceEntity().getSell_price());
                    // Quantity comes from the displayed text; for example, "3" gives 3.
                    entity.setQuantity(Integer.parseInt(tv_goods_num.getText().toString()));
                    entityList.add(entity);
                    EventBus.getDefault().postSticky(entityList);
                    //跳转到订单
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "1");
                    IntentUtil.redirectToNextActivity(mContext, ConfirmOrderActivity.class, bundle);
                    goodsNum = 1;
                    dialog.dismiss();
                } else {
                    XToastUtil.showToast(mContext, "请选择规格");
                }
            }
        });

        // The backdrop view and the delete icon both close the sheet and reset the count. Closing
        // by an outside touch skips this reset, which the next showGoodsDialog call covers by
        // setting 1 again.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                goodsNum = 1;
            }
        });
        iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                goodsNum = 1;
            }
        });
    }

    public interface OnResult {
        void onSuccess(String province, String city);
    }

    public interface OnResultWeb {
        void onSuccess(WebView mWebView);
    }


}
