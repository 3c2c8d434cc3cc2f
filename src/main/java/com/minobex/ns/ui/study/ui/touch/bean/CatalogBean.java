/*
 * Holds one module of a book's table of contents: its name and tag, two page numbers, a sort value
 * and the units under it as CatalogChildBean items. Every field is public and also has a plain
 * getter and setter with no checks, so values pass in and out unchanged.
 */
package com.minobex.ns.ui.study.ui.touch.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 目录和具体信息
 */
public class CatalogBean implements Serializable {

    /**
     * moduleName : SModule 1 My teacher and my friends
     * moduleTag : SModule 1
     * pageNo : 2
     * coverPageNo : 7
     * sort : 1
     * childs : [{"unitName":"Unit 1 Good morning, Miss Zhou.","unitTag":"Unit 1","pageNo":2,"coverPageNo":7,"sort":1},{"unitName":"Unit 2 Good morning. I'm Chen Zhong.","unitTag":"Unit 2","pageNo":4,"coverPageNo":9,"sort":2},{"unitName":"Unit 3 This is my friend.","unitTag":"Unit 3","pageNo":6,"coverPageNo":11,"sort":3}]
     */

    public String moduleName;
    public String moduleTag;
    /**
     * Both page numbers are plain ints that stay 0 when never set; in the sample above, the module
     * reuses its first unit's values, 2 and 7.
     */
    public int pageNo;
    public int coverPageNo;
    public int sort;
    /**
     * Null until set; the setter keeps the caller's list itself, so later edits to that list show
     * here.
     */
    public List<CatalogChildBean> childs;

    public List<CatalogChildBean> getChilds() {
        return childs;
    }

    public int getCoverPageNo() {
        return coverPageNo;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getModuleTag() {
        return moduleTag;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getSort() {
        return sort;
    }

    public void setChilds(List<CatalogChildBean> childs) {
        this.childs = childs;
    }

    public void setCoverPageNo(int coverPageNo) {
        this.coverPageNo = coverPageNo;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setModuleTag(String moduleTag) {
        this.moduleTag = moduleTag;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
