/*
 * Sign-in screen with phone-and-password login, WeChat login, and links to registration and
 * password recovery. Password login checks the number and password locally, remembers the number
 * under Constant.ACCOUNT, and posts the login action. WeChat login starts WXLoginUtil and waits
 * for a WxTokenEntity on EventBus, then posts the openid to weixinlogin. A successful reply caches
 * the user and opens MainActivity, or BindSchoolActivity when the school id is "0". The EventBus
 * registration made in initView is undone in onDestroy.
 */
package com.telbevia.app.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.telbevia.app.ui.entity.ResultData;
import com.telbevia.app.ui.entity.UserInfoEntity;
import com.telbevia.app.utils.DialogUtils;
import com.telbevia.app.utils.SharedCacheUtils;
import com.telbevia.app.utils.UserInfoUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pay.login.WXLoginUtil;
import com.pay.login.WxTokenEntity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {
    @ViewInject(R.id.et_mobile)
    protected EditText etMobile;
    @ViewInject(R.id.et_pwd)
    protected EditText etPwd;
    @ViewInject(R.id.bt_find_pwd)
    protected TextView btFindPwd;
    @ViewInject(R.id.bt_regist)
    protected TextView btRegist;
    @ViewInject(R.id.bt_login)
    protected Button btLogin;
    @ViewInject(R.id.bt_wechat)
    private ImageView btWeChat;
    /**
     * Set only when this screen starts WeChat login and cleared on the first token that arrives,
     * so later or repeated token events are ignored.
     */
    private boolean isWxLogin;//只处理本页微信登录的授权结果

    @Override
    public void initView() {
        // Registering here lets onEvent receive WxTokenEntity; it must be matched by the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void getData() {
        // Prefills the number saved by the last login attempt; because it is saved before the
        // request, the number from a rejected login is prefilled too.
        String account = SharedCacheUtils.get(Constant.ACCOUNT, "");
        if (!TextUtils.isEmpty(account)) {
            etMobile.setText(account);
        }
    }

    @Event(value = {R.id.bt_find_pwd, R.id.bt_login, R.id.bt_regist,R.id.bt_wechat}, type = View.OnClickListener.class)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_find_pwd://忘记密码
                IntentUtil.redirectToNextActivity(this, ForgetPwdTellActivity.class);
                break;
            case R.id.bt_login://登录
                // Without a network, a dialog is shown and no field checks run.
                if (!XAppUtil.isNetworkAvailable(this)) {
                    DialogUtils.showNetWorkDialog(this);
                    return;
                }

                if (TextUtils.isEmpty(etMobile.getText().toString().trim())) {
                    XToastUtil.showToast(this, getString(R.string.input_mobile));
                    return;
                }
                // The number must start with "1" and be at least 10 characters long: "1381234567"
                // passes, while "138123456" fails. Only the empty check trims, so a leading space
                // fails the "1" check.
                if (!etMobile.getText().toString().startsWith("1")) {
                    XToastUtil.showToast(this, getString(R.string.not_mobile));
                    return;
                }
                if (etMobile.getText().toString().length() < 10) {
                    XToastUtil.showToast(this, getString(R.string.not_mobile));
                    return;
                }
                if (TextUtils.isEmpty(etPwd.getText().toString().trim())) {
                    XToastUtil.showToast(this, getString(R.string.input_pwd));
                    return;
                }

                // Stored before the server answers, so the number is remembered even if the login
                // is rejected.
                SharedCacheUtils.put(Constant.ACCOUNT, etMobile.getText().toString());

                HttpRequestParams params = new HttpRequestParams("https://www.shop.example/tools/app.ashx/login");
                params.addBodyParameter("username", etMobile.getText().toString());
                params.addBodyParameter("action", "login");
                params.addBodyParameter("password", etPwd.getText().toString());
                // Here a load dialog from DialogUtils is passed in place of the boolean used by
                // the other requests.
                HttpUtils.post(this, params, DialogUtils.showLoadDialog(this, getString(R.string.loading)), new HttpResponseCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        ResultData<UserInfoEntity> data = new Gson().fromJson(result, new TypeToken<ResultData<UserInfoEntity>>() {
                        }.getType());
                        if (data.getStatus() == 1 && data.getData() != null) {
                            UserInfoUtils.cacheUserInfo(data.getData());
                            // A school id of "0" sends the user to bind a school; this screen is
                            // not finished in that branch, so going back from binding returns
                            // here.
                            if (!data.getData().getGuanlianxuexiaoid().equals("0")) {
                                IntentUtil.redirectToNextActivity(LoginActivity.this, MainActivity.class);
                                LoginActivity.this.finish();
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("title", getString(R.string.bind_school));
                                IntentUtil.redirectToNextActivity(LoginActivity.this, BindSchoolActivity.class, bundle);
                            }
                        }

                        // Shown for every status, so the server's message is the only feedback on
                        // a rejected login.
                        XToastUtil.showToast(LoginActivity.this, data.getMsg());
                    }

                    @Override
                    public void onFailed(String result) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
                break;
            case R.id.bt_regist://注册
                IntentUtil.redirectToNextActivity(this, RegisterActivity.class);
                break;
            case R.id.bt_wechat://微信
                if (!XAppUtil.isNetworkAvailable(LoginActivity.this)) {
                    DialogUtils.showNetWorkDialog(LoginActivity.this);
                    return;
                }
                isWxLogin = true;
                WXLoginUtil wxLoginUtil = new WXLoginUtil(this);
                wxLoginUtil.login();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WxTokenEntity tokenEntity) {
        // Both the null check and the flag must pass; the flag is reset before the request so that
        // a second token cannot start another login.
        if (tokenEntity != null && isWxLogin) {
            isWxLogin = false;
            // The token is only forwarded to RegisterActivity below; the weixinlogin request
            // itself sends just the openid.
            loginWeChat(tokenEntity.getOpenid(),tokenEntity.getAccess_token());
        }
    }

    /**
     * 微信登陆接口
     */
    private void loginWeChat(final String opid,final String token) {
        HttpRequestParams params = new HttpRequestParams("https://www.shop.example/tools/app.ashx/weixinlogin");
        params.addBodyParameter("action", "weixinlogin");
        params.addBodyParameter("oauth_openid", opid);
        HttpUtils.post(this, params, true, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                ResultData<UserInfoEntity> data = new Gson().fromJson(result, new TypeToken<ResultData<UserInfoEntity>>() {
                }.getType());
                // Status 1 with user data logs in as in password login, and status 1 without data
                // does nothing else. Any other status opens RegisterActivity, carrying the openid
                // and token.
                if (data.getStatus() == 1) {
                    if (data.getData() != null) {
                        UserInfoUtils.cacheUserInfo(data.getData());
                        if (!data.getData().getGuanlianxuexiaoid().equals("0")) {
                            IntentUtil.redirectToNextActivity(LoginActivity.this, MainActivity.class);
                            LoginActivity.this.finish();
                        } else {//绑定学校
                            Bundle bundle = new Bundle();
                            // Unlike password login, this passes an isWxLogin flag rather than a
                            // title to BindSchoolActivity.
                            bundle.putBoolean("isWxLogin",true);
                            IntentUtil.redirectToNextActivity(LoginActivity.this, BindSchoolActivity.class, bundle);
                        }
                    }
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("opid",opid);
                    bundle.putString("token",token);
                    IntentUtil.redirectToNextActivity(LoginActivity.this, RegisterActivity.class,bundle);
                }
                // Status 0 goes to RegisterActivity with no toast, while status 2 goes there and
                // shows the server's message.
                if (data.getStatus() != 0) {
                    XToastUtil.showToast(LoginActivity.this, data.getMsg());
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


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the register call in initView, so that no events reach this activity once it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
