/*
 * Serializable bean for one book-list item: cover, book path, several naming fields, grade type,
 * paid flag and a viewMode that selects among the four VIEW_MODE constants declared here.
 * RespBookGroup collects these in named lists. toString prints only a subset of fields, omitting
 * className, groupName, shortname, shortBookName and gradeType.
 */
package com.minobex.ns.model.study;

import java.io.Serializable;

public class RespBook implements Serializable {
    /**
     * The four codes run 1 to 4; viewMode defaults to 0, which matches none of them, until it is
     * set through the setter or the field.
     */
    public static final int VIEW_MODE_INDEX_TITLE = 1;//目录标题项
    public static final int VIEW_MODE_BLANK = 2;//空白节点
    public static final int VIEW_MODE_BLANK_WHITE = 3;//空白节点(白色)
    public static final int VIEW_MODE_INDEX_BOOK = 4;//教材
    public String cover;//书籍封面url
    public String shortBookName;//书籍名称简写展示
    public String className;
    public String books;//教材路径
    public String groupName;
    public String shortname;
    public String resName;
    public String showName;
    public boolean paid;//是否被订阅过
    public int viewMode;//item展示样式
    public int gradeType;
    /**
     * Leaves every field at its Java default, so viewMode is 0 and paid is false.
     */
    public RespBook() {
        super();
    }

    /**
     * Sets only cover, books and paid; viewMode stays 0 until it is set separately.
     */
    public RespBook(String cover, String books, boolean paid) {
        this.cover = cover;
        this.books = books;
        this.paid = paid;
    }

    public String getBooks() {
        return books;
    }

    public void setBooks(String books) {
        this.books = books;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getGradeType() {
        return gradeType;
    }

    public void setGradeType(int gradeType) {
        this.gradeType = gradeType;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public boolean getPaid() {
        return paid;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public String getResName() {
        return resName;
    }

    public void setResName(String resName) {
        this.resName = resName;
    }

    public String getShortBookName() {
        return shortBookName;
    }

    public void setShortBookName(String shortBookName) {
        this.shortBookName = shortBookName;
    }

    public String getShortname() {
        return shortname;
    }

    public void setShortname(String shortname) {
        this.shortname = shortname;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public int getViewMode() {
        return viewMode;
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }

    /**
     * Concatenates field values directly, so null fields print as the text null inside the quotes.
     */
    @Override
    public String toString() {
        return "RespBook{" +
                "cover='" + cover + '\'' +
                ", books='" + books + '\'' +
                ", showName='" + showName + '\'' +
                ", resName='" + resName + '\'' +
                ", paid=" + paid +
                ", viewMode=" + viewMode +
                '}';
    }
}
