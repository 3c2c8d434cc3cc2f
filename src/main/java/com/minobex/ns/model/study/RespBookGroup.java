/*
 * Serializable named group of RespBook items; the item list is stored by reference and stays null
 * until set, so callers iterating it need a null check.
 */
package com.minobex.ns.model.study;

import java.io.Serializable;
import java.util.List;

public class RespBookGroup implements Serializable {
    public String name;
    public List<RespBook> item ;

    public List<RespBook> getItem() {
        return item;
    }

    public String getName() {
        return name;
    }


    public void setItem(List<RespBook> item) {
        this.item = item;
    }

    public void setName(String name) {
        this.name = name;
    }
}
