/*
 * Wraps one of three pay outcomes; WXPayActivity chooses the status from the WeChat error code.
 */
package com.pay.pay;

/**
 * 支付结果，由WXPayActivity通过EventBus发出
 */
public class PayEntity {

    public enum Status {
        PAY_SUCCESS, PAY_FAIL, PAY_CANCEL
    }

    private Status status;

    public PayEntity(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
