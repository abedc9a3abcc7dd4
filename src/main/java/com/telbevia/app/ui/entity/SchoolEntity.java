/*
 * School row; ChoiceSchoolHolder shows real_name and posts the whole object when tapped.
 */
package com.telbevia.app.ui.entity;

public class SchoolEntity {
    private String id;
    private String real_name;

    public String getId() {
        return id;
    }

    public String getReal_name() {
        return real_name;
    }
}
