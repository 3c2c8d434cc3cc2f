/*
 * Holds one stored voice recording: its type, score, unit, role, file path, book id, title and
 * uuid, plus a view-mode code. It is serializable, and DaoSession registers it with VoiceRecordDao
 * for storage. Equality ignores the id, so records from different rows can be equal. viewMode is
 * not set by the full constructor and keeps its default.
 */
package com.minobex.ns.ui.study.ui.fm.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Arrays;

public class VoiceRecord implements Serializable {

    /**
     * Fixed version number, so serialized records stay readable as long as the field layout is
     * compatible.
     */
    public static final long serialVersionUID = 536871008L;
    public static final int VIEW_MODE_BLANK = 0;
    public static final int VIEW_MODE_MODULE_ITEM = 1;

    /**
     * Null until the record has a stored row.
     */
    public Long id;

    public String type;
    /**
     * Boxed, so a record may have no score at all (null), as distinct from a score of 0.
     */
    public Integer score;
    public String unitName;
    public String roleName;
    public String path;
    public String bookId;
    public String title;
    public String uuid;

    /**
     * Defaults to the module-item mode; a record built from stored values keeps this default until
     * setViewMode changes it.
     */
    public int viewMode = VIEW_MODE_MODULE_ITEM;

    /**
     * Takes every stored field except viewMode, which keeps its default.
     */
    public VoiceRecord(Long id, String type, Integer score, String unitName, String roleName, String path, String bookId, String title,
            String uuid) {
        this.id = id;
        this.type = type;
        this.score = score;
        this.unitName = unitName;
        this.roleName = roleName;
        this.path = path;
        this.bookId = bookId;
        this.title = title;
        this.uuid = uuid;
    }

    /**
     * Leaves every field null and viewMode at its default, ready to be filled through the setters.
     */
    public VoiceRecord() {
    }

    /**
     * Two records are equal when unitName, bookId, type and title all match, nulls counting as
     * equal; id, score, roleName, path, uuid and viewMode are ignored, so two rows with different
     * ids can be equal. hashCode is built from the same four fields, so equal records share a hash.
     */
    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null, so equals(null) returns false without a null check.
        if (!(obj instanceof VoiceRecord)) {
            return false;
        }

        VoiceRecord that = (VoiceRecord) obj;
        return TextUtils.equals(that.unitName, this.unitName)
                && TextUtils.equals(that.bookId, this.bookId)
                && TextUtils.equals(that.type, this.type)
                && TextUtils.equals(that.title, this.title);
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode accepts null elements as 0: a record whose four fields are all null
        // hashes to 31^4 = 923521.
        return Arrays.hashCode(new Object[]{unitName, bookId, type, title});
    }

    public Long getId() {
        return this.id;
    }

    public String getType() {
        return this.type;
    }

    public Integer getScore() {
        return this.score;
    }

    public String getUnitName() {
        return this.unitName;
    }

    public String getRoleName() {
        return this.roleName;
    }

    public String getPath() {
        return this.path;
    }

    public String getBookId() {
        return this.bookId;
    }

    public String getTitle() {
        return this.title;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUuid() {
        return this.uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getViewMode() {
        return this.viewMode;
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }


}
