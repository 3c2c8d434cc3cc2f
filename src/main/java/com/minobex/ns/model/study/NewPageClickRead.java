/*
 * Models one clickable region on a page and the media tied to it: a float rectangle given by x, y,
 * width and height, display texts in several forms, identifiers, file, srt and silence-file
 * references with display names, durations, cover image paths and a selection flag, plus lists of
 * related ids and sub-items. The same type fills the page's click-read, grammar, word and media
 * lists and a menu entry's contents, so a given instance may carry only some fields. Every field
 * is public, with an accessor pair that stores and returns values unchanged.
 */
package com.minobex.ns.model.study;

import java.util.List;

public class NewPageClickRead {
    /**
     * No check ties the rectangle together: width and height may be zero or negative, and nothing
     * keeps the region inside the page background.
     */
    public float x;
    public float y;
    public float width;
    public float height;
    public String text;
    public String enText;
    public String type;
    public String cid;
    public String cnText;
    public String file;
    public String fileShowName;
    public String icon;
    /**
     * A single related id and a separate list of RelatedId objects are kept side by side, and
     * setting one leaves the other untouched.
     */
    public String relateId;
    public List<RelatedId> relatedIds;
    public String id;
    /**
     * Plain int kept as given, defaulting to zero.
     */
    public int sr;
    /**
     * coverpath and coverPicPath further down are two independent fields, and writing one never
     * updates the other.
     */
    public String coverpath;

    /**
     * Two durations are held as longs here, one for the media and one for the voice text, and this
     * class sets no unit or limit for either.
     */
    public long duration;
    public String parseType;
    public String silenceFile;
    public String silenceFileShowName;
    public String srt;
    public String srtShowName;
    public String voiceText;
    public long voiceTextDuration;

    public String audioText;
    public String coverPicPath;
    /**
     * The accessors for this flag are isChoose() and setChoose(), so JavaBeans-based tools see a
     * property named choose, while the public field itself is named isChoose. Code that reads
     * fields and code that uses accessors therefore see different names for the same value. It
     * starts as false.
     */
    public boolean isChoose;
    public String mediaName;
    public String pageId;
    public String silenceCoverPicPath;
    public String videoCnText;

    public String translate;
    public String localpath;
    /**
     * Like relatedIds, this list is returned and stored by reference, so a caller that changes the
     * list from getItems() changes this object's contents. It is null until set.
     */
    public List<ClickHot> items;

    public String getAudioText() {
        return audioText;
    }

    public String getCid() {
        return cid;
    }

    public String getCnText() {
        return cnText;
    }

    public String getCoverPicPath() {
        return coverPicPath;
    }

    public long getDuration() {
        return duration;
    }

    public String getEnText() {
        return enText;
    }

    public String getFile() {
        return file;
    }

    public String getFileShowName() {
        return fileShowName;
    }

    public float getHeight() {
        return height;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public String getMediaName() {
        return mediaName;
    }

    public String getPageId() {
        return pageId;
    }

    public String getParseType() {
        return parseType;
    }

    public List<RelatedId> getRelatedIds() {
        return relatedIds;
    }

    public String getSilenceCoverPicPath() {
        return silenceCoverPicPath;
    }

    public String getSilenceFile() {
        return silenceFile;
    }

    public String getSilenceFileShowName() {
        return silenceFileShowName;
    }

    public int getSr() {
        return sr;
    }

    public String getSrt() {
        return srt;
    }

    public String getSrtShowName() {
        return srtShowName;
    }

    public String getText() {
        return text;
    }

    public String getTranslate() {
        return translate;
    }

    public String getType() {
        return type;
    }

    public String getVideoCnText() {
        return videoCnText;
    }

    public String getVoiceText() {
        return voiceText;
    }

    public long getVoiceTextDuration() {
        return voiceTextDuration;
    }

    public float getWidth() {
        return width;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public boolean isChoose() {
        return isChoose;
    }

    public void setAudioText(String audioText) {
        this.audioText = audioText;
    }

    public void setChoose(boolean choose) {
        isChoose = choose;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setCnText(String cnText) {
        this.cnText = cnText;
    }

    public void setCoverPicPath(String coverPicPath) {
        this.coverPicPath = coverPicPath;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setEnText(String enText) {
        this.enText = enText;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setFileShowName(String fileShowName) {
        this.fileShowName = fileShowName;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMediaName(String mediaName) {
        this.mediaName = mediaName;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setParseType(String parseType) {
        this.parseType = parseType;
    }

    public void setRelatedIds(List<RelatedId> relatedIds) {
        this.relatedIds = relatedIds;
    }

    public void setSilenceCoverPicPath(String silenceCoverPicPath) {
        this.silenceCoverPicPath = silenceCoverPicPath;
    }

    public void setSilenceFile(String silenceFile) {
        this.silenceFile = silenceFile;
    }

    public void setSilenceFileShowName(String silenceFileShowName) {
        this.silenceFileShowName = silenceFileShowName;
    }

    public void setSr(int sr) {
        this.sr = sr;
    }

    public void setSrt(String srt) {
        this.srt = srt;
    }

    public void setSrtShowName(String srtShowName) {
        this.srtShowName = srtShowName;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTranslate(String translate) {
        this.translate = translate;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVideoCnText(String videoCnText) {
        this.videoCnText = videoCnText;
    }

    public void setVoiceText(String voiceText) {
        this.voiceText = voiceText;
    }

    public void setVoiceTextDuration(long voiceTextDuration) {
        this.voiceTextDuration = voiceTextDuration;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public String getRelateId() {
        return relateId;
    }

    public void setRelateId(String relateId) {
        this.relateId = relateId;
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

    public List<ClickHot> getItems() {
        return items;
    }

    public void setItems(List<ClickHot> items) {
        this.items = items;
    }

}
