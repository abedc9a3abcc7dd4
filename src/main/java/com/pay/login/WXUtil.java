/*
 * Creates a WeChat API object with signature checking on and registers Constant.APP_WEI_XIN_ID on
 * it before returning, so callers can send requests at once.
 */
package com.pay.login;

import android.content.Context;

import com.pay.Constant;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXUtil {

    public static IWXAPI initWXAPI(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, Constant.APP_WEI_XIN_ID, true);
        api.registerApp(Constant.APP_WEI_XIN_ID);
        return api;
    }
}
