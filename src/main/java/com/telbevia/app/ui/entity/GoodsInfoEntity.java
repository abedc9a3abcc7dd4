/*
 * Product detail with id, title, image, channel, a nested fields object and a list of spec
 * options. Title, id and channel can be reset after parsing, while image, fields and goods are
 * read-only.
 */
package com.telbevia.app.ui.entity;

import java.util.List;

public class GoodsInfoEntity {
    private String id;
    private String title;
    private String img_url;
    private String channel_id;
    private FieldsBean fields;
    private List<GoodsBean> goods;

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

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public FieldsBean getFields() {
        return fields;
    }

    public List<GoodsBean> getGoods() {
        return goods;
    }

    /**
     * Nested extra attributes where only chimabiao is read; fields is null when absent.
     */
    public static class FieldsBean {
        private String chimabiao;

        public String getChimabiao() {
            return chimabiao;
        }
    }
}
