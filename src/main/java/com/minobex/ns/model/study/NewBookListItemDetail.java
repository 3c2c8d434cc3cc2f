/*
 * Describes one book entry inside a NewBookListItem. It holds show and short names, a cover, a
 * file name, a resName, a zipUrl with a message digest, a secretKey string, an update time, tag
 * and old-book ids with a useOld flag, and a list of RelateWalkmanInfos. No method acts on these
 * values; each one is only stored and returned.
 */
package com.minobex.ns.model.study;

import java.util.List;

public class NewBookListItemDetail {
    public String bookTagId;
    public String cover;
    public String fileName;
    /**
     * Sits beside zipUrl and fileName but is never checked in this class, so comparing a fetched
     * file against it is up to the caller.
     */
    public String messageDigest;
    public String oldBookId;
    public String resName;
    public String showName;
    public String shortname;
    /**
     * Stored and returned as given; this class does nothing else with it.
     */
    public String secretKey;
    public List<RelateWalkmanInfos> relateWalkmanInfos;
    /**
     * A primitive boolean, so it reads false unless set; it is only stored alongside oldBookId,
     * and the class reads neither.
     */
    public boolean useOld;
    /**
     * A long that defaults to 0, and the class gives it no unit, so callers comparing values must
     * agree on one.
     */
    public long updateTime;
    public String zipUrl;

    public String getBookTagId() {
        return bookTagId;
    }

    public String getCover() {
        return cover;
    }

    public String getFileName() {
        return fileName;
    }

    public String getMessageDigest() {
        return messageDigest;
    }

    public String getOldBookId() {
        return oldBookId;
    }

    public List<RelateWalkmanInfos> getRelateWalkmanInfos() {
        return relateWalkmanInfos;
    }

    public String getResName() {
        return resName;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getShortname() {
        return shortname;
    }

    public String getShowName() {
        return showName;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getZipUrl() {
        return zipUrl;
    }

    public boolean isUseOld() {
        return useOld;
    }

    public void setBookTagId(String bookTagId) {
        this.bookTagId = bookTagId;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setMessageDigest(String messageDigest) {
        this.messageDigest = messageDigest;
    }

    public void setOldBookId(String oldBookId) {
        this.oldBookId = oldBookId;
    }

    public void setRelateWalkmanInfos(
            List<RelateWalkmanInfos> relateWalkmanInfos) {
        this.relateWalkmanInfos = relateWalkmanInfos;
    }

    public void setResName(String resName) {
        this.resName = resName;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public void setShortname(String shortname) {
        this.shortname = shortname;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUseOld(boolean useOld) {
        this.useOld = useOld;
    }

    public void setZipUrl(String zipUrl) {
        this.zipUrl = zipUrl;
    }

}
