/*
 * Checked exception carrying a numeric error code with its message; DefaultAudioRecorder passes
 * these to onError.
 */
package recorder.impl;

public class RecordException extends Exception {
  private int errorCode;

  public RecordException(String message, int error) {
    super(message);
    errorCode = error;
  }

  public int getErrorCode() {
    return errorCode;
  }
}
