/*
 * Runs QQ login and fetches the user's profile afterwards. One static Tencent instance, created by
 * the first constructor, is shared by every instance and by the static callbacks. login starts the
 * Tencent flow from the stored Activity. The host Activity's result is routed back through
 * backResult to the same kind of listener. On a successful login response, the listener stores the
 * token and openid, then requests user info. A successful user-info response posts a QQTokenEntity
 * carrying the avatar URL, openid and nickname on the default EventBus. Errors and cancels are
 * ignored.
 */
package com.pay.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class TencentLoginUtil {
    /**
     * It is set only in the constructor, so an instance must exist before the login callbacks use
     * it.
     */
    private   static Tencent mTencent;
    private  Context mContext;

    
    
    public TencentLoginUtil(Context context) {
        this.mContext=context;
        if (mTencent == null)
            mTencent = TencentUtil.initTencentAPI(this.mContext);

    }


    public void login(){
        if (mTencent!=null){
            // If a session is already valid, no login runs and no event is posted.
            if (!mTencent.isSessionValid()) {
                mTencent.login((Activity) mContext, "all", getIUiListener(mContext));
            }
        }
    }
    
    
    public static  void backResult(final  Context context,int requestCode, int resultCode, Intent data){
        // QQ登录的请求码
        if (requestCode == 11101) {
            // Other request codes are ignored, so this can be called from any onActivityResult.
            Tencent.onActivityResultData(requestCode, resultCode, data, getIUiListener(context));
        }
    }

    public static IUiListener getIUiListener(final Context context) {
        return  new IUiListener() {

            @Override
            public void onError(UiError uiError) {
            }

            @Override
            public void onComplete(Object response) {
                if (response != null) {
                    JSONObject jsonObject = (JSONObject) response;
                    // A ret of 0 marks success. Any other value, or a null response, ends the flow
                    // silently.
                    if (jsonObject.optInt("ret") == 0) {
                        // Token and openid must be set first, because getUserInfo builds its
                        // request from mTencent's QQ token.
                        mTencent.setAccessToken(jsonObject.optString("access_token"),
                                jsonObject.optString("expires_in"));
                        mTencent.setOpenId(jsonObject.optString("openid"));
                        getUserInfo(context,jsonObject.optString("openid"));
                    }
                }
            }

            @Override
            public void onCancel() {
               
            }
        };
    }

    private static void getUserInfo(Context context, final String openid) {
        // The QQ token already holds the access token and openid set by the login listener.
        UserInfo userInfo = new UserInfo(context, mTencent.getQQToken());
        userInfo.getUserInfo(new IUiListener() {

            @Override
            public void onError(UiError uiError) {

            }

            @Override
            public void onComplete(Object response) {
             
                if (response != null) {
                    JSONObject jsonObject = (JSONObject) response;
                    if (jsonObject.optInt("ret") == 0) {
                        QQTokenEntity tokenEntity = new QQTokenEntity();
                        // The avatar URL comes from the figureurl_qq_2 field of the profile
                        // response.
                        tokenEntity.setUrl(jsonObject.optString("figureurl_qq_2"));
                        tokenEntity.setOpenid(openid);
                        tokenEntity.setName(jsonObject.optString("nickname"));
                        // Subscribers on the default bus receive the login result as this entity.
                        EventBus.getDefault().post(tokenEntity);
                    }

                }

            }

            @Override
            public void onCancel() {

            }
        });
    }

}
