/*
 * Shows the home screen for the user's current textbook and sends taps on its study entries
 * (e-book, audio, animation, web page, video list) to the matching reader of the study SDK. Before
 * opening a reader, it decides whether the book's resources must first be downloaded or updated.
 * The presenter delivers the activated books to showBookList, which picks currentBook, persists
 * its id under "currentBookId" and shows only the entries whose goods types appear in the book's
 * rights list. Each entry handler reads per-book download state from SPUtils keys built from a
 * prefix plus the old book id, and calls isOldBook to choose between the BookDownloader path and
 * checkWifiAndDownload, loadBookResources or loadAllResources. The newer path chains book.json,
 * walkman.json and watchvideo.json requests into the UniNseSDK singleton before showing the
 * download dialog. EventBus "downloadstatus" events then write the finished state back into the
 * same keys.
 */
package app.debugenv;

import app.tracker.api.click.ClickTrackAgent;

import android.app.Application;
import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import cn.unischool.fltrpxqh.R;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syririx.xbase.common.UserManager;
import com.syririx.xbase.event.XEvent;
import com.syririx.xbase.mvp.base.BaseFragment;
import com.syririx.xbase.mvp.utils.StatisticsEventManager;
import com.syririx.xbase.mvp.utils.common_dialog.CommonDialog;
import com.syririx.xbase.utils.SPUtils;
import com.syririx.xbase.utils.XNetworkUtils;
import com.syririx.xutilslib.Judge;
import com.syririx.xwidget.OnMultiClickListener;
import com.syririx.xwidget.XStatusBar;
import com.syririx.xwidget.XToast;
import com.syririx.xwidget.glides_widget.XImage;
import com.syririx.xwidget.utils.XDensityUtils;
import com.minobex.ns.bean.DlBean;
import com.minobex.ns.model.study.AnimVideoList;
import com.minobex.ns.model.study.NewBookJson;
import com.minobex.ns.model.study.NewBookList;
import com.minobex.ns.model.study.NewBookListItem;
import com.minobex.ns.model.study.NewBookListItemDetail;
import com.minobex.ns.model.study.StudyTypeEnum;
import com.minobex.ns.model.study.WalkManList;
import com.minobex.ns.ui.study.core.utils.ResUNZip;
import com.minobex.ns.ui.study.core.utils.ThreadUtils;
import com.minobex.ns.ui.study.core.widget.dialog.DialogUtils;
import com.minobex.ns.ui.study.core.widget.dialog.OnDailogListener;
import com.minobex.ns.ui.study.ui.fm.model.BookInfo;
import com.minobex.ns.utils.ChannelUtils;
import com.minobex.ns.utils.NetworkUtils;
import com.minobex.ns.utils.RSAEncryptUtil;
import com.minobex.organ.newstandard.bean.BookBean;
import com.minobex.organ.newstandard.widget.HelpLayout;
import com.minobex.sdk.UniNseSDK;
import com.minobex.sdk.listener.InitAndOpenBookListener;
import com.minobex.sdk.listener.OpenBookCallBackListenter;
import com.minobex.sdk.manager.NewStandantSdkForThirdManager;
import com.norvivel.core.utils.StringUtils;
import com.norvivel.core.utils.http.TextHttpResponseHandler;

import app.network.HostConfig;
import app.util.MapUtils;
import app.dialog.BookDownloader;
import app.dialog.DialogFactory;
import app.presenter.BookListPresenter;
import app.widget.SafeClickListener;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the presenter's view interface, so the presenter pushes the activated book list back
 * through showBookList after each onResume load; every entry handler below depends on that call
 * having set currentBook.
 */
public class BookHomeFragment extends BaseFragment<BookListPresenter> implements BookListPresenter.BookListView {
    /**
     * Stays null until showBookList receives a non-empty list, and is reset to null on login_out
     * or login_success events; every click handler reads it through getCurrentBook and returns
     * early while it is null.
     */
    public BookBean currentBook;

    /**
     * Plain factory with no arguments; all state is built later in initView and showBookList, so a
     * fresh instance carries no book until the presenter delivers one.
     */
    public static BookHomeFragment newInstance() {
        return new BookHomeFragment();
    }

    @Override
    public BookListPresenter getPresenter() {
        // Creates a presenter bound to this view; onResume calls loadBookList, syncData and
        // loadVipConfig on the inherited presenter field.
        return new BookListPresenter(this);
    }

    @Override
    public int getLayoutId() {
        // This layout must contain every view id looked up in initView, since each findViewById
        // result is dereferenced immediately without a null check.
        return R.layout.fragment_home;
    }

    /**
     * The layouts, card and buttons below are found once in initView and have their visibility
     * flipped by showBookList depending on whether any activated book exists.
     */
    public LinearLayout noBookLayout;
    public HelpLayout helpLayout;
    public CardView bookCard;
    public ImageView bookCover;
    public TextView currentText;
    public TextView bookNameText;
    public ImageView switchBookButton;
    public ImageView activateButton;
    public LinearLayout bookLayout;
    /**
     * The five entry rows; showBookList shows each one only when the current book's rights list
     * holds the goods type it checks (71 e-book row, 73 audio, 74 animation, 75 web page, 76 video
     * list), so a tap can only come from a book that listed that type.
     */
    public RelativeLayout rlEBook;
    public RelativeLayout rlAudio;
    public RelativeLayout rlVideo;
    public RelativeLayout rlNse;
    public RelativeLayout rlLookVideo;

    @Override
    public void initView(View view) {
        // Records a view statistic every time the view is built, not only on first launch.
        StatisticsEventManager.onEvent(getContext(), "view_study");
        TextView tvTop =  view.findViewById(R.id.tv_top);
        // The cast requires tv_top's parent in the layout to be a LinearLayout; any other parent
        // type throws ClassCastException here.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvTop.getLayoutParams();
        // Pushes the title below the status bar: status bar height plus 30dp, e.g. a 72px status
        // bar on a density-3 screen gives 72 + 90 = 162px of top margin.
        params.topMargin = XStatusBar.getStatusBarHeight(getContext()) + XDensityUtils.dp2px(30.0F);
        tvTop.setLayoutParams(params);

        // The help link logs a click and a statistic, then opens the help route; it needs no book,
        // so it works on the empty screen too.
        view.findViewById(R.id.tv_help).setOnClickListener(v -> {
            ClickTrackAgent.trackClick(v);
            StatisticsEventManager.onEvent(getContext(), "教材激活与使用说明");
            ARouter.getInstance().build("/app/help").navigation();
        });
        noBookLayout = view.findViewById(R.id.ll_no_book);
        helpLayout = view.findViewById(R.id.hl);
        bookCard = view.findViewById(R.id.cv_book);
        bookCover = view.findViewById(R.id.iv_book);
        currentText = view.findViewById(R.id.tv_current);
        bookNameText = view.findViewById(R.id.tv_book);

        switchBookButton = view.findViewById(R.id.iv_switch_book);
        // Opens the book list screen to change the current book; when the user returns, onResume
        // reloads the list and showBookList picks the book whose id is saved under
        // "currentBookId".
        switchBookButton.setOnClickListener(v -> {
            ClickTrackAgent.trackClick(v);
            StatisticsEventManager.onEvent(getContext(), "click_changeBook");
            ARouter.getInstance().build("/app/FLBookListVC").navigation();
        });

        activateButton = view.findViewById(R.id.iv_activate_book);
        // Activation needs the network; the handler checks connectivity first and shows an error
        // toast instead of navigating when offline.
        activateButton.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                StatisticsEventManager.onEvent(getContext(), "click_activate");
                if (!XNetworkUtils.isAvailable(getContext())) {
                    XToast.error("该功能需要联网才能使用");
                    return;
                }
                ARouter.getInstance().build("/app/activate")
                        .navigation();
            }
        });

        bookLayout = view.findViewById(R.id.ll_book);

        rlEBook = view.findViewById(R.id.rl_e_book);
        rlAudio = view.findViewById(R.id.rl_audio);
        rlVideo = view.findViewById(R.id.rl_video);
        rlNse = view.findViewById(R.id.rl_nse);
        rlLookVideo = view.findViewById(R.id.rl_look_video);

        // E-book entry handler: checks expiry, then for legacy books uses the BookDownloader flow
        // and for newer books uses checkWifiAndDownload, opening the reader only when the stored
        // download state says the current version is complete.
        rlEBook.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Guards against taps before showBookList has run or after a login event cleared
                // currentBook.
                if (getCurrentBook(BookHomeFragment.this) == null)
                    return;
                if (getCurrentBook(BookHomeFragment.this).isExpired()) {
                    // Expired books get a confirm dialog instead of the reader; it is kept in
                    // expireDialog so onDestroy can dismiss it if the fragment goes away while it
                    // is open.
                    expireDialog = DialogFactory.createConfirmDialog(getContext(), "到期提示", getCurrentBook(BookHomeFragment.this).getTextbookVersionName() + "，使用权益已到期。如有需要，请使用新激活码重新进行激活使用", "切换教材", "我知道了", new OnMultiClickListener() {
                        @Override
                        public void onMultiClick(View v) {
                            // Dismisses first so the dialog does not remain attached when the book
                            // list screen opens.
                            expireDialog.dismiss();
                            ARouter.getInstance().build("/app/FLBookListVC").navigation();
                        }
                    });
                    expireDialog.show();
                }else {
                    // Channel and rights are pushed to the SDK before any branch, so whichever
                    // reader opens later sees this book's rights.
                    UniNseSDK.getInstance().setChannel("XINBIAOZHUNAPP");
                    StatisticsEventManager.onEvent(getContext(), "click_study", MapUtils.buildStringMap("type", "课文点读"));
                    configureRights(getCurrentBook(BookHomeFragment.this));
                    // Persisting the id here makes the next showBookList keep this book selected,
                    // and the SDK-side download code can find it.
                    SPUtils.save("currentBookId", getCurrentBook(BookHomeFragment.this).getOldBookId());
                    UniNseSDK.getInstance().setFromTongBuXue(true);
                    // isOldBook also sets selectedDetail as a side effect when the new-book list
                    // contains this id; the else branch passes that field on, so the call must
                    // come before it is read.
                    if (isOldBook()) {
                        String downurl = BookDownloader.getDownloadUrl(getCurrentBook(BookHomeFragment.this));

                        // Download status defaults to 0 when never stored; 0 and 1 both trigger a
                        // download, and only 2 leads to the version check and opening the book.
                        int pt_dl_status = SPUtils.get("pt_dl_status" + getCurrentBook(BookHomeFragment.this).getOldBookId(), 0);
                        switch (pt_dl_status) {
                            case 0://未下载
                                if (!XNetworkUtils.isAvailable(getContext())) {
                                    XToast.error("该功能需要联网才能使用");
                                    return;
                                }
                                BookDownloader.downloadBook(getContext(), getCurrentBook(BookHomeFragment.this), "下载提示", "下载本册资源后才能继续使用哦", downurl);
                                break;
                            case 1:
                                if (!XNetworkUtils.isAvailable(getContext())) {
                                    XToast.error("该功能需要联网才能使用");
                                    return;
                                }
                                SPUtils.save("currentBookId", getCurrentBook(BookHomeFragment.this).getOldBookId());
                                BookDownloader.downloadBook(getContext(), getCurrentBook(BookHomeFragment.this), "下载提示", "下载本册资源后才能继续使用哦", downurl);
                                break;
                            case 2://已下载
                                int pt_dl_version = SPUtils.get("pt_dl_version" + getCurrentBook(BookHomeFragment.this).getOldBookId(), 0);
                                String pt_dl_type = SPUtils.get("pt_dl_type" + getCurrentBook(BookHomeFragment.this).getOldBookId(),"");
                                // Opens only when the stored version equals the book's version and
                                // the stored type is "all" or "point"; e.g. stored version 3
                                // against book version 4, or a missing type (read as ""), shows
                                // the update dialog instead.
                                if (pt_dl_version != getCurrentBook(BookHomeFragment.this).getVersion() || (!pt_dl_type.equals("all") && !pt_dl_type.equals("point"))) {
                                    //新版本
                                    BookDownloader.downloadBook(getContext(), getCurrentBook(BookHomeFragment.this), "更新提示", "更新本册资源后才能继续使用哦", downurl);
                                } else {
                                    // Opens the point-reading book by old book id; both callbacks
                                    // are empty, so open failures are not surfaced here.
                                    NewStandantSdkForThirdManager.getInstance().openDianDuBook(getActivity(), getCurrentBook(BookHomeFragment.this).getOldBookId(), new InitAndOpenBookListener() {
                                        @Override
                                        public void onSuccess(String s, String s1) {

                                        }

                                        @Override
                                        public void onFailure(String s, String s1) {

                                        }
                                    });
                                }
                                break;
                        }
                    } else {
                        //opensdk
                        int pt_dl_status = SPUtils.get("pt_dl_status" + getCurrentBook(BookHomeFragment.this).getOldBookId(), 0);
                        switch (pt_dl_status) {
                            case 0://未下载
                                if (!XNetworkUtils.isAvailable(getContext())) {
                                    XToast.error("该功能需要联网才能使用");
                                    return;
                                }
                                // The third argument chooses the dialog wording in
                                // loadBookResources: 0 gives the download title, any other value
                                // the update title, so status 1 is presented as an update.
                                checkWifiAndDownload(getCurrentBook(BookHomeFragment.this),getCurrentBook(BookHomeFragment.this).getOldBookId(),0,selectedDetail);
                                break;
                            case 1:
                                if (!XNetworkUtils.isAvailable(getContext())) {
                                    XToast.error("该功能需要联网才能使用");
                                    return;
                                }
                                checkWifiAndDownload(getCurrentBook(BookHomeFragment.this),getCurrentBook(BookHomeFragment.this).getOldBookId(),1,selectedDetail);
                                break;
                            case 2://已下载
                                int pt_dl_version = SPUtils.get("pt_dl_version" + getCurrentBook(BookHomeFragment.this).getOldBookId(), 0);
                                // A version mismatch passes type 2, which loadBookResources also
                                // treats as an update because only 0 selects the download wording.
                                if (pt_dl_version != getCurrentBook(BookHomeFragment.this).getVersion()) {
                                    //新版本
                                    checkWifiAndDownload(getCurrentBook(BookHomeFragment.this),getCurrentBook(BookHomeFragment.this).getOldBookId(),2,selectedDetail);
                                } else {
                                    UniNseSDK.getInstance().setChannel("XINBIAOZHUNAPP");
                                    UniNseSDK.getInstance().setFromTongBuXue(true);
                                    // Reads the value cached under the old book id followed by
                                    // "bookjson" and hands it to setUSERID before opening the full
                                    // SDK book.
                                    String bookJson = SPUtils.get(getCurrentBook(BookHomeFragment.this).getOldBookId() + "bookjson");
                                    UniNseSDK.getInstance().setUSERID(bookJson);
                                    // Opens the newer book through the full SDK entry point; the
                                    // callbacks are empty, so failures stay silent here.
                                    NewStandantSdkForThirdManager.getInstance().openAllSdkBook(getActivity(), getCurrentBook(BookHomeFragment.this).getOldBookId(), new OpenBookCallBackListenter() {
                                        @Override
                                        public void onSuccess(String s, String s1) {

                                        }

                                        @Override
                                        public void onFailure(String s, String s1) {

                                        }
                                    });
                                }
                                break;
                        }
                    }
                }

            }
        });
        // Audio entry handler: same expiry and download-state logic as the e-book entry, plus a
        // check for audio rights; for newer books it loads walkman.json online or from cache
        // before opening.
        rlAudio.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (getCurrentBook(BookHomeFragment.this) == null)
                    return;
                if (getCurrentBook(BookHomeFragment.this).isExpired()) {
                    expireDialog = DialogFactory.createConfirmDialog(getContext(), "到期提示", getCurrentBook(BookHomeFragment.this).getTextbookVersionName() + "，使用权益已到期。如有需要，请使用新激活码重新进行激活使用", "切换教材", "我知道了", new OnMultiClickListener() {
                        @Override
                        public void onMultiClick(View v) {
                            expireDialog.dismiss();
                            ARouter.getInstance().build("/app/FLBookListVC").navigation();
                        }
                    });
                    expireDialog.show();
                }else {
                    // Rights are configured before the audio-rights check so that the SDK state
                    // matches the book even when the method returns early.
                    configureRights(getCurrentBook(BookHomeFragment.this));
                    // Books without audio rights stop here with a toast, even though the row is
                    // visible whenever goods type 73 is listed.
                    if (!getCurrentBook(BookHomeFragment.this).hasAudioRights()) {
                        XToast.normal("暂无权益");
                        return;
                    }
                    StatisticsEventManager.onEvent(getContext(), "click_study",MapUtils.buildStringMap("type", "听音频"));
                    SPUtils.save("currentBookId", getCurrentBook(BookHomeFragment.this).getOldBookId());
                    if (isOldBook()) {
                        String downurl = BookDownloader.getDownloadUrl(getCurrentBook(BookHomeFragment.this));
                        int pt_dl_status = SPUtils.get("pt_dl_status" + getCurrentBook(BookHomeFragment.this).getOldBookId(), 0);
                        switch (pt_dl_status) {
                            case 0://未下载
                                if (!XNetworkUtils.isAvailable(getContext())) {
                                    XToast.error("该功能需要联网才能使用");
                                    return;
                                }
                                BookDownloader.downloadBook(getContext(), getCurrentBook(BookHomeFragment.this), "下载提示", "下载本册资源后才能继续使用哦", downurl);
                                break;
                            case 1:
                                if (!XNetworkUtils.isAvailable(getContext())) {
                                    XToast.error("该功能需要联网才能使用");
                                    return;
                                }
                                BookDownloader.downloadBook(getContext(), getCurrentBook(BookHomeFragment.this), "下载提示", "下载本册资源后才能继续使用哦", downurl);
                                break;
                            case 2://已下载
                                int pt_dl_version = SPUtils.get("pt_dl_version" + getCurrentBook(BookHomeFragment.this).getOldBookId(), 0);
                                // The default "" makes the equals calls below valid when no type
                                // has been stored, which then counts as needing an update.
                                String pt_dl_type = SPUtils.get("pt_dl_type" + getCurrentBook(BookHomeFragment.this).getOldBookId(),"");
                                if (pt_dl_version != getCurrentBook(BookHomeFragment.this).getVersion() || (!pt_dl_type.equals("all") && !pt_dl_type.equals("point"))) {
                                    //新版本，需要更新
                                    BookDownloader.downloadBook(getContext(), getCurrentBook(BookHomeFragment.this), "更新提示", "更新本册资源后才能继续使用哦", downurl);

                                } else {
                                    // Legacy audio books are opened with the new-book flag cleared
                                    // and the channel set, so the SDK reads them in the older
                                    // layout.
                                    UniNseSDK.getInstance().setNewKbBook(false);
                                    ChannelUtils.setCHANNEL("XINBIAOZHUNAPP");
                                    NewStandantSdkForThirdManager.getInstance().openNewFmBook(getActivity(), getCurrentBook(BookHomeFragment.this).getOldBookId(), new InitAndOpenBookListener() {
                                        @Override
                                        public void onSuccess(String s, String s1) {

                                        }

                                        @Override
                                        public void onFailure(String s, String s1) {

                                        }
                                    });
                                }
                                break;
                        }
                    } else {
                        // opensdk
                        int pt_dl_status = SPUtils.get("pt_dl_status" + getCurrentBook(BookHomeFragment.this).getOldBookId(), 0);
                        switch (pt_dl_status) {
                            case 0://未下载
                                if (!XNetworkUtils.isAvailable(getContext())) {
                                    XToast.error("该功能需要联网才能使用");
                                    return;
                                }
                                checkWifiAndDownload(getCurrentBook(BookHomeFragment.this),getCurrentBook(BookHomeFragment.this).getOldBookId(),0,selectedDetail);
                                break;
                            case 1:
                                if (!XNetworkUtils.isAvailable(getContext())) {
                                    XToast.error("该功能需要联网才能使用");
                                    return;
                                }
                                checkWifiAndDownload(getCurrentBook(BookHomeFragment.this),getCurrentBook(BookHomeFragment.this).getOldBookId(),1,selectedDetail);
                                break;
                            case 2:
                                int pt_dl_version = SPUtils.get("pt_dl_version" + getCurrentBook(BookHomeFragment.this).getOldBookId(), 0);
                                if (pt_dl_version != getCurrentBook(BookHomeFragment.this).getVersion()) {
                                    //新版本
                                    checkWifiAndDownload(getCurrentBook(BookHomeFragment.this),getCurrentBook(BookHomeFragment.this).getOldBookId(),2,selectedDetail);
                                } else {
                                    // These SDK flags are set before the AES key and walkman list,
                                    // because the reader opened later reads all of them from the
                                    // singleton.
                                    UniNseSDK.getInstance().setChannel("XINBIAOZHUNAPP");
                                    UniNseSDK.getInstance().setFromTongBuXue(true);
                                    UniNseSDK.getInstance().setNewKbBook(true);
                                    // The book's secret key is decrypted into the AES key; the
                                    // same key both derives the request name for walkman.json and
                                    // is appended to form the second request argument.
                                    String key = selectedDetail.getSecretKey();
                                    String AESKEY = RSAEncryptUtil.getDecrypt(key,"YOUR_RSA_PRIVATE_KEY");
                                    UniNseSDK.getInstance().setAesKey(AESKEY);
                                    String walkmanjsonmd5 = ResUNZip.MD5("walkman.json", AESKEY);
                                    ChannelUtils.setCHANNEL("XINBIAOZHUNAPP");
                                    // Captures the current selectedDetail in a local variable, so
                                    // the asynchronous callback opens this book even if another
                                    // tap reassigns the field meanwhile.
                                    NewBookListItemDetail walkbook = selectedDetail;
                                    // Online, walkman.json is fetched fresh and cached; offline,
                                    // the copy cached by an earlier run of this branch or of
                                    // loadAllResources is used instead.
                                    if(NetworkUtils.isNetworkConnected(getContext())){
                                        UniNseSDK.getInstance().requestBookJsonUrl(getActivity(), selectedDetail.getFileName(), walkmanjsonmd5, (walkmanjsonmd5 + AESKEY) , new Callback() {
                                            @Override
                                            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                                                DialogFactory.reportError(getActivity(), "walkman.json", e);
                                            }

                                            @Override
                                            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                                                // Runs on the HTTP client's thread, which is why the
                                                // toast below is posted through
                                                // ThreadUtils.doOnUIThread rather than shown
                                                // directly.
                                                String md5json = response.body().string();
                                                Log.e("xnhh888", md5json);
                                                // Any response body containing the text "Error" is
                                                // treated as a failed lookup and nothing is opened.
                                                if (md5json.contains("Error")) {
                                                    ThreadUtils.doOnUIThread(new ThreadUtils.UITask() {
                                                        @Override
                                                        public void doOnUI() throws IOException {
                                                            XToast.error("暂无数据");
                                                        }
                                                    });

                                                    return;
                                                }
                                                WalkManList walkManList = null;

                                                try {
                                                    // A parse exception leaves walkManList null; only a
                                                    // non-null result is cached under the file name plus
                                                    // "walkman" for offline use.
                                                    walkManList = JSON.parseObject(md5json,WalkManList.class);
                                                    UniNseSDK.getInstance().setWalkManList(walkManList);
                                                    if(walkManList != null){
                                                        SPUtils.save(selectedDetail.getFileName() + "walkman", md5json);
                                                    }
                                                }catch (Exception e){

                                                }
                                                // Marks the SDK state for a new-format book opened
                                                // from this flow and not from synchronized study,
                                                // then opens the audio reader by file name.
                                                UniNseSDK.getInstance().setNewKbBook(true);
                                                UniNseSDK.getInstance().setFromExercise(true);
                                                UniNseSDK.getInstance().setFromTongBuXue(false);
                                                NewStandantSdkForThirdManager.getInstance().openNewFmBook(getActivity(), walkbook.getFileName(), new InitAndOpenBookListener() {
                                                    @Override
                                                    public void onSuccess(String s, String s1) {

                                                    }

                                                    @Override
                                                    public void onFailure(String s, String s1) {

                                                    }
                                                });
                                            }
                                        });
                                    }else{
                                        String offlinemd5json = SPUtils.get(selectedDetail.getFileName() + "walkman");
                                        if(StringUtils.isEmpty(offlinemd5json) || offlinemd5json.contains("Error")) {
                                            ThreadUtils.doOnUIThread(new ThreadUtils.UITask() {
                                                @Override
                                                public void doOnUI() throws IOException {
                                                    XToast.error("暂无数据");
                                                }
                                            });
                                            return;
                                        }

                                        WalkManList walkManList = null;
                                        try {
                                            walkManList = JSON.parseObject(offlinemd5json,WalkManList.class);
                                        }catch (Exception e){

                                        }
                                        // Offline, the reader opens only when the cached JSON
                                        // parsed into a list, unlike the online branch, which
                                        // opens after any non-error response.
                                        if (walkManList != null){
                                            UniNseSDK.getInstance().setWalkManList(walkManList);
                                            UniNseSDK.getInstance().setNewKbBook(true);
                                            UniNseSDK.getInstance().setFromExercise(true);
                                            UniNseSDK.getInstance().setFromTongBuXue(false);
                                            NewStandantSdkForThirdManager.getInstance().openNewFmBook(getActivity(), walkbook.getFileName(), new InitAndOpenBookListener() {
                                                @Override
                                                public void onSuccess(String s, String s1) {

                                                }

                                                @Override
                                                public void onFailure(String s, String s1) {

                                                }
                                            });
                                        }
                                    }
                                }
                                break;
                        }
                    }
                }

            }
        });
        // Animation entry handler: checks expiry and video rights; legacy books open the animation
        // reader only when the full resource type was downloaded, and newer books load
        // watchvideo.json online or from cache.
        rlVideo.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (getCurrentBook(BookHomeFragment.this) == null)
                    return;
                if (getCurrentBook(BookHomeFragment.this).isExpired()) {
                    expireDialog = DialogFactory.createConfirmDialog(getContext(), "到期提示", getCurrentBook(BookHomeFragment.this).getTextbookVersionName() + "，使用权益已到期。如有需要，请使用新激活码重新进行激活使用", "切换教材", "我知道了", new OnMultiClickListener() {
                        @Override
                        public void onMultiClick(View v) {
                            expireDialog.dismiss();
                            ARouter.getInstance().build("/app/FLBookListVC").navigation();
                        }
                    });
                    expireDialog.show();
                }else {
                    Log.d("openvideox", "start");
                    configureRights(getCurrentBook(BookHomeFragment.this));
                    // The logs tagged "openvideox" trace which branch a tap took: start, no
                    // permission, old book, new book, and so on.
                    if (!getCurrentBook(BookHomeFragment.this).hasVideoRights()) {
                        XToast.normal("暂无权益");
                        Log.d("openvideox", "noPermission");
                        return;
                    }
                    StatisticsEventManager.onEvent(getContext(), "click_study", MapUtils.buildStringMap("type", "看动画"));
                    if (isOldBook()) {
                        Log.d("openvideox", "oldbook");
                        String downurl = BookDownloader.getDownloadUrl(getCurrentBook(BookHomeFragment.this));
                        int pt_dl_status = SPUtils.get("pt_dl_status" + getCurrentBook(BookHomeFragment.this).getOldBookId(), 0);
                        switch (pt_dl_status) {
                            case 0://未下载
                                if (!XNetworkUtils.isAvailable(getContext())) {
                                    XToast.error("该功能需要联网才能使用");
                                    return;
                                }
                                // Saves the id before downloading, so the download flow and a
                                // later showBookList refer to this book.
                                SPUtils.save("currentBookId", getCurrentBook(BookHomeFragment.this).getOldBookId());
                                BookDownloader.downloadBook(getContext(), getCurrentBook(BookHomeFragment.this), "下载提示", "下载本册资源后才能继续使用哦", downurl);
                                break;
                            case 1:
                                if (!XNetworkUtils.isAvailable(getContext())) {
                                    XToast.error("该功能需要联网才能使用");
                                    return;
                                }
                                SPUtils.save("currentBookId", getCurrentBook(BookHomeFragment.this).getOldBookId());
                                BookDownloader.downloadBook(getContext(), getCurrentBook(BookHomeFragment.this), "下载提示", "下载本册资源后才能继续使用哦", downurl);
                                break;
                            case 2:
                                int pt_dl_version = SPUtils.get("pt_dl_version" + getCurrentBook(BookHomeFragment.this).getOldBookId(), 0);
                                // Read without a default; the literal-first equals checks below
                                // return false when it is null, so a missing type falls through to
                                // re-downloading.
                                String pt_dl_type = SPUtils.get("pt_dl_type" + getCurrentBook(BookHomeFragment.this).getOldBookId());
                                if (pt_dl_version != getCurrentBook(BookHomeFragment.this).getVersion()) {
                                    //新版本，需要更新
                                    BookDownloader.downloadBook(getContext(), getCurrentBook(BookHomeFragment.this), "更新提示", "更新本册资源后才能继续使用哦", downurl);
                                } else {
                                    // Only a completed "all" download opens the animation reader;
                                    // "point" alone lacks the animation resources, so both that
                                    // case and any other value show the update dialog.
                                    if ("all".equals(pt_dl_type)) {
                                        UniNseSDK.getInstance().setNewKbBook(false);
                                        NewStandantSdkForThirdManager.getInstance().openAniBook(getActivity(), getCurrentBook(BookHomeFragment.this).getOldBookId(), new InitAndOpenBookListener() {
                                            @Override
                                            public void onSuccess(String s, String s1) {

                                            }

                                            @Override
                                            public void onFailure(String s, String s1) {

                                            }
                                        });
                                    } else if ("point".equals(pt_dl_type)) {
                                        BookDownloader.downloadBook(getContext(), getCurrentBook(BookHomeFragment.this), "更新提示", "更新本册资源后才能继续使用哦", downurl);
                                    } else {
                                        BookDownloader.downloadBook(getContext(), getCurrentBook(BookHomeFragment.this), "更新提示", "更新本册资源后才能继续使用哦", downurl);
                                    }
                                }
                                break;
                        }
                    } else {
                        Log.d("openvideox", "newbook");
                        int pt_dl_status = SPUtils.get("pt_dl_status" + getCurrentBook(BookHomeFragment.this).getOldBookId(), 0);
                        switch (pt_dl_status) {
                            case 0://未下载
                                if (!XNetworkUtils.isAvailable(getContext())) {
                                    XToast.error("该功能需要联网才能使用");
                                    return;
                                }
                                checkWifiAndDownload(getCurrentBook(BookHomeFragment.this),getCurrentBook(BookHomeFragment.this).getOldBookId(),0,selectedDetail);
                                break;
                            case 1:
                                if (!XNetworkUtils.isAvailable(getContext())) {
                                    XToast.error("该功能需要联网才能使用");
                                    return;
                                }
                                checkWifiAndDownload(getCurrentBook(BookHomeFragment.this),getCurrentBook(BookHomeFragment.this).getOldBookId(),1,selectedDetail);
                                break;
                            case 2://已下载
                                int pt_dl_version = SPUtils.get("pt_dl_version" + getCurrentBook(BookHomeFragment.this).getOldBookId(), 0);
                                if (pt_dl_version != getCurrentBook(BookHomeFragment.this).getVersion()) {
                                    //新版本
                                    checkWifiAndDownload(getCurrentBook(BookHomeFragment.this),getCurrentBook(BookHomeFragment.this).getOldBookId(),2,selectedDetail);
                                } else {
                                    // Written by the "downloadstatus" event handler: "all" when
                                    // the book had video rights at completion, otherwise "ebook";
                                    // only "all" opens animation directly.
                                    String downtype = SPUtils.get("pt_dl_downtype" + getCurrentBook(BookHomeFragment.this).getOldBookId(), "");
                                    if (downtype.equals("all")) {
                                        UniNseSDK.getInstance().setChannel("XINBIAOZHUNAPP");
                                        UniNseSDK.getInstance().setFromTongBuXue(true);
                                        Log.d("openvideox", "watchvideo");
                                        // Same key derivation as the audio flow, but for
                                        // watchvideo.json; the result is cached under the file
                                        // name plus "watchvideo".
                                        String key = selectedDetail.getSecretKey();
                                        String AESKEY = RSAEncryptUtil.getDecrypt(key,"YOUR_RSA_PRIVATE_KEY");
                                        UniNseSDK.getInstance().setAesKey(AESKEY);
                                        String watchvideomd5 = ResUNZip.MD5("watchvideo.json", AESKEY);
                                        ChannelUtils.setCHANNEL("XINBIAOZHUNAPP");
                                        // Local copy of selectedDetail used inside the callback so
                                        // the opened book matches the one this tap resolved.
                                        NewBookListItemDetail videobook = selectedDetail;
                                        if(NetworkUtils.isNetworkConnected(getContext())){
                                            Log.d("openvideox", "有网，走网络请求");
                                            UniNseSDK.getInstance().requestBookJsonUrl(getActivity(), selectedDetail.getFileName(), watchvideomd5, (watchvideomd5 + AESKEY), new Callback() {
                                                @Override
                                                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                                                    DialogFactory.reportError(getActivity(),"viedo.json",e);
                                                }

                                                @Override
                                                public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                                                    // Body read on the HTTP thread; an "Error" body
                                                    // stops with a toast posted to the UI thread.
                                                    String md5json = response.body().string();
                                                    Log.e("xnhh888", md5json);
                                                    if (md5json.contains("Error")) {
                                                        Log.d("openvideox", "watchvideo网络请求数据错误");
                                                        ThreadUtils.doOnUIThread(new ThreadUtils.UITask() {
                                                            @Override
                                                            public void doOnUI() throws IOException {
                                                                XToast.error("暂无数据");
                                                            }
                                                        });

                                                        return;
                                                    }
                                                    AnimVideoList animVideoList = null;
                                                    try {
                                                        // On a parse exception the list is neither set nor
                                                        // cached, but the animation reader below is opened
                                                        // regardless.
                                                        animVideoList = JSON.parseObject(md5json,AnimVideoList.class);
                                                        Log.d("openvideox", "watchvideo：" + md5json);
                                                        UniNseSDK.getInstance().setAnimVideoList(animVideoList);
                                                        Log.d("openvideox", "watchvideo数据保存");
                                                        SPUtils.save(selectedDetail.getFileName() + "watchvideo", md5json);
                                                    }catch (Exception e){

                                                    }
                                                    UniNseSDK.getInstance().setNewKbBook(true);
                                                    NewStandantSdkForThirdManager.getInstance().openAniBook(getActivity(), videobook.getFileName(), new InitAndOpenBookListener() {
                                                        @Override
                                                        public void onSuccess(String s, String s1) {

                                                        }

                                                        @Override
                                                        public void onFailure(String s, String s1) {

                                                        }
                                                    });
                                                }
                                            });
                                        }else{
                                            Log.d("openvideox", "没有网络");
                                            // Offline path reads the copy cached by an online run
                                            // or by loadBookResources/loadAllResources; empty or
                                            // "Error" content shows "no data" and stops.
                                            String offlinemd5json = SPUtils.get(selectedDetail.getFileName() + "watchvideo");
                                            Log.d("openvideox", "本地保存的数据：" + offlinemd5json);
                                            if(StringUtils.isEmpty(offlinemd5json) || offlinemd5json.contains("Error")) {
                                                Log.d("openvideox", "数据错误");
                                                ThreadUtils.doOnUIThread(new ThreadUtils.UITask() {
                                                    @Override
                                                    public void doOnUI() throws IOException {
                                                        XToast.error("暂无数据");
                                                    }
                                                });

                                                return;
                                            }

                                            AnimVideoList animVideoList = null;
                                            try {
                                                // The emptiness check repeats the guard above, so
                                                // only the parse branch runs at this point.
                                                if (!StringUtils.isEmpty(offlinemd5json)){
                                                    animVideoList = JSON.parseObject(offlinemd5json,AnimVideoList.class);
                                                    UniNseSDK.getInstance().setAnimVideoList(animVideoList);
                                                }else{
                                                    Log.d("openvideox", "本地暂无数据，请重新下载");
                                                }

                                            }catch (Exception e){
                                            }
                                            Log.d("openvideox", "打开看动画");
                                            UniNseSDK.getInstance().setNewKbBook(true);
                                            NewStandantSdkForThirdManager.getInstance().openAniBook(getActivity(), videobook.getFileName(), new InitAndOpenBookListener() {
                                                @Override
                                                public void onSuccess(String s, String s1) {

                                                }

                                                @Override
                                                public void onFailure(String s, String s1) {

                                                }
                                            });
                                        }
                                    } else {
                                        // A finished download of the e-book type only lacks the
                                        // animation data, so the full resource chain runs again
                                        // with type 1 (update wording).
                                        loadAllResources(getCurrentBook(BookHomeFragment.this),getCurrentBook(BookHomeFragment.this).getOldBookId(),1,selectedDetail);
                                    }
                                }
                                break;
                        }
                    }
                }

            }
        });
        // Web page entry: scans the rights for goods type 75 and keeps the last match's appLink; a
        // tap does nothing when there is no book, no rights or no link.
        rlNse.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                String appLink = "";
                if (getCurrentBook(BookHomeFragment.this) != null && !Judge.isEmpty(getCurrentBook(BookHomeFragment.this).getRightsList())) {
                    for (BookBean.RightsListBean itemBase : getCurrentBook(BookHomeFragment.this).getRightsList()) {
                        if (itemBase.getGoodsType() == 75) {
                            appLink = itemBase.getAppLink();
                        }
                    }

                    if (!Judge.isEmpty(appLink)) {
                        // Connectivity is checked only after a link is found, so books without the
                        // right never show the network toast.
                        if (!XNetworkUtils.isAvailable(getContext())) {
                            XToast.error("网络不见了，请重启或切换网络再试试吧~");
                            return;
                        }
                        ARouter.getInstance().build("/app/h5")
                                .withString("url", appLink)
                                .navigation();
                    }
                }
            }
        });
        // Video list entry: takes the course id from the last rights item with goods type 76 and
        // opens the list route with it as "courseCode".
        rlLookVideo.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                String courseCode = "";
                if (getCurrentBook(BookHomeFragment.this) != null && !Judge.isEmpty(getCurrentBook(BookHomeFragment.this).getRightsList())) {
                    for (BookBean.RightsListBean itemBase : getCurrentBook(BookHomeFragment.this).getRightsList()) {
                        if (itemBase.getGoodsType() == 76) {
                            //看动画
                            courseCode = itemBase.getCourseId();
                        }
                    }

                    if (!Judge.isEmpty(courseCode)) {
                        if (!XNetworkUtils.isAvailable(getContext())) {
                            XToast.error("网络不见了，请重启或切换网络再试试吧~");
                            return;
                        }
                        ARouter.getInstance().build("/app/videoList")
                                .withString("courseCode", courseCode)
                                .navigation();
                    }
                }
            }
        });
        // The SDK is initialised on every view creation with the logged-in user's id, falling back
        // to the fixed id "abc123" when there is no user manager or user.
        if (UserManager.getInstance() != null && !Judge.isEmpty(UserManager.getInstance().getUser())) {
            if (StringUtils.isEmpty(UserManager.getInstance().getUser().getId() + "")){
                initSdk("abc123");
            }else{
                initSdk(UserManager.getInstance().getUser().getId() + "");
            }
        }else{
            initSdk("abc123");
        }


    }

    /**
     * Shared by the expiry dialogs and the metered-network dialog in checkWifiAndDownload; each
     * new dialog overwrites the reference, so onDestroy dismisses only the most recent one.
     */
    public CommonDialog expireDialog;
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing and clearing the dialog on destroy keeps a still-open dialog from outliving
        // the fragment's views.
        if (expireDialog != null){
            expireDialog.dismiss();
            expireDialog = null;
        }
    }

    @Override
    public void onPre() {
        // Sets the inherited flag before setup; the @Subscribe method below receives XEvent posts
        // only while this fragment is registered on the bus.
        isRegisterEventBus = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up books activated or switched on other screens; the
        // results come back through showBookList.
        presenter.loadBookList();
        presenter.syncData();
        presenter.loadVipConfig();
    }

    @Override
    public void showBookList(List<BookBean> bookList) {
        // An empty or null list shows the no-book layout, activate button and help; otherwise the
        // book card, entry layout and switch button show instead.
        noBookLayout.setVisibility(Judge.isEmpty(bookList) ? View.VISIBLE : View.GONE);
        activateButton.setVisibility(Judge.isEmpty(bookList) ? View.VISIBLE : View.GONE);
        helpLayout.setVisibility(Judge.isEmpty(bookList) ? View.VISIBLE : View.GONE);
        bookCard.setVisibility(Judge.isEmpty(bookList) ? View.GONE : View.VISIBLE);
        bookLayout.setVisibility(Judge.isEmpty(bookList) ? View.GONE : View.VISIBLE);
        switchBookButton.setVisibility(Judge.isEmpty(bookList) ? View.GONE : View.VISIBLE);
        // INVISIBLE rather than GONE keeps the label's space so the layout does not shift between
        // the two states.
        currentText.setVisibility(Judge.isEmpty(bookList) ? View.INVISIBLE : View.VISIBLE);
        activateButton.setVisibility(Judge.isEmpty(bookList) ? View.VISIBLE : View.GONE);
        switchBookButton.setVisibility(Judge.isEmpty(bookList) ? View.GONE : View.VISIBLE);

        if (Judge.isEmpty(bookList)) {
            // Returns before touching currentBook, so a previously chosen book object remains in
            // the field after an empty list arrives.
            bookNameText.setText("当前暂无激活教材");
            return;
        }

        //是否首动启动
        if (SPUtils.get("homeGuide", 0) == 0) {
            ARouter.getInstance().build("/app/homeGuideNew").navigation();
        }

        boolean isCurrent = false;
        // Restores the saved selection by old book id; null items and items without an id are
        // skipped.
        for (BookBean itemBase : bookList) {
            if (itemBase != null && !StringUtils.isEmpty(itemBase.getOldBookId()) && itemBase.getOldBookId().equals(SPUtils.get("currentBookId"))) {
                currentBook = itemBase;
                isCurrent = true;
                break;
            }
        }

        if (!isCurrent) {
            // Falls back to the first book, e.g. when the saved id belongs to a book no longer in
            // the list or nothing was saved yet.
            currentBook = bookList.get(0);
        }

        // Writing the id back keeps the fallback choice stable across later resumes and entry
        // taps.
        SPUtils.save("currentBookId", currentBook.getOldBookId());
        XImage.getInstance().load(bookCover, currentBook.getPicUrl(), R.mipmap.ic_placeholder_standard);
        bookNameText.setText(currentBook.getTextbookVersionName());

        //默认隐藏部分权益
        if (!Judge.isEmpty(currentBook.getRightsList())) {
            // Flags accumulate over all rights items, so one book can enable several rows; goods
            // types not listed here leave every row unchanged.
            boolean isEBook = false, isAudio=false, isVideo=false, isNse=false, isLookVideo=false;
            for (BookBean.RightsListBean itemBase : currentBook.getRightsList()) {
                if (itemBase.getGoodsType() == 71) {
                    //电子书
                    isEBook = true;
                }
                if (itemBase.getGoodsType() == 73) {
                    //听音频
                    isAudio = true;
                }
                if (itemBase.getGoodsType() == 74) {
                    //看动画
                    isVideo = true;
                }
                if (itemBase.getGoodsType() == 75) {
                    isNse = true;
                }
                if (itemBase.getGoodsType() == 76) {
                    //看动画
                    isLookVideo = true;
                }
            }
            rlEBook.setVisibility(isEBook?View.VISIBLE:View.GONE);
            rlAudio.setVisibility(isAudio?View.VISIBLE:View.GONE);
            rlVideo.setVisibility(isVideo?View.VISIBLE:View.GONE);
            rlNse.setVisibility(isNse?View.VISIBLE:View.GONE);
            rlLookVideo.setVisibility(isLookVideo?View.VISIBLE:View.GONE);
        } else {
            // A book with no rights list hides all five entries, leaving only the book card.
            rlEBook.setVisibility(View.GONE);
            rlAudio.setVisibility(View.GONE);
            rlVideo.setVisibility(View.GONE);
            rlNse.setVisibility(View.GONE);
            rlLookVideo.setVisibility(View.GONE);
        }
    }


    /**
     * 通过EventBusJava消息总线 获取指令文本
     *
     * @param event 事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(XEvent event) {
        // Study-progress events are forwarded as a "point" statistic; the six values map in order
        // to the '#'-separated key list, and each missing field becomes "".
        if (event.getType().equals("point_data")) {
            try {
                String json = event.getJson();
                JSONObject jo = JSON.parseObject(json);
                if (jo != null) {
                    StatisticsEventManager.onEvent(getContext(), "point", MapUtils.buildStringMap("type#bookname#moduleName#unitname#studyTime#speedType",
                            jo.get("type") != null ? jo.get("type") : "",
                            jo.get("bookName") != null ? jo.get("bookName") : "",
                            jo.get("moduleName") != null ? jo.get("moduleName") : "",
                            jo.get("unitName") != null ? jo.get("unitName") : "",
                            jo.get("studyTime") != null ? jo.get("studyTime") : "",
                            jo.get("speedType") != null ? jo.get("speedType") : ""
                    ));
                }
            } catch (Exception e) {

            }
        } else if (event.getType().equals("login_out") || event.getType().equals("login_success")) {
            // Login changes clear the current book and hide all entries; the next onResume loads
            // the new user's list and restores them.
            rlEBook.setVisibility(View.GONE);
            rlAudio.setVisibility(View.GONE);
            rlVideo.setVisibility(View.GONE);
            rlNse.setVisibility(View.GONE);
            rlLookVideo.setVisibility(View.GONE);
            bookNameText.setText("当前暂无激活教材");
            currentBook = null;
        }else if (event.getType().equals("downloadstatus")){
            Log.e("xx12xx","re");
            // Counts as a completed download from this screen only when fromWhere is "home", which
            // loadBookResources and loadAllResources set just before showing the download dialog,
            // and the event payload is "complete".
            if (!StringUtils.isEmpty(UniNseSDK.getInstance().getFromWhere()) && "home".equals(UniNseSDK.getInstance().getFromWhere()) && event.getJson().equals("complete")){
                if (currentBook != null) {
                    // Status 2 and the current version are what the entry handlers compare
                    // against, so after this the same version opens directly instead of
                    // downloading.
                    SPUtils.put("pt_dl_status" + currentBook.getOldBookId(), 2);
                    SPUtils.save("pt_dl_version" + currentBook.getOldBookId(), currentBook.getVersion());
                    // The download type recorded here decides whether the animation entry can open
                    // directly ("all") or must reload resources.
                    if (currentBook.hasVideoRights()) {
                        SPUtils.put("pt_dl_downtype" + currentBook.getOldBookId(), "all");
                    } else {
                        SPUtils.put("pt_dl_downtype" + currentBook.getOldBookId(), "ebook");
                    }
                }
            }else{
                // Any other downloadstatus event stores the SDK's module list under old book id +
                // "ml" + version, which the resource loaders read back to restore per-module
                // download flags.
                String s = JSON.toJSONString(UniNseSDK.getInstance().getModulelist());
                Log.e("xx12xx",s);
                if (currentBook != null) {
                    SPUtils.save(currentBook.getOldBookId() + "ml" + currentBook.getVersion(),s);
                }
            }
        }else if (event.getType().equals("errorstatus")){
            // Error events carry the message text; an empty payload shows nothing.
            if (!StringUtils.isEmpty(event.getJson())) {
                XToast.error(event.getJson());
            }
        }
    }

    /**
     * Static accessor used by the anonymous listeners to read the current field value at click
     * time, rather than a value captured when the listener was created.
     */
    public static BookBean getCurrentBook(BookHomeFragment bookHomeFragment) {
        return bookHomeFragment.currentBook;
    }

    /**
     * 初始化sdk
     *
     * @param userid
     */
    public void initSdk(String userid) {
        // Maps the host stage to the SDK environment: TEST 0, STAGING 1, RELEASE 2; any other
        // stage keeps 0.
        String hostStage = HostConfig.getHostStage();
        int env = 0;
        if (hostStage.equals("TEST")) {
            env = 0;
        }else if (hostStage.equals("STAGING")) {
            env = 1;
        } else if (hostStage.equals("RELEASE")) {
            env = 2;
        }
        // Requires the fragment to be attached, since getActivity() is dereferenced here.
        NewStandantSdkForThirdManager.getInstance().initData((Application) getActivity().getApplicationContext(), userid, "YOUR_APP_ID", "YOUR_APP_SECRET", "", false, env);
        UniNseSDK.getInstance().setChannel("XINBIAOZHUNAPP");
        UniNseSDK.getInstance().setFromTongBuXue(true);
        // Initialisation is asynchronous; only after success is the textbook list requested, so
        // isOldBook may find no list in memory yet and uses the cache.
        NewStandantSdkForThirdManager.getInstance().initsdk(new InitAndOpenBookListener() {
            @Override
            public void onFailure(String code, String msg) {
                msg.toString();
            }

            @Override
            public void onSuccess(String userId, String msg) {
                UniNseSDK.getInstance().getTextBookList(getActivity(), new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response) {
                        Log.e("dataxxdataxx",response);
                        //保存一份新书列表数据。
                        if(hostStage.equals("TEST")){
                            SPUtils.save("textbooklisttes",response);
                        }else if(hostStage.equals("STAGING")){
                            SPUtils.save("textbookliststag",response);
                        }else if(hostStage.equals("RELEASE")){
                            SPUtils.save("textbooklistrel",response);
                        }
                        // A failed request leaves the SDK list unset; isOldBook then relies on the
                        // last cached response, or treats every book as a legacy book.
                        NewBookList newBookList = JSON.parseObject(response,NewBookList.class);
                        UniNseSDK.getInstance().setNewBookList(newBookList);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {

                    }
                });
            }
        });

    }

    /**
     * Decides the path by looking up the current book's old id among the new-book list's file
     * names, and records the matching entry in selectedDetail. Requires currentBook to be
     * non-null, which every caller checks first.
     */
    public boolean isOldBook(){
        // Defaults to legacy, so a book missing from the list, or no list at all, takes the
        // BookDownloader path.
        boolean isOld = true;
        String oldBookId = currentBook.getOldBookId();
        NewBookList newBookList = UniNseSDK.getInstance().getNewBookList();
        // Restores the list from the cache written by initSdk and puts it back into the SDK, so
        // later calls skip the parse.
        if(newBookList == null){// fall back to the list cached for the current host stage
            String hostStage = HostConfig.getHostStage();
            String localNewBook = "";
            if (hostStage.equals("TEST")) {
                localNewBook = SPUtils.get("textbooklisttes");
            }else if (hostStage.equals("STAGING")) {
                localNewBook = SPUtils.get("textbookliststag");
            } else if (hostStage.equals("RELEASE")) {
                localNewBook = SPUtils.get("textbooklistrel");
            }
            if(!StringUtils.isEmpty(localNewBook)){
                newBookList = JSON.parseObject(localNewBook,NewBookList.class);
                UniNseSDK.getInstance().setNewBookList(newBookList);
            }
        }
        if (newBookList != null && newBookList.getData() != null && newBookList.getData().size() > 0){
            List<NewBookListItem> listItem = newBookList.getData();
            // The break below leaves only the inner loop, so if several groups contain the same
            // file name, the last group's entry sets both the result and selectedDetail.
            for(int i = 0;i < listItem.size();i++){
                NewBookListItem itemData = listItem.get(i);
                if (itemData != null && itemData.getItems() != null && itemData.getItems().size() > 0){
                    List<NewBookListItemDetail> detailList = itemData.getItems();
                    for (int j = 0; j < detailList.size(); j++){
                        NewBookListItemDetail bookItemDetail = detailList.get(j);
                        if (bookItemDetail.getFileName() != null && bookItemDetail.getFileName().equals(oldBookId)){
                            // The entry's own flag decides legacy versus new; e.g. a match with
                            // isUseOld() false sends the handler down the checkWifiAndDownload
                            // path using this detail.
                            isOld = bookItemDetail.isUseOld();
                            selectedDetail = bookItemDetail;
                            break;
                        }

                    }
                }

            }
        }

        return isOld;
    }

    /**
     * Written only by isOldBook on a match and never cleared, so it keeps an earlier book's entry
     * when the current book has no match.
     */
    public NewBookListItemDetail selectedDetail = null;

    public boolean hasPendingLoad = false;

    /**
     * 检测wifi，下载文件
     * @param walkbook
     * @param bookid
     * @param type
     * @param bookDetail
     */
    public void checkWifiAndDownload(BookBean walkbook,final String bookid,final int type,final NewBookListItemDetail bookDetail){
        // On Wi-Fi resources load immediately; on any other network a confirm dialog asks first,
        // and the listener passed to it starts the load.
        if(XNetworkUtils.isWifiAvailable(getContext())){
            loadBookResources(walkbook,bookid,type,bookDetail);
        }else{
            //增加弹窗提醒
            expireDialog = DialogFactory.createConfirmDialog(getContext(), "流量提醒", "使用该教材需要下载资源，当前网络环境非 WIFI，请酌情考虑再下载", "我知道了", "取消下载", new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    // Loads first, then dismisses through the static getter, which reads
                    // expireDialog at click time.
                    loadBookResources(walkbook,bookid,type,bookDetail);
                    getExpireDialog(BookHomeFragment.this).dismiss();
                }
            });
            expireDialog.show();
        }
    }

    /**
     * Static read access to expireDialog for anonymous listeners.
     */
    public static CommonDialog getExpireDialog(BookHomeFragment phoneBindingFragment) {
        return phoneBindingFragment.expireDialog;
    }

    /**
     * Replaces the stored dialog and returns the same instance, so a caller can assign and show it
     * in one expression.
     */
    public static CommonDialog setExpireDialog(BookHomeFragment phoneBindingFragment,CommonDialog dialog) {
        phoneBindingFragment.expireDialog = dialog;
        return dialog;
    }

    /**
     * Copies the book's e-book, audio and video rights into the SDK singleton; the readers opened
     * afterwards read these flags, so each entry handler calls this before opening.
     */
    public void configureRights(BookBean bookBean) {
        UniNseSDK.getInstance().setChannel("XINBIAOZHUNAPP");
        UniNseSDK.getInstance().setEbookUseRight(bookBean.hasEBookRights());
        UniNseSDK.getInstance().setFmAutdioRight(bookBean.hasAudioRights());
        UniNseSDK.getInstance().setAnimVideoRight(bookBean.hasVideoRights());
        Log.d("openvideox", "permission"+ bookBean.hasVideoRights());
    }

    /**
     * Runs a three-step asynchronous chain (book.json, walkman.json, watchvideo.json) and then
     * shows the SDK's download dialog for the animation module. The bookid and the detail's file
     * name coincide when the detail came from isOldBook's match.
     */
    public void loadBookResources(BookBean walkbook,final String bookid,final int type,final NewBookListItemDetail bookDetail){
        // Cover download and SDK resource fields are set before the rights check, so they are
        // updated even when no right is held.
        app.dialog.BookDownloader.downloadCoversForBook(getContext(), walkbook);
        UniNseSDK.getInstance().setResname(bookDetail.getResName());
        UniNseSDK.getInstance().setFilename(bookDetail.getFileName());
        UniNseSDK.getInstance().setFileKey(bookDetail.getSecretKey());
        UniNseSDK.getInstance().setNewBookListItemDetail(bookDetail);
        String key = UniNseSDK.getInstance().getFileKey();
        String filename = UniNseSDK.getInstance().getFilename();
        boolean ebookSeeRight = walkbook.hasEBookSeeRights();
        boolean ebookRight = walkbook.hasEBookRights();//电子书的阅读权益
        boolean animVideoRight = walkbook.hasVideoRights();//动画的权益
        boolean audioRight = walkbook.hasAudioRights();//听音频的权益
        // With none of the four rights there is nothing to download, so a toast is shown and no
        // request is sent.
        if(!ebookSeeRight && !ebookRight && !animVideoRight && !audioRight){//都没有权益
            Toast.makeText(getActivity(), "暂无下载资源权益", Toast.LENGTH_SHORT).show();
            return ;
        }
        try{
            // The AES key comes from the detail's secret key; the hashed resource name serves as
            // the lookup name, and hash + key as the second request argument.
            String AESKEY = RSAEncryptUtil.getDecrypt(key, "YOUR_RSA_PRIVATE_KEY");
            UniNseSDK.getInstance().setAesKey(AESKEY);
            String bookjsonmd5 = ResUNZip.MD5("book.json", AESKEY);
            UniNseSDK.getInstance().requestBookJsonUrl(getActivity(), filename, bookjsonmd5, (bookjsonmd5 + AESKEY) , new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    DialogFactory.reportError(getActivity(), "book.json", e);
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                    String md5json = response.body().string();
                    Log.e("xnhh888", md5json);
                    NewBookJson newBookJson = null;
                    try{
                        // A book.json parse failure only skips setNewBookJson; the chain continues
                        // to walkman.json either way.
                        newBookJson = JSON.parseObject(md5json,NewBookJson.class);
                        UniNseSDK.getInstance().setNewBookJson(newBookJson);
                    }catch (Exception e){

                    }

                    // Built outside the nested callbacks so the innermost one can fill it; only
                    // the watchvideo entry is ever added, so it holds one element.
                    List<DlBean> modulelist = new ArrayList<>();
                    String key = UniNseSDK.getInstance().getFileKey();
                    String AESKEY = RSAEncryptUtil.getDecrypt(key, "YOUR_RSA_PRIVATE_KEY");
                    String walkmanjsonmd5 = ResUNZip.MD5("walkman.json", AESKEY);
                    ChannelUtils.setCHANNEL("XINBIAOZHUNAPP");

                    // Requested by bookid, while book.json used the SDK's filename; both come from
                    // the same detail when called from the entry handlers.
                    UniNseSDK.getInstance().requestBookJsonUrl(getActivity(), bookid, walkmanjsonmd5, (walkmanjsonmd5 + AESKEY) , new Callback() {
                        @Override
                        public void onFailure(@NonNull Call call, @NonNull IOException e) {
                            DialogFactory.reportError(getActivity(), "walkman.json", e);
                        }

                        @Override
                        public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                            String md5json = response.body().string();
                            Log.e("xnhh888", md5json);
                            if (md5json.contains("Error")) {
                                ThreadUtils.doOnUIThread(new ThreadUtils.UITask() {
                                    @Override
                                    public void doOnUI() throws IOException {
                                        XToast.error("接口数据报错，请重试");
                                    }
                                });

                                return;
                            }
                            WalkManList walkManList = null;
                            try{
                                walkManList = JSON.parseObject(md5json,WalkManList.class);
                            }catch (Exception e ){

                            }
                            // Without a parsed walkman list the chain stops silently; no toast or
                            // dialog follows.
                            if(walkManList == null){
                                return;
                            }


                            String aniMd5json = ResUNZip.MD5("watchvideo.json", AESKEY);
                            UniNseSDK.getInstance().requestBookJsonUrl(getActivity(), bookid, aniMd5json, (aniMd5json + AESKEY) , new Callback() {
                                @Override
                                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                                    DialogFactory.reportError(getActivity(), "video.json", e);
                                }

                                @Override
                                public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                                    String analmd5json = response.body().string();
                                    Log.e("xnhh888", analmd5json);
                                    if (analmd5json.contains("Error")) {
                                        ThreadUtils.doOnUIThread(new ThreadUtils.UITask() {
                                            @Override
                                            public void doOnUI() throws IOException {
                                                XToast.error("接口数据报错，请重试");
                                            }
                                        });

                                        return;
                                    }
                                    AnimVideoList animVideoList = null;
                                    try{
                                        animVideoList = JSON.parseObject(analmd5json, AnimVideoList.class);
                                        UniNseSDK.getInstance().setAnimVideoList(animVideoList);
                                        // Caches the animation list so the animation entry's
                                        // offline branch can open the book without a request.
                                        SPUtils.save(bookDetail.getFileName() + "watchvideo", analmd5json);
                                    }catch (Exception e ){

                                    }

                                    if(animVideoList == null){
                                        return;
                                    }
                                    DlBean data = new DlBean();
                                    // One module entry for the animation zip with a fixed size of
                                    // 1000 and download false until restored from the stored list
                                    // below.
                                    data.setName(animVideoList.getWatchvideoZip());
                                    data.setSize(1000L);
                                    data.setDownload(false);
                                    data.setFilename(animVideoList.getWatchvideoFolder());
                                    modulelist.add(data);

                                    // Reads the module list saved by the "downloadstatus" event
                                    // handler for this id and version; an empty value yields no
                                    // list, which the null check covers.
                                    String datajson = SPUtils.get( bookid + "ml" + walkbook.getVersion(),"");
                                    //这里需要查询一遍，本地有没有。如果有的话，就把下载状态改变
                                    Log.e("xx12xx",datajson);
                                    List<DlBean> continuelist = JSON.parseArray(datajson, DlBean.class);
                                    if(continuelist != null && continuelist.size() > 0){
                                        // Flags are copied by position only when both lists have
                                        // the same length, e.g. a stored one-item list with
                                        // download true marks the single animation module as
                                        // downloaded.
                                        if(continuelist.size() == modulelist.size()){
                                            for(int i = 0;i < modulelist.size();i++){
                                                DlBean moduleitembean = modulelist.get(i);
                                                moduleitembean.setDownload(continuelist.get(i).isDownload());
                                            }
                                        }
                                    }

                                    // The dialog and the SDK module list are set on the UI thread
                                    // because this callback runs on the HTTP thread.
                                    ThreadUtils.doOnUIThread(new ThreadUtils.UITask() {
                                        @Override
                                        public void doOnUI() throws IOException {
                                            BookInfo bookInfo = new BookInfo();
                                            bookInfo.setBookId(bookid);
                                            UniNseSDK.getInstance().setModulelist(modulelist);
                                            bookInfo.setBookName(bookDetail.getShowName());
                                            bookInfo.setFmUrl(bookDetail.getCover());
                                            bookInfo.setUrl("");
                                            String msg = "";
                                            String title = "";
                                            // Type 0 (never downloaded) gets the download wording;
                                            // types 1 and 2 get the update wording.
                                            if(type == 0){
                                                title = "下载提示";
                                                msg = "下载本册资源后才能继续使用哦";
                                            }else{
                                                title = "更新提示";
                                                msg = "更新本册资源后才能继续使用哦";
                                            }
                                            // Marks the download as started from this screen so
                                            // the "downloadstatus" handler records the completed
                                            // status, version and type.
                                            UniNseSDK.getInstance().setFromWhere("home");//判断是不是从首页下载
                                            DialogUtils.showDownLoadwithCallBack(getActivity(), bookInfo, title, msg, StudyTypeEnum.POINT, new OnDailogListener() {
                                                @Override
                                                public void callback(Dialog dialog) {
                                                    Log.e("xxx123","2222");
                                                    // The dialog callback marks the book as downloaded
                                                    // (status 2) under its old book id.
                                                    SPUtils.put("pt_dl_status" + walkbook.getOldBookId(), 2);
                                                }
                                            });
                                        }
                                    });

                                }
                            });
                        }
                    });
                }
            });
        }catch (Exception e){

        }
    }

    /**
     * Same chain as loadBookResources, used when a downloaded new-format book lacks the full
     * animation type. It differs in three ways: the walkman request runs only if book.json parsed,
     * the walkman JSON is cached under the file name plus "walkman", and the new-book flag is set
     * before the animation request.
     */
    public  void loadAllResources(BookBean walkbook,final String bookid,final int type,final NewBookListItemDetail bookDetail){
        app.dialog.BookDownloader.downloadCoversForBook(getContext(), walkbook);
        UniNseSDK.getInstance().setResname(bookDetail.getResName());
        UniNseSDK.getInstance().setFilename(bookDetail.getFileName());
        UniNseSDK.getInstance().setFileKey(bookDetail.getSecretKey());
        UniNseSDK.getInstance().setNewBookListItemDetail(bookDetail);
        String key = UniNseSDK.getInstance().getFileKey();
        String filename = UniNseSDK.getInstance().getFilename();
        boolean ebookSeeRight = walkbook.hasEBookSeeRights();
        boolean ebookRight = walkbook.hasEBookRights();//电子书的阅读权益
        boolean animVideoRight = walkbook.hasVideoRights();//动画的权益
        boolean audioRight = walkbook.hasAudioRights();//听音频的权益
        // Same four-right check as loadBookResources; with none held no request is made.
        if(!ebookSeeRight && !ebookRight && !animVideoRight && !audioRight){//都没有权益
            Toast.makeText(getActivity(), "暂无下载资源权益", Toast.LENGTH_SHORT).show();
            return ;
        }
        try{
            String AESKEY = RSAEncryptUtil.getDecrypt(key, "YOUR_RSA_PRIVATE_KEY");
            UniNseSDK.getInstance().setAesKey(AESKEY);
            String bookjsonmd5 = ResUNZip.MD5("book.json", AESKEY);
            UniNseSDK.getInstance().requestBookJsonUrl(getActivity(), filename, bookjsonmd5, (bookjsonmd5 + AESKEY) , new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    DialogFactory.reportError(getActivity(), "book.json", e);
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                    String md5json = response.body().string();
                    Log.e("xnhh888", md5json);
                    NewBookJson newBookJson = null;
                    try{
                        // A book.json parse failure jumps to the empty catch at the end, so the
                        // walkman and animation requests are never sent.
                        newBookJson = JSON.parseObject(md5json,NewBookJson.class);
                        UniNseSDK.getInstance().setNewBookJson(newBookJson);

                        List<DlBean> modulelist = new ArrayList<>();
                        /*
                        book.json 以及拿到了，需要拿到每一册的模块，来判断是否下载
                         */
                        String key = UniNseSDK.getInstance().getFileKey();
                        String AESKEY = RSAEncryptUtil.getDecrypt(key, "YOUR_RSA_PRIVATE_KEY");
                        String walkmanjsonmd5 = ResUNZip.MD5("walkman.json", AESKEY);
                        ChannelUtils.setCHANNEL("XINBIAOZHUNAPP");
                        UniNseSDK.getInstance().requestBookJsonUrl(getActivity(), bookid, walkmanjsonmd5, (walkmanjsonmd5 + AESKEY) , new Callback() {
                            @Override
                            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                                DialogFactory.reportError(getActivity(), "walkman.json", e);
                            }

                            @Override
                            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                                String md5json = response.body().string();
                                Log.e("xnhh888", md5json);
                                if (md5json.contains("Error")) {
                                    ThreadUtils.doOnUIThread(new ThreadUtils.UITask() {
                                        @Override
                                        public void doOnUI() throws IOException {
                                            XToast.error("暂无数据");
                                        }
                                    });

                                    return;
                                }
                                WalkManList walkManList = null;
                                try{
                                    walkManList = JSON.parseObject(md5json,WalkManList.class);
                                    // Caches the raw walkman JSON before parsing it, so even a
                                    // response that fails to parse is stored for the audio entry's
                                    // offline branch.
                                    SPUtils.save(bookDetail.getFileName() + "walkman", md5json);
                                    UniNseSDK.getInstance().setWalkManList(walkManList);
                                }catch (Exception e){

                                }
                                // A null walkman list stops the chain, and then neither the
                                // animation request nor the dialog follows.
                                if(walkManList == null){
                                    return;
                                }
                                // The new-book flag is set here, before the animation data
                                // arrives, so the SDK treats the book as a new-format one when its
                                // dialog opens.
                                UniNseSDK.getInstance().setNewKbBook(true);
                                String aniMd5json = ResUNZip.MD5("watchvideo.json", AESKEY);
                                UniNseSDK.getInstance().requestBookJsonUrl(getActivity(), bookid, aniMd5json, (aniMd5json + AESKEY) , new Callback() {
                                    @Override
                                    public void onFailure(@NonNull Call call, @NonNull IOException e) {
                                        DialogFactory.reportError(getActivity(), "video.json", e);
                                    }

                                    @Override
                                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {

                                        String analmd5json = response.body().string();
                                        Log.e("xnhh888", analmd5json);
                                        if (analmd5json.contains("Error")) {
                                            ThreadUtils.doOnUIThread(new ThreadUtils.UITask() {
                                                @Override
                                                public void doOnUI() throws IOException {
                                                    XToast.error("接口数据报错，请重试");
                                                }
                                            });

                                            return;
                                        }

                                        AnimVideoList animVideoList = null;
                                        try{
                                            animVideoList = JSON.parseObject(analmd5json,AnimVideoList.class);
                                            UniNseSDK.getInstance().setAnimVideoList(animVideoList);
                                            // Cached for the animation entry's offline branch,
                                            // which reads the file name plus "watchvideo".
                                            SPUtils.save(bookDetail.getFileName() + "watchvideo", analmd5json);
                                            Log.d("openvideox", "watchvideo数据：" + analmd5json);
                                        }catch (Exception e){

                                        }

                                        if(animVideoList == null){
                                            return;
                                        }
                                        // Single module entry describing the animation zip and
                                        // folder; the fixed size 1000 is what the download dialog
                                        // receives.
                                        DlBean data = new DlBean();
                                        data.setName(animVideoList.getWatchvideoZip());
                                        data.setSize(1000L);
                                        data.setDownload(false);
                                        data.setFilename(animVideoList.getWatchvideoFolder());
                                        modulelist.add(data);

                                        // Restores download flags from the module list stored by
                                        // the event handler for this id and version, copying them
                                        // only when the lengths match.
                                        String datajson = SPUtils.get( bookid + "ml" + walkbook.getVersion(),"");
                                        //这里需要查询一遍，本地有没有。如果有的话，就把下载状态改变
                                        Log.e("xx12xx",datajson);
                                        List<DlBean> continuelist = JSON.parseArray(datajson, DlBean.class);
                                        if(continuelist != null && continuelist.size() > 0){
                                            if(continuelist.size() == modulelist.size()){
                                                for(int i = 0;i < modulelist.size();i++){
                                                    DlBean moduleitembean = modulelist.get(i);
                                                    moduleitembean.setDownload(continuelist.get(i).isDownload());
                                                }
                                            }
                                        }

                                        // Posted to the UI thread because the dialog must be shown
                                        // from it and this callback runs on the HTTP thread.
                                        ThreadUtils.doOnUIThread(new ThreadUtils.UITask() {
                                            @Override
                                            public void doOnUI() throws IOException {
                                                BookInfo bookInfo = new BookInfo();
                                                bookInfo.setBookId(bookid);
                                                UniNseSDK.getInstance().setModulelist(modulelist);
                                                bookInfo.setBookName(bookDetail.getShowName());
                                                bookInfo.setFmUrl(bookDetail.getCover());
                                                bookInfo.setUrl("");
                                                String msg = "";
                                                String title = "";
                                                // Callers pass type 1 from the animation entry, so
                                                // this path normally shows the update wording.
                                                if(type == 0){
                                                    title = "下载提示";
                                                    msg = "下载本册资源后才能继续使用哦";
                                                }else{
                                                    title = "更新提示";
                                                    msg = "更新本册资源后才能继续使用哦";
                                                }
                                                // Lets the "downloadstatus" handler recognise this
                                                // download as started from the home screen and write
                                                // status, version and "all"/"ebook" type.
                                                UniNseSDK.getInstance().setFromWhere("home");//判断是不是从首页下载
                                                DialogUtils.showDownLoadwithCallBack(getActivity(), bookInfo, title, msg, StudyTypeEnum.POINT, new OnDailogListener() {
                                                    @Override
                                                    public void callback(Dialog dialog) {
                                                        Log.e("xxx123","2222");
                                                        // On the dialog callback the book's status becomes
                                                        // 2, so the next tap compares versions instead of
                                                        // downloading again.
                                                        SPUtils.put("pt_dl_status" + walkbook.getOldBookId(), 2);
                                                    }
                                                });
                                            }
                                        });

                                    }
                                });
                            }
                        });
                    }catch (Exception e){

                    }
                }
            });
        }catch (Exception e){

        }
    }
}
