/*
 * Serializable catalog row extending Res: a module title or item with text fields, audio and video
 * references with durations, a page number and start page, plus view state such as downloaded,
 * currentPosition and isSelected. The three VIEW_MODE constants start at 4, and new instances
 * default to the item mode. equals and hashCode compare a chosen content subset and leave out the
 * view state, so two rows for the same content match even when one is selected, downloaded or at a
 * different playback position.
 */
package com.minobex.ns.model.study;

import com.minobex.ns.model.Res;

import java.io.Serializable;
import java.util.Objects;

public class RespBookCatalog extends Res implements Serializable {

    /**
     * VIEW_MODE_BLANK here is 4, while RespBook uses 2 for its blank mode and 4 for a book, so
     * codes from the two classes cannot be mixed.
     */
    public static final int VIEW_MODE_BLANK = 4;//空白节点
    public static final int VIEW_MODE_MODULE_TITLE = 5;//模块标题
    public static final int VIEW_MODE_MODULE_ITEM = 6;//模块item
    public String title;

    public String cname;
    public String audio;
    public String ct;
    public String ct2;
    public String ct3;
    public String video;
    public String duration;
    public String vduration;
    public String srt;
    public String img;
    public String ctn;

    public int pNumber;
    /**
     * A no-argument instance is an item row; the two-argument constructor lets title and blank
     * rows choose another mode.
     */
    public int viewMode = VIEW_MODE_MODULE_ITEM;
    public int isRolePlay;
    public boolean downloaded;
    public long currentPosition;
    /**
     * Boxed Boolean left null by default, so isHasLine can return null; it takes part in equals,
     * where two nulls count as equal.
     */
    public Boolean hasLine;
    /**
     * Starts false, but the Boolean type still allows setSelected(null); it is left out of equals
     * and hashCode.
     */
    public Boolean isSelected = false;
    /**
     * 起始页
     */
    public int pindex;

    public RespBookCatalog() {
    }

    public RespBookCatalog(String title, int viewMode) {
        this.title = title;
        this.viewMode = viewMode;
    }

    public String getAudio() {
        return audio;
    }

    public String getCname() {
        return cname;
    }

    public String getCt() {
        return ct;
    }

    public String getCt2() {
        return ct2;
    }

    public String getCt3() {
        return ct3;
    }

    public String getCtn() {
        return ctn;
    }

    public long getCurrentPosition() {
        return currentPosition;
    }

    public String getDuration() {
        return duration;
    }

    public String getImg() {
        return img;
    }

    public int getIsRolePlay() {
        return isRolePlay;
    }

    public int getPNumber() {
        return pNumber;
    }

    public int getPindex() {
        return pindex;
    }

    public Boolean getSelected() {
        return isSelected;
    }

    public String getSrt() {
        return srt;
    }

    public String getTitle() {
        return title;
    }

    public String getVduration() {
        return vduration;
    }

    public String getVideo() {
        return video;
    }

    public int getViewMode() {
        return viewMode;
    }

    public Boolean isHasLine() {
        return hasLine;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public void setCt(String ct) {
        this.ct = ct;
    }

    public void setCt2(String ct2) {
        this.ct2 = ct2;
    }

    public void setCt3(String ct3) {
        this.ct3 = ct3;
    }

    public void setCtn(String ctn) {
        this.ctn = ctn;
    }

    public void setCurrentPosition(long currentPosition) {
        this.currentPosition = currentPosition;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setHasLine(Boolean hasLine) {
        this.hasLine = hasLine;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setIsRolePlay(int isRolePlay) {
        this.isRolePlay = isRolePlay;
    }

    public void setPNumber(int pNumber) {
        this.pNumber = pNumber;
    }

    public void setPindex(int pindex) {
        this.pindex = pindex;
    }

    public void setSelected(Boolean selected) {
        isSelected = selected;
    }

    public void setSrt(String srt) {
        this.srt = srt;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVduration(String vduration) {
        this.vduration = vduration;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    /**
     * isRolePlay and viewMode are compared with ==, pNumber through Objects.equals after boxing,
     * and nine more fields with Objects.equals, which treats two nulls as equal. Fields inherited
     * from Res, ct3, ctn, srt, img, pindex, downloaded, currentPosition and isSelected are not
     * compared. The getClass check means a subclass instance never equals a plain RespBookCatalog.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RespBookCatalog that = (RespBookCatalog) o;
        return isRolePlay == that.isRolePlay &&
                viewMode == that.viewMode &&
                Objects.equals(pNumber, that.pNumber) &&
                Objects.equals(duration, that.duration) &&
                Objects.equals(title, that.title) &&
                Objects.equals(cname, that.cname) &&
                Objects.equals(audio, that.audio) &&
                Objects.equals(ct2, that.ct2) &&
                Objects.equals(vduration, that.vduration) &&
                Objects.equals(video, that.video) &&
                Objects.equals(ct, that.ct) && Objects.equals(hasLine, that.hasLine);
    }


    /**
     * Hashes the same twelve fields that equals compares, so equal objects get equal hash codes;
     * changing either method's field set means changing the other to keep HashMap and HashSet
     * lookups working, and changing one of these fields on a row already in such a collection
     * moves its hash.
     */
    @Override
    public int hashCode() {

        return Objects.hash(pNumber, duration, title, cname, audio, ct2, vduration, isRolePlay, video, ct, hasLine, viewMode);
    }
}
