/*
 * Describes one catalog entry inside an AnimVideoCatelog group, naming a catalog and a unit and
 * holding the list of AnimVideoCatelogListResource items beneath it.
 */
package com.minobex.ns.model.study;

import java.util.List;

public class AnimVideoCatelogList {
    public String catalogId;
    public String showName;
    public String unitId;
    /**
     * Null until setResource or a direct assignment fills it, so check it before iterating. Its
     * viewMode default of 6 is one above the group default of 5.
     */
    public List<AnimVideoCatelogListResource> resource;
    public int viewMode = 6;

    public String getCatalogId() {
        return catalogId;
    }

    public List<AnimVideoCatelogListResource> getResource() {
        return resource;
    }

    public String getShowName() {
        return showName;
    }

    public String getUnitId() {
        return unitId;
    }

    public int getViewMode() {
        return viewMode;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

    public void setResource(List<AnimVideoCatelogListResource> resource) {
        this.resource = resource;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }

}
