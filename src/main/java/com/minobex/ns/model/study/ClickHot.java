package com.minobex.ns.model.study;

import java.io.Serializable;
import java.util.List;

/**
 * A hot spot of a point-read region: its action (e.g. DynamicPicture) and the files it uses.
 */
public class ClickHot implements Serializable {
    public String action;
    public List<ClickHotItem> list;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public List<ClickHotItem> getList() {
        return list;
    }

    public void setList(List<ClickHotItem> list) {
        this.list = list;
    }
}
