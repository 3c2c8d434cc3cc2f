/*
 * Holds one row of the NewBookInfo table: a database id, an integer index, and string values for a
 * module's digest, name, path and zip size. NewBookInfoDao reads and writes these six fields
 * through the getters, setters and full constructor, in the same column order. The id stays null
 * until the row is inserted, and then the DAO fills it in. The int constants below are view-mode
 * and download-state codes that no field of this class holds.
 */
package com.minobex.ns.ui.study.ui.fm.model;

import java.io.Serializable;

public class NewBookInfo implements Serializable {

    /**
     * Fixed version number, so serialized instances stay readable as long as the field layout is
     * compatible.
     */
    public static final long serialVersionUID = 536871009L;
    public static final int VIEW_MODE_INDEX_TITLE = 1;
    public static final int VIEW_MODE_BLANK = 2;
    public static final int VIEW_MODE_BLANK_WHITE = 3;
    public static final int VIEW_MODE_INDEX_ITEM = 4;

    public static final int DOWNLOAD_REDYA = 0;
    public static final int DOWNLOAD_PROCEED = 1;
    public static final int DOWNLOAD_PAUSE = 2;
    public static final int DOWNLOAD_ERROR = 3;
    public static final int DOWNLOAD_COMPLETE = 4;

    /**
     * Null means the entity has no row yet; the column is INTEGER PRIMARY KEY, so the stored value
     * is the SQLite rowid.
     */
    public Long id;
    public int index;
    public String moduleMessageDigest;
    public String moduleName;
    public String modulePath;
    /**
     * A size kept as text, not as a number, matching the TEXT column.
     */
    public String moduleZipSize;

    /**
     * Argument order matches the column positions 0 to 5 that NewBookInfoDao.readEntity reads from
     * a cursor.
     */
    public NewBookInfo(Long id, int index, String moduleMessageDigest,
            String moduleName, String modulePath, String moduleZipSize) {
        this.id = id;
        this.index = index;
        this.moduleMessageDigest = moduleMessageDigest;
        this.moduleName = moduleName;
        this.modulePath = modulePath;
        this.moduleZipSize = moduleZipSize;
    }

    /**
     * Leaves id null, index 0 and every string null; readEntity's in-place overload can fill such
     * an instance afterwards.
     */
    public NewBookInfo() {
    }

    public Long getId() {
        return this.id;
    }

    public int getIndex() {
        return this.index;
    }

    public String getModuleMessageDigest() {
        return this.moduleMessageDigest;
    }

    public String getModuleName() {
        return this.moduleName;
    }

    public String getModulePath() {
        return this.modulePath;
    }

    public String getModuleZipSize() {
        return this.moduleZipSize;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setModuleMessageDigest(String moduleMessageDigest) {
        this.moduleMessageDigest = moduleMessageDigest;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setModulePath(String modulePath) {
        this.modulePath = modulePath;
    }

    public void setModuleZipSize(String moduleZipSize) {
        this.moduleZipSize = moduleZipSize;
    }

}
