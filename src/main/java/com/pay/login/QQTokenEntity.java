/*
 * Mutable holder for a QQ sign-in result: url, openid and name are each null until their setter
 * runs, and no code here reads or checks them.
 */
package com.pay.login;

public class QQTokenEntity {
    private String url;
    private String openid;
    private String name;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
