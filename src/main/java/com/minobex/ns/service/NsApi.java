package com.minobex.ns.service;

import android.content.Context;

import com.minobex.ns.Constants;
import com.minobex.sdk.UniNseSDK;
import com.norvivel.core.utils.http.AsyncHttpResponseHandler;

import okhttp3.HttpUrl;

/**
 * The study SDK's content API. Book data (configs, catalogues, pages, words, translations, the
 * user's books) comes from the SDK backend (Constants.getSdkHost()) for the app and user the SDK
 * init gave; media files come from the CDN under books/&lt;bookId&gt;/&lt;kind&gt;/&lt;file&gt;.
 * The ucenter/obs paths take the user's resource token.
 */
public class NsApi {
    public static final String CDN_HOST = "https://cdn.example";
    public static final String MEDIA_HOST = "https://media.example";

    static String sdk(String path) {
        return Constants.getSdkHost() + path;
    }

    static String obs(String bookId, String pageNo, String file) {
        return sdk("/ucenter/obs/" + bookId + "/" + pageNo + "/" + file);
    }

    /** The app and the SDK user every backend call carries. */
    static RequestParams userParams() {
        RequestParams params = new RequestParams();
        params.put("appId", UniNseSDK.getInstance().getAppid());
        params.put("userId", UniNseSDK.getInstance().getId());
        params.put("token", UniNseSDK.getInstance().getSdkObsToken());
        return params;
    }

    /** The user's books with the study types open in each (free module counts by StudyTypeEnum index). */
    public static void getMyBooks(Context context, AsyncHttpResponseHandler handler) {
        ApiOkHttpClient.get(sdk("/ucenter/api/v1/user/hasapp.nse"), userParams(), handler);
    }

    public static void getBookConfig(Context context, String bookId, AsyncHttpResponseHandler handler) {
        ApiOkHttpClient.get(obs(bookId, "book", "config.nse"), userParams(), handler);
    }

    public static void getBookCatalog(Context context, String bookId, AsyncHttpResponseHandler handler) {
        ApiOkHttpClient.get(obs(bookId, "book", "catalog.nse"), userParams(), handler);
    }

    public static void getPageConfig(Context context, String bookId, String pageNo, AsyncHttpResponseHandler handler) {
        ApiOkHttpClient.get(obs(bookId, pageNo, "page.nse"), userParams(), handler);
    }

    /** The junior-high book list (jh1). */
    public static void getJH1(Context context, AsyncHttpResponseHandler handler) {
        ApiOkHttpClient.get(sdk("/ucenter/api/v1/book/jh1.nse"), userParams(), handler);
    }

    public static void getJh1PageConfig(Context context, String bookId, String pageNo, AsyncHttpResponseHandler handler) {
        ApiOkHttpClient.get(obs(bookId, pageNo, "jh1page.nse"), userParams(), handler);
    }

    public static void getJh1StarWord(Context context, String bookId, String pageNo, String word, AsyncHttpResponseHandler handler) {
        RequestParams params = userParams();
        params.put("res", word);
        ApiOkHttpClient.get(obs(bookId, pageNo, "word.nse"), params, handler);
    }

    public static void getJh1StarTranslate(Context context, String bookId, String pageNo, String cid, AsyncHttpResponseHandler handler) {
        RequestParams params = userParams();
        params.put("res", cid);
        ApiOkHttpClient.get(obs(bookId, pageNo, "trans.nse"), params, handler);
    }

    /** The subtitle words of a video (file: its .json). */
    public static void getVideoWords(Context context, String bookId, String file, AsyncHttpResponseHandler handler) {
        ApiOkHttpClient.get(getVideoResCdn(bookId, file), null, handler);
    }

    public static void baseSortGet(Context context, String url, RequestParams params, AsyncHttpResponseHandler handler) {
        ApiOkHttpClient.get(url, params, handler);
    }

    public static void baseUserGet(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        ApiOkHttpClient.get(url, params, handler);
    }

    public static void queryGendu(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        ApiOkHttpClient.get(url, params, handler);
    }

    public static void addGendu(String url, RequestParams params, TextHandler handler) {
        ApiOkHttpClient.post(url, params, handler);
    }

    public static void addBq(String url, RequestParams params, TextHandler handler) {
        ApiOkHttpClient.post(url, params, handler);
    }

    /** A file URL for players and image loaders, which do not go through the SDK's client: the environment's host. */
    static String env(String url) {
        return Constants.toEnvUrl(HttpUrl.get(url)).toString();
    }

    static String cdn(String bookId, String kind, String file) {
        return env(CDN_HOST + "/books/" + bookId + "/" + kind + "/" + file);
    }

    public static String getVideoRes(String bookId, String file) {
        return env(obs(bookId, "video", file) + "?token=" + UniNseSDK.getInstance().getSdkObsToken());
    }

    /** Shanghai-edition books keep their videos in their own folder. */
    public static String getVideoResForSH(String bookId, String file) {
        return env(obs(bookId, "videosh", file) + "?token=" + UniNseSDK.getInstance().getSdkObsToken());
    }

    public static String getVideoResCdn(String bookId, String file) {
        return cdn(bookId, "video", file);
    }

    public static String getRoleRes(String bookId, String file) {
        return env(obs(bookId, "role", file) + "?token=" + UniNseSDK.getInstance().getSdkObsToken());
    }

    public static String getRoleResCdn(String bookId, String file) {
        return cdn(bookId, "role", file);
    }

    public static String getVoiceResCdn(String bookId, String file) {
        return cdn(bookId, "audio", file);
    }

    public static String getTouchBgUrlPrimaryCdn(String bookId, String pageNo, String file) {
        return cdn(bookId, "page", pageNo + "/" + file);
    }

    public static String getTouchBgUrlJuniorHighCdn(String bookId, String pageNo, String file) {
        return cdn(bookId, "page", file);
    }

    /** The host of the books' static files (e.g. offline covers). */
    public static String getSurl() {
        return MEDIA_HOST;
    }
}
