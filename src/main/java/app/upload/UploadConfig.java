/*
 * Build constants for the beta application, with the same fields as the alpha config and version
 * name 0.2.1.
 */
package app.upload;

public final class UploadConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.beta";
  @Deprecated
  public static final String LEGACY_APPLICATION_ID = "com.example.beta";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int TIMEOUT_MS = 10000;
  public static final String VERSION_NAME = "0.2.1";
}
