/*
 * Pairs one word string with a featureList of NewKbWordFutureBean entries; the list is null until
 * set, so check it before iterating.
 */
package com.minobex.ns.model.study;

import java.util.List;

public class NewKbWordBean {
    public String word;
    public List<NewKbWordFutureBean> featureList;

    public List<NewKbWordFutureBean> getFeatureList() {
        return featureList;
    }

    public String getWord() {
        return word;
    }

    public void setFeatureList(List<NewKbWordFutureBean> featureList) {
        this.featureList = featureList;
    }

    public void setWord(String word) {
        this.word = word;
    }
}
