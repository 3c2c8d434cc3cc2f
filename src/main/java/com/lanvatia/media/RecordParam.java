/*
 * Holds recording settings with defaults of 16 kHz mono 16-bit, 4096-byte frames and WAV output,
 * and checks them with filterParams().
 */
package com.lanvatia.media;

import androidx.annotation.NonNull;

import java.io.File;

@SuppressWarnings("ALL")
public class RecordParam implements Cloneable {

    /**
     * 录音时长；默认0
     */
    public int duration = 0;

    /**
     * 录音采样通道数；默认1（单通道）
     */
    public int channel = 1;

    /**
     * 录音每个采样的字节数；默认2（16bit）；可选值：1（8bit），2（16bit）
     */
    public int sampleBytes = 2;

    /**
     * 录音采样率；默认16000
     */
    public int sampleRate = 16000;

    /**
     * 保存录音数据的文件；默认null
     */
    public File saveFile = null;

    /**
     * 录音保存文件格式；默认wav
     */
    public String saveAudioType = "wav";

    /**
     * 录音帧的大小；默认4096
     */
    public int frameSize = 1024 * 4;

    public RecordParam() {

    }

    /**
     * Copies each field; saveFile is shared by reference, not duplicated.
     */
    public RecordParam(RecordParam e) {
        this.duration = e.duration;
        this.channel = e.channel;
        this.sampleBytes = e.sampleBytes;
        this.sampleRate = e.sampleRate;
        this.saveFile = e.saveFile;
        this.saveAudioType = e.saveAudioType;
        this.frameSize = e.frameSize;
    }

    /**
     * Object.clone makes a shallow field copy, matching the copy constructor.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Accepts only channel 1, sampleBytes 1 or 2, and sampleRate 8000 or 16000, and throws for
     * anything else, e.g. 44100 Hz. A negative duration is reset to 0. frameSize, saveFile and
     * saveAudioType are not checked.
     */
    public void filterParams() throws RecorderException {
        if (channel != 1) {
            throw new RecorderException("unsupported channel: " + channel);
        }
        if (sampleBytes != 1 && sampleBytes != 2) {
            throw new RecorderException("unsupported sampleBytes: " + sampleBytes);
        }
        if (sampleRate != 8000 && sampleRate != 16000) {
            throw new RecorderException("unsupported sampleRate: " + sampleRate);
        }
        if (duration <= 0) {
            duration = 0;
        }
    }

    public File getSaveFile() {
        return saveFile;
    }

    @NonNull
    @Override
    public String toString() {
        return "RecordParam{" +
            "duration=" + duration +
            ", channel=" + channel +
            ", sampleBytes=" + sampleBytes +
            ", sampleRate=" + sampleRate +
            ", frameSize=" + frameSize +
            ", saveFile=" + saveFile +
            ", saveAudioType='" + saveAudioType + '\'' +
            '}';
    }
}
