/*
 * Holds seven string values, one for each of flashCard, game, expandPractice, knowledgeMap,
 * wordTable, clickRead and translate, and is nested in NewBookJson as functionConfig. Each value
 * is a String, not a boolean, so what counts as on or off is decided outside this class, and a
 * null only means the field was never set. Like the other Serializable types here, it declares no
 * serialVersionUID.
 */
package com.minobex.ns.model.study;

import java.io.Serializable;

public class FunctionConfig implements Serializable {
    public String flashCard;
    public String game;
    public String expandPractice;
    public String knowledgeMap;
    public String wordTable;
    public String clickRead;
    public String translate;

    public String getClickRead() {
        return clickRead;
    }

    public String getExpandPractice() {
        return expandPractice;
    }

    public String getFlashCard() {
        return flashCard;
    }

    public String getGame() {
        return game;
    }

    public String getKnowledgeMap() {
        return knowledgeMap;
    }

    public String getTranslate() {
        return translate;
    }

    public String getWordTable() {
        return wordTable;
    }

    public void setClickRead(String clickRead) {
        this.clickRead = clickRead;
    }

    public void setExpandPractice(String expandPractice) {
        this.expandPractice = expandPractice;
    }

    public void setFlashCard(String flashCard) {
        this.flashCard = flashCard;
    }

    public void setGame(String game) {
        this.game = game;
    }

    public void setKnowledgeMap(String knowledgeMap) {
        this.knowledgeMap = knowledgeMap;
    }

    public void setTranslate(String translate) {
        this.translate = translate;
    }

    public void setWordTable(String wordTable) {
        this.wordTable = wordTable;
    }

}
