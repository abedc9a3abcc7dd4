/*
 * Shows a web page in a JavaScript-enabled WebView, titled and loaded from the title and url
 * extras. Ordinary links keep loading in the same view. Gateway links start PayActivity with the
 * link in a url extra and close this screen.
 */
package com.telbevia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telbevia.app.R;
import com.telbevia.app.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Loads the pay page returned by OrderSave; the Alipay gateway is handed to PayActivity.
 */
@ContentView(R.layout.activity_web)
public class WebPayActivity extends BaseActivity {

    @ViewInject(R.id.mWebView)
    protected WebView mWebView;

    @Override
    public void initView() {
        setTitle(getIntent().getStringExtra("title"));
    }

    @Override
    public void getData() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // 处理支付宝支付
                if (url.startsWith("https://mapi.alipay.com/gateway.do")) {
                    openApp(url);
                } else {
                    webView.loadUrl(url);
                }
                // Returning true means the WebView never navigates on its own; this method decides
                // every load.
                return true;
            }
        });
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }

    /**
     * 打开支付页面
     */
    private void openApp(String url) {
        Intent intent = new Intent(this, PayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        intent.putExtras(bundle);
        startActivity(intent);
        // Finishing after the start means going back from PayActivity does not return to this
        // page.
        finish();
    }
}
