/*
 * Serializable node one level below NewResBookCatalog, which holds a list of these; it carries the
 * same tag id, page name and title fields and its own list of NewSunInfos media groups.
 */
package com.minobex.ns.model.study;

import java.io.Serializable;
import java.util.List;

/**新版通用资源书单元
 */
public class NewUnitInfo implements Serializable {
    /**
     * Defaults to 6, one more than the catalog level's 5 and equal to
     * RespBookCatalog.VIEW_MODE_MODULE_ITEM.
     */
    public int viewMode = 6;
    public String bookTagId;
    public String pageName;
    public String title;
    public List<NewSunInfos> sunInfos;


    public String getBookTagId() {
        return bookTagId;
    }

    public String getPageName() {
        return pageName;
    }

    public List<NewSunInfos> getSunInfos() {
        return sunInfos;
    }

    public String getTitle() {
        return title;
    }

    public int getViewMode() {
        return viewMode;
    }

    public void setBookTagId(String bookTagId) {
        this.bookTagId = bookTagId;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setSunInfos(List<NewSunInfos> sunInfos) {
        this.sunInfos = sunInfos;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }
}
