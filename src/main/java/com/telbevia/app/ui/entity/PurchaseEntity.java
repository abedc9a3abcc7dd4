/*
 * Group-purchase tile data. HomeGoodsAdapter shows title and sell_price as given and passes id on
 * as CP_ID; because the price is text, no number formatting is applied.
 */
package com.telbevia.app.ui.entity;

public class PurchaseEntity {
    private String id;
    private String title;
    private String img_url;
    private String sell_price;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getSell_price() {
        return sell_price;
    }

    public void setSell_price(String sell_price) {
        this.sell_price = sell_price;
    }
}
