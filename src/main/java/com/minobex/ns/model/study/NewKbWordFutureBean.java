/*
 * Holds one word entry's data as plain mutable fields: text explanations, a frequency count, image
 * and syllable strings, UK and US phonetic signs with audio references and durations, a voice
 * text, and lists of examples and phoneme entries. Every field is public and also has a getter and
 * setter that read or write it directly, with no checks or conversions, so both routes change the
 * same state. Unset references stay null and unset numbers stay zero.
 */
package com.minobex.ns.model.study;

import java.util.List;

public class NewKbWordFutureBean {

    public String chExplain;
    public String feature;
    /**
     * Plain int with no range check, so any value, negative ones included, is kept exactly as
     * given.
     */
    public int frequency;
    public String pic;
    public String syllable;
    public String ukExplain;
    public String ukPhoneticAudio;
    /**
     * Stored as a long while the US duration further down is an int, so code moving a value from
     * this field to that one needs an explicit narrowing cast; this class fixes no unit for
     * either.
     */
    public long ukPhoneticAudioDuration;
    public String ukPhoneticSign;
    public String usPhoneticAudio;
    public int usPhoneticAudioDuration;
    public String usPhoneticSign;
    public String voiceText;

    /**
     * Both lists are held by reference: the getters hand back the stored list itself and the
     * setters keep the caller's list, so edits made through either side show up here. They are
     * null until set, not empty.
     */
    public List<NewKbWordFutureEXampleList> exampleList;
    public List<NewKbWordFutureExomeBean> phoneme;

    public List<NewKbWordFutureExomeBean> getPhoneme() {
        return phoneme;
    }

    public void setPhoneme(List<NewKbWordFutureExomeBean> phoneme) {
        this.phoneme = phoneme;
    }

    public String getChExplain() {
        return chExplain;
    }

    public void setChExplain(String chExplain) {
        this.chExplain = chExplain;
    }

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getSyllable() {
        return syllable;
    }

    public void setSyllable(String syllable) {
        this.syllable = syllable;
    }

    public String getUkExplain() {
        return ukExplain;
    }

    public void setUkExplain(String ukExplain) {
        this.ukExplain = ukExplain;
    }

    public String getUkPhoneticAudio() {
        return ukPhoneticAudio;
    }

    public void setUkPhoneticAudio(String ukPhoneticAudio) {
        this.ukPhoneticAudio = ukPhoneticAudio;
    }

    public long getUkPhoneticAudioDuration() {
        return ukPhoneticAudioDuration;
    }

    public void setUkPhoneticAudioDuration(long ukPhoneticAudioDuration) {
        this.ukPhoneticAudioDuration = ukPhoneticAudioDuration;
    }

    public String getUkPhoneticSign() {
        return ukPhoneticSign;
    }

    public void setUkPhoneticSign(String ukPhoneticSign) {
        this.ukPhoneticSign = ukPhoneticSign;
    }

    public String getUsPhoneticAudio() {
        return usPhoneticAudio;
    }

    public void setUsPhoneticAudio(String usPhoneticAudio) {
        this.usPhoneticAudio = usPhoneticAudio;
    }

    public int getUsPhoneticAudioDuration() {
        return usPhoneticAudioDuration;
    }

    public void setUsPhoneticAudioDuration(int usPhoneticAudioDuration) {
        this.usPhoneticAudioDuration = usPhoneticAudioDuration;
    }

    public String getUsPhoneticSign() {
        return usPhoneticSign;
    }

    public void setUsPhoneticSign(String usPhoneticSign) {
        this.usPhoneticSign = usPhoneticSign;
    }

    public String getVoiceText() {
        return voiceText;
    }

    public void setVoiceText(String voiceText) {
        this.voiceText = voiceText;
    }

    public List<NewKbWordFutureEXampleList> getExampleList() {
        return exampleList;
    }

    public void setExampleList(List<NewKbWordFutureEXampleList> exampleList) {
        this.exampleList = exampleList;
    }

}
