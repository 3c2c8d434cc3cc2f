/*
 * Holds one item inside a menu: an id and a related id, a float rectangle, cover and local path
 * strings, a file, type, media name, duration, audio and display texts, a cid, a page id and a
 * selection flag. Despite its name, it describes a single item. Each field is public, with an
 * accessor pair that stores and returns values as given.
 */
package com.minobex.ns.model.study;

public class NewPageJsonMenuItemsList {
    public String id;
    public String relateId;
    public float x;
    public float y;
    public float width;
    public float height;
    /**
     * coverPicPath and coverpath are two separate fields that differ only in spelling. Setting one
     * leaves the other as it was, so callers must know which one their data uses.
     */
    public String coverPicPath;
    public String coverpath;
    public String localpath;
    public String file;
    public String type;
    public String mediaName;
    public long duration;
    public String audioText;
    public String cnText;
    public String cid;
    public String pageId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public String getCoverPicPath() {
        return coverPicPath;
    }

    public void setCoverPicPath(String coverPicPath) {
        this.coverPicPath = coverPicPath;
    }

    public String getCoverpath() {
        return coverpath;
    }

    public void setCoverpath(String coverpath) {
        this.coverpath = coverpath;
    }

    public String getLocalpath() {
        return localpath;
    }

    public void setLocalpath(String localpath) {
        this.localpath = localpath;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getMediaName() {
        return mediaName;
    }

    public void setMediaName(String mediaName) {
        this.mediaName = mediaName;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getAudioText() {
        return audioText;
    }

    public void setAudioText(String audioText) {
        this.audioText = audioText;
    }

    public String getCnText() {
        return cnText;
    }

    public void setCnText(String cnText) {
        this.cnText = cnText;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    /**
     * Declared after most of the accessors but still an ordinary instance field, starting as
     * false. Its accessors are isChoose() and setChoose(), so bean-style tools see a property
     * called choose, while the field itself is named isChoose.
     */
    public boolean isChoose;

    public String getRelateId() {
        return relateId;
    }

    public void setRelateId(String relateId) {
        this.relateId = relateId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public boolean isChoose() {
        return isChoose;
    }

    /**
     * The parameter name choose differs from the field name, so the assignment needs no
     * this-qualifier to reach the field.
     */
    public void setChoose(boolean choose) {
        isChoose = choose;
    }
}
