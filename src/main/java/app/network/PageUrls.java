package app.network;

/**
 * The legal pages the app opens in /app/h5.
 */
public class PageUrls {
    public static final String USER_AGREEMENT_URL = "https://sso.example/sso/userAgreement.html";
    public static final String PRIVACY_AGREEMENT_URL = "https://sso.example/sso/privacyAgreement.html";
    public static final String PRIVACY_SUMMARY_URL = "https://sso.example/sso/privacySummary.html";
    public static final String PERSONAL_INFO_URL = "https://sso.example/sso/personalInfo.html";
    public static final String SDK_LIST_URL = "https://sso.example/sso/sdkList.html";
}
