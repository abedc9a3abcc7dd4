/*
 * Only REQUEST_LOGIN results are handled: a non-OK result calls onCancel, a missing or unparsable
 * key_response gives onError code -4, and a missing QQ app gives onError code -1 from login and
 * share; a started share never calls the listener.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the QQ SDK's entry point (the QQ SDK is not served): sign-in and share hand intents to
 * the QQ app; the sign-in answer comes back through onActivityResultData.
 */
public class Tencent {
    public static final int REQUEST_LOGIN = 11101;
    private QQToken mToken;

    private Tencent(String appId) {
        mToken = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isSessionValid() {
        return mToken.isSessionValid();
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        Intent intent = new Intent("com.tencent.mobileqq.AUTH")
                .putExtra("client_id", mToken.getAppId())
                .putExtra("scope", scope);
        try {
            activity.startActivityForResult(intent, REQUEST_LOGIN);
        } catch (ActivityNotFoundException e) {
            listener.onError(new UiError(-1, "QQ未安装", null));
        }
    }

    public static void onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.onCancel();
            return;
        }
        String json = data == null ? null : data.getStringExtra("key_response");
        JSONObject response = null;
        try {
            response = json == null ? null : new JSONObject(json);
        } catch (JSONException e) {
            response = null;
        }
        if (response == null) {
            listener.onError(new UiError(-4, "登录结果无法解析", json));
        } else {
            listener.onComplete(response);
        }
    }

    public void setAccessToken(String accessToken, String expiresInSeconds) {
        mToken.setAccessToken(accessToken, expiresInSeconds);
    }

    public void setOpenId(String openId) {
        mToken.setOpenId(openId);
    }

    public QQToken getQQToken() {
        return mToken;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, "com.tencent.mobileqq.SHARE_TO_QQ", params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, "com.tencent.mobileqq.SHARE_TO_QZONE", params, listener);
    }

    private void share(Activity activity, String action, Bundle params, IUiListener listener) {
        Intent intent = new Intent(action).putExtras(params).putExtra("client_id", mToken.getAppId());
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            listener.onError(new UiError(-1, "QQ未安装", null));
        }
    }
}
