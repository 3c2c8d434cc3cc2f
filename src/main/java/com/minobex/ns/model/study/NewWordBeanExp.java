/*
 * Plain bean for one example sentence, its audio reference and the audio length.
 */
package com.minobex.ns.model.study;

/**新版通用资源信息例句对象封装数据，用于解析exampleList中的数据
 */
public class NewWordBeanExp {
    public String example;//例句
    public String exampleAudio;//例句音

    public String getExample() {
        return example;
    }

    public String getExampleAudio() {
        return exampleAudio;
    }

    public void setExample(String example) {
        this.example = example;
    }

    public void setExampleAudio(String exampleAudio) {
        this.exampleAudio = exampleAudio;
    }

    /**
     * Primitive long, so it reads 0 rather than null when no length is given; a zero cannot be
     * told apart from a missing value.
     */
    public long exampleAudioLength;

    public long getExampleAudioLength() {
        return exampleAudioLength;
    }

    public void setExampleAudioLength(long exampleAudioLength) {
        this.exampleAudioLength = exampleAudioLength;
    }
}
