/*
 * Asks a server for a page address and shows that page in a WebView. initView reads the request
 * URL, action and optional parameter from the intent. getData posts them, and the "url" field of
 * the JSON reply is loaded by setWebData. The toolbar arrow, the home item and the back key each
 * step back through the WebView history first, and close the screen only when there is no history.
 */
package com.telbevia.app.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telbevia.app.R;
import com.telbevia.app.base.BaseActivity;
import com.telbevia.app.http.HttpRequestParams;
import com.telbevia.app.http.HttpResponseCallBack;
import com.telbevia.app.http.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_web)
public class WebLoadActivity extends BaseActivity {

    //WebView
    @ViewInject(R.id.mWebView)
    protected WebView mWebView;
    private String requestUrl;
    private String title;
    private String action;
    private String params;
    private String value;

    @Override
    public void getData() {
        // Needs initView to have run first, because it reads the fields that initView fills from
        // the intent.
        HttpRequestParams requestParams = new HttpRequestParams(requestUrl);
        // The params extra is used as the body key and value as its content, added only when
        // params is non-empty. The action parameter is always sent.
        if (!TextUtils.isEmpty(params)) {
            requestParams.addBodyParameter(params, value);
        }
        requestParams.addBodyParameter("action", action);
        HttpUtils.post(WebLoadActivity.this, requestParams, true, new HttpResponseCallBack() {
            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // optString gives an empty string rather than throwing when "url" is missing.
                    // A reply that is not JSON is only logged, and no page is loaded.
                    setWebData(object.optString("url"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailed(String msg) {

            }
        });


    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        requestUrl = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        action = intent.getStringExtra("action");
        params = intent.getStringExtra("params");
        value = intent.getStringExtra("value");
        // toolbar comes from BaseActivity. Its arrow walks back through the page history before
        // closing the activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        });
    }


    /**
     * 设置WebView数据
     *
     * @param url
     */
    private void setWebData(String url) {
        // The settings are applied just before the first load, on every call.
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);//启用js
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//单列布局
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setLoadsImagesAutomatically(true); //加载图片
        // setMixedContentMode exists only from Lollipop on, so older devices keep their default.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Followed links load inside this same WebView instead of leaving for another app.
                view.loadUrl(url);
                return false;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Each title the page reports replaces the activity title.
                setTitle(title);
            }
        });
        mWebView.loadUrl(url);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item steps back in the page history when it can. Only when there is none does
        // it close the screen and report the item as handled.
        if (item.getItemId() == android.R.id.home) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                return false;
            } else {
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed when the WebView can step back. Otherwise the activity finishes
        // and the key still goes on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }


}
