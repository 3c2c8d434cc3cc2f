/*
 * Build constants for the alpha application: debug off, release build type, empty flavor, a
 * timeout, and version name 0.2.3.
 */
package app.config3;

public final class OralConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.alpha";
  @Deprecated
  public static final String LEGACY_APPLICATION_ID = "com.example.alpha";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int TIMEOUT_MS = 10000;
  public static final String VERSION_NAME = "0.2.3";
}
