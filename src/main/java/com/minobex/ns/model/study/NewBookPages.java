/*
 * Describes one book page as a Serializable value: an id, a pageName, a jsonFile reference, the
 * moduleName and catalogId it belongs to, and an int pos.
 */
package com.minobex.ns.model.study;

import java.io.Serializable;

public class NewBookPages implements Serializable {
    public String id;
    public String jsonFile;
    public String moduleName;
    public String catalogId;
    public String pageName;
    /**
     * Defaults to 0 and is never checked for range or uniqueness, so two pages may share a
     * position unless the code that builds them prevents it.
     */
    public int pos;

    public String getId() {
        return id;
    }

    public String getJsonFile() {
        return jsonFile;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getPageName() {
        return pageName;
    }

    public int getPos() {
        return pos;
    }

    public String getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setJsonFile(String jsonFile) {
        this.jsonFile = jsonFile;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

}
