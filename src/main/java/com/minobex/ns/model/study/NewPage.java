/*
 * Describes one page as plain data: its id, the catalog it belongs to, a full name, a background
 * object and lists of menu entries and click-read regions. Fields are public, and the getters and
 * setters touch them directly without validation.
 */
package com.minobex.ns.model.study;

import java.util.List;

public class NewPage {
    public String id;
    public String catalogId;
    public String pageFullName;
    public NewPageBackground background;
    /**
     * Both lists are stored and returned by reference without copying, and they stay null until a
     * setter or a direct assignment fills them.
     */
    public List<NewPageJsonMenu> menu;
    public List<NewPageClickRead> clickRead;

    public NewPageBackground getBackground() {
        return background;
    }

    public String getCatalogId() {
        return catalogId;
    }

    public List<NewPageClickRead> getClickRead() {
        return clickRead;
    }

    public String getId() {
        return id;
    }

    public List<NewPageJsonMenu> getMenu() {
        return menu;
    }

    public String getPageFullName() {
        return pageFullName;
    }

    public void setBackground(NewPageBackground background) {
        this.background = background;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

    public void setClickRead(List<NewPageClickRead> clickRead) {
        this.clickRead = clickRead;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMenu(List<NewPageJsonMenu> menu) {
        this.menu = menu;
    }

    public void setPageFullName(String pageFullName) {
        this.pageFullName = pageFullName;
    }
}
