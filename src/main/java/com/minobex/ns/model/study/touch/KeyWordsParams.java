/*
 * Nested parameter tree for a dictionary lookup: a word and its phonetic text hold a list of
 * categories, each category holds senses, and each sense holds examples pairing source and target
 * text. Most string fields start as empty strings while the lists start null, so getters return ""
 * for unset text but null for unset lists; description, source and target start null.
 */
package com.minobex.ns.model.study.touch;

import java.util.List;

/**
 * 查询字典辞典参数
 */

public class KeyWordsParams {
    public String word="";
    public String phonetic="";
    public List<Category> category;

    public List<Category> getCategory() {
        return category;
    }

    public String getPhonetic() {
        return phonetic;
    }

    public String getWord() {
        return word;
    }

    public void setCategory(List<Category> category) {
        this.category = category;
    }

    public void setPhonetic(String phonetic) {
        this.phonetic = phonetic;
    }

    public void setWord(String word) {
        this.word = word;
    }

    /**
     * One category label and the senses listed under it.
     */
    public static class Category{
        public String cat="";
        public List<Sense> senseList;

        public String getCat() {
            return cat;
        }

        public List<Sense> getSenseList() {
            return senseList;
        }

        public void setCat(String cat) {
            this.cat = cat;
        }

        public void setSenseList(List<Sense> senseList) {
            this.senseList = senseList;
        }

        public static class Sense{
            public String senseId="";
            public String gram="";
            public String description;
            /**
             * Resolves to the Example class declared further down in KeyWordsParams, since Sense
             * can refer to members of its enclosing types.
             */
            public List<Example> example;

            public String getDescription() {
                return description;
            }

            public List<Example> getExample() {
                return example;
            }

            public String getGram() {
                return gram;
            }

            public String getSenseId() {
                return senseId;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public void setExample(List<Example> example) {
                this.example = example;
            }

            public void setGram(String gram) {
                this.gram = gram;
            }

            public void setSenseId(String senseId) {
                this.senseId = senseId;
            }
        }
    }

    /**
     * A source text paired with a target text, used by Sense; both stay null until set.
     */
    public static class Example{
        public String source;
        public String target;

        public String getSource() {
            return source;
        }

        public String getTarget() {
            return target;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public void setTarget(String target) {
            this.target = target;
        }
    }

}
