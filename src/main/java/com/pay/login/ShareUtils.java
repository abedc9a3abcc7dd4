/*
 * Sends share requests to WeChat (friend chat or Moments), QQ and Qzone from one Context. The
 * constructor builds the WeChat API object through WXUtil. setShareWeiXin checks that WeChat is
 * present and chooses the scene before shareWeiXin builds and sends the message. The QQ and Qzone
 * methods pack their arguments into a Bundle of Tencent share keys and send it through a Tencent
 * instance from TencentUtil. The listener and sharedCallBack fields are shared by both Tencent
 * paths.
 */
package com.pay.login;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.base.frame.utils.XToastUtil;
import com.pay.R;
import com.pay.callback.TencentCallbackListener;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class ShareUtils {


    /**
     * Scene selector for setShareWeiXin. The methods compare it by value, so it must stay distinct
     * from MOMENTS_KEY.
     */
    public static int WECHAT_KEY = 0x01;

    public static int MOMENTS_KEY=0x02;
    /**
     * Tencent result listener. When it is non-null, the QQ and Qzone shares use it in place of
     * their built-in listeners.
     */
    private TencentCallbackListener listener;
    /**
     * Callback handed to the listener just before each QQ or Qzone share.
     */
    private SharedCallBack sharedCallBack;
    private   Context mContext;
    private IWXAPI mIWXAPI;

    /**
     * The QQ and Qzone methods cast the stored context to Activity, so those paths need an
     * Activity here.
     */
    public ShareUtils(Context context) {
        this.mContext = context;
        if (mIWXAPI == null)
            mIWXAPI = WXUtil.initWXAPI(mContext);
    }

    /**
     * 分享到微信好友或朋友圈
     *
     * @param key WECHAT_KEY 或 MOMENTS_KEY
     */


    public void  setShareWeiXin(int key,String url,String title,String description,Bitmap thumb,Bitmap bmp){

         if (mIWXAPI==null){
             return;
         }
         // A supported API level of 0 is taken to mean WeChat is not installed, so a toast is
         // shown and nothing is sent.
         if (mIWXAPI.getWXAppSupportAPI()==0){
             XToastUtil.showToast(mContext,"请安装微信APP");
             return;
         }
         else{
             // A key that matches neither constant falls through, and no request is sent.
             if (key==WECHAT_KEY){
                 shareWeiXin(SendMessageToWX.Req.WXSceneSession,url,title,description,thumb,bmp);
             }else if (key==MOMENTS_KEY){
                 // Moments sharing needs at least TIMELINE_SUPPORTED_SDK_INT; on an older client
                 // only a toast is shown.
                 if (mIWXAPI.getWXAppSupportAPI()>=Build.TIMELINE_SUPPORTED_SDK_INT){
                     shareWeiXin(SendMessageToWX.Req.WXSceneTimeline,url,title,description,thumb,bmp);
                 }else {
                     XToastUtil.showToast(mContext,"微信4.2以上支持分享到朋友圈");
                 }
             }
         }
    }
    

    /**
     * @param url
     * @param title
     * @param description
     * @param thumb
     * @param bmp
     */
    private void shareWeiXin(final int scene, String url, String title, String description, Bitmap thumb,
                             Bitmap bmp) {
        // 正文内容截取到500个字符
        if (description != null && description.length() > 500) {
            // For example, a 620-character description keeps its first 500 characters. A null
            // description is left as it is.
            description = description.substring(0, 500);
        }
        WXMediaMessage mediaMessage;
        // The message type is chosen in priority order. A non-blank url gives a web page,
        // otherwise a non-null bmp gives an image, otherwise a plain text message is sent.
        if (url != null && !"".equals(url.trim())) {
            WXWebpageObject wxWebpageObject = new WXWebpageObject();
            wxWebpageObject.webpageUrl = url;
            mediaMessage = new WXMediaMessage(wxWebpageObject);
            mediaMessage.title = title;
            mediaMessage.description = description;
            if (thumb != null)
                mediaMessage.setThumbImage(thumb);
        } else if (bmp != null) {
            // The full bitmap is the payload; the optional thumb is only the preview.
            WXImageObject imgObj = new WXImageObject(bmp);
            mediaMessage = new WXMediaMessage();
            mediaMessage.mediaObject = imgObj;
            mediaMessage.title = title;
            mediaMessage.description = description;
            if (thumb != null)
                mediaMessage.setThumbImage(thumb);
        } else {
            WXTextObject textObj = new WXTextObject();
            // 文本消息以title作为正文
            textObj.text = title;
            mediaMessage = new WXMediaMessage();
            mediaMessage.mediaObject = textObj;
            mediaMessage.description = description;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds tags each request, so a later response can be matched
        // to it.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = mediaMessage;
        req.scene = scene;
        mIWXAPI.sendReq(req);
    }

    /**
     * 分享QQ
     *
     * @param url
     * @param title
     * @param description
     * @param url_list
     */
    public void shareTencentQQ(String url, String title, String description, ArrayList<String> url_list) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);// 分享的类型：图文分享
        params.putString("title", title);// 标题
        // A null or empty description falls back to the title as the summary.
        if (TextUtils.isEmpty(description))
            params.putString("summary", title);
        else
            params.putString("summary", description);// 描述
        params.putString("targetUrl", url);// 点击链接跳转的目标页面
        // Only the first URL is used, because QQ takes a single image string here. Later entries
        // are ignored.
        if (url_list != null && url_list.size() > 0) {
            params.putString("imageUrl", url_list.get(0));// 默认分享第一张
        }
        // The app name comes from the Activity's resources; a non-Activity context fails on this
        // cast.
        params.putString("appName",
                ((Activity) mContext).getResources().getString(R.string.app_name));// 应用名称
        // The callback is attached before the share starts, so the listener can report to it once
        // Tencent returns.
        if (listener != null) {
            listener.setSharedCallBack(sharedCallBack);
            TencentUtil.initTencentAPI(mContext).shareToQQ((Activity) mContext, params, listener);
        } else
            TencentUtil.initTencentAPI(mContext).shareToQQ((Activity) mContext, params, new IUiListener() {

                @Override
                public void onError(UiError uiError) {
                }

                @Override
                public void onComplete(Object response) {
                }

                @Override
                public void onCancel() {
                }
            });
    }

    /**
     * 分享Qzone
     *
     * @param url
     * @param title
     * @param description
     * @param url_list
     */
    public void shareTencentQzone(String url, String title, String description, ArrayList<String> url_list) {

        // Unlike the QQ path, Qzone cuts the description to its first 500 characters.
        if (description != null && description.length() > 500) {
            description = description.substring(0, 500);
        }
        Bundle params = new Bundle();
        params.putInt("req_type", 1);// 分享的类型：图文分享
        params.putString("title", title);// 标题
        if (TextUtils.isEmpty(description))
            params.putString("summary", title);
        else
            params.putString("summary", description);// 描述
        params.putString("targetUrl", url);// 点击链接跳转的目标页面
        // Qzone takes the whole list of image URLs. A null list is passed through unchanged.
        params.putStringArrayList("imageUrl", url_list);// 图片列表
        if (listener != null) {
            listener.setSharedCallBack(sharedCallBack);
            TencentUtil.initTencentAPI(mContext).shareToQzone((Activity) mContext, params, listener);
        } else
            TencentUtil.initTencentAPI(mContext).shareToQzone((Activity) mContext, params, new IUiListener() {
                @Override
                public void onError(UiError uiError) {
                    Log.i("TAG", "onComplete: " + uiError.toString());
                }

                @Override
                public void onComplete(Object response) {
                    Log.i("TAG", "onComplete: " + response.toString());
                }

                @Override
                public void onCancel() {
                }
            });
    }

    /**
     * Success and failure hooks for a share result, passed to the listener through
     * setSharedCallBack.
     */
    public interface SharedCallBack {
        void successed();

        void failed();
    }
}
