/*
 * Write-only cart item with the same ids as DelGoodsEntity but with quantity held as a String, so
 * Gson writes it in quotes, as text rather than as the number.
 */
package com.telbevia.app.ui.entity;

public class GoodsSubmitEntity {
    private String article_id;
    private String goods_id;
    private String channel_id;
    private String quantity;

    public void setArticle_id(String article_id) {
        this.article_id = article_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }
}
