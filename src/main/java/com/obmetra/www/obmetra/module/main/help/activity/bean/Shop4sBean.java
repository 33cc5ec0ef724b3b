/*
 * A plain holder for a nearby 4S shop: id, title, address and phone, all strings.
 * NearShop4SAdapter shows every field except the id in each list row.
 */
package com.obmetra.www.obmetra.module.main.help.activity.bean;

/**
 * 附近4S店
 */
public class Shop4sBean {
    private String id;
    private String title;
    private String address;
    private String phone;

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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
