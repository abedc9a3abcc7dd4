/*
 * onCreate and onNewIntent hand each incoming intent to the SDK, which calls back into onReq or
 * onResp. A payment reply closes the screen as soon as its event is posted. A successful sign-in
 * reply keeps the screen open until the token request finishes. Every other reply, including a
 * failed or cancelled sign-in, closes the screen without posting anything.
 */
package com.pay.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.pay.Constant;
import com.pay.login.WXUtil;
import com.pay.login.WxTokenEntity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 接收微信的登录授权和支付结果：授权码换取token后发出WxTokenEntity，支付结果发出PayEntity
 */
public class WXPayActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI mIWXAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIWXAPI = WXUtil.initWXAPI(this);
        // When the SDK does not recognise the intent, no callback will come, so the screen is
        // closed here rather than left open.
        if (!mIWXAPI.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest callback intent.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            PayEntity.Status status;
            // Example: ERR_USER_CANCEL gives PAY_CANCEL, while any code other than ERR_OK or
            // ERR_USER_CANCEL, such as ERR_COMM, gives PAY_FAIL.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                status = PayEntity.Status.PAY_SUCCESS;
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                status = PayEntity.Status.PAY_CANCEL;
            } else {
                status = PayEntity.Status.PAY_FAIL;
            }
            EventBus.getDefault().post(new PayEntity(status));
            finish();
        } else if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            getAccessToken(((SendAuth.Resp) resp).code);
        } else {
            finish();
        }
    }

    /**
     * 用授权码换取access_token和openid
     */
    private void getAccessToken(String code) {
        RequestParams params = new RequestParams(Constant.ACCESS_TOKEN);
        params.addQueryStringParameter("appid", Constant.APP_WEI_XIN_ID);
        params.addQueryStringParameter("secret", Constant.AppSecret);
        params.addQueryStringParameter("code", code);
        params.addQueryStringParameter("grant_type", "authorization_code");
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                WxTokenEntity entity = new Gson().fromJson(result, WxTokenEntity.class);
                // Gson returns null for an empty body, and a reply without an openid is dropped,
                // so a failed exchange posts no WxTokenEntity.
                if (entity != null && !TextUtils.isEmpty(entity.getOpenid())) {
                    EventBus.getDefault().post(entity);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            // xUtils calls this after success, error or cancel alike, so the screen closes in
            // every case.
            @Override
            public void onFinished() {
                finish();
            }
        });
    }
}
