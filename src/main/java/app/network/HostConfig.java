package app.network;

import com.minobex.organ.newstandard.BuildConfig;
import com.syririx.xbase.utils.SPUtils;

/**
 * The backend stage (TEST, STAGING, RELEASE), kept across starts, and the hosts of each stage.
 * The TEST stage's web and log hosts are the system property standin.url when it is set.
 */
public class HostConfig {
    /** SP key of the agreed privacy-terms version (0: not agreed). */
    public static final String PRIVACY_KEY = "privacy_agreed_version";
    /** SP key of the agreed teen-mode terms version (0: not agreed). */
    public static final String TEEN_KEY = "teen_agreed_version";
    /** Version of the terms the user agrees to now. */
    public static int privacyVersion = 1;
    public static boolean isDebug = BuildConfig.DEBUG;

    public static final String STAGE_KEY = "host_stage";
    public static final String TEST = "TEST";
    public static final String STAGING = "STAGING";
    public static final String RELEASE = "RELEASE";
    public static final String CHANNEL = "official";

    public static String getHostStage() {
        return SPUtils.get(STAGE_KEY, RELEASE);
    }

    public static void setHostStage(String stage) {
        SPUtils.save(STAGE_KEY, stage);
    }

    public static String getWebHost() {
        switch (getHostStage()) {
            case TEST:
                return System.getProperty("standin.url", "https://testing.api.example");
            case STAGING:
                return "https://staging.api.example";
            default:
                return "https://api.example";
        }
    }

    /** The log service's push domain; the TEST stage's is standin.url when it is set. */
    public static String getLogDomain() {
        switch (getHostStage()) {
            case TEST:
                return System.getProperty("standin.url", "https://testing.logs.example");
            case STAGING:
                return "https://staging.logs.example";
            default:
                return "https://logs.example";
        }
    }

    public static String getChannel() {
        return CHANNEL;
    }
}
