/*
 * Wraps the UniNseSDK singleton so a host app can set up a user and open textbooks in several
 * modes. initData stores the application, credentials and debug flag, which every later UniNseSDK
 * init call reads, and then starts an init whose result is dropped. The open and download methods
 * share one pattern: while hasInit is false they call UniNseSDK init first and continue from its
 * success callback, otherwise they call UniNseSDK directly. The book catalogue (NewBookList) comes
 * from an environment-keyed local cache or from getTextBookList, is stored into UniNseSDK, and is
 * searched by book id in dealBookData or inline in startNewAnim and startNewfm. For new-format
 * books, dealBookData loads the per-book download info and passes it to setPermission, which sets
 * the UniNseSDK flags and calls openNewBook.
 */
package com.minobex.sdk.manager;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.syririx.xbase.utils.SPUtils;
import com.syririx.xplayer.XPlayerManager;
import com.minobex.ns.AppContext;
import com.minobex.ns.Constants;
import com.minobex.ns.model.SimpleBackPage;
import com.minobex.ns.model.study.NewBook;
import com.minobex.ns.model.study.NewBookList;
import com.minobex.ns.model.study.NewBookListItem;
import com.minobex.ns.model.study.NewBookListItemDetail;
import com.minobex.ns.model.study.WalkManList;
import com.minobex.ns.ui.UIHelper;
import com.minobex.ns.ui.study.core.utils.ResUNZip;
import com.minobex.ns.ui.study.core.utils.ThreadUtils;
import com.minobex.ns.utils.NetworkUtils;
import com.minobex.ns.utils.RSAEncryptUtil;
import com.minobex.ns.utils.SharedPreferencesUtils;
import com.minobex.sdk.UniNseSDK;
import com.minobex.sdk.listener.DownLoadListener;
import com.minobex.sdk.listener.InitAndOpenBookListener;
import com.minobex.sdk.listener.InitListener;
import com.minobex.sdk.listener.LogoutListener;
import com.minobex.sdk.listener.OpenBookCallBackListenter;
import com.minobex.sdk.listener.OpenBookListener;
import com.minobex.sdk.model.ActionTypeEnum;
import com.norvivel.core.BaseAppContext;
import com.norvivel.core.utils.StringUtils;
import com.norvivel.core.utils.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Process-wide singleton reached through getInstance. All state sits in public mutable fields, and
 * several methods re-fetch the instance with getInstance instead of using this. Credentials and
 * hasInit are therefore shared by every caller, and a change from one caller affects the next open
 * or init.
 */
public class NewStandantSdkForThirdManager {
    public final String TAG = "NewStandant_Data";
    /**
     * Set by initData and passed unchanged to every UniNseSDK init call. channel is only stored:
     * the init calls pass an empty string as their fifth argument.
     */
    public String uid, appid, appsecret, channel;
    public Application applicationContext;
    /**
     * Decides whether an open or download call runs UniNseSDK init first. It becomes true when an
     * init callback reports success. It becomes false on an init failure or exception, on logout,
     * on setHasInit(false), and when initData receives a different uid.
     */
    public boolean hasInit = false;
    /**
     * Copied from the pisdebug argument of initData. It is forwarded to every UniNseSDK init, and
     * the seven-argument initData also passes it to AppContext.init.
     */
    public boolean isdebug = false;

    /**
     * synchronized, so two threads making the first call still create only one instance. Every
     * later call returns that same object from the static field.
     */
    public static synchronized NewStandantSdkForThirdManager getInstance() {
        if (mNewStandantSdkForThirdManager == null) {
            mNewStandantSdkForThirdManager = new NewStandantSdkForThirdManager();
        }
        return mNewStandantSdkForThirdManager;
    }

    /**
     * Backing field for getInstance. It stays null until the first getInstance call.
     */
    public static NewStandantSdkForThirdManager mNewStandantSdkForThirdManager;

    /**
     * 初始化用户信息并初始化sdk
     *
     * @param uid         用户id
     * @param appid       appid
     * @param appsecret   appsecret
     */
    public void initData(Application application, String uid, String appid,
                         String appsecret, String channel, boolean pisdebug, int envType) {
        // This seven-argument variant also initializes AppContext and BaseAppContext and sets the
        // environment type, which the six-argument variant skips. Both variants finish by calling
        // initsdk with an empty listener, so a caller learns of init success or failure only
        // later, through isHasInit.
        this.applicationContext = application;
        this.appid = appid;
        this.appsecret = appsecret;
        this.isdebug = pisdebug;
        AppContext.init(application, isdebug);
        BaseAppContext.getInstance();
        // Handles a user switch. If the SDK is already initialized and a different non-null uid
        // arrives, hasInit is cleared so that the initsdk call below runs UniNseSDK init again.
        // Example: the SDK was initialized for "a" and initData is called with "b", so hasInit
        // becomes false and init runs for "b". If the uid is the same or either one is null,
        // hasInit stays true and an online initsdk skips init.
        if (hasInit) {
            if (this.uid != null && uid != null && !uid.equals(this.uid)) {
                hasInit = false;
            }
        }
        // Assigned only after the comparison above, which needs the previous uid.
        this.uid = uid;
        this.channel = channel;
        // envType picks the cache key prefix in goRealBook and the other catalogue methods. 0
        // selects TEST, 1 selects STAGE, and any other value selects Release.
        Constants.setEnvType(envType);

        //初始化播放库
        XPlayerManager.init(application, false);
        // Prepares the SPUtils store under the name "newstandard". goRealBook and dealBookData
        // later read book data from it with SPUtils.get.
        SPUtils.initialize(application, "newstandard");


        // Result-less init: both callbacks are empty, so any failure is not reported. It only has
        // an effect through the hasInit field.
        getInstance().initsdk(new InitAndOpenBookListener() {
            @Override
            public void onSuccess(String code, String msg) {

            }

            @Override
            public void onFailure(String code, String msg) {

            }
        });

    }


    /**
     * 初始化用户信息并初始化sdk
     *
     * @param uid         用户id
     * @param appid       appid
     * @param appsecret   appsecret
     */
    public void initData(Application application, String uid, String appid,
                         String appsecret, String channel, boolean pisdebug) {
        // Does not call Constants.setEnvType, so Constants.envType keeps whatever value it already
        // had. That value decides which cache keys the catalogue methods use.
        this.applicationContext = application;
        this.appid = appid;
        this.appsecret = appsecret;
        this.isdebug = pisdebug;

        if (hasInit) {
            if (this.uid != null && uid != null && !uid.equals(this.uid)) {
                hasInit = false;
            }
        }
        this.uid = uid;
        this.channel = channel;

        //初始化播放库
        XPlayerManager.init(application, false);
        SPUtils.initialize(application, "newstandard");

        getInstance().initsdk(new InitAndOpenBookListener() {
            @Override
            public void onSuccess(String code, String msg) {

            }

            @Override
            public void onFailure(String code, String msg) {

            }
        });

    }


    /**
     * Gets the SDK ready and reports the outcome to the listener. When online, init runs only if
     * hasInit is false; if it is already true, success is reported at once with the literal string
     * "userId" in place of a real id. When offline, init runs whatever hasInit is, and this call
     * has no try/catch around it.
     */
    public void initsdk(InitAndOpenBookListener mInitAndOpenBookListener) {
        Log.e("xxxopen", "initsdk");
        if (NetworkUtils.isNetworkConnected(applicationContext)) {
            if (!hasInit) {
                try {
                    // A synchronous exception from init becomes a failure with code "1000" and the
                    // message prefixed by "init报错:". hasInit is then cleared.
                    UniNseSDK.getInstance().init(applicationContext, uid, appid, appsecret, "", isdebug, new InitListener() {
                        @Override
                        public void onSuccess(String userId) {
                            hasInit = true;
                            mInitAndOpenBookListener.onSuccess("success", userId);
                        }

                        @Override
                        public void onFailure(String code, String message) {
                            mInitAndOpenBookListener.onFailure(code, message);
                            hasInit = false;
                        }
                    });
                } catch (Exception e) {
                    mInitAndOpenBookListener.onFailure("1000", "init报错:" + e.getMessage());
                    hasInit = false;
                }
            } else {
                mInitAndOpenBookListener.onSuccess("success", "userId");
            }
        } else {
            Log.e("xxxopen", "initsdkwuwang");

            // The offline branch runs init even when hasInit is already true. An exception thrown
            // here propagates to the caller of initsdk.
            UniNseSDK.getInstance().init(applicationContext, uid, appid, appsecret, "", isdebug, new InitListener() {
                @Override
                public void onSuccess(String userId) {
                    hasInit = true;
                    mInitAndOpenBookListener.onSuccess("success", userId);
                    Log.e("xxxopen", "onSuccess");
                }

                @Override
                public void onFailure(String code, String message) {
                    mInitAndOpenBookListener.onFailure(code, message);
                    hasInit = true;
                    Log.e("xxxopen", "onFailure");
                }
            });
        }

    }

    /**
     * 注销sdk
     */
    public void logoutNewStandtansSdk() {
        // hasInit is cleared before logout reports anything. The next open therefore runs init
        // again, whatever the logout result.
        hasInit = false;
        UniNseSDK.getInstance().logout(new LogoutListener() {
            @Override
            public void onSuccess() {
                Log.e("dianduData", "logoutNewStandtansDianDuSdk");
            }

            @Override
            public void onFailure(String s, String s1) {

            }
        });
    }

    /**
     * 点读模式
     *
     * @param bookId
     */
    public void openDianDuBook(Context context, String bookId, InitAndOpenBookListener listener) {
        // Opens the book in POINT mode with no unit. dealBookData uses this method to open
        // old-format books.
        openBook(context, ActionTypeEnum.POINT, bookId, "", listener);
    }

    /**
     * 跟读模式
     *
     * @param bookId
     */
    public void openAniBook(Context context, String bookId, InitAndOpenBookListener listener) {
        openBook(context, ActionTypeEnum.ANI, bookId, "", listener);
    }

    /**
     * 跟读模式 指定单元
     *
     * @param bookId
     */

    public void openAniBookforUnit(Context context, String bookId, String unitId, String range) {
        // Does not use UniNseSDK or hasInit. It starts the TOUCH_ANI_PLAYER page through UIHelper,
        // with bookId, unitId and range in the Bundle. startNewAnim calls this method with its
        // unitName argument in the unitId position.
        Bundle args = new Bundle();
        args.putString("bookId", bookId);
        args.putString("unitId", unitId);
        args.putString("range", range);
        UIHelper.showSimpleNoActonBar(context, SimpleBackPage.TOUCH_ANI_PLAYER, args);
    }


    /**
     * 跟读模式 指定单元
     */

    public void openAniBookforUnitWithAllBook(Context context, String bookId, String unitId, String range) {
        // Builds the same three Bundle entries and starts the same page as openAniBookforUnit, so
        // the two methods currently behave identically.
        Bundle args = new Bundle();
        args.putString("bookId", bookId);
        args.putString("unitId", unitId);
        args.putString("range", range);
        UIHelper.showSimpleNoActonBar(context, SimpleBackPage.TOUCH_ANI_PLAYER, args);
    }


    /**
     * 听录模式  fm
     *
     * @param bookId
     */
    public void openFmBook(Context context, String bookId, InitAndOpenBookListener listener) {
        openBook(context, ActionTypeEnum.FM, bookId, "", listener);
    }


    /**
     * 听录模式  fm 指定单元
     *
     * @param bookId
     */
    public void openFmBookforUinit(Context context, String bookId, String unitName, InitAndOpenBookListener listener) {
        // The unitName argument is passed into openBook's unitId parameter.
        openBook(context, ActionTypeEnum.FM, bookId, unitName, listener);
    }

    /**
     * oral 口语模式
     *
     * @param bookId
     */
    public void openOralBook(Context context, String bookId, InitAndOpenBookListener listener) {
        openBook(context, ActionTypeEnum.ORAL, bookId, "", listener);
    }

    /**
     * 场景模式
     *
     * @param bookId
     */
    public void openSceneBook(Context context, String bookId, InitAndOpenBookListener listener) {
        openBook(context, ActionTypeEnum.SCENE, bookId, "", listener);
    }

    /**
     * 评测模式
     *
     * @param bookId
     */

    public void openTestBook(Context context, String bookId, InitAndOpenBookListener listener) {
        openBook(context, ActionTypeEnum.TEST, bookId, "", listener);
    }


    /**
     * 按指定模式打开书籍，未初始化时先初始化sdk
     *
     * @param action  打开模式
     * @param bookId  书籍id
     * @param unitId  单元
     */
    private void openBook(Context context, ActionTypeEnum action, String bookId, String unitId, InitAndOpenBookListener listener) {
        // If hasInit is false, init is posted to the UI thread through ThreadUtils, and the book
        // opens from the init success callback. In that path the listener's success message is the
        // id that init returned. If hasInit is already true, openBook is called on the current
        // thread and the success message is an empty string. In both paths the success code is
        // "success".
        if (!hasInit) {
            ThreadUtils.doOnUIThread(new ThreadUtils.UITask() {
                @Override
                public void doOnUI() throws IOException {
                    try {
                        UniNseSDK.getInstance().init(applicationContext, uid, appid, appsecret, "", isdebug, new InitListener() {

                            @Override
                            public void onFailure(String code, String message) {
                                listener.onFailure(code, message);
                                hasInit = false;
                            }

                            @Override
                            public void onSuccess(String s) {
                                // hasInit is set before openBook runs, so a failure while opening
                                // the book still leaves the SDK marked as initialized.
                                hasInit = true;
                                UniNseSDK.getInstance().openBook(context, bookId, unitId,
                                        action, new OpenBookListener() {
                                    @Override
                                    public void onFailure(String code, String message) {
                                        listener.onFailure(code, message);
                                    }

                                    @Override
                                    public void onSuccess(String code, ActionTypeEnum actionType) {
                                        listener.onSuccess("success", s);
                                    }
                                });
                            }
                        });
                    } catch (Exception e) {
                        listener.onFailure("1000", "init报错:" + e.getMessage());
                        hasInit = false;
                    }
                }
            });

        } else {
            try {
                UniNseSDK.getInstance().openBook(context, bookId, unitId,
                        action, new OpenBookListener() {
                    @Override
                    public void onFailure(String code, String message) {
                        listener.onFailure(code, message);
                    }

                    @Override
                    public void onSuccess(String code, ActionTypeEnum actionType) {
                        Log.d(TAG, "onSuccess");
                        listener.onSuccess("success", "");
                    }
                });
            } catch (Exception e) {
                // Uses the same code "1000" as an init exception; only the "openbook 报错：" prefix
                // distinguishes an exception thrown by openBook itself.
                listener.onFailure("1000", "openbook 报错：" + e.getMessage());
            }
        }
    }


    public void openNewFmBook(Context context, String bookId, InitAndOpenBookListener listener) {
        // Public entry point that fixes the mode to FM and the unit to empty. startNewfm uses it
        // after storing the unit on UniNseSDK.
        openNewFmBook(context, ActionTypeEnum.FM, bookId, "", listener);
    }


    /**
     * Same flow as openBook: init on the UI thread when hasInit is false, then UniNseSDK openBook
     * with the given mode and unit.
     */
    private void openNewFmBook(Context context, ActionTypeEnum action, String bookId, String unitId, InitAndOpenBookListener listener) {
        if (!hasInit) {
            ThreadUtils.doOnUIThread(new ThreadUtils.UITask() {
                @Override
                public void doOnUI() throws IOException {
                    try {
                        UniNseSDK.getInstance().init(applicationContext, uid, appid, appsecret, "", isdebug, new InitListener() {

                            @Override
                            public void onFailure(String code, String message) {
                                listener.onFailure(code, message);
                                hasInit = false;
                            }

                            @Override
                            public void onSuccess(String s) {
                                hasInit = true;
                                UniNseSDK.getInstance().openBook(context, bookId, unitId,
                                        action, new OpenBookListener() {
                                    @Override
                                    public void onFailure(String code, String message) {
                                        listener.onFailure(code, message);
                                    }

                                    @Override
                                    public void onSuccess(String code, ActionTypeEnum actionType) {
                                        listener.onSuccess("success", s);
                                    }
                                });
                            }
                        });
                    } catch (Exception e) {
                        listener.onFailure("1000", "init报错:" + e.getMessage());
                        hasInit = false;
                    }
                }
            });

        } else {
            try {
                UniNseSDK.getInstance().openBook(context, bookId, unitId,
                        action, new OpenBookListener() {
                    @Override
                    public void onFailure(String code, String message) {
                        listener.onFailure(code, message);
                    }

                    @Override
                    public void onSuccess(String code, ActionTypeEnum actionType) {
                        Log.d(TAG, "onSuccess");
                        listener.onSuccess("success", "");
                    }
                });
            } catch (Exception e) {
                listener.onFailure("1000", "openbook 报错：" + e.getMessage());
            }
        }
    }


    /**
     * 下载书籍资源
     *
     * @param bookId
     */
    public void downloadBookRes(Context context, String bookId, int resType, DownLoadListener downloadListener) {
        // Unlike openBook, init runs on the calling thread, not through ThreadUtils. The download
        // starts only from the init success callback. If init fails or throws, the
        // DownLoadListener receives the failure and no download is attempted.
        if (!hasInit) {
            try {
                UniNseSDK.getInstance().init(applicationContext, uid, appid, appsecret, "", isdebug, new InitListener() {

                    @Override
                    public void onSuccess(String s) {
                        hasInit = true;
                        downRes(context, bookId, resType, downloadListener);
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        downloadListener.onFailure(code, message);
                        hasInit = false;
                    }
                });
            } catch (Exception e) {
                downloadListener.onFailure("1000", "init报错:" + e.getMessage());
                hasInit = false;
            }
        } else {
            downRes(context, bookId, resType, downloadListener);
        }
    }

    private void downRes(Context context, String bookId, int resType, DownLoadListener downloadListener) {
        // Passes resType and the listener straight to UniNseSDK. This class does not check
        // resType.
        UniNseSDK.getInstance().downBookRes(context, bookId, resType, downloadListener);
    }


    /**
     * Lets a caller force the next open to run init again (false) or skip init (true), without
     * calling UniNseSDK.
     */
    public void setHasInit(boolean pHasInit) {
        hasInit = pHasInit;
    }

    public boolean isHasInit() {
        return hasInit;
    }

    public Application getApplicationContext() {
        return applicationContext;
    }


    public void setApplicationContext(Application pApplicationContext) {
        applicationContext = pApplicationContext;
    }

    /**
     * Always fetches the catalogue from the network and never reads the cache. The parsed list is
     * stored in UniNseSDK and read back. The method then searches for an item whose fileName, or
     * else bookTagId, equals id. If the fetch fails, or nothing matches, it returns without any
     * callback or UI.
     */
    public void startNewAnim(Context context, String id, String unitName, String range, String unitId) {

        UniNseSDK.getInstance().getTextBookList(context, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                Log.e("dataxxdataxx", s);
                NewBookList list = JSON.parseObject(s, NewBookList.class);
                UniNseSDK.getInstance().setNewBookList(list);
                NewBookList newBookList = UniNseSDK.getInstance().getNewBookList();

                NewBookListItemDetail detail = null;
                boolean use = true;
                // The break leaves only the inner loop, so every group is searched and a match in
                // a later group replaces an earlier one. Example: group 0 matches at its item 2
                // and group 1 matches at its item 0. detail ends up as group 1's item 0, and
                // setNewBookListItemDetail is called twice. Inside one group, the first item
                // matching either field wins.
                if (newBookList != null && newBookList.getData() != null && newBookList.getData().size() > 0) {
                    List<NewBookListItem> mNewBookListItem = newBookList.getData();

                    for (int j = 0; j < mNewBookListItem.size(); j++) {
                        NewBookListItem mNewBookListItem2 = mNewBookListItem.get(j);
                        if (mNewBookListItem2 != null && mNewBookListItem2.getItems() != null && mNewBookListItem2.getItems().size() > 0) {
                            List<NewBookListItemDetail> mNewBookListItemDetail = mNewBookListItem2.getItems();

                            // 按文件名或书籍标签id匹配
                            for (int i2 = 0; i2 < mNewBookListItemDetail.size(); i2++) {
                                NewBookListItemDetail mNewBookListItemDetail2 = mNewBookListItemDetail.get(i2);
                                if (mNewBookListItemDetail2.getFileName() != null && mNewBookListItemDetail2.getFileName().equals(id)) {
                                    detail = mNewBookListItemDetail2;
                                    use = mNewBookListItemDetail2.isUseOld();
                                    UniNseSDK.getInstance().setNewBookListItemDetail(detail);
                                    break;
                                } else if ((mNewBookListItemDetail2.getBookTagId() != null && (mNewBookListItemDetail2.getBookTagId().equals(id)))) {
                                    detail = mNewBookListItemDetail2;
                                    use = mNewBookListItemDetail2.isUseOld();
                                    UniNseSDK.getInstance().setNewBookListItemDetail(detail);
                                    break;
                                }
                            }
                        }
                    }
                }


                if (detail == null) {
                    return;
                } else {
                    // use comes from isUseOld on the matched item. true opens the older player
                    // through openAniBookforUnit. false marks the book as a new KB book, stores
                    // the decrypted secret key as the AES key, and opens
                    // NEW_KB_TOUCH_ANI_PLAYER_OLD with four Bundle entries.
                    if (use) {
                        UniNseSDK.getInstance().setNewKbBook(false);

                        openAniBookforUnit(context, id, unitName, range);

                    } else {
                        UniNseSDK.getInstance().setNewKbBook(true);
                        // The item's secretKey is decrypted with RSAEncryptUtil.getDecrypt. The
                        // result is stored in UniNseSDK through setAesKey before the page is
                        // launched.
                        String decrypt = RSAEncryptUtil.getDecrypt(detail.getSecretKey(), "RSA_PRIVATE_KEY_PLACEHOLDER");
                        UniNseSDK.getInstance().setAesKey(decrypt);

                        Bundle args = new Bundle();
                        args.putString("bookId", id);
                        args.putString("unitName", unitName);
                        args.putString("unitId", unitId);
                        args.putString("range", range);
                        UIHelper.showSimpleNoActonBar(context, SimpleBackPage.NEW_KB_TOUCH_ANI_PLAYER_OLD, args);
                    }


                }

            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }
        });
    }


    /**
     * The range argument is stored as the unit name and blockId as the unit id, before any network
     * call. openNewFmBook later passes an empty unit, so these stored values are the only unit
     * information that reaches UniNseSDK.
     */
    public void startNewfm(Context context, String id, String range, String blockId) {

        UniNseSDK.getInstance().setUnitName(range);
        UniNseSDK.getInstance().setUnitId(blockId);

        UniNseSDK.getInstance().getTextBookList(context, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                Log.e("dataxxdataxx", s);
                NewBookList list = JSON.parseObject(s, NewBookList.class);
                UniNseSDK.getInstance().setNewBookList(list);
                NewBookList newBookList = UniNseSDK.getInstance().getNewBookList();

                NewBookListItemDetail detail = null;
                boolean use = true;
                // Uses the same matching as startNewAnim: fileName first, then bookTagId. The
                // break leaves only the inner loop, so the match from the last group that has one
                // is kept.
                if (newBookList != null && newBookList.getData() != null && newBookList.getData().size() > 0) {
                    List<NewBookListItem> mNewBookListItem = newBookList.getData();

                    for (int j = 0; j < mNewBookListItem.size(); j++) {
                        NewBookListItem mNewBookListItem2 = mNewBookListItem.get(j);
                        if (mNewBookListItem2 != null && mNewBookListItem2.getItems() != null && mNewBookListItem2.getItems().size() > 0) {
                            List<NewBookListItemDetail> mNewBookListItemDetail = mNewBookListItem2.getItems();

                            // 按文件名或书籍标签id匹配
                            for (int i2 = 0; i2 < mNewBookListItemDetail.size(); i2++) {
                                NewBookListItemDetail mNewBookListItemDetail2 = mNewBookListItemDetail.get(i2);
                                if (mNewBookListItemDetail2.getFileName() != null && mNewBookListItemDetail2.getFileName().equals(id)) {
                                    detail = mNewBookListItemDetail2;
                                    use = mNewBookListItemDetail2.isUseOld();
                                    UniNseSDK.getInstance().setNewBookListItemDetail(detail);
                                    break;
                                } else if ((mNewBookListItemDetail2.getBookTagId() != null && (mNewBookListItemDetail2.getBookTagId().equals(id)))) {
                                    detail = mNewBookListItemDetail2;
                                    use = mNewBookListItemDetail2.isUseOld();
                                    UniNseSDK.getInstance().setNewBookListItemDetail(detail);
                                    break;
                                }
                            }
                        }
                    }
                }


                if (detail == null) {

                    return;
                } else {
                    // Old-format books open in FM mode at once. New-format books first set the AES
                    // key, then fetch and parse walkman.json, and only then open in FM mode. Both
                    // paths use empty listeners, so open results are not seen here.
                    if (use) {
                        UniNseSDK.getInstance().setNewKbBook(false);
                        NewStandantSdkForThirdManager.getInstance().openNewFmBook(context, id, new InitAndOpenBookListener() {
                            @Override
                            public void onSuccess(String s, String s1) {

                            }

                            @Override
                            public void onFailure(String s, String s1) {

                            }
                        });

                    } else {
                        UniNseSDK.getInstance().setNewKbBook(true);
                        String secretKey = detail.getSecretKey();
                        String decrypt = RSAEncryptUtil.getDecrypt(secretKey, "RSA_PRIVATE_KEY_PLACEHOLDER");
                        UniNseSDK.getInstance().setAesKey(decrypt);
                        // The "walkman.json" name and the decrypted key are the inputs to
                        // ResUNZip.MD5. The resulting md5 is passed to requestBookJsonUrl, once
                        // alone and once with the decrypted key appended.
                        String temp = "walkman.json";

                        // Repeats the getDecrypt call from two lines above with the same
                        // arguments. The same call appears a third time in the requestBookJsonUrl
                        // argument list below.
                        String md5Decrypt = RSAEncryptUtil.getDecrypt(secretKey, "RSA_PRIVATE_KEY_PLACEHOLDER");

                        String md5 = ResUNZip.MD5(temp, md5Decrypt);

                        // 请求 walkman.json，解析后再打开听录书籍
                        UniNseSDK.getInstance().requestBookJsonUrl(context, id, md5,
                                md5 + RSAEncryptUtil.getDecrypt(secretKey, "RSA_PRIVATE_KEY_PLACEHOLDER"), new Callback() {
                            @Override
                            public void onFailure(@NonNull Call call, @NonNull IOException e) {

                            }

                            @Override
                            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                                // Reads the whole response body as a string. A parse error, or an
                                // exception from openNewFmBook, is caught and swallowed. A failed
                                // request is ignored as well, so in those cases the book does not
                                // open and nothing is reported.
                                String s = response.body().string();
                                Log.e("xnhh888", s);
                                try {
                                    WalkManList list= JSON.parseObject(s,WalkManList.class);
                                    // Stores the parsed walkman list on UniNseSDK before the FM
                                    // book is opened.
                                    UniNseSDK.getInstance().setWalkManList(list);


                                    NewStandantSdkForThirdManager.getInstance().openNewFmBook(context, id, new InitAndOpenBookListener() {
                                        @Override
                                        public void onSuccess(String s, String s1) {

                                        }

                                        @Override
                                        public void onFailure(String s, String s1) {

                                        }
                                    });

                                } catch (Exception e) {

                                }

                            }
                        });

                    }
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }
        });


    }


    /**
     * Same as openAllSdkBook except that it has no network check. If init fails, it reports code
     * "003".
     */
    public void openAllSdkBook2(Context context, String bookId, OpenBookCallBackListenter callBackListenter) {

        if (NewStandantSdkForThirdManager.getInstance().isHasInit()) {
            goRealBook(context, bookId, callBackListenter);
        } else {
            NewStandantSdkForThirdManager.getInstance().initsdk(new InitAndOpenBookListener() {
                @Override
                public void onSuccess(String s, String s1) {

                    goRealBook(context, bookId, callBackListenter);

                }

                @Override
                public void onFailure(String s, String s1) {
                    callBackListenter.onFailure("003", "初始化init接口失败");

                }
            });
        }
    }

    /**
     * Reads the catalogue cache first. With a cache, the book is processed at once through
     * dealBookData, and a refresh then runs. The refreshed list is saved only when its code is 0,
     * and it does not affect this open. Without a cache, the fetched list is saved and stored but
     * dealBookData is never called, so the book is not opened. A failed fetch then restores the
     * cache if one exists, or reports "001".
     */
    public void goRealBook2(Context context, String bookId, OpenBookCallBackListenter callBackListenter) {

        String bookjson;
        // The cache key is the environment prefix followed by "newbooklist". The refresh callbacks
        // below write this same key.
        if (Constants.envType == 0) {
            bookjson = SharedPreferencesUtils.getString(context, Constants.TEST + "newbooklist", "");

        } else if (Constants.envType == 1) {
            bookjson = SharedPreferencesUtils.getString(context, Constants.STAGE + "newbooklist", "");

        } else {
            bookjson = SharedPreferencesUtils.getString(context, Constants.Release + "newbooklist", "");

        }


        if (!com.norvivel.core.utils.StringUtils.isEmpty(bookjson)) {
            NewBookList newBookList = JSON.parseObject(bookjson, NewBookList.class);
            UniNseSDK.getInstance().setNewBookList(newBookList);
            dealBookData(context, bookId, newBookList, callBackListenter);


            UniNseSDK.getInstance().getTextBookList(context, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    Log.e("dataxxdataxx", s);
                    NewBookList newBookList1 = JSON.parseObject(s, NewBookList.class);
                    if (newBookList1.getCode() == 0) {
                        if (Constants.envType == 0) {
                            SharedPreferencesUtils.setString(context, Constants.TEST + "newbooklist", s);
                        } else if (Constants.envType == 1) {
                            SharedPreferencesUtils.setString(context, Constants.STAGE + "newbooklist", s);
                        } else {
                            SharedPreferencesUtils.setString(context, Constants.Release + "newbooklist", s);
                        }
                        UniNseSDK.getInstance().setNewBookList(newBookList1);

                    }

                }

                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    callBackListenter.onFailure("001", "获取书籍列表失败");
                }
            });

        } else {
            UniNseSDK.getInstance().getTextBookList(context, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    Log.e("dataxxdataxx", s);
                    if (Constants.envType == 0) {
                        SharedPreferencesUtils.setString(context, Constants.TEST + "newbooklist", s);
                    } else if (Constants.envType == 1) {
                        SharedPreferencesUtils.setString(context, Constants.STAGE + "newbooklist", s);
                    } else {
                        SharedPreferencesUtils.setString(context, Constants.Release + "newbooklist", s);
                    }
                    NewBookList newBookList = JSON.parseObject(s, NewBookList.class);
                    UniNseSDK.getInstance().setNewBookList(newBookList);

                }

                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    String bookjson;
                    if (Constants.envType == 0) {
                        bookjson = SharedPreferencesUtils.getString(context, Constants.TEST + "newbooklist", "");
                    } else if (Constants.envType == 1) {
                        bookjson = SharedPreferencesUtils.getString(context, Constants.STAGE + "newbooklist", "");
                    } else {
                        bookjson = SharedPreferencesUtils.getString(context, Constants.Release + "newbooklist", "");
                    }

                    if (!com.norvivel.core.utils.StringUtils.isEmpty(bookjson)) {
                        NewBookList newBookList = JSON.parseObject(bookjson, NewBookList.class);
                        UniNseSDK.getInstance().setNewBookList(newBookList);
                    } else {
                        callBackListenter.onFailure("001", "获取书籍列表失败");
                    }
                }
            });

        }


    }

    /**
     * Looks up the book in two caches. One is SharedPreferencesUtils under prefix + "newbooklist";
     * the other is SPUtils under "textbooklisttes", "textbookliststag" or "textbooklistrel",
     * depending on envType. The first non-empty cache is parsed and stored in UniNseSDK. If both
     * caches are empty, the catalogue is fetched and the book is processed from the response. If
     * either cache has data, the book is processed from the cache at once and the catalogue is
     * refreshed afterwards.
     */
    public void goRealBook(Context context, String bookId, OpenBookCallBackListenter callBackListenter) {
        Log.d("openbookx", "goRealBook 111" + bookId);
        String bookjson;
        String bookjson2;
        if (Constants.envType == 0) {
            bookjson = SharedPreferencesUtils.getString(context, Constants.TEST + "newbooklist", "");
            bookjson2 = SPUtils.get("textbooklisttes");

        } else if (Constants.envType == 1) {
            bookjson = SharedPreferencesUtils.getString(context, Constants.STAGE + "newbooklist", "");
            bookjson2 = SPUtils.get("textbookliststag");

        } else {
            bookjson = SharedPreferencesUtils.getString(context, Constants.Release + "newbooklist", "");
            bookjson2 = SPUtils.get("textbooklistrel");

        }
        Log.d("openbookx", "goRealBook --> bookjson111--》" + bookjson);
        Log.d("openbookx", "goRealBook --> bookjson222--》" + bookjson2);

        if (!com.norvivel.core.utils.StringUtils.isEmpty(bookjson)) {
            NewBookList newBookList = JSON.parseObject(bookjson, NewBookList.class);
            UniNseSDK.getInstance().setNewBookList(newBookList);
            Log.d("openbookx", "goRealBook --> bookjson111-->解析成功");
        } else if (!com.norvivel.core.utils.StringUtils.isEmpty(bookjson2)) {
            NewBookList newBookList = JSON.parseObject(bookjson2, NewBookList.class);
            UniNseSDK.getInstance().setNewBookList(newBookList);
            Log.d("openbookx", "goRealBook --> bookjson222-->解析成功");
        }
        // Both caches are empty. When online, the fetched catalogue is saved to the
        // SharedPreferences key and then processed. When the fetch fails, the same key is read
        // again; this yields data only if another call has written it since.
        if (com.norvivel.core.utils.StringUtils.isEmpty(bookjson) && com.norvivel.core.utils.StringUtils.isEmpty(bookjson2)) {

            if (NetworkUtils.isNetworkConnected(context)) {

                UniNseSDK.getInstance().getTextBookList(context, new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, String s) {
                        Log.e("dataxxdataxx", s);
                        if (Constants.envType == 0) {
                            SharedPreferencesUtils.setString(context, Constants.TEST + "newbooklist", s);
                        } else if (Constants.envType == 1) {
                            SharedPreferencesUtils.setString(context, Constants.STAGE + "newbooklist", s);
                        } else {
                            SharedPreferencesUtils.setString(context, Constants.Release + "newbooklist", s);
                        }
                        NewBookList newBookList = JSON.parseObject(s, NewBookList.class);
                        UniNseSDK.getInstance().setNewBookList(newBookList);
                        dealBookData(context, bookId, newBookList, callBackListenter);
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                        String bookjson;
                        if (Constants.envType == 0) {
                            bookjson = SharedPreferencesUtils.getString(context, Constants.TEST + "newbooklist", "");

                        } else if (Constants.envType == 1) {
                            bookjson = SharedPreferencesUtils.getString(context, Constants.STAGE + "newbooklist", "");

                        } else {
                            bookjson = SharedPreferencesUtils.getString(context, Constants.Release + "newbooklist", "");

                        }

                        if (!com.norvivel.core.utils.StringUtils.isEmpty(bookjson)) {
                            NewBookList newBookList = JSON.parseObject(bookjson, NewBookList.class);
                            UniNseSDK.getInstance().setNewBookList(newBookList);
                            dealBookData(context, bookId, newBookList, callBackListenter);


                        } else {
                            callBackListenter.onFailure("001", "获取书籍列表失败");
                        }

                    }
                });

            } else {
                // Offline, with both caches empty: the primary key is read once more. If it is
                // still empty, a toast is shown and the listener receives no callback.
                String bookjson3;
                if (Constants.envType == 0) {
                    bookjson3 = SharedPreferencesUtils.getString(context, Constants.TEST + "newbooklist", "");

                } else if (Constants.envType == 1) {
                    bookjson3 = SharedPreferencesUtils.getString(context, Constants.STAGE + "newbooklist", "");

                } else {
                    bookjson3 = SharedPreferencesUtils.getString(context, Constants.Release + "newbooklist", "");

                }

                if (!com.norvivel.core.utils.StringUtils.isEmpty(bookjson3)) {
                    NewBookList newBookList = JSON.parseObject(bookjson3, NewBookList.class);
                    UniNseSDK.getInstance().setNewBookList(newBookList);
                    dealBookData(context, bookId, newBookList, callBackListenter);
                } else {
                    Toast.makeText(context, "需要联网获取下载资源", Toast.LENGTH_SHORT).show();
                }
            }


        } else {
            Log.d("openbookx", "goRealBook --> 数据不全为空-->");

            // If the first parse yields null, as when bookjson is empty and only the SPUtils cache
            // has data, the second cache is parsed instead.
            NewBookList newBookList = JSON.parseObject(bookjson, NewBookList.class);
            if (newBookList == null){
                newBookList = JSON.parseObject(bookjson2, NewBookList.class);
            }
            UniNseSDK.getInstance().setNewBookList(newBookList);

            dealBookData(context, bookId, newBookList, callBackListenter);

            Log.e("xxxopen", "33333");
            // The refresh runs after dealBookData has already handled the book. A refreshed list
            // with code 0 replaces the SharedPreferences copy and the list held by UniNseSDK, and
            // only the next open uses it.
            UniNseSDK.getInstance().getTextBookList(context, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    Log.e("dataxxdataxx", s);
                    NewBookList newBookList1 = JSON.parseObject(s, NewBookList.class);
                    if (newBookList1.getCode() == 0) {
                        if (Constants.envType == 0) {
                            SharedPreferencesUtils.setString(context, Constants.TEST + "newbooklist", s);
                        } else if (Constants.envType == 1) {
                            SharedPreferencesUtils.setString(context, Constants.STAGE + "newbooklist", s);
                        } else {
                            SharedPreferencesUtils.setString(context, Constants.Release + "newbooklist", s);
                        }
                        UniNseSDK.getInstance().setNewBookList(newBookList1);

                    }

                }

                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    // A failed refresh reports "001" even though dealBookData above may already
                    // have reported success. The listener can therefore receive two callbacks.
                    callBackListenter.onFailure("001", "获取书籍列表失败");

                }
            });

        }

    }

    /**
     * When online, the SDK is initialized first if needed, and goRealBook runs from the init
     * success callback. An init failure reports code "003". When offline, goRealBook runs without
     * init, so the book can open only from cached catalogue and book data.
     */
    public void openAllSdkBook(Context context, String bookId, OpenBookCallBackListenter callBackListenter) {

        Log.d("openbookx", "openAllSdkBook" + bookId);


        if (NetworkUtils.isNetworkConnected(context)) {

            Log.d("openbookx", "有网" + bookId);

            if (NewStandantSdkForThirdManager.getInstance().isHasInit()) {
                Log.d("openbookx", "goRealBook 已初始化" + bookId);
                goRealBook(context, bookId, callBackListenter);
            } else {
                NewStandantSdkForThirdManager.getInstance().initsdk(new InitAndOpenBookListener() {
                    @Override
                    public void onSuccess(String s, String s1) {

                        goRealBook(context, bookId, callBackListenter);

                    }

                    @Override
                    public void onFailure(String s, String s1) {
                        callBackListenter.onFailure("003", "初始化init接口失败");

                    }
                });
            }
        } else {
            Log.d("openbookx", "goRealBook" + bookId);

            goRealBook(context, bookId, callBackListenter);
        }


    }

    /**
     * Scans every item of every group and does not break, so the last matching item wins. An
     * item's key is its fileName, or its resName when the fileName is empty. Each matching
     * new-format item overwrites resname, filename, file key and item detail on UniNseSDK.
     * Example: if two items both have key "b1", the later one decides the format. A null list
     * produces no callback at all.
     */
    public void dealBookData(Context context, String bookId, NewBookList list, OpenBookCallBackListenter callBackListenter) {
        Log.d("openbookx", "dealBookData -->");

        NewBookListItemDetail detail = null;
        if (list != null) {
            List<NewBookListItem> itemsList = list.getData();
            if (itemsList != null && itemsList.size() > 0) {
                for (int j = 0; j < itemsList.size(); j++) {
                    NewBookListItem it = itemsList.get(j);
                    List<NewBookListItemDetail> detailList = it.getItems();
                    if (detailList != null && detailList.size() > 0) {
                        for (int i = 0; i < detailList.size(); i++) {
                            NewBookListItemDetail detail22 = detailList.get(i);
                            String oldBookId = detail22.getFileName();
                            if (com.norvivel.core.utils.StringUtils.isEmpty(oldBookId)) {
                                oldBookId = detail22.getResName();
                            }
                            if (detail22 != null && !com.norvivel.core.utils.StringUtils.isEmpty(oldBookId) && oldBookId.equals(bookId)) {
                                if (!detail22.isUseOld()) {
                                    UniNseSDK.getInstance().setResname(detail22.getResName());

                                    UniNseSDK.getInstance().setFilename(detail22.getFileName());
                                    UniNseSDK.getInstance().setFileKey(detail22.getSecretKey());
                                    UniNseSDK.getInstance().setNewBookListItemDetail(detail22);
                                }
                                detail = detail22;
                            }
                        }
                    }
                }
            }

            // No item matched the id. The listener receives "002", and a toast tells the user the
            // book is not available.
            if (detail == null) {
                callBackListenter.onFailure("002", "书籍列表不包含当前书籍");
                Toast.makeText(context, "暂无这本书", Toast.LENGTH_SHORT).show();


            } else {
                Log.e("xxxopen", "55555" + detail.isUseOld());
                // For an old-format book, success is reported before openDianDuBook runs, and
                // openDianDuBook's own result is ignored. The "200" therefore does not confirm
                // that the book opened.
                if (detail.isUseOld()) {

                    callBackListenter.onSuccess("200", "打开教材成功");
                    Log.d("openbookx", "dealBookData -->旧书");
                    getInstance().openDianDuBook(context, bookId, new InitAndOpenBookListener() {
                        @Override
                        public void onSuccess(String s, String s1) {

                        }

                        @Override
                        public void onFailure(String s, String s1) {

                        }
                    });

                } else {
                    // The per-book download info is cached under two keys: the bare bookId in
                    // SharedPreferencesUtils and bookId + "bookjson" in SPUtils. The first
                    // non-empty value is used. A fresh fetch below writes only the
                    // SharedPreferencesUtils key.
                    String bookjson =  SharedPreferencesUtils.getString(context, bookId, "");
                    String bookjson2 =  SPUtils.get(bookId +"bookjson");
                    Log.d("openbookx", "dealBookData1111 -->"+bookjson);
                    Log.d("openbookx", "dealBookData2222 -->"+bookjson2);
                    if (!com.norvivel.core.utils.StringUtils.isEmpty(bookjson)) {
                        Log.e("xxxopen", "080808");

                        setPermission(context, bookjson);
                        callBackListenter.onSuccess("200", "打开成功");

                    } else if (!com.norvivel.core.utils.StringUtils.isEmpty(bookjson2)) {
                        Log.e("xxxopen", "0909");

                        setPermission(context, bookjson2);
                        callBackListenter.onSuccess("200", "打开成功");

                    } else {
                        // With nothing cached, the book opens once, with the fetched info.
                        Log.e("xxxopen", "77777");

                        UniNseSDK.getInstance().getBookDownloadInfo(context, bookId, new TextHttpResponseHandler() {
                            @Override
                            public void onSuccess(int i, Header[] headers, String s) {
                                Log.e("dataxxdataxx", s);

                                // The info is cached before setPermission runs, so a later open
                                // can skip the network even if this open fails.
                                SharedPreferencesUtils.setString(context, bookId, s);
                                setPermission(context, s);
                                callBackListenter.onSuccess("200", "打开成功");


                            }

                            @Override
                            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                                // Reads the key that the success branch writes. On the first
                                // failure it is normally empty, which leads to code "004".
                                String bookjson2 = SharedPreferencesUtils.getString(context, bookId, "");
                                if (!com.norvivel.core.utils.StringUtils.isEmpty(bookjson2)) {

                                    setPermission(context, bookjson2);
                                    callBackListenter.onSuccess("200", "打开成功");

                                } else {
                                    callBackListenter.onFailure("004", "获取当前书籍下载信息失败");

                                }

                            }
                        });

                    }

                }
            }
        }
    }

    /**
     * Parses the download info as a NewBook and stores it, keeping the previous book when the
     * parse gives null. It then sets fixed flags: permission on, the from-exercise flag on, the
     * from-TongBuXue flag off, page 0 and an empty range. Finally it opens the book in POINT mode.
     * The file name comes from the last setFilename call, so dealBookData must have matched a
     * new-format item first.
     */
    public void setPermission(Context context, String s) {
        NewBook book = JSON.parseObject(s, NewBook.class);
        if (book != null) {
            UniNseSDK.getInstance().setNewBook(book);
        }
        String fileName = UniNseSDK.getInstance().getFilename();

        UniNseSDK.getInstance().setPermission(true);
        UniNseSDK.getInstance().setFromTongBuXue(false);
        UniNseSDK.getInstance().setFromExercise(true);
        UniNseSDK.getInstance().setCurentPage(0);
        UniNseSDK.getInstance().setRange("");
        Log.d("openbookx", "openNewBook -->");
        try {
            Log.e("xxxopen", "8888");
            // The open result and any exception are ignored. The callers of setPermission report
            // "200" no matter whether openNewBook succeeds.
            UniNseSDK.getInstance().openNewBook(context, fileName, ActionTypeEnum.POINT, new OpenBookListener() {
                @Override
                public void onSuccess(String s, ActionTypeEnum actionTypeEnum) {

                }

                @Override
                public void onFailure(String s, String s1) {

                }
            });
        } catch (Exception e) {

        }

    }

}
