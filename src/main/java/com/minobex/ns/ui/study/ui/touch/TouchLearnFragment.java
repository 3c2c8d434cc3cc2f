/*
 * A Fragment that shows one textbook page as an image with tappable anchor regions. Depending on
 * the touch mode, a tap plays sentence or paragraph audio, marks a sentence and shows its
 * translation, or opens a keyword or grammar dialog. initBundle reads the page parameters,
 * initWidget finds the views and registers mReceiver, and initData loads the page config from the
 * local unzipped package or the network, merges sort data in setSortData and calls loadTouchView.
 * loadTouchView resets state and loads the background, and renderPointDrawable then builds anchors
 * keyed by text-bean index. Shared state lives in pageParams, pageConfig, treeAnchorMap and
 * markAnchors, plus the NewStandantPointAudioManager singleton, whose status selects single,
 * continuous or repeat reading.
 */
package com.minobex.ns.ui.study.ui.touch;

import android.app.Activity;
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
import android.os.Bundle;
import android.text.Html;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.minobex.ns.base.recycler.fragment.BaseFragment;
import com.minobex.ns.manager.NewStandantPointAudioManager;
import com.minobex.ns.model.study.ResSortBookPageConfig;
import com.minobex.ns.model.study.RespBookConfig;
import com.minobex.ns.model.study.RespBookPageConfig;
import com.minobex.ns.model.study.RespMyBookList;
import com.minobex.ns.model.study.StudyTypeEnum;
import com.minobex.ns.model.study.touch.KeyWordsParams;
import com.minobex.ns.model.study.touch.PageParams;
import com.minobex.ns.model.study.touch.PointAudioParams;
import com.minobex.ns.model.study.touch.TouchTypeEnum;
import com.minobex.ns.service.NsApi;
import com.minobex.ns.service.NsData;
import com.minobex.ns.service.TextHandler;
import com.minobex.ns.ui.UIHelper;
import com.minobex.ns.ui.study.DianduTouchAudioLoaderPlayBarManager;
import com.minobex.ns.ui.study.adapter.touch.AudioplayerManager;
import com.minobex.ns.ui.study.core.utils.ResUNZip;
import com.minobex.ns.ui.study.core.utils.download.DlManager;
import com.minobex.ns.ui.study.core.widget.anchor.view.Anchor;
import com.minobex.ns.ui.study.core.widget.anchor.NewAnchorImageView;
import com.minobex.ns.ui.study.core.widget.anchor.view.AnchorIvOperationMode;
import com.minobex.ns.ui.study.core.widget.anchor.view.AudioLoader;
import com.minobex.ns.ui.study.core.widget.dialog.DialogUtils;
import com.minobex.ns.ui.study.core.widget.dialog.KeyWordsDialog;
import com.minobex.ns.ui.study.core.widget.dialog.KeyWordsOldDialog;
import com.minobex.ns.ui.study.core.widget.dialog.LanguageDialog;
import com.minobex.ns.ui.study.core.widget.dialog.NewDownLoadDialog;
import com.minobex.ns.ui.study.ui.fm.model.BookInfo;
import com.minobex.ns.ui.study.ui.fm.storage.db.DBManager;
import com.minobex.ns.utils.BitmapUtils;
import com.minobex.ns.utils.ChannelUtils;
import com.minobex.ns.utils.SharedPreferencesUtils;
import com.minobex.ns.utils.ToastUtils;
import com.minobex.ns.utils.XAPPdeviceUtil;
import com.minobex.ns.widget.EmptyLayout;
import com.minobex.ns.widget.dialog.NewUpdataDownLoadDialog;
import com.minobex.ns.widget.photoview.OnPhotoTapListener;
import com.minobex.sdk.UniNseSDK;
import com.minobex.sdkns.R;
import com.norvivel.core.BaseAppContext;
import com.norvivel.core.base.BaseApplication;
import com.norvivel.core.utils.CollectionUtils;
import com.norvivel.core.utils.HTMLUtil;
import com.norvivel.core.utils.ImageUtils;
import com.norvivel.core.utils.SimpleToast;
import com.norvivel.core.utils.StringUtils;
import com.norvivel.core.utils.TLog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import app.tracker.api.click.ClickTrackAgent;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class TouchLearnFragment extends BaseFragment implements NewAnchorImageView.OnAnchorClickListener, NewAnchorImageView.OnDrawAnchorListener, NewAnchorImageView.OnDrawAnchorAfterListener {

    /**
     * Prefix for an application-level flag; onDestroy stores CACHE_KEY + "init" as false through
     * BaseApplication.set, and nothing else in this class reads it.
     */
    public static final String CACHE_KEY = "su_touch_learn_";
    public NewAnchorImageView anchorImageView;
    public EmptyLayout emptyLayout;
    /**
     * Holds the popup built by showAnimDialog so that onPause can dismiss it;
     * showAnimDialogforFirst keeps its own local dialog and only makes this one's background
     * transparent when it exists.
     */
    public AlertDialog animRecordDialog;
    /**
     * Set by sentence clicks, paragraph playback and the point.change.sound broadcast, and passed
     * to stopAnchorPlay when a translate or dialog action has to silence it.
     */
    public Anchor anchorPre;   //播放音频当前anchor
    public Anchor translateAnchor; // 中译英句子实例
    public Anchor paragraphAnchor; // 段落播放anchor
    /**
     * Replaced with a new AudioLoader at the start of every initData call and registered with
     * AudioplayerManager, so pausesOther can silence the other pages' loaders; onDestroy releases
     * whichever instance is current.
     */
    public AudioLoader audioLoader;
    public TextView tvTransText;
    /**
     * convertAnchorType maps touchTypeEnum onto this field (POINT gives CLICK, TRANSLATE gives
     * MARK, KEYWORDS and LANGUAGE give SHOW), and onAnchorClick branches on it to decide what a
     * tap does.
     */
    public AnchorIvOperationMode anchorIvOM = AnchorIvOperationMode.CLICK; // 点读时候的播放模式
    /**
     * Initial value comes from the "bundle_touch_type" argument; the tab.change broadcast replaces
     * it and triggers loadTouchView so anchors and colours match the new mode.
     */
    public TouchTypeEnum touchTypeEnum = TouchTypeEnum.POINT;
    /**
     * Stays null when the local package read fails; initData uses that null to decide whether to
     * fetch the config from the network instead.
     */
    public RespBookPageConfig pageConfig; // 当前页面后台配置文件
    /**
     * Anchor sequences are indices into this object's text-bean list, so every lookup like
     * getTextBean().get(anchor.sequence) depends on the list not being rebuilt between building
     * anchors and handling a click.
     */
    public PageParams pageParams;
    /**
     * Parsed entitlement list from getMyRes; only isFree and the module-number lookup read it.
     */
    public RespMyBookList mMyRes;
    public RespBookConfig respBookConfig;
    public boolean mFree = false;
    /**
     * Highest module position that can be used without permission; pages whose BookInfo.getPos()
     * is greater than this value are blocked in onAnchorClick, setCoinuteReadData and the popup
     * buttons.
     */
    public int mFreeModuleNo = 0;
    /**
     * Keys are anchor sequences, and onDrawAnchorAfter paints a highlight for each anchor in it.
     * convertAnchorType creates the map lazily, so it is null until loadTouchView has run once.
     */
    public TreeMap<Integer, Anchor> markAnchors;   // 标记的anchor ，知道上一次的anchor 才能够去处理上一次的anchor tag
    public View root;
    /**
     * Computed in renderPointDrawable as the smaller of the root height and the drawable's
     * intrinsic height; buildAnchors passes it to NsData.convertWidth and convertHeight to scale
     * config coordinates into view units.
     */
    public int imageViewHeight;

    /**
     * The paint fields below start at zero or null, and initDrawTagAnchor fills in only those that
     * are still unset, so they are built once on first highlight and then reused.
     */
    public float paintMarkTextHeight;
    public float toCenterDistance;
    public Paint paintMark;
    public TextPaint paintMarkText;
    public Paint paintMarkTextBack;
    public int paintMarkTextBackRadius;
    public float paintMarkTextBackPadding;
    public float paintMarkTextBackMargin;
    /**
     * showBorder is passed into every Anchor built by buildAnchors; showTrans is read from
     * application storage in initBundle and updated by the transchange broadcast.
     */
    public boolean showBorder, showTrans;
    /**
     * Set true when the background image or a network page config fails to load; lazyLoad then
     * reruns initData the next time the fragment becomes visible.
     */
    public boolean isReload = false;
    /**
     * Keys are text-bean indices, and a key is missing when a bean of another type has no point
     * beans.
     */
    public TreeMap<Integer, Anchor> treeAnchorMap = new TreeMap<>();   // 点读、边框、翻译锚点合集
    public LocalBroadcastManager localBroadcastManager;
    /**
     * Taken from the "BUNDLE_GROUP_NAME" argument; onAnchorClick compares it with a literal group
     * name to choose the old-format keyword dialog.
     */
    public String groupName;

    /****************************************************    common dialog   ******************************************/
    public KeyWordsDialog keyWordsDialog;
    public KeyWordsOldDialog keyWordsOldDialog;
    public LanguageDialog languageDialog;
    public NewDownLoadDialog newDownLoadDialog;
    public NewUpdataDownLoadDialog newUpdataDownLoadDialog;
    /**
     * Filled by setSortData with the point list (or click-read list) whose beans have been
     * enriched with points, sequence and translation; buildAnchors swaps it into pageParams for
     * book ids containing "jh" in POINT mode.
     */
    public List<RespBookPageConfig.TextBean> mClickReadList;

    /**
     * Dispatches on the intent action; initWidget registers it with LocalBroadcastManager and
     * onDestroy unregisters it. Several page fragments can be registered at once, so page-specific
     * actions compare the "pageno" extra with pageParams before acting.
     */
    public final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.tab.change")) {
                // The new mode arrives as a serializable extra; loadTouchView rebuilds the text
                // beans and anchors for it.
                touchTypeEnum = (TouchTypeEnum) intent.getSerializableExtra("touchType");
                loadTouchView();
            } else if (action.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.point.hide.translate")) {
                tvTransText.setVisibility(View.GONE);
            } else if (action.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.tab.borderchange")) {
                // Only the anchors are rebuilt here, not the background, because showBorder is
                // stored inside each Anchor when it is constructed.
                showBorder = intent.getBooleanExtra("border", true);
                treeAnchorMap = buildAnchors();
                anchorImageView.setAnchors(treeAnchorMap);
                anchorImageView.setIShowClickableAnchor(true);
            } else if (action.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.tab.transchange")) {
                showTrans = intent.getBooleanExtra("trans", false);
                loadTouchView();
            } else if (action.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.refresh")) {
                // A full reload: new audio loader, page config read again and the view rebuilt.
                initData();
            } else if (action.equals("com.minobex.ns.ui.bookdetail.refresh.prevPage")) {
                // Refreshes entitlement data (mFree, mFreeModuleNo) without touching the page
                // view.
                getMyRes();
            } else if (action.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.stopPlay")) {
                stopPlayVoice();
            } else if (action.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.change.sound")) {
                changeAudioSpeed();
            } else if (action.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.show.anim.view")) {
                String pageNo = intent.getStringExtra("pageno");
                // Only the fragment whose page number equals the "pageno" extra shows the
                // first-animation popup.
                if (pageParams != null && pageParams.getPageNo().equals(pageNo)) {
                    showFirstAnimDailog();
                }
            } else if (action.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.module.nextpageread.view")) {
                String pageno = intent.getStringExtra("pageno");
                if (pageParams != null) {
                    if (pageParams.getPageNo().equals(pageno)) {
                        // Moves continuous or repeat reading onto this page when it is the one
                        // named in the broadcast.
                        setCoinuteReadData();
                    }
                }
            } else if (action.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.refresh.view")) {
                loadTouchView();
            } else if (action.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.paragraph.audio.view")) {
                // "playaudio" plays the given path as paragraph audio on paragraphAnchor; any
                // other type is forwarded as the anim.detail broadcast carrying the flash and
                // audio names.
                String type = intent.getStringExtra("type");
                if (type.equals("playaudio")) {
                    String voicePath = intent.getStringExtra("voicepath");
                    // Nothing plays when audioLoader is null, because playback here goes through
                    // stopping the current loader first.
                    if (audioLoader != null) {
                        audioLoader.stop();
                        playParagraphAudio(paragraphAnchor, voicePath);
                    }

                } else {
                    Intent intent0 = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.module.anim.detail.view");
                    intent0.putExtra("playflashname", intent.getStringExtra("playflashname"));
                    intent0.putExtra("audioname", intent.getStringExtra("audioname"));
                    UIHelper.sendBroadcast(mContext, intent0);
                }
            } else if (action.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.module.show.translateview")) {

                // Shows externally supplied HTML translation text, but only makes it visible when
                // the audio manager's translation switch is on and the resulting text is not
                // empty.
                String trans = intent.getStringExtra("trans");
                if (trans != null) {
                    tvTransText.setText(Html.fromHtml(trans));
                }
                if (NewStandantPointAudioManager.getInstance().isShowTranslate()) {
                    if (!StringUtils.isEmpty(tvTransText.getText().toString())) {
                        tvTransText.setVisibility(View.VISIBLE);
                    }

                } else {
                    tvTransText.setVisibility(View.GONE);
                }
            } else if (action.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.module.hide.translateview")) {

                // The view is hidden only when the extra is false; a true extra leaves visibility
                // unchanged.
                boolean moduleShowTranslate = intent.getBooleanExtra("moduleshowtranslate", false);
                if (!moduleShowTranslate) {
                    tvTransText.setVisibility(View.GONE);
                }

            } else if (action.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.point.change.sound")) {

                TLog.log("sdk_module-->复读模式 连读模式 -->TouchLearnFragment  绘制当前页 anchor ");

                // Finds the text bean on this page that corresponds to the sentence now being read
                // and highlights its anchor. A bean matches when the incoming bean's x and y
                // differ by at most 6 from either one of the bean's point segments or from the
                // bean's own x and y.
                RespBookPageConfig.TextBean textBean = (RespBookPageConfig.TextBean) intent.getSerializableExtra("textbean");
                String pageNo = intent.getStringExtra("pageNo");
                boolean rereadfirst = intent.getBooleanExtra("rereadfirst", false);
                if (pageParams != null) {
                    if (pageParams.getPageNo().equals(pageNo)) {
                        if (pageParams.getTextBean() != null) {
                            if (pageParams.getTextBean().size() > 0) {
                                for (int i = 0; i < pageParams.getTextBean().size(); i++) {
                                    RespBookPageConfig.TextBean bean = pageParams.getTextBean().get(i);
                                    String point = bean.getPoint();
                                    if (!StringUtils.isEmpty(point)) {
                                        // A point string is a ";"-separated list of "x,y,w,h"
                                        // segments. Only x and y are compared here, and segments
                                        // with fewer than three parts are skipped. Example:
                                        // incoming x=120, y=340 against segment "124,338,200,40"
                                        // gives differences 4 and 2, both within 6, so bean i
                                        // matches.
                                        String[] split = point.split(";");
                                        if (split.length >= 1) {
                                            for (int index = 0; index < split.length; index++) {
                                                String[] split1 = split[index].split(",");
                                                if (split1.length >= 3) {
                                                    // 坐标相差不超过 6 视为同一个锚点
                                                    if (textBean != null && (Math.abs(textBean.getX() - (Integer.valueOf(split1[0])).intValue()) <= 6) && Math.abs(textBean.getY() - (Integer.valueOf(split1[1])).intValue()) <= 6) {
                                                        // A match whose incoming bean has no cid does
                                                        // nothing for this segment, and the loop goes on to
                                                        // the next segment.
                                                        if (textBean.getCid() == null) {
                                                        } else {
                                                            // When rereadfirst is true only anchorPre is updated
                                                            // and the view's current highlighted anchor is left
                                                            // as it is.
                                                            if (!rereadfirst) {
                                                                anchorImageView.setCurrentClickAnchorForCr(treeAnchorMap.get(i));
                                                                anchorPre = treeAnchorMap.get(i);
                                                            } else {
                                                                anchorPre = treeAnchorMap.get(i);
                                                            }


                                                            // The translation text is always replaced, but
                                                            // visibility follows the audio manager's translation
                                                            // switch and only turns on for non-empty text.
                                                            tvTransText.setText(Html.fromHtml(textBean.getTranslate()));
                                                            if (NewStandantPointAudioManager.getInstance().isShowTranslate()) {
                                                                if (!StringUtils.isEmpty(tvTransText.getText().toString())) {
                                                                    tvTransText.setVisibility(View.VISIBLE);
                                                                }

                                                            } else {
                                                                tvTransText.setVisibility(View.GONE);

                                                            }
                                                            // This break leaves only the segment loop; the
                                                            // bean-level comparison below still runs for the
                                                            // same bean, and the outer loop then goes on to
                                                            // later beans.
                                                            break;
                                                        }


                                                    }
                                                }
                                            }


                                        }

                                    }

                                    // Fallback match on the bean's own x and y with the same
                                    // 6-unit tolerance, used for beans whose points did not match
                                    // or that have none.
                                    if (textBean != null && (Math.abs(textBean.getX() - bean.getX()) <= 6) && Math.abs(textBean.getY() - bean.getY()) <= 6) {
                                        if (textBean.getCid() == null) {
                                            // A match without a cid skips to the next bean instead
                                            // of ending the search.
                                            continue;
                                        } else {
                                            if (!rereadfirst) {
                                                anchorImageView.setCurrentClickAnchor(treeAnchorMap.get(i));
                                                anchorPre = treeAnchorMap.get(i);
                                            } else {
                                                anchorPre = treeAnchorMap.get(i);
                                            }

                                            tvTransText.setText(Html.fromHtml(textBean.getTranslate()));
                                            if (NewStandantPointAudioManager.getInstance().isShowTranslate()) {
                                                if (!StringUtils.isEmpty(tvTransText.getText().toString())) {
                                                    tvTransText.setVisibility(View.VISIBLE);
                                                }

                                            } else {
                                                tvTransText.setVisibility(View.GONE);

                                            }
                                            // Ends the whole bean search at the first usable
                                            // bean-level match.
                                            break;
                                        }


                                    }
                                }
                            }
                        }

                    }
                }

            }
        }
    };

    /**
     * Plays a paragraph's audio through the shared play-bar manager. If continuous, repeat or
     * single reading is active (status other than 0), it first shows a toast naming the mode being
     * left, broadcasts clearall.read.sound, resets the status to 0 and reloads the view. It then
     * marks the anchor, starts playback with a completion callback that clears the marks, and
     * broadcasts that the player bar should show. A null path returns before anything changes.
     */
    public void playParagraphAudio(Anchor anchorpre, String path) {
        if (path == null) {
            return;
        }
        // Status values 1, 2 and 3 select the continuous, repeat and single toasts; any other
        // nonzero value exits without a toast.
        if (NewStandantPointAudioManager.getInstance().getStatus() != 0) {
            if (NewStandantPointAudioManager.getInstance().getStatus() == 1) {
                SimpleToast.show(getResources().getString(R.string.tips_module_touch_out_cotinueread));
            } else if (NewStandantPointAudioManager.getInstance().getStatus() == 2) {
                SimpleToast.show(getResources().getString(R.string.tips_module_touch_out_reread));
            } else if (NewStandantPointAudioManager.getInstance().getStatus() == 3) {
                SimpleToast.show(getResources().getString(R.string.tips_module_touch_out_singleread));
            }

            Intent intent = new Intent();
            intent.setAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.clearall.read.sound");
            UIHelper.sendBroadcast(mContext, intent);
            NewStandantPointAudioManager.getInstance().setStatus(0);
            // loadTouchView clears markAnchors, which is why the paragraph mark is added only
            // after this step.
            loadTouchView();
        }
        try {
            if (anchorpre != null) {
                // Clearing first leaves the paragraph anchor as the only highlighted anchor while
                // it plays.
                markAnchors.clear();
                markAnchors.put(anchorpre.sequence, anchorpre);
                anchorPre = anchorpre;
            }
            // The path is handed to the manager before play, so the player bar can show the same
            // source that is playing.
            DianduTouchAudioLoaderPlayBarManager.getInstance().setAudioPath(path);
            if (DianduTouchAudioLoaderPlayBarManager.getInstance().getAudioLoader() != null) {
                // The completion callback clears every mark; postInvalidate queues the redraw and
                // can be called from any thread.
                DianduTouchAudioLoaderPlayBarManager.getInstance().getAudioLoader().play(path, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        markAnchors.clear();
                        anchorImageView.postInvalidate();

                    }
                });
                // The show-bar broadcast is sent only when the manager has an audio loader,
                // matching the case in which playback actually started.
                Intent intent = new Intent();
                intent.setAction("com.minobex.ns.ui.touch.playerbar.show");
                UIHelper.sendBroadcast(mContext, intent);
            }
        } catch (Exception e) {
            TLog.e(TouchLearnFragment.class.getName(), e.getMessage());
        }
    }

    /**
     * Limits the first-animation popup to one successful display for each fragment instance.
     */
    public boolean hasShowAnimDialog = false;

    /**
     * Walks the anchors in key order to the first "clickReadUnit" anchor and resolves its audio
     * path from the downloaded package. It looks in the page menu for a "PlayAudio" item whose
     * file equals the audio name and, if that menu entry also has a "PlayFlash" item, offers an
     * animation button. The flag is set and the loop ends only after a popup is shown; an
     * exception is swallowed, so the next clickReadUnit anchor gets a try.
     */
    public void showFirstAnimDailog() {


        if (!hasShowAnimDialog) {
            if (anchorImageView.getAnchors() != null) {
                if (anchorImageView.getAnchors().size() > 0) {
                    Set<Integer> keys = anchorImageView.getAnchors().keySet();
                    for (Integer key : keys) {

                        Anchor anchor = anchorImageView.getAnchors().get(key);

                        if (StringUtils.equals("clickReadUnit", anchor.type)) {

                            BookInfo bookInfo = DBManager.get().getBookInfoDao().queryBookInfoByPageNo(pageParams.getBookId(), pageParams.getPageStartNo());
                            // The package directory is the local download path of the book URL
                            // followed by "/" and the page's zip tag.
                            String path = DlManager.getInstance(mContext).getDownLoadLocPath(bookInfo.getUrl()) + "/" + pageParams.getZipTag();

                            try {
                                String s;

                                // Asks ResUNZip for the "audio" resource named by the anchor's
                                // text bean text and casts the result to String as the playable
                                // path.
                                s = (String) ResUNZip.getRes(path, UniNseSDK.getInstance().getSdkAppIdRes(), UniNseSDK.getInstance().getSdkAppKeyRes(), pageParams.getBookId(), pageParams.getPageNo(), "audio", pageParams.getTextBean().get(anchor.sequence).getText());

                                String path0 = s;
                                String audioName = pageParams.getTextBean().get(anchor.sequence).getText();
                                final List<RespBookPageConfig.TextBean> menu = pageConfig.getMenu();
                                String playName = null;
                                if (menu != null && menu.size() > 0) {
                                    int pos = -1;
                                    // The inner break ends only the item loop, so the outer loop
                                    // keeps scanning, and the last menu entry with a matching
                                    // audio file decides pos.
                                    for (int j = 0; j < menu.size(); j++) {
                                        RespBookPageConfig.TextBean textBean = menu.get(j);
                                        if (textBean.getItem() != null && textBean.getItem().size() > 0) {
                                            List<RespBookPageConfig.FileBean> item = textBean.getItem();
                                            for (int k = 0; k < item.size(); k++) {
                                                RespBookPageConfig.FileBean fileBean = item.get(k);
                                                if (fileBean.getAction().equals("PlayAudio")) {
                                                    String file = fileBean.getFile();
                                                    if (file.equals(audioName)) {
                                                        pos = j;
                                                        break;
                                                    }
                                                }
                                            }

                                        }
                                    }
                                    // pos stays -1 when no entry plays this audio, and the popup
                                    // then offers listening only.
                                    if (pos != -1) {

                                        List<RespBookPageConfig.FileBean> item = menu.get(pos).getItem();
                                        for (int k = 0; k < item.size(); k++) {
                                            RespBookPageConfig.FileBean fileBean = item.get(k);
                                            if (fileBean.getAction().equals("PlayFlash")) {
                                                playName = fileBean.getFile();
                                                // Turns a ".jpg" file name into the ".swf" animation
                                                // name, for example "intro.jpg" becomes "intro.swf".
                                                playName = StringUtils.replace(playName, ".jpg", ".swf");

                                                break;
                                            }
                                        }
                                        if (playName != null) {

                                            showAnimDialogforFirst(anchor, path0, audioName, playName, true);

                                        } else {
                                            showAnimDialogforFirst(anchor, path0, audioName, null, false);

                                        }
                                    } else {
                                        showAnimDialogforFirst(anchor, path0, audioName, null, false);

                                    }


                                } else {
                                    showAnimDialogforFirst(anchor, path0, audioName, null, false);
                                }
                                // Set only after a popup has been shown, so a failed package read
                                // leaves the popup available for later.
                                hasShowAnimDialog = true;

                                break;
                            } catch (Exception e) {

                            }

                        }
                    }
                }
            }

        }
    }

    /**
     * Set when a click is refused for lack of entitlement; onResume then refreshes entitlement
     * through getMyRes, for the matching channel only.
     */
    public boolean isNeedReFresh = false;

    /**
     * Requests the user's book list. On failure it uploads a log of the status code and error. On
     * success it parses only responses containing "visiable", works out whether this book is free
     * and the free module number, and saves both to shared preferences so later fragments can
     * restore them in initBundle.
     */
    private void getMyRes() {

        NsApi.getMyBooks(mContext, new TextHandler(mContext) {
            @Override
            public void onFailure(int statusCode, Header[] headerArray, String responseString, Throwable error) {
                super.onFailure(statusCode, headerArray, responseString, error);
                if (mContext != null && error != null) {
                    try {
                        StringBuilder sb = new StringBuilder();
                        sb.append("statusCode:");
                        sb.append(statusCode);
                        sb.append(":");
                        sb.append("errordata:");
                        sb.append(error.toString() + ":::" + error.getMessage());
                        // The uploaded text reads like
                        // "statusCode:500:errordata:<error>:::<message>", and any exception while
                        // uploading is ignored.
                        UniNseSDK.getInstance().uploadInitSdkActionLog(mContext, "ucenter/api/v1/user/hasapp.nse", sb.toString());
                    } catch (Exception e) {

                    }

                }

            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headerArray, String responseString) {
                // The base success handling runs only while the fragment is attached.
                if (isAdded()) {
                    super.onSuccess(statusCode, headerArray, responseString);
                }
                TLog.log("getMyRes-->" + responseString);
                if (isQuit()) {
                    return;
                }
                if (responseString == null) {
                    return;
                }
                try {
                    // Responses without this key are ignored and the previous entitlement values
                    // stay in force.
                    if (responseString.contains("visiable")) {
                        mMyRes = JSON.parseObject(responseString, RespMyBookList.class);
                        mFree = isFree(pageParams.getBookId());
                        // The default list is indexed by study type, and the POINT index gives the
                        // number of modules usable without permission.
                        mFreeModuleNo = mMyRes.getDefaultX().get(StudyTypeEnum.POINT.getIndex());
                        SharedPreferencesUtils.setBoolean(mContext, "book_is_free", mFree);
                        SharedPreferencesUtils.setInt(mContext, "book_module_no", mFreeModuleNo);
                    }
                } catch (Exception e) {
                    // Any parse or lookup failure, including a missing list entry, ends in a toast
                    // rather than a crash.
                    Toast.makeText(mContext, "数据解析错误，请重新登录", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }


    /**
     * Commas are removed from the book id before the lookup, for example "bk,1" becomes "bk1".
     */
    private boolean isFree(String bookid) {
        return NsData.hasBookRes(StringUtils.replace(bookid, ",", ""), mMyRes, StudyTypeEnum.POINT);
    }

    /**
     * Reads a boolean preference stored under "group_name" (false when absent); loadTouchView
     * passes it to NsData.buildPageConfig.
     */
    private boolean isJuniorHigh() {
        return SharedPreferencesUtils.getBoolean(mContext, "group_name", false);
    }


    /**
     * Loads the background from a URL with Glide and renders it once ready. A blank URL is
     * ignored. The work is posted to the image view's queue so it runs after the view is attached;
     * a load failure or thrown exception sets isReload so lazyLoad can retry.
     */
    private void loadImages(String bgurl) {
        if (StringUtils.isBlank(bgurl)) {
            return;
        }
        anchorImageView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Glide.with(mContext)
                            .asDrawable()
                            .load(bgurl)
                            .into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                    isReload = true;
                                    super.onLoadFailed(errorDrawable);
                                }

                                @Override
                                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                    // Rendering builds the anchors, so on a failed load the page
                                    // has no tappable anchors until a reload.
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
     * Rebuilds the page for the current mode. The steps run in order: stop audio and clear
     * anchors, pick the operation mode (which also creates markAnchors), rebuild pageParams' text
     * beans from pageConfig, set colours and listeners, reset the repeat start and end anchors,
     * then load the background. Anchors are built only when the background drawable is ready,
     * because their scale depends on its height.
     */
    private void loadTouchView() {
        resetTouchView();
        convertAnchorType();
        // The text beans are cleared before NsData.buildPageConfig, and the object it returns
        // replaces pageParams.
        pageParams.setTextBean(null);
        pageParams = NsData.buildPageConfig(pageParams, pageConfig, touchTypeEnum, isJuniorHigh());
        setPaintColor();
        anchorImageView.setOnAnchorClickListener(this);
        anchorImageView.setOnDrawAnchorListener(this);
        anchorImageView.setOnDrawAnchorAfterListener(this);
        // A tap that hits no anchor first drops any translation mark, then hands the coordinates
        // to the view's own event handling.
        anchorImageView.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y, float xPercentage, float yPercentage) {
                cleanBottomTranslateAnchor();
                cleanTranslateAnchor(translateAnchor);
                anchorImageView.disposeEvent(x, y, xPercentage, yPercentage);
            }
        });
        anchorImageView.setReReadStartClickAnchor(null);
        anchorImageView.setReReadEndClickAnchor(null);

        // The listener removes itself after the first layout pass, so the root size is saved once
        // per loadTouchView call.
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                saveRootWidthHeight();
                root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        BookInfo bookInfo = DBManager.get().getBookInfoDao().queryBookInfoByPageNo(pageParams.getBookId(), pageParams.getPageStartNo());
        if (bookInfo != null) {
            boolean downloaded = DlManager.getInstance(mContext).checkFileDownLoad(bookInfo.getUrl());
            // The local package is used only when the book archive is downloaded; otherwise the
            // background comes from the page's URL.
            if (downloaded) {

                anchorImageView.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String pathZip = bookInfo.getLocalPathWithoutExt();

                            // Reads the first background file of the page from the package as
                            // bytes and decodes it into a Bitmap.
                            byte[] bgbytes = (byte[]) ResUNZip.getRes(pathZip, UniNseSDK.getInstance().getSdkAppIdRes(), UniNseSDK.getInstance().getSdkAppKeyRes(), pageParams.getBookId(), pageParams.getPageNo(), "page", pageConfig.getBackground().get(0).getFile());
                            Bitmap bitmap = ImageUtils.Bytes2Bimap(bgbytes);
                            Resources resources;
                            // Falls back to the fragment's own getResources when mContext is null.
                            if (mContext == null) {
                                resources = getResources();
                            } else {
                                resources = mContext.getResources();
                            }
                            // Module names containing "Star" use the network image even when the
                            // package is downloaded.
                            if (pageParams != null && pageParams.getModuleName().contains("Star")) {
                                loadImages(pageParams.getBgUrl());
                            } else {
                                if (resources != null) {
                                    Drawable drawable = new BitmapDrawable(resources, bitmap);
                                    renderPointDrawable(drawable);

                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            loadImages(pageParams.getBgUrl());
                        }
                    }
                });
            } else {
                loadImages(pageParams.getBgUrl());

            }

        } else {
            loadImages(pageParams.getBgUrl());

        }

    }

    /**
     * Example: a root 1600 px high with a drawable 1200 px high gives imageViewHeight 1200, and a
     * 900 px root gives 900. The height is set before buildAnchors because every coordinate
     * conversion uses it.
     */
    private void renderPointDrawable(Drawable resource) {
        imageViewHeight = root.getHeight() > resource.getIntrinsicHeight() ? resource.getIntrinsicHeight() : root.getHeight();
        anchorImageView.setImageDrawable(resource);
        treeAnchorMap = buildAnchors();
        anchorImageView.setAnchors(treeAnchorMap);
        anchorImageView.setIShowClickableAnchor(true);
    }

    /**
     * Converts each text bean of pageParams into an Anchor keyed by its list index. Box edges and
     * each "x,y,w,h" point segment are scaled with NsData.convertWidth and convertHeight, passing
     * imageViewHeight, half of the configured book width and the book height. Returns an empty map
     * when there are no text beans.
     */
    private TreeMap<Integer, Anchor> buildAnchors() {

        TreeMap<Integer, Anchor> anchorTreeMap = new TreeMap<>();
        if (pageParams.getTextBean() == null) {
            return anchorTreeMap;
        }
        // For book ids containing "jh" in POINT mode, the enriched list from setSortData replaces
        // the text beans, so anchor indices then follow that list.
        if (mClickReadList != null) {
            if (pageParams.getBookId().contains("jh")) {
                if (touchTypeEnum.equals(TouchTypeEnum.POINT)) {
                    pageParams.setTextBean(mClickReadList);
                }
            }
        }

        if (pageParams != null) {
            if (pageParams.getTextBean() != null) {
                if (pageParams.getTextBean().size() > 0) {
                    for (int i = 0; i < pageParams.getTextBean().size(); i++) {
                        RespBookPageConfig.TextBean bean = pageParams.getTextBean().get(i);
                        float left = NsData.convertWidth(imageViewHeight, respBookConfig.getWidth() / 2, respBookConfig.getHeight(), bean.getX());
                        float right = NsData.convertWidth(imageViewHeight, respBookConfig.getWidth() / 2, respBookConfig.getHeight(), bean.getX() + bean.getWidth());
                        float top = NsData.convertHeight(imageViewHeight, respBookConfig.getWidth() / 2, respBookConfig.getHeight(), bean.getY());
                        float bottom = NsData.convertHeight(imageViewHeight, respBookConfig.getWidth() / 2, respBookConfig.getHeight(), bean.getY() + bean.getHeight());
                        String point = bean.getPoint();
                        String points = null;
                        if (point != null) {
                            if (!StringUtils.isEmpty(point)) {
                                // Each segment is reordered as well as converted: "x,y,w,h"
                                // becomes "left,right,top,bottom", where right is x+w and bottom
                                // is y+h. Example: "10,20,100,30;10,60,80,30" yields two converted
                                // segments joined by ";".
                                String[] split = point.split(";");
                                if (split != null) {
                                    if (split.length > 0) {
                                        for (int index = 0; index < split.length; index++) {
                                            String[] split1 = split[index].split(",");
                                            float leftTap = NsData.convertWidth(imageViewHeight, respBookConfig.getWidth() / 2, respBookConfig.getHeight(), Float.parseFloat(split1[0]));
                                            float rightTap = NsData.convertWidth(imageViewHeight, respBookConfig.getWidth() / 2, respBookConfig.getHeight(), Float.parseFloat(split1[0]) + Float.parseFloat(split1[2]));
                                            float topTap = NsData.convertHeight(imageViewHeight, respBookConfig.getWidth() / 2, respBookConfig.getHeight(), Float.parseFloat(split1[1]));
                                            float bottomTap = NsData.convertHeight(imageViewHeight, respBookConfig.getWidth() / 2, respBookConfig.getHeight(), Float.parseFloat(split1[1]) + Float.parseFloat(split1[3]));
                                            points = points == null ? leftTap + "," + rightTap + "," + topTap + "," + bottomTap : (points + ";" + leftTap + "," + rightTap + "," + topTap + "," + bottomTap);

                                        }

                                    }


                                }

                            }
                        }

                        // Beans of the rectangle type get a plain box anchor, "clickReadUnit"
                        // beans keep their type for paragraph handling, and any other type needs
                        // point beans; without them no anchor is stored for that index.
                        if (StringUtils.equals("矩形", bean.getType())) {
                            anchorTreeMap.put(i, new Anchor(i, left, right, top, bottom, i, showBorder, pageParams, points));
                        } else if (StringUtils.equals("clickReadUnit", bean.getType())) {
                            anchorTreeMap.put(i, new Anchor(bean.getType(), i, left, right, top, bottom, i, showBorder, pageParams, points));
                        } else {
                            if (CollectionUtils.isNotEmpty(bean.getPointBeans())) {
                                List<RespBookPageConfig.PointBean> pointBeans = JSON.parseArray(JSON.toJSONString(bean.getPointBeans()), RespBookPageConfig.PointBean.class);
                                for (RespBookPageConfig.PointBean pointBean : pointBeans) {
                                    // Copies of the point beans are converted, so building the
                                    // anchors again starts from the original coordinates.
                                    pointBean.setX(NsData.convertWidth(imageViewHeight, respBookConfig.getWidth() / 2, respBookConfig.getHeight(), pointBean.getX()));
                                    pointBean.setY(NsData.convertHeight(imageViewHeight, respBookConfig.getWidth() / 2, respBookConfig.getHeight(), pointBean.getY()));
                                }
                                anchorTreeMap.put(i, new Anchor(bean.getType(), pointBeans, i, showBorder, pageParams, points));
                            }
                        }

                    }
                }
            }


        }
        return anchorTreeMap;
    }

    /**
     * Example: at density 3, dpToPx(20) gives 60. The int cast drops any fraction.
     */
    public int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }


    /**
     * Stops the local audio, clears the marks and clears the map the view currently holds, then
     * clears its click state, so a rebuilt page starts with no highlight.
     */
    private void resetTouchView() {
        // 点读停止播放音频
        if (audioLoader != null) {
            audioLoader.stop();
        }

        if (markAnchors != null) {
            markAnchors.clear();
        }

        // 清除锚点
        if (anchorImageView.getAnchors() != null) {
            anchorImageView.getAnchors().clear();
        }
        anchorImageView.cleanAllClick();
    }


    /**
     * Every case creates markAnchors when it is still null, so each later path can use it after
     * the first loadTouchView. A mode not listed leaves anchorIvOM unchanged.
     */
    private void convertAnchorType() {
        switch (touchTypeEnum) {
            case POINT:
                if (markAnchors == null) {
                    markAnchors = new TreeMap<>();
                }
                anchorIvOM = AnchorIvOperationMode.CLICK;
                break;
            case TRANSLATE:
                if (markAnchors == null) {
                    markAnchors = new TreeMap<>();
                }
                anchorIvOM = AnchorIvOperationMode.MARK;
                break;
            case KEYWORDS:
            case LANGUAGE:
                if (markAnchors == null) {
                    markAnchors = new TreeMap<>();
                }
                anchorIvOM = AnchorIvOperationMode.SHOW;
                break;
        }
    }


    /**
     * POINT and TRANSLATE share one four-colour set; KEYWORDS and LANGUAGE each use a
     * single-colour overload of setPaintColor.
     */
    public void setPaintColor() {
        switch (touchTypeEnum) {
            case POINT:
                anchorImageView.setPaintColor("#217263FF", "#1A7263FF", "#2400AEFF", "#7263FF");
                break;
            case TRANSLATE:
                anchorImageView.setPaintColor("#217263FF", "#1A7263FF", "#2400AEFF", "#7263FF");
                break;
            case KEYWORDS:
                anchorImageView.setPaintColor("#ff3300");
                break;
            case LANGUAGE:
                anchorImageView.setPaintColor("#00cc66");
                break;
        }
    }

    /**
     * Lazily builds the paints and sizes used when highlights are drawn, setting only those still
     * at zero or null. Sizes go through the view's dpToPx: 7 dp radius and padding, 20 dp margin
     * and 11 dp text.
     */
    public void initDrawTagAnchor() {
        if (paintMarkTextBackRadius <= 0) {
            paintMarkTextBackRadius = anchorImageView.dpToPx(7);
        }
        if (paintMarkTextBackPadding <= 0.f) {
            paintMarkTextBackPadding = anchorImageView.dpToPx(7);
        }
        if (paintMarkTextBackMargin <= 0.f) {
            paintMarkTextBackMargin = anchorImageView.dpToPx(20);
        }
        if (paintMarkTextBack == null) {
            paintMarkTextBack = new Paint();
            paintMarkTextBack.setColor(Color.WHITE);
            paintMarkTextBack.setStyle(Paint.Style.FILL);
            paintMarkTextBack.setAntiAlias(true);
            paintMarkTextBack.setShadowLayer(10f, 5F, 5F, Color.LTGRAY);
        }
        if (paintMarkText == null) {
            paintMarkText = new TextPaint();
            paintMarkText.setColor(Color.BLACK);
            paintMarkText.setTextSize(anchorImageView.dpToPx(11));
            paintMarkText.setStyle(Paint.Style.FILL);
            paintMarkText.setTextAlign(Paint.Align.CENTER);

            // Example: font metrics top -30 and bottom 8 give toCenterDistance -11 (half of top
            // plus half of bottom) and paintMarkTextHeight 38.
            Paint.FontMetrics fm = paintMarkText.getFontMetrics();
            toCenterDistance = fm.top / 2 + fm.bottom / 2;
            paintMarkTextHeight = fm.bottom - fm.top;
        }
        if (paintMark == null) {
            paintMark = new Paint(Paint.ANTI_ALIAS_FLAG);
//            Paint.Style.FILL_AND_STROKE：作图风格为填充且保留轮廓
            paintMark.setStyle(Paint.Style.FILL_AND_STROKE);
//            线帽设为圆头
            paintMark.setStrokeCap(Paint.Cap.ROUND);
            paintMark.setColor(Color.parseColor("#2400ff"));
            // Alpha 70 out of 255 draws the sentence highlight at about 27 percent opacity over
            // the page image.
            paintMark.setAlpha(70);
        }

    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_su_touch;
    }

    @Override
    public boolean lightStatusBar() {
        return true;
    }

    /**
     * Restores the page, book config and touch type from the arguments. Border and translation
     * flags come from application storage, and any exception there leaves the field defaults in
     * place. mFree and mFreeModuleNo are taken from preferences written by getMyRes and fall back
     * to their current values when absent.
     */
    @Override
    public void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        if (bundle != null) {
            pageParams = (PageParams) bundle.getSerializable("bundle_res_obj");
            respBookConfig = (RespBookConfig) bundle.getSerializable("bundle_book_config");
            touchTypeEnum = (TouchTypeEnum) bundle.getSerializable("bundle_touch_type");
            try {
                BaseAppContext.getInstance();
                showBorder = BaseApplication.get("KEY_TOUCH_BOLDER", true);
                BaseAppContext.getInstance();
                showTrans = BaseApplication.get("KEY_TRANS", false);
            } catch (Exception e) {

            }
            groupName = bundle.getString("BUNDLE_GROUP_NAME");
            SharedPreferencesUtils.setString(mContext, "diandu_groupname", groupName);
            mFree = SharedPreferencesUtils.getBoolean(mContext, "book_is_free", mFree);
            mFreeModuleNo = SharedPreferencesUtils.getInt(mContext, "book_module_no", mFreeModuleNo);
        }
    }

    /**
     * Reruns initData only when an earlier load failed, before the base lazy-load step.
     */
    @Override
    public void lazyLoad() {
        if (isReload) {
            initData();
        }
        super.lazyLoad();
    }

    /**
     * Creates and registers a fresh audio loader, then loads the page config. For modules not
     * named "Star" it first reads the config JSON from the local package, merges sort data, builds
     * the view and registers audio parameters. If pageConfig is still null it is fetched from the
     * network, using a separate request for "jh1_V2" "Star" pages. pageConfig can also be non-null
     * here from an earlier call, since "Star" modules skip the local read, and then the "Star"
     * request is made again.
     */
    @Override
    public void initData() {
        audioLoader = new AudioLoader();
        AudioplayerManager.instance().addAudioLoader2(audioLoader);

        // Without page parameters or a book id there is nothing to load, but the new audio loader
        // is still registered.
        if (pageParams == null || pageParams.getBookId() == null) {
            return;
        }
        if (pageParams.getModuleName() != null) {
            if (!pageParams.getModuleName().contains("Star")) {
                try {
                    BookInfo bookInfo = DBManager.get().getBookInfoDao().queryBookInfoByPageNo(pageParams.getBookId(), pageParams.getPageStartNo());
                    // The five-argument getRes returns the page's config JSON from the package,
                    // which fastjson parses into RespBookPageConfig.
                    String resjson = (String) ResUNZip.getRes(bookInfo.getLocalPathWithoutExt(), UniNseSDK.getInstance().getSdkAppIdRes(), UniNseSDK.getInstance().getSdkAppKeyRes(), pageParams.getBookId(), pageParams.getPageNo());
                    pageConfig = JSON.parseObject(resjson, RespBookPageConfig.class);

                    if (pageParams != null && pageParams.getPageNo() != null) {
                        // The local path skips setSortData for book ids containing "sh", while the
                        // network paths below call it for every book.
                        if (!pageParams.getBookId().contains("sh")) {
                            setSortData(bookInfo);
                        }

                    }
                    loadTouchView();
                    if (!pageParams.getBookId().contains("sh") && bookInfo != null) {
                        PointAudioParams audioParams = new PointAudioParams(pageParams, bookInfo, pageConfig);
                        // Audio parameters are stored under the page's real number so the shared
                        // audio manager can find this page during continuous or repeat reading.
                        NewStandantPointAudioManager.getInstance().setPointAudioParams(pageParams.getRealNo(), audioParams);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed local read leaves pageConfig null, which sends control to the
                    // network requests below.
                    pageConfig = null;
                }

            }
        }

        if (pageConfig == null) {
            if (pageParams.getBookId().equals("jh1_V2") && pageParams.getModuleName().contains("Star")) {
                NsApi.getJh1PageConfig(mContext, pageParams.getBookId(), pageParams.getPageNo(), new TextHandler(mContext) {
                    @Override
                    public void onFailure(int statusCode, Header[] headerArray, String responseString, Throwable error) {
                        // Failure only marks the page for reload; onFinish still runs and sets the
                        // empty layout's error type to 4.
                        isReload = true;
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        emptyLayout.setErrorType(4);

                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headerArray, String responseString) {
                        if (isAdded()) {
                            super.onSuccess(statusCode, headerArray, responseString);
                        }
                        // When isQuit reports true, the host Activity is finished, but only while
                        // the fragment is attached, and the response is dropped.
                        if (isQuit()) {
                            if (isAdded()) {
                                ((Activity) mContext).finish();
                            }

                            return;
                        }
                        try {
                            // The same steps as the local path run on the network response: parse,
                            // merge sort data, build the view and register audio parameters, with
                            // exceptions printed only.
                            BookInfo bookInfo = DBManager.get().getBookInfoDao().queryBookInfoByPageNo(pageParams.getBookId(), pageParams.getPageStartNo());
                            pageConfig = JSON.parseObject(responseString, RespBookPageConfig.class);

                            if (pageParams != null && pageParams.getPageNo() != null) {
                                setSortData(bookInfo);
                            }

                            loadTouchView();

                            PointAudioParams audioParams = new PointAudioParams(pageParams, bookInfo, pageConfig);
                            NewStandantPointAudioManager.getInstance().setPointAudioParams(pageParams.getRealNo(), audioParams);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            } else {
                NsApi.getPageConfig(mContext, pageParams.getBookId(), pageParams.getPageNo(), new TextHandler(mContext) {
                    @Override
                    public void onFailure(int statusCode, Header[] headerArray, String responseString, Throwable error) {
                        isReload = true;
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        emptyLayout.setErrorType(4);

                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headerArray, String responseString) {
                        if (isAdded()) {
                            super.onSuccess(statusCode, headerArray, responseString);
                        }
                        if (isQuit()) {
                            if (isAdded()) {
                                ((Activity) mContext).finish();
                            }

                            return;
                        }
                        try {
                            BookInfo bookInfo = DBManager.get().getBookInfoDao().queryBookInfoByPageNo(pageParams.getBookId(), pageParams.getPageStartNo());
                            pageConfig = JSON.parseObject(responseString, RespBookPageConfig.class);

                            if (pageParams != null && pageParams.getPageNo() != null) {
                                setSortData(bookInfo);
                            }
                            loadTouchView();
                            PointAudioParams audioParams = new PointAudioParams(pageParams, bookInfo, pageConfig);
                            NewStandantPointAudioManager.getInstance().setPointAudioParams(pageParams.getRealNo(), audioParams);
                        } catch (Exception e) {
                            e.printStackTrace();

                        }

                    }
                });
            }

        } else {
            if (pageParams.getBookId().equals("jh1_V2") && pageParams.getModuleName().contains("Star")) {
                NsApi.getJh1PageConfig(mContext, pageParams.getBookId(), pageParams.getPageNo(), new TextHandler(mContext) {
                    @Override
                    public void onFailure(int statusCode, Header[] headerArray, String responseString, Throwable error) {
                        isReload = true;
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        emptyLayout.setErrorType(4);

                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headerArray, String responseString) {
                        if (isAdded()) {
                            super.onSuccess(statusCode, headerArray, responseString);
                        }
                        if (isQuit()) {
                            if (isAdded()) {
                                ((Activity) mContext).finish();
                            }

                            return;
                        }
                        try {
                            BookInfo bookInfo = DBManager.get().getBookInfoDao().queryBookInfoByPageNo(pageParams.getBookId(), pageParams.getPageStartNo());
                            pageConfig = JSON.parseObject(responseString, RespBookPageConfig.class);

                            if (pageParams != null && pageParams.getPageNo() != null) {
                                setSortData(bookInfo);
                            }
                            loadTouchView();
                            PointAudioParams audioParams = new PointAudioParams(pageParams, bookInfo, pageConfig);
                            NewStandantPointAudioManager.getInstance().setPointAudioParams(pageParams.getRealNo(), audioParams);
                        } catch (Exception e) {
                            e.printStackTrace();

                        }

                    }
                });
            }
        }
    }

    /**
     * Binds the views, registers mReceiver for every action it handles, and makes a tap on the
     * root clear the translation mark.
     */
    @Override
    public void initWidget(View parentView) {
        super.initWidget(parentView);
        emptyLayout = parentView.findViewById(R.id.error_layout);
        emptyLayout.setVisibility(View.GONE);
        anchorImageView = parentView.findViewById(R.id.anchorImageView);
        tvTransText = parentView.findViewById(R.id.touch_trans);
        root = parentView.findViewById(R.id.root);
        localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        IntentFilter filter = new IntentFilter("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.tab.change");
        filter.addAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.tab.borderchange");
        filter.addAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.tab.transchange");
        filter.addAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.refresh");
        filter.addAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.stopPlay");
        filter.addAction("com.minobex.ns.ui.bookdetail.refresh.prevPage");
        filter.addAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.change.sound");
        filter.addAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.point.change.sound");
        filter.addAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.point.hide.translate");
        filter.addAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.refresh.view");
        filter.addAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.paragraph.audio.view");
        filter.addAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.module.hide.translateview");
        filter.addAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.module.nextpageread.view");
        filter.addAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.module.show.translateview");
        filter.addAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.show.anim.view");
        filter.addAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.module.show.translateview");
        localBroadcastManager.registerReceiver(mReceiver, filter);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);
                cleanBottomTranslateAnchor();
                cleanTranslateAnchor(translateAnchor);
            }
        });


    }


    @RequiresApi(api = 21)
    @Override
    public void onDrawAnchor(final Anchor anchor, final RectF rect, float scaleX, float scaleY, Canvas canvas) {

    }

    /**
     * Handles a tap on an anchor. The steps are: entitlement gate, download and update check, a
     * transient audio-focus request, then a branch on the operation mode. CLICK mode (or any
     * "clickReadUnit" anchor) plays audio. MARK marks the sentence and shows its translation. SHOW
     * opens keyword or grammar dialogs.
     */
    @Override
    public void onAnchorClick(Anchor anchor, int sentenceIndex, float viewX, float viewY, float transX, float transY, float drawAnchorX, float drawAnchorY) {
        BookInfo bookInfo = DBManager.get().getBookInfoDao().queryBookInfoByPageNo(pageParams.getBookId(), pageParams.getPageStartNo());

        // Without permission, book ids containing "sh" are blocked on every page whose zip tag
        // does not start with "0_", and only the matching channel gets the nopay broadcast. Other
        // books are blocked only when the page position is past mFreeModuleNo and the channel
        // matches; other channels go on.
        if (!UniNseSDK.getInstance().hasPermission()) {
            UniNseSDK.getInstance().setmCurentActivityContext(mContext);

            if (bookInfo.getBookId().contains("sh")) {
                if (!bookInfo.getZipTag().startsWith("0_")) {
                    if (ChannelUtils.getChanel().equals("TONGBUXUE")) {
                        Log.e("sdkmessage", "点读 点击  无权益 发 NOPAY 广播");
                        Intent intent = new Intent("com.minobex.ns.sdk.nopay");
                        // The nopay broadcast's sourceType tells receivers whether the SDK was
                        // opened from exercises.
                        if (UniNseSDK.getInstance().isFromExercise) {
                            intent.putExtra("sourceType", "tongbuexercise");
                        } else {
                            intent.putExtra("sourceType", "tongbuxue");

                        }
                        intent.putExtra("bookId", respBookConfig.getBookid());
                        UIHelper.sendBroadcast(mContext, intent);
                        Log.e("sendmsg", "com.minobex.ns.sdk.nopay");
                        isNeedReFresh = true;
                    }
                    return;
                }
            } else {
                if (bookInfo.getPos() > mFreeModuleNo) {
                    if (ChannelUtils.getChanel().equals("TONGBUXUE")) {

                        Log.e("sdkmessage", "点读 点击  无权益 发 NOPAY 广播");
                        Intent intent = new Intent("com.minobex.ns.sdk.nopay");
                        intent.putExtra("bookId", respBookConfig.getBookid());
                        if (UniNseSDK.getInstance().isFromExercise) {
                            intent.putExtra("sourceType", "tongbuexercise");
                        } else {
                            intent.putExtra("sourceType", "tongbuxue");

                        }
                        UIHelper.sendBroadcast(mContext, intent);
                        Log.e("sendmsg", "com.minobex.ns.sdk.nopay");

                        isNeedReFresh = true;
                        return;
                    }
                }

            }
        }


        // A page whose archive is not downloaded opens the download dialog; a downloaded archive
        // that needs an update opens the update dialog. Either case ends the click.
        boolean hasDown = DlManager.getInstance(mContext).checkFileDownLoad(bookInfo.getUrl());
        if (!hasDown) {
            newDownLoadDialog = new NewDownLoadDialog(mContext, bookInfo, StudyTypeEnum.POINT);
            newDownLoadDialog.show();
            return;
        } else {
            boolean hasUpdata = DlManager.getInstance(mContext).checkBookResNeedUpdate(bookInfo.getUrl());
            if (hasUpdata) {
                newUpdataDownLoadDialog = new NewUpdataDownLoadDialog(mContext, bookInfo, StudyTypeEnum.POINT);
                newUpdataDownLoadDialog.show();
                return;
            }
        }

        AudioManager mAudoManage = (AudioManager) mContext.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        // Transient focus with a null listener asks other apps to pause briefly; this class does
        // not handle focus loss.
        mAudoManage.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        String path0 = DlManager.getInstance(mContext).getDownLoadLocPath(bookInfo.getUrl()) + "/" + pageParams.getZipTag();
        String path;
        // A "clickReadUnit" anchor goes into the playback branch even in MARK or SHOW mode.
        if (anchorIvOM.equals(AnchorIvOperationMode.CLICK) || StringUtils.equals("clickReadUnit", anchor.type)) {  //点读模式
            try {
                path = (String) ResUNZip.getRes(path0, UniNseSDK.getInstance().getSdkAppIdRes(), UniNseSDK.getInstance().getSdkAppKeyRes(), pageParams.getBookId(), pageParams.getPageNo(), "audio", pageParams.getTextBean().get(anchor.sequence).getText());

                String path1 = path;
                File file = new File(path1);
                // A module named exactly "Star" plays from a fixed remote base plus the audio file
                // name. For other modules a missing local file deletes the module's files, shows
                // the download dialog, uploads a log and ends the click.
                if (pageParams.getModuleName().equals("Star")) {
                    path1 = "https://cdn.example/books/" + "jh1_V2" + "/" + "audio" + "/" + pageParams.getTextBean().get(anchor.sequence).getText();
                } else {
                    if (!file.exists()) {
                        DlManager.getInstance(mContext).delAllFileWithModule(bookInfo.getUrl());
                        newDownLoadDialog = new NewDownLoadDialog(mContext, bookInfo, StudyTypeEnum.POINT);
                        newDownLoadDialog.show();


                        UniNseSDK.getInstance().uploadSdkActionLog(mContext, "点读资源获取失败", bookInfo.getBookId(), "", true, "获取不到音频文件地址");
                        return;
                    }
                }

                // The chosen path is kept in preferences under "continuereadmoduleanchorpath" for
                // continue-read use.
                SharedPreferencesUtils.setString(mContext, "continuereadmoduleanchorpath", path1);


                if (audioLoader != null) {
                    // Paragraph anchors open the listen or animation popup at the tap's
                    // drawn-anchor coordinates instead of playing at once. Here a menu item
                    // matches on "PlayAudio" or "PlayFlash", and the last matching entry again
                    // decides pos.
                    if (StringUtils.equals("clickReadUnit", anchor.type)) {
                        paragraphAnchor = anchor;
                        String audioName = pageParams.getTextBean().get(anchor.sequence).getText();
                        final List<RespBookPageConfig.TextBean> menu = pageConfig.getMenu();
                        String playName = null;
                        if (menu != null && menu.size() > 0) {
                            int pos = -1;
                            for (int j = 0; j < menu.size(); j++) {
                                RespBookPageConfig.TextBean textBean = menu.get(j);

                                if (textBean.getItem() != null && textBean.getItem().size() > 0) {
                                    List<RespBookPageConfig.FileBean> item = textBean.getItem();
                                    for (int k = 0; k < item.size(); k++) {
                                        RespBookPageConfig.FileBean fileBean = item.get(k);
                                        if (fileBean.getAction().equals("PlayAudio") || fileBean.getAction().equals("PlayFlash")) {
                                            String fileName = fileBean.getFile();
                                            if (audioName.equals(fileName)) {
                                                pos = j;
                                                break;
                                            }

                                        }
                                    }

                                }


                            }
                            if (pos != -1) {
                                List<RespBookPageConfig.FileBean> item = menu.get(pos).getItem();
                                for (int k = 0; k < item.size(); k++) {
                                    RespBookPageConfig.FileBean fileBean = item.get(k);
                                    if (fileBean.getAction().equals("PlayFlash")) {
                                        playName = fileBean.getFile();
                                        playName = StringUtils.replace(playName, ".jpg", ".swf");

                                        break;
                                    }
                                }
                                if (playName != null) {
                                    showAnimDialog(anchor, path1, audioName, playName, true, viewX, viewY, transX, transY, drawAnchorX, drawAnchorY);

                                } else {
                                    showAnimDialog(anchor, path1, audioName, null, false, viewX, viewY, transX, transY, drawAnchorX, drawAnchorY);
                                }
                            } else {
                                showAnimDialog(anchor, path1, audioName, null, false, viewX, viewY, transX, transY, drawAnchorX, drawAnchorY);
                            }


                        } else {
                            showAnimDialog(anchor, path1, audioName, null, false, viewX, viewY, transX, transY, drawAnchorX, drawAnchorY);

                        }
                    } else {
                        // Sentence taps first stop the local loader and the play bar, hide the bar
                        // and clear marks, so only one source plays at a time.
                        audioLoader.stop();

                        DianduTouchAudioLoaderPlayBarManager.getInstance().stopPlay();
                        Intent intent0 = new Intent();
                        intent0.setAction("com.minobex.ns.ui.touch.playerbar.hide");
                        UIHelper.sendBroadcast(mContext, intent0);
                        markAnchors.clear();
                        String s = null;

                        // Single mode: the translation is read from the package "trans" resource
                        // by cid. The JSON "description" is cleaned, stripped of HTML and turned
                        // into plain text, and single playback starts with that text.
                        if (NewStandantPointAudioManager.getInstance().getStatus() == 3) {  //单篇模式

                            anchorPre = anchor;
                            anchorImageView.setCurrentClickAnchor(anchor);
                            if (pageParams != null) {
                                if (pageParams.getTextBean().get(anchor.sequence).getCid() != null) {
                                    try {
                                        s = (String) ResUNZip.getRes(path0, UniNseSDK.getInstance().getSdkAppIdRes(), UniNseSDK.getInstance().getSdkAppKeyRes(), pageParams.getBookId(), pageParams.getPageNo(), "trans", pageParams.getTextBean().get(anchor.sequence).getCid());
                                        s = Html.fromHtml(HTMLUtil.filterHtml(NsData.cleanKeywordTitleText(JSON.parseObject(s).get("description").toString()))).toString();
                                        if (s != null) {
                                            tvTransText.setText(s);

                                        }
                                        if (NewStandantPointAudioManager.getInstance().isShowTranslate()) {
                                            if (!StringUtils.isEmpty(s)) {
                                                tvTransText.setVisibility(View.VISIBLE);
                                            }

                                        } else {
                                            tvTransText.setVisibility(View.GONE);

                                        }

                                    } catch (Exception e) {

                                    }


                                }
                            }

                            // When no package translation was found, the click-read list is
                            // searched by audio name. The loop does not stop at a match, so the
                            // last matching entry's translation is the one shown.
                            if ((s == null) && (pageConfig.getSrClickRead() != null)) {
                                List<RespBookPageConfig.SrcClickReadBean> srClickRead1 = pageConfig.getSrClickRead();

                                for (int i = 0; i < srClickRead1.size(); i++) {
                                    RespBookPageConfig.SrcClickReadBean srcClickReadBean = srClickRead1.get(i);
                                    if (srcClickReadBean.getAudio().equals(pageParams.getTextBean().get(anchor.sequence).getText())) {
                                        tvTransText.setText(srcClickReadBean.getTranslate());
                                        if (NewStandantPointAudioManager.getInstance().isShowTranslate()) {
                                            if (!StringUtils.isEmpty(srcClickReadBean.getTranslate())) {
                                                tvTransText.setVisibility(View.VISIBLE);
                                            }

                                        } else {
                                            tvTransText.setVisibility(View.GONE);

                                        }
                                    }
                                }
                            }


                            NewStandantPointAudioManager.getInstance().setPause(false);
                            NewStandantPointAudioManager.getInstance().playSingleRead(path1, s);

                        } else if (NewStandantPointAudioManager.getInstance().getStatus() == 1) { //连续模式

                            anchorPre = anchor;
                            anchorImageView.setCurrentClickAnchorForCr(anchor);
                            NewStandantPointAudioManager.getInstance().setPause(false);
                            NewStandantPointAudioManager.getInstance().setCurentPageParams(pageParams);
                            // Continuous mode inserts this sentence into the shared reading queue
                            // and plays from it, with the page registered as current first.
                            NewStandantPointAudioManager.getInstance().insertAndPlayCotinueRead(path1);


                        } else if (NewStandantPointAudioManager.getInstance().getStatus() == 2) { //复读模式
                            // Repeat mode uses two taps: the first, with no start params, sets the
                            // start sentence; the next, with no end params, sets the end. Once
                            // both are set, further taps do nothing in this branch.
                            if (NewStandantPointAudioManager.getInstance().getStartParams() == null) {
                                anchorPre = null;
                                anchorImageView.setCurrentClickAnchor(null);
                                anchorImageView.setReReadStartClickAnchor(anchor);
                                Intent intent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.restore.reread.change.sound");
                                UIHelper.sendBroadcast(mContext, intent);
                                List<RespBookPageConfig.SrcClickReadBean> srClickRead1 = pageConfig.getSrClickRead();

                                if (srClickRead1 != null && srClickRead1.size() > 0) {
                                    for (int i = 0; i < srClickRead1.size(); i++) {
                                        RespBookPageConfig.SrcClickReadBean srcClickReadBean = srClickRead1.get(i);
                                        if (srcClickReadBean != null) {
                                            if (srcClickReadBean.getAudio() != null) {
                                                String audio = pageParams.getTextBean().get(anchor.sequence).getText();
                                                String tpoint = pageParams.getTextBean().get(anchor.sequence).getPoint();
                                                RespBookPageConfig.TextBean tapbean0 = pageParams.getTextBean().get(anchor.sequence);
                                                // The index search needs an entry whose audio equals
                                                // the bean text and whose point string contains
                                                // "x,y,w,h" of the bean or the bean's own point
                                                // string. Example: a bean at 12,30 sized 200 by 40
                                                // gives "12,30,200,40", which entry point
                                                // "12,30,200,40;12,75,180,40" contains.
                                                String poitn0 = tapbean0.getX() + "," + tapbean0.getY() + "," + tapbean0.getWidth() + "," + tapbean0.getHeight();

                                                if ((audio.equals(srcClickReadBean.getAudio()))) {
                                                    String point = srcClickReadBean.getPoint();
                                                    Log.e("xbsgas88", poitn0 + ":::" + point + ":::" + tpoint);

                                                    if (point.contains(poitn0)) {
                                                        NewStandantPointAudioManager.getInstance().setStartReReadSequence(i);  //全局复读开始
                                                        break;
                                                    } else {
                                                        if (!StringUtils.isEmpty(tpoint)) {
                                                            if (point.contains(tpoint)) {
                                                                NewStandantPointAudioManager.getInstance().setStartReReadSequence(i);
                                                                break;

                                                            }
                                                        }

                                                    }
                                                }
                                            }

                                        }
                                    }
                                }


                                // Start params, current params and voice path are recorded only
                                // after the search, even when no index matched.
                                NewStandantPointAudioManager.getInstance().setStartParams(pageParams);
                                NewStandantPointAudioManager.getInstance().setCurrentReReadParams(pageParams);
                                NewStandantPointAudioManager.getInstance().setStartReReadVoicePath(path1);
                            } else if (NewStandantPointAudioManager.getInstance().getEndParams() == null) {
                                anchorImageView.setReReadEndClickAnchor(anchor);

                                List<RespBookPageConfig.SrcClickReadBean> srClickRead1 = pageConfig.getSrClickRead();

                                if (srClickRead1 != null && srClickRead1.size() > 0) {
                                    for (int i = 0; i < srClickRead1.size(); i++) {
                                        RespBookPageConfig.SrcClickReadBean srcClickReadBean = srClickRead1.get(i);
                                        if (srcClickReadBean != null) {
                                            if (srcClickReadBean.getAudio() != null) {
                                                String audio = pageParams.getTextBean().get(anchor.sequence).getText();
                                                String tpoint = pageParams.getTextBean().get(anchor.sequence).getPoint();

                                                RespBookPageConfig.TextBean tapbean0 = pageParams.getTextBean().get(anchor.sequence);
                                                String poitn0 = tapbean0.getX() + "," + tapbean0.getY() + "," + tapbean0.getWidth() + "," + tapbean0.getHeight();
                                                if ((audio.equals(srcClickReadBean.getAudio()))) {
                                                    String point = srcClickReadBean.getPoint();
                                                    Log.e("xbsgas88", poitn0 + ":::" + point + "::" + tpoint);

                                                    if (point.contains(poitn0)) {
                                                        NewStandantPointAudioManager.getInstance().setEndReReadSequence(i);
                                                        break;
                                                    } else {
                                                        if (!StringUtils.isEmpty(tpoint)) {
                                                            if (point.contains(tpoint)) {
                                                                NewStandantPointAudioManager.getInstance().setEndReReadSequence(i);
                                                                break;

                                                            }
                                                        }


                                                    }
                                                }
                                            }
                                        }
                                    }
                                }


                                NewStandantPointAudioManager.getInstance().setEndParams(pageParams);
                                NewStandantPointAudioManager.getInstance().setEndReReadVoicePath(path1);
                                // The end broadcast lets the reading controls start repeating
                                // between the chosen start and end sentences.
                                Intent intent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.restore.reread.change.end.sound");
                                UIHelper.sendBroadcast(mContext, intent);
                            }
                        } else {
                            // Default mode pauses other pages' loaders and plays directly. The
                            // translation prefers the text stored on the bean by setSortData and
                            // reads the package only when that is empty.
                            AudioplayerManager.instance().pausesOther(audioLoader);
                            anchorPre = anchor;
                            anchorImageView.setCurrentClickAnchor(anchor);
                            audioLoader.play(path1);

                            if (pageParams != null) {
                                if (pageParams.getTextBean().get(anchor.sequence).getCid() != null) {
                                    try {
                                        String encodeStr = pageParams.getTextBean().get(anchor.sequence).getTranslate();
                                        if ((encodeStr == null) || encodeStr.equals("")) {
                                            s = (String) ResUNZip.getRes(path0, UniNseSDK.getInstance().getSdkAppIdRes(), UniNseSDK.getInstance().getSdkAppKeyRes(), pageParams.getBookId(), pageParams.getPageNo(), "trans", pageParams.getTextBean().get(anchor.sequence).getCid());
                                            encodeStr = Html.fromHtml(HTMLUtil.filterHtml(NsData.cleanKeywordTitleText(JSON.parseObject(s).get("description").toString()))).toString();

                                        }

                                        if (encodeStr != null) {
                                            tvTransText.setText(encodeStr);

                                        }
                                        if (NewStandantPointAudioManager.getInstance().isShowTranslate()) {
                                            if (!StringUtils.isEmpty(encodeStr)) {
                                                tvTransText.setVisibility(View.VISIBLE);
                                            }

                                        } else {
                                            tvTransText.setVisibility(View.GONE);

                                        }

                                    } catch (Exception e) {

                                    }

                                }

                            }

                            // s is assigned only when the bean had no stored translation, so
                            // whenever the bean's own text was used this loop still runs, and a
                            // matching entry's translation replaces it.
                            if ((s == null) && (pageConfig.getSrClickRead() != null)) {

                                List<RespBookPageConfig.SrcClickReadBean> srClickRead1 = pageConfig.getSrClickRead();

                                for (int i = 0; i < srClickRead1.size(); i++) {
                                    RespBookPageConfig.SrcClickReadBean srcClickReadBean = srClickRead1.get(i);
                                    if (srcClickReadBean.getAudio().equals(pageParams.getTextBean().get(anchor.sequence).getText())) {
                                        tvTransText.setText(srcClickReadBean.getTranslate());
                                        if (NewStandantPointAudioManager.getInstance().isShowTranslate()) {
                                            tvTransText.setVisibility(View.VISIBLE);
                                        } else {
                                            tvTransText.setVisibility(View.GONE);

                                        }
                                    }
                                }

                            }

                        }


                    }
                }
            } catch (Exception e) {

                // Any exception in the playback branch ends the click silently.
                e.getMessage();

            }
            return;

        } else if (anchorIvOM.equals(AnchorIvOperationMode.MARK)) {   // translate
            // A second tap on a marked sentence removes the mark, and nothing else changes.
            if (markAnchors.containsKey(anchor.sequence)) {
                markAnchors.remove(anchor.sequence);
            } else {

                try {

                    markAnchors.clear();
                    translateAnchor = anchor;
                    // Book ids containing "jh1_V" with a "Star" module fetch the translation over
                    // the network; every other page reads it from the package by cid.
                    if (pageParams.getBookId().contains("jh1_V")) {
                        if (pageParams.getModuleName().contains("Star")) {
                            String cid = pageParams.getTextBean().get(anchor.sequence).getCid();
                            NsApi.getJh1StarTranslate(mContext, pageParams.getBookId(), pageParams.getPageNo(), cid, new TextHandler(mContext) {
                                @Override
                                public void onSuccess(int statusCode, Header[] headerArray, String responseString) {
                                    if (isAdded()) {
                                        super.onSuccess(statusCode, headerArray, responseString);
                                    }
                                    Log.e("dhuahuwshha", responseString);
                                    String description = JSON.parseObject(responseString).getString("description");
                                    // The bean's text is overwritten with the plain-text
                                    // translation before the sentence is marked and redrawn.
                                    pageParams.getTextBean().get(anchor.sequence).setText(Html.fromHtml(HTMLUtil.filterHtml(NsData.cleanKeywordTitleText(description))).toString());
                                    markAnchors.put(anchor.sequence, anchor);
                                    stopAnchorPlay(anchorPre);
                                    anchorImageView.postInvalidate();
                                    showTransForJh1(description, anchor, true, bookInfo);


                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headerArray, String responseString, Throwable error) {

                                }
                            });
                        } else {

                            String s = (String) ResUNZip.getRes(path0, UniNseSDK.getInstance().getSdkAppIdRes(), UniNseSDK.getInstance().getSdkAppKeyRes(), pageParams.getBookId(), pageParams.getPageNo(), "trans", pageParams.getTextBean().get(anchor.sequence).getCid());
                            String description = JSON.parseObject(s).get("description").toString();
                            String encodeStr = HTMLUtil.filterHtml(NsData.cleanKeywordTitleText(description));
                            pageParams.getTextBean().get(anchor.sequence).setText(Html.fromHtml(encodeStr).toString());
                            markAnchors.put(anchor.sequence, anchor);
                            stopAnchorPlay(anchorPre);
                            anchorImageView.postInvalidate();
                            // showTrans reads the same resource again to fill the view and falls
                            // back to a redownload if the description is missing.
                            showTrans(path0, anchor, true, bookInfo);

                        }
                    } else {

                        String s = (String) ResUNZip.getRes(path0, UniNseSDK.getInstance().getSdkAppIdRes(), UniNseSDK.getInstance().getSdkAppKeyRes(), pageParams.getBookId(), pageParams.getPageNo(), "trans", pageParams.getTextBean().get(anchor.sequence).getCid());
                        String description = JSON.parseObject(s).get("description").toString();
                        String encodeStr = HTMLUtil.filterHtml(NsData.cleanKeywordTitleText(description));
                        pageParams.getTextBean().get(anchor.sequence).setText(Html.fromHtml(encodeStr).toString());
                        markAnchors.put(anchor.sequence, anchor);
                        stopAnchorPlay(anchorPre);
                        anchorImageView.postInvalidate();
                        showTrans(path0, anchor, true, bookInfo);
                    }


                } catch (Exception e) {
                    TLog.e(TouchLearnFragment.class.getName(), e.getMessage());
                }

            }

        } else if (anchorIvOM.equals(AnchorIvOperationMode.SHOW)) {   // keywords  和 language

            try {

                // Old-format keyword XML is used for the literal old group name or book ids sh1 to
                // sh8, and the word resource name then gets a "_" prefix. "jh1_V" "Star" pages
                // fetch words over the network; all others parse new-format XML from the package.
                if (touchTypeEnum.equals(TouchTypeEnum.KEYWORDS)) {
                    if (StringUtils.equals("旧版高中",groupName) ||  bookInfo.getBookId().equals("sh1")||bookInfo.getBookId().equals("sh2")||bookInfo.getBookId().equals("sh3")||bookInfo.getBookId().equals("sh4")||
                            bookInfo.getBookId().equals("sh5")||bookInfo.getBookId().equals("sh6")||bookInfo.getBookId().equals("sh7")||bookInfo.getBookId().equals("sh8")) {
                        List<KeyWordsParams> stringStringMap = NsData.parseToMapFormOldXml((String) ResUNZip.getRes(path0, UniNseSDK.getInstance().getSdkAppIdRes(), UniNseSDK.getInstance().getSdkAppKeyRes(), pageParams.getBookId(), pageParams.getPageNo(), "word", "_" + pageParams.getTextBean().get(anchor.sequence).getText()));
                        keyWordsOldDialog = new KeyWordsOldDialog(mContext, stringStringMap, bookInfo.getBookId(), pageParams, path0, anchor);
                        keyWordsOldDialog.show();
                    } else {
                        if (pageParams.getBookId().contains("jh1_V") && pageParams.getModuleName().contains("Star")) {
                            NsApi.getJh1StarWord(mContext, pageParams.getBookId(), pageParams.getPageNo(), pageParams.getTextBean().get(anchor.sequence).getText(), new TextHandler(mContext) {
                                @Override
                                public void onSuccess(int statusCode, Header[] headerArray, String responseString) {
                                    if (isAdded()) {
                                        super.onSuccess(statusCode, headerArray, responseString);
                                    }
                                    Log.e("dhuahuwshha", responseString);

                                    Map<String, String> stringStringMap = NsData.parseToMapFormXml(responseString);
                                    new KeyWordsDialog(mContext, stringStringMap, bookInfo.getBookId(), pageParams, path0, anchor).show();


                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headerArray, String responseString, Throwable error) {

                                }
                            });
                        } else {
                            Map<String, String> stringStringMap = NsData.parseToMapFormXml((String) ResUNZip.getRes(path0, UniNseSDK.getInstance().getSdkAppIdRes(), UniNseSDK.getInstance().getSdkAppKeyRes(), pageParams.getBookId(), pageParams.getPageNo(), "word", pageParams.getTextBean().get(anchor.sequence).getText()));
                            keyWordsDialog = new KeyWordsDialog(mContext, stringStringMap, bookInfo.getBookId(), pageParams, path0, anchor);
                            keyWordsDialog.show();
                        }

                    }


                } else {
                    // LANGUAGE mode reads the "grammar" resource by the bean's cid and opens it in
                    // a LanguageDialog.
                    String s = (String) ResUNZip.getRes(path0, UniNseSDK.getInstance().getSdkAppIdRes(), UniNseSDK.getInstance().getSdkAppKeyRes(), pageParams.getBookId(), pageParams.getPageNo(), "grammar", pageParams.getTextBean().get(anchor.sequence).getCid());
                    languageDialog = new LanguageDialog(mContext, pageParams.getBookId(), pageParams.getPageNo(), pageParams.getTextBean().get(anchor.sequence).getCid(), s);
                    languageDialog.show();


                }
                // Called right after the dialog is opened or the request is sent, stopping any
                // sentence audio while keywords or grammar are shown.
                stopAnchorPlay(anchorPre);
            } catch (Exception e) {
                SimpleToast.show("数据解析错误");
                TLog.e(TouchLearnFragment.class.getName(), e.getMessage());
            }

        }

    }

    /**
     * Shows the translation for a marked sentence from the package "trans" resource. A missing
     * description, or any exception, is treated as a broken package: a toast, deletion of the
     * module's files, the download dialog and an uploaded log.
     */
    public void showTrans(String path0, Anchor anchor, boolean need, BookInfo bookInfo) {
        if (need) {
            tvTransText.setVisibility(View.VISIBLE);
            String s;
            try {
                s = (String) ResUNZip.getRes(path0, UniNseSDK.getInstance().getSdkAppIdRes(), UniNseSDK.getInstance().getSdkAppKeyRes(), pageParams.getBookId(), pageParams.getPageNo(), "trans", pageParams.getTextBean().get(anchor.sequence).getCid());
                Object description = JSON.parseObject(s).get("description");
                if (description == null) {
                    ToastUtils.show(mContext, "翻译资源不存在");
                    DlManager.getInstance(mContext).delAllFileWithModule(bookInfo.getUrl());
                    newDownLoadDialog = new NewDownLoadDialog(mContext, bookInfo, StudyTypeEnum.POINT);
                    newDownLoadDialog.show();
                    UniNseSDK.getInstance().uploadSdkActionLog(mContext, "翻译资源不存在", bookInfo.getBookId(), "", true, "获取不到翻译资源");
                    return;
                }
                // The description is read again as a string and "……" is replaced with "······"
                // before it is shown as HTML.
                s = com.alibaba.fastjson.JSONObject.parseObject(s).getString("description").replace("……", "······");
                if (description == null) {
                    tvTransText.setText("暂无翻译");
                } else {
                    tvTransText.setText(Html.fromHtml(s));
                }
            } catch (Exception e) {
                e.printStackTrace();
                tvTransText.setText("暂无翻译");

                ToastUtils.show(mContext, "翻译资源不存在");
                if (mContext != null) {
                    DlManager.getInstance(mContext).delAllFileWithModule(bookInfo.getUrl());
                    newDownLoadDialog = new NewDownLoadDialog(mContext, bookInfo, StudyTypeEnum.POINT);
                    newDownLoadDialog.show();
                    UniNseSDK.getInstance().uploadSdkActionLog(mContext, "翻译资源不存在", bookInfo.getBookId(), "", true, "获取不到翻译资源");
                }


            }

        }

    }

    /**
     * Same display as showTrans for text that already came from the network; null text shows the
     * no-translation message instead.
     */
    public void showTransForJh1(String translation, Anchor anchor, boolean need, BookInfo bookInfo) {
        if (need) {
            tvTransText.setVisibility(View.VISIBLE);
            if (translation == null) {
                tvTransText.setText("暂无翻译");
            } else {
                translation = translation.replace("……", "······");
                tvTransText.setText(Html.fromHtml(translation));
            }
        }

    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    // 点读过程中停止播放
    public void stopAnchorPlay(Anchor anchor) {

        if (audioLoader != null) {
            audioLoader.stop();
            if (anchor != null) {
                if (markAnchors != null && StringUtils.equals("clickReadUnit", anchor.type)) {

                    if (markAnchors.containsKey(anchor.sequence)) {
                        markAnchors.remove(anchor.sequence);
                    }
                }

            }
            anchorImageView.postInvalidate();
        }

    }


    /**
     * Dismisses every dialog this fragment may have open, so none outlives the page being paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (animRecordDialog != null) {
            animRecordDialog.dismiss();
        }
        if (keyWordsDialog != null) {
            if (keyWordsDialog.isShowing()) {
                keyWordsDialog.dismiss();
            }
        }
        if (keyWordsOldDialog != null) {
            if (keyWordsOldDialog.isShowing()) {
                keyWordsOldDialog.dismiss();
            }
        }
        if (languageDialog != null) {
            if (languageDialog.isShowing()) {
                languageDialog.dismiss();
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (isNeedReFresh && ChannelUtils.getChanel().equals("TONGBUXUE")) {
            getMyRes();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Releases the audio loader and the receiver only when mContext is set, then clears the cached
     * init flag.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mContext != null) {
            if (audioLoader != null) {
                audioLoader.stopAndRelease();
            }
            if (mReceiver != null) {

                localBroadcastManager.unregisterReceiver(mReceiver);
            }

            BaseAppContext.getInstance();
            BaseApplication.set(CACHE_KEY + "init", false);

        }

    }

    public AudioLoader getAudioLoader() {
        return audioLoader;
    }

    public void setAudioLoader(AudioLoader audioLoader) {
        this.audioLoader = audioLoader;
    }


    /**
     * Runs after each anchor is drawn and paints a highlight when that anchor is in markAnchors.
     * Paragraph anchors get a scaled icon and other anchors a rounded rectangle. Null anchors or
     * rectangles are skipped.
     */
    @Override
    public void onDrawAnchorAfter(Anchor anchor, RectF dst, float scaleX, float scaleY, float tranX, float tranY, Canvas canvas) {
        if (anchor == null) {
            return;
        }
        if (dst == null) {
            return;
        }
        if (markAnchors != null) {
            if (markAnchors.size() > 0) {
                initDrawTagAnchor();
                for (int pos : markAnchors.keySet()) {
                    Anchor posAnchor = markAnchors.get(pos);
                    if (posAnchor.equals(anchor)) {
                        if (StringUtils.equals("clickReadUnit", anchor.type)) {
                            final Bitmap bitmap;
                            // The icon is decoded and scaled to 36 by 27 dp on every draw of a
                            // marked paragraph anchor.
                            bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.go);
                            Bitmap bitmap2;
                            if (XAPPdeviceUtil.isTabletDevice(mContext)) {
                                bitmap2 = BitmapUtils.zoomImg2(bitmap, dpToPx(36), dpToPx(27));

                            } else {
                                bitmap2 = BitmapUtils.zoomImg2(bitmap, dpToPx(36), dpToPx(27));

                            }
                            // The anchor's right and bottom edges are overwritten with left or top
                            // times the scale plus 20 dp, which changes its stored bounds each
                            // time it is drawn.
                            anchor.right = anchor.left * scaleX + dpToPx(20);
                            anchor.bottom = anchor.top * scaleY + dpToPx(20);
                            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                            PaintFlagsDrawFilter filter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                                    | Paint.FILTER_BITMAP_FLAG);
                            paint.setFilterBitmap(true);
                            paint.setAntiAlias(true);
                            canvas.setDrawFilter(filter);

                            // Example: left 10 with scaleX 0.5 gives 5, and subtracting 7 dp (21
                            // px at density 3) gives -16. That is not positive, so the icon is
                            // drawn at 5 instead.
                            float left = anchor.left * scaleX - dpToPx(7);
                            // left 是小于0的，会出现个问题
                            if (left > 0) {
                                canvas.drawBitmap(bitmap2, left,
                                        anchor.top * scaleY, paint);
                            } else {
                                canvas.drawBitmap(bitmap2, anchor.left * scaleX,
                                        anchor.top * scaleY, paint);

                            }
                        } else {
                            // Non-paragraph marks fill the anchor's on-screen rectangle with the
                            // semi-transparent mark paint, using the view's corner radius.
                            canvas.drawRoundRect(dst, anchorImageView.drawRoundRectRadius, anchorImageView.drawRoundRectRadius, paintMark);

                        }

                    }

                }
            }
        }


    }


    /**
     * Called when continuous or repeat reading moves to this page. It reruns initData, merges sort
     * data, registers audio parameters and checks entitlement, then resumes the mode held in the
     * audio manager. Network parts of initData finish later, so this code works with whatever
     * pageConfig is present now.
     */
    public void setCoinuteReadData() {
        initData();
        BookInfo bookInfo = DBManager.get().getBookInfoDao().queryBookInfoByPageNo(pageParams.getBookId(), pageParams.getPageStartNo());

        setSortData(bookInfo);
        if ((pageConfig != null)) {
            if (pageParams != null) {
                if (pageConfig.getSrClickRead() != null && pageParams.getPageNo() != null) {
                    PointAudioParams audioParams = new PointAudioParams(pageParams, bookInfo, pageConfig);
                    NewStandantPointAudioManager.getInstance().setPointAudioParams(pageParams.getRealNo(), audioParams);
                }

            }
        }

        // A page past the free module position stops the reading. The matching channel gets a
        // nopay broadcast, other channels get a pay tip dialog, and both broadcast
        // clearall.read.sound.
        if (!UniNseSDK.getInstance().hasPermission()) {
            if (bookInfo.getPos() > mFreeModuleNo) {
                UniNseSDK.getInstance().setmCurentActivityContext(mContext);

                if (ChannelUtils.getChanel().equals("TONGBUXUE")) {
                    Intent intent = new Intent("com.minobex.ns.sdk.nopay");
                    intent.putExtra("sourceType", "tongbuxue");
                    intent.putExtra("bookId", respBookConfig.getBookid());
                    UIHelper.sendBroadcast(mContext, intent);
                    Log.e("sdkmessage", "点读  无权益");
                    Intent intent1 = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.clearall.read.sound");
                    UIHelper.sendBroadcast(mContext, intent1);
                } else {
                    if (mContext != null) {
                        DialogUtils.showPayTip(mContext, bookInfo);
                        Intent intent1 = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.clearall.read.sound");
                        UIHelper.sendBroadcast(mContext, intent1);
                    }
                }

                return;
            }
        }
        NewStandantPointAudioManager.getInstance().setCurentPageParams(pageParams);
        NewStandantPointAudioManager.getInstance().setCurrentReReadParams(pageParams);
        // 点读连续听读播放
        if (NewStandantPointAudioManager.getInstance().getStatus() == 1) {
            NewStandantPointAudioManager.getInstance().playCointuneRead();
        } else if (NewStandantPointAudioManager.getInstance().getStatus() == 2) {
            NewStandantPointAudioManager.getInstance().continueReRead();
        }
    }

    @Override
    public void toPos(int pos) {

    }

    @Override
    public void toJh1StarPos(int pos) {

    }

    /**
     * Merges the page's sort file into pageConfig and enriches the text beans with points,
     * sequence and translation. The file lives at the package path with the zip tag removed, then
     * "click_read_res", then bookId + "ClickReadSort", named page + ".json". Example: path
     * ".../bk1/0_3", tag "0_3", id "bk1" and page "p12" give
     * ".../bk1/click_read_res/bk1ClickReadSort/p12.json". It is synchronized, so two calls never
     * merge at once.
     */
    public synchronized void setSortData(BookInfo bookInfo) {

        String pathZip = bookInfo.getLocalPathWithoutExt();
        if (pathZip == null) {
            pathZip = DlManager.getInstance(mContext).getDownLoadPath() + "/" + bookInfo.getBookId() + "/";
        }

        String beanPath = pathZip.replace(bookInfo.getZipTag(), "") + "click_read_res" + File.separator + bookInfo.getBookId() + "ClickReadSort";
        String pageNo = null;
        // The page config's full page name is preferred over the page number for the file name,
        // and with neither the method returns.
        if (pageConfig != null && pageConfig.getPageFullName() != null) {
            pageNo = pageConfig.getPageFullName();
        } else if (pageParams != null && pageParams.getPageNo() != null) {
            pageNo = pageParams.getPageNo();
        }

        if (pageNo == null) {
            return;
        }
        File file = new File(beanPath, pageNo + ".json");
        if (!file.exists()) {
            // A missing sort file is announced with the sort.data.notexist broadcast and nothing
            // is merged.
            Intent intent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.sort.data.notexist");
            UIHelper.sendBroadcast(mContext, intent);
            return;
        }
        FileInputStream in = null;
        byte[] buffer = null;
        String json = null;
        try {
            in = new FileInputStream(file);
            // The whole file is read in one call into a buffer sized from available(), then
            // decoded with the platform default charset.
            buffer = new byte[in.available()];
            in.read(buffer);
            json = new String(buffer);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (json != null) {
            ResSortBookPageConfig sortPageConfig = JSON.parseObject(json, ResSortBookPageConfig.class);
            if (sortPageConfig != null) {
                // Only a non-empty click-read list from the sort file is merged, and it replaces
                // pageConfig's own list.
                if (sortPageConfig.getSrClickRead() != null) {
                    if (sortPageConfig.getSrClickRead().size() > 0) {
                        if (pageConfig == null) {
                            return;
                        }
                        pageConfig.setSrClickRead(sortPageConfig.getSrClickRead());
                        // Matching differs by book. "jh" "Star" pages use the point list with
                        // audio containing the bean text, and translation beans with audio
                        // containing cid + ".mp3". Other "jh" pages do the same with audio
                        // containing the cid. All remaining books use the click-read list with
                        // exact equality.
                        if (bookInfo.getBookId().contains("jh")) {
                            if (pageParams.getModuleName().contains("Star")) {
                                List<RespBookPageConfig.SrcClickReadBean> srClickRead1 = pageConfig.getSrClickRead();
                                if (srClickRead1 != null && srClickRead1.size() > 0) {
                                    mClickReadList = pageConfig.getPointAll();
                                    for (int i = 0; i < srClickRead1.size(); i++) {
                                        RespBookPageConfig.SrcClickReadBean srcClickReadBean = srClickRead1.get(i);
                                        if (srcClickReadBean != null) {
                                            String audio = srcClickReadBean.getAudio();
                                            if (mClickReadList != null) {
                                                if (mClickReadList.size() > 0) {
                                                    for (int j = 0; j < mClickReadList.size(); j++) {
                                                        RespBookPageConfig.TextBean textBean = mClickReadList.get(j);
                                                        if (textBean != null) {
                                                            if (textBean.getText() != null) {
                                                                if (audio.contains(textBean.getText())) {
                                                                    String point = srcClickReadBean.getPoint();
                                                                    textBean.setPoint(point);
                                                                    // The entry's box comes from the first point
                                                                    // segment. Example: "12,30,200,40;12,75,180,40" sets
                                                                    // x=12, y=30, width=200 and height=40.
                                                                    String[] split = point.split(";");
                                                                    if (split != null) {
                                                                        if (split.length > 0) {
                                                                            if (split[0] != null) {
                                                                                String[] split1 = split[0].split(",");
                                                                                srcClickReadBean.setX(Integer.valueOf(split1[0]));
                                                                                srcClickReadBean.setY(Integer.valueOf(split1[1]));
                                                                                srcClickReadBean.setWidth(Integer.valueOf(split1[2]));
                                                                                srcClickReadBean.setHeight(Integer.valueOf(split1[3]));
                                                                            } else {
                                                                                srcClickReadBean.setX(textBean.getX());
                                                                                srcClickReadBean.setY(textBean.getY());
                                                                                srcClickReadBean.setWidth(textBean.getWidth());
                                                                                srcClickReadBean.setHeight(textBean.getHeight());
                                                                            }
                                                                        } else {
                                                                            srcClickReadBean.setX(textBean.getX());
                                                                            srcClickReadBean.setY(textBean.getY());
                                                                            srcClickReadBean.setWidth(textBean.getWidth());
                                                                            srcClickReadBean.setHeight(textBean.getHeight());
                                                                        }
                                                                    } else {
                                                                        srcClickReadBean.setX(textBean.getX());
                                                                        srcClickReadBean.setY(textBean.getY());
                                                                        srcClickReadBean.setWidth(textBean.getWidth());
                                                                        srcClickReadBean.setHeight(textBean.getHeight());
                                                                    }
                                                                    if (textBean.getText() != null) {
                                                                        // The entry's audio is renamed to the bean text, so
                                                                        // the later lookups in onAnchorClick that compare
                                                                        // audio with bean text find it.
                                                                        srcClickReadBean.setAudio(textBean.getText());
                                                                    }

                                                                    // The bean takes the entry's sequence and
                                                                    // translation; the translation is what the default
                                                                    // click branch shows first.
                                                                    textBean.setSequenced(srcClickReadBean.getSequenced());
                                                                    textBean.setTranslate(srcClickReadBean.getTranslate());
                                                                }

                                                            }
                                                        }

                                                    }
                                                }
                                            }
                                            List<RespBookPageConfig.TextBean> translate = pageConfig.getTranslate();
                                            if (translate != null) {
                                                if (translate.size() > 0) {
                                                    for (int j = 0; j < translate.size(); j++) {
                                                        RespBookPageConfig.TextBean textBean = translate.get(j);
                                                        if (textBean != null) {
                                                            // Only translation beans flagged with isCR 1 take
                                                            // part in click-read matching.
                                                            if (textBean.getIsCR() == 1) {
                                                                if (textBean.getCid() != null) {
                                                                    if (audio.contains(textBean.getCid() + ".mp3")) {
                                                                        String point = srcClickReadBean.getPoint();
                                                                        textBean.setPoint(point);
                                                                        String[] split = point.split(";");
                                                                        if (split != null) {
                                                                            if (split.length > 0) {
                                                                                if (split[0] != null) {
                                                                                    String[] split1 = split[0].split(",");
                                                                                    srcClickReadBean.setX(Integer.valueOf(split1[0]));
                                                                                    srcClickReadBean.setY(Integer.valueOf(split1[1]));
                                                                                    srcClickReadBean.setWidth(Integer.valueOf(split1[2]));
                                                                                    srcClickReadBean.setHeight(Integer.valueOf(split1[3]));
                                                                                } else {
                                                                                    srcClickReadBean.setX(textBean.getX());
                                                                                    srcClickReadBean.setY(textBean.getY());
                                                                                    srcClickReadBean.setWidth(textBean.getWidth());
                                                                                    srcClickReadBean.setHeight(textBean.getHeight());
                                                                                }
                                                                            } else {
                                                                                srcClickReadBean.setX(textBean.getX());
                                                                                srcClickReadBean.setY(textBean.getY());
                                                                                srcClickReadBean.setWidth(textBean.getWidth());
                                                                                srcClickReadBean.setHeight(textBean.getHeight());
                                                                            }
                                                                        } else {
                                                                            srcClickReadBean.setX(textBean.getX());
                                                                            srcClickReadBean.setY(textBean.getY());
                                                                            srcClickReadBean.setWidth(textBean.getWidth());
                                                                            srcClickReadBean.setHeight(textBean.getHeight());
                                                                        }
                                                                        if (textBean.getText() != null) {
                                                                            srcClickReadBean.setAudio(textBean.getText());
                                                                        }


                                                                        textBean.setSequenced(srcClickReadBean.getSequenced());
                                                                        textBean.setTranslate(srcClickReadBean.getTranslate());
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
                                return;
                            }
                            List<RespBookPageConfig.SrcClickReadBean> srClickRead1 = pageConfig.getSrClickRead();
                            if (srClickRead1 != null && srClickRead1.size() > 0) {
                                mClickReadList = pageConfig.getPointAll();
                                for (int i = 0; i < srClickRead1.size(); i++) {
                                    RespBookPageConfig.SrcClickReadBean srcClickReadBean = srClickRead1.get(i);
                                    if (srcClickReadBean != null) {
                                        String audio = srcClickReadBean.getAudio();
                                        if (mClickReadList != null) {
                                            if (mClickReadList.size() > 0) {
                                                for (int j = 0; j < mClickReadList.size(); j++) {
                                                    RespBookPageConfig.TextBean textBean = mClickReadList.get(j);
                                                    if (textBean != null) {
                                                        if (textBean.getText() != null) {
                                                            if (audio.contains(textBean.getText())) {
                                                                String point = srcClickReadBean.getPoint();
                                                                textBean.setPoint(point);
                                                                String[] split = point.split(";");
                                                                if (split != null) {
                                                                    if (split.length > 0) {
                                                                        if (split[0] != null) {
                                                                            String[] split1 = split[0].split(",");
                                                                            srcClickReadBean.setX(Integer.valueOf(split1[0]));
                                                                            srcClickReadBean.setY(Integer.valueOf(split1[1]));
                                                                            srcClickReadBean.setWidth(Integer.valueOf(split1[2]));
                                                                            srcClickReadBean.setHeight(Integer.valueOf(split1[3]));
                                                                        } else {
                                                                            srcClickReadBean.setX(textBean.getX());
                                                                            srcClickReadBean.setY(textBean.getY());
                                                                            srcClickReadBean.setWidth(textBean.getWidth());
                                                                            srcClickReadBean.setHeight(textBean.getHeight());
                                                                        }
                                                                    } else {
                                                                        srcClickReadBean.setX(textBean.getX());
                                                                        srcClickReadBean.setY(textBean.getY());
                                                                        srcClickReadBean.setWidth(textBean.getWidth());
                                                                        srcClickReadBean.setHeight(textBean.getHeight());
                                                                    }
                                                                } else {
                                                                    srcClickReadBean.setX(textBean.getX());
                                                                    srcClickReadBean.setY(textBean.getY());
                                                                    srcClickReadBean.setWidth(textBean.getWidth());
                                                                    srcClickReadBean.setHeight(textBean.getHeight());
                                                                }
                                                                if (textBean.getText() != null) {
                                                                    srcClickReadBean.setAudio(textBean.getText());
                                                                }

                                                                textBean.setSequenced(srcClickReadBean.getSequenced());
                                                                textBean.setTranslate(srcClickReadBean.getTranslate());
                                                            }

                                                        }
                                                    }


                                                }
                                            }
                                        }
                                        List<RespBookPageConfig.TextBean> translate = pageConfig.getTranslate();
                                        if (translate != null) {
                                            if (translate.size() > 0) {
                                                for (int j = 0; j < translate.size(); j++) {
                                                    RespBookPageConfig.TextBean textBean = translate.get(j);
                                                    if (textBean != null) {
                                                        if (textBean.getIsCR() == 1) {
                                                            if (textBean.getCid() != null) {
                                                                if (audio.contains(textBean.getCid())) {
                                                                    String point = srcClickReadBean.getPoint();
                                                                    textBean.setPoint(point);
                                                                    String[] split = point.split(";");
                                                                    if (split != null) {
                                                                        if (split.length > 0) {
                                                                            if (split[0] != null) {
                                                                                String[] split1 = split[0].split(",");
                                                                                srcClickReadBean.setX(Integer.valueOf(split1[0]));
                                                                                srcClickReadBean.setY(Integer.valueOf(split1[1]));
                                                                                srcClickReadBean.setWidth(Integer.valueOf(split1[2]));
                                                                                srcClickReadBean.setHeight(Integer.valueOf(split1[3]));
                                                                            } else {
                                                                                srcClickReadBean.setX(textBean.getX());
                                                                                srcClickReadBean.setY(textBean.getY());
                                                                                srcClickReadBean.setWidth(textBean.getWidth());
                                                                                srcClickReadBean.setHeight(textBean.getHeight());
                                                                            }
                                                                        } else {
                                                                            srcClickReadBean.setX(textBean.getX());
                                                                            srcClickReadBean.setY(textBean.getY());
                                                                            srcClickReadBean.setWidth(textBean.getWidth());
                                                                            srcClickReadBean.setHeight(textBean.getHeight());
                                                                        }
                                                                    } else {
                                                                        srcClickReadBean.setX(textBean.getX());
                                                                        srcClickReadBean.setY(textBean.getY());
                                                                        srcClickReadBean.setWidth(textBean.getWidth());
                                                                        srcClickReadBean.setHeight(textBean.getHeight());
                                                                    }
                                                                    if (textBean.getText() != null) {
                                                                        srcClickReadBean.setAudio(textBean.getText());
                                                                    }


                                                                    textBean.setSequenced(srcClickReadBean.getSequenced());
                                                                    textBean.setTranslate(srcClickReadBean.getTranslate());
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
                            return;
                        }

                        List<RespBookPageConfig.SrcClickReadBean> srClickRead = pageConfig.getSrClickRead();
                        if (srClickRead != null && srClickRead.size() > 0) {
                            for (int i = 0; i < srClickRead.size(); i++) {
                                RespBookPageConfig.SrcClickReadBean srcClickReadBean = srClickRead.get(i);
                                if (srcClickReadBean != null) {
                                    String audio = srcClickReadBean.getAudio();
                                    List<RespBookPageConfig.TextBean> clickRead = pageConfig.getClickRead();
                                    // For these books the click-read list becomes mClickReadList,
                                    // so the beans enriched here are the ones buildAnchors can
                                    // use.
                                    mClickReadList = clickRead;
                                    if (clickRead != null) {
                                        if (clickRead.size() > 0) {
                                            for (int j = 0; j < mClickReadList.size(); j++) {
                                                RespBookPageConfig.TextBean textBean = mClickReadList.get(j);
                                                if (textBean != null) {
                                                    if (textBean.getText() != null) {
                                                        String text = textBean.getText();
                                                        // Bean text without the extension is compared as
                                                        // text + ".mp3". For example "u1_03" becomes
                                                        // "u1_03.mp3", while "u1_03.mp3" stays as it is.
                                                        if (!text.contains(".mp3")) {
                                                            text = text + ".mp3";
                                                        }
                                                        if ((audio.equals(text))) {
                                                            String point = srcClickReadBean.getPoint();
                                                            String[] split = point.split(";");

                                                            textBean.setPoint(point);

                                                            if (split != null) {
                                                                if (split.length > 0) {
                                                                    if (split[0] != null) {
                                                                        String[] split1 = split[0].split(",");
                                                                        srcClickReadBean.setX(Integer.valueOf(split1[0]));
                                                                        srcClickReadBean.setY(Integer.valueOf(split1[1]));
                                                                        srcClickReadBean.setWidth(Integer.valueOf(split1[2]));
                                                                        srcClickReadBean.setHeight(Integer.valueOf(split1[3]));
                                                                    } else {
                                                                        srcClickReadBean.setX(textBean.getX());
                                                                        srcClickReadBean.setY(textBean.getY());
                                                                        srcClickReadBean.setWidth(textBean.getWidth());
                                                                        srcClickReadBean.setHeight(textBean.getHeight());
                                                                    }
                                                                } else {
                                                                    srcClickReadBean.setX(textBean.getX());
                                                                    srcClickReadBean.setY(textBean.getY());
                                                                    srcClickReadBean.setWidth(textBean.getWidth());
                                                                    srcClickReadBean.setHeight(textBean.getHeight());
                                                                }
                                                            } else {
                                                                srcClickReadBean.setX(textBean.getX());
                                                                srcClickReadBean.setY(textBean.getY());
                                                                srcClickReadBean.setWidth(textBean.getWidth());
                                                                srcClickReadBean.setHeight(textBean.getHeight());
                                                            }


                                                            textBean.setSequenced(srcClickReadBean.getSequenced());
                                                            textBean.setTranslate(srcClickReadBean.getTranslate());
                                                        }
                                                    }

                                                }
                                            }
                                        }
                                    }
                                    List<RespBookPageConfig.TextBean> translate = pageConfig.getTranslate();
                                    if (translate != null) {
                                        if (translate.size() > 0) {
                                            for (int j = 0; j < translate.size(); j++) {
                                                RespBookPageConfig.TextBean textBean = translate.get(j);
                                                if (textBean != null) {
                                                    if (textBean.getIsCR() == 1) {
                                                        if (textBean.getCid() != null) {
                                                            // Here the match needs the audio to equal cid +
                                                            // ".mp3" exactly, where the "jh" branches accept any
                                                            // audio containing it.
                                                            if (audio.equals(textBean.getCid() + ".mp3")) {
                                                                String point = srcClickReadBean.getPoint();
                                                                textBean.setPoint(point);
                                                                String[] split = point.split(";");
                                                                if (split != null) {
                                                                    if (split.length > 0) {
                                                                        if (split[0] != null) {
                                                                            String[] split1 = split[0].split(",");
                                                                            srcClickReadBean.setX(Integer.valueOf(split1[0]));
                                                                            srcClickReadBean.setY(Integer.valueOf(split1[1]));
                                                                            srcClickReadBean.setWidth(Integer.valueOf(split1[2]));
                                                                            srcClickReadBean.setHeight(Integer.valueOf(split1[3]));
                                                                        } else {
                                                                            srcClickReadBean.setX(textBean.getX());
                                                                            srcClickReadBean.setY(textBean.getY());
                                                                            srcClickReadBean.setWidth(textBean.getWidth());
                                                                            srcClickReadBean.setHeight(textBean.getHeight());
                                                                        }
                                                                    } else {
                                                                        srcClickReadBean.setX(textBean.getX());
                                                                        srcClickReadBean.setY(textBean.getY());
                                                                        srcClickReadBean.setWidth(textBean.getWidth());
                                                                        srcClickReadBean.setHeight(textBean.getHeight());
                                                                    }
                                                                } else {
                                                                    srcClickReadBean.setX(textBean.getX());
                                                                    srcClickReadBean.setY(textBean.getY());
                                                                    srcClickReadBean.setWidth(textBean.getWidth());
                                                                    srcClickReadBean.setHeight(textBean.getHeight());
                                                                }


                                                                textBean.setSequenced(srcClickReadBean.getSequenced());
                                                                textBean.setTranslate(srcClickReadBean.getTranslate());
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
        }

    }

    /**
     * Stores the root's width and height in the SDK singleton and in preferences ("rootWidth",
     * "rootHeight"), skipping any dimension that is still 0 before layout.
     */
    public void saveRootWidthHeight() {
        if (root != null) {
            if (root.getWidth() != 0) {
                UniNseSDK.getInstance().setRootwidth(root.getWidth());
                SharedPreferencesUtils.setInt(mContext, "rootWidth", root.getWidth());
            }
        }

        if (root != null) {
            if (root.getHeight() != 0) {
                UniNseSDK.getInstance().setRootheight(root.getHeight());

                SharedPreferencesUtils.setInt(mContext, "rootHeight", root.getHeight());

            }
        }

    }


    public void changeAudioSpeed() {
        if (audioLoader != null) {
            audioLoader.changeAudioSpeed();
        }

    }

    /**
     * Stops local audio and removes every highlight; invalidate redraws directly, so this is meant
     * for the main thread.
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

    /**
     * Shows the paragraph popup used for the first animation hint. Without an animation file it
     * offers listening only, otherwise both buttons. Buttons act through broadcasts, with the
     * listen path handled by mReceiver's paragraph.audio.view case, after the same entitlement
     * rules as onAnchorClick. Example: anchor.left 20 at density 2 gives 20 minus 20 = 0, so x is
     * 0; top 300 plus screen y 150 plus 2 dp (4 px) gives y 454.
     */
    public void showAnimDialogforFirst(Anchor anchor, String voicePath, String audioname, String playflashFile, boolean need) {
        View view = null;
        TextView tv;
        TextView tvanim = null;
        int[] location = new int[2];
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.custom_alert_dialog);
        if (!need) {
            view = LayoutInflater.from(getActivity()).inflate(R.layout.animation_pop_view2, null);
            tv = view.findViewById(R.id.tv_listen);
        } else {
            view = LayoutInflater.from(getActivity()).inflate(R.layout.animation_pop_view, null);
            tv = view.findViewById(R.id.tv_listen);
            tvanim = view.findViewById(R.id.tv_anim);

        }

        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);

                // When the book is not free, "sh" books play only on pages whose zip tag starts
                // with "0_", and other books only up to mFreeModuleNo. A blocked tap just closes
                // the popup.
                if (!mFree) {
                    BookInfo bookInfo = DBManager.get().getBookInfoDao().queryBookInfoByPageNo(pageParams.getBookId(), pageParams.getPageStartNo());
                    if (bookInfo.getBookId().startsWith("sh")) {
                        if (bookInfo.getZipTag().startsWith("0_")) {
                            Intent intent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.paragraph.audio.view");
                            intent.putExtra("voicepath", voicePath);
                            intent.putExtra("type", "playaudio");
                            UIHelper.sendBroadcast(mContext, intent);

                            try {
                                UniNseSDK.getInstance().dotDatalog(mContext, "听录音", "课文点读", voicePath);
                            } catch (Exception e) {
                                Log.d("log_error", String.valueOf(e.getMessage()));
                            }
                        }
                        alertDialog.dismiss();
                        return;
                    }
                    if (bookInfo.getPos() > mFreeModuleNo) {
                        alertDialog.dismiss();
                    } else {
                        Intent intent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.paragraph.audio.view");
                        intent.putExtra("voicepath", voicePath);
                        intent.putExtra("type", "playaudio");
                        UIHelper.sendBroadcast(mContext, intent);
                        alertDialog.dismiss();
                        try {
                            UniNseSDK.getInstance().dotDatalog(mContext, "听录音", "课文点读", voicePath + ":::" + respBookConfig.getBookid());
                        } catch (Exception e) {
                            Log.d("log_error", String.valueOf(e.getMessage()));
                        }
                    }
                } else {
                    Intent intent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.paragraph.audio.view");
                    intent.putExtra("voicepath", voicePath);
                    intent.putExtra("type", "playaudio");
                    UIHelper.sendBroadcast(mContext, intent);
                    alertDialog.dismiss();
                    try {
                        UniNseSDK.getInstance().dotDatalog(mContext, "听录音", "课文点读", voicePath + ":::" + respBookConfig.getBookid());
                    } catch (Exception e) {
                        Log.d("log_error", String.valueOf(e.getMessage()));
                    }
                }
            }


        });
        if (tvanim != null) {
            tvanim.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ClickTrackAgent.trackClick(v);

                    if (!mFree) {
                        BookInfo bookInfo = DBManager.get().getBookInfoDao().queryBookInfoByPageNo(pageParams.getBookId(), pageParams.getPageStartNo());
                        if (bookInfo.getBookId().startsWith("sh")) {
                            if (bookInfo.getZipTag().startsWith("0_")) {

                                Intent intent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.paragraph.audio.view");
                                intent.putExtra("type", "playanim");
                                intent.putExtra("playflashname", playflashFile);
                                intent.putExtra("audioname", audioname);

                                UIHelper.sendBroadcast(mContext, intent);
                                alertDialog.dismiss();
                                try {
                                    UniNseSDK.getInstance().dotDatalog(mContext, "看动画", "课文点读", respBookConfig.getBookid() + "::" + playflashFile + "::" + audioname);
                                } catch (Exception e) {
                                    Log.d("log_error", String.valueOf(e.getMessage()));
                                }
                            } else {
                                alertDialog.dismiss();
                            }
                            return;
                        }
                        if (bookInfo.getPos() > mFreeModuleNo) {
                            alertDialog.dismiss();
                        } else {

                            Intent intent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.paragraph.audio.view");
                            intent.putExtra("type", "playanim");
                            intent.putExtra("playflashname", playflashFile);
                            intent.putExtra("audioname", audioname);

                            UIHelper.sendBroadcast(mContext, intent);
                            alertDialog.dismiss();
                            try {
                                UniNseSDK.getInstance().dotDatalog(mContext, "看动画", "课文点读", respBookConfig.getBookid() + "::" + playflashFile + "::" + audioname);
                            } catch (Exception e) {
                                Log.d("log_error", String.valueOf(e.getMessage()));
                            }
                        }
                    } else {
                        Intent intent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.paragraph.audio.view");
                        intent.putExtra("type", "playanim");
                        intent.putExtra("playflashname", playflashFile);
                        intent.putExtra("audioname", audioname);

                        UIHelper.sendBroadcast(mContext, intent);
                        alertDialog.dismiss();
                        try {
                            UniNseSDK.getInstance().dotDatalog(mContext, "看动画", "课文点读", respBookConfig.getBookid() + "::" + playflashFile + "::" + audioname);
                        } catch (Exception e) {
                            Log.d("log_error", String.valueOf(e.getMessage()));
                        }
                    }
                }


            });

        }
        // No title, no dimming, a transparent background and top-left gravity make params.x and y
        // offsets from the screen's top-left corner.
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final Window window = alertDialog.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        window.setBackgroundDrawableResource(android.R.color.transparent);
        anchorImageView.getLocationOnScreen(location);
        final WindowManager.LayoutParams params = window.getAttributes();
        window.setDimAmount(0f);
        // Only the background of the other popup is changed here; this method shows its own local
        // dialog.
        if (animRecordDialog != null) {
            animRecordDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        window.setGravity(Gravity.TOP | Gravity.LEFT);
        int i = (int) anchor.left - dpToPx(10);
        if (i > 0) {
            params.x = i;

        } else {
            params.x = 0;
        }
        params.y = (int) anchor.top + location[1] + dpToPx(2);
        params.width = dpToPx(80);

        window.setAttributes(params);
        alertDialog.show();

    }


    /**
     * Shows the listen or animation popup for a tapped paragraph anchor at the drawn tap point.
     * The listen button plays directly through playOnlineVoice, while the animation button
     * broadcasts "playanim". The dialog is kept in animRecordDialog so onPause can dismiss it.
     * Example: phone, density 3, point 200,500 gives x 185 and y 455, and negative results are
     * clamped to 0.
     */
    public void showAnimDialog(Anchor anchor, String voicePath, String audioname, String playflashFile, boolean need, float anchorX, float anchorY, float tranx, float trany, float cliex, float cliey) {
        View view = null;
        TextView tv;
        TextView tvanim = null;
        int[] location = new int[2];
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.custom_alert_dialog);
        if (!need) {
            view = LayoutInflater.from(getActivity()).inflate(R.layout.animation_pop_view2_old, null);
            tv = view.findViewById(R.id.tv_listen);
        } else {
            view = LayoutInflater.from(getActivity()).inflate(R.layout.animation_pop_view, null);
            tv = view.findViewById(R.id.tv_listen);
            tvanim = view.findViewById(R.id.tv_anim);

        }

        builder.setView(view);

        animRecordDialog = builder.create();


        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ClickTrackAgent.trackClick(v);
                // Same entitlement rules as the first-animation popup: for "sh" books only "0_"
                // pages play, for other books only positions up to mFreeModuleNo, and blocked taps
                // just close the popup.
                if (!mFree) {
                    BookInfo bookInfo = DBManager.get().getBookInfoDao().queryBookInfoByPageNo(pageParams.getBookId(), pageParams.getPageStartNo());

                    if (bookInfo.getBookId().startsWith("sh")) {
                        if (bookInfo.getZipTag().startsWith("0_")) {
                            playOnlineVoice(voicePath);
                            animRecordDialog.dismiss();

                            try {
                                UniNseSDK.getInstance().dotDatalog(mContext, "听录音", "课文点读", voicePath);
                            } catch (Exception e) {
                                Log.d("log_error", String.valueOf(e.getMessage()));
                            }
                            return;
                        }
                        animRecordDialog.dismiss();
                        return;
                    }
                    if (bookInfo.getPos() > mFreeModuleNo) {
                        animRecordDialog.dismiss();
                    } else {
                        playOnlineVoice(voicePath);
                        animRecordDialog.dismiss();
                    }
                } else {
                    playOnlineVoice(voicePath);
                    animRecordDialog.dismiss();
                }


            }
        });


        if (tvanim != null) {
            tvanim.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ClickTrackAgent.trackClick(v);
                    if (!mFree) {
                        BookInfo bookInfo = DBManager.get().getBookInfoDao().queryBookInfoByPageNo(pageParams.getBookId(), pageParams.getPageStartNo());
                        if (bookInfo.getBookId().startsWith("sh")) {
                            if (bookInfo.getZipTag().startsWith("0_")) {

                                Intent intent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.paragraph.audio.view");
                                intent.putExtra("type", "playanim");
                                intent.putExtra("playflashname", playflashFile);
                                intent.putExtra("audioname", audioname);

                                UIHelper.sendBroadcast(mContext, intent);
                                animRecordDialog.dismiss();
                                try {
                                    UniNseSDK.getInstance().dotDatalog(mContext, "看动画", "课文点读", playflashFile + ":::" + audioname);
                                } catch (Exception e) {
                                    Log.d("log_error", String.valueOf(e.getMessage()));
                                }
                                return;
                            }
                            animRecordDialog.dismiss();
                            return;
                        }
                        if (bookInfo.getPos() > mFreeModuleNo) {
                            animRecordDialog.dismiss();
                        } else {

                            Intent intent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.paragraph.audio.view");
                            intent.putExtra("type", "playanim");
                            intent.putExtra("playflashname", playflashFile);
                            intent.putExtra("audioname", audioname);

                            UIHelper.sendBroadcast(mContext, intent);
                            animRecordDialog.dismiss();
                            try {
                                UniNseSDK.getInstance().dotDatalog(mContext, "看动画", "课文点读", playflashFile + ":::" + audioname);
                            } catch (Exception e) {
                                Log.d("log_error", String.valueOf(e.getMessage()));
                            }
                        }
                    } else {
                        Intent intent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.paragraph.audio.view");
                        intent.putExtra("type", "playanim");
                        intent.putExtra("playflashname", playflashFile);
                        intent.putExtra("audioname", audioname);

                        UIHelper.sendBroadcast(mContext, intent);
                        animRecordDialog.dismiss();
                        try {
                            UniNseSDK.getInstance().dotDatalog(mContext, "看动画", "课文点读", playflashFile + ":::" + audioname);
                        } catch (Exception e) {
                            Log.d("log_error", String.valueOf(e.getMessage()));
                        }
                    }

                }
            });

        }

        animRecordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final Window window = animRecordDialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);

        anchorImageView.getLocationOnScreen(location);


        final WindowManager.LayoutParams params = window.getAttributes();

        window.setDimAmount(0f);

        window.setGravity(Gravity.TOP | Gravity.LEFT);
        int dialogX;
        int dialogY;
        // Tablets lift the popup 1 dp above the tap point, phones 15 dp; both shift it 5 dp left.
        if (XAPPdeviceUtil.isTabletDevice(mContext)) {
            dialogX = (int) cliex - dpToPx(5);
            dialogY = (int) cliey - dpToPx(1);
        } else {
            dialogX = (int) cliex - dpToPx(5);
            dialogY = (int) cliey - dpToPx(15);
        }

        if (dialogX > 0) {
            params.x = dialogX;
        } else {
            params.x = 0;
        }
        if (dialogY > 0) {
            params.y = dialogY;
        } else {
            params.y = 0;
        }

        params.width = dpToPx(80);
        window.setAttributes(params);
        animRecordDialog.show();


    }

    /**
     * Stops the current loader and plays the path as paragraph audio on paragraphAnchor, which the
     * last paragraph tap set; nothing plays without a loader.
     */
    public void playOnlineVoice(String voicePath) {
        if (audioLoader != null) {
            audioLoader.stop();
            playParagraphAudio(paragraphAnchor, voicePath);
        }

    }

    public void cleanBottomTranslateAnchor() {

    }

    /**
     * Removes the translation mark only in MARK mode and redraws. translateAnchor is cleared
     * whenever a non-null anchor is passed.
     */
    public void cleanTranslateAnchor(Anchor anchor) {
        if (anchor == null) {
            return;
        }
        if (anchorIvOM != null) {
            if (anchorIvOM.equals(AnchorIvOperationMode.MARK)) {

                if (markAnchors != null && markAnchors.containsKey(anchor.sequence)) {
                    markAnchors.remove(anchor.sequence);
                    if (anchorImageView != null) {
                        anchorImageView.postInvalidate();
                    }
                }
            }
        }
        translateAnchor = null;

    }

}
