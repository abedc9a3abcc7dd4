/*
 * Common reply wrapper of an int status, msg, a generic data and yzm. The subclasses here fix T as
 * Object, which Gson fills with maps, lists, strings or doubles.
 */
package com.telbevia.app.ui.entity;

public class ResultData<T> {
    private int status;
    private String msg;
    private T data;
    private String yzm;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getYzm() {
        return yzm;
    }
}
