/*
 * Serializable link from one page, by id and name, to a list of markId entries; the list is stored
 * by reference and is null until set.
 */
package com.minobex.ns.model.study;

import java.io.Serializable;
import java.util.List;

public class RelatedId implements Serializable {

    public String pageId;
    public String pageName;
    public List<markId> marks;



    public List<markId> getMarks() {
        return marks;
    }

    public String getPageId() {
        return pageId;
    }

    public String getPageName() {
        return pageName;
    }

    public void setMarks(List<markId> marks) {
        this.marks = marks;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }
}
