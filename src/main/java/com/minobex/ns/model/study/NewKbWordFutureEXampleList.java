/*
 * Carries one example sentence for a word entry: the sentence, its explanation, an audio reference
 * and an audio length, as public fields mirrored by getters and setters that pass values through
 * unchanged.
 */
package com.minobex.ns.model.study;

public class NewKbWordFutureEXampleList {

    public String example;
    public String exampleAudio;
    /**
     * Kept as given with no unit or range enforced, and it defaults to zero, so an unset length
     * and a real zero cannot be told apart.
     */
    public int exampleAudioLength;
    public String exampleExplain;

    public String getExample() {
        return example;
    }

    public void setExample(String example) {
        this.example = example;
    }

    public String getExampleAudio() {
        return exampleAudio;
    }

    public void setExampleAudio(String exampleAudio) {
        this.exampleAudio = exampleAudio;
    }

    public int getExampleAudioLength() {
        return exampleAudioLength;
    }

    public void setExampleAudioLength(int exampleAudioLength) {
        this.exampleAudioLength = exampleAudioLength;
    }

    public String getExampleExplain() {
        return exampleExplain;
    }

    public void setExampleExplain(String exampleExplain) {
        this.exampleExplain = exampleExplain;
    }
}
