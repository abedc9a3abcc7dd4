/*
 * Links the logged-in user's account to WeChat. Tapping the next button checks the network and
 * starts a WXLoginUtil login. The resulting WxTokenEntity reaches onEvent through EventBus on the
 * main thread. Its openid and access token are then posted with the stored user's mobile and id to
 * the bind endpoint. EventBus registration in initView and unregistration in onDestroy bound the
 * window in which that event can be received.
 */
package com.telbevia.app.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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
import com.telbevia.app.utils.UserInfoUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pay.login.WXLoginUtil;
import com.pay.login.WxTokenEntity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_bind_wechat)
public class BindWeChatActivity extends BaseActivity implements View.OnClickListener {
    protected EditText etMobile;
    protected Button btNext;

    @Override
    public void initView() {
        // Registering before any login starts means the token event, which arrives after the
        // WeChat round trip, can reach onEvent while this screen is alive.
        EventBus.getDefault().register(this);
        etMobile = findViewById(R.id.et_mobile);
        btNext = findViewById(R.id.bt_next);
        btNext.setOnClickListener(this);
    }

    /**
     * Nothing is loaded up front; the only network work starts from the button.
     */
    @Override
    public void getData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_next:
                // When offline, tapping shows the network dialog and returns before any WeChat
                // login is attempted.
                if (!XAppUtil.isNetworkAvailable(this)) {
                    //没有连接网络,弹窗提示用户去打开网络连接
                    DialogUtils.showNetWorkDialog(this);
                    return;
                }
                WXLoginUtil util = new WXLoginUtil(this);
                util.login();
                break;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WxTokenEntity mEntity) {
        // A null entity counts as a failed bind, so the user sees a toast and no request is sent.
        if (mEntity != null) {
            bind(mEntity.getOpenid(), mEntity.getAccess_token());
        } else {
            XToastUtil.showToast(this, "绑定失败");
        }
    }

    /**
     * The request holds the action name, the stored user's mobile as UserName and id as uid, and
     * the WeChat token and openid. The user info is read from UserInfoUtils at the moment of
     * sending.
     */
    private void bind(String openId, String access_token) {
        HttpRequestParams params = new HttpRequestParams(Constant.BIND_WECHAT);
        params.addBodyParameter("action", "user_oauth_bind");
        params.addBodyParameter("UserName", UserInfoUtils.getUserInfo().getMobile());
        params.addBodyParameter("uid", UserInfoUtils.getUserInfo().getId());
        params.addBodyParameter("oauth_access_token", access_token);
        params.addBodyParameter("oauth_openid", openId);
        HttpUtils.post(this, params, true, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                ResultData<UserInfoEntity> resultData = new Gson().fromJson(result, new TypeToken<ResultData<UserInfoEntity>>() {
                }.getType());
                // Only status 1 counts as success and closes the screen. Any other status shows
                // the server's message and leaves the screen open, so the user can tap again.
                if (resultData.getStatus() == 1) {
                    XToastUtil.showToast(BindWeChatActivity.this, "微信绑定成功");
                    finish();
                } else {
                    XToastUtil.showToast(BindWeChatActivity.this, resultData.getMsg());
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
        // Unregistering here stops EventBus from delivering further token events to this finished
        // activity.
        EventBus.getDefault().unregister(this);
    }
}
