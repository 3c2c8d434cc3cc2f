/*
 * Describes one video and its transcoded renditions as public fields with plain accessors. Unlike
 * BookBean, FragmentItemBean, TestBean and VipConfigBean, it does not extend BaseBean. The top
 * level holds identity, cover, name, srtUrl, an encrypt flag and a duration. transCodeInfo lists
 * one TransCodeInfoBean per rendition, each with its own size, definition, dimensions, URL and
 * format. The class chooses no rendition itself; callers pick from transCodeInfo.
 */
package com.minobex.organ.newstandard.bean;

import java.util.List;

public class VideoListBean {

    /**
     * Only a stored flag; no method in this class changes behavior based on it.
     */
    public boolean encrypt;
    public String vid;
    public String coverUrl;
    public String videoId;
    public String videoName;
    public String srtUrl;
    /**
     * Whole-video duration, held apart from each rendition's own duration field; nothing here
     * keeps the two in step.
     */
    public int duration;
    /**
     * May be null or empty. When filled, each element is one rendition, kept in whatever order the
     * list was set with.
     */
    public List<TransCodeInfoBean> transCodeInfo;

    public boolean isEncrypt() {
        return encrypt;
    }

    public void setEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getSrtUrl() {
        return srtUrl;
    }

    public void setSrtUrl(String srtUrl) {
        this.srtUrl = srtUrl;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public List<TransCodeInfoBean> getTransCodeInfo() {
        return transCodeInfo;
    }

    public void setTransCodeInfo(List<TransCodeInfoBean> transCodeInfo) {
        this.transCodeInfo = transCodeInfo;
    }

    /**
     * One rendition; width and height are separate ints, and fileUrl, fileFormat and definition
     * are free strings that the class never parses.
     */
    public static class TransCodeInfoBean {

        public int fileSize;
        public String definition;
        public int width;
        public int duration;
        public int height;
        public String fileUrl;
        public String fileFormat;

        public int getFileSize() {
            return fileSize;
        }

        public void setFileSize(int fileSize) {
            this.fileSize = fileSize;
        }

        public String getDefinition() {
            return definition;
        }

        public void setDefinition(String definition) {
            this.definition = definition;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public String getFileUrl() {
            return fileUrl;
        }

        public void setFileUrl(String fileUrl) {
            this.fileUrl = fileUrl;
        }

        public String getFileFormat() {
            return fileFormat;
        }

        public void setFileFormat(String fileFormat) {
            this.fileFormat = fileFormat;
        }
    }
}
