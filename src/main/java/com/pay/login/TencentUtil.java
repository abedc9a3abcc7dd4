/*
 * Creates the Tencent SDK instance for Constant.QQ_APP_ID, passing the application context rather
 * than the caller's context.
 */
package com.pay.login;

import android.content.Context;

import com.pay.Constant;
import com.tencent.tauth.Tencent;

public class TencentUtil {

    public static Tencent initTencentAPI(Context context) {
        return Tencent.createInstance(Constant.QQ_APP_ID, context.getApplicationContext());
    }
}
