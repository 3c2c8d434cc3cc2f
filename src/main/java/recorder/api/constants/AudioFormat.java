/*
 * Source-only annotation with int codes for the output format; DefaultAudioRecorder writes WAV for
 * any value other than MP3 or AAC.
 */
package recorder.api.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface AudioFormat {
  public static final int FORMAT_WAV = 0;
  public static final int FORMAT_AAC = 1;
  public static final int FORMAT_MP3 = 2;
}
