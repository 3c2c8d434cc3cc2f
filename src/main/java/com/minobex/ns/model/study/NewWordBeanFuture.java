/*
 * Plain bean for one feature entry of a word; every field is a String, including frequency, so any
 * numeric ordering by frequency needs parsing by the caller.
 */
package com.minobex.ns.model.study;

/**新版通用资源信息单词特征对象封装数据，用于解析featureList中的数据
 */
public class NewWordBeanFuture {
    public String ukPhoneticAudio; //英音音频
    public String chExplain;//中文解释
    public String feature;//词性
    /**
     * Kept as text rather than a number, so comparing two frequencies as strings orders "10"
     * before "9".
     */
    public String frequency;//单词使用频率
    public String pic; //图片

    public String getChExplain() {
        return chExplain;
    }

    public String getFeature() {
        return feature;
    }

    public String getFrequency() {
        return frequency;
    }

    public String getPic() {
        return pic;
    }

    public String getUkPhoneticAudio() {
        return ukPhoneticAudio;
    }

    public void setChExplain(String chExplain) {
        this.chExplain = chExplain;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setUkPhoneticAudio(String ukPhoneticAudio) {
        this.ukPhoneticAudio = ukPhoneticAudio;
    }
}
