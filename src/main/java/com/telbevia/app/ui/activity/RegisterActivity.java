/*
 * Registers an account by mobile number and password, in one of two modes chosen by the intent's
 * "opid" extra. Without opid, the user first requests an SMS code. A status-1 reply starts the
 * countdown on the code button and stores the returned code, and the register button checks the
 * typed code against it before posting user_register. With opid, the code row is hidden, the code
 * checks are skipped, and the register button posts user_oauth_register with the intent's token
 * and opid. Either success caches the returned user and opens BindSchoolActivity.
 */
package com.telbevia.app.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.telbevia.app.utils.TelUtils;
import com.telbevia.app.utils.TimeCountReUtil;
import com.telbevia.app.utils.UserInfoUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_register)
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These views are looked up with findViewById in initView; only linCode is injected by xUtils.
     */
    protected ImageView ivBack;
    protected EditText etMobile;
    protected EditText etPwd;
    protected EditText etCode;
    protected Button btCode;
    protected TextView btLogin;
    protected Button btRegist;
    /**
     * Holds the code from the last successful SMS request. While it is empty, normal registration
     * stops at the code check.
     */
    private String code = "";
    /**
     * Holds the number the last code request was sent for; registration compares the number field
     * against it.
     */
    private String phone = "";

    @ViewInject(R.id.lin_code)
    private LinearLayout linCode;

    /**
     * opid and token are read from the launching intent; a non-empty opid switches the screen to
     * oauth registration.
     */
    private String opid;
    private String token;

    @Override
    public void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);

        etMobile = (EditText) findViewById(R.id.et_mobile);
        etPwd = (EditText) findViewById(R.id.et_pwd);
        etCode = (EditText) findViewById(R.id.et_code);

        btCode = (Button) findViewById(R.id.bt_code);
        btCode.setOnClickListener(this);
        btLogin = (TextView) findViewById(R.id.bt_login);
        btLogin.setOnClickListener(this);
        btRegist = (Button) findViewById(R.id.bt_regist);
        btRegist.setOnClickListener(this);

        // Created before the intent is read, so it exists whenever initView has run; onDestroy
        // cancels it without a null check.
        timeCountUtil = new TimeCountReUtil(this, 60000, 1000, btCode);

        if (getIntent() != null) {
            opid = getIntent().getStringExtra("opid");
            token = getIntent().getStringExtra("token");
            // Hiding the code row matches the code checks that bt_regist skips when opid is
            // present.
            if (!TextUtils.isEmpty(opid)) {
                linCode.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void getData() {

    }

    /**
     * Declared here but assigned in initView.
     */
    private TimeCountReUtil timeCountUtil;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Just finishes, returning to whichever screen started registration.
            case R.id.bt_login:
                finish();
                break;
            case R.id.bt_code:
                // Checks run in this order: network, then an empty number, then a number
                // TelUtils.isMobile rejects; each failure shows a message and stops.
                if (!XAppUtil.isNetworkAvailable(this)) {
                    DialogUtils.showNetWorkDialog(this);
                    return;
                }
                if (TextUtils.isEmpty(etMobile.getText().toString())) {
                    XToastUtil.showToast(this, getString(R.string.input_mobile));
                    return;
                }
                if (!TelUtils.isMobile(etMobile.getText().toString())) {
                    XToastUtil.showToast(this, getString(R.string.not_mobile));
                    return;
                }
                // Saved before the request so that registration can detect a number edited after
                // the code was sent.
                phone = etMobile.getText().toString();
                HttpRequestParams codeParams = new HttpRequestParams("https://www.shop.example/tools/app.ashx/mobile_message_yz");
                codeParams.addBodyParameter("mobile", phone);
                codeParams.addBodyParameter("action", "mobile_message_yz");

                HttpUtils.post(RegisterActivity.this, codeParams, true,
                        new HttpResponseCallBack() {
                            @Override
                            public void onSuccess(String result) {
                                Gson gs = new Gson();
                                ResultData resultData = gs.fromJson(result, new TypeToken<ResultData>() {
                                }.getType());
                                // Only status 1 starts the countdown and stores the code from
                                // getYzm; the server's message is shown either way.
                                if (resultData.getStatus() == 1) {
                                    timeCountUtil.start();
                                    code = resultData.getYzm();
                                }
                                XToastUtil.showToast(RegisterActivity.this,
                                        resultData.getMsg());
                            }

                            @Override
                            public void onFailed(String msg) {
                            }

                            @Override
                            public void onFinished() {

                            }
                        });

                break;
            case R.id.bt_regist:
                if (!XAppUtil.isNetworkAvailable(this)) {
                    DialogUtils.showNetWorkDialog(this);
                    return;
                }
                if (TextUtils.isEmpty(etMobile.getText().toString())) {
                    XToastUtil.showToast(this, getString(R.string.input_mobile));
                    return;
                }

                // Applies only without opid: a code must have been received, one must be typed,
                // and the two must be exactly equal.
                if (TextUtils.isEmpty(opid)) {
                    if (TextUtils.isEmpty(code)) {
                        XToastUtil.showToast(this, getString(R.string.input_code));
                        return;
                    }
                    if (TextUtils.isEmpty(etCode.getText().toString())) {
                        XToastUtil.showToast(this, getString(R.string.input_codes));
                        return;
                    }
                    if (!etCode.getText().toString().equals(code)) {
                        XToastUtil.showToast(this, getString(R.string.not_code));
                        return;
                    }
                }
                if (TextUtils.isEmpty(etPwd.getText().toString())) {
                    XToastUtil.showToast(this, getString(R.string.input_pwd_re));
                    return;
                }

                // A TelUtils.isNumber hit also clears the password field, which none of the other
                // password checks do.
                if (TelUtils.isNumber(etPwd.getText().toString())) {
                    XToastUtil.showToast(this, getString(R.string.input_pwd_num));
                    etPwd.setText("");
                    return;
                }

                // Lengths from Constant.pwdMinLength to Constant.pwdMaxLength inclusive pass.
                if (etPwd.getText().toString().length() < Constant.pwdMinLength
                        || etPwd.getText().toString().length() > Constant.pwdMaxLength) {
                    XToastUtil.showToast(this, getString(R.string.input_pwd_length));
                    return;
                }
                if (etPwd.getText().toString().contains(";")
                        || etPwd.getText().toString().contains("；")) {
                    XToastUtil.showToast(this, getString(R.string.pwd_info));
                    return;
                }

                // && binds tighter than ||, so this reads: phone is set and differs from the
                // field, or the field fails isMobile. For example, if a code was sent to number A
                // and the field now holds a valid number B, the check rejects it. In oauth mode
                // phone may be empty, leaving only the isMobile test.
                if (!TextUtils.isEmpty(phone)
                        && !TextUtils.equals(phone, etMobile.getText().toString()) || !TelUtils.isMobile(etMobile.getText().toString())) {
                    XToastUtil.showToast(this, getString(R.string.not_mobile));
                    return;
                }
                if (TextUtils.isEmpty(opid)) {
                    // 设置参数
                    HttpRequestParams params = new HttpRequestParams("https://www.shop.example/tools/app.ashx/"
                            + "user_register");
                    // The mobile number is sent both as the username and as the mobile value.
                    params.addBodyParameter("username", etMobile.getText().toString());
                    params.addBodyParameter("action", "user_register");
                    params.addBodyParameter("password", etPwd.getText().toString());
                    params.addBodyParameter("mobile", etMobile.getText().toString());

                    // Unlike the oauth branch, which passes true, this branch passes a shown load
                    // dialog to HttpUtils.post.
                    HttpUtils.post(this,
                            params,
                            DialogUtils.showLoadDialog(this,
                                    getString(R.string.registing)),
                            new HttpResponseCallBack() {

                                @Override
                                public void onSuccess(String result) {
                                    Gson gs = new Gson();
                                    ResultData<UserInfoEntity> resultData = gs.fromJson(result,
                                            new TypeToken<ResultData<UserInfoEntity>>() {
                                            }.getType());

                                    // Success needs status 1 and non-null data; the server's
                                    // message is shown in both cases.
                                    if (resultData.getStatus() == 1
                                            && resultData.getData() != null) {
                                        // The user is cached before BindSchoolActivity is opened
                                        // with the bind-school title.
                                        UserInfoUtils.cacheUserInfo(resultData.getData());
                                        Bundle bundle = new Bundle();
                                        bundle.putString("title", getString(R.string.bind_school));
                                        IntentUtil.redirectToNextActivity(RegisterActivity.this, BindSchoolActivity.class, bundle);
                                    }
                                    XToastUtil.showToast(RegisterActivity.this,
                                            resultData.getMsg());
                                }

                                @Override
                                public void onFailed(String msg) {

                                }

                                @Override
                                public void onFinished() {

                                }
                            });
                } else {
                    HttpRequestParams params = new HttpRequestParams("https://www.shop.example/tools/app.ashx/user_oauth_register");

                    params.addBodyParameter("action", "user_oauth_register");
                    params.addBodyParameter("password", etPwd.getText().toString());
                    params.addBodyParameter("mobile", etMobile.getText().toString());
                    params.addBodyParameter("oauth_access_token", token);
                    params.addBodyParameter("oauth_openid", opid);

                    HttpUtils.post(RegisterActivity.this, params, true, new HttpResponseCallBack() {
                        @Override
                        public void onSuccess(String result) {
                            Gson gs = new Gson();
                            ResultData<UserInfoEntity> resultData = gs.fromJson(result,
                                    new TypeToken<ResultData<UserInfoEntity>>() {
                                    }.getType());

                            if (resultData.getStatus() == 1
                                    && resultData.getData() != null) {
                                UserInfoUtils.cacheUserInfo(resultData.getData());
                                Bundle bundle = new Bundle();
                                bundle.putString("title", getString(R.string.bind_school));
                                // Only the oauth branch adds this flag; the plain branch sends the
                                // same title without it.
                                bundle.putBoolean("isWxLogin", true);              //用于判断是微信登录跳转过来的
                                IntentUtil.redirectToNextActivity(RegisterActivity.this, BindSchoolActivity.class, bundle);
                            }
                            XToastUtil.showToast(RegisterActivity.this,
                                    resultData.getMsg());
                        }

                        @Override
                        public void onFailed(String msg) {

                        }

                        @Override
                        public void onFinished() {

                        }
                    });
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Relies on initView having run, because timeCountUtil is assigned only there.
        timeCountUtil.cancel();
    }
}
