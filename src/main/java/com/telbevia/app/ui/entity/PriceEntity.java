/*
 * Read-only price reply for one goods and article pair. It does not extend ResultData, holds
 * status as a String and keeps sell_price as a double.
 */
package com.telbevia.app.ui.entity;

public class PriceEntity {
    private String status;
    private String msg;
    private String goods_id;
    private String article_id;
    private double sell_price;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public String getArticle_id() {
        return article_id;
    }

    public double getSell_price() {
        return sell_price;
    }
}
