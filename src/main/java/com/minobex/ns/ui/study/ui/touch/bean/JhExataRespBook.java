/*
 * Holds a book's data as two lists: catalog modules, each with its units, and click-read page
 * entries. Both are null until set, and the getters return the stored lists themselves.
 */
package com.minobex.ns.ui.study.ui.touch.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 课本信息
 */
public class JhExataRespBook implements Serializable {

    public List<CatalogBean> catalog;

    public List<ClickReadInfoBean> clickReadInfos;

    public List<CatalogBean> getCatalog() {
        return catalog;
    }

    public List<ClickReadInfoBean> getClickReadInfos() {
        return clickReadInfos;
    }

    public void setCatalog(List<CatalogBean> catalog) {
        this.catalog = catalog;
    }

    public void setClickReadInfos(List<ClickReadInfoBean> clickReadInfos) {
        this.clickReadInfos = clickReadInfos;
    }
}
