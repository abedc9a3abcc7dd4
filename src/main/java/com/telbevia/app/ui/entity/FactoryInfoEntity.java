/*
 * Read-only contact details, with telephone and mobile kept as separate fields that may each be
 * null.
 */
package com.telbevia.app.ui.entity;

public class FactoryInfoEntity {
    private String real_name;
    private String telephone;
    private String mobile;

    public String getReal_name() {
        return real_name;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getMobile() {
        return mobile;
    }
}
