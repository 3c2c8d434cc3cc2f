/*
 * Groups what a point-audio step needs: the page parameters, book info and the page configuration
 * response, all passed to the one constructor.
 */
package com.minobex.ns.model.study.touch;

import com.minobex.ns.model.study.RespBookPageConfig;
import com.minobex.ns.ui.study.ui.fm.model.BookInfo;

public class PointAudioParams {
    public BookInfo bookInfo;
    public PageParams pageParams;
    /**
     * Not set by the constructor, so it stays null until setPageNo; it is separate from
     * pageParams.pageNo, and nothing here keeps the two equal.
     */
    public String pageNo;
    public RespBookPageConfig respBookPageConfig;

    /**
     * Takes the three references as given, without null checks or copies.
     */
    public PointAudioParams(PageParams pageParams, BookInfo bookInfo, RespBookPageConfig respBookPageConfig) {
        this.pageParams = pageParams;
        this.bookInfo = bookInfo;
        this.respBookPageConfig=respBookPageConfig;
    }

    public BookInfo getBookInfo() {
        return bookInfo;
    }

    public String getPageNo() {
        return pageNo;
    }

    public PageParams getPageParams() {
        return pageParams;
    }

    public RespBookPageConfig getRespBookPageConfig() {
        return respBookPageConfig;
    }

    public void setBookInfo(BookInfo bookInfo) {
        this.bookInfo = bookInfo;
    }

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageParams(PageParams pageParams) {
        this.pageParams = pageParams;
    }

    public void setRespBookPageConfig(RespBookPageConfig respBookPageConfig) {
        this.respBookPageConfig = respBookPageConfig;
    }
}
