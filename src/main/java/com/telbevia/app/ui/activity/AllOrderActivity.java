/*
 * Shows the user's order pages in a WebView and starts payments from them. getData posts the order
 * status from the launching intent and the user id, then passes the returned url to setWeb, which
 * configures the WebView and remembers that url's host. Links on that host load in place, links to
 * other hosts go to an external viewer, and the payment gateway prefix hands off to PayActivity.
 * Page script calls weiXinPay on the bridge object, which parses the order and asks the server for
 * signed pay fields through wxPay; onEventPay then toasts PayEntity results from the event bus and
 * reloads the page.
 */
package com.telbevia.app.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.base.frame.utils.XAppUtil;
import com.base.frame.utils.XToastUtil;
import com.telbevia.app.R;
import com.telbevia.app.base.BaseActivity;
import com.telbevia.app.http.HttpRequestParams;
import com.telbevia.app.http.HttpResponseCallBack;
import com.telbevia.app.http.HttpUtils;
import com.telbevia.app.ui.entity.OrderParamsEntity;
import com.telbevia.app.ui.entity.PayParamsEntity;
import com.telbevia.app.utils.DialogUtils;
import com.telbevia.app.utils.StringUtils;
import com.telbevia.app.utils.UserInfoUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pay.login.WXLoginUtil;
import com.pay.pay.PayEntity;
import com.pay.pay.PayUtils;
import com.pay.pay.WeXinEntity;

import java.lang.reflect.Type;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The layout named here must contain mWebView, which is injected into the field below.
 */
@ContentView(R.layout.activity_web)
public class AllOrderActivity extends BaseActivity {

    @ViewInject(R.id.mWebView)
    protected WebView mWebView;

    @Override
    public void initView() {
        // Registers for PayEntity events so onEventPay receives payment results; the matching
        // unregister is in onDestroy.
        EventBus.getDefault().register(this);
        setTitle(getIntent().getStringExtra("title"));
        if (!XAppUtil.isNetworkAvailable(this)) {
            DialogUtils.showNetWorkDialog(this);
            return;
        }

    }

    @Override
    public void getData() {
        // Asks the server for the order page url for the status passed in the "state" extra;
        // onSuccess reads the url field of the JSON reply.
        HttpRequestParams requestParams = new HttpRequestParams("https://www.app-server.example/tools/app.ashx/GetDingDanUrl");
        requestParams.addBodyParameter("status", getIntent().getStringExtra("state"));
        requestParams.addBodyParameter("uid", UserInfoUtils.getUserInfo().getId());
        requestParams.addBodyParameter("action", "GetDingDanUrl");
        HttpUtils.post(this, requestParams, true, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String res) {
                try {
                    JSONObject object = new JSONObject(res);
                    // A missing url gives an empty string from optString rather than an exception;
                    // a body that is not JSON is only logged and no page loads.
                    setWeb(object.optString("url"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Nothing is done on failure, so the WebView stays empty.
            @Override
            public void onFailed(String msg) {

            }

            @Override
            public void onFinished() {

            }
        });
        // The toolbar back arrow walks WebView history first and closes the screen only when there
        // is no page to return to, the same rule as onKeyDown.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    private void setWeb(String url) {
        // The host of the first order url is captured once; shouldOverrideUrlLoading compares
        // every later navigation against it. Example: another path on the same host loads here,
        // while a page on a different host opens through ACTION_VIEW.
        final String host = Uri.parse(url).getHost();
        WebSettings webSettings = mWebView.getSettings();
        // 如果访问的页面中有Javascript，则webview必须设置支持Javascript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 支持内容重新布局
        webSettings.setDefaultTextEncodingName("UTF-8");// 设置默认为utf-8
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 微信支付
        mWebView.addJavascriptInterface(new AndroidWeiXinPayModel(), "AndroidWeiXinPayModel"); // js 回调到app
        // https页面不加载http内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setMixedContentMode exists only from API 21, hence the version check.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        mWebView.setWebViewClient(new WebViewClient() {
            // Returning true in every branch means the WebView never navigates on its own; each
            // url it keeps is loaded explicitly with loadUrl.
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // 处理支付宝支付
                if (url.startsWith("https://mapi.alipay.com/gateway.do")) {
                    // openApp starts PayActivity and finishes this screen, so the stopLoading that
                    // follows runs on a closing activity.
                    openApp(url);
                    webView.stopLoading();
                } else if (!TextUtils.equals(host, Uri.parse(url).getHost())) {
                    // 其他网站用浏览器打开，支付接口只留给订单页面
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } else {
                    webView.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Checked on every page start, not only at launch, so losing the network
                // mid-session stops the load and shows the dialog.
                if (!XAppUtil.isNetworkAvailable(AllOrderActivity.this)) {// 无可用网络
                    DialogUtils.showNetWorkDialog(AllOrderActivity.this);
                    view.stopLoading(); // 停止加载
                }
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The toolbar title follows the loaded page's title, replacing the one taken from
                // the intent in initView.
                setTitle(title);
            }
        });
        // Loaded only after all settings, the bridge and both clients are set, so the first page
        // already has script and the host rule.
        mWebView.loadUrl(url);
    }


    /**
     * Exposed to page script under the name AndroidWeiXinPayModel; only methods marked
     * JavascriptInterface are callable, and they run on a WebView background thread rather than
     * the UI thread.
     */
    @SuppressLint("JavascriptInterface")
    public class AndroidWeiXinPayModel {
        /**
         * 调用微信支付接口,   方法名 不可修改，否则无法调用
         */
        @JavascriptInterface
        public void weiXinPay(String msg) {
            // Returns with no feedback to the page when the payment app is reported as not
            // installed.
            WXLoginUtil mWxLoginUtil = new WXLoginUtil(AllOrderActivity.this);
            if (!mWxLoginUtil.isIntallWX()) {
                return;
            }
            Gson gson = new Gson();
            Type type = new TypeToken<OrderParamsEntity>() {
            }.getType();
            // The script passes the inside of a JSON object without its braces, so they are added
            // before parsing. Example: a msg of "a":1 becomes {"a":1}.
            OrderParamsEntity bean = gson.fromJson("{" + msg + "}", type);
            LogUtil.i("msg:  " + msg);
            if (bean != null && bean.getBody() != null) {
                wxPay(bean.getBody().getOutTradeNo(), bean.getBody().getTotalAmount());
            }
        }
    }

    /**
     * Posts the trade number and amount to get signed payment fields, then starts the payment
     * through PayUtils; onEventPay handles the PayEntity results posted on the event bus.
     */
    private void wxPay(String outTradeNo, float price) {
        HttpRequestParams params = new HttpRequestParams("https://www.app-server.example/tools/app.ashx/WxPay");
        params.addBodyParameter("action", "WxPay");
        // Body and Subject carry the same fixed literal for every order.
        params.addBodyParameter("Body", "校服");
        params.addBodyParameter("Subject", "校服");
        // The amount is sent in hundredths: price times 100, made a string and passed through
        // StringUtils.wholeDigits. Example: 12.5f becomes 1250.0, then the string "1250.0" before
        // wholeDigits.
        params.addBodyParameter("TotalAmount", StringUtils.wholeDigits(price * 100 + ""));
        params.addBodyParameter("OutTradeNo", outTradeNo);
        HttpUtils.post(this, params, true, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String res) {
                PayParamsEntity entity = new Gson().fromJson(res, new TypeToken<PayParamsEntity>() {
                }.getType());
                if (entity != null) {
                    // Status 0 means failure and only its message is toasted; any other status is
                    // taken as success and its fields are copied into a WeXinEntity.
                    if (entity.getStatus() == 0)// 失败
                    {
                        XToastUtil.showToast(AllOrderActivity.this, entity.getMsg());
                    } else {
                        PayUtils payUtils = new PayUtils(AllOrderActivity.this);
                        WeXinEntity data = new WeXinEntity();
                        data.setAppid(entity.getAppid());
                        data.setPartnerid(entity.getPartnerid());
                        data.setNoncestr(entity.getNoncestr());
                        // package is a Java keyword, hence the differently named accessors on both
                        // sides.
                        data.setPackageValue(entity.getPackageX());
                        data.setPrepayid(entity.getPrepayid());
                        data.setSign(entity.getSign());
                        data.setTimestamp(entity.getTimestamp());
                        payUtils.wxPay(data);
                    }
                }
                // Reloads whatever the result, including a null entity, so the order page
                // refreshes after the request; onEventPay reloads again when a result event
                // arrives.
                mWebView.reload();
            }

            @Override
            public void onFailed(String msg) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * 支付结果
     *
     * @param event 支付结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventPay(PayEntity event) {
        // Only the three listed statuses toast; any other status skips the toast but still
        // reloads.
        if (event.getStatus() == PayEntity.Status.PAY_SUCCESS) {
            XToastUtil.showToast(this, getString(R.string.pay_sus));
        } else if (event.getStatus() == PayEntity.Status.PAY_FAIL) {
            XToastUtil.showToast(this, getString(R.string.pay_fail));
        } else if (event.getStatus() == PayEntity.Status.PAY_CANCEL) {
            XToastUtil.showToast(this, getString(R.string.pay_cancel));
        }
        mWebView.reload();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops PayEntity delivery to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }


    /**
     * 打开支付页面
     */
    private void openApp(String url) {
        // Passes the gateway url under the key "url" and finishes this screen, so going back from
        // PayActivity does not return here.
        Intent intent = new Intent(AllOrderActivity.this, PayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                // super.onKeyDown is skipped after goBack, so the activity's default back handling
                // does not also run.
                return false;
            } else {
                // With no history the screen finishes and the key still goes on to super.
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
