/*
 * Forwards QQ SDK results to an optional SharedCallBack: completion reports successed and an error
 * reports failed. A cancel reports nothing, so a share the user cancels gets neither callback.
 */
package com.pay.callback;

import com.pay.login.ShareUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * QQ分享结果转给SharedCallBack
 */
public class TencentCallbackListener implements IUiListener {
    private ShareUtils.SharedCallBack sharedCallBack;

    public void setSharedCallBack(ShareUtils.SharedCallBack sharedCallBack) {
        this.sharedCallBack = sharedCallBack;
    }

    @Override
    public void onComplete(Object o) {
        if (sharedCallBack != null) {
            sharedCallBack.successed();
        }
    }

    @Override
    public void onError(UiError uiError) {
        if (sharedCallBack != null) {
            sharedCallBack.failed();
        }
    }

    @Override
    public void onCancel() {
    }
}
