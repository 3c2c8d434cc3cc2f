/*
 * Root of a four-level tree: catalog holds WalkManCatelog, whose list holds WalkManCatelogList,
 * whose resource holds WalkManCatelogListResource. None of these four classes implements
 * Serializable, so an ObjectOutputStream rejects them with NotSerializableException.
 */
package com.minobex.ns.model.study;

import java.util.List;

public class WalkManList {

    public String textbookVersionId;
    public String digitalbookId;
    public String walkmanZip;
    public String walkmanFolder;
    /**
     * Stored as given beside walkmanZip; nothing in this class computes it or checks it against
     * the zip.
     */
    public String walkmanZipMessageDigest;
    /**
     * Null until set; each element may in turn hold a null list, and each list entry a null
     * resource.
     */
    public List<WalkManCatelog> catalog;

    public String getTextbookVersionId() {
        return textbookVersionId;
    }

    public String getDigitalbookId() {
        return digitalbookId;
    }

    public String getWalkmanZip() {
        return walkmanZip;
    }

    public String getWalkmanFolder() {
        return walkmanFolder;
    }

    public String getWalkmanZipMessageDigest() {
        return walkmanZipMessageDigest;
    }

    public List<WalkManCatelog> getCatalog() {
        return catalog;
    }

    public void setTextbookVersionId(String textbookVersionId) {
        this.textbookVersionId = textbookVersionId;
    }

    public void setDigitalbookId(String digitalbookId) {
        this.digitalbookId = digitalbookId;
    }

    public void setWalkmanZip(String walkmanZip) {
        this.walkmanZip = walkmanZip;
    }

    public void setWalkmanFolder(String walkmanFolder) {
        this.walkmanFolder = walkmanFolder;
    }

    public void setWalkmanZipMessageDigest(String walkmanZipMessageDigest) {
        this.walkmanZipMessageDigest = walkmanZipMessageDigest;
    }

    public void setCatalog(List<WalkManCatelog> catalog) {
        this.catalog = catalog;
    }
}
