/*
 * Grade row whose nianjimingcheng is the text GradeHolder shows in the grade picker.
 */
package com.telbevia.app.ui.entity;

public class GradeEntity {
    private String id;
    private String nianjimingcheng;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNianjimingcheng() {
        return nianjimingcheng;
    }
}
