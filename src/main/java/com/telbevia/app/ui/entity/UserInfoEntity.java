/*
 * User profile holding id, user name, mobile, avatar and guanlianxuexiaoid. Only avatar and
 * guanlianxuexiaoid have setters, so those two can change after parsing while the rest stay as
 * received.
 */
package com.telbevia.app.ui.entity;

public class UserInfoEntity {
    private String id;
    private String user_name;
    private String mobile;
    private String avatar;
    private String guanlianxuexiaoid;

    public String getId() {
        return id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getGuanlianxuexiaoid() {
        return guanlianxuexiaoid;
    }

    public void setGuanlianxuexiaoid(String guanlianxuexiaoid) {
        this.guanlianxuexiaoid = guanlianxuexiaoid;
    }
}
