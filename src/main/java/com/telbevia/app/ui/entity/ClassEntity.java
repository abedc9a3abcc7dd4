/*
 * Class row whose banjimingcheng is the text ClassHolder shows in the class picker.
 */
package com.telbevia.app.ui.entity;

public class ClassEntity {
    private String id;
    private String banjimingcheng;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBanjimingcheng() {
        return banjimingcheng;
    }
}
