/*
 * Order reply that adds an order number, payment id and url at the same JSON level as the
 * ResultData fields; only url can be set afterwards.
 */
package com.telbevia.app.ui.entity;

public class OrderResultEntity extends ResultData<Object> {
    private String order_no;
    private String payment_id;
    private String url;

    public String getOrder_no() {
        return order_no;
    }

    public String getPayment_id() {
        return payment_id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
