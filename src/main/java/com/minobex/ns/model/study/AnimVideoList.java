/*
 * Forms the root of the video catalog, tying a digitalbookId and textbookVersionId to the list of
 * AnimVideoCatelog groups. It also carries a zip reference, a folder string and a message digest
 * for the zip. Nothing here compares that digest with anything, so any check is up to the caller.
 */
package com.minobex.ns.model.study;

import java.util.List;

public class AnimVideoList {
    /**
     * May be null or empty, and no code here guards either case, so code walking groups, entries
     * and resources must handle both at each of the three list levels.
     */
    public List<AnimVideoCatelog> catalog;
    public String digitalbookId;
    public String textbookVersionId;
    public String watchvideoFolder;
    public String watchvideoZip;
    public String watchvideoZipMessageDigest;

    public List<AnimVideoCatelog> getCatalog() {
        return catalog;
    }

    public String getDigitalbookId() {
        return digitalbookId;
    }

    public String getTextbookVersionId() {
        return textbookVersionId;
    }

    public String getWatchvideoFolder() {
        return watchvideoFolder;
    }

    public String getWatchvideoZip() {
        return watchvideoZip;
    }

    public String getWatchvideoZipMessageDigest() {
        return watchvideoZipMessageDigest;
    }

    public void setCatalog(List<AnimVideoCatelog> catalog) {
        this.catalog = catalog;
    }

    public void setDigitalbookId(String digitalbookId) {
        this.digitalbookId = digitalbookId;
    }

    public void setTextbookVersionId(String textbookVersionId) {
        this.textbookVersionId = textbookVersionId;
    }

    public void setWatchvideoFolder(String watchvideoFolder) {
        this.watchvideoFolder = watchvideoFolder;
    }

    public void setWatchvideoZip(String watchvideoZip) {
        this.watchvideoZip = watchvideoZip;
    }

    public void setWatchvideoZipMessageDigest(String watchvideoZipMessageDigest) {
        this.watchvideoZipMessageDigest = watchvideoZipMessageDigest;
    }

}
