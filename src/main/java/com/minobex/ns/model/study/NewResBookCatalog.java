/*
 * Mutable serializable holder for one catalog entry of the new resource book: a tag id, page name,
 * title and a list of NewUnitInfo children, plus a view mode that starts at 5 unless set
 * otherwise.
 */
package com.minobex.ns.model.study;

import java.io.Serializable;
import java.util.List;

/**新版通用资源书单元
 */
public class NewResBookCatalog implements Serializable {
    /**
     * Defaults to 5, the same number as RespBookCatalog.VIEW_MODE_MODULE_TITLE, while NewUnitInfo
     * defaults to 6.
     */
    public int viewMode = 5;
    public String bookTagId;
    public String pageName;
    public String title;
    public List<NewUnitInfo> unitInfo;


    public String getBookTagId() {
        return bookTagId;
    }

    public String getPageName() {
        return pageName;
    }

    public String getTitle() {
        return title;
    }

    public List<NewUnitInfo> getUnitInfo() {
        return unitInfo;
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

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUnitInfo(List<NewUnitInfo> unitInfo) {
        this.unitInfo = unitInfo;
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }
}
