/*
 * Screen with two buttons that both open WebLoadActivity. Each click passes a bundle with the
 * endpoint url, a screen title and an action name. The first button shows platform information and
 * the second shows platform upgrade information. initView and getData do nothing here.
 */
package com.telbevia.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.base.frame.utils.IntentUtil;
import com.telbevia.app.R;
import com.telbevia.app.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_about)
public class AboutPlatformActivity extends BaseActivity {
    @ViewInject(R.id.bt_msg)
    protected TextView btMsg;
    @ViewInject(R.id.bt_update)
    protected TextView btUpdate;
    /**
     * Reused by both click cases; a fresh Bundle is created on every click, so no key from an
     * earlier click carries over.
     */
    private Bundle bundle;

    @Override
    public void initView() {

    }

    @Override
    public void getData() {


    }


    /**
     * xUtils binds this private method to clicks on both ids; the switch selects the endpoint,
     * title and action to send.
     */
    @Event(value = {R.id.bt_msg, R.id.bt_update}, type = View.OnClickListener.class)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_msg:
                bundle = new Bundle();
                bundle.putString("url", "https://www.app-backend.example/tools/app.ashx/GetPingTaiXingXi");
                bundle.putString("title", "平台信息");
                bundle.putString("action", "GetPingTaiXingXi");
                IntentUtil.redirectToNextActivity(this, WebLoadActivity.class, bundle);

                break;
            case R.id.bt_update:
                bundle = new Bundle();
                bundle.putString("url", "https://www.app-backend.example/tools/app.ashx/GetPingTaiShengJi");
                bundle.putString("title", "平台升级");
                bundle.putString("action", "GetPingTaiShengJi");
                IntentUtil.redirectToNextActivity(this, WebLoadActivity.class, bundle);
                break;
        }
    }
}
