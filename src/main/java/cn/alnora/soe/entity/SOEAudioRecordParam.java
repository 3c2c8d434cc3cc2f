/*
 * Extends the recording parameters with an audio URL and upload and conversion flags.
 */
package cn.alnora.soe.entity;

import cn.alnora.record.entity.RecordParam;

/**
 * chivox录音参数.
 */
public class SOEAudioRecordParam extends RecordParam {

    public String audioUrl;

    public boolean isAutoUpload;

    public boolean isConvert;
}
