/*
 * Delivery address row that is read-only apart from id. is_default is kept as text rather than a
 * boolean, so it holds whatever value the source sends.
 */
package com.telbevia.app.ui.entity;

public class AddressEntity {
    private String id;
    private String accept_name;
    private String mobile;
    private String address;
    private String is_default;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAccept_name() {
        return accept_name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAddress() {
        return address;
    }

    public String getIs_default() {
        return is_default;
    }
}
