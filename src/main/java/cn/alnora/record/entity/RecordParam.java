/*
 * Where a recording is written, by path and name, and which kind it is.
 */
package cn.alnora.record.entity;

public class RecordParam {
    public String filePath;
    public String fileName;
    public RecordType recordType;
}
