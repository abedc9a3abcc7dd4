/*
 * ResultData reply that also carries a path beside status and msg.
 */
package com.telbevia.app.ui.entity;

public class FileEntity extends ResultData<Object> {
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
