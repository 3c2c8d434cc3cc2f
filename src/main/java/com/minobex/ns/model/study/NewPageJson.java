/*
 * Holds one page's data: a module name, identifiers for the page, catalog and book, a background
 * that also carries a PDF file reference, and seven lists covering menus, click-read regions,
 * grammar, skips, word tables, words and media. Four of those lists hold the same NewPageClickRead
 * type, so a consumer tells their roles apart only by which list an entry sits in. Fields are
 * public, and each has a direct getter and setter with no checks.
 */
package com.minobex.ns.model.study;

import java.util.List;

public class NewPageJson {
    public String modulename;
    public String id;
    public String pageFullName;
    public String catalogId;
    public String bookid;
    /**
     * Uses NewPageJsonBackground, which adds a pdfFile field, rather than the NewPageBackground
     * used by NewPage, so the two page types cannot share a background object directly.
     */
    public NewPageJsonBackground background;

    /**
     * Every list here is null until set and is stored and returned by reference, without copying.
     */
    public List<NewPageJsonMenu> menu;
    public List<NewPageClickRead> clickRead;
    public List<NewPageClickRead> grammar;
    public List<NewPageJsonSkip> skip;
    public List<NewPageJsonWordTable> wordTable;
    public List<NewPageClickRead> word;
    public List<NewPageClickRead> media;

    public String getModulename() {
        return modulename;
    }

    public void setModulename(String modulename) {
        this.modulename = modulename;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPageFullName() {
        return pageFullName;
    }

    public void setPageFullName(String pageFullName) {
        this.pageFullName = pageFullName;
    }

    public String getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }



    public List<NewPageJsonSkip> getSkip() {
        return skip;
    }

    public void setSkip(List<NewPageJsonSkip> skip) {
        this.skip = skip;
    }

    public List<NewPageJsonWordTable> getWordTable() {
        return wordTable;
    }

    public void setWordTable(List<NewPageJsonWordTable> wordTable) {
        this.wordTable = wordTable;
    }

    public List<NewPageClickRead> getWord() {
        return word;
    }

    public void setWord(List<NewPageClickRead> word) {
        this.word = word;
    }

    public List<NewPageClickRead> getMedia() {
        return media;
    }

    public void setMedia(List<NewPageClickRead> media) {
        this.media = media;
    }

    public List<NewPageJsonMenu> getMenu() {
        return menu;
    }

    public String getBookid() {
        return bookid;
    }

    public void setBookid(String bookid) {
        this.bookid = bookid;
    }

    public NewPageJsonBackground getBackground() {
        return background;
    }

    public void setBackground(NewPageJsonBackground background) {
        this.background = background;
    }

    public void setMenu(List<NewPageJsonMenu> menu) {
        this.menu = menu;
    }

    public List<NewPageClickRead> getClickRead() {
        return clickRead;
    }

    public void setClickRead(List<NewPageClickRead> clickRead) {
        this.clickRead = clickRead;
    }

    public List<NewPageClickRead> getGrammar() {
        return grammar;
    }

    public void setGrammar(List<NewPageClickRead> grammar) {
        this.grammar = grammar;
    }
}
