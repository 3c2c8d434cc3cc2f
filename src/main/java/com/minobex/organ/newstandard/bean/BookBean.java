/*
 * Holds one book's data as public fields mirrored by plain getters and setters, so field access
 * and accessor calls read and write the same state. Alongside the book's identifiers, download
 * links and expiry, it carries a list of rights entries. Four query methods each scan that list
 * for one goodsType code and report whether any entry carries it. The queries ignore every expiry
 * value, both the book's and each entry's, so a right counts as soon as it is listed.
 */
package com.minobex.organ.newstandard.bean;

import com.syririx.xbase.mvp.BaseBean;
import com.syririx.xutilslib.Judge;

import java.util.List;

/**
 * 点读书
 */

public class BookBean extends BaseBean {

    public String picUrl;
    public String textbookId;
    public String textbookVersionId;
    public String textbookVersionName;
    public String expireTime;
    public int version;
    public String allDownloadUrl;
    public String audioDownloadUrl;
    public String videoDownloadUrl;
    public String oldBookId;
    /**
     * A stored flag: nothing in this class derives it from expireTime, so the two can disagree if
     * only one is set.
     */
    public boolean expired;
    /**
     * Read by all four rights queries; each of them returns false when Judge.isEmpty reports this
     * list empty.
     */
    public List<RightsListBean> rightsList;

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getTextbookVersionId() {
        return textbookVersionId;
    }

    public void setTextbookVersionId(String textbookVersionId) {
        this.textbookVersionId = textbookVersionId;
    }

    public String getTextbookVersionName() {
        return textbookVersionName;
    }

    public void setTextbookVersionName(String textbookVersionName) {
        this.textbookVersionName = textbookVersionName;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getAllDownloadUrl() {
        return allDownloadUrl;
    }

    public void setAllDownloadUrl(String allDownloadUrl) {
        this.allDownloadUrl = allDownloadUrl;
    }

    public String getAudioDownloadUrl() {
        return audioDownloadUrl;
    }

    public void setAudioDownloadUrl(String audioDownloadUrl) {
        this.audioDownloadUrl = audioDownloadUrl;
    }

    public String getVideoDownloadUrl() {
        return videoDownloadUrl;
    }

    public void setVideoDownloadUrl(String videoDownloadUrl) {
        this.videoDownloadUrl = videoDownloadUrl;
    }

    public String getOldBookId() {
        return oldBookId;
    }

    public void setOldBookId(String oldBookId) {
        this.oldBookId = oldBookId;
    }

    public boolean isExpired() {
        return expired;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    public List<RightsListBean> getRightsList() {
        return rightsList;
    }

    public void setRightsList(List<RightsListBean> rightsList) {
        this.rightsList = rightsList;
    }

    /**
     * One rights entry; goodsType is the only field the enclosing bean's queries compare, while
     * expireTime here is separate from the book-level expireTime.
     */
    public static class RightsListBean {

        public String expireTime;
        public int goodsId;
        public int goodsType;
        public String courseId;
        public String appLink;

        public String getExpireTime() {
            return expireTime;
        }

        public void setExpireTime(String expireTime) {
            this.expireTime = expireTime;
        }

        public int getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(int goodsId) {
            this.goodsId = goodsId;
        }

        public int getGoodsType() {
            return goodsType;
        }

        public void setGoodsType(int goodsType) {
            this.goodsType = goodsType;
        }

        public String getCourseId() {
            return courseId;
        }

        public void setCourseId(String courseId) {
            this.courseId = courseId;
        }

        public String getAppLink() {
            return appLink;
        }

        public void setAppLink(String appLink) {
            this.appLink = appLink;
        }

    }

    /**
     * 是否有电子书权益
     */
    public boolean hasEBookRights(){
        // Linear scan that stops at the first entry whose goodsType is 72. For entries with
        // goodsType 71 then 72 it returns true on the second; for 71 alone it falls through to
        // false.
        if(!Judge.isEmpty(rightsList)){
            for(RightsListBean bean : rightsList){
                if(bean.getGoodsType()== 72){
                    return true;
            }
        }
    }
        return false;
    }

    /**
     * 是否有电子思品课权益
     */
    public boolean hasEBookSeeRights(){
        // Same scan as the e-book check but for code 71, so a list holding both 71 and 72 makes
        // both methods return true.
        if(!Judge.isEmpty(rightsList)){
            for(RightsListBean bean : rightsList){
                if(bean.getGoodsType()==71){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 是否有音频
     */
    public boolean hasAudioRights(){
        // Scans for code 73; duplicates change nothing, since the first match returns and later
        // entries are never read.
        if(!Judge.isEmpty(rightsList)){
            for(RightsListBean bean : rightsList){
                if(bean.getGoodsType()==73){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 是否有视频权益
     */
    public boolean hasVideoRights(){
        // Scans for code 74; for goodsTypes 71, 72 and 73 it reaches the end of the list and
        // returns false.
        if(!Judge.isEmpty(rightsList)){
            for(RightsListBean bean : rightsList){
                if(bean.getGoodsType()==74){
                    return true;
                }
            }
        }
        return false;
    }
}
