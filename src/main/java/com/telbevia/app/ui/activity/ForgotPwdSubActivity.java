/*
 * Final step of password recovery: it reads the phone number and verification code that the
 * launching Intent carries, checks the two new-password fields, and posts them to the user_wjmm
 * action. When the reply has status 1, it posts an ItemEvent on EventBus and closes itself. The
 * server's message is shown as a toast on every successful reply, whatever its status. initView
 * must run before a save click, because the request reuses the tell and code fields that it fills.
 */
package com.telbevia.app.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.base.frame.utils.XToastUtil;
import com.telbevia.app.R;
import com.telbevia.app.base.BaseActivity;
import com.telbevia.app.http.HttpRequestParams;
import com.telbevia.app.http.HttpResponseCallBack;
import com.telbevia.app.http.HttpUtils;
import com.telbevia.app.ui.entity.ItemEvent;
import com.telbevia.app.ui.entity.ResultData;
import com.telbevia.app.utils.TelUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_forgot_pwd)
public class ForgotPwdSubActivity extends BaseActivity {
    @ViewInject(R.id.et_new_pwd)
    protected EditText etNewPwd;
    @ViewInject(R.id.et_new_pwd_two)
    protected EditText etNewPwdTwo;
    @ViewInject(R.id.bt_save)
    protected Button btSave;

    /**
     * Both come from the launching Intent's extras and stay null if those extras are missing; they
     * are sent unchanged as mobile and yzm.
     */
    private String tell, code;

    @Override
    public void initView() {
        tell = getIntent().getStringExtra("tell");
        code = getIntent().getStringExtra("code");
    }

    @Override
    public void getData() {

    }

    /**
     * xUtils binds this method to bt_save clicks through the annotation, so no listener is set by
     * hand.
     */
    @Event(value = {R.id.bt_save}, type = View.OnClickListener.class)
    private void onClick(View view) {
        if (view.getId() == R.id.bt_save) {
            if (TextUtils.isEmpty(etNewPwd.getText().toString())) {
                XToastUtil.showToast(this, getString(R.string.input_new_pwd));
                return;
            }
            if (TextUtils.isEmpty(etNewPwdTwo.getText().toString())) {
                XToastUtil.showToast(this, getString(R.string.input_two_pwd));
                return;
            }
            // Checks stop at the first failure and show one toast each, in this order: first field
            // empty, second empty, TelUtils.isNumber on each, TelUtils.isPwdRight on each, then
            // equality. TextUtils.isEmpty does not trim, so a field holding only spaces passes the
            // empty checks and is left to the TelUtils checks.
            if (!TextUtils.isEmpty(etNewPwd.getText().toString()) && !TextUtils.isEmpty(etNewPwdTwo.getText().toString())) {
                if (TelUtils.isNumber(etNewPwd.getText().toString())) {
                    XToastUtil.showToast(this, getString(R.string.input_pwd_num));
                    return;
                }
                if (TelUtils.isNumber(etNewPwdTwo.getText().toString())) {
                    XToastUtil.showToast(this, getString(R.string.input_pwd_num));
                    return;
                }
                if (!TelUtils.isPwdRight(etNewPwd.getText().toString())) {
                    XToastUtil.showToast(this, getString(R.string.input_pwd_no_right));
                    return;
                }
                if (!TelUtils.isPwdRight(etNewPwdTwo.getText().toString())) {
                    XToastUtil.showToast(this, getString(R.string.input_pwd_no_right));
                    return;
                }
                // Only the first field's text is sent below, which relies on this check having
                // made both fields equal.
                if (!TextUtils.equals(etNewPwd.getText().toString(), etNewPwdTwo.getText().toString())) {
                    XToastUtil.showToast(this, getString(R.string.input_pwd_error));
                    return;
                }
            }

            HttpRequestParams params = new HttpRequestParams("https://www.shop.example/tools/app.ashx/user_wjmm");
            params.addBodyParameter("mobile", tell);
            params.addBodyParameter("password", etNewPwd.getText().toString());
            params.addBodyParameter("yzm", code);
            params.addBodyParameter("action", "user_wjmm");
            // onFailed and onFinished are empty, so a failed request gives no feedback from this
            // screen.
            HttpUtils.post(this, params, true, new HttpResponseCallBack() {
                @Override
                public void onSuccess(String result) {
                    ResultData<Object> data = new Gson().fromJson(result, new TypeToken<ResultData<Object>>() {
                    }.getType());
                    // Status 1 counts as success: the ACTIVITY_PWD/ACTION_PWD event lets any
                    // EventBus subscriber react, and finish() returns to the previous screen.
                    if (data.getStatus() == 1) {
                        EventBus.getDefault().post(new ItemEvent(ItemEvent.ACTIVITY.ACTIVITY_PWD,
                                ItemEvent.ACTION.ACTION_PWD));
                        finish();
                    }
                    // Runs for every status, so the server's message is the only feedback when the
                    // code or number is rejected.
                    XToastUtil.showToast(ForgotPwdSubActivity.this, data.getMsg());
                }

                @Override
                public void onFailed(String result) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    }
}
