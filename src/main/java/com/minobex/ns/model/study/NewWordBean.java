/*
 * Plain bean for one vocabulary-book entry: the word string plus a list of example sentences
 * (NewWordBeanExp) and a list of word features (NewWordBeanFuture). It is not Serializable, and
 * both lists stay null until set, so callers iterating them need a null check.
 */
package com.minobex.ns.model.study;

import java.util.List;

/**生词本一级通用资源信息数据JavaBean
 */
public class NewWordBean {
    public List<NewWordBeanExp> exampleList;
    public List<NewWordBeanFuture> featureList;
    public String word;

    public List<NewWordBeanExp> getExampleList() {
        return exampleList;
    }

    /**
     * @param exampleList 例句对象组成的集合
     */
    public void setExampleList(List<NewWordBeanExp> exampleList) {
        this.exampleList = exampleList;
    }

    public List<NewWordBeanFuture> getFeatureList() {
        return featureList;
    }

    /**
     * @param featureList 单词特征对象组成的集合
     */
    public void setFeatureList(List<NewWordBeanFuture> featureList) {
        this.featureList = featureList;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }
}
