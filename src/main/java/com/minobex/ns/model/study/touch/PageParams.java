/*
 * Serializable bundle describing one book page to open: page numbering, background as URL or raw
 * bytes, book and module identity, the touch type, a position and the page's text entries. It only
 * stores values; the getters and setters read and write public fields, so callers can also set the
 * fields without the methods.
 */
package com.minobex.ns.model.study.touch;

import com.minobex.ns.model.study.RespBookPageConfig;

import java.io.Serializable;
import java.util.List;

public class PageParams implements Serializable {
    /**
     * Page numbering appears in several forms: firstpage, realNo and pageNo are strings while
     * pageStartNo is an int; no conversion between them happens here.
     */
    public String firstpage;
    public String realNo;
    public int pageStartNo;
    public String pageNo;
    /**
     * The array is stored and returned by reference, so changes a caller makes after setBgByte or
     * through getBgByte are seen by every holder of this object.
     */
    public byte[] bgByte;
    public String bgUrl;
    public String bookId;
    public TouchTypeEnum touchTypeEnum;
    public int pos;
    /**
     * Stored as given, possibly null; the list is not copied.
     */
    public List<RespBookPageConfig.TextBean> textBean;
    public String moduleName;
    public String resmobj;
    public String zipTag;

    public String getZipTag() {
        return zipTag;
    }

    public void setZipTag(String zipTag) {
        this.zipTag = zipTag;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public List<RespBookPageConfig.TextBean> getTextBean() {
        return textBean;
    }

    public void setTextBean(List<RespBookPageConfig.TextBean> textBean) {
        this.textBean = textBean;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public TouchTypeEnum getTouchTypeEnum() {
        return touchTypeEnum;
    }

    public void setTouchTypeEnum(TouchTypeEnum touchTypeEnum) {
        this.touchTypeEnum = touchTypeEnum;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBgUrl() {
        return bgUrl;
    }

    public void setBgUrl(String bgUrl) {
        this.bgUrl = bgUrl;
    }


    public String getResmobj() {
        return resmobj;
    }

    public void setResmobj(String resmobj) {
        this.resmobj = resmobj;
    }

    public byte[] getBgByte() {
        return bgByte;
    }

    public void setBgByte(byte[] bgByte) {
        this.bgByte = bgByte;
    }

    public String getFirstpage() {
        return firstpage;
    }

    public void setFirstpage(String firstpage) {
        this.firstpage = firstpage;
    }

    public String getPageNo() {
        return pageNo;
    }

    public int getPageStartNo() {
        return pageStartNo;
    }

    public void setPageStartNo(int pageStartNo) {
        this.pageStartNo = pageStartNo;
    }

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    public String getRealNo() {
        return realNo;
    }

    public void setRealNo(String realNo) {
        this.realNo = realNo;
    }
}
