/*
 * Element of WalkManCatelog.list, carrying catalog and unit identifiers, a display name and its
 * WalkManCatelogListResource items.
 */
package com.minobex.ns.model.study;

import java.util.List;

public class WalkManCatelogList {

    public String catalogId;
    /**
     * Starts at 6 for each new instance and, with no setter, changes only through a direct field
     * write.
     */
    public int viewMode = 6;
    public String unitId;
    public String showName;
    /**
     * Null until setResource is called, so code walking the tree checks it before iterating.
     */
    public List<WalkManCatelogListResource> resource;


    public String getCatalogId() {
        return catalogId;
    }

    public int getViewMode() {
        return viewMode;
    }

    public String getUnitId() {
        return unitId;
    }

    public String getShowName() {
        return showName;
    }

    public List<WalkManCatelogListResource> getResource() {
        return resource;
    }


    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public void setResource(List<WalkManCatelogListResource> resource) {
        this.resource = resource;
    }
}
