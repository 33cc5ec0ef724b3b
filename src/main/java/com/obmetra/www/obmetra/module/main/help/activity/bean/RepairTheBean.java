/*
 * A plain holder for a repair or rescue entry: id, name and phone, all strings.
 * RepairTheResuceAdapter shows the name and phone.
 */
package com.obmetra.www.obmetra.module.main.help.activity.bean;

/**
 * 修理救援
 */
public class RepairTheBean {
    private String id;
    private String name;
    private String phone;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
