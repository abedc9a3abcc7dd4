/*
 * Starts WeChat sign-in. The constructor builds a registered API object through WXUtil, and login
 * first checks that WeChat is installed, showing a toast and returning when it is not.
 */
package com.pay.login;

import android.content.Context;

import com.base.frame.utils.XToastUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * 微信登录，授权结果由WXPayActivity换成WxTokenEntity发出
 */
public class WXLoginUtil {
    private Context mContext;
    private IWXAPI mIWXAPI;

    public WXLoginUtil(Context context) {
        this.mContext = context;
        mIWXAPI = WXUtil.initWXAPI(context);
    }

    public boolean isIntallWX() {
        if (!mIWXAPI.isWXAppInstalled()) {
            XToastUtil.showToast(mContext, "请先安装微信");
            return false;
        }
        return true;
    }

    /**
     * Returns nothing; the outcome reaches WXPayActivity.onResp later as a SendAuth.Resp.
     */
    public void login() {
        if (!isIntallWX()) {
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_login";
        mIWXAPI.sendReq(req);
    }
}
