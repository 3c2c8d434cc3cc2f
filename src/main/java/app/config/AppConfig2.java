package app.config;

public final class AppConfig2 {
  public static final boolean DEBUG_ENABLED = false;

  public static final String PACKAGE_NAME = "cn.example.lanvatia";

  /**
   * Same value as PACKAGE_NAME; kept only for older references.
   */
  @Deprecated
  public static final String LEGACY_PACKAGE_NAME = PACKAGE_NAME;

  public static final String BUILD_TYPE = "release";

  public static final String BUILD_FLAVOR = "";

  /**
   * Timeout is in milliseconds, so 10000 is ten seconds.
   */
  public static final int TIMEOUT_MS = 10000;

  public static final String VERSION_NAME = "0.2.1";

  /**
   * Hex AES key shared with the account backend, which sends the TOTP key encrypted with it
   * (TotpUtils.decryptHex).
   */
  public static final String APP_SECRET = "4517BB7EAF3416A9EDA7E843665C85FC";

  public static String getAppSecret() {
    return APP_SECRET;
  }
}
