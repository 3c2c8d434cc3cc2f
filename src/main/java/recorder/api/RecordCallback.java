/*
 * Receives a recording's events: start, level progress, data chunks carrying a cancelled flag,
 * then success or error.
 */
package recorder.api;

import cn.alnora.record.entity.RecordParam;

public interface RecordCallback {
  void onProgress(int mode, int level);

  void data(byte[] data, int size, boolean cancelled);

  void onSuccess(RecordParam param);

  void onError(Exception e);

  void onStart();
}
