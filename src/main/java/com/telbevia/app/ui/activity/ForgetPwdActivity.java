/*
 * Second step of password recovery: it shows the phone number passed in as "tell" with its middle
 * digits masked, requests a verification code for it, and checks the typed code before moving on.
 * The code request stores the yzm value from a status-1 reply, and the next button compares the
 * input with that stored value, so a successful request must come first. On a match, the number
 * and code go to ForgotPwdSubActivity as "tell" and "code". The screen closes itself when an
 * ItemEvent with ACTIVITY_PWD and ACTION_PWD arrives.
 */
package com.telbevia.app.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.base.frame.utils.IntentUtil;
import com.base.frame.utils.XAppUtil;
import com.base.frame.utils.XToastUtil;
import com.telbevia.app.R;
import com.telbevia.app.base.BaseActivity;
import com.telbevia.app.http.HttpRequestParams;
import com.telbevia.app.http.HttpResponseCallBack;
import com.telbevia.app.http.HttpUtils;
import com.telbevia.app.ui.entity.ItemEvent;
import com.telbevia.app.ui.entity.ResultData;
import com.telbevia.app.utils.DialogUtils;
import com.telbevia.app.utils.TimeCountUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_forgot)
public class ForgetPwdActivity extends BaseActivity {

    @ViewInject(R.id.bt_login)
    protected Button btLogin;
    @ViewInject(R.id.bt_code)
    protected Button btCode;
    @ViewInject(R.id.tv_mobile)
    protected TextView tvMobile;
    @ViewInject(R.id.et_code)
    protected EditText etCode;
    /**
     * Phone number from the previous screen; it must be present, since initView calls replaceAll
     * on it.
     */
    private String tell;
    /**
     * Countdown tied to btCode, built with a 60000 ms total and a 1000 ms step; started after a
     * reply and cancelled in onDestroy.
     */
    private TimeCountUtil timeCountUtil;
    /**
     * Code returned by the server; null until a status-1 reply arrives, and replaced by each later
     * one.
     */
    private String code;

    @Override
    public void getData() {
    }

    @Override
    public void initView() {
        EventBus.getDefault().register(this);
        timeCountUtil = new TimeCountUtil(this, 1000 * 60, 1000, btCode);
        tell = getIntent().getStringExtra("tell");
        // The pattern masks the four digits after the first three: "12345678901" shows as
        // "123****8901".
        tvMobile.setText(tell.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
    }

    @Event(value = {R.id.bt_code, R.id.bt_login}, type = View.OnClickListener.class)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_code:
                if (!XAppUtil.isNetworkAvailable(this)) {
                    DialogUtils.showNetWorkDialog(this);
                    return;
                }
                // The button is disabled while the request runs; onFinished re-enables it whatever
                // the outcome.
                btCode.setEnabled(false);
                if (TextUtils.isEmpty(tell)) {
                    XToastUtil.showToast(this, getString(R.string.input_mobile));
                    btCode.setEnabled(true);
                    return;
                }
                HttpRequestParams params = new HttpRequestParams("https://www.shop.example/tools/app.ashx/mobile_message_yz_wjmm");
                params.addBodyParameter("mobile", tell);
                params.addBodyParameter("action", "mobile_message_yz_wjmm");
                HttpUtils.post(this, params, true, new HttpResponseCallBack() {
                    @Override
                    public void onSuccess(String results) {
                        // The countdown starts on any reply, even one whose status is not 1.
                        timeCountUtil.start();
                        ResultData resultData = new Gson().fromJson(results, new TypeToken<ResultData>() {
                        }.getType());
                        if (resultData.getStatus() == 1) {
                            code = resultData.getYzm();
                        }
                        XToastUtil.showToast(ForgetPwdActivity.this, resultData.getMsg());
                    }

                    @Override
                    public void onFailed(String error) {
                    }

                    @Override
                    public void onFinished() {
                        btCode.setEnabled(true);
                    }
                });
                break;
            case R.id.bt_login:
                if (!XAppUtil.isNetworkAvailable(this)) {
                    DialogUtils.showNetWorkDialog(this);
                    return;
                }
                if (TextUtils.isEmpty(etCode.getText().toString())) {
                    XToastUtil.showToast(this, getString(R.string.input_codes));
                } else if (!TextUtils.isEmpty(etCode.getText().toString()) && !etCode.getText().toString().equals(code)) {
                    XToastUtil.showToast(this, getString(R.string.not_code));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("tell", tell);
                    bundle.putString("code", etCode.getText().toString());
                    IntentUtil.redirectToNextActivity(this, ForgotPwdSubActivity.class, bundle);
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ItemEvent itemEvent) {
        if (itemEvent != null) {
            if (itemEvent.getActivity() == ItemEvent.ACTIVITY.ACTIVITY_PWD
                    && itemEvent.getAction() == ItemEvent.ACTION.ACTION_PWD) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown and drops the EventBus registration made in initView.
        super.onDestroy();
        timeCountUtil.cancel();
        EventBus.getDefault().unregister(this);
    }
}
