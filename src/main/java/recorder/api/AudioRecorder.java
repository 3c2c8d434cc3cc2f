/*
 * Lifecycle of a recorder: query state, start with a callback, then stop2, cancel or destroy.
 */
package recorder.api;

import cn.alnora.record.entity.RecordParam;

public interface AudioRecorder {

  boolean isRecording();

  void start(RecordParam param, RecordCallback callback);

  void stop2();

  void cancel();

  void destroy();
}
