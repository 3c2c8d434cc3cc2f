/*
 * Holds one row of the course screen, with viewMode choosing among the VIEW_MODE_* layouts. Each
 * constructor fills only that layout's data: a RespBook list for header rows, or a single
 * BannerItem for reading-item rows.
 */
package com.minobex.ns.model.index;

import com.minobex.ns.model.study.RespBook;
import com.minobex.ns.widget.banner.BannerItem;
import com.norvivel.core.bean.Entity;

import java.util.List;

/**
 * 课程数据模型
 *
 */
public class StudyVo extends Entity {

    public static final int VIEW_MODE_INDEX_TITLE = 1;//标题
    public static final int VIEW_MODE_BLANK = 2;
    public static final int VIEW_MODE_BLANK_WHITE = 3;
    public static final int VIEW_MODE_STUDY_HEADER = 4;//背景图
    public static final int VIEW_MODE_STUDY_ITEM = 5;//读物
    public static final int VIEW_MODE_STUDY_HEADER_DEFAULT = 6;

    public int viewMode;

    public List<RespBook> bannerItems;

    public BannerItem item;

    /**
     * Leaves viewMode at 0, which matches none of the constants.
     */
    public StudyVo() {
    }

    public StudyVo(List<RespBook> bannerItems, int viewMode) {
        this.viewMode = viewMode;
        this.bannerItems = bannerItems;
    }

    /**
     * Sets the mode itself, so a row built from one BannerItem is always an item row.
     */
    public StudyVo(BannerItem item) {
        this.viewMode = StudyVo.VIEW_MODE_STUDY_ITEM;
        this.item = item;
    }

    public StudyVo(int viewMode) {
        this.viewMode = viewMode;
    }

    public List<RespBook> getBannerItems() {
        return bannerItems;
    }

    public void setBannerItems(List<RespBook> bannerItems) {
        this.bannerItems = bannerItems;
    }

    public BannerItem getItem() {
        return item;
    }

    public void setItem(BannerItem item) {
        this.item = item;
    }

    public int getViewMode() {
        return viewMode;
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }

}
