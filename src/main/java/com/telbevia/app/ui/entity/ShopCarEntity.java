/*
 * Cart line with the same article, goods and channel ids as the submit and delete entities, plus
 * title, image, spec text, a double price, an int quantity and a check flag. Price, quantity and
 * check can be changed in place, while image and spec text are read-only.
 */
package com.telbevia.app.ui.entity;

public class ShopCarEntity {
    private String article_id;
    private String goods_id;
    private String channel_id;
    private String title;
    private String img_url;
    private String spec_text;
    private double sell_price;
    private int quantity;
    /**
     * Defaults to false, as quantity defaults to 0 and sell_price to 0.0, when not set or not
     * present in the parsed data.
     */
    private boolean check;

    public String getArticle_id() {
        return article_id;
    }

    public void setArticle_id(String article_id) {
        this.article_id = article_id;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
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

    public String getSpec_text() {
        return spec_text;
    }

    public double getSell_price() {
        return sell_price;
    }

    public void setSell_price(double sell_price) {
        this.sell_price = sell_price;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
