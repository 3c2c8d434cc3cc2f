/*
 * Forms the middle level of a three-level video catalog: an AnimVideoList holds a list of these
 * groups, and each group holds AnimVideoCatelogList entries that in turn hold resources.
 */
package com.minobex.ns.model.study;

import java.util.List;

public class AnimVideoCatelog {
    public String groupId;
    public String showName;
    public String textbookLevelId;
    public List<AnimVideoCatelogList> list;
    /**
     * Defaults to 5, while AnimVideoCatelogList defaults to 6, so the two levels carry different
     * mode values unless a setter changes them.
     */
    public int viewMode = 5;

    public String getGroupId() {
        return groupId;
    }

    public List<AnimVideoCatelogList> getList() {
        return list;
    }

    public String getShowName() {
        return showName;
    }

    public String getTextbookLevelId() {
        return textbookLevelId;
    }

    public int getViewMode() {
        return viewMode;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setList(List<AnimVideoCatelogList> list) {
        this.list = list;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public void setTextbookLevelId(String textbookLevelId) {
        this.textbookLevelId = textbookLevelId;
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }

}
