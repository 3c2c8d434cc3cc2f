/*
 * Groups book entries under one id, name and shortname, holding a list of NewBookListItemDetail
 * items and an int sort value.
 */
package com.minobex.ns.model.study;

import java.util.List;

public class NewBookListItem {
    public String id;
    public List<NewBookListItemDetail> items;
    public String name;
    public String shortname;
    /**
     * Only stored here: the class never orders items by it, and it is 0 when never set, so entries
     * without a value tie.
     */
    public int sort;

    public String getId() {
        return id;
    }

    public List<NewBookListItemDetail> getItems() {
        return items;
    }

    public String getName() {
        return name;
    }

    public String getShortname() {
        return shortname;
    }

    public int getSort() {
        return sort;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setItems(List<NewBookListItemDetail> items) {
        this.items = items;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShortname(String shortname) {
        this.shortname = shortname;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

}
