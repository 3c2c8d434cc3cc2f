package com.minobex.ns.model.study;

import java.io.Serializable;
import java.util.List;

/**
 * A menu on a new-format page: its id, where it sits, and its items.
 */
public class NewPageJsonMenu implements Serializable {
    public String cid;
    public float x;
    public float y;
    public List<NewPageJsonMenuItems> items;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public List<NewPageJsonMenuItems> getItems() {
        return items;
    }

    public void setItems(List<NewPageJsonMenuItems> items) {
        this.items = items;
    }
}
