/*
 * A video RecordConfig with no fields, so it carries no settings.
 */
package cn.alnora.record.entity;

import recorder.api.RecordConfig;

public class VideoRecordConfig implements RecordConfig {


}
