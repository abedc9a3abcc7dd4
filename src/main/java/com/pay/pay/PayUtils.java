/*
 * Sends a WeChat payment request built from a WeXinEntity, using an API object that is registered
 * once in the constructor.
 */
package com.pay.pay;

import android.content.Context;

import com.pay.login.WXUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * 调起微信支付，结果由WXPayActivity发出PayEntity
 */
public class PayUtils {
    private IWXAPI mIWXAPI;

    public PayUtils(Context context) {
        mIWXAPI = WXUtil.initWXAPI(context);
    }

    /**
     * Copies all seven values unchanged into a PayReq. sendReq returns at once, and the outcome
     * arrives later rather than from this call.
     */
    public void wxPay(WeXinEntity entity) {
        PayReq req = new PayReq();
        req.appId = entity.getAppid();
        req.partnerId = entity.getPartnerid();
        req.prepayId = entity.getPrepayid();
        req.nonceStr = entity.getNoncestr();
        req.timeStamp = entity.getTimestamp();
        req.packageValue = entity.getPackageValue();
        req.sign = entity.getSign();
        mIWXAPI.sendReq(req);
    }
}
