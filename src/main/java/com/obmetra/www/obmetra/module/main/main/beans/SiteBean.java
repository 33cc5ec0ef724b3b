/*
 * A plain holder with id, title and typeId strings for one pile type or brand entry. The setters
 * store values without checking them.
 */
package com.obmetra.www.obmetra.module.main.main.beans;

/**
 * 电桩类型 / 品牌
 */
public class SiteBean {
    private String id;
    private String title;
    private String typeId;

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

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }
}
