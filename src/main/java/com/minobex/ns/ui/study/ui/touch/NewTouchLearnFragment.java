/*
 * Shows one downloaded textbook page as a zoomable image covered with tappable anchor regions.
 * Taps and local broadcasts lead to audio playback, translations, highlights, menus or module
 * download prompts. Page data flows from initBundle into getPageData, which reads the page JSON
 * from a hashed file name under the download path or fetches it over the network, strips hidden
 * menu items, rewrites menu media paths in dealMenuData and calls initData. initData and every
 * mode change lead into loadTouchView, which renders the background and rebuilds anchors through
 * buildAnchors. The fields newPageJson, treeAnchorMap, markAnchors and audioLoader are shared by
 * the receiver, the tap handler and the draw callback, while the reading status held by the
 * NewKBStandantPointAudioManager singleton decides what a tap does. The receiver is registered in
 * initWidget and unregistered in onDestroy, which also drops the EventBus registration made in
 * initBundle.
 */
package com.minobex.ns.ui.study.ui.touch;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.Spanned;
import android.text.TextPaint;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.syririx.xbase.utils.SPUtils;
import com.syririx.xutilslib.Judge;
import com.minobex.ns.base.recycler.adapter.BaseRecyclerAdapter;
import com.minobex.ns.base.recycler.fragment.BaseFragment;
import com.minobex.ns.manager.NewKBStandantPointAudioManager;
import com.minobex.ns.model.SimpleBackPage;
import com.minobex.ns.model.study.ClickHot;
import com.minobex.ns.model.study.ClickHotItem;
import com.minobex.ns.model.study.NewBookJson;
import com.minobex.ns.model.study.NewBookPages;
import com.minobex.ns.model.study.NewKbWordBean;
import com.minobex.ns.model.study.NewPageClickRead;
import com.minobex.ns.model.study.NewPageJson;
import com.minobex.ns.model.study.NewPageJsonMenu;
import com.minobex.ns.model.study.NewPageJsonMenuItems;
import com.minobex.ns.model.study.NewPageJsonMenuItemsList;
import com.minobex.ns.model.study.NewResBookCatalog;
import com.minobex.ns.model.study.NewResObj;
import com.minobex.ns.model.study.NewUnitInfo;
import com.minobex.ns.model.study.RelatedId;
import com.minobex.ns.model.study.RespBookConfig;
import com.minobex.ns.model.study.RespBookPageConfig;
import com.minobex.ns.model.study.RespMyBookList;
import com.minobex.ns.model.study.StudyTypeEnum;
import com.minobex.ns.model.study.markId;
import com.minobex.ns.model.study.touch.TouchTypeEnum;
import com.minobex.ns.service.NsApi;
import com.minobex.ns.service.NsData;
import com.minobex.ns.service.TextHandler;
import com.minobex.ns.ui.UIHelper;
import com.minobex.ns.ui.study.DianduTouchAudioLoaderPlayBarManager;
import com.minobex.ns.ui.study.adapter.touch.AudioplayerManager;
import com.minobex.ns.ui.study.core.utils.ResUNZip;
import com.minobex.ns.ui.study.core.utils.ThreadUtils;
import com.minobex.ns.ui.study.core.utils.download.DlManager;
import com.minobex.ns.ui.study.core.widget.anchor.NewAnchorImageView;
import com.minobex.ns.ui.study.core.widget.anchor.view.Anchor;
import com.minobex.ns.ui.study.core.widget.anchor.view.AnchorIvOperationMode;
import com.minobex.ns.ui.study.core.widget.anchor.view.AudioLoader;
import com.minobex.ns.ui.study.core.widget.dialog.NewKbDownLoadDialog;
import com.minobex.ns.ui.study.ui.activity.NewLookVideoActivity;
import com.minobex.ns.ui.study.ui.fm.adpater.DialogAdapter;
import com.minobex.ns.ui.study.ui.fm.model.BookInfo;
import com.minobex.ns.ui.study.ui.touch.bean.MessageEvent;
import com.minobex.ns.utils.BitmapUtils;
import com.minobex.ns.utils.ChannelUtils;
import com.minobex.ns.utils.NetworkUtils;
import com.minobex.ns.utils.SharedPreferencesUtils;
import com.minobex.ns.utils.XAPPdeviceUtil;
import com.minobex.ns.widget.EmptyLayout;
import com.minobex.ns.widget.dialog.NewKbUpdataDownLoadDialog;
import com.minobex.ns.widget.photoview.OnPhotoTapListener;
import com.minobex.sdk.UniNseSDK;
import com.minobex.sdkns.R;
import com.norvivel.core.BaseAppContext;
import com.norvivel.core.base.BaseApplication;
import com.norvivel.core.utils.HTMLUtil;
import com.norvivel.core.utils.ImageUtils;
import com.norvivel.core.utils.SimpleToast;
import com.norvivel.core.utils.StringUtils;
import com.norvivel.core.utils.TLog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import app.tracker.api.click.ClickTrackAgent;

import cz.msebera.android.httpclient.Header;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.ThreadMode;

public class NewTouchLearnFragment extends BaseFragment implements NewAnchorImageView.OnAnchorClickListener, NewAnchorImageView.OnDrawAnchorListener, NewAnchorImageView.OnDrawAnchorAfterListener {
    public static final String CACHE_KEY = "su_touch_learn_";
    /**
     * Derived from touchTypeEnum by convertAnchorType: CLICK for POINT, MARK for TRANSLATE, SHOW
     * for KEYWORDS and LANGUAGE. onAnchorClick branches on it: CLICK plays or reads, MARK toggles
     * a translation highlight, SHOW opens word or knowledge content. COTINUEREAD has no case
     * there, so the mode left by the previous type stays in force.
     */
    public AnchorIvOperationMode anchorIvOM = AnchorIvOperationMode.CLICK;
    /**
     * Selects which page entries buildAnchors turns into anchors; set from the bundle in
     * initBundle and replaced by the tab change broadcast, after which loadTouchView rebuilds
     * everything.
     */
    public TouchTypeEnum touchTypeEnum = TouchTypeEnum.POINT;
    public boolean mFree = false;
    /**
     * Module number taken from the POINT index of the default list in the rights response, cached
     * in shared preferences under book_module_no and read back in initBundle.
     */
    public int mFreeModuleNo = 0;
    public RespMyBookList mMyRes;
    public EmptyLayout emptyLayout;
    public NewAnchorImageView anchorImageView;
    public TextView tvTransText;

    //英文
    public TextView yingTv;
    // 中文
    public TextView yiTv;

    //关闭翻译
    public ImageView tCloseIv;


    /**
     * Bottom panel holding the original text (yingTv) and translation (yiTv); its visibility is
     * set by the tap handler, by several broadcasts and by the close button, each applying the
     * manager's isShowTranslate flag or reading status.
     */
    public RelativeLayout transRelativeLayout;
    /**
     * Parsed page description; stays null until getPageData or one of the reload paths finishes,
     * so most handlers return early or skip work while it is null.
     */
    public NewPageJson newPageJson;
    public RespBookPageConfig pageConfig;
    public RespBookConfig respBookConfig;
    public NewBookPages pageParams;
    public String groupName;
    public String bookname;
    /**
     * Anchors currently highlighted, keyed by Anchor.sequence; onDrawAnchorAfter draws only these.
     * Created lazily by convertAnchorType, emptied by resetTouchView, and MARK mode keeps at most
     * one entry at a time.
     */
    public TreeMap<Integer, Anchor> markAnchors;
    /**
     * Latest map returned by buildAnchors and handed to the image view; keys are positions in the
     * deduplicated entry list, so they can have gaps where entries were skipped.
     */
    public TreeMap<Integer, Anchor> treeAnchorMap = new TreeMap();
    public List<NewPageJsonMenuItemsList> videoList;
    // 绘制范围的高度
    public int imageViewHeight;
    // 绘制trans语义块
    public int paintMarkTextBackRadius;
    /**
     * This and the following metric fields are filled lazily by initDrawTagAnchor; a value of zero
     * or below means not yet computed.
     */
    public float paintMarkTextBackPadding;
    public float paintMarkTextBackMargin;
    public float paintMarkTextHeight;
    public float toCenterDistance;
    /**
     * Passed into every Anchor built by buildAnchors; read from the KEY_TOUCH_BOLDER app setting
     * and replaced by the border change broadcast, which reloads the view.
     */
    public boolean showBorder;
    public boolean showTrans;
    public Paint paintMark;
    public TextPaint paintMarkText;
    public Paint paintMarkTextBack;
    /**
     * Floating menu dialog created in showAnimDialog; its item handlers dismiss it, and a dialog
     * that is still showing is not replaced by a new one.
     */
    public AlertDialog animRecordDialog;
    public AudioLoader audioLoader;
    /**
     * Last tapped clickReadUnit anchor; playOnlineVoice and the paragraph audio broadcast
     * highlight and play against it.
     */
    public Anchor paragraphAnchor;
    /**
     * Anchor last highlighted by a click-read tap; stopAnchorPlay uses it to drop that highlight
     * when another mode takes over.
     */
    public Anchor anchorPre;
    /**
     * Menu whose cid matched the tapped marker; showAnimDialog reads its items from this field
     * rather than from its own menu parameter, so callers assign it first.
     */
    public NewPageJsonMenu currentMenu;
    /**
     * Audio entries handed to the play bar by playParagraphAudioList; either the merged audio as a
     * one-element list or the menu item's own list.
     */
    public List<NewPageClickRead> audioList;
    public LocalBroadcastManager localBroadcastManager;
    /**
     * The R.id.root view; its height caps imageViewHeight in renderPointDrawable and its size is
     * saved to preferences after layout.
     */
    public View root;
    /**
     * Dispatches on the action string; the first matching branch wins, so each action is handled
     * by exactly one branch. Every action handled here must also be added to the IntentFilter
     * built in initWidget, or it is never delivered.
     */
    public final BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String intentAction = intent.getAction();
            if (intentAction.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.tab.change")) {
                Log.e("axss123", "000:");
                // A new touch type changes anchorIvOM and the entry filter, so the whole view is
                // reset and rebuilt.
                touchTypeEnum = (TouchTypeEnum) intent.getSerializableExtra("touchType");
                loadTouchView();
            } else if (intentAction.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.point.hide.translate")) {
                transRelativeLayout.setVisibility(View.GONE);
            } else if (intentAction.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.tab.borderchange")) {
                // Missing extra defaults to showing borders; the reload recreates anchors so each
                // picks up the new flag.
                showBorder = intent.getBooleanExtra("border", true);
                loadTouchView();
            } else if (intentAction.equals("com.minobex.ns.sdk.hide.allvoice")) {
                if (audioLoader != null) {
                    audioLoader.stop();
                }
            } else if (intentAction.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.show.anim.view")) {
                // Several pages can share this receiver action, so only the fragment whose page id
                // equals the pageno extra opens its first menu dialog.
                String pageNo = intent.getStringExtra("pageno");
                if (newPageJson != null && newPageJson.getId().equals(pageNo)) {
                    showFirstAnimDialog();
                }
            } else if (intentAction.equals("com.minobex.ns.activity.video.search")) {
                // Clearing the search flag makes the next anchor tap reload the view, which
                // removes the search highlight, before the flag is set again.
                NewKBStandantPointAudioManager.getInstance().setSearch(false);
                String pagename = intent.getStringExtra("pagename");
                String cid = intent.getStringExtra("cid");
                // When this fragment already holds a page, only the page whose full name matches
                // the broadcast is refreshed; the anchor whose cid matches gets the search
                // highlight and the first match ends the scan.
                if (newPageJson != null) {
                    if (pagename.equals(newPageJson.getPageFullName())) {
                        loadTouchView();
                        // loadTouchView renders through a posted runnable, so this synchronous
                        // rebuild still uses the imageViewHeight from the previous render.
                        TreeMap<Integer, Anchor> anchors = buildAnchors();
                        if (anchors != null && anchors.size() > 0) {
                            Iterator<Integer> iterator = anchors.keySet().iterator();

                            while (iterator.hasNext()) {
                                Anchor anchor = anchors.get(iterator.next());
                                // Both cids must be non-empty before comparing, so an empty cid
                                // extra highlights nothing.
                                if (!StringUtils.isEmpty(cid) && !StringUtils.isEmpty(anchor.getCid()) && anchor.getCid().equals(cid)) {
                                    if (anchorImageView != null) {
                                        anchorImageView.setSearchClickAnchor(anchor);
                                        break;
                                    }
                                }
                            }
                        }

                        // Playback is stopped and the loader dropped; onAnchorClick creates a
                        // fresh AudioLoader on the next tap.
                        if (audioLoader != null) {
                            audioLoader.stop();
                            audioLoader = null;
                        }
                    }
                } else {
                    // No page yet, so the page file is located the same way getPageData does it.
                    // Example: jsonFile m1/p/page3.json splits into m1, p, page3.json; the last
                    // part is hashed with the SDK AES key and the file is looked up at
                    // downloadPath/bookname/m1/hashed-name.
                    String[] split = pageParams.getJsonFile().split("/");
                    String fileName = split[split.length - 1];
                    String newFileName = ResUNZip.MD5(fileName, UniNseSDK.getInstance().getAesKey());
                    String path = DlManager.getInstance().getDownLoadPath() + File.separator + bookname + File.separator + split[0] + File.separator + newFileName;


                    if (new File(path).exists()) {
                        String data = null;
                        try {
                            // The decryption key passed to the SDK is the hashed file name
                            // followed by the AES key, matching the other page readers here.
                            data = UniNseSDK.getInstance().getBookJsonData(path, newFileName + UniNseSDK.getInstance().getAesKey());
                            newPageJson = JSON.parseObject(data, NewPageJson.class);
                            newPageJson.setBookid(bookname);
                            newPageJson.setModulename(currentModule);
                            if (pagename.equals(newPageJson.getPageFullName())) {
                                loadTouchView();
                                TreeMap<Integer, Anchor> anchors = buildAnchors();
                                if (anchors != null && anchors.size() > 0) {
                                    Iterator<Integer> iterator = anchors.keySet().iterator();
                                    while (iterator.hasNext()) {
                                        Anchor anchor = anchors.get(iterator.next());
                                        if (anchor.getCid().equals(cid)) {
                                            if (anchorImageView != null) {
                                                anchorImageView.setSearchClickAnchor(anchor);
                                                break;
                                            }
                                        }

                                    }
                                }

                                if (audioLoader != null) {
                                    audioLoader.stop();
                                    audioLoader = null;
                                }
                            }
                        } catch (Exception e) {
                            // Any read or parse failure leaves onReceive as an unchecked
                            // exception.
                            throw new RuntimeException(e);
                        }
                    } else {
                        // Page file absent locally: the SDK fetches it by page name from
                        // bookname/module; the callback arrives off the UI thread.
                        String url = bookname + File.separator + split[0];
                        UniNseSDK.getInstance().requestPageJsonUrl(pageParams.getPageName(), url, newFileName, new Callback() {
                            @Override
                            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                                String s = e.toString();
                            }

                            @Override
                            public void onResponse(@NonNull Call call, @NonNull final Response response) throws IOException {
                                // The body is read on the callback thread and parsing plus every
                                // view update is moved to the UI thread through ThreadUtils.
                                String s = response.body().string();
                                try {
                                    ThreadUtils.doOnUIThread(new ThreadUtils.UITask() {
                                        @Override
                                        public void doOnUI() throws IOException {
                                            newPageJson = JSON.parseObject(s, NewPageJson.class);
                                            newPageJson.setBookid(bookname);
                                            newPageJson.setModulename(currentModule);

                                            if (pagename.equals(newPageJson.getPageFullName())) {
                                                loadTouchView();

                                                // The search waits 600 ms in a countdown (ticks
                                                // ignored), so it runs after the render that
                                                // loadTouchView posts to the view; onFinish cancels
                                                // the timer and then rebuilds anchors to find the
                                                // cid.
                                                shaih = new CountDownTimer(600, 100) {
                                                    @Override
                                                    public void onTick(long l) {


                                                    }

                                                    @Override
                                                    public void onFinish() {
                                                        if (shaih != null) {
                                                            shaih.cancel();
                                                        }

                                                        TreeMap<Integer, Anchor> anchors = buildAnchors();
                                                        if (anchors != null && anchors.size() > 0) {
                                                            Iterator<Integer> iterator = anchors.keySet().iterator();
                                                            while (iterator.hasNext()) {
                                                                Anchor anchor = anchors.get(iterator.next());
                                                                if (anchor.getCid().equals(cid)) {
                                                                    if (anchorImageView != null) {
                                                                        anchorImageView.setSearchClickAnchor(anchor);
                                                                        break;
                                                                    }
                                                                }
                                                            }
                                                        }

                                                        if (audioLoader != null) {
                                                            audioLoader.stop();
                                                            audioLoader = null;
                                                        }
                                                    }
                                                };
                                                shaih.start();

                                            }
                                        }
                                    });

                                } catch (Exception e) {
                                    throw new RuntimeException(e);
                                }
                            }
                        });
                    }
                }

            } else if (intentAction.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.tab.transchange")) {
                // Missing extra turns translations off; the view is rebuilt with the new flag.
                showTrans = intent.getBooleanExtra("trans", false);
                loadTouchView();
            } else if (intentAction.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.refresh")) {
                // initData replaces the AudioLoader and reloads the view from the current page.
                initData();
            } else if (intentAction.equals("com.minobex.ns.ui.bookdetail.refresh.prevPage")) {
                // Reloads the user's book rights from the server.
                getMyRes();
            } else if (intentAction.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.stopPlay")) {
                stopPlayVoice();
            } else if (intentAction.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.change.sound")) {
                changeAudioSpeed();
            } else if (intentAction.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.show.anim.view")) {
            } else if (intentAction.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.start.anchor")) {
                // Only acts when the reread start page held by the manager is this page; the view
                // and anchors are rebuilt and rereadTimer is prepared to restore the start
                // highlight on finish.
                NewPageJson newPageData = NewKBStandantPointAudioManager.getInstance().getStartParams();
                if (newPageData != null &&
                        newPageJson != null && newPageJson.getPageFullName().equals(newPageData.getPageFullName())) {
                    loadTouchView();
                    buildAnchors();

                    rereadTimer = new CountDownTimer(600, 100) {
                        @Override
                        public void onTick(long l) {


                        }

                        @Override
                        public void onFinish() {
                            if (rereadTimer != null) {
                                rereadTimer.cancel();
                            }

                            if (anchorImageView != null) {
                                anchorImageView.setReReadStartClickAnchor(NewKBStandantPointAudioManager.getInstance().getCurrentReReadStartAnchor());
                            }
                        }
                    };
                }
            } else if (intentAction.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.end.anchor")) {
            } else if (intentAction.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.module.nextpageread.view")) {
                // 结束当前页的连读，接着下一页进行播放
                String pageNo = intent.getStringExtra("pageno");
                // Ignored until both the page parameters and the page JSON exist; only the page
                // whose id matches continues the module's reading.
                if (pageParams == null || newPageJson == null)
                    return;
                if (newPageJson.getId().equals(pageNo)) {
                    setCoinuteReadData();//模块连续点读
                }
            } else if (intentAction.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.refresh.view")) {
                loadTouchView();
            } else if (intentAction.equals("com.minobex.ns.ui.touch.kuaye")) {
                // Cross-page highlight sent by onAnchorClick for related ids on other pages: this
                // page searches its anchors for the first mark id that matches and makes that
                // anchor the current click.
                String pagename = intent.getStringExtra("pagename");
                RelatedId entry = (RelatedId) intent.getSerializableExtra("entry");
                if (pagename == null) {
                    return;
                }
                // A page that has not loaded yet ignores this broadcast.
                if (newPageJson == null || !pagename.equals(newPageJson.getPageFullName())) {
                    return;
                }
                if (entry == null) {
                    return;
                }
                List<markId> marks = entry.getMarks();
                if (marks == null) {
                    return;
                }
                if (marks != null && marks.size() > 0) {
                    Anchor tempAchor = null;
                    boolean isFind = false;
                    // Marks are tried in list order; the inner scan stops at the first anchor with
                    // that cid and isFind stops the outer loop, so earlier marks take priority.
                    for (int i = 0; i < marks.size(); i++) {
                        String cid = marks.get(i).getMarkId();
                        Iterator<Map.Entry<Integer, Anchor>> iterator = treeAnchorMap.entrySet().iterator();

                        while (iterator.hasNext()) {
                            Map.Entry<Integer, Anchor> item = iterator.next();
                            Anchor anchor = item.getValue();
                            if (anchor.getCid() != null) {
                                if (anchor.getCid().equals(cid)) {
                                    isFind = true;
                                    tempAchor = anchor;
                                    break;
                                }
                            }

                        }

                        if (isFind) {
                            break;
                        }
                    }

                    if (tempAchor != null) {
                        // The search highlight is cleared first so that only the new click
                        // highlight remains.
                        anchorImageView.setSearchClickAnchor(null);
                        anchorImageView.setCurrentClickAnchor(tempAchor);
                    }
                }
            } else if (intentAction.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.paragraph.audio.view")) {
                // type playaudio plays voicepath as paragraph audio, but only when an AudioLoader
                // already exists; any other type opens the animation player page with the hashed
                // local path built from playflashname.
                String type = intent.getStringExtra("type");
                if (type.equals("playaudio")) {
                    String path = intent.getStringExtra("voicepath");
                    if (audioLoader != null) {
                        audioLoader.stop();
                        playParagraphAudio(paragraphAnchor, path);
                    }
                } else {
                    String play = intent.getStringExtra("playflashname");
                    String preifxPath = getFileName(play);
                    Bundle bundle = new Bundle();
                    // The player page gets an empty book id and a null catalog; only the flash
                    // file path is supplied.
                    bundle.putString("bookId", "");
                    bundle.putString("plashflashfile", preifxPath);
                    bundle.putSerializable("bookCatalog", null);
                    UIHelper.showSimpleNoActonBar(getContext(), SimpleBackPage.NEWTOUCH_ANI_PLAYER_OLD, bundle);
                }
            } else if (intentAction.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.module.show.translateview")) {
                // HTML is filtered, parsed and flattened to plain text before display. Visibility
                // follows isShowTranslate, then status 1 forces the panel visible, and status 2
                // does so once end params exist; for example status 1 with isShowTranslate false
                // ends visible.
                String trans = intent.getStringExtra("trans");
                if (trans != null && !StringUtils.isEmpty(trans)) {
                    Spanned spanned = Html.fromHtml(HTMLUtil.filterHtml(trans));
                    String convertedHtml = spanned.toString();
                    yingTv.setText(convertedHtml);
                    if (NewKBStandantPointAudioManager.getInstance().isShowTranslate()) {
                        transRelativeLayout.setVisibility(View.VISIBLE);
                    } else {
                        transRelativeLayout.setVisibility(View.GONE);
                    }
                } else {
                    transRelativeLayout.setVisibility(View.GONE);
                }

                if (NewKBStandantPointAudioManager.getInstance().getStatus() == 1) {
                    transRelativeLayout.setVisibility(View.VISIBLE);
                }

                if (NewKBStandantPointAudioManager.getInstance().getStatus() == 2) {
                    if (NewKBStandantPointAudioManager.getInstance().getEndParams() != null) {
                        transRelativeLayout.setVisibility(View.VISIBLE);
                    }
                }
            } else if (intentAction.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.module.hide.translateview")) {
                // Only an explicit false, or a missing extra, hides the panel; true leaves it as
                // it is.
                boolean isShow = intent.getBooleanExtra("moduleshowtranslate", false);
                if (!isShow) {
                    transRelativeLayout.setVisibility(View.GONE);
                }
            } else if (intentAction.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.point.change.sound")) {
                /**
                 * 点读模块切换点读
                 */
                RespBookPageConfig.TextBean textBean = (RespBookPageConfig.TextBean) intent.getSerializableExtra("textbean");
                // Point-mode reading moved to another sentence: the click-read entry whose cid
                // equals the textbean cid gets the highlight and fills the panel, and only the
                // fragment whose page id equals pageNo reacts.
                String pageNo = intent.getStringExtra("pageNo");
                if (newPageJson == null)
                    return;
                if (StringUtils.isEmpty(newPageJson.getId()))
                    return;

                if (!newPageJson.getId().equals(pageNo))
                    return;

                List<NewPageClickRead> cotinueClickRead = newPageJson.getClickRead();
                // Without click-read entries the placeholders are shown, and only when
                // translations are enabled.
                if (cotinueClickRead == null || cotinueClickRead.size() <= 0) {
                    if (NewKBStandantPointAudioManager.getInstance().isShowTranslate()) {
                        yiTv.setText("暂无翻译");
                        yingTv.setText("暂无原文");
                        transRelativeLayout.setVisibility(View.VISIBLE);
                    }
                    return;
                }

                for (int i = 0; i < cotinueClickRead.size(); i++) {
                    NewPageClickRead tempClickRead = cotinueClickRead.get(i);
                    // Entries without a matching cid are skipped; a null textbean skips all of
                    // them, so nothing changes.
                    if (textBean == null || tempClickRead == null || !tempClickRead.getCid().equals(textBean.getCid())) {
                        continue;
                    }

                    Log.e("dddxxx", "2222");
                    try {
                        // Pauses the receiving thread for 100 ms before the highlight changes; an
                        // interruption is rethrown unchecked.
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                    anchorImageView.setSearchClickAnchor(null);

                    if (treeAnchorMap != null && treeAnchorMap.size() > 0) {
                        Iterator<Map.Entry<Integer, Anchor>> iterator = treeAnchorMap.entrySet().iterator();

                        while (iterator.hasNext()) {
                            Map.Entry<Integer, Anchor> item = iterator.next();
                            Anchor achor = item.getValue();

                            // The first anchor in key order with the same cid gets the reread
                            // highlight.
                            if (achor.getCid().equals(textBean.getCid())) {
                                anchorImageView.setCurrentFuduClickAnchor(achor);
                                Log.e("dddxxx", "1111");
                                break;
                            }
                        }
                    }

                    // Placeholders are set first and replaced only when a translation exists; the
                    // English text is replaced only when it is also non-empty.
                    yiTv.setText("暂无翻译");
                    yingTv.setText("暂无原文");

                    if (!StringUtils.isEmpty(tempClickRead.getTranslate())) {
                        Spanned spanned = Html.fromHtml(HTMLUtil.filterHtml(tempClickRead.getTranslate().trim()));
                        String trans = spanned.toString();
                        yiTv.setText(trans);
                        if (!StringUtils.isEmpty(tempClickRead.getEnText())) {
                            yingTv.setText(Html.fromHtml(tempClickRead.getEnText().trim()));
                        }
                    }

                    // Placeholders are set again for an empty translation in both branches; the
                    // two branches differ only in panel visibility.
                    if (NewKBStandantPointAudioManager.getInstance().isShowTranslate()) {
                        if (StringUtils.isEmpty(tempClickRead.getTranslate())) {
                            yiTv.setText("暂无翻译");
                            yingTv.setText("暂无原文");
                        }
                        transRelativeLayout.setVisibility(View.VISIBLE);
                    } else {
                        if (StringUtils.isEmpty(tempClickRead.getTranslate())) {
                            yiTv.setText("暂无翻译");
                            yingTv.setText("暂无原文");
                        }
                        transRelativeLayout.setVisibility(View.GONE);
                    }
                    return;
                }
            }
        }
    };


    public boolean hasShowAnimDialog = false;
    /**
     * Countdown used by the search broadcast when the page JSON had to be fetched over the
     * network.
     */
    public CountDownTimer shaih;
    /**
     * Map built by the latest buildAnchors call; replaced, not cleared, on each call.
     */
    public TreeMap<Integer, Anchor> result = null;
    /**
     * Set when the Glide load fails or throws and cleared on success; lazyLoad calls initData
     * again while it is set.
     */
    public boolean isReload = false;
    public boolean isNeedReFresh = false;

    /**
     * Creates markAnchors on first use for each listed type so later put and clear calls have a
     * map; the modes chosen here feed onAnchorClick.
     */
    private void convertAnchorType() {
        switch (touchTypeEnum) {
            case POINT:
                if (markAnchors == null) {
                    this.markAnchors = new TreeMap();
                }
                anchorIvOM = AnchorIvOperationMode.CLICK;
                break;
            case TRANSLATE:
                if (markAnchors == null) {
                    this.markAnchors = new TreeMap();
                }
                anchorIvOM = AnchorIvOperationMode.MARK;
                break;
            case KEYWORDS:
                if (markAnchors == null) {
                    this.markAnchors = new TreeMap();
                }
                anchorIvOM = AnchorIvOperationMode.SHOW;
                break;
            case LANGUAGE:
                if (markAnchors == null) {
                    this.markAnchors = new TreeMap();
                }
                anchorIvOM = AnchorIvOperationMode.SHOW;
                break;
        }
    }

    /**
     * Requests the user's books. The body is parsed only when it contains the text visiable; a
     * parse failure shows a toast asking to log in again. The module number and the free flag are
     * written to shared preferences.
     */
    private void getMyRes() {
        NsApi.getMyBooks(getContext(), new TextHandler(getContext()) {
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                   String content, Throwable error) {
                super.onFailure(statusCode, headers, content, error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                   String content) {
                // The base success handler runs only while the fragment is attached; the body is
                // still logged and processed afterwards.
                if (NewTouchLearnFragment.this.isAdded()) {
                    super.onSuccess(statusCode, headers, content);
                }
                TLog.log("getMyRes-->" + content);
                if (isQuit()) {
                    return;
                }
                if (null == content) {
                    return;
                }
                try {
                    if (content.contains("visiable")) {
                        mMyRes = JSON.parseObject(content, RespMyBookList.class);
                        // The value at the POINT study type index of the default list is cast to
                        // int and becomes the module number.
                        mFreeModuleNo = (int) mMyRes.getDefaultX().get(StudyTypeEnum.POINT.getIndex());
                        SharedPreferencesUtils.setBoolean(NewTouchLearnFragment.this.getContext(), "book_is_free", mFree);
                        SharedPreferencesUtils.setInt(NewTouchLearnFragment.this.mContext, "book_module_no", mFreeModuleNo);
                    }
                } catch (Exception e) {
                    Toast.makeText(NewTouchLearnFragment.this.getContext(), "数据解析错误，请重新登录", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * True only when the page's module has index 0 in the book's resource map. Taps and continuous
     * reading skip the permission check for that module; a missing module or an empty map gives
     * false.
     */
    private boolean isFirstModule() {
        String moduleName = pageParams.getModuleName();
        HashMap<String, NewResObj> bookRes = UniNseSDK.getInstance().getNewBookJson().getResobj();
        if (bookRes != null && bookRes.size() > 0) {
            NewResObj newResObj = bookRes.get(moduleName);
            if (newResObj != null) {
                int index = newResObj.getIndex();
                if (index == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Removes commas from the resource string, then asks NsData whether mMyRes holds that resource
     * for the POINT study type.
     */
    private boolean isFree(String bookRes) {
        return NsData.hasBookRes(StringUtils.replace(bookRes, ",", ""), mMyRes,
                StudyTypeEnum.POINT);
    }

    /**
     * Loads the page background from a URL; a blank URL does nothing.
     */
    private void loadImages(final String url) {

        if (StringUtils.isBlank(url))
            return;


        // Posting to the view runs the load on the UI thread after pending layout.
        anchorImageView.post(new Runnable() {

            @Override
            public void run() {
                try {
                    // Both the memory and disk caches are skipped and the image is requested at
                    // its original size. Success renders it and rebuilds anchors; failure or an
                    // exception sets isReload so lazyLoad retries via initData.
                    Glide.with(getContext()).asDrawable().load(url).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).override(Target.SIZE_ORIGINAL).into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            isReload = true;
                            super.onLoadFailed(errorDrawable);
                        }

                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> glideAnimation) {
                            renderPointDrawable(resource);
                            isReload = false;
                        }
                    });
                } catch (Exception e) {
                    isReload = true;
                    TLog.e("TouchLeanFragment 优化OOM", e.getMessage());
                }
            }

        });

    }

    /**
     * Decoded local background reused by later loadTouchView calls so the file is not decoded
     * again; cleared in onDestroy.
     */
    public BitmapDrawable bd;

    /**
     * Resets highlights and audio, applies the mode and colors, attaches the view listeners, then
     * renders in a posted runnable from the local file or the remote URL. The runnable returns at
     * once while newPageJson is still null.
     */
    private void loadTouchView() {
        Log.d("openbookx", "loadTouchView");
        resetTouchView();
        convertAnchorType();
        setPaintColor();

        Log.d("openbookx", "loadTouchView222222222" );
        if (anchorImageView == null) {
            return;
        }
        Log.d("openbookx", "loadTouchView333" );
        anchorImageView.setOnAnchorClickListener(this);
        anchorImageView.setOnDrawAnchorListener(this);
        anchorImageView.setOnDrawAnchorAfterListener(this);
        // A tap on empty image area first clears any translation highlight, then lets the view
        // handle the tap.
        anchorImageView.setOnPhotoTapListener(new OnPhotoTapListener() {

            @Override
            public void onPhotoTap(ImageView view, float zoomScale, float touchX, float touchY, float displayTouch) {

                cleanBottomTranslateAnchor();
                cleanTranslateAnchor(translateAnchor);

                anchorImageView.disposeEvent(zoomScale, touchX, touchY, displayTouch);
            }
        });
        Log.d("openbookx", "loadTouchView4444" );
        anchorImageView.setReReadStartClickAnchor(null);
        anchorImageView.setReReadEndClickAnchor(null);

        // Saves the root size after the next layout; the listener removes itself, and each
        // loadTouchView call adds a new one.
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                saveRootWidthHeight();
                root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });


        // Rendering is posted so it runs after the view has been laid out and root has a height
        // for imageViewHeight.
        anchorImageView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d("openbookx", "loadTouchView555");
                    if (newPageJson == null) {
                        return;
                    }
                    Log.d("openbookx", "anchorImageView" );
                    // The background path is resolved with getFileName, and its last segment is
                    // hashed separately for the resource reader.
                    String bgpath = newPageJson.getBackground().getFile();
                    String[] split = bgpath.split("/");
                    String fileName = split[split.length - 1];
                    String newFileName = ResUNZip.MD5(fileName, UniNseSDK.getInstance().getAesKey());
                    String preifxPath = getFileName(bgpath);

                    File file = new File(preifxPath);
                    Log.d("openbookx", "anchorImageView" + preifxPath);
                    if (file.exists()) {
                        Log.d("openbookx", "anchorImageView 加载本地图片");
                        // A drawable decoded earlier is reused as it is; only the first render
                        // reads and decodes the file.
                        if (bd != null) {
                            renderPointDrawable(bd);
                        } else {

                            byte[] bytes = (byte[]) ResUNZip.getNewRes(preifxPath, UniNseSDK.getInstance().getAesKey(), "", "", "page", newFileName);
                            Bitmap bm = ImageUtils.Bytes2Bimap(bytes);
                            Resources resources;
                            // getContext can return null when no context is available, so the
                            // fragment's own resources are used then.
                            if (getContext() == null) {
                                resources = getResources();
                            } else {
                                resources = getContext().getResources();
                            }


                            bd = new BitmapDrawable(resources, bm);

                            renderPointDrawable(bd);
                        }

                    } else {

                        // No local background: the SDK returns a URL for the page and the image
                        // loads asynchronously, while anchors are built right away with the
                        // current imageViewHeight and are built again when the image arrives.
                        String url = bookname + File.separator + currentModule + File.separator + split[0];
                        String path = UniNseSDK.getInstance().requestCoverUrl2(pageParams.getPageName(), url, newFileName);
                        loadImages(path);

                        // Anchors and the reread start and end highlights are applied here too, so
                        // the page is tappable before the remote image finishes loading.
                        treeAnchorMap = buildAnchors();
                        anchorImageView.setAnchors(treeAnchorMap);
                        anchorImageView.postInvalidate();

                        anchorImageView.setIShowClickableAnchor(true);


                        // In status 2 the reread start and end highlights are restored only on the
                        // page they were selected on, compared by full page name.
                        if (NewKBStandantPointAudioManager.getInstance().getStatus() == 2) {
                            if (NewKBStandantPointAudioManager.getInstance().getStartParams() != null) {
                                if (newPageJson != null) {
                                    if (NewKBStandantPointAudioManager.getInstance().getStartParams().getPageFullName().equals(newPageJson.getPageFullName())) {
                                        anchorImageView.setReReadStartClickAnchor(NewKBStandantPointAudioManager.getInstance().getCurrentReReadStartAnchor());
                                    }
                                }
                            }
                        }

                        if (NewKBStandantPointAudioManager.getInstance().getStatus() == 2) {
                            if (NewKBStandantPointAudioManager.getInstance().getEndParams() != null) {
                                if (newPageJson != null) {
                                    if (NewKBStandantPointAudioManager.getInstance().getEndParams().getPageFullName().equals(newPageJson.getPageFullName())) {
                                        anchorImageView.setReReadEndClickAnchor(NewKBStandantPointAudioManager.getInstance().getCurrentReReadEndAnchor());
                                    }
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * imageViewHeight is the smaller of the root height and the drawable's height: a 1800 px root
     * with a 1500 px image gives 1500, and before layout the root height is 0, giving 0.
     */
    private void renderPointDrawable(Drawable drawable) {
        imageViewHeight = root.getHeight();
        if (imageViewHeight > drawable.getIntrinsicHeight()) {
            imageViewHeight = drawable.getIntrinsicHeight();
        }

        // The drawable is set before anchors are built, and buildAnchors converts page coordinates
        // with this imageViewHeight.
        anchorImageView.setImageDrawable(drawable);
        Log.d("openbookx", "renderPointDrawable");
        treeAnchorMap = buildAnchors();
        anchorImageView.setAnchors(treeAnchorMap);
        anchorImageView.postInvalidate();

        anchorImageView.setIShowClickableAnchor(true);

        if (NewKBStandantPointAudioManager.getInstance().getStatus() == 2) {
            if (NewKBStandantPointAudioManager.getInstance().getStartParams() != null) {
                if (newPageJson != null) {
                    if (NewKBStandantPointAudioManager.getInstance().getStartParams().getPageFullName().equals(newPageJson.getPageFullName())) {
                        anchorImageView.setReReadStartClickAnchor(NewKBStandantPointAudioManager.getInstance().getCurrentReReadStartAnchor());
                    }
                }
            }
        }

        if (NewKBStandantPointAudioManager.getInstance().getStatus() == 2) {
            if (NewKBStandantPointAudioManager.getInstance().getEndParams() != null) {
                if (newPageJson != null) {
                    if (NewKBStandantPointAudioManager.getInstance().getEndParams().getPageFullName().equals(newPageJson.getPageFullName())) {
                        anchorImageView.setReReadEndClickAnchor(NewKBStandantPointAudioManager.getInstance().getCurrentReReadEndAnchor());
                    }
                }
            }
        }
    }

    /**
     * Gathers entries for the current type, adds media and menu markers, removes repeated
     * clickReadUnit entries by cid, converts page coordinates to view coordinates and wraps rect
     * and clickReadUnit entries in Anchors. Entries of other types produce no anchor. The map key
     * and Anchor sequence both equal the position in the deduplicated list.
     */
    private synchronized TreeMap<Integer, Anchor> buildAnchors() {
        result = new TreeMap<>();

        List<NewPageClickRead> anchors = new ArrayList<>();
        switch (touchTypeEnum) {

            case POINT:
                // 点读
                if (newPageJson != null) {
                    // In the XINBIAOZHUNAPP channel click-read anchors appear only with the book
                    // permission; otherwise the list stays empty.
                    if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                        if (UniNseSDK.getUniNseSDK().getNewAppBuyBookPermission()) {
                            anchors = newPageJson.getClickRead();
                        }
                    } else {
                        anchors = newPageJson.getClickRead();
                    }


                }
                break;
            case TRANSLATE:
                // 翻译
                if (newPageJson != null) {
                    // Translation mode keeps only entries whose translation is not null.
                    List<NewPageClickRead> clickRead = newPageJson.getClickRead();
                    if (clickRead != null && clickRead.size() > 0) {
                        for (int i = 0; i < clickRead.size(); i++) {
                            if (clickRead.get(i).getTranslate() != null) {
                                anchors.add(clickRead.get(i));
                            }
                        }
                    }
                }
                break;
            case KEYWORDS:
                // 重点词汇
                if (!ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                    if (newPageJson != null) {
                        NewPageJsonMenuItems newPageJsonMenuItems = NewKBStandantPointAudioManager.getInstance().getNewPageJsonMenuItems();
                        if (newPageJsonMenuItems != null && !StringUtils.isEmpty(newPageJsonMenuItems.getAction())) {
                            if (newPageJsonMenuItems.getAction().equals("word2")) {

                                List<NewPageClickRead> newPageClickReads = newPageJsonMenuItems.getList();
                                if (newPageClickReads != null && newPageClickReads.size() > 0) {
                                    for (int i = 0; i < newPageClickReads.size(); i++) {
                                        NewPageClickRead newPageClickRead = newPageClickReads.get(i);
                                        if (newPageClickRead != null && !StringUtils.isEmpty(newPageClickRead.getPageId())) {
                                            if (newPageClickRead.getPageId().equals(newPageJson.getId())) {
                                                if (newPageJsonMenuItems.getAction().equals("word2")) {
                                                    List<NewPageClickRead> newPageClickReadList = newPageJsonMenuItems.getList();
                                                    if (newPageClickReadList != null && newPageClickReadList.size() > 0) {
                                                        for (int j = 0; j < newPageClickReadList.size(); j++) {
                                                            NewPageClickRead newPageClickReadTemp = newPageClickReadList.get(j);
                                                            if (newPageClickReadTemp.getPageId() != null) {
                                                                if (newPageClickReadTemp.getPageId().equals(newPageJson.getId())) {
                                                                    newPageClickReadTemp.setType("rect");
                                                                    newPageClickReadTemp.setParseType("word");
                                                                    anchors.add(newPageClickReadTemp);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }

                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            case LANGUAGE:
                // 重点语法
                if (!ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                    if (newPageJson != null) {
                        NewPageJsonMenuItems newPageJsonMenuItems = NewKBStandantPointAudioManager.getInstance().getNewPageJsonMenuItems();
                        if (newPageJsonMenuItems != null && !StringUtils.isEmpty(newPageJsonMenuItems.getAction())) {
                            if (newPageJsonMenuItems.getAction().equals("knowledgeNotePicture")) {

                                List<NewPageClickRead> newPageClickReads = newPageJsonMenuItems.getList();
                                if (newPageClickReads != null && newPageClickReads.size() > 0) {
                                    for (int i = 0; i < newPageClickReads.size(); i++) {
                                        NewPageClickRead newPageClickRead = newPageClickReads.get(i);
                                        if (newPageClickRead != null && !StringUtils.isEmpty(newPageClickRead.getPageId())) {
                                            if (newPageClickRead.getPageId().equals(newPageJson.getId())) {
                                                if (newPageJsonMenuItems.getAction().equals("knowledgeNotePicture")) {
                                                    List<NewPageClickRead> newPageClickReadList = newPageJsonMenuItems.getList();
                                                    if (newPageClickReadList != null && newPageClickReadList.size() > 0) {
                                                        for (int j = 0; j < newPageClickReadList.size(); j++) {
                                                            NewPageClickRead newPageClickReadTemp = newPageClickReadList.get(j);
                                                            if (newPageClickReadTemp.getPageId() != null) {
                                                                if (newPageClickReadTemp.getPageId().equals(newPageJson.getId())) {
                                                                    newPageClickReadTemp.setType("rect");
                                                                    newPageClickReadTemp.setParseType("knowledge");
                                                                    anchors.add(newPageClickReadTemp);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }

                                            }
                                        }
                                    }
                                }
                            }


                        }
                    }
                }

                break;
            case COTINUEREAD:
                // 连续点读
                if (newPageJson != null) {
                    List<NewPageClickRead> clickRead = newPageJson.getClickRead();
                    if (clickRead != null && clickRead.size() > 0) {
                        for (int i = 0; i < clickRead.size(); i++) {
                            NewPageClickRead read = clickRead.get(i);
                            if (read.getSr() == 1) {
                                anchors.add(read);
                            }
                        }
                    }
                }
                break;
        }

        // The page may have no click-read list, and later code needs a list to add to and iterate.
        if (anchors == null) {
            anchors = new ArrayList<>();
        }

        //特殊处理部分
        if (newPageJson != null) {
            //媒体
            List<NewPageClickRead> media = newPageJson.getMedia();
            // Media entries whose first item plays video become anchors, whatever their type.
            if (media != null && media.size() > 0) {
                for (int i = 0; i < media.size(); i++) {
                    NewPageClickRead read = media.get(i);
                    if (read.getItems() != null && read.getItems().size() > 0) {
                        if (read.getItems().get(0).getAction().equals("PlayVideo")) {
                            anchors.add(read);
                        }
                    }
                }

                // clickReadUnit media are added, and outside XINBIAOZHUNAPP dynamicPicture media
                // whose first item is DynamicPicture are retyped to clickReadUnit. An entry added
                // twice is reduced by cid further down.
                for (int i = 0; i < media.size(); i++) {
                    NewPageClickRead read = media.get(i);
                    if (read.getType().equals("clickReadUnit")) {
                        anchors.add(read);
                    }

                    // The retype is stored in the page data itself, so later builds see the entry
                    // as clickReadUnit.
                    if (!ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                        if (read.getType().equals("dynamicPicture") && read.getItems() != null && read.getItems().size() > 0 && read.getItems().get(0).getAction().equals("DynamicPicture")) {
                            read.setType("clickReadUnit");
                            anchors.add(read);
                        }
                    }
                }
            }

            // A menu becomes a clickReadUnit marker at the menu's x and y, with the menu cid as
            // its cid and file, when at least one item qualifies.
            List<NewPageJsonMenu> menus = newPageJson.getMenu();

            if (menus != null && menus.size() > 0) {
                for (int i = 0; i < menus.size(); i++) {
                    NewPageJsonMenu menu = menus.get(i);
                    List<NewPageJsonMenuItems> newPageJsonMenuItems = menu.getItems();
                    boolean isShow = false;
                    if (newPageJsonMenuItems != null && newPageJsonMenuItems.size() > 0) {
                        for (int j = 0; j < newPageJsonMenuItems.size(); j++) {
                            NewPageJsonMenuItems newPageJsonMenuItem = newPageJsonMenuItems.get(j);

                            // XINBIAOZHUNAPP needs a bought permission: PlayAudio needs audio
                            // permission and PlayVideo video permission, and no other action
                            // counts. Elsewhere the five listed actions qualify.
                            if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                                if (UniNseSDK.getUniNseSDK().getNewAppBuyBookPermission()
                                        || UniNseSDK.getUniNseSDK().getNewAppBuyVideoPermission()
                                        || UniNseSDK.getUniNseSDK().getNewAppBuyAudioPermission()) {
                                    switch (newPageJsonMenuItem.getAction()) {
                                        case "PlayAudio":
                                            if (UniNseSDK.getUniNseSDK().getNewAppBuyAudioPermission()) {
                                                isShow = true;
                                            }
                                            break;
                                        case "PlayVideo":
                                            if (UniNseSDK.getUniNseSDK().getNewAppBuyVideoPermission()) {
                                                isShow = true;
                                            }
                                            break;
                                    }
                                }
                            } else {
                                if (newPageJsonMenuItem.getAction().equals("PlayAudio") || newPageJsonMenuItem.getAction().equals("PlayVideo") || newPageJsonMenuItem.getAction().equals("knowledgeNote")
                                        || newPageJsonMenuItem.getAction().equals("knowledgeNotePicture")
                                        || newPageJsonMenuItem.getAction().equals("word2")) {
                                    isShow = true;
                                }
                            }
                        }
                    }

                    if (isShow) {
                        NewPageClickRead tempItem = new NewPageClickRead();
                        tempItem.setX(menu.getX());
                        tempItem.setY(menu.getY());
                        tempItem.setCid(menu.getCid());
                        tempItem.setType("clickReadUnit");
                        tempItem.setFile(menu.getCid());
                        if (anchors != null) {
                            anchors.add(tempItem);
                        }
                    }
                }
            }
        }

        List<NewPageClickRead> anchorInfo = new ArrayList<>();

        // Every non clickReadUnit entry is kept. A clickReadUnit entry is dropped when any later
        // entry, of any type, has the same cid. Example: unit c1, rect c2, unit c1 keeps rect c2
        // and the second unit c1.
        for (int i = 0; i < anchors.size(); i++) {
            NewPageClickRead newPageClickRead = anchors.get(i);
            if (!newPageClickRead.getType().equals("clickReadUnit")) {
                anchorInfo.add(newPageClickRead);
            } else {
                boolean isanchor = false;
                for (int j = i + 1; j < anchors.size(); j++) {
                    if (anchors.get(j).getCid().equals(newPageClickRead.getCid())) {
                        isanchor = true;
                    }
                }

                if (!isanchor) {
                    anchorInfo.add(newPageClickRead);
                }
            }
        }

        if (anchorInfo.size() > 0) {
            for (int i = 0; i < anchorInfo.size(); i++) {
                // clickReadUnit boxes get dpToPx(12) added to width and height before conversion,
                // making markers larger than their source size; conversion uses imageViewHeight
                // and the book's page width and height.
                float left = 0, right = 0, top = 0, bottom = 0;
                NewPageClickRead anchor = anchorInfo.get(i);
                if (StringUtils.equals("clickReadUnit", anchor.getType())) {
                    left = NsData.convertWidth(imageViewHeight, UniNseSDK.getInstance().getNewBookJson().getWidth(), UniNseSDK.getInstance().getNewBookJson().getHeight(), anchor.getX());
                    right = NsData.convertWidth(imageViewHeight, UniNseSDK.getInstance().getNewBookJson().getWidth(), UniNseSDK.getInstance().getNewBookJson().getHeight(), (anchor.getX() + anchor.getWidth() + dpToPx(12)));
                    top = NsData.convertHeight(imageViewHeight, UniNseSDK.getInstance().getNewBookJson().getWidth(), UniNseSDK.getInstance().getNewBookJson().getHeight(), anchor.getY());
                    bottom = NsData.convertHeight(imageViewHeight, UniNseSDK.getInstance().getNewBookJson().getWidth(), UniNseSDK.getInstance().getNewBookJson().getHeight(), (anchor.getY() + anchor.getHeight() + dpToPx(12)));
                } else {
                    left = NsData.convertWidth(imageViewHeight, UniNseSDK.getInstance().getNewBookJson().getWidth(), UniNseSDK.getInstance().getNewBookJson().getHeight(), anchor.getX());
                    right = NsData.convertWidth(imageViewHeight, UniNseSDK.getInstance().getNewBookJson().getWidth(), UniNseSDK.getInstance().getNewBookJson().getHeight(), (anchor.getX() + anchor.getWidth()));
                    top = NsData.convertHeight(imageViewHeight, UniNseSDK.getInstance().getNewBookJson().getWidth(), UniNseSDK.getInstance().getNewBookJson().getHeight(), anchor.getY());
                    bottom = NsData.convertHeight(imageViewHeight, UniNseSDK.getInstance().getNewBookJson().getWidth(), UniNseSDK.getInstance().getNewBookJson().getHeight(), (anchor.getY() + anchor.getHeight()));
                }


                // The point string holds left, right, top, bottom for this box, then a semicolon
                // and the same four values for each related box on this same page.
                if (StringUtils.equals("rect", anchor.getType())) {
                    String point = left + "," + right + "," + top + "," + bottom;
                    if (anchor != null) {
                        if (anchor.getRelatedIds() != null) {
                            List<RelatedId> relatedIds = anchor.getRelatedIds();
                            if (relatedIds.size() > 0) {
                                for (int j = 0; j < relatedIds.size(); j++) {
                                    RelatedId relatedId = relatedIds.get(j);
                                    if (relatedId.getPageName().equals(newPageJson.getPageFullName())) {
                                        List<markId> markIds = relatedId.getMarks();

                                        if (markIds != null && markIds.size() > 0) {
                                            for (int k = 0; k < markIds.size(); k++) {
                                                markId markId = markIds.get(k);
                                                String cid = markId.getMarkId();
                                                // 关联区域按未去重的列表查找
                                                for (int m = 0; m < anchors.size(); m++) {
                                                    if (i != m) {
                                                        NewPageClickRead newPageClickRead = anchors.get(m);
                                                        if (newPageClickRead.getCid().equals(cid)) {
                                                            float relatedLeft = NsData.convertWidth(imageViewHeight, UniNseSDK.getInstance().getNewBookJson().getWidth(), UniNseSDK.getInstance().getNewBookJson().getHeight(), newPageClickRead.getX());
                                                            float relatedRight = NsData.convertWidth(imageViewHeight, UniNseSDK.getInstance().getNewBookJson().getWidth(), UniNseSDK.getInstance().getNewBookJson().getHeight(), newPageClickRead.getX() + newPageClickRead.getWidth());
                                                            float relatedTop = NsData.convertHeight(imageViewHeight, UniNseSDK.getInstance().getNewBookJson().getWidth(), UniNseSDK.getInstance().getNewBookJson().getHeight(), newPageClickRead.getY());
                                                            float relatedBottom = NsData.convertHeight(imageViewHeight, UniNseSDK.getInstance().getNewBookJson().getWidth(), UniNseSDK.getInstance().getNewBookJson().getHeight(), newPageClickRead.getY() + newPageClickRead.getHeight());

                                                            if (StringUtils.isEmpty(point)) {
                                                                point = relatedLeft + "," + relatedRight + "," + relatedTop + "," + relatedBottom;
                                                            } else {
                                                                point = point + ";" + relatedLeft + "," + relatedRight + "," + relatedTop + "," + relatedBottom;
                                                            }
                                                        }
                                                    }
                                                }

                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The same index is passed as both id and sequence, and showBorder is copied
                    // into the anchor.
                    Anchor anchorTemp = new Anchor(i, left, right, top, bottom, i, showBorder,null,null, anchor.getRelatedIds());
                    if (anchor.getItems() != null) {
                        if (anchor.getItems().size() > 0) {
                            anchorTemp.setHots(anchor.getItems());
                        }
                    }

                    // XINBIAOZHUNAPP drops every rect entry carrying a parseType, so keyword and
                    // knowledge anchors never appear there.
                    if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                        if (anchor.getParseType() != null) {
                            continue;
                        }
                    }

                    // Knowledge anchors carry their Chinese text for SHOW mode taps, which pass it
                    // on via the manager.
                    if (anchor.getParseType() != null) {
                        anchorTemp.setParseType(anchor.getParseType());

                        if (anchor.getParseType().equals("knowledge")) {
                            anchorTemp.setCntext(anchor.getCnText());
                        }

                    }

                    anchorTemp.setPoint(point);
                    anchorTemp.setText(anchor.getEnText());
                    anchorTemp.setCid(anchor.getCid());
                    anchorTemp.setVoiceText(anchor.getVoiceText());
                    // Skipped entries leave gaps in the keys, since the key is the list position.
                    result.put(i, anchorTemp);
                } else if (StringUtils.equals("clickReadUnit", anchor.getType())) {
                    // clickReadUnit anchors get an empty string in the last constructor slot; icon
                    // units are dropped in XINBIAOZHUNAPP and elsewhere also carry their hot
                    // items, parseType and icon path for drawing and tap handling.
                    Anchor anchorTemp = new Anchor(anchor.getType(), i, left, right, top, bottom, i, showBorder, null, "");
                    if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                        if (anchor.getParseType() != null) {
                            if (anchor.getParseType().equals("icon")) {
                                continue;
                            }
                        }
                    }
                    if (anchor.getParseType() != null) {
                        if (anchor.getParseType().equals("icon")) {
                            anchorTemp.setHots(anchor.getItems());
                            anchorTemp.setParseType(anchor.getParseType());
                            anchorTemp.setIconPath(anchor.getIcon());
                        }
                    }

                    anchorTemp.setCid(anchor.getCid());
                    result.put(i, anchorTemp);
                }
            }
        }
        return result;
    }

    /**
     * EventBus rejects registering a class that has no Subscribe method, so this empty handler
     * lets initBundle register the fragment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent messageEvent) {
    }

    /**
     * 比较本地缓存的书籍配置与最新配置中当前模块的摘要，判断模块是否需要更新
     *
     * @return
     */
    private boolean checkBookResNeedUpdate() {
        // A missing cached book JSON, or a module absent from either the cached or the current
        // resource map, counts as needing an update; otherwise only a different video digest does.
        String json = SPUtils.get(UniNseSDK.getInstance().getNewBookJson().getBookid());
        if (StringUtils.isEmpty(json)) {
            return true;
        }
        NewBookJson newBookJson = JSON.parseObject(json, NewBookJson.class);
        NewResObj podule = newBookJson.getResobj().get(pageParams.getModuleName());
        NewResObj chapter = UniNseSDK.getInstance().getNewBookJson().getResobj().get(pageParams.getModuleName());

        boolean isUpdate = false;
        if (podule == null || chapter == null) {
            isUpdate = true;
            return isUpdate;
        }

        if (!podule.getModuleWithVideoMessageDigest().equals(chapter.getModuleWithVideoMessageDigest())) {
            isUpdate = true;
        }

        return isUpdate;
    }

    /**
     * Same check for the game icon package: the update is needed when the cache is missing, either
     * digest is null, or the two digests differ.
     */
    private boolean checkDtdtResNeedUpdate() {
        String json = SPUtils.get(UniNseSDK.getInstance().getNewBookJson().getBookid());
        if (StringUtils.isEmpty(json)) {
            return true;
        }

        NewBookJson newBookJson = JSON.parseObject(json, NewBookJson.class);
        String podule = newBookJson.getGameIcon().getIconPicZipMessageDigest();
        String chapter =  UniNseSDK.getInstance().getNewBookJson().getGameIcon().getIconPicZipMessageDigest();

        boolean isUpdate = false;
        if (podule == null || chapter == null) {
            isUpdate = true;
            return isUpdate;
        }

        if (!podule.equals(chapter)) {
            isUpdate = true;
        }

        return isUpdate;
    }

    /**
     * Same check for the word module digest; no cached book JSON, a null digest on either side, or
     * unequal digests mean the word module must be downloaded again.
     */
    private boolean checkWordResNeedUpdate() {
        String json = SPUtils.get(UniNseSDK.getInstance().getNewBookJson().getBookid());
        if (StringUtils.isEmpty(json)) {
            return true;
        }

        NewBookJson newBookJson = JSON.parseObject(json, NewBookJson.class);
        String podule = newBookJson.getWordModuleMessageDigest();
        String chapter = UniNseSDK.getInstance().getNewBookJson().getWordModuleMessageDigest();

        boolean isUpdate = false;
        if (podule == null || chapter == null) {
            isUpdate = true;
            return isUpdate;
        }

        if (!podule.equals(chapter)) {
            isUpdate = true;
        }

        return isUpdate;
    }

    /**
     * The result is truncated to int: 12 dp at density 2.75 gives 33 px, at 1.5 gives 18 px.
     */
    public int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public void changeAudioSpeed() {
        if (audioLoader != null) {
            audioLoader.changeAudioSpeed();
        }
    }

    public AudioLoader getAudioLoader() {
        return audioLoader;
    }

    public void setAudioLoader(AudioLoader audioLoader) {
        this.audioLoader = audioLoader;
    }

    /**
     * Falls back from the stored context to the activity and then to the SDK's current activity
     * context, so callbacks arriving while detached can still build intents and dialogs.
     */
    @Override
    public Context getContext() {
        if (mContext != null) {
            return mContext;
        }
        if (getActivity() != null) {
            return getActivity();
        }
        return UniNseSDK.getInstance().mCurentActivityContext;
    }

    /**
     * Passes each tap through gates in order: search reset, recording, permission, module update,
     * module download. Only then does it request audio focus and act by mode.
     */
    @Override
    public void onAnchorClick(final Anchor anchor, int clickX, final float dx, final float dy, float left, float top, float xx, float yy) {
        Log.e("xxClick", "000");

        // After a search broadcast cleared the flag, the first tap reloads the view to remove the
        // search highlight and sets the flag again.
        if (!NewKBStandantPointAudioManager.getInstance().isSearch()) {
            loadTouchView();
            NewKBStandantPointAudioManager.getInstance().setSearch(true);
        }

        // Taps are ignored entirely while the manager reports recording.
        if (NewKBStandantPointAudioManager.getInstance().isRecording()) {
            return;
        }

        Log.e("xxClick", "2222");
        // Without permission, modules other than the first send a nopay broadcast (TONGBUXUE adds
        // a source type) and a broadcast clearing all reading sound, then stop.
        if (!UniNseSDK.getInstance().hasPermission() && !isFirstModule()) {
            if (ChannelUtils.getChanel().equals("TONGBUXUE")) {
                Intent intent = new Intent("com.minobex.ns.sdk.nopay");
                intent.putExtra("sourceType", "tongbuxue");
                intent.putExtra("bookId", bookname);
                UIHelper.sendBroadcast(getContext(), intent);
                Log.e("sdkmessage", "点读  无权益");
                Intent intent2 = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.clearall.read.sound");
                UIHelper.sendBroadcast(getContext(), intent2);
            } else {
                Intent intent = new Intent("com.minobex.ns.sdk.nopay");
                intent.putExtra("bookId", bookname);
                UIHelper.sendBroadcast(getContext(), intent);
                Log.e("sdkmessage", "点读  无权益");
                Intent intent2 = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.clearall.read.sound");
                UIHelper.sendBroadcast(getContext(), intent2);
            }
            return;
        }


        Log.e("xxClick", "3333");
        // Outside XINBIAOZHUNAPP a changed module digest opens the update dialog instead of acting
        // on the tap.
        if (!ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
            if (checkBookResNeedUpdate()) {
                //需要更新 去下载更新
                String chapterName = "";
                List<NewResBookCatalog> catalog = UniNseSDK.getInstance().getNewBookJson().getCatalog();
                String catalogId = pageParams.getCatalogId();
                if (catalog != null && catalog.size() > 0) {
                    // Finds the chapter title for the page's catalog id. Example with catalog X,
                    // Y, Z and Y matching: X does not match, so the name is set to Z's title; Y
                    // matches, so the name becomes Y's title and the loop ends. With no match the
                    // name stays Z's title.
                    for (int i = 0; i < catalog.size(); i++) {
                        NewResBookCatalog bookCatalog = catalog.get(i);
                        if (bookCatalog != null && bookCatalog.getBookTagId().equals(catalogId)) {
                            chapterName = bookCatalog.getTitle();
                            break;
                        }
                        if (bookCatalog != null && bookCatalog.getUnitInfo() != null && bookCatalog.getUnitInfo().size() > 0) {
                            List<NewUnitInfo> unitInfos = bookCatalog.getUnitInfo();
                            for (int j = 0; j < unitInfos.size(); j++) {
                                if (unitInfos.get(j) != null && unitInfos.get(j).getBookTagId().equals(catalogId)) {
                                    chapterName = bookCatalog.getTitle();
                                    break;
                                }
                            }
                        }

                        if (StringUtils.isEmpty(chapterName)) {
                            chapterName = catalog.get(catalog.size() - 1).getTitle();
                        }
                    }
                }

                if (!ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                    BookInfo book = new BookInfo();
                    book.setBookName(UniNseSDK.getInstance().getNewBookListItemDetail().getShowName());
                    book.setModuleName(pageParams.getModuleName());
                    book.setBookId(bookname);
                    book.setTaskName(chapterName);
                    book.setLocalPath(UniNseSDK.getInstance().getNewBookListItemDetail().getResName());
                    newUpdataDownLoadDialog = new NewKbUpdataDownLoadDialog(getContext(), book, StudyTypeEnum.POINT);
                    newUpdataDownLoadDialog.show();
                }
                return;
            }
        }

        Log.e("xxClick", "4444");

        // The module counts as downloaded when checkNewKbFileDownLoad accepts downloadPath/SDK
        // file name/module name; otherwise the download dialog opens, except in XINBIAOZHUNAPP
        // where the tap does nothing.
        String newChildPath = DlManager.getInstance().getDownLoadPath() + File.separator + UniNseSDK.getInstance().getFilename() + File.separator + newPageJson.getModulename();
        boolean isZdResExist = DlManager.getInstance().checkNewKbFileDownLoad(newChildPath);

        if (!isZdResExist) {
            //点读模块不存在 要跳到模块下载对话框
            String chapterName = "";
            List<NewResBookCatalog> catalog = UniNseSDK.getInstance().getNewBookJson().getCatalog();
            String catalogId = pageParams.getCatalogId();
            if (catalog != null && catalog.size() > 0) {
                for (int i = 0; i < catalog.size(); i++) {
                    NewResBookCatalog bookCatalog = catalog.get(i);
                    if (bookCatalog != null && bookCatalog.getBookTagId().equals(catalogId)) {
                        chapterName = bookCatalog.getTitle();
                        break;
                    }
                    if (bookCatalog != null && bookCatalog.getUnitInfo() != null && bookCatalog.getUnitInfo().size() > 0) {
                        List<NewUnitInfo> unitInfos = bookCatalog.getUnitInfo();
                        for (int j = 0; j < unitInfos.size(); j++) {
                            if (unitInfos.get(j) != null && unitInfos.get(j).getBookTagId().equals(catalogId)) {
                                chapterName = bookCatalog.getTitle();
                                break;
                            }
                        }
                    }

                    if (StringUtils.isEmpty(chapterName)) {
                        chapterName = catalog.get(catalog.size() - 1).getTitle();
                    }
                }
            }

            if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                return;
            }

            BookInfo book = new BookInfo();
            book.setBookName(UniNseSDK.getInstance().getNewBookListItemDetail().getShowName());
            book.setModuleName(pageParams.getModuleName());
            book.setBookId(bookname);
            book.setTaskName(chapterName);
            book.setLocalPath(UniNseSDK.getInstance().getNewBookListItemDetail().getResName());
            newDownLoadDialog = new NewKbDownLoadDialog(getContext(), book, StudyTypeEnum.POINT);
            newDownLoadDialog.show();
            return;
        }

        Log.e("xxClick", "55");


        // Requests transient music-stream focus without a listener before any playback starts.
        AudioManager mAudioManager = (AudioManager) getContext().getApplicationContext().
                getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

        // Click mode, and any clickReadUnit anchor in any mode, go to playback and menu handling;
        // other anchors in MARK or SHOW mode go to the branch at the end.
        if (anchorIvOM.equals(AnchorIvOperationMode.CLICK) || StringUtils.equals("clickReadUnit", anchor.type)) {
            Log.e("xxClick", "66");

            NewPageClickRead newPageClickRead = null;

            // anchor.sequence indexes the raw click-read list outside continuous reading. After
            // deduplication it may point at a different entry. Continuous reading filters the list
            // to entries with sr equal to 1, so there the entry is found by cid.
            if (touchTypeEnum == TouchTypeEnum.COTINUEREAD) {
                List<NewPageClickRead> clickReads = newPageJson.getClickRead();
                if (clickReads != null) {
                    for (NewPageClickRead read : clickReads) {
                        if (read != null && read.getSr() == 1 && read.getCid() != null && read.getCid().equals(anchor.getCid())) {
                            newPageClickRead = read;
                            break;
                        }
                    }
                }
            } else if (newPageJson.getClickRead() != null && newPageJson.getClickRead().size() > anchor.sequence) {
                newPageClickRead = newPageJson.getClickRead().get(anchor.sequence);
            }

            // voicePath is the hashed local path, or no when the entry has no file; with no entry
            // found it stays empty, no file exists at that path, and the tap ends in the download
            // dialog.
            String voicePath = "";
            if (newPageClickRead != null) {
                voicePath = getFileName(newPageClickRead.getFile());
                if (StringUtils.isEmpty(voicePath)) {
                    voicePath = "no";
                }
            }


            Log.e("xxClick", "77");
            if (audioLoader == null) {
                audioLoader = new AudioLoader();
            }
            try {
                if (audioLoader != null) {
                    Log.e("xxClick", "88");
                    if (StringUtils.equals("clickReadUnit", anchor.type)) {

                        Log.e("xxClick", "999");
                        paragraphAnchor = anchor;

                        // Icon units need a network connection; they stop audio and broadcast a
                        // web view URL built from the first DynamicPicture item's file under the
                        // current module.
                        if (anchor.getParseType() != null && anchor.getParseType().equals("icon")) {
                            Log.e("xxClick", "0000");
                            if (!NetworkUtils.isNetworkConnected(mContext)) {
                                Toast.makeText(mContext, "暂无网络，请联网", Toast.LENGTH_SHORT).show();
                                return;
                            }


                            if (audioLoader != null) {
                                audioLoader.stop();
                            }

                            Intent intent = new Intent("com.minobex.ns.ui.touch.dydt.webview");
                            anchor.getParseType();
                            String playVideoName = "";

                            List<ClickHot> items = anchor.getHots();
                            if (items != null && items.size() > 0) {
                                ClickHot hotItem = items.get(0);
                                if (hotItem.getAction().equals("DynamicPicture")) {
                                    List<ClickHotItem> list = hotItem.getList();
                                    if (list != null && list.size() > 0) {
                                        playVideoName = list.get(0).getFile();
                                    }
                                }
                            }
                            // An open follow-read panel is hidden before the web view opens.
                            if (NewKBStandantPointAudioManager.getInstance().isGenDu) {
                                Intent intent1 = new Intent("com.minobex.ns.ui.hide.gendu");
                                UIHelper.sendBroadcast(getContext(), intent1);
                            }

                            String webPath = DlManager.getInstance().getDownLoadPath() + File.separator + bookname + File.separator + currentModule + File.separator + playVideoName;

                            Log.e("sdk_url", webPath);
                            intent.putExtra("url", webPath);
                            UIHelper.sendBroadcast(getContext(), intent);
                        } else if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {

                            Log.e("xxClick", "aaa");
                            List<NewPageJsonMenu> menus = newPageJson.getMenu();
                            if (menus != null && menus.size() > 0) {
                                for (int i = 0; i < menus.size(); i++) {
                                    currentMenu = menus.get(i);
                                    if (currentMenu.getCid().equals(anchor.getCid())) {
                                        Log.e("xxClick", "bbb");
                                        NewKBStandantPointAudioManager.getInstance().setCurrentMenu(currentMenu);
                                        showAnimDialog(anchor, currentMenu, dx, dy, left, top, xx, yy);
                                        break;
                                    }
                                }
                            }
                        } else if (checkWordResNeedUpdate()) {
                            //词汇资源需要更新，去下载
                            updataWordModule();
                        } else {
                            // Outside XINBIAOZHUNAPP a stale word module first opens the update
                            // dialog; only otherwise does the unit open its menu dialog.
                            List<NewPageJsonMenu> menus = newPageJson.getMenu();
                            if (menus != null && menus.size() > 0) {
                                for (int i = 0; i < menus.size(); i++) {
                                    currentMenu = menus.get(i);
                                    if (currentMenu.getCid().equals(anchor.getCid())) {
                                        NewKBStandantPointAudioManager.getInstance().setCurrentMenu(currentMenu);
                                        showAnimDialog(anchor, currentMenu, dx, dy, left, top, xx, yy);
                                        break;
                                    }
                                }
                            }
                        }

                    } else {
                        // Only the first hot item is checked; a PlayVideo item is turned into a
                        // one-entry video list for the video activity with hashed local media and
                        // cover paths.
                        if (anchor != null && anchor.getHots() != null) {
                            ClickHot clickHot = anchor.getHots().get(0);
                            if (clickHot.getAction().equals("PlayVideo")) {
                                List<ClickHotItem> clickHotItems = clickHot.getList();
                                if (clickHotItems != null && clickHotItems.size() > 0) {
                                    ClickHotItem item = clickHotItems.get(0);
                                    List<NewPageClickRead> newPageClickReads = new ArrayList();
                                    NewPageClickRead read = new NewPageClickRead();
                                    read.setLocalpath(getFileName(item.getFile()));
                                    read.setMediaName(item.getMediaName());
                                    read.setDuration(item.getDuration());
                                    read.setCoverPicPath(item.getCoverPicPath());

                                    String picPath = item.getCoverPicPath();
                                    if (!StringUtils.isEmpty(picPath)) {
                                        picPath = getFileName(picPath);
                                        read.setCoverpath(picPath);
                                    }
                                    if (audioLoader != null) {
                                        audioLoader.stop();
                                    }
                                    Intent intent = new Intent("com.minobex.ns.ui.touch.stop.other.voice");
                                    UIHelper.sendBroadcast(getContext(), intent);
                                    newPageClickReads.add(read);
                                    UniNseSDK.getInstance().setVideoList(newPageClickReads);

                                    Intent intent2 = new Intent(getContext(), NewLookVideoActivity.class);
                                    startActivity(intent2);

                                    // Opening video ends any continuous reading or reread state.
                                    stopCotinueReadStatus();
                                }
                            }
                        } else {

                            // Playback proceeds when the audio file exists or when the entry has
                            // no file at all; anything else opens the download dialog.
                            if (new File(voicePath).exists() || (!Judge.isEmpty(voicePath) && voicePath.equals("no"))) {

                                DianduTouchAudioLoaderPlayBarManager.getInstance().stopPlay();
                                Intent intent2 = new Intent("com.minobex.ns.ui.touch.playerbar.hide");
                                UIHelper.sendBroadcast(getContext(), intent2);

                                // The play bar is stopped and hidden and paragraph highlights
                                // cleared before the tap is handled by reading status.
                                if (markAnchors != null) {
                                    markAnchors.clear();
                                }

                                // Status 1 is continuous reading: the tapped entry is highlighted
                                // and reading restarts from its file and cid.
                                if (NewKBStandantPointAudioManager.getInstance().getStatus() == 1) {
                                    anchorPre = anchor;
                                    anchorImageView.setSearchClickAnchor(null);
                                    anchorImageView.setCurrentClickAnchor(anchor);
                                    //连续点读
                                    NewKBStandantPointAudioManager.getInstance().setPause(false);
                                    NewKBStandantPointAudioManager.getInstance().setCurentPageParams(newPageJson);
                                    NewKBStandantPointAudioManager.getInstance().insertAndPlayCotinueRead(newPageClickRead.getFile(), newPageClickRead.getCid());

                                } else if (NewKBStandantPointAudioManager.getInstance().getStatus() == 2) {
                                    //开始点选跟读状态，做辨别 点击的是开始点选还是结束点选
                                    if (NewKBStandantPointAudioManager.getInstance().getStartParams() == null) {
                                        // Status 2 without a start: the tap becomes the reread
                                        // start; current highlights are cleared and a broadcast
                                        // restores the reread sound state.
                                        anchorPre = null;
                                        anchorImageView.setSearchClickAnchor(null);
                                        anchorImageView.setCurrentClickAnchor(null);
                                        anchorImageView.setReReadStartClickAnchor(anchor);

                                        NewKBStandantPointAudioManager.getInstance().setCurrentReReadStartAnchor(anchor);
                                        intent2 = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.restore.reread.change.sound");
                                        UIHelper.sendBroadcast(getContext(), intent2);

                                        List<NewPageClickRead> newPageClickReads = newPageJson.getClickRead();
                                        List<NewPageClickRead> newPageClickRead2 = new ArrayList();
                                        if (newPageClickReads != null && newPageClickReads.size() > 0) {
                                            for (int i = 0; i < newPageClickReads.size(); i++) {
                                                NewPageClickRead newPageClickRead1 = newPageClickReads.get(i);
                                                if (newPageClickRead1.getSr() == 1) {
                                                    newPageClickRead2.add(newPageClickRead1);
                                                }
                                            }
                                        }

                                        // The start index counts only sr-flagged entries. Example:
                                        // c1 flagged, c2 not, c3 flagged; tapping c3 stores index
                                        // 1 and c3's file.
                                        String startCid = anchor.cid;
                                        String voice = "";
                                        if (newPageClickRead2.size() > 0) {
                                            for (int i = 0; i < newPageClickRead2.size(); i++) {
                                                NewPageClickRead newPageClickRead1 = newPageClickRead2.get(i);
                                                if (newPageClickRead1 != null && newPageClickRead1.getCid() != null) {
                                                    if (startCid.equals(newPageClickRead1.getCid())) {
                                                        NewKBStandantPointAudioManager.getInstance().setStartReReadSequence(i);
                                                        voice = newPageClickRead1.getFile();
                                                        break;
                                                    }
                                                }
                                            }
                                        }

                                        NewKBStandantPointAudioManager.getInstance().setStartParams(newPageJson);
                                        NewKBStandantPointAudioManager.getInstance().setCurrentReReadParams(newPageJson);
                                        NewKBStandantPointAudioManager.getInstance().setStartReReadVoicePath(voice);
                                    } else if (NewKBStandantPointAudioManager.getInstance().getEndParams() == null) {
                                        // Second tap in status 2 sets the end the same way; later
                                        // taps do nothing in status 2 once both ends exist.
                                        anchorImageView.setReReadEndClickAnchor(anchor);
                                        NewKBStandantPointAudioManager.getInstance().setCurrentReReadEndAnchor(anchor);

                                        List<NewPageClickRead> newPageClickReads = newPageJson.getClickRead();
                                        String endCid = anchor.cid;
                                        String voice = "";
                                        List<NewPageClickRead> newPageClickRead2 = new ArrayList();
                                        if (newPageClickReads != null && newPageClickReads.size() > 0) {
                                            for (int i = 0; i < newPageClickReads.size(); i++) {
                                                NewPageClickRead newPageClickRead1 = newPageClickReads.get(i);
                                                if (newPageClickRead1.getSr() == 1) {
                                                    newPageClickRead2.add(newPageClickRead1);
                                                }
                                            }
                                        }

                                        if (newPageClickRead2.size() > 0) {
                                            for (int i = 0; i < newPageClickRead2.size(); i++) {
                                                NewPageClickRead newPageClickRead1 = newPageClickRead2.get(i);
                                                if (newPageClickRead1 != null && newPageClickRead1.getCid() != null) {
                                                    if (endCid.equals(newPageClickRead1.getCid())) {
                                                        NewKBStandantPointAudioManager.getInstance().setEndReReadSequence(i);
                                                        voice = newPageClickRead1.getFile();
                                                        break;
                                                    }
                                                }
                                            }
                                        }


                                        anchorImageView.setReReadEndClickAnchor(anchor);
                                        NewKBStandantPointAudioManager.getInstance().setEndParams(newPageJson);
                                        NewKBStandantPointAudioManager.getInstance().setEndReReadVoicePath(voice);

                                        // After 300 ms, and only if status is still 2, a broadcast
                                        // announces the end so reading of the range can start.
                                        startRereadTimer = new CountDownTimer(300, 100) {
                                            @Override
                                            public void onTick(long l) {


                                            }

                                            @Override
                                            public void onFinish() {
                                                if (startRereadTimer != null) {
                                                    startRereadTimer.cancel();
                                                }
                                                if (NewKBStandantPointAudioManager.getInstance().getStatus() == 2) {
                                                    Intent intent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.restore.reread.change.end.sound");
                                                    UIHelper.sendBroadcast(getContext(), intent);
                                                }
                                            }
                                        };
                                        startRereadTimer.start();
                                    }

                                } else {
                                    // Plain click reading: the panel shows the flattened
                                    // translation and the English text, with placeholders when
                                    // translations are on but the translation is empty.
                                    String trans = "";
                                    if (newPageClickRead != null && !StringUtils.isEmpty(newPageClickRead.getTranslate())) {
                                        trans = newPageClickRead.getTranslate().trim();
                                    }

                                    if (!StringUtils.isEmpty(trans)) {
                                        Spanned spanned = Html.fromHtml(HTMLUtil.filterHtml(trans));
                                        String convertedHtml = spanned.toString();
                                        trans = convertedHtml;
                                    }

                                    if (trans != null) {
                                        yiTv.setText(trans);
                                        yingTv.setText(newPageClickRead.getEnText());
                                    }

                                    if (NewKBStandantPointAudioManager.getInstance().isShowTranslate()) {
                                        if (StringUtils.isEmpty(trans)) {
                                            yiTv.setText("暂无翻译");
                                            yingTv.setText("暂无原文");
                                        }
                                        transRelativeLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        transRelativeLayout.setVisibility(View.GONE);
                                    }

                                    // Other registered players are paused before this loader
                                    // plays.
                                    AudioplayerManager.instance().pausesOther(audioLoader);
                                    anchorPre = anchor;
                                    anchorImageView.setSearchClickAnchor(null);
                                    anchorImageView.setCurrentClickAnchor(anchor);

                                    // Related ids on other pages are broadcast so those pages
                                    // highlight their marks; same-page relations were already
                                    // joined into this anchor's point string.
                                    List<RelatedId> relatedIds = anchor.getRelatedIds();

                                    if (relatedIds != null && relatedIds.size() > 0) {
                                        for (int i = 0; i < relatedIds.size(); i++) {
                                            RelatedId relatedId = relatedIds.get(i);
                                            if (relatedId != null) {
                                                if (!relatedId.getPageName().equals(newPageJson.getPageFullName())) {
                                                    Intent intent1 = new Intent("com.minobex.ns.ui.touch.kuaye");
                                                    intent1.putExtra("pagename", relatedId.getPageName());
                                                    intent1.putExtra("entry", relatedId);
                                                    UIHelper.sendBroadcast(getContext(), intent1);
                                                }
                                            }
                                        }
                                    }

                                    // In follow-read mode the tap sends text, display text, audio
                                    // path, duration and cid to the follow-read screen instead of
                                    // playing, and pauses this loader if it is playing.
                                    if (NewKBStandantPointAudioManager.getInstance().isGenDu()) {
                                        final String text = anchor.getText();

                                        AudioplayerManager.instance().pausesOther(audioLoader);
                                        anchorPre = anchor;
                                        anchorImageView.setSearchClickAnchor(null);
                                        anchorImageView.setCurrentClickAnchor(anchor);

                                        Intent intent1 = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.gendu");

                                        String voiceText = anchor.getVoiceText();
                                        // The voice text is preferred for scoring and the plain
                                        // text used when it is empty; the plain text is always
                                        // what is shown.
                                        intent1.putExtra("text", StringUtils.isEmpty(voiceText) ? anchor.getText() : voiceText);
                                        intent1.putExtra("showtext", anchor.getText());
                                        intent1.putExtra("filepath", voicePath);
                                        intent1.putExtra("voicetime", anchor.getVoiceTextDuration() != 0L ? anchor.getVoiceTextDuration() : 0L);
                                        intent1.putExtra("cid", anchor.getCid());
                                        UIHelper.sendBroadcast(getContext(), intent1);
                                        if (audioLoader != null && audioLoader.getMediaPlayer().isPlaying()) {
                                            audioLoader.getMediaPlayer().pause();
                                        }
                                    } else {
                                        // The loader may have been dropped by a search, so one is
                                        // created before playing.
                                        if (audioLoader == null) {
                                            audioLoader = new AudioLoader();
                                        }
                                        audioLoader.play(voicePath, new MediaPlayer.OnCompletionListener() {
                                            @Override
                                            public void onCompletion(MediaPlayer mediaPlayer) {

                                            }
                                        });
                                    }
                                }
                            } else {
                                //音频资源不存在 要跳到模块下载对话框
                                String chapterName = "";
                                // Missing audio file: the chapter title is found as above and the
                                // module download dialog opens, except in XINBIAOZHUNAPP where the
                                // tap ends.
                                List<NewResBookCatalog> catalog = UniNseSDK.getInstance().getNewBookJson().getCatalog();
                                String catalogId = pageParams.getCatalogId();
                                if (catalog != null && catalog.size() > 0) {
                                    for (int i = 0; i < catalog.size(); i++) {
                                        NewResBookCatalog bookCatalog = catalog.get(i);
                                        if (bookCatalog != null && bookCatalog.getBookTagId().equals(catalogId)) {
                                            chapterName = bookCatalog.getTitle();
                                            break;
                                        }
                                        if (bookCatalog != null && bookCatalog.getUnitInfo() != null && bookCatalog.getUnitInfo().size() > 0) {
                                            List<NewUnitInfo> unitInfos = bookCatalog.getUnitInfo();
                                            for (int j = 0; j < unitInfos.size(); j++) {
                                                if (unitInfos.get(j) != null && unitInfos.get(j).getBookTagId().equals(catalogId)) {
                                                    chapterName = bookCatalog.getTitle();
                                                    break;
                                                }
                                            }
                                        }

                                        if (StringUtils.isEmpty(chapterName)) {
                                            chapterName = catalog.get(catalog.size() - 1).getTitle();
                                        }
                                    }
                                }

                                if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                                    return;
                                }

                                BookInfo book = new BookInfo();
                                book.setBookName(UniNseSDK.getInstance().getNewBookListItemDetail().getShowName());
                                book.setModuleName(pageParams.getModuleName());
                                book.setBookId(bookname);
                                book.setTaskName(chapterName);
                                book.setLocalPath(UniNseSDK.getInstance().getNewBookListItemDetail().getResName());
                                newDownLoadDialog = new NewKbDownLoadDialog(getContext(), book, StudyTypeEnum.POINT);
                                newDownLoadDialog.show();
                                return;
                            }

                        }

                    }
                }
            } catch (Exception e) {
                // Exceptions from any playback path end the tap with no further effect.
                String msg = e.getMessage();
            }
        } else {
            if (anchorIvOM.equals(AnchorIvOperationMode.MARK)) {
                // Tapping the highlighted anchor removes its highlight; tapping another one clears
                // the map first so only one translation highlight exists, and records it as
                // translateAnchor for later clearing.
                if (markAnchors.containsKey(anchor.sequence)) {
                    markAnchors.remove(anchor.sequence);
                } else {
                    if (markAnchors != null) {
                        markAnchors.clear();
                    }
                    translateAnchor = anchor;
                    markAnchors.put(anchor.sequence, anchor);
                    stopAnchorPlay(anchorPre);
                    anchorImageView.postInvalidate();
                    newPageJson.getClickRead().get(anchor.sequence).getTranslate().replace("……", "······");
                    transRelativeLayout.setVisibility(View.VISIBLE);
                }
            } else if (anchorIvOM.equals(AnchorIvOperationMode.SHOW)) {
                // SHOW mode: keyword anchors open word data, knowledge anchors open their text;
                // parse errors show a toast and are logged.
                try {
                    if (touchTypeEnum.equals(TouchTypeEnum.KEYWORDS)) {
                        String cid = anchor.getCid();
                        if (StringUtils.isEmpty(cid)) {
                            return;
                        }
                        // The cid is a path: every segment but the last becomes a directory and
                        // the last is hashed. Example: w/u1/k.json maps to
                        // downloadPath/bookname/w/u1/hashed-name.
                        String[] split = cid.split("/");
                        String newFileName = ResUNZip.MD5(split[split.length - 1], UniNseSDK.getInstance().getAesKey());
                        String path = DlManager.getInstance().getDownLoadPath() + File.separator + bookname;
                        if (split != null && split.length > 0) {
                            for (int i = 0; i < split.length - 1; i++) {
                                path = path + File.separator + split[i];
                            }
                            path = path + File.separator + newFileName;
                        }

                        if (new File(path).exists()) {
                            try {
                                Log.e("sdj_data", "getPageData--》loc");
                                NewKbWordBean bean = JSON.parseObject(UniNseSDK.getInstance().getBookJsonData(path, newFileName + UniNseSDK.getInstance().getAesKey()), NewKbWordBean.class);
                                String wordPath = DlManager.getInstance().getDownLoadPath() + File.separator + UniNseSDK.getInstance().getFilename() + File.separator + "wordModule";
                                // The word data is shown only when the word module is downloaded
                                // and current; otherwise the word module update dialog opens.
                                if (DlManager.getInstance().checkNewKbFileDownLoad(wordPath)) {
                                    if (checkWordResNeedUpdate()) {
                                        updataWordModule();
                                    } else {
                                        NewKBStandantPointAudioManager.getInstance().setNewKbWordBean(bean);
                                        Intent intent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.zd.word");
                                        UIHelper.sendBroadcast(mContext, intent);
                                    }
                                } else {
                                    updataWordModule();
                                }
                            } catch (Exception e) {
                                throw new RuntimeException(e);
                            }
                        } else {
                            // Missing word file opens the update dialog for the wordModule
                            // resource.
                            BookInfo book = new BookInfo();
                            book.setBookName(UniNseSDK.getInstance().getNewBookListItemDetail().getShowName());
                            book.setModuleName("wordModule");
                            book.setBookId(bookname);
                            book.setTaskName("重点词汇资源");
                            book.setLocalPath(UniNseSDK.getInstance().getNewBookListItemDetail().getResName());
                            newUpdataDownLoadDialog = new NewKbUpdataDownLoadDialog(getContext(), book, StudyTypeEnum.POINT);
                            newUpdataDownLoadDialog.show();
                        }
                    } else if (anchor.getParseType().equals("knowledge")) {
                        String cntext = anchor.getCntext();
                        NewKBStandantPointAudioManager.getInstance().setKnowlegeData(cntext);
                        Intent intent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.zd.know");
                        UIHelper.sendBroadcast(mContext, intent);
                    }
                    // Any highlight left by click reading is removed once SHOW content opens.
                    stopAnchorPlay(anchorPre);
                } catch (Exception e) {
                    SimpleToast.show("数据解析错误");
                    TLog.e(NewTouchLearnFragment.class.getName(), e.getMessage());
                }
            }
        }

    }


    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onDrawAnchor(Anchor anchor, RectF bounds, float rateW, float rateH, Canvas canvas) {
    }

    /**
     * Called for each anchor after the base drawing; draws only anchors present in markAnchors, as
     * an icon for clickReadUnit anchors and as a translucent rounded rectangle otherwise.
     */
    @Override
    public void onDrawAnchorAfter(Anchor anchor, RectF bounds, float rateW, float rateH, float deltaX, float deltaY, Canvas canvas) {
        if (anchor == null || bounds == null)
            return;

        // initDrawTagAnchor runs before drawing so paintMark exists on the first highlighted
        // frame.
        if (markAnchors != null && markAnchors.size() > 0) {
            // 绘制语义块
            initDrawTagAnchor();
            for (final int key : markAnchors.keySet()
                    ) {
                Anchor anchor1 = markAnchors.get(key);
                if (anchor1.equals(anchor)) {
                    if (StringUtils.equals("clickReadUnit", anchor.type)) {

                        // The icon bitmap is decoded and scaled on every draw call; both device
                        // branches scale to 36 by 27 dp.
                        if (anchor.getParseType() != null && anchor.getParseType().equals("icon")) {
                            Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_wh);

                            Bitmap newbitmap = null;
                            if (XAPPdeviceUtil.isTabletDevice(mContext)) {
                                newbitmap = BitmapUtils.zoomImg2(bitmap, dpToPx(36), dpToPx(27));
                            } else {
                                newbitmap = BitmapUtils.zoomImg2(bitmap, dpToPx(36), dpToPx(27));
                            }

                            // The anchor's right and bottom are overwritten with a box 20 dp from
                            // its scaled left and top, so its later bounds follow the drawn icon
                            // rather than the page data.
                            anchor.right = anchor.left * rateW + dpToPx(20);
                            anchor.bottom = anchor.top * rateH + dpToPx(20);

                            Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

                            PaintFlagsDrawFilter mDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

                            mPaint.setFilterBitmap(true);
                            mPaint.setAntiAlias(true);
                            canvas.setDrawFilter(mDrawFilter);

                            // The icon is shifted 7 dp left unless that leaves it at zero or less.
                            // Example: scaled left 5 px with 7 dp at 19 px gives -14, so it draws
                            // at 5 px.
                            float left = anchor.left * rateW;
                            left = left - dpToPx(7);
                            if (left > 0) {
                                canvas.drawBitmap(newbitmap, left, anchor.top * rateH, mPaint);
                            } else {
                                canvas.drawBitmap(newbitmap, anchor.left * rateW, anchor.top * rateH, mPaint);
                            }
                        } else {
                            Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.go);

                            // The go icon grows with zoom: at scale 1.5 it is scaled with
                            // dpToPx(30).
                            float scale = anchorImageView.getScale();
                            Bitmap newbitmap = BitmapUtils.zoomImg3(mContext, bitmap, dpToPx((int) (scale * 20)));

                            Log.e("xxbps", newbitmap.getWidth() + ":::" + newbitmap.getHeight());

                            anchor.right = anchor.left * rateW + dpToPx(10);
                            anchor.bottom = anchor.top * rateH + dpToPx(10);

                            Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

                            PaintFlagsDrawFilter mDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

                            mPaint.setFilterBitmap(true);
                            mPaint.setAntiAlias(true);
                            canvas.setDrawFilter(mDrawFilter);

                            float left = anchor.left * rateW;
                            left = left - dpToPx(7);
                            if (left > 0) {
                                canvas.drawBitmap(newbitmap, left, anchor.top * rateH, mPaint);
                            } else {
                                canvas.drawBitmap(newbitmap, anchor.left * rateW, anchor.top * rateH, mPaint);
                            }
                        }

                    } else {
                        // Uses the image view's corner radius so the highlight matches the anchor
                        // outlines.
                        final float drawRoundRectRadius = anchorImageView.drawRoundRectRadius;
                        canvas.drawRoundRect(bounds, drawRoundRectRadius, drawRoundRectRadius, paintMark);
                    }
                }
            }


        }

    }


    /**
     * Overridden with no action; direction callbacks do nothing here.
     */
    @Override
    public void toPos(int direction) {
    }

    @Override
    public void toJh1StarPos(int direction) {
    }

    // ----------------------------生命周期管理相关方法--------------------------//
    @Override
    public int getLayoutId() {
        return R.layout.fragment_su_touch_new;
    }

    @Override
    public void initWidget(View root) {
        // Binds the views, wires the close button, registers the broadcast receiver and makes a
        // tap on the root clear any translation highlight.
        super.initWidget(root);
        this.root = root.findViewById(R.id.root);
        Log.e("sdj_data", "initWidget");
        emptyLayout = (EmptyLayout) root.findViewById(R.id.error_layout);
        anchorImageView = (NewAnchorImageView) root.findViewById(R.id.anchorImageView);
        tvTransText = (TextView) root.findViewById(R.id.touch_trans);
        transRelativeLayout = (RelativeLayout) root.findViewById(R.id.rl_trans);
        yingTv = root.findViewById(R.id.ying_data);
        yiTv = root.findViewById(R.id.yi_data);
        tCloseIv = root.findViewById(R.id.t_close);

        // Closing the panel also broadcasts a hide so the module host can update its own
        // translation state.
        tCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);
                transRelativeLayout.setVisibility(View.GONE);
                Intent intent2 = new Intent("com.minobex.ns.ui.study.ui.touch.Tvpf.module.hide.translateview");
                UIHelper.sendBroadcast(getContext(), intent2);
            }
        });


        // Every action this filter lists is handled in mReceiver; actions sent elsewhere in this
        // class but absent here, such as clearall.read.sound, are not received by this fragment.
        localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        IntentFilter intentFilter = new IntentFilter("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.tab.change");
        intentFilter.addAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.tab.borderchange");
        intentFilter.addAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.show.anim.view");
        intentFilter.addAction("com.minobex.ns.sdk.hide.allvoice");
        intentFilter.addAction("com.minobex.ns.ui.touch.kuaye");
        intentFilter.addAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.start.anchor");
        intentFilter.addAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.end.anchor");
        intentFilter.addAction("com.minobex.ns.activity.video.search");
        intentFilter.addAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.tab.transchange");
        intentFilter.addAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.refresh");
        intentFilter.addAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.stopPlay");
        intentFilter.addAction("com.minobex.ns.ui.bookdetail.refresh.prevPage");
        intentFilter.addAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.change.sound");
        intentFilter.addAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.point.change.sound");
        intentFilter.addAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.point.hide.translate");
        intentFilter.addAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.refresh.view");
        intentFilter.addAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.paragraph.audio.view");
        intentFilter.addAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.module.hide.translateview");
        intentFilter.addAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.module.nextpageread.view");
        intentFilter.addAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.show.anim.view");
        intentFilter.addAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.module.show.translateview");
        localBroadcastManager.registerReceiver(mReceiver, intentFilter);


        // A tap outside the image clears the MARK highlight the same way a photo tap does.
        this.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);
                cleanBottomTranslateAnchor();
                cleanTranslateAnchor(translateAnchor);
            }
        });
    }

    @Override
    public boolean lightStatusBar() {
        return true;
    }

    @Override
    public void initBundle(Bundle bundle) {
        // Reads page parameters, book config and touch type, restores the border and translation
        // settings and the cached rights, then starts loading the page. A null bundle leaves the
        // fragment without data.
        super.initBundle(bundle);

        if (bundle != null) {
            pageParams = (NewBookPages) bundle.getSerializable("bundle_res_obj");
            respBookConfig = (RespBookConfig) bundle.getSerializable("bundle_book_config");
            touchTypeEnum = (TouchTypeEnum) bundle.getSerializable("bundle_touch_type");
            // If reading the settings throws, both flags keep their field default of false.
            try {
                BaseAppContext.getInstance();
                showBorder = BaseApplication.get("KEY_TOUCH_BOLDER", true);
                BaseAppContext.getInstance();
                showTrans = BaseApplication.get("KEY_TRANS", false);
            } catch (Exception e) {

            }
            // Registration here is paired with the unregister in onDestroy.
            EventBus.getDefault().register(NewTouchLearnFragment.this);
            groupName = bundle.getString("BUNDLE_GROUP_NAME");
            bookname = bundle.getString("BUNDLE_BOOK_NAME");
            SharedPreferencesUtils.setString(getContext(), "diandu_groupname", groupName);
            mFree = SharedPreferencesUtils.getBoolean(getContext(), "book_is_free", mFree);
            mFreeModuleNo = SharedPreferencesUtils.getInt(getContext(), "book_module_no", mFreeModuleNo);

            // getPageData dereferences pageParams, so the bundle must contain bundle_res_obj.
            getPageData(pageParams, bookname);
        }

    }

    /**
     * A failed background load is retried when the fragment becomes visible again.
     */
    @Override
    public void lazyLoad() {
        if (isReload) {
            initData();
        }
        super.lazyLoad();
    }

    /**
     * First segment of the page's jsonFile; getFileName uses it as the module directory for every
     * media path.
     */
    public String currentModule;

    /**
     * Loads the page JSON from the hashed local file when present, removing hidden menu items;
     * otherwise it fetches it through the SDK and parses it on the UI thread. Both paths end in
     * dealMenuData then initData.
     */
    public void getPageData(NewBookPages pages, String bookname) {
        Log.e("sdj_data", "getPageData");
        Log.d("openbookx", "newTouch--》getPageData" + pages.getJsonFile());
        String[] split = pages.getJsonFile().split("/");
        String fileName = split[split.length - 1];
        String newFileName = ResUNZip.MD5(fileName, UniNseSDK.getInstance().getAesKey());

        currentModule = split[0];
        String path = DlManager.getInstance().getDownLoadPath() + File.separator + bookname + File.separator + split[0] + File.separator + newFileName;
        Log.d("openbookx", "newTouch--》getPageData:" +path);
        if (new File(path).exists()) {
            String data = null;
            try {

                Log.d("openbookx", "newTouch--》getPageData--> 单个文件存在");
                data = UniNseSDK.getInstance().getBookJsonData(path, newFileName + UniNseSDK.getInstance().getAesKey());
                Log.d("openbookx", "newTouch--》getPageData--> 单个文件存在"+data);
                newPageJson = JSON.parseObject(data, NewPageJson.class);
                newPageJson.setBookid(bookname);
                newPageJson.setModulename(currentModule);

                // 移除SDK中不显示的“角色扮演”菜单项
                int i = -1;
                // Each pass finds the last hidden item named 角色扮演 and removes it, or removes its
                // whole menu when it is the only item; passes repeat until none is found.
                // Rescanning after each removal keeps indices valid.
                int j = -1;
                do {
                    i = -1;
                    j = -1;
                    if(!Judge.isEmpty(newPageJson.getMenu())){
                        for(int x=0;x<newPageJson.getMenu().size();x++){
                            if(!Judge.isEmpty(newPageJson.getMenu().get(x).getItems())){
                                for(int y=0;y<newPageJson.getMenu().get(x).getItems().size();y++){

                                    if(newPageJson.getMenu().get(x).getItems().get(y).isSDKNoDisplay()
                                     && newPageJson.getMenu().get(x).getItems().get(y).getName().equals("角色扮演")){
                                        i = x;
                                        j = y;
                                    }

                                }
                            }
                        }
                    }

                    // Example: items A, hidden role-play, B lose only the middle item; a menu
                    // containing just that item disappears.
                    if(i!=-1 && j!=-1){
                        if(newPageJson.getMenu().get(i).getItems().size() == 1){
                            newPageJson.getMenu().remove(i);
                        }else{
                            newPageJson.getMenu().get(i).getItems().remove(j);
                        }

                    }

                }while (i!=-1&&j!=-1);

                // 移除SDK中不显示的“唱歌谣”菜单项
                i = -1;
                // Same removal loop for hidden items named 唱歌谣.
                j = -1;
                do {
                    i = -1;
                    j = -1;
                    if(!Judge.isEmpty(newPageJson.getMenu())){
                        for(int x=0;x<newPageJson.getMenu().size();x++){
                            if(!Judge.isEmpty(newPageJson.getMenu().get(x).getItems())){
                                for(int y=0;y<newPageJson.getMenu().get(x).getItems().size();y++){

                                    if(newPageJson.getMenu().get(x).getItems().get(y).isSDKNoDisplay()
                                            && newPageJson.getMenu().get(x).getItems().get(y).getName().equals("唱歌谣")){
                                        i = x;
                                        j = y;
                                    }

                                }
                            }
                        }
                    }

                    if(i!=-1 && j!=-1){
                        if(newPageJson.getMenu().get(i).getItems().size() == 1){
                            newPageJson.getMenu().remove(i);
                        }else{
                            newPageJson.getMenu().get(i).getItems().remove(j);
                        }

                    }

                }while (i!=-1&&j!=-1);

                // Media paths must be rewritten before initData so that anchors and menus see
                // local paths.
                dealMenuData();
                initData();

            } catch (Exception e) {
                throw new RuntimeException(e);
            }

        } else {
            // Page file absent: fetched by page name, and parsing, path rewriting and initData
            // happen later on the UI thread.
            Log.d("openbookx", "newTouch--》文件不存在");
            String url = bookname + File.separator + split[0];
            UniNseSDK.getInstance().requestPageJsonUrl(pages.getPageName(), url, newFileName, new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    String s = e.toString();
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull final Response response) throws IOException {
                    try {
                        String s = response.body().string();
                        ThreadUtils.doOnUIThread(new ThreadUtils.UITask() {
                            @Override
                            public void doOnUI() throws IOException {
                                newPageJson = JSON.parseObject(s, NewPageJson.class);
                                newPageJson.setBookid(bookname);
                                newPageJson.setModulename(currentModule);
                                dealMenuData();
                                initData();
                            }
                        });

                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            });
        }

    }

    /**
     * Replaces the file, cover and subtitle paths of every menu list entry with their hashed local
     * paths; empty values are left untouched.
     */
    public void dealMenuData() {
        List<NewPageJsonMenu> menuData = newPageJson.getMenu();
        if (menuData != null && menuData.size() > 0) {
            for (int i = 0; i < menuData.size(); i++) {
                NewPageJsonMenu newPageJsonMenu = menuData.get(i);
                if (newPageJsonMenu != null) {
                    //选项卡
                    List<NewPageJsonMenuItems> items = newPageJsonMenu.getItems();
                    if (items != null && items.size() > 0) {
                        for (int j = 0; j < items.size(); j++) {
                            NewPageJsonMenuItems newPageJsonMenuItem = items.get(j);

                            if (newPageJsonMenuItem != null) {
                                if (newPageJsonMenuItem.getList() != null) {
                                    List<NewPageClickRead> newPageClickReadList = newPageJsonMenuItem.getList();
                                    if (newPageClickReadList != null && newPageClickReadList.size() > 0) {
                                        int k = 0;
                                        for (k = 0; k < newPageClickReadList.size(); k++) {
                                            NewPageClickRead clickRead = newPageClickReadList.get(k);
                                            // The file goes to the separate localpath field, while
                                            // the subtitle path is overwritten in place.
                                            String path = clickRead.getFile();
                                            if (!StringUtils.isEmpty(path)) {
                                                path = getFileName(path);
                                                clickRead.setLocalpath(path);
                                            }

                                            String picPath = clickRead.getCoverPicPath();
                                            if (!StringUtils.isEmpty(picPath)) {
                                                picPath = getFileName(picPath);
                                                clickRead.setCoverpath(picPath);
                                            }

                                            String srtPath = clickRead.getSrt();
                                            if (!StringUtils.isEmpty(srtPath)) {
                                                srtPath = getFileName(srtPath);
                                                clickRead.setSrt(srtPath);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Each call creates a new AudioLoader registered with AudioplayerManager, reloads the view and
     * registers the page with the reading manager when it is loaded.
     */
    @Override
    public void initData() {
        Log.e("sdj_data", "initData");
        this.audioLoader = new AudioLoader();
        AudioplayerManager.instance().addAudioLoader2(this.audioLoader);
        loadTouchView();
        if (newPageJson != null) {
            NewKBStandantPointAudioManager.getInstance().setPointAudioParams(newPageJson.getId(), newPageJson);
        }
    }


    /**
     * Computes the highlight paint sizes once from the image view's density; later calls keep the
     * stored values.
     */
    public void initDrawTagAnchor() {
        if (paintMarkTextBackRadius <= 0)
            paintMarkTextBackRadius = anchorImageView.dpToPx(7);

        if (paintMarkTextBackPadding <= 0)
            paintMarkTextBackPadding = anchorImageView.dpToPx(7);

        if (paintMarkTextBackMargin <= 0)
            paintMarkTextBackMargin = anchorImageView.dpToPx(20);

        if (paintMarkTextBack == null) {
            paintMarkTextBack = new Paint();
            paintMarkTextBack.setColor(Color.WHITE);
            paintMarkTextBack.setStyle(Paint.Style.FILL);
            paintMarkTextBack.setAntiAlias(true);
            paintMarkTextBack.setShadowLayer(10, 5, 5, Color.LTGRAY);
        }
        if (paintMarkText == null) {
            paintMarkText = new TextPaint();
            paintMarkText.setColor(Color.BLACK);
            paintMarkText.setTextSize(anchorImageView.dpToPx(11));
            paintMarkText.setStyle(Paint.Style.FILL);
            paintMarkText.setTextAlign(Paint.Align.CENTER);
            // toCenterDistance is half the sum of the font top and bottom, used to center text
            // vertically; with top -30 and bottom 8 it is -11 and the text height is 38.
            Paint.FontMetrics fontMetrics = paintMarkText.getFontMetrics();
            toCenterDistance = fontMetrics.top / 2 + fontMetrics.bottom / 2;
            paintMarkTextHeight = fontMetrics.bottom - fontMetrics.top;

        }

        // Alpha 70 of 255 gives roughly 27 percent opacity, so the page stays readable under a
        // highlight.
        if (paintMark == null) {
            paintMark = new Paint(Paint.ANTI_ALIAS_FLAG);
            paintMark.setStyle(Paint.Style.FILL_AND_STROKE);
            paintMark.setStrokeCap(Paint.Cap.ROUND);
            paintMark.setColor(Color.parseColor("#2400ff"));
            paintMark.setAlpha(70);
        }
    }


    /**
     * Opens the menu dialog for the first clickReadUnit anchor in key order whose cid matches a
     * menu, placing it at that anchor's on-screen position, and records that it was shown.
     */
    public void showFirstAnimDialog() {
        TreeMap<Integer, Anchor> map = treeAnchorMap;
        if (map != null && map.size() > 0) {
            if (this.treeAnchorMap != null && this.treeAnchorMap.size() > 0) {
                Anchor anchor = null;
                Iterator<Map.Entry<Integer, Anchor>> iterator = this.treeAnchorMap.entrySet().iterator();
                // Ends with anchor null when no clickReadUnit anchor exists, so nothing opens.
                while (true) {
                    if (!iterator.hasNext()) {
                        // 没有找到段落锚点
                        anchor = null;
                        break;
                    }
                    Map.Entry<Integer, Anchor> item = iterator.next();
                    anchor = item.getValue();

                    if (anchor != null) {
                        String type = anchor.type;
                        if (type != null) {
                            if (type.equals("clickReadUnit")) {
                                Log.e("xxxpoint", anchor.getPoint());
                                break;
                            }
                        }
                    }

                }

                if (anchor != null) {
                    List<NewPageJsonMenu> menus = newPageJson.getMenu();
                    if (menus != null && menus.size() > 0) {
                        for (int i = 0; i < menus.size(); i++) {
                            currentMenu = menus.get(i);
                            if (currentMenu.getCid().equals(anchor.getCid())) {
                                Log.e("xxClick", "bbb");

                                NewKBStandantPointAudioManager.getInstance().setCurrentMenu(currentMenu);
                                // Scales the anchor's left and top by the view size times its
                                // ratio over the intrinsic size, then truncates, giving the dialog
                                // offsets.
                                int w = anchorImageView.getWidth();
                                int h = anchorImageView.getHeight();
                                float wx = (float) (w) * (anchorImageView.getWidthRatio() * anchor.left / (float) anchorImageView.getIntrinsicWidth());
                                float hx = (float) (h) * (anchorImageView.getHeightRatio() * anchor.top / (float) anchorImageView.getIntrinsicHeight());
                                wx = (int) wx;
                                hx = (int) hx;
                                Log.e("xxdaxx", wx + ":" + hx);
                                showAnimDialog(anchor, currentMenu, 0, 0, 0, 0, wx, hx);
                                // Set only when a dialog is requested, so onResume keeps trying
                                // until a matching anchor and menu exist.
                                UniNseSDK.getInstance().setShowSun(true);
                                break;
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Lists the usable items of currentMenu, wires their click handling and shows a floating
     * dialog near the anchor; the menu parameter itself is not read.
     */
    public void showAnimDialog(Anchor anchor, NewPageJsonMenu menu, float zj, float wd, float bx, float by, float sx, float sy) {
        int[] location = new int[2];
        AlertDialog.Builder builder;
        View view = null;
        builder = new AlertDialog.Builder(getContext(), R.style.custom_alert_dialog);
        if (XAPPdeviceUtil.isTabletDevice(mContext)) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.animation_pop_view3_pad, null);
        } else {
            view = LayoutInflater.from(getContext()).inflate(R.layout.animation_pop_view3, null);
        }
        Log.e("xxClick", "ccc");
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        final DialogAdapter adapter = new DialogAdapter(getContext(), 0);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
        // Callers assign currentMenu before calling, so this reads the matched menu.
        final List<NewPageJsonMenuItems> newPageJsonMenuItems = currentMenu.getItems();
        List<NewPageJsonMenuItems> temp = new ArrayList<>();
        if (newPageJsonMenuItems != null && newPageJsonMenuItems.size() > 0) {
            for (int j = 0; j < newPageJsonMenuItems.size(); j++) {
                NewPageJsonMenuItems newPageJsonMenuItem = newPageJsonMenuItems.get(j);
                if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                    Log.e("xxClick", "ddd");
                    switch (newPageJsonMenuItem.getAction()) {
                        case "PlayAudio":
                            if (UniNseSDK.getUniNseSDK().getNewAppBuyAudioPermission()) {
                                temp.add(newPageJsonMenuItem);
                            }
                            break;
                        case "PlayVideo":
                            if (UniNseSDK.getUniNseSDK().getNewAppBuyVideoPermission()) {
                                temp.add(newPageJsonMenuItem);
                            }
                            break;
                    }
                } else {
                    // PlayFlash appears here but not among the actions that create menu markers,
                    // so a menu whose only item is PlayFlash gets no marker.
                    if (newPageJsonMenuItem.getAction().equals("PlayAudio") || newPageJsonMenuItem.getAction().equals("PlayVideo") ||
                            newPageJsonMenuItem.getAction().equals("knowledgeNote")
                            || newPageJsonMenuItem.getAction().equals("PlayFlash") || newPageJsonMenuItem.getAction().equals("knowledgeNotePicture") ||
                            newPageJsonMenuItem.getAction().equals("word2")) {
                        temp.add(newPageJsonMenuItem);
                    }
                }
            }
        }

        // A menu with no usable items shows no dialog.
        if (temp.size() == 0) {
            Log.e("xxClick", "eee");
            return;
        }

        adapter.setItems(temp);
        final List<NewPageJsonMenuItems> finalTemp = temp;
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position, long itemId) {
                if (NewKBStandantPointAudioManager.getInstance().isGenDu) {
                    Intent intent1 = new Intent("com.minobex.ns.ui.hide.gendu");
                    UIHelper.sendBroadcast(getContext(), intent1);
                }

                Intent intent2 = new Intent("com.minobex.ns.ui.touch.exit.wordm");
                UIHelper.sendBroadcast(getContext(), intent2);

                // 点击之后停止连续点读和点读状态
                stopCotinueReadStatus();

                // Every choice first hides follow-read, exits word mode, ends reading modes and
                // records the item in the manager, then acts by action.
                NewPageJsonMenuItems newPageJsonMenuItem = finalTemp.get(position);
                String action = newPageJsonMenuItem.getAction();
                NewKBStandantPointAudioManager.getInstance().setNewPageJsonMenuItems(newPageJsonMenuItem);
                if (action.equals("PlayAudio")) {
                    Intent intent = new Intent("com.minobex.ns.sdk.hide.allvoice");
                    UIHelper.sendBroadcast(getContext(), intent);
                    // A merged audio file is played alone when its file is non-empty; otherwise
                    // the item's own audio list goes to the play bar.
                    if (newPageJsonMenuItem.getMergeAudio() != null && !Judge.isEmpty(newPageJsonMenuItem.getMergeAudio().getFile())) {
                        audioList = Arrays.asList(newPageJsonMenuItem.getMergeAudio());
                    } else {
                        audioList = newPageJsonMenuItem.getList();
                    }
                    DianduTouchAudioLoaderPlayBarManager.getInstance().setBookname(bookname);
                    DianduTouchAudioLoaderPlayBarManager.getInstance().setModulename(currentModule);
                    playOnlineVoice();
                    animRecordDialog.dismiss();
                } else if (action.equals("PlayVideo")) {
                    if (audioLoader != null) {
                        audioLoader.stop();
                    }
                    Intent intent1 = new Intent("com.minobex.ns.sdk.hide.allvoice");
                    UIHelper.sendBroadcast(getContext(), intent1);
                    animRecordDialog.dismiss();

                    List<NewPageClickRead> newPageClickReads = newPageJsonMenuItem.getList();
                    if (newPageClickReads == null || newPageClickReads.size() == 0) {
                        return;
                    }

                    // Only the first video is marked chosen so the player opens on it.
                    for (int i = 0; i < newPageClickReads.size(); i++) {
                        NewPageClickRead newPageClickRead = newPageClickReads.get(i);
                        if (i == 0) {
                            newPageClickRead.isChoose = true;
                        } else {
                            newPageClickRead.isChoose = false;
                        }
                    }
                    UniNseSDK.getInstance().setVideoList(newPageJsonMenuItem.getList());
                    Intent intent = new Intent(getContext(), NewLookVideoActivity.class);
                    startActivity(intent);
                    animRecordDialog.dismiss();
                } else if (action.equals("knowledgeNote")) {
                    String cntext = newPageJsonMenuItem.getCnText();
                    String name = newPageJsonMenuItem.getName();
                    // Knowledge notes are sent as title and Chinese text; pictures and word lists
                    // ask the host to switch module by name.
                    Intent intent3 = new Intent("com.minobex.ns.sdk.lanage");
                    intent3.putExtra("title", name);
                    intent3.putExtra("cntext", cntext);
                    UIHelper.sendBroadcast(getContext(), intent3);
                    animRecordDialog.dismiss();
                } else if (action.equals("knowledgeNotePicture")) {
                    Intent intent3 = new Intent("com.minobex.ns.sdk.module.change");
                    intent3.putExtra("module", "knowlege");
                    intent3.putExtra("name", newPageJsonMenuItem.getName());
                    UIHelper.sendBroadcast(getContext(), intent3);
                    animRecordDialog.dismiss();
                } else if (action.equals("word2")) {
                    Intent intent3 = new Intent("com.minobex.ns.sdk.module.change");
                    intent3.putExtra("module", "keyword");
                    intent3.putExtra("name", newPageJsonMenuItem.getName());
                    UIHelper.sendBroadcast(getContext(), intent3);
                    animRecordDialog.dismiss();
                }

            }
        });


        if (animRecordDialog == null || !animRecordDialog.isShowing()) {
            BaseAppContext.getInstance();
            // The dialog is built and shown only while the touch_first_open setting is true;
            // otherwise the item list is prepared but nothing appears.
            if (BaseApplication.get("touch_first_open", false)) {
                builder.setView(view);
                animRecordDialog = builder.create();
                animRecordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);  //此处隐藏AlertDialog的title
                Window window = animRecordDialog.getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);  //去灰色背景
                window.setBackgroundDrawableResource(android.R.color.transparent);
                anchorImageView.getLocationOnScreen(location);
                WindowManager.LayoutParams params = window.getAttributes();
                window.setDimAmount(0.0f);
                window.setGravity(Gravity.TOP | Gravity.LEFT);
                animRecordDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                // Phone y is sy and tablet y adds 10 dp; positive y gets another 10 dp and
                // negatives become 0, then the image view's screen position is added. Example:
                // phone sy 200, 10 dp 30 px, view top 150 gives 380.
                int sjx, sjy;
                if (XAPPdeviceUtil.isTabletDevice(mContext)) {
                    sjx = (int) (sx);
                    sjy = (int) (sy) + dpToPx(10);
                } else {
                    sjx = (int) (sx);
                    sjy = (int) (sy);
                }

                params.x = sjx > 0 ? sjx : 0;
                params.y = sjy > 0 ? sjy + dpToPx(10) : 0;
                int[] screenLocation = new int[2];
                anchorImageView.getLocationOnScreen(screenLocation);
                params.x += screenLocation[0];
                params.y += screenLocation[1];
                window.setAttributes(params);
                animRecordDialog.show();

            }
        }


    }


    /**
     * Stops current playback, or creates a loader, then hands audioList for the paragraph anchor
     * to the play bar.
     */
    public void playOnlineVoice() {
        if (audioLoader != null) {
            audioLoader.stop();
            playParagraphAudioList(paragraphAnchor);
        } else {
            audioLoader = new AudioLoader();
            playParagraphAudioList(paragraphAnchor);
        }
    }

    /**
     * Plays one paragraph file through the play bar's own loader, highlighting the anchor until
     * playback completes.
     */
    public void playParagraphAudio(Anchor anchor, String path) {

        if (path == null) {
            return;
        }

        // Any active reading mode is ended first with its exit toast, a clear broadcast, status 0
        // and a view reload.
        if (NewKBStandantPointAudioManager.getInstance().getStatus() != 0) {
            if (NewKBStandantPointAudioManager.getInstance().getStatus() == 1) {
                SimpleToast.show(getResources().getString(R.string.tips_module_touch_out_cotinueread));
            } else if (NewKBStandantPointAudioManager.getInstance().getStatus() == 2) {
                SimpleToast.show(getResources().getString(R.string.tips_module_touch_out_reread));
            } else if (NewKBStandantPointAudioManager.getInstance().getStatus() == 3) {
                SimpleToast.show(getResources().getString(R.string.tips_module_touch_out_singleread));
            }

            Intent intent2 = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.clearall.read.sound");
            UIHelper.sendBroadcast(getContext(), intent2);
            NewKBStandantPointAudioManager.getInstance().setStatus(0);
            loadTouchView();
        }

        try {
            if (anchor != null) {
                if (markAnchors != null) {
                    markAnchors.clear();
                }
                markAnchors.put(anchor.sequence, anchor);
                anchorPre = anchor;
            }
            DianduTouchAudioLoaderPlayBarManager.getInstance().setAudioPath(path);
            if (DianduTouchAudioLoaderPlayBarManager.getInstance().getAudioLoader() != null) {
                // Completion clears the highlight and redraws; the play bar is shown only when it
                // has a loader.
                DianduTouchAudioLoaderPlayBarManager.getInstance().getAudioLoader().play(path, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        if (markAnchors != null) {
                            markAnchors.clear();
                        }
                        anchorImageView.postInvalidate();
                    }
                });
                Intent intent = new Intent("com.minobex.ns.ui.touch.playerbar.show");
                UIHelper.sendBroadcast(getContext(), intent);
            }
        } catch (Exception e) {
            TLog.e(NewTouchLearnFragment.class.getName(), e.getMessage());
        }
    }

    /**
     * List playback: ends reading modes like the single-file version, highlights the anchor and
     * hands audioList to the play bar, whose show broadcast carries isnew.
     */
    public void playParagraphAudioList(Anchor anchor) {


        if (NewKBStandantPointAudioManager.getInstance().getStatus() != 0) {
            if (NewKBStandantPointAudioManager.getInstance().getStatus() == 1) {
                SimpleToast.show(getResources().getString(R.string.tips_module_touch_out_cotinueread));
            } else if (NewKBStandantPointAudioManager.getInstance().getStatus() == 2) {
                SimpleToast.show(getResources().getString(R.string.tips_module_touch_out_reread));
            } else if (NewKBStandantPointAudioManager.getInstance().getStatus() == 3) {
                SimpleToast.show(getResources().getString(R.string.tips_module_touch_out_singleread));
            }
            Intent intent2 = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.clearall.read.sound");
            UIHelper.sendBroadcast(getContext(), intent2);
            NewKBStandantPointAudioManager.getInstance().setStatus(0);
            loadTouchView();
        }

        try {
            if (anchor != null) {
                if (markAnchors != null) {
                    markAnchors.clear();
                }
                if (markAnchors != null) {
                    markAnchors.put(anchor.sequence, anchor);
                    anchorPre = anchor;
                }
            }

            DianduTouchAudioLoaderPlayBarManager.getInstance().setAudioList(audioList);
            Intent intent = new Intent("com.minobex.ns.ui.touch.playerbar.show");
            intent.putExtra("isnew", true);
            UIHelper.sendBroadcast(getContext(), intent);
        } catch (Exception e) {
            TLog.e(NewTouchLearnFragment.class.getName(), e.getMessage());
        }
    }

    /**
     * Zero sizes from an unmeasured view are not stored.
     */
    public void saveRootWidthHeight() {
        if (root != null && root.getWidth() != 0) {
            SharedPreferencesUtils.setInt(getContext(), "rootWidth", root.getWidth());
        }
        if (root != null && root.getHeight() != 0) {
            SharedPreferencesUtils.setInt(getContext(), "rootHeight", root.getHeight());
        }
    }

    public Anchor translateAnchor;// 最新显示结果的anchor

    public void cleanBottomTranslateAnchor() {
    }

    /**
     * Removes the highlight only in MARK mode and only if present; translateAnchor is cleared
     * whenever a non-null anchor is passed.
     */
    public void cleanTranslateAnchor(Anchor anchor) {
        if (anchor != null) {
            if (anchorIvOM != null && anchorIvOM.equals(AnchorIvOperationMode.MARK) && markAnchors != null) {
                if (markAnchors.containsKey(anchor.sequence)) {
                    markAnchors.remove(anchor.sequence);
                    if (anchorImageView != null) {
                        anchorImageView.postInvalidate();
                    }

                }
            }
            translateAnchor = null;
        }
    }

    /**
     * Stops audio, drops the highlight only for a clickReadUnit anchor and redraws; nothing
     * happens while no loader exists.
     */
    public void stopAnchorPlay(Anchor anchor) {
        if (audioLoader != null) {
            audioLoader.stop();
            if (anchor != null && markAnchors != null && StringUtils.equals("clickReadUnit", anchor.type)
                    && markAnchors.containsKey(anchor.sequence)) {
                markAnchors.remove(anchor.sequence);
            }
            anchorImageView.postInvalidate();
        }
    }

    /**
     * Stops audio and clears every highlight.
     */
    public void stopPlayVoice() {
        if (audioLoader != null) {
            audioLoader.stop();
        }
        if (markAnchors != null) {
            markAnchors.clear();
            anchorImageView.invalidate();
        }
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }


    @Override
    public void onResume() {
        super.onResume();
        if (isNeedReFresh) {
            if (ChannelUtils.getChanel().equals("TONGBUXUE")) {
                getMyRes();
            }

        }

        // The first-menu dialog is offered on each resume until showFirstAnimDialog succeeds and
        // sets the flag.
        if (!UniNseSDK.getInstance().isShowSun()) {
            showFirstAnimDialog();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The cached background and the view's bitmap are released, receivers unregistered, the
        // download dialog dismissed and audio stopped.
        bd = null;
        anchorImageView.setImageBitmap(null);
        EventBus.getDefault().unregister(this);
        if (mReceiver != null) {
            localBroadcastManager.unregisterReceiver(mReceiver);
        }
        if (newDownLoadDialog != null) {
            newDownLoadDialog.dismiss();
            newDownLoadDialog = null;
        }
        if (audioLoader != null) {
            audioLoader.stop();
        }
    }

    /**
     * Stops audio and clears both this fragment's highlights and the view's anchors and click
     * states before a rebuild.
     */
    private void resetTouchView() {
        if (audioLoader != null) {
            audioLoader.stop();
        }

        if (markAnchors != null) {
            markAnchors.clear();
        }

        if (anchorImageView != null && anchorImageView.getAnchors() != null) {
            anchorImageView.getAnchors().clear();
            anchorImageView.cleanAllClick();
        }
    }

    /**
     * Ends any nonzero reading status with the matching toast, broadcasts clearing all reading
     * sound, sets status 0 and reloads the view.
     */
    public void stopCotinueReadStatus() {
        if (NewKBStandantPointAudioManager.getInstance().getStatus() != 0) {
            if (NewKBStandantPointAudioManager.getInstance().getStatus() == 1) {
                SimpleToast.show(getResources().getString(R.string.tips_module_touch_out_cotinueread));
            } else if (NewKBStandantPointAudioManager.getInstance().getStatus() == 2) {
                SimpleToast.show(getResources().getString(R.string.tips_module_touch_out_reread));
            } else if (NewKBStandantPointAudioManager.getInstance().getStatus() == 3) {
                SimpleToast.show(getResources().getString(R.string.tips_module_touch_out_singleread));
            }

            Intent intent2 = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.clearall.read.sound");
            UIHelper.sendBroadcast(getContext(), intent2);

            NewKBStandantPointAudioManager.getInstance().setStatus(0);

            loadTouchView();
        }
    }

    /**
     * rereadTimer holds the start-highlight countdown built by the start anchor broadcast;
     * startRereadTimer runs the 300 ms end broadcast after an end selection.
     */
    public CountDownTimer rereadTimer;
    public CountDownTimer startRereadTimer;

    /**
     * Continues module reading on this page: reloads it, checks permission, then either advances
     * or asks for a download. The page JSON is loaded first when still missing.
     */
    public void setCoinuteReadData() {
        initData();

        // Without permission outside the first module only TONGBUXUE sends broadcasts; other
        // channels stop silently.
        if (!UniNseSDK.getInstance().hasPermission() && !isFirstModule()) {
            if (ChannelUtils.getChanel().equals("TONGBUXUE")) {
                Intent intent = new Intent("com.minobex.ns.sdk.nopay");
                intent.putExtra("sourceType", "tongbuxue");
                intent.putExtra("bookId", bookname);
                UIHelper.sendBroadcast(getContext(), intent);
                Log.e("sdkmessage", "点读  无权益");
                Intent intent2 = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.clearall.read.sound");
                UIHelper.sendBroadcast(getContext(), intent2);
            }
            return;
        }

        if (newPageJson != null) {

            if (!checkItem()) {
                controlShowDialog();
            }

        } else {
            Log.e("sdj_data", "getPageData");
            // Same hashed-path lookup and network fallback as getPageData, but without removing
            // hidden menu items and without initData.
            String[] split = pageParams.getJsonFile().split("/");
            String fileName = split[split.length - 1];
            String newFileName = ResUNZip.MD5(fileName, UniNseSDK.getInstance().getAesKey());

            currentModule=split[0];
            String path = DlManager.getInstance().getDownLoadPath() + File.separator + bookname + File.separator + split[0] + File.separator + newFileName;
            if (new File(path).exists()) {
                String data = null;
                try {
                    Log.e("sdj_data", "getPageData--》loc");
                    data = UniNseSDK.getInstance().getBookJsonData(path, newFileName + UniNseSDK.getInstance().getAesKey());
                    newPageJson = JSON.parseObject(data, NewPageJson.class);
                    newPageJson.setBookid(bookname);
                    newPageJson.setModulename(currentModule);

                    dealMenuData();
                    Log.e("xxxxaaaasccc", "444");
                    if (!checkItem()) {
                        controlShowDialog();
                    }

                } catch (Exception e) {
                    throw new RuntimeException(e);
                }

            } else {
                String url = bookname + File.separator + split[0];
                UniNseSDK.getInstance().requestPageJsonUrl(pageParams.getPageName(), url, newFileName, new Callback() {
                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull final Response response) throws IOException {
                        try {
                            String s = response.body().string();
                            ThreadUtils.doOnUIThread(new ThreadUtils.UITask() {
                                @Override
                                public void doOnUI() throws IOException {
                                    newPageJson = JSON.parseObject(s, NewPageJson.class);
                                    newPageJson.setBookid(bookname);
                                    newPageJson.setModulename(currentModule);


                                    dealMenuData();

                                    if (!checkItem()) {
                                        controlShowDialog();
                                    }
                                }
                            });

                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    }
                });
            }
        }


    }

    /**
     * Returns false only when some entry has sr equal to 1, meaning this page has readable
     * entries; otherwise it advances with nextpage and returns true. Example: flags 0 and 0, or no
     * entries, both advance.
     */
    public boolean checkItem() {
        List<NewPageClickRead> cotinueClickRead = newPageJson.getClickRead();
        if (cotinueClickRead == null || cotinueClickRead.size() <= 0) {
            Log.e("xxxxaaaasccc", "null");
            nextpage();
        } else {
            boolean hasTrans = false;
            for (int i = 0; i < cotinueClickRead.size(); i++) {
                NewPageClickRead newPageClickRead = cotinueClickRead.get(i);
                if (newPageClickRead.getSr() == 1) {
                    hasTrans = true;
                }
            }
            if (hasTrans) {
                Log.e("xxxxaaaasccc", "2222");
                return false;
            } else {
                Log.e("xxxxaaaasccc", "1111");
                nextpage();
            }
        }
        return true;

    }

    /**
     * Registers this page with the manager, then continues: status 1 resumes continuous reading,
     * status 2 continues rereading, any other status does nothing. The result is always true.
     */
    public boolean nextpage() {
        NewKBStandantPointAudioManager.getInstance().setCurentPageParams(newPageJson);
        NewKBStandantPointAudioManager.getInstance().setCurrentReReadParams(newPageJson);
        if (NewKBStandantPointAudioManager.getInstance().getStatus() == 1) {
            //连续点读
            Log.e("xxxxaaaasccc", "setCoinuteReadData-->playCointuneRead");
            NewKBStandantPointAudioManager.getInstance().playCointuneRead();
            return true;
        } else if (NewKBStandantPointAudioManager.getInstance().getStatus() == 2) {
            //完成跟读这一小节 切换page 接着读下一页
            NewKBStandantPointAudioManager.getInstance().continueReRead();
        }
        return true;

    }


    /**
     * Advances to the next reading step when the page's module is downloaded; otherwise opens the
     * download dialog and asks the host to pause the module state.
     */
    public synchronized void controlShowDialog() {
        boolean isShowDialog = true;
        String newChildPath = "";
        if (newPageJson != null) {
            newChildPath = DlManager.getInstance().getDownLoadPath() + File.separator + UniNseSDK.getInstance().getFilename() + File.separator + newPageJson.getModulename();
        }

        // Without a page the path stays empty and the dialog is shown.
        if (StringUtils.isEmpty(newChildPath)) {

        } else {
            isShowDialog = !DlManager.getInstance().checkNewKbFileDownLoad(newChildPath);
        }

        if (isShowDialog) {
            //点读模块不存在 要跳到模块下载对话框
            String chapterName = "";
            List<NewResBookCatalog> catalog = UniNseSDK.getInstance().getNewBookJson().getCatalog();
            String catalogId = "";
            if (newPageJson != null) {
                catalogId = newPageJson.getCatalogId();
            }

            if (catalog != null && catalog.size() > 0) {
                for (int i = 0; i < catalog.size(); i++) {
                    NewResBookCatalog bookCatalog = catalog.get(i);
                    if (bookCatalog != null && bookCatalog.getBookTagId().equals(catalogId)) {
                        chapterName = bookCatalog.getTitle();
                        break;
                    }
                    if (bookCatalog != null && bookCatalog.getUnitInfo() != null && bookCatalog.getUnitInfo().size() > 0) {
                        List<NewUnitInfo> unitInfos = bookCatalog.getUnitInfo();
                        for (int j = 0; j < unitInfos.size(); j++) {
                            if (unitInfos.get(j) != null && unitInfos.get(j).getBookTagId().equals(catalogId)) {
                                chapterName = bookCatalog.getTitle();
                                break;
                            }
                        }
                    }

                    if (StringUtils.isEmpty(chapterName)) {
                        chapterName = catalog.get(catalog.size() - 1).getTitle();
                    }
                }
            }

            BookInfo book = new BookInfo();
            book.setBookName(UniNseSDK.getInstance().getNewBookListItemDetail().getShowName());
            if (newPageJson != null) {
                book.setModuleName(newPageJson.getModulename());
            }
            book.setBookId(bookname);
            book.setTaskName(chapterName);
            book.setLocalPath(UniNseSDK.getInstance().getNewBookListItemDetail().getResName());
            newDownLoadDialog = new NewKbDownLoadDialog(getContext(), book, StudyTypeEnum.POINT);
            newDownLoadDialog.show();

            // The broadcast asks the module host to refresh its current view with its module state
            // paused.
            Intent intent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.module.refresh.current.view");
            intent.putExtra("ispausemodulestate", true);
            UIHelper.sendBroadcast(getContext(), intent);
        } else {
             nextpage();
        }
    }

    public String getGroupName() {
        return groupName;
    }


    public NewKbDownLoadDialog newDownLoadDialog;

    public NewKbUpdataDownLoadDialog newUpdataDownLoadDialog;

    /**
     * Opens the update dialog for the game icon package, using the icon picture name as the
     * module.
     */
    public void updataGameModule() {
        BookInfo book = new BookInfo();
        book.setBookName(UniNseSDK.getInstance().getNewBookListItemDetail().getShowName());
        book.setModuleName(UniNseSDK.getInstance().getNewBookJson().getGameIcon().getIconPic());
        book.setBookId(bookname);
        book.setTaskName("游戏资源包更新");
        book.setLocalPath(UniNseSDK.getInstance().getNewBookListItemDetail().getResName());
        newUpdataDownLoadDialog = new NewKbUpdataDownLoadDialog(getContext(), book, StudyTypeEnum.POINT);
        newUpdataDownLoadDialog.show();
    }

    /**
     * Opens the update dialog for the word module resource; shared by the keyword tap paths.
     */
    public void updataWordModule() {
        BookInfo book = new BookInfo();
        book.setBookName(UniNseSDK.getInstance().getNewBookListItemDetail().getShowName());
        book.setModuleName("wordModule");
        book.setBookId(bookname);
        book.setTaskName("重点词汇资源");
        book.setLocalPath(UniNseSDK.getInstance().getNewBookListItemDetail().getResName());
        newUpdataDownLoadDialog = new NewKbUpdataDownLoadDialog(getContext(), book, StudyTypeEnum.POINT);
        newUpdataDownLoadDialog.show();
    }

    /**
     * POINT and TRANSLATE use a four-color scheme, keywords and grammar a single color; continuous
     * reading sets none, so the previous colors remain.
     */
    public void setPaintColor() {
        if (anchorImageView == null)
            return;
        switch (touchTypeEnum) {
            case POINT:
                //点读
                anchorImageView.setPaintColor("#217263FF", "#1A7263FF", "#2400AEFF", "#7263FF");
                break;
            case TRANSLATE:
                // 翻译
                anchorImageView.setPaintColor("#217263FF", "#1A7263FF", "#2400AEFF", "#7263FF");
                break;
            case KEYWORDS:
                // 重点词汇
                anchorImageView.setPaintColor("#FF6900");
                break;
            case LANGUAGE:
                // 重点语法
                anchorImageView.setPaintColor("#FF6900");
                break;

        }
    }

    public NewPageJson getCurrentNewPageJson() {
        return newPageJson;
    }

    /**
     * Maps a resource path to its local hashed path: the first segment becomes a directory under
     * bookname and currentModule, middle segments are dropped and the last is hashed. Example:
     * audio/x/a.mp3 maps to downloadPath/bookname/module/audio/hashed-name; empty input gives an
     * empty string.
     */
    public String getFileName(String fileName) {
        if (StringUtils.isEmpty(fileName)) {
            return "";
        }

        String[] cilpFile = fileName.split("/");
        String cileName = cilpFile[cilpFile.length - 1];
        String musicName = ResUNZip.MD5(cileName, UniNseSDK.getInstance().getAesKey());
        // currentModule is filled from the page JSON when empty, so paths stay correct when
        // getPageData did not set it.
        if (StringUtils.isEmpty(currentModule)) {
            if (newPageJson != null) {
                currentModule = newPageJson.getModulename();
            }
        }

        String preifxPath = DlManager.getInstance().getDownLoadPath() + File.separator + bookname + File.separator + currentModule
                + File.separator + cilpFile[0] + File.separator +
                musicName;

        return preifxPath;
    }

}
