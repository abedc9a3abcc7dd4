/*
 * Product detail screen for the product id passed under CP_ID. getData sends two independent
 * POSTs. One returns a page URL that setWeb loads into the WebView. The other returns the product
 * model, which is stored in goodsInfoEntity and, when it lists goods, wrapped as a size spec group
 * in dataEntityList. The cart and buy buttons both open the goods dialog with these two values and
 * do nothing until the model reply has arrived; the service button reads a sticky
 * FactoryInfoEntity from EventBus to offer a call.
 */
package com.telbevia.app.ui.activity;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.base.frame.utils.XToastUtil;
import com.telbevia.app.R;
import com.telbevia.app.base.BaseActivity;
import com.telbevia.app.http.HttpRequestParams;
import com.telbevia.app.http.HttpResponseCallBack;
import com.telbevia.app.http.HttpUtils;
import com.telbevia.app.ui.entity.FactoryInfoEntity;
import com.telbevia.app.ui.entity.GoodsInfoEntity;
import com.telbevia.app.ui.entity.ResultData;
import com.telbevia.app.ui.entity.SpecDataEntity;
import com.telbevia.app.utils.DialogUtils;
import com.telbevia.app.utils.TelUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_goods_info)
public class GoodsInfoActivity extends BaseActivity {

    /**
     * Intent extra key that callers must use to pass the product id.
     */
    public static final String CPID = "CP_ID";
    @ViewInject(R.id.tv_price)
    protected TextView tvPrice;
    @ViewInject(R.id.bt_add_car)
    protected TextView btAddCar;
    @ViewInject(R.id.bt_buy)
    protected TextView btBuy;
    @ViewInject(R.id.mWebView)
    protected WebView mWebView;
    @ViewInject(R.id.bt_kf)
    protected TextView btKf;

    private String productId;

    private GoodsInfoEntity goodsInfoEntity;
    /**
     * Gains one spec group per successful model reply that lists goods; nothing here clears it.
     */
    private List<SpecDataEntity> dataEntityList = new ArrayList<>();

    @Override
    public void initView() {
        // productId stays null when the extra is absent, and it is then sent as cpid in both
        // requests.
        if (getIntent() != null) {
            productId = getIntent().getStringExtra(CPID);
        }
    }

    @Override
    public void getData() {
        // This request and the model request below run independently; their replies may arrive in
        // either order, and neither callback depends on the other.
        HttpRequestParams params = new HttpRequestParams("https://www.shop.example/tools/app.ashx/Getcpxxurl");
        params.addBodyParameter("action", "Getcpxxurl");
        params.addBodyParameter("cpid", productId);
        HttpUtils.post(this, params, true, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    // optString gives an empty string when "url" is absent; a reply that is not
                    // valid JSON is only logged, and nothing is loaded.
                    JSONObject object = new JSONObject(result);
                    setWeb(object.optString("url"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String result) {

            }

            @Override
            public void onFinished() {

            }
        });

        HttpRequestParams request = new HttpRequestParams("https://www.shop.example/tools/app.ashx/GetCpModel");
        request.addBodyParameter("action", "GetCpModel");
        request.addBodyParameter("cpid", productId);
        HttpUtils.post(this, request, false, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                ResultData<GoodsInfoEntity> data = new Gson().fromJson(result, new TypeToken<ResultData<GoodsInfoEntity>>() {
                }.getType());
                // Only status 1 with a data body is kept; otherwise goodsInfoEntity stays null,
                // and the cart and buy buttons stay inert.
                if (data.getStatus() == 1 && data.getData() != null) {
                    goodsInfoEntity = data.getData();
                    // The goods list becomes one spec group titled 尺码 (size) and tied to this
                    // product id; a null or empty list adds no group, so the dialog gets an empty
                    // list.
                    if (data.getData().getGoods() != null && data.getData().getGoods().size() > 0) {
                        SpecDataEntity dataEntity = new SpecDataEntity();
                        dataEntity.setTitle("尺码");
                        dataEntity.setArticle_id(productId);
                        dataEntity.setEntityList(data.getData().getGoods());

                        dataEntityList.add(dataEntity);
                    }
                }
            }

            @Override
            public void onFailed(String result) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Event(value = {R.id.bt_add_car, R.id.bt_buy, R.id.bt_kf}, type = View.OnClickListener.class)
    private void onClick(View view) {
        switch (view.getId()) {
            // Both purchase branches pass identical arguments to the same dialog.
            case R.id.bt_add_car://加入购物车
                if (goodsInfoEntity != null) {
                    DialogUtils.showGoodsDialog(this, goodsInfoEntity, dataEntityList);
                }
                break;
            case R.id.bt_buy://立即购买
                if (goodsInfoEntity != null) {
                    DialogUtils.showGoodsDialog(this, goodsInfoEntity, dataEntityList);
                }
                break;
            case R.id.bt_kf://客服
                // getStickyEvent returns the last FactoryInfoEntity posted as sticky, or null if
                // none has been posted. Telephone takes precedence over mobile, and the same toast
                // appears when no entity exists or both numbers are empty.
                FactoryInfoEntity infoEntity = EventBus.getDefault().getStickyEvent(FactoryInfoEntity.class);
                if (infoEntity != null) {
                    if (!TextUtils.isEmpty(infoEntity.getTelephone())) {
                        TelUtils.callPhoneDialog(this, infoEntity.getTelephone());
                    } else if (!TextUtils.isEmpty(infoEntity.getMobile())) {
                        TelUtils.callPhoneDialog(this, infoEntity.getMobile());
                    } else {
                        XToastUtil.showToast(this, "暂未获取到客服电话");
                    }
                } else {
                    XToastUtil.showToast(this, "暂未获取到客服电话");
                }
                break;
        }
    }

    /**
     * 设置webView加载参数
     */
    private void setWeb(String url) {
        WebSettings settings = mWebView.getSettings();
        // JavaScript is enabled for the loaded page, and the SINGLE_COLUMN layout narrows content
        // into one column to fit the view.
        settings.setJavaScriptEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setLoadsImagesAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, http resources inside an https page are blocked; older versions
            // keep the platform default.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        mWebView.setWebViewClient(new WebViewClient() {
            // Every link the page follows is loaded back into this same WebView, so no external
            // browser is opened.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        mWebView.loadUrl(url);
    }
}
