/*
 * Lets a user set a new password. The save button runs a chain of local checks on two entry
 * fields. Only when every check passes does it post the new password and the cached user's id as
 * the user_edit action. The first failing check shows its toast and returns, so the order of the
 * checks decides which message the user sees. A JSON reply with status 1 closes the screen; the
 * title-bar right button opens ForgetPwdActivity instead.
 */
package com.telbevia.app.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.base.frame.utils.IntentUtil;
import com.base.frame.utils.XToastUtil;
import com.telbevia.app.Constant;
import com.telbevia.app.R;
import com.telbevia.app.base.BaseActivity;
import com.telbevia.app.http.HttpRequestParams;
import com.telbevia.app.http.HttpResponseCallBack;
import com.telbevia.app.http.HttpUtils;
import com.telbevia.app.ui.entity.ResultData;
import com.telbevia.app.utils.DialogUtils;
import com.telbevia.app.utils.TelUtils;
import com.telbevia.app.utils.UserInfoUtils;
import com.telbevia.app.widget.ClearEditText;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_modify_pwd)
public class ModifyPwdActivity extends BaseActivity {

    @ViewInject(R.id.btn_right)
    protected TextView btnRight;
    @ViewInject(R.id.et_new_pwd)
    protected ClearEditText etNewPwd;
    @ViewInject(R.id.et_new_pwd_two)
    protected ClearEditText etNewPwdTwo;
    @ViewInject(R.id.bt_save)
    protected Button btSave;

    @Override
    public void initView() {
    }

    @Override
    public void getData() {

    }

    /**
     * xUtils binds both button ids to this one handler, which branches on the view id.
     */
    @Event(value = {R.id.bt_save, R.id.btn_right}, type = View.OnClickListener.class)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_save:
                // The empty checks use the trimmed text, so a value made only of spaces is
                // rejected here; the later checks use the untrimmed text.
                if (TextUtils.isEmpty(etNewPwd.getText().toString().trim())) {
                    XToastUtil.showToast(this, getString(R.string.no_pwd_error));
                    return;
                }

                if (TextUtils.isEmpty(etNewPwdTwo.getText().toString().trim())) {
                    XToastUtil.showToast(this, getString(R.string.no_pwd_error));
                    return;
                }

                // Both fields are already known to be non-empty after trimming, so this condition
                // always holds here.
                if (!TextUtils.isEmpty(etNewPwd.getText().toString())
                        && !TextUtils.isEmpty(etNewPwdTwo.getText().toString())) {
                    // Each field is tested on its own with TelUtils.isNumber; a hit on either one
                    // stops the save.
                    if (TelUtils.isNumber(etNewPwd.getText().toString())) {
                        XToastUtil.showToast(this, getString(R.string.input_pwd_num));
                        return;
                    }

                    if (TelUtils.isNumber(etNewPwdTwo.getText().toString())) {
                        XToastUtil.showToast(this, getString(R.string.input_pwd_num));
                        return;
                    }

                    // Lengths from Constant.pwdMinLength to Constant.pwdMaxLength inclusive pass,
                    // because only lengths outside that range are rejected.
                    if (etNewPwd.getText().toString().length() < Constant.pwdMinLength
                            || etNewPwd.getText().toString().length() > Constant.pwdMaxLength) {
                        XToastUtil.showToast(this, getString(R.string.input_pwd_length));
                        return;
                    }

                    if (etNewPwdTwo.getText().toString().length() < Constant.pwdMinLength
                            || etNewPwdTwo.getText().toString().length() > Constant.pwdMaxLength) {
                        XToastUtil.showToast(this, getString(R.string.input_pwd_length));
                        return;
                    }

                    // Both the ASCII semicolon and the full-width semicolon are refused in either
                    // field.
                    if (etNewPwd.getText().toString().contains(";")
                            || etNewPwdTwo.getText().toString().contains(";")
                            || etNewPwd.getText().toString().contains("；")
                            || etNewPwdTwo.getText().toString().contains("；")
                            ) {
                        XToastUtil.showToast(this, getString(R.string.pwd_info));
                        return;
                    }

                    if (etNewPwd.getText().toString().contains(" ")
                            || etNewPwd.getText().toString().contains(" ")
                            || etNewPwd.getText().toString().contains(" ")
                            || etNewPwdTwo.getText().toString().contains(" ")) {
                        XToastUtil.showToast(this, getString(R.string.pwd_info));
                        return;
                    }

                    // Equality is tested last, so two mismatched entries that also break an
                    // earlier rule get that rule's message instead of the mismatch message.
                    if (!TextUtils.equals(etNewPwd.getText().toString(), etNewPwdTwo.getText().toString())) {
                        XToastUtil.showToast(this, getString(R.string.input_pwd_error));
                        return;
                    }
                }

                // 设置参数
                HttpRequestParams params = new HttpRequestParams("https://www.shop.example/tools/app.ashx/user_edit");
                // Only the first field is sent; the equality check above makes the second field
                // identical.
                params.addBodyParameter("password", etNewPwd.getText().toString());
                // Reads the cached user when the button is clicked, so a user must already be
                // cached.
                params.addBodyParameter("id", UserInfoUtils.getUserInfo().getId());
                params.addBodyParameter("action", "user_edit");

                // The load dialog is created and shown by DialogUtils before the request starts,
                // and is handed to HttpUtils with it.
                HttpUtils.post(this,
                        params,
                        DialogUtils.showLoadDialog(this, getString(R.string.submitting)),
                        new HttpResponseCallBack() {
                            @Override
                            public void onSuccess(String result) {
                                Gson gs = new Gson();
                                // The raw ResultData type is enough here, because only the status
                                // and the message are read.
                                ResultData resultData = gs.fromJson(result, new TypeToken<ResultData>() {
                                }.getType());

                                // Status 1 shows a toast and closes the screen; any other status
                                // shows the server's message and keeps the form open for another
                                // try.
                                if (resultData.getStatus() == 1) {
                                    XToastUtil.showToast(ModifyPwdActivity.this, "修改成功");
                                    finish();
                                } else
                                    XToastUtil.showToast(ModifyPwdActivity.this, resultData.getMsg());
                            }

                            @Override
                            public void onFailed(String msg) {

                            }

                            @Override
                            public void onFinished() {

                            }
                        });
                break;

            case R.id.btn_right:
                IntentUtil.redirectToNextActivity(this, ForgetPwdActivity.class);
                break;
        }
    }
}
