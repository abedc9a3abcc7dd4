/*
 * Read-only row of an id and an image path, either null when absent.
 */
package com.telbevia.app.ui.entity;

public class FactoryEntity {
    private String id;
    private String img_url;

    public String getId() {
        return id;
    }

    public String getImg_url() {
        return img_url;
    }
}
