/*
 * One spec option with its ids and display text, used by GoodsInfoEntity and SpecDataEntity.
 */
package com.telbevia.app.ui.entity;

public class GoodsBean {
    private String spec_ids;
    private String spec_text;

    public String getSpec_ids() {
        return spec_ids;
    }

    public String getSpec_text() {
        return spec_text;
    }
}
