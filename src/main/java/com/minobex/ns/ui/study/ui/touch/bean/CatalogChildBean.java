/*
 * Holds one unit entry under a catalog module: its name and tag, two page numbers and a sort
 * value, read and written through public fields or matching getters and setters with no checks.
 */
package com.minobex.ns.ui.study.ui.touch.bean;

import java.io.Serializable;

/**
 * 目录和具体信息
 */
public class CatalogChildBean implements Serializable {

    /**
     * unitName : Unit 1 Good morning, Miss Zhou.
     * unitTag : Unit 1
     * pageNo : 2
     * coverPageNo : 7
     * sort : 1
     */

    public String unitName;
    public String unitTag;
    public int pageNo;
    public int coverPageNo;
    /**
     * Stays 0 if never set; in the sample units the value runs 1, 2, 3 in list order.
     */
    public int sort;

    public int getCoverPageNo() {
        return coverPageNo;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getSort() {
        return sort;
    }

    public String getUnitName() {
        return unitName;
    }

    public String getUnitTag() {
        return unitTag;
    }

    public void setCoverPageNo(int coverPageNo) {
        this.coverPageNo = coverPageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public void setUnitTag(String unitTag) {
        this.unitTag = unitTag;
    }
}
