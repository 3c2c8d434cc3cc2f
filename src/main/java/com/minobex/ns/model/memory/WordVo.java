/*
 * Carries one word, its paired wordcn string and an int viewMode picked from the VIEW_MODE
 * constants declared here; it extends Entity, so it also has whatever that base type supplies.
 */
package com.minobex.ns.model.memory;

import com.norvivel.core.bean.Entity;

public class WordVo extends Entity {

    /**
     * The mode values are plain ints with no range check. Only 2 and 5 through 9 are declared
     * here, and any other int given to the setter or constructor is stored as is.
     */
    public static final int VIEW_MODE_WORD_ITEM = 5;
    public static final int VIEW_MODE_WORD_HEADER_DEFAULT = 6;
    public static final int VIEW_MODE_DICTATION_HEADER = 7;
    public static final int VIEW_MODE_DICTATION_CENTER = 8;
    public static final int VIEW_MODE_DICTATION_KEYBOARD = 9;

    public static final int VIEW_MODE_BLANK = 2;

    public int viewMode = VIEW_MODE_WORD_ITEM;

    public String word;

    public String wordcn;

    public WordVo() {
    }

    public int getViewMode() {
        return viewMode;
    }

    public String getWord() {
        return word;
    }

    public String getWordcn() {
        return wordcn;
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public void setWordcn(String wordcn) {
        this.wordcn = wordcn;
    }

    /**
     * Sets only the mode, so word and wordcn stay null.
     */
    public WordVo(int viewMode) {
        this.viewMode = viewMode;
    }

    public WordVo(String word, String wordcn) {
        this.viewMode = VIEW_MODE_WORD_ITEM;
        this.word = word;
        this.wordcn = wordcn;
    }
}
