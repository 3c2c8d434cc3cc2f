/*
 * Describes one menu entry on a page: an id and type, a float rectangle, a name and an action
 * string, links to a related item, a page and a cid, version and display texts, a knowledge type
 * held as both an int and a name, one merged audio clip and a list of click-read entries. The
 * merged audio and the list reuse NewPageClickRead, so an entry's contents have the same shape as
 * a page's click-read regions. All fields are public, and their accessors read and write them
 * without checks.
 */
package com.minobex.ns.model.study;

import java.util.List;

public class NewPageJsonMenuItems {

    public String id;
    public String type;
    public float x;
    public float y;
    public float width;
    public float height;
    public String name;
    public String action;
    public String relateId;
    public String version;
    public String pageId;
    /**
     * The field name starts in upper case, so the accessors become isSDKNoDisplay() and
     * setSDKNoDisplay(). Under JavaBeans rules, a name whose first two letters are capitals keeps
     * its case, which gives a property named SDKNoDisplay. It defaults to false.
     */
    public boolean SDKNoDisplay;
    public String cid;
    public String cnText;
    /**
     * The int code and its name are separate fields and nothing keeps them consistent, so a caller
     * changing one must set the other to match.
     */
    public int knowledgeType;
    public String knowledgeTypeName;
    public NewPageClickRead mergeAudio;
    public List<NewPageClickRead> list;
    public String text;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getRelateId() {
        return relateId;
    }

    public void setRelateId(String relateId) {
        this.relateId = relateId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public boolean isSDKNoDisplay() {
        return SDKNoDisplay;
    }

    public void setSDKNoDisplay(boolean SDKNoDisplay) {
        this.SDKNoDisplay = SDKNoDisplay;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getCnText() {
        return cnText;
    }

    public void setCnText(String cnText) {
        this.cnText = cnText;
    }

    public int getKnowledgeType() {
        return knowledgeType;
    }

    public void setKnowledgeType(int knowledgeType) {
        this.knowledgeType = knowledgeType;
    }

    public String getKnowledgeTypeName() {
        return knowledgeTypeName;
    }

    public void setKnowledgeTypeName(String knowledgeTypeName) {
        this.knowledgeTypeName = knowledgeTypeName;
    }

    public NewPageClickRead getMergeAudio() {
        return mergeAudio;
    }

    public void setMergeAudio(NewPageClickRead mergeAudio) {
        this.mergeAudio = mergeAudio;
    }

    public List<NewPageClickRead> getList() {
        return list;
    }

    public void setList(List<NewPageClickRead> list) {
        this.list = list;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
