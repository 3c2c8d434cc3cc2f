package recorder.api;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.audiorecorder";
  /**
   * @deprecated 建议使用 {@link #APPLICATION_ID} 替代
   */
  @Deprecated
  public static final String LEGACY_APPLICATION_ID = "com.example.audiorecorder";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int TIMEOUT_MS = 10000;
  public static final String VERSION_NAME = "0.0.6";
}
