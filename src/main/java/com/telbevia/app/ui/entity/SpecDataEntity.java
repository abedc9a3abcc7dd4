/*
 * Groups spec options under a product title and article id. All three fields are mutable, and
 * entityList holds the same GoodsBean type as GoodsInfoEntity.goods.
 */
package com.telbevia.app.ui.entity;

import java.util.List;

public class SpecDataEntity {
    private String title;
    private String article_id;
    private List<GoodsBean> entityList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArticle_id() {
        return article_id;
    }

    public void setArticle_id(String article_id) {
        this.article_id = article_id;
    }

    public List<GoodsBean> getEntityList() {
        return entityList;
    }

    public void setEntityList(List<GoodsBean> entityList) {
        this.entityList = entityList;
    }
}
