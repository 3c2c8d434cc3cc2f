/*
 * Holds build constants for the engine module: debug off, release build type, empty flavor,
 * TIMEOUT_MS of 10000 and a version name; as compile-time constants they are inlined into classes
 * that read them.
 */
package engine.api;

public final class EngineConfig {
  public static final boolean DEBUG_ENABLED = false;

  public static final String PACKAGE_NAME = "cn.example.clio.engine";

  @Deprecated
  public static final String LEGACY_PACKAGE_NAME = PACKAGE_NAME;

  public static final String BUILD_TYPE = "release";

  public static final String BUILD_FLAVOR = "";

  public static final int TIMEOUT_MS = 10000;

  public static final String VERSION_NAME = "0.1.0";

}
