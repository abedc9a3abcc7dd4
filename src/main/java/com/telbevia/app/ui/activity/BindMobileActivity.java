/*
 * Lets a logged-in user change the account's mobile number after a code check. Tapping bt_code
 * validates the number, asks the server to send a code, keeps the number and the code carried in
 * the reply in phone and code, and starts a countdown on the button. Tapping bt_login requires the
 * field to still match the number the code was sent to and the entry to match the stored code,
 * then posts the new number with the user id. On success the cached user is cleared, the login
 * screen is started and each activity listed by BaseApp is finished.
 */
package com.telbevia.app.ui.activity;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.base.frame.utils.IntentUtil;
import com.base.frame.utils.XToastUtil;
import com.telbevia.app.Constant;
import com.telbevia.app.R;
import com.telbevia.app.base.BaseActivity;
import com.telbevia.app.base.BaseApp;
import com.telbevia.app.http.HttpRequestParams;
import com.telbevia.app.http.HttpResponseCallBack;
import com.telbevia.app.http.HttpUtils;
import com.telbevia.app.ui.entity.MsgEntity;
import com.telbevia.app.ui.entity.ResultData;
import com.telbevia.app.utils.DialogUtils;
import com.telbevia.app.utils.SharedCacheUtils;
import com.telbevia.app.utils.TelUtils;
import com.telbevia.app.utils.TimeCountUtil;
import com.telbevia.app.utils.UserInfoUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_bind_code)
public class BindMobileActivity extends BaseActivity {

    @ViewInject(R.id.et_mobile)
    protected EditText etMobile;
    @ViewInject(R.id.et_code)
    protected EditText etCode;
    @ViewInject(R.id.bt_code)
    protected Button btCode;
    @ViewInject(R.id.bt_login)
    protected Button btLogin;
    /**
     * 倒计时获取验证码
     */
    private TimeCountUtil timeCountUtil;
    /**
     * Number the last code was requested for; empty until then, and bt_login compares the field
     * against it only once it is set.
     */
    private String phone = "";
    /**
     * Code from the last successful request; null until one arrives, which makes bt_login reject
     * any entry.
     */
    private String code;

    @Override
    public void initView() {
        // A 60000 ms countdown in 1000 ms ticks, so 60 ticks, bound to bt_code; it is started only
        // after a successful code request.
        timeCountUtil = new TimeCountUtil(this, 60000L, 1000L, btCode);
    }

    @Override
    public void getData() {

    }

    @Event(type = View.OnClickListener.class,
            value = {R.id.bt_code,
                    R.id.bt_login})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_code:
                if (TextUtils.isEmpty(etMobile.getText().toString())) {
                    XToastUtil.showToast(this, getString(R.string.input_mobile));
                    return;
                }
                if (!TelUtils.isMobile(etMobile.getText().toString())) {
                    XToastUtil.showToast(this, "手机号码错误");
                    return;
                }
                // phone is saved before the request is sent, so it is set even if the request
                // fails, and later edits to the field are caught on bt_login.
                phone = etMobile.getText().toString();
                HttpRequestParams params = new HttpRequestParams("https://www.app-server.example/tools/app.ashx/mobile_message_yz");
                params.addBodyParameter("mobile", etMobile.getText().toString());
                params.addBodyParameter("action", "mobile_message_yz");
                HttpUtils.post(this, params, true, new HttpResponseCallBack() {
                    @Override
                    public void onSuccess(String res) {
                        MsgEntity entity = new Gson().fromJson(res, new TypeToken<MsgEntity>() {
                        }.getType());
                        // Status 1 means a code was issued and returned; the server's message is
                        // toasted for every status.
                        if (entity.getStatus() == 1) {
                            code = entity.getYzm();
                            timeCountUtil.start();
                        }
                        XToastUtil.showToast(BindMobileActivity.this, entity.getMsg());
                    }

                    @Override
                    public void onFailed(String msg) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
                break;
            case R.id.bt_login:
                if (TextUtils.isEmpty(etMobile.getText().toString())) {
                    XToastUtil.showToast(this, getString(R.string.input_mobile));
                    return;
                }

                // Rejects a field that no longer matches the number the code was sent to. Example:
                // a code requested for one number, then the field edited to another: phone is
                // non-empty and differs, so the toast shows and nothing is sent.
                if (!TelUtils.isMobile(etMobile.getText().toString())
                        || ((!TextUtils.isEmpty(phone) && !phone.equals(etMobile.getText().toString())))) {
                    XToastUtil.showToast(this, "手机号码错误");
                    return;
                }
                if (TextUtils.isEmpty(etCode.getText().toString())) {
                    XToastUtil.showToast(this, getString(R.string.input_codes));
                    return;
                }
                // The entry must equal the code the server returned, compared here on the device;
                // before any code request, code is null and every entry fails.
                if (TextUtils.isEmpty(code) || !TextUtils.equals(code, etCode.getText().toString())) {
                    XToastUtil.showToast(this, "验证码不正确");
                    return;
                }

                HttpRequestParams requestParams = new HttpRequestParams("https://www.app-server.example/tools/app.ashx/user_edit");
                requestParams.addBodyParameter("mobile", etMobile.getText().toString());
                requestParams.addBodyParameter("id", UserInfoUtils.getUserInfo().getId());
                requestParams.addBodyParameter("action", "user_edit");
                // This request shows a submitting dialog instead of passing true as the code
                // request does.
                HttpUtils.post(this, requestParams, DialogUtils.showLoadDialog(this, getString(R.string.submitting)),
                        new HttpResponseCallBack() {
                            @Override
                            public void onSuccess(String res) {
                                ResultData data = new Gson().fromJson(res, new TypeToken<ResultData>() {
                                }.getType());
                                // On success the cached login is dropped and the notice flag reset
                                // before the login screen is started and the listed activities are
                                // finished.
                                if (data.getStatus() == 1) {
                                    UserInfoUtils.clearUserInfo();
                                    SharedCacheUtils.put(Constant.NOTIC_SHOW, false);
                                    IntentUtil.redirectToNextActivity(BindMobileActivity.this, LoginActivity.class);
                                    for (Activity activity : BaseApp.getActivities()) {
                                        activity.finish();
                                    }
                                }
                                // The message is toasted on success and failure alike.
                                XToastUtil.showToast(BindMobileActivity.this, data.getMsg());
                            }

                            @Override
                            public void onFailed(String msg) {

                            }

                            @Override
                            public void onFinished() {

                            }
                        });
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so it stops ticking on the button of a destroyed screen.
        timeCountUtil.cancel();
    }
}
