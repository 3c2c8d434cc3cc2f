/*
 * Mutable recording settings: source, format, channel layout, sample rate, buffer size, and the
 * vad, agc and ns switches.
 */
package cn.alnora.record.entity;

import recorder.api.RecordConfig;

public class AudioRecordConfig implements RecordConfig {
    public int audioSource;
    public int audioFormat;
    public int channelConfig;
    public int sampleRateInHz;
    public int bufferSize;
    public boolean vadEnabled;
    public boolean agcEnabled;
    public boolean nsEnabled;
    public int audioFormatType;
}
