/*
 * Describes one tappable region of a study page: where it sits, its order on the page, whether it
 * draws a border, its page parameters and point string, plus optional question text,
 * voice-evaluation text and duration, icon path, grammar text, hot spots and related ids. Each
 * constructor fills a different subset of these fields. Rectangular anchors store four edge
 * coordinates, while the point-list constructor stores a list of points and leaves id and bounds
 * at zero. The fields are public and also have getters and setters, so callers may change them
 * either way. Equality depends on sequence alone, so List.contains and indexOf match anchors by
 * sequence.
 */
package com.minobex.ns.ui.study.core.widget.anchor.view;

import com.minobex.ns.model.study.ClickHot;
import com.minobex.ns.model.study.RelatedId;
import com.minobex.ns.model.study.RespBookPageConfig;
import com.minobex.ns.model.study.touch.PageParams;

import java.util.List;

/**
 * 定制Anchor属性
 */
public class Anchor {
    /**
     * Starts as the rectangle label, and only the two constructors that take a type argument
     * replace it.
     */
    public String type = "矩形";
    public int id;
    /**
     * Stored exactly as given, with no check that left is below right or top below bottom.
     */
    public float left, right, top, bottom;//点击区域
    /**
     * The only field that equals compares.
     */
    public int sequence;
    public boolean showBorder;//是否显示边框
    public PageParams pageParams;
    public String point;
    public List<RelatedId> relatedIds;

    public void setCid(String cid) {
        this.cid = cid;
    }

    /**
     * No constructor sets this, so it stays null until setCid or a direct assignment.
     */
    public String cid;

    public String text;//题目
    public String voiceText;//语音评测内容
    public long voiceTextDuration;//语音评测内容时长
    public String parseType;
    public String cntext;
    public String iconPath;//图片路径
    public String grammer;
    public List<ClickHot> hots;

    /**
     * Leaves relatedIds, grammer, pointBeanList and the text fields null, and leaves type at its
     * default.
     */
    public Anchor(int id, float left, float right, float top, float bottom, int sequence, boolean showBorder, PageParams pageParams, String point) {
        this.id = id;
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
        this.sequence = sequence;
        this.showBorder = showBorder;
        this.pageParams = pageParams;
        this.point = point;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show through this anchor.
     */
    public Anchor(int id, float left, float right, float top, float bottom, int sequence, boolean showBorder, PageParams pageParams, String point, List<RelatedId> relatedIds) {
        this.id = id;
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
        this.sequence = sequence;
        this.showBorder = showBorder;
        this.pageParams = pageParams;
        this.point = point;
        this.relatedIds = relatedIds;
    }

    /**
     * Same as the basic constructor, plus grammer.
     */
    public Anchor(int id, float left, float right, float top, float bottom, int sequence, boolean showBorder, PageParams pageParams, String point, String grammer) {
        this.id = id;
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
        this.sequence = sequence;
        this.showBorder = showBorder;
        this.pageParams = pageParams;
        this.point = point;
        this.grammer = grammer;
    }


    /**
     * The only bounds-based constructor that sets type.
     */
    public Anchor(String type, int id, float left, float right, float top, float bottom, int sequence, boolean showBorder, PageParams pageParams, String point) {
        this.type = type;
        this.id = id;
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
        this.sequence = sequence;
        this.showBorder = showBorder;
        this.pageParams = pageParams;
        this.point = point;
    }

    /**
     * id and the four bounds stay 0 here, so code that reads these anchors must use pointBeanList
     * for their area.
     */
    public Anchor(String type, List<RespBookPageConfig.PointBean> pointBeanList, int sequence, boolean showBorder, PageParams pageParams, String point) {
        this.type = type;
        this.pageParams = pageParams;
        this.pointBeanList = pointBeanList;
        this.showBorder = showBorder;
        this.sequence = sequence;
        this.point = point;
    }

    /**
     * Null unless built by the point-list constructor or assigned directly.
     */
    public List<RespBookPageConfig.PointBean> pointBeanList;

    // 两个Anchor仅以sequence判断是否相同
    @Override
    public boolean equals(Object obj) {
        // A null argument fails instanceof and returns false. Example: two anchors with ids 1 and
        // 9 but sequence 3 are equal.
        if (obj instanceof Anchor) {
            Anchor anchor = (Anchor) obj;
            return anchor.sequence == this.sequence;
        }
        return false;
    }

    public String getCid() {
        return cid;
    }

    public String getIconPath() {
        return iconPath;
    }

    public String getPoint() {
        return point;
    }

    public List<RelatedId> getRelatedIds() {
        return relatedIds;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public void setRelatedIds(List<RelatedId> relatedIds) {
        this.relatedIds = relatedIds;
    }

    public String getParseType() {
        return parseType;
    }

    public void setParseType(String parseType) {
        this.parseType = parseType;
    }

    public String getCntext() {
        return cntext;
    }

    public String getGrammer() {
        return grammer;
    }

    public void setCntext(String cntext) {
        this.cntext = cntext;
    }

    public void setGrammer(String grammer) {
        this.grammer = grammer;
    }

    public List<ClickHot> getHots() {
        return hots;
    }

    public void setHots(List<ClickHot> hots) {
        this.hots = hots;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getVoiceText() {
        return voiceText;
    }

    public void setVoiceText(String voiceText) {
        this.voiceText = voiceText;
    }

    public long getVoiceTextDuration() {
        return voiceTextDuration;
    }

    public void setVoiceTextDuration(long voiceTextDuration) {
        this.voiceTextDuration = voiceTextDuration;
    }
}
