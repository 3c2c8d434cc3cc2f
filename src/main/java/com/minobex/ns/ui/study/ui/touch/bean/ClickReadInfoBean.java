/*
 * Holds the data for one click-read page: its page number, a cover page number, an image address
 * and the cr string, each passed through unchanged by public fields or getters and setters.
 */
package com.minobex.ns.ui.study.ui.touch.bean;

import java.io.Serializable;

/**
 * 点读页面信息
 */
public class ClickReadInfoBean implements Serializable {

    /**
     * pageNo : 1
     * coverPageNo : 6
     * pageImg : https://books-cdn.example/books/appwx/jh1_V2/page/jh1_V2_c040.jpg
     * cr : cover006.nse
     */

    public int pageNo;
    public int coverPageNo;
    /**
     * Kept as the raw string given, with no parsing or checks, so it may be null.
     */
    public String pageImg;
    public String cr;

    public int getCoverPageNo() {
        return coverPageNo;
    }

    public String getCr() {
        return cr;
    }

    public String getPageImg() {
        return pageImg;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setCoverPageNo(int coverPageNo) {
        this.coverPageNo = coverPageNo;
    }

    public void setCr(String cr) {
        this.cr = cr;
    }

    public void setPageImg(String pageImg) {
        this.pageImg = pageImg;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }
}
