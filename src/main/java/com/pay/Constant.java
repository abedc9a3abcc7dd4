/*
 * Shared static constants: the WeChat and QQ app identifiers, the WeChat app secret, and the
 * endpoint URLs for the WeChat OAuth token and the WeChat and QQ user-info requests.
 */
package com.pay;

public class Constant {
    
    public static   final  String APP_WEI_XIN_ID="YOUR_WECHAT_APP_ID";//微信
    
    public static final String AppSecret="YOUR_WECHAT_APP_SECRET";

    public static final String QQ_APP_ID="YOUR_QQ_APP_ID";//QQ
    
    
    /**
     * Endpoint for exchanging a WeChat OAuth code for an access token.
     */
    public static final String ACCESS_TOKEN="https://api.weixin.qq.com/sns/oauth2/access_token";
    
    public  static  final  String WEXIN_INFO="https://api.weixin.qq.com/sns/userinfo";
    
    public  static  final  String QQ_INFO="https://openmobile.qq.com/user/get_user_info";
    

}
