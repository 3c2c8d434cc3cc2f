/*
 * Catalog node holding identifiers, a display name and a list of WalkManCatelogList children; it
 * is the element type of WalkManList.catalog.
 */
package com.minobex.ns.model.study;

import java.util.List;

public class WalkManCatelog {

    public String textbookLevelId;
    public String groupId;
    public String showName;
    /**
     * Every new instance starts at 5, while WalkManCatelogList starts its own viewMode at 6; with
     * no setter, only a direct write to the public field changes it.
     */
    public int viewMode = 5;
    public List<WalkManCatelogList> list;

    public String getTextbookLevelId() {
        return textbookLevelId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getShowName() {
        return showName;
    }

    public int getViewMode() {
        return viewMode;
    }

    public List<WalkManCatelogList> getList() {
        return list;
    }

    public void setTextbookLevelId(String textbookLevelId) {
        this.textbookLevelId = textbookLevelId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public void setList(List<WalkManCatelogList> list) {
        this.list = list;
    }
}
