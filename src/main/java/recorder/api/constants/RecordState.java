/*
 * Source-only annotation holding int codes 0 and 1 for idle and recording.
 */
package recorder.api.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface RecordState {
  public static final int STATE_IDLE = 0;
  public static final int STATE_RECORDING = 1;
}
