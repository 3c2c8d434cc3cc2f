/*
 * Describes one book as a Serializable value. It holds the book's identity (bookid, bookname,
 * gradeid, gradename), page width and height, several resource file references each paired with a
 * message digest, and the parsed catalog, pages, search items, per-key resource objects and page
 * text. It nests a GameIcon and a FunctionConfig. There is no constructor logic or validation, so
 * each field is null or 0 until assigned. Setters store the list and map references they receive,
 * and getters return those same references.
 */
package com.minobex.ns.model.study;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class NewBookJson implements Serializable {
    /**
     * Four string references each have a digest beside them: audioresjson and audioresobj have
     * their own MessageDigest fields, catalogFile has catalogFileMessageDigest and wordmodulejson
     * has wordModuleMessageDigest. The class stores each pair side by side but never compares
     * them, so keeping a digest in step with its file is left to the code that writes both.
     */
    public String audioresjson;
    public String audioresjsonMessageDigest;
    public String audioresobj;
    public String audioresobjMessageDigest;
    public String bookid;
    public String bookJsonFile;
    public String bookname;
    public String catalogFile;
    public String catalogFileMessageDigest;
    public String gradeid;
    public String gradename;
    /**
     * width and height are primitive ints, so an absent value reads as 0, and code that divides or
     * scales by them must handle that case.
     */
    public int height;
    public int width;
    public List<NewResBookCatalog> catalog;
    /**
     * Typed as HashMap, not Map, so its setter accepts only a HashMap or a subclass; the same
     * holds for resobj, which maps string keys to NewResObj values.
     */
    public HashMap<String, String> pdfText;
    /**
     * Each NewBookPages element carries its own moduleName, catalogId and pos fields.
     */
    public List<NewBookPages> pages;
    public List<SearchItem> searchJsons;
    public HashMap<String, NewResObj> resobj;
    public String wordModuleMessageDigest;
    public String wordmodulejson;
    /**
     * Serializing a NewBookJson requires every non-null field value to be Serializable. GameIcon
     * and FunctionConfig are, and the list and map elements must be as well, or writing the object
     * throws NotSerializableException.
     */
    public GameIcon gameIcon;
    public FunctionConfig functionConfig;

    public HashMap<String, String> getPdfText() {
        return pdfText;
    }

    public void setPdfText(HashMap<String, String> pdfText) {
        this.pdfText = pdfText;
    }

    public FunctionConfig getFunctionConfig() {
        return functionConfig;
    }

    public void setFunctionConfig(FunctionConfig functionConfig) {
        this.functionConfig = functionConfig;
    }

    public GameIcon getGameIcon() {
        return gameIcon;
    }

    public void setGameIcon(GameIcon gameIcon) {
        this.gameIcon = gameIcon;
    }

    public String getAudioresjson() {
        return audioresjson;
    }

    public String getAudioresjsonMessageDigest() {
        return audioresjsonMessageDigest;
    }

    public String getAudioresobj() {
        return audioresobj;
    }

    public String getAudioresobjMessageDigest() {
        return audioresobjMessageDigest;
    }

    public String getBookid() {
        return bookid;
    }

    public String getBookJsonFile() {
        return bookJsonFile;
    }

    public String getBookname() {
        return bookname;
    }

    public List<NewResBookCatalog> getCatalog() {
        return catalog;
    }

    public String getCatalogFile() {
        return catalogFile;
    }

    public String getCatalogFileMessageDigest() {
        return catalogFileMessageDigest;
    }

    public String getGradeid() {
        return gradeid;
    }

    public String getGradename() {
        return gradename;
    }

    public int getHeight() {
        return height;
    }

    public List<NewBookPages> getPages() {
        return pages;
    }

    public List<SearchItem> getSearchJsons() {
        return searchJsons;
    }

    public HashMap<String, NewResObj> getResobj() {
        return resobj;
    }

    public int getWidth() {
        return width;
    }

    public String getWordModuleMessageDigest() {
        return wordModuleMessageDigest;
    }

    public String getWordmodulejson() {
        return wordmodulejson;
    }

    public void setAudioresjson(String audioresjson) {
        this.audioresjson = audioresjson;
    }

    public void setAudioresjsonMessageDigest(String audioresjsonMessageDigest) {
        this.audioresjsonMessageDigest = audioresjsonMessageDigest;
    }

    public void setAudioresobj(String audioresobj) {
        this.audioresobj = audioresobj;
    }

    public void setAudioresobjMessageDigest(String audioresobjMessageDigest) {
        this.audioresobjMessageDigest = audioresobjMessageDigest;
    }

    public void setBookid(String bookid) {
        this.bookid = bookid;
    }

    public void setBookJsonFile(String bookJsonFile) {
        this.bookJsonFile = bookJsonFile;
    }

    public void setBookname(String bookname) {
        this.bookname = bookname;
    }

    public void setCatalog(List<NewResBookCatalog> catalog) {
        this.catalog = catalog;
    }

    public void setCatalogFile(String catalogFile) {
        this.catalogFile = catalogFile;
    }

    public void setCatalogFileMessageDigest(String catalogFileMessageDigest) {
        this.catalogFileMessageDigest = catalogFileMessageDigest;
    }

    public void setGradeid(String gradeid) {
        this.gradeid = gradeid;
    }

    public void setGradename(String gradename) {
        this.gradename = gradename;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setPages(List<NewBookPages> pages) {
        this.pages = pages;
    }

    public void setSearchJsons(List<SearchItem> searchJsons) {
        this.searchJsons = searchJsons;
    }

    public void setResobj(HashMap<String, NewResObj> resobj) {
        this.resobj = resobj;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setWordModuleMessageDigest(String wordModuleMessageDigest) {
        this.wordModuleMessageDigest = wordModuleMessageDigest;
    }

    public void setWordmodulejson(String wordmodulejson) {
        this.wordmodulejson = wordmodulejson;
    }

}
