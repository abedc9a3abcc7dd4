/*
 * Read-only token reply that Gson fills by matching the access_token and openid keys.
 */
package com.pay.login;

public class WxTokenEntity {
    private String access_token;
    private String openid;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }
}
