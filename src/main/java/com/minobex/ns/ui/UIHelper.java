/*
 * Static helpers for screen navigation, in-app broadcasts and usage reporting. Navigation methods
 * build explicit Intents that carry an argument Bundle and a page id under fixed extra keys, then
 * start a host activity picked from that page id. The action-string constants name broadcasts that
 * go out through sendBroadcast or sendBroadcastDelayed and reach receivers registered for the same
 * string. sendLog turns a start time saved under an annotation key into an elapsed-seconds record,
 * clears that key, and sends the record as one joined string. showLinkRedirect maps a numeric
 * answer type to an alert, the system browser or a product screen.
 */
package com.minobex.ns.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.minobex.ns.model.SimpleBackPage;
import com.minobex.ns.model.study.RespBook;
import com.minobex.ns.service.NsApi;
import com.minobex.ns.service.RequestParams;
import com.minobex.ns.service.TextHandler;
import com.minobex.ns.utils.ChannelUtils;
import com.minobex.ns.widget.dialog.NsDialogHelp;
import com.minobex.sdk.UniNseSDK;
import com.norvivel.core.BaseAppContext;
import com.norvivel.core.base.BaseApplication;
import com.norvivel.core.utils.Lists;
import com.norvivel.core.utils.StringUtils;
import com.norvivel.core.utils.TDevice;
import com.norvivel.core.widget.flyco.dialog.listener.OnBtnClickL;

import cz.msebera.android.httpclient.Header;

import java.net.URLDecoder;
import java.util.Date;
import java.util.List;

public class UIHelper {

    /**
     * Each INTENT_ACTION/INTENT_ACTIVITY constant is an action string for a broadcast. A sender
     * builds new Intent(action), and a receiver's filter must hold the exact same string. Changing
     * a value cuts the link between the two sides even though both still compile, so a new
     * constant needs its own unused string.
     */
    public static final String INTENT_ACTION_HIDE_GENDU = "com.minobex.ns.ui.hide.gendu";

    /**
     * The shared prefix is only part of the text; the broadcast system compares whole action
     * strings and gives the prefix no meaning.
     */
    public static final String INTENT_ACTION_LANAGE = "com.minobex.ns.sdk.lanage";
    public static final String INTENT_ACTION_SDK_LOGIN = "com.minobex.ns.sdk.login";
    public static final String INTENT_ACTION_SDK_NOPAY = "com.minobex.ns.sdk.nopay";
    public static final String INTENT_ACTION_SDK_AUTHORITY = "com.minobex.ns.sdk.authority";
    public static final String INTENT_ACTION_HIDE_ALLVOICE = "com.minobex.ns.sdk.hide.allvoice";
    public static final String INTENT_ACTION_TONGBUXUE_SHOW_VIP_DIALOG_POINT = "com.minobex.ns.sdk.dianduend";
    public static final String INTENT_ACTION_TONGBUXUE_SHOW_VIP_DIALOG_FM = "com.minobex.ns.sdk.fmend";
    public static final String INTENT_ACTION_MODULE_CHANGE = "com.minobex.ns.sdk.module.change";
    public static final String INTENT_ACTIVITY_SDK_BACK = "com.minobex.ns.sdk.attivity.back";
    public static final String INTENT_ACTION_HIDE_ALL_DIALOG = "com.minobex.ns.sdk.hide.all.dialog";
    public static final String INTENT_ACTION_TONGBUXUE_SHOW_MIDDLE_EXIT = "com.minobex.ns.sdk.middleexit";

    public static final String INTENT_ACTION_BOOKDETAIL_BACK_REFRESH_AUTH = "com.minobex.ns.ui.bookdetail.refresh.prevPage";

    public static final String INTENT_ACTION_REREAD_MODULE_PLAYERBAR_SHOW = "com.minobex.ns.ui.reread.module.playerbar.show";

    public static final String INTENT_ACTION_TOUCH_SEARCH = "com.minobex.ns.activity.video.search";

    public static final String INTENT_ACTION_MEMORY_INDEX_REFRESH_BOOKS = "com.minobex.ns.ui.memory.MemoryFragment.refresh.books";

    public static final String INTENT_ACTION_TOUCH_NEXT_PLAY_MP4 = "com.minobex.ns.activity.video.play.next";

    public static final String INTENT_ACTION_TOUCH_POINT_START_ANCHOR = "com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.start.anchor";

    public static final String INTENT_ACTIVITY_CONTINUE_STUDY_FORMPAUSE = "com.minobex.ns.activity.continue.study";
    /**
     * 通知原生app回到首页
     */
    public static final String INTENT_ACTIVITY_FM_BACKTO_HOME = "com.minobex.ns.fm.backtohome";

    public static final String INTENT_ACTION_TOUCH_KUAYE = "com.minobex.ns.ui.touch.kuaye";
    /**退出到词汇模块*/
    public static final String INTENT_ACTION_TOUCH_EXIT_WORDANDLANMODULE = "com.minobex.ns.ui.touch.exit.wordm";

    public static final String INTENT_ACTION_POINT_NEXTPAGE = "com.minobex.ns.ui.touch.point.nextpage";
    public static final String INTENT_ACTION_TOUCH_STOP_REREAD = "com.minobex.ns.ui.touch.stop.reread";
    public static final String INTENT_ACTION_TOUCH_DYDT_WEBVIEW = "com.minobex.ns.ui.touch.dydt.webview";
    public static final String INTENT_ACTION_TOUCH_STOP_OTHER_VOICE = "com.minobex.ns.ui.touch.stop.other.voice";
    public static final String INTENT_ACTION_TOUCH_PLAYERBAR_HIDE = "com.minobex.ns.ui.touch.playerbar.hide";
    public static final String INTENT_ACTION_TOUCH_PLAYERBAR_SHOW = "com.minobex.ns.ui.touch.playerbar.show";
    public static final String INTENT_ACTION_TOUCH_PLAYERBAR_STOP = "com.minobex.ns.ui.touch.playerbar.stop";

    /**
     * These path-like values are plain strings, and delivery works whether or not they match any
     * real class name.
     */
    public static final String INTENT_ACTION_TOUCH_POINT_WORD_SOUND = "com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.zd.word";
    public static final String INTENT_ACTION_TOUCH_POINT_K_SOUND = "com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.zd.know";

    public static final String INTENT_ACTION_TOUCH_POINT_EYE = "com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.eye";
    public static final String INTENT_ACTION_TOUCH_POINT_GENDU = "com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.gendu";
    public static final String INTENT_ACTION_TOUCH_POINT_SHOW_TIP = "com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.show.tip";
    public static final String INTENT_ACTION_TOUCH_POINT_END_ANCHOR = "com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.end.anchor";
    public static final String INTENT_ACTION_TOUCH_POINT_ANIM_DETAIL_VIEW = "com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.module.anim.detail.view";
    public static final String INTENT_ACTION_TOUCH_POINT_RESTORE_REREAD_SOUND = "com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.restore.reread.change.sound";
    public static final String INTENT_ACTION_TOUCH_POINT_RESTORE_REREAD_END_SOUND = "com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.restore.reread.change.end.sound";
    public static final String INTENT_ACTION_TOUCH_POINT_CURRENT_CHANGE_SOUND = "com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.point.change.sound";
    public static final String INTENT_ACTION_TOUCH_POINT_HIDE_TRANSLATE_SOUND = "com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.point.hide.translate";
    public static final String INTENT_ACTION_TOUCH_POINT_START_REREAD_CHANGE_SOUND = "com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.start.reread.change.sound";
    public static final String INTENT_ACTION_TOUCH_POINT_ClEARALL_READ_SOUND = "com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.clearall.read.sound";
    public static final String INTENT_ACTION_TOUCH_POINT_CLEARTIP_REREAD_SOUND = "com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.clear.reread.change.sound";
    public static final String INTENT_ACTION_TOUCH_POINT_REFRESH_CURRENT_CHANGE_SOUND = "com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.module.refresh.current.view";

    /**
     * The value uses the activity prefix even though the name says TOUCH_POINT, so receivers must
     * register this exact string, not one guessed from the name.
     */
    public static final String INTENT_ACTION_TOUCH_POINT_SWITCH_MODEL = "com.minobex.ns.activity.switch.module";

    public static final String INTENT_ACTION_TOUCH_MODULE_SHOW_TRANSLATE_VIEW = "com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.module.show.translateview";
    public static final String INTENT_ACTION_TOUCH_MODULE_HIDE_TRANSLATE_VIEW = "com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.module.hide.translateview";
    /**
     * Differs from the constant above only in one path segment, so it is a separate action, and a
     * receiver for one does not get the other.
     */
    public static final String INTENT_ACTION_TOUCH_MODULE_HIDE_TRANSLATE_VIEW2 = "com.minobex.ns.ui.study.ui.touch.Tvpf.module.hide.translateview";
    public static final String INTENT_ACTION_TOUCH_MODULE_NEXTPAGEREAD_VIEW = "com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.module.nextpageread.view";

    public static final String INTENT_ACTION_TOUCH_REFRESH = "com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.refresh";
    public static final String INTENT_ACTION_TOUCH_PLAYERBAR_CHANGE = "com.minobex.ns.ui.study.ui.touch.playerbar.chanage";
    public static final String INTENT_ACTION_TOUCH_SORT_DATA_NOT_EXIST = "com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.sort.data.notexist";


    public static final String INTENT_ACTION_TOUCH_HIDE_TRANS = "com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.hide.xx.trans";
    public static final String INTENT_ACTION_TOUCH_SHOW_GIDE = "com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.show.gide";
    public static final String INTENT_ACTION_TOUCH_TAB_CHANGE = "com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.tab.change";
    public static final String INTENT_ACTION_TOUCH_TRANS_CHANGE = "com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.tab.transchange";
    public static final String INTENT_ACTION_TOUCH_CHANGE_SOUND = "com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.change.sound";

    public static final String INTENT_ACTION_TOUCH_POINT_JUMP_NEXT = "com.minobex.ns.activity.jump.next";

    public static final String INTENT_ACTION_TOUCH_PARAGRAPH_AUDIO_VIEW = "com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.paragraph.audio.view";

    public static final String INTENT_ACTION_TOUCH_STOPPLAY = "com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.stopPlay";

    public static final String INTENT_ACTION_TOUCH_REFRESH_VIEW = "com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.refresh.view";

    public static final String INTENT_ACTION_TOUCH_SHOW_ANIM_VIEW = "com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.show.anim.view";
    public static final String INTENT_ACTION_STUDY_INDEX_REFRESH_BOOKS = "com.minobex.ns.ui.study.StudyFragment.refresh.books";
    public static final String INTENT_ACTION_TOUCH_BORDER_CHANGE = "com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.tab.borderchange";
    public static final String INTENT_ACTION_TOUCH_HIDE_ANIM_DIALOG = "com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.hide.anim.dialog";

    /**
     * Delegates with a null buy method and page id 0; productId is a Long and is passed on as
     * given.
     */
    public static void showProductDetail(Long productId, Activity activity) {
        showProductDetail(productId, null, activity, 0);
    }


    public static void showStartActivity(Activity activity) {
    }

    public static void showProductDetail(final Long productId, final String buyMethod, final Activity activity, final int pageid) {
    }

    /**
     * Starts SimpleNoActionBarActivity for a result: args travel under the args key and the page's
     * int value under the page key. The result returns to this activity's onActivityResult with
     * requestcode, and page must be non-null because getValue() is called on it.
     */
    public static void showSimpleNoActonBarForResult(Activity activity,
                                                     SimpleBackPage page, Bundle args, int requestcode) {

        Intent intent = new Intent(activity,
                SimpleNoActionBarActivity.class);
        intent.putExtra("BUNDLE_KEY_ARGS", args);
        intent.putExtra("BUNDLE_KEY_PAGE", page.getValue());
        activity.startActivityForResult(intent, requestcode);
    }

    /**
     * Same extras as the Activity version, but the request goes through the fragment, so the
     * result is routed to the fragment's own onActivityResult; getContext() must be non-null,
     * meaning the fragment is attached.
     */
    public static void showSimpleNoActonBarForResult(Fragment fragment,
                                                     SimpleBackPage page, Bundle args, int requestcode) {
        Intent intent = new Intent(fragment.getContext(),
                SimpleNoActionBarActivity.class);
        intent.putExtra("BUNDLE_KEY_ARGS", args);
        intent.putExtra("BUNDLE_KEY_PAGE", page.getValue());
        fragment.startActivityForResult(intent, requestcode);
    }


    /**
     * Passes null args and ispush 0, so no task flag is added and the args extra holds null.
     */
    public static void showSimpleNoActonBar(Context context, SimpleBackPage page) {
        showSimpleNoActonBar(context, page, null,0);
    }

    public static void showSimpleNoActonBar(Context context, SimpleBackPage page, Bundle args) {
        showSimpleNoActonBar(context, page, args,0);
    }

    /**
     * Picks the host activity from the page's int value, and several values share one host: 31, 32
     * and 58 all open SimpleNoActionBarTouchLearnActivity and differ only in the page extra. The
     * chain has no final else, so page must carry one of the listed values for intent to be
     * assigned.
     */
    public static void showSimpleNoActonBar(Context context, SimpleBackPage page, Bundle args,int ispush) {
        Intent intent = null;
        if (page.getValue() == 32) {
            intent = new Intent(context, SimpleNoActionBarTouchLearnActivity.class);
        } else if (page.getValue() == 31) {
            intent = new Intent(context, SimpleNoActionBarTouchLearnActivity.class);
        } else if (page.getValue() == 34) {
            intent = new Intent(context, SimpleNoActionBarBatchDownloadActivity.class);
        } else if (page.getValue() == 35) {
            intent = new Intent(context, SimpleNoActionBarFMActivity.class);
        } else if (page.getValue() == 36) {
            intent = new Intent(context, SimpleNoActionBarBookIndexActivity.class);
        } else if (page.getValue() == 37) {
            intent = new Intent(context, SimpleNoActionBarPlayerActivity.class);
        } else if (page.getValue() == 40) {
            intent = new Intent(context, SimpleNoActionBarSceneActivity.class);
        } else if (page.getValue() == 41) {
            intent = new Intent(context, SimpleNoActionBarVoiceTestActivity.class);
        } else if (page.getValue() == 42) {
            intent = new Intent(context, SimpleNoActionBarOralActivity.class);
        } else if (page.getValue() == 43) {
            intent = new Intent(context, SimpleNoActionBarSPlayerActivity.class);
        } else if (page.getValue() == 44) {
            intent = new Intent(context, SimpleNoActionBarVoiceRecordActivity.class);
        } else if (page.getValue() == 52) {
            intent = new Intent(context, SimpleNoActionBarCacheActivity.class);//缓存列表
        } else if (page.getValue() == 55) {
            intent = new Intent(context, SimpleNoActionBarPlayerActivity.class);
        } else if (page.getValue() == 56) {
            intent = new Intent(context, SimpleNoActionBarPlayerActivity.class);
        } else if (page.getValue() == 57) {
            intent = new Intent(context, SimpleNoActionBarFMActivity.class);
        } else if (page.getValue() == 58) {
            intent = new Intent(context, SimpleNoActionBarTouchLearnActivity.class);
        }else if (page.getValue() == 59) {
            intent = new Intent(context, SimpleNoActionBarFMActivity.class);
        }else if (page.getValue() == 60) {
            intent = new Intent(context, SimpleNoActionBarBookIndexActivity.class);
        }else if (page.getValue() == 61) {
            intent = new Intent(context, SimpleNoActionBarPlayerActivity.class);
        }
        // ispush 1 adds FLAG_ACTIVITY_NEW_TASK, which Android requires when startActivity is
        // called from a context that is not an Activity; any other value starts the screen in the
        // caller's task.
        if (ispush==1)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // ispush is sent as an int extra whatever its value, 0 included.
        intent.putExtra("isPush",ispush);

        // Same two extra keys as the result-returning launchers, so every host gets args and page
        // id under identical names.
        intent.putExtra("BUNDLE_KEY_ARGS", args);
        intent.putExtra("BUNDLE_KEY_PAGE", page.getValue());
        context.startActivity(intent);
    }

    public static void jumpToStudy(final FragmentActivity context, final RespBook book) {
    }

    /**
     * LocalBroadcastManager delivers only inside this process and only to receivers registered
     * with it.
     */
    public static void sendBroadcast(Context context, Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must run on a thread that has
     * one, usually the main thread; delaya is in milliseconds. This uses Context.sendBroadcast, a
     * system broadcast, unlike sendBroadcast above, so receivers registered only with
     * LocalBroadcastManager do not get it.
     */
    public static void sendBroadcastDelayed(final Context context, final Intent intent,long delaya) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                context.sendBroadcast(intent);
            }
        },delaya);
    }

    /**
     * Shows a confirm dialog with a fixed error message. Pressing its button calls
     * System.exit(-1), which ends the whole process with status -1 without normal activity
     * teardown.
     */
    public static void sendAppCrashReport(final Context context) {
        NsDialogHelp.confirm(context,
                "程序发生异常", new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        System.exit(-1);
                    }
                });
    }

    /**
     * Hands the URL to whichever app handles ACTION_VIEW for it. If parsing or startActivity
     * throws, for example ActivityNotFoundException when no app can open the URI, the catch shows
     * a short toast instead of crashing.
     */
    public static void openSysBrowser(Context context, String url) {
        try {
            Uri uri = Uri.parse(url);
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception e) {
            e.printStackTrace();
            BaseAppContext.getInstance();
            BaseApplication.showToastShort("无法浏览此网页");
        }
    }

    /**
     * Reports how many whole seconds have passed since a start time saved earlier under the key
     * annotation; m and p are optional text fields. Nothing is sent unless such a start time
     * exists, and every exception inside is caught and dropped, so callers never see a failure.
     */
    public static void sendLog(Context mContext, String annotation, String m, String p) {
        try {
            // separator is a one-character string made from byte value 1, and it joins every field
            // into the single msg value sent below.
            byte[] bytes = new byte[1];
            bytes[0] = 1;
            long current = new Date().getTime();
            String separator = new String(bytes);

            // Fields are appended in a fixed order: timestamp, a fixed host field, annotation,
            // user id, app id, elapsed seconds, p, m, version, device id. In the joined string,
            // position is each value's only label.
            List<String> logs = Lists.newArrayList();
            logs.add(current + "");
            logs.add("127.0.0.1");
            logs.add(annotation);
            logs.add(BaseAppContext.getInstance().getLoginUid() + "");
            logs.add(UniNseSDK.getInstance().getAppid());
            BaseAppContext.getInstance();
            // Start time in milliseconds, read from the application's key store; 0 means none was
            // saved.
            long users = BaseApplication.get(annotation, 0L);

            long time = current - users;
            // Returns with nothing sent when no start was stored (0 or less) or the stored time is
            // not before now. Example: stored 1,000,000 and current 1,045,500 give 45,500 ms,
            // which the division below turns into 45 seconds, dropping the fraction.
            if (users <= 0 || time <= 0) {
                return;
            }
            time = time / 1000;
            // Clears the key before sending so the same interval is not reported twice; a second
            // call without a fresh start time returns at the check above. The reset stays even if
            // the request later fails.
            BaseApplication.set(annotation, 0L);
            logs.add("" + time);
            // Channel name for the version field. The default is kept only if the package lookup
            // throws NameNotFoundException; when a package manager exists the value comes from the
            // channel meta-data entry, otherwise from ChannelUtils.
            String how = "ACME";
            if (mContext.getPackageManager() != null) {
                try {
                    ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
                    how = appInfo.metaData.getString("UMENG_CHANNEL");
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                how = ChannelUtils.getChanel();
            }

            // Blank p or m are written as empty strings rather than skipped, so every later field
            // keeps its position.
            if (StringUtils.isNotBlank(p)) {
                logs.add(p);
            } else {
                logs.add("");
            }
            if (StringUtils.isNotBlank(m)) {
                logs.add(m);
            } else {
                logs.add("");
            }
            // Produces android_ followed by the channel name found above.
            String version = "android" + "_" + how;
            logs.add(version);
            logs.add(TDevice.getIMEI());

            RequestParams params = new RequestParams();
            // All fields travel as one msg parameter, joined with the separator built above.
            params.put("msg", StringUtils.join(logs, separator));
            // Both callbacks only defer to TextHandler's own handling, so the outcome of the
            // request never reaches the caller of sendLog.
            NsApi.baseUserGet("http://log.example/ucenter/books/log", params, new TextHandler(mContext) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    super.onSuccess(statusCode, headers, responseString);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                    super.onFailure(statusCode, headers, responseString, error);
                }
            });
        } catch (Exception e) {
            // logging failures are ignored
        }

    }

    /**
     * Chooses an action by answerType, and types not listed fall through the switch and do
     * nothing. responseString carries the URL for type 1; answerVal carries the product id for
     * types 19 and 37.
     */
    public static void showLinkRedirect(Context mContext, int answerType, Long answerVal, String responseString) {
        //根据类型做响应页面跳转
        switch (answerType) {
            // Type 36 only shows an alert with a fixed no-permission message.
            case 36:
                NsDialogHelp.alert(mContext,
                        "您没有权限，请联系客服哦");
                break;
            case 1://打开浏览器
                UIHelper.openSysBrowser(mContext, responseString);
                break;
            case 2:
                BaseAppContext.getInstance().isLogin();
                break;
            case 18:
                Bundle bundle = new Bundle();
                bundle.putString("BUNDLE_KEY_CATALOG", URLDecoder.decode(responseString));
                break;
            case 19:
                // Both product cases cast mContext to Activity, so for types 19 and 37 the caller
                // must pass an Activity context or a ClassCastException is thrown.
                UIHelper.showProductDetail(answerVal, (Activity) mContext);
                break;
            case 37:
                // Same as type 19 except that the buy method passed on is "try".
                showProductDetail(answerVal, "try", (Activity) mContext, 0);
                break;
        }
    }

}
