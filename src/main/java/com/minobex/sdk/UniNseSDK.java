package com.minobex.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.minobex.ns.Constants;
import com.minobex.ns.bean.DlBean;
import com.minobex.ns.model.SimpleBackPage;
import com.minobex.ns.model.study.AnimVideoList;
import com.minobex.ns.model.study.NewBook;
import com.minobex.ns.model.study.NewBookJson;
import com.minobex.ns.model.study.NewBookList;
import com.minobex.ns.model.study.NewBookListItemDetail;
import com.minobex.ns.model.study.NewPageClickRead;
import com.minobex.ns.model.study.RespBookCatalog;
import com.minobex.ns.model.study.StudyTypeEnum;
import com.minobex.ns.model.study.AnimVideoCatelogList;
import com.minobex.ns.model.study.WalkManList;
import com.minobex.ns.model.study.RespBook;
import com.minobex.ns.service.ApiOkHttpClient;
import com.minobex.ns.service.NsData;
import com.minobex.ns.service.RequestParams;
import com.minobex.ns.ui.UIHelper;
import com.minobex.ns.ui.study.core.utils.ResUNZip;
import com.minobex.ns.ui.study.core.utils.download.DlManager;
import com.minobex.ns.ui.study.ui.fm.storage.db.DBManager;
import com.minobex.ns.utils.ChannelUtils;
import com.minobex.ns.utils.SharedPreferencesUtils;
import com.minobex.sdk.listener.DeleteBookListener;
import com.minobex.sdk.listener.DownLoadListener;
import com.minobex.sdk.listener.InitListener;
import com.minobex.sdk.listener.LogoutListener;
import com.minobex.sdk.listener.OpenBookListener;
import com.minobex.sdk.model.ActionTypeEnum;
import com.minobex.sdk.model.RespCode;
import com.norvivel.core.BaseAppContext;
import com.norvivel.core.utils.FileUtils;
import com.norvivel.core.utils.TDevice;
import com.norvivel.core.utils.http.TextHttpResponseHandler;

import java.io.File;
import java.io.IOException;
import java.util.List;

import com.liulishuo.okdownload.DownloadTask;
import cz.msebera.android.httpclient.Header;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The study SDK: init with the host's app id and secret (the backend's answer gives the SDK user,
 * its resource token and the resource key), the text-book list and a book's resources from the
 * SDK backend, opening a book in a study mode, the study logs, logout, and the state the study
 * screens share (the book open, its key, rights, page and range).
 */
public class UniNseSDK {
    public static final String SDK_VERSION = "3.0.1";
    public static final String INIT_PATH = "/ucenter/api/v1/app/init.nse";

    public static UniNseSDK instance;

    public static synchronized UniNseSDK getInstance() {
        if (instance == null) {
            instance = new UniNseSDK();
        }
        return instance;
    }

    public static UniNseSDK getUniNseSDK() {
        return getInstance();
    }

    // the host app and the SDK user the init gave
    public String appid;
    public String appsecret;
    public String auid;
    public boolean isDebug;
    public String id;
    public String ssoOpenid;
    public String sdkObsToken;
    public String sdkAppIdRes;
    public String sdkAppKeyRes;
    public String USERID;

    // the rights the host app holds for the book open (none until it says so)
    public boolean permission;
    public boolean ebookUseRight;
    public boolean animVideoRight;
    public boolean fmAutdioRight;

    // the book open and where it was opened from
    public NewBookList newBookList;
    public NewBookListItemDetail newBookListItemDetail;
    public NewBook newBook;
    public NewBookJson newBookJson;
    public String resname;
    public String filename;
    public String fileKey;
    public String aesKey;
    public boolean newKbBook;
    public String range;
    public int curentPage;
    public String unitName;
    public String unitId;
    public String animname;
    public String fromWhere;
    public boolean isFromExercise;
    public boolean isFromAIUrl;
    public boolean fromTongBuXue;
    public boolean fromModuleChange;
    public boolean showSun;
    public int rootwidth;
    public int rootheight;
    public List<DlBean> modulelist;
    public WalkManList walkManList;
    public AnimVideoCatelogList walkManCatelogList;
    public AnimVideoList animVideoList;
    public List<NewPageClickRead> videoList;
    public List<RespBookCatalog> respBookCatalogList;
    public Context mCurentActivityContext;

    static String sdk(String path) {
        return Constants.getSdkHost() + path;
    }

    RequestParams appParams() {
        RequestParams params = new RequestParams();
        params.put("appId", appid);
        params.put("userId", id);
        params.put("token", sdkObsToken);
        params.put("channel", ChannelUtils.getCHANNEL());
        params.put("sdkVersion", SDK_VERSION);
        return params;
    }

    /**
     * Checks the host's app id and secret with the SDK backend (the SDK's licence). A good answer
     * gives the SDK user; any other answer is reported to the listener and logged.
     */
    public void init(final Context context, String uid, String appid, String appsecret, String openId,
                     boolean isDebug, final InitListener listener) {
        this.appid = appid;
        this.appsecret = appsecret;
        this.auid = uid;
        this.isDebug = isDebug;
        RequestParams params = appParams();
        params.put("appSecret", appsecret);
        params.put("uid", uid);
        params.put("openId", openId);
        params.put("deviceId", TDevice.getIMEI());
        ApiOkHttpClient.post(sdk(INIT_PATH), params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                JSONObject answer = null;
                try {
                    answer = JSON.parseObject(responseString);
                } catch (Exception e) {
                    // not JSON: reported below
                }
                if (statusCode == 200 && answer != null && "0".equals(answer.getString("code"))) {
                    initSuccess(answer.getJSONObject("data"));
                    listener.onSuccess(id);
                } else {
                    String code = answer != null && answer.getString("code") != null ? answer.getString("code") : RespCode.SDK_INIT_FAILURE;
                    String msg = answer != null ? answer.getString("msg") : "SDK初始化失败";
                    uploadInitSdkActionLog(context, INIT_PATH, "statusCode:" + statusCode + ":errordata:" + responseString);
                    listener.onFailure(code, msg);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                uploadInitSdkActionLog(context, INIT_PATH, "statusCode:" + statusCode + ":errordata:" + throwable);
                listener.onFailure(RespCode.SERVER_ERROR, "SDK初始化失败:" + (throwable == null ? responseString : throwable.getMessage()));
            }
        });
    }

    /** The state a passed init gives: the SDK user, its resource token and the resource key. */
    public void initSuccess(JSONObject data) {
        id = data.getString("userId");
        ssoOpenid = data.getString("ssoOpenid");
        sdkObsToken = data.getString("token");
        sdkAppIdRes = data.getString("resId");
        sdkAppKeyRes = data.getString("resKey");
        BaseAppContext.getInstance().setLoginUid(id);
        // the downloads, the catalogue and the cache keep their modules in the SDK's database
        if (DBManager.get().getBookInfoDao() == null) {
            DBManager.get().init(BaseAppContext.getInstance().getApplicationContext());
        }
    }

    public boolean isInit() {
        return id != null && !id.isEmpty();
    }

    /** Forgets the SDK user and the book state, then tells the backend. */
    public void logout(final LogoutListener listener) {
        RequestParams params = appParams();
        id = null;
        ssoOpenid = null;
        sdkObsToken = null;
        sdkAppIdRes = null;
        sdkAppKeyRes = null;
        USERID = null;
        aesKey = null;
        fileKey = null;
        newBookJson = null;
        newBookListItemDetail = null;
        permission = ebookUseRight = animVideoRight = fmAutdioRight = false;
        BaseAppContext.getInstance().cleanInitInfo();
        ApiOkHttpClient.post(sdk("/ucenter/api/v1/app/logout.nse"), params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (statusCode == 200) {
                    listener.onSuccess();
                } else {
                    listener.onFailure(String.valueOf(statusCode), responseString);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                listener.onFailure(RespCode.SERVER_ERROR, String.valueOf(throwable));
            }
        });
    }

    /** The SDK's book list; its groups are kept where the catalogue's add-to-shelf reads them (NsData.getBookforOpenbook). */
    public void getTextBookList(final Context context, final TextHttpResponseHandler caller) {
        ApiOkHttpClient.get(sdk("/ucenter/api/v1/book/list.nse"), appParams(), new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                String groups;
                try {
                    groups = JSON.parseObject(response).getString("data");
                } catch (Exception e) {
                    // not JSON, or empty: the caller's failure path (its cached list) applies
                    caller.onFailure(statusCode, headers, response, e);
                    return;
                }
                if (groups != null) {
                    SharedPreferencesUtils.setString(context, "getBookJson", groups);
                }
                caller.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                caller.onFailure(statusCode, headers, response, throwable);
            }
        });
    }

    /** A new-format book's download information (NewBook). */
    public void getBookDownloadInfo(Context context, String bookId, TextHttpResponseHandler handler) {
        RequestParams params = appParams();
        params.put("bookId", bookId);
        ApiOkHttpClient.get(sdk("/ucenter/api/v1/book/download.nse"), params, handler);
    }

    /**
     * Opens an old-format book in a study mode: point-reading and FM audio open their screens,
     * the other modes open the book's catalogue for that mode. Needs a passed init.
     */
    public void openBook(Context context, String bookId, String unitId, ActionTypeEnum action, OpenBookListener listener) {
        if (!isInit()) {
            listener.onFailure(RespCode.SDK_INIT_FAILURE, "SDK未初始化");
            return;
        }
        // the book's entry, which its catalogue adds to the shelf
        RespBook book = NsData.getBookforOpenbook(context, bookId);
        Bundle args = new Bundle();
        args.putString("bookId", bookId);
        args.putString("bookName", book == null ? null : book.getShowName());
        if (!TextUtils.isEmpty(unitId)) {
            // a unit's name limits the screens to that unit; the whole book passes none
            args.putString("unitId", unitId);
        }
        SimpleBackPage page;
        if (action == ActionTypeEnum.POINT) {
            page = SimpleBackPage.TOUCH_VIEW_PAGE;
        } else if (action == ActionTypeEnum.FM) {
            page = SimpleBackPage.TOUCH_FM;
        } else {
            page = SimpleBackPage.TOUCH_INDEX;
            args.putSerializable("studyType", StudyTypeEnum.valueOf(action.name()));
        }
        uploadSdkActionLog(context, "打开教材", bookId, unitId, false, action.name());
        UIHelper.showSimpleNoActonBar(context, page, args);
        listener.onSuccess(bookId, action);
    }

    /**
     * Opens a new-format book (its file name, key and rights set before): point-reading in the
     * study activity, FM audio in its screen, the other modes in the new catalogue.
     */
    public void openNewBook(Context context, String fileName, ActionTypeEnum action, OpenBookListener listener) {
        if (!isInit()) {
            listener.onFailure(RespCode.SDK_INIT_FAILURE, "SDK未初始化");
            return;
        }
        uploadSdkActionLog(context, "打开教材", fileName, "", false, action.name());
        Bundle args = new Bundle();
        args.putString("bookId", fileName);
        if (action == ActionTypeEnum.POINT) {
            Intent intent = new Intent().setClassName(context, "com.minobex.ns.ui.AActivity");
            intent.putExtras(args);
            context.startActivity(intent);
        } else if (action == ActionTypeEnum.FM) {
            UIHelper.showSimpleNoActonBar(context, SimpleBackPage.TOUCH_FM, args);
        } else {
            args.putSerializable("studyType", StudyTypeEnum.valueOf(action.name()));
            UIHelper.showSimpleNoActonBar(context, SimpleBackPage.NEW_KB_TOUCH_INDEX, args);
        }
        listener.onSuccess(fileName, action);
    }

    /**
     * A new-format book's JSON file (name: its hashed name): the backend gives the file's URL, and
     * the callback gets the file opened with key.
     */
    public void requestBookJsonUrl(Context context, String bookId, String name, String key, Callback callback) {
        HttpUrl url = HttpUrl.get(sdk("/ucenter/api/v1/book/jsonurl.nse")).newBuilder()
                .addQueryParameter("bookId", bookId).addQueryParameter("name", name).build();
        requestEncrypted(url, key, callback);
    }

    /** A page's JSON file in dir (bookId/folder), opened with its name and the book's AES key. */
    public void requestPageJsonUrl(String pageName, String dir, String name, Callback callback) {
        HttpUrl url = HttpUrl.get(sdk("/ucenter/api/v1/page/jsonurl.nse")).newBuilder()
                .addQueryParameter("pageName", pageName).addQueryParameter("dir", dir)
                .addQueryParameter("name", name).build();
        requestEncrypted(url, name + aesKey, callback);
    }

    /** The URL of a page's picture in dir (bookId/module/folder), for the image loader. */
    public String requestCoverUrl2(String pageName, String dir, String name) {
        HttpUrl url = HttpUrl.get(sdk("/ucenter/obs/" + dir + "/" + name)).newBuilder()
                .addQueryParameter("pageName", pageName).addQueryParameter("token", sdkObsToken).build();
        return Constants.toEnvUrl(url).toString();
    }

    void requestEncrypted(HttpUrl url, final String key, final Callback callback) {
        RequestParams params = appParams();
        HttpUrl.Builder withUser = url.newBuilder();
        for (String name : params.urlParams.keySet()) {
            withUser.addQueryParameter(name, String.valueOf(params.urlParams.get(name)));
        }
        ApiOkHttpClient.getClient().newCall(new Request.Builder().url(withUser.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                JSONObject answer;
                try {
                    answer = JSON.parseObject(response.body().string());
                } catch (Exception e) {
                    callback.onFailure(call, e instanceof IOException ? (IOException) e : new IOException(e));
                    return;
                }
                if (answer == null || answer.getIntValue("code") != 0) {
                    callback.onFailure(call, new IOException(answer == null ? "HTTP " + response.code() : answer.getString("msg")));
                    return;
                }
                Call fileCall = ApiOkHttpClient.getClient().newCall(new Request.Builder().url(answer.getString("data")).build());
                Response opened;
                try (Response file = fileCall.execute()) {
                    if (!file.isSuccessful()) {
                        throw new IOException("HTTP " + file.code());
                    }
                    String json = ResUNZip.newKoua(file.body().bytes(), key);
                    opened = file.newBuilder().body(ResponseBody.create(MediaType.parse("application/json; charset=utf-8"), json)).build();
                } catch (Exception e) {
                    callback.onFailure(fileCall, e instanceof IOException ? (IOException) e : new IOException(e));
                    return;
                }
                callback.onResponse(fileCall, opened);
            }
        });
    }

    /** A downloaded JSON file of the book opened with key, or null when it is missing or does not open. */
    public String getBookJsonData(String path, String key) {
        try {
            return (String) ResUNZip.getNesRes(path, key);
        } catch (Exception e) {
            return null;
        }
    }

    /** The local path of a downloaded module file: its folder, then its name hashed with the book's key. */
    public String getFileName(String bookName, String moduleName, String file) {
        String[] parts = file.split("/");
        return downloadPath() + File.separator + bookName + File.separator + moduleName + File.separator
                + parts[0] + File.separator + ResUNZip.MD5(parts[parts.length - 1], aesKey);
    }

    static String downloadPath() {
        File files = BaseAppContext.getInstance().getApplicationContext().getExternalFilesDir(null);
        return files.getAbsolutePath().replace("files", "minobex-nse");
    }

    /**
     * Downloads and unpacks a book's resources (RespCode.RES_CATETYPE_RES) or its FM audio
     * (RES_CATETYPE_FM), from the archive its download information names.
     */
    public void downBookRes(final Context context, final String bookId, final int resType, final DownLoadListener listener) {
        getBookDownloadInfo(context, bookId, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                NewBook book = null;
                try {
                    book = statusCode == 200 ? JSON.parseObject(responseString, NewBook.class) : null;
                } catch (Exception e) {
                    // not JSON: reported below as a missing book
                }
                String url = book == null ? null : resType == RespCode.RES_CATETYPE_FM ? book.getFmUrl() : book.getZipUrl();
                if (url == null || url.isEmpty()) {
                    listener.onFailure(RespCode.RES_BOOK_NOT_EXIST, book == null ? "教材不存在" : book.getMsg());
                    return;
                }
                final DlManager dl = DlManager.getInstance(context);
                final String path = dl.getDownLoadLocPath(url);
                DownloadTask task = dl.download(url, new DlManager.DlCallback() {
                    @Override
                    public void before() {
                        listener.onDownloadStart();
                    }

                    @Override
                    public void downloading(int progress) {
                    }

                    @Override
                    public void downloaded() {
                        listener.onUnzipStart();
                    }

                    @Override
                    public void progress(String currentSize, long offset, long total, int state, int unzipping) {
                        if (unzipping == 0) {
                            listener.onDownloadProgress(offset, total);
                        } else {
                            listener.onUnzipProgress();
                        }
                    }

                    @Override
                    public void pause() {
                        listener.onPause();
                    }

                    @Override
                    public void success(long fileSize) {
                        listener.onSuccess(bookId, path, "", resType);
                    }

                    @Override
                    public void error(Throwable throwable) {
                        listener.onFailure(RespCode.RES_DOWNLOAD_ERROR, String.valueOf(throwable.getMessage()));
                    }
                });
                if (task == null) {
                    // already downloaded and up to date
                    listener.onSuccess(bookId, path, "", resType);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                listener.onFailure(RespCode.SERVER_ERROR, String.valueOf(throwable));
            }
        });
    }

    /** Deletes a book's downloaded resources. */
    public void deleteBookRes(Context context, String bookId, DeleteBookListener listener) {
        String bookPath = DlManager.getInstance(context).getDownLoadLocPathByBookId(bookId);
        FileUtils.deleteFileWithPath(bookPath);
        if (new File(bookPath).exists()) {
            listener.onFailure(RespCode.RES_CACHE_DELETE_FAILURE, "删除失败");
        } else {
            listener.onSuccess();
        }
    }

    /** Makes the database rows of a downloaded book's modules from its book config. */
    public void initBookDBTable(String bookId) {
        Context context = BaseAppContext.getInstance().getApplicationContext();
        if (DBManager.get().getBookInfoDao() == null) {
            DBManager.get().init(context);
        }
        RespBook book = NsData.getBookforOpenbook(context, bookId);
        if (book == null) {
            book = new RespBook();
            book.setBooks(bookId);
            book.setShowName(bookId);
        }
        NsData.saveBookConfig(context, book, null);
    }

    // ---- study logs ----

    void postLog(String path, RequestParams params) {
        params.put("time", System.currentTimeMillis());
        params.put("deviceId", TDevice.getIMEI());
        ApiOkHttpClient.post(sdk(path), params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }
        });
    }

    /** A study action: what was done, in which module, on what (the book id, as its callers pass it). */
    public void dotDatalog(Context context, String action, String module, String content) {
        RequestParams params = appParams();
        params.put("bookId", content);
        params.put("action", action);
        params.put("module", module);
        params.put("content", content);
        postLog("/ucenter/api/v1/log/dot.nse", params);
    }

    /** An SDK event on a book, e.g. a resource that failed. */
    public void uploadSdkActionLog(Context context, String action, String bookId, String extra, boolean isError, String message) {
        RequestParams params = appParams();
        params.put("type", "sdk");
        params.put("action", action);
        params.put("bookId", bookId);
        params.put("extra", extra);
        params.put("isError", isError);
        params.put("message", message);
        postLog("/ucenter/api/v1/log/action.nse", params);
    }

    /** The answer of a rights (purchase) check. */
    public void uploadPayActionLog(Context context, boolean isError, String response) {
        RequestParams params = appParams();
        params.put("type", "pay");
        params.put("isError", isError);
        params.put("message", response);
        postLog("/ucenter/api/v1/log/action.nse", params);
    }

    /** A failed call of the init or rights API. */
    public void uploadInitSdkActionLog(Context context, String api, String message) {
        RequestParams params = appParams();
        params.put("type", "init");
        params.put("action", api);
        params.put("message", message);
        postLog("/ucenter/api/v1/log/action.nse", params);
    }

    // ---- state ----

    public String getAppid() {
        return appid;
    }

    public String getAuid() {
        return auid;
    }

    public String getId() {
        return id;
    }

    public String getSsoOpenid() {
        return ssoOpenid;
    }

    public String getSdkObsToken() {
        return sdkObsToken;
    }

    public String getSdkAppIdRes() {
        return sdkAppIdRes;
    }

    public String getSdkAppKeyRes() {
        return sdkAppKeyRes;
    }

    public String getUSERID() {
        return USERID;
    }

    public void setUSERID(String USERID) {
        this.USERID = USERID;
    }

    public void setChannel(String channel) {
        ChannelUtils.setCHANNEL(channel);
    }

    public boolean hasPermission() {
        return permission;
    }

    public void setPermission(boolean permission) {
        this.permission = permission;
    }

    public boolean getNewAppBuyBookPermission() {
        return ebookUseRight;
    }

    public void setEbookUseRight(boolean ebookUseRight) {
        this.ebookUseRight = ebookUseRight;
    }

    public boolean getNewAppBuyVideoPermission() {
        return animVideoRight;
    }

    public void setAnimVideoRight(boolean animVideoRight) {
        this.animVideoRight = animVideoRight;
    }

    public boolean getNewAppBuyAudioPermission() {
        return fmAutdioRight;
    }

    public void setFmAutdioRight(boolean fmAutdioRight) {
        this.fmAutdioRight = fmAutdioRight;
    }

    public NewBookList getNewBookList() {
        return newBookList;
    }

    public void setNewBookList(NewBookList newBookList) {
        this.newBookList = newBookList;
    }

    public NewBookListItemDetail getNewBookListItemDetail() {
        return newBookListItemDetail;
    }

    public void setNewBookListItemDetail(NewBookListItemDetail newBookListItemDetail) {
        this.newBookListItemDetail = newBookListItemDetail;
    }

    public void setNewBook(NewBook newBook) {
        this.newBook = newBook;
    }

    public NewBookJson getNewBookJson() {
        return newBookJson;
    }

    public void setNewBookJson(NewBookJson newBookJson) {
        this.newBookJson = newBookJson;
    }

    public void setResname(String resname) {
        this.resname = resname;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getFileKey() {
        return fileKey;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public String getAesKey() {
        return aesKey;
    }

    public void setAesKey(String aesKey) {
        this.aesKey = aesKey;
    }

    public boolean isNewKbBook() {
        return newKbBook;
    }

    public void setNewKbBook(boolean newKbBook) {
        this.newKbBook = newKbBook;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public int getCurentPage() {
        return curentPage;
    }

    public void setCurentPage(int curentPage) {
        this.curentPage = curentPage;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getAnimname() {
        return animname;
    }

    public void setAnimname(String animname) {
        this.animname = animname;
    }

    public String getFromWhere() {
        return fromWhere;
    }

    public void setFromWhere(String fromWhere) {
        this.fromWhere = fromWhere;
    }

    public boolean isFromExercise() {
        return isFromExercise;
    }

    public void setFromExercise(boolean fromExercise) {
        isFromExercise = fromExercise;
    }

    public void setFromAIUrl(boolean fromAIUrl) {
        isFromAIUrl = fromAIUrl;
    }

    public boolean isFromTongBuXue() {
        return fromTongBuXue;
    }

    public void setFromTongBuXue(boolean fromTongBuXue) {
        this.fromTongBuXue = fromTongBuXue;
    }

    public boolean isFromModuleChange() {
        return fromModuleChange;
    }

    public void setFromModuleChange(boolean fromModuleChange) {
        this.fromModuleChange = fromModuleChange;
    }

    public boolean isShowSun() {
        return showSun;
    }

    public void setShowSun(boolean showSun) {
        this.showSun = showSun;
    }

    public void setRootwidth(int rootwidth) {
        this.rootwidth = rootwidth;
    }

    public void setRootheight(int rootheight) {
        this.rootheight = rootheight;
    }

    public List<DlBean> getModulelist() {
        return modulelist;
    }

    public void setModulelist(List<DlBean> modulelist) {
        this.modulelist = modulelist;
    }

    public WalkManList getWalkManList() {
        return walkManList;
    }

    public void setWalkManList(WalkManList walkManList) {
        this.walkManList = walkManList;
    }

    public void setWalkManCatelogList(AnimVideoCatelogList walkManCatelogList) {
        this.walkManCatelogList = walkManCatelogList;
    }

    public AnimVideoCatelogList getWalkManCatelogList() {
        return walkManCatelogList;
    }

    public AnimVideoList getAnimVideoList() {
        return animVideoList;
    }

    public void setAnimVideoList(AnimVideoList animVideoList) {
        this.animVideoList = animVideoList;
    }

    public List<NewPageClickRead> getVideoList() {
        return videoList;
    }

    public void setVideoList(List<NewPageClickRead> videoList) {
        this.videoList = videoList;
    }

    public void setRespBookCatalogList(List<RespBookCatalog> respBookCatalogList) {
        this.respBookCatalogList = respBookCatalogList;
    }

    public Context getmCurentActivityContext() {
        return mCurentActivityContext;
    }

    public void setmCurentActivityContext(Context mCurentActivityContext) {
        this.mCurentActivityContext = mCurentActivityContext;
    }
}
