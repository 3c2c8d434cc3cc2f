/*
 * Kinds of recording a RecordParam can request: audio or video.
 */
package cn.alnora.record.entity;

public enum RecordType {
    AUDIO,
    VIDEO
}
