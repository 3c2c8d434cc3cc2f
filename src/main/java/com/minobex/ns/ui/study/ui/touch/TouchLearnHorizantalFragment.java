/*
 * Shows two book pages side by side as tappable images and reacts to taps by playing audio,
 * highlighting and translating regions, or opening keyword and grammar dialogs. initData and the
 * refresh broadcasts load each page's config from the downloaded archive or the network, merge the
 * click-read sort file through setSortData, register the page with NewStandantPointAudioManager
 * and call loadTouchView. loadTouchView resets state, rebuilds the page params and loads both
 * images; once a drawable arrives, buildAnchors or buildAnchors2 turns the text beans into
 * tappable anchors. Taps reach onAnchorClick, which branches on anchorIvOM, on the tapped page and
 * on the audio manager's status, while markAnchors, anchorPre and tvTransText are shared by both
 * pages and mReceiver lets other screens switch modes, stop audio or hand over continuous reading.
 */
package com.minobex.ns.ui.study.ui.touch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextPaint;
import android.util.DisplayMetrics;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.minobex.ns.AppContext;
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
import com.minobex.ns.ui.study.core.widget.anchor.view.NewAnchorHorizantalImageView;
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
import com.minobex.ns.utils.SharedPreferencesUtils;
import com.minobex.ns.utils.XAPPdeviceUtil;
import com.minobex.ns.widget.EmptyLayout;
import com.minobex.ns.widget.photoview.OnPhotoTapListener;
import com.minobex.ns.widget.photoview.ZoomLayout;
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

/**
 * Acts as the click, draw and draw-after listener for both anchor views at once. loadTouchView
 * registers this fragment on each view and tags them with position types 1 and 2, the same values
 * onAnchorClick tests in its type argument to pick pageParams1 and pageConfig1 or pageParams2 and
 * pageConfig2. Most state below is shared between the two pages, so an action on one page can
 * clear highlights or the translation strip on the other.
 */
public class TouchLearnHorizantalFragment extends BaseFragment implements NewAnchorHorizantalImageView.OnAnchorClickListener,
        NewAnchorHorizantalImageView.OnDrawAnchorListener, NewAnchorHorizantalImageView.OnDrawAnchorAfterListener {

    public static final String CACHE_KEY = "su_touch_learn_";

    /**
     * Bundle key for the serialized PageParams of the left page, read in initBundle.
     * BUNDLE_RES_OBJ2 holds the right page and may be absent; a missing right page hides the
     * second view and the spacer in initWidget, and every right-page step below checks pageParams2
     * for null first.
     */
    public static final String BUNDLE_RES_OBJ = "bundle_res_obj";

    public static final String BUNDLE_RES_OBJ2 = "bundle_res_obj2";

    /**
     * Page configs parsed in initData, from the archive or from the network response. setSortData
     * replaces their srClickRead list with the sorted one, and onAnchorClick reads their menu and
     * srClickRead lists; pageConfig2 stays null when there is no right page.
     */
    public RespBookPageConfig pageConfig1;
    public RespBookPageConfig pageConfig2;

    /**
     * Per-page parameters taken from the bundle. loadTouchView replaces both with the result of
     * NsData.buildPageConfig for the current touch type, so the text bean list that anchors,
     * resource lookups and audio registration read always matches the active mode.
     */
    public PageParams pageParams1;
    public PageParams pageParams2;

    /**
     * Holds the last text bean list that setSortData matched against. Every call overwrites it, so
     * with two pages it reflects whichever page was sorted last.
     */
    public List<RespBookPageConfig.TextBean> mClickReadList;

    /**
     * Book dimensions from the bundle. Every coordinate conversion below passes getWidth() / 2 as
     * the width together with the full getHeight, so both pages are scaled against half the
     * configured book width.
     */
    public RespBookConfig respBookConfig;

    public NewAnchorHorizantalImageView anchorImageView1;
    public NewAnchorHorizantalImageView anchorImageView2;

    public EmptyLayout emptyLayout;

    public KeyWordsDialog keyWordsDialog;
    public KeyWordsOldDialog keyWordsOldDialog;

    /**
     * Scaling basis shared by both pages. Each renderPointDrawable call first resets it to the
     * root view's height, then buildAnchors or buildAnchors2 shrinks it in place before converting
     * coordinates, e.g. 1000 becomes 994 on the left page and 995 on the right.
     */
    public int imageViewHeight;
    /**
     * Kept so onDestroy can unregister mReceiver from the same manager it was registered with in
     * initWidget.
     */
    public LocalBroadcastManager localBroadcastManager;

    /**
     * Per-fragment player created in initData and registered with AudioplayerManager. It is
     * stopped by resetTouchView, onStop and stopAnchorPlay and released in onDestroy, so any path
     * that reaches loadTouchView also silences it; null checks guard every use because initData
     * may not have run yet.
     */
    public AudioLoader audioLoader;
    /**
     * Passed into every Anchor built by buildAnchors and buildAnchors2; read in initBundle and
     * changed by the tab.borderchange broadcast, which then reloads the view so the new anchors
     * carry the new value.
     */
    public boolean showBorder;

    public boolean showTrans;

    /**
     * Single translation strip shared by both pages. Every path that fills it also consults
     * isShowTranslate on the audio manager before making it visible, and any tap, pause or fresh
     * load hides it again.
     */
    public TextView tvTransText;


    /**
     * 弹框 声明
     */
    public NewDownLoadDialog newDownLoadDialog;

    /**
     * 点读网络资源
     */
    public RespMyBookList mMyRes;
    /**
     * 是否免费
     */
    public boolean mFree = false;

    /**
     * 免费模块号
     */
    public int mFreeModuleNo = 0;

    /**
     * Records whether the last image or config load failed: set true on any load failure or
     * exception and false once a page drawable has been delivered and rendered.
     */
    public boolean isReload = true;

    /**
     * Group name from the bundle or setGroupName. onAnchorClick compares it with "旧版高中" at tap
     * time to choose between the old and the new keyword dialog and their resource naming.
     */
    public String groupName;

    @Override
    public boolean lightStatusBar() {
        return true;
    }


    /**
     * Builds the left page's anchors keyed by text bean index, so each key equals the Anchor's
     * sequence and later lookups such as getTextBean().get(sequence) reach the same bean. Returns
     * an empty map when the page has no text beans. Beans whose type is neither "矩形" nor
     * "clickReadUnit" and which carry no point beans get no anchor, leaving a gap in the keys.
     */
    private TreeMap<Integer, Anchor> buildAnchors() {
        TreeMap<Integer, Anchor> treeMap = new TreeMap<>();
        if (pageParams1.getTextBean() == null) {
            return treeMap;
        }

        // Runs right after renderPointDrawable1 resets imageViewHeight, so the factor is applied
        // once per render: a 1080 px root gives (int) 1073.52 = 1073, and all edges below are
        // converted against that value.
        imageViewHeight = (int) (imageViewHeight * 0.994);
        for (int i = 0; i < pageParams1.getTextBean().size(); i++) {
            RespBookPageConfig.TextBean textBean = pageParams1.getTextBean().get(i);
            // Edges come from the bean's x, y, width and height in book coordinates; on this page
            // only the left edge is shifted by 2 before conversion, so x 100 with width 50
            // converts 98 for left and 150 for right.
            float left = NsData.convertWidth(imageViewHeight, respBookConfig.getWidth() / 2, respBookConfig.getHeight(),
                    textBean.getX() - 2);
            float bottom = NsData.convertHeight(imageViewHeight, respBookConfig.getWidth() / 2, respBookConfig.getHeight(),
                    textBean.getY() + textBean.getHeight());
            float right = NsData.convertWidth(imageViewHeight, respBookConfig.getWidth() / 2, respBookConfig.getHeight(),
                    textBean.getX() + textBean.getWidth());
            float top = NsData.convertHeight(imageViewHeight, respBookConfig.getWidth() / 2, respBookConfig.getHeight(),
                    textBean.getY());


            // The optional point string holds ';'-separated segments of 'x,y,w,h'. Each segment is
            // converted and re-emitted as 'left,right,top,bottom', so '10,20,30,40' becomes
            // convertWidth(10), convertWidth(40), convertHeight(20), convertHeight(60); two
            // segments give two groups joined by ';'. A null or empty string leaves point null.
            String str = textBean.getPoint();
            String point = null;
            if (str != null && !StringUtils.isEmpty(str)) {
                String[] multiplePoint = str.split(";");
                if (multiplePoint != null && multiplePoint.length > 0) {
                    for (int j = 0; j < multiplePoint.length; j++) {
                        String ppointt = multiplePoint[j];
                        // A segment with fewer than four fields throws
                        // ArrayIndexOutOfBoundsException and a non-numeric field throws
                        // NumberFormatException; neither is caught here. On the archive image path
                        // the catch in loadTouchView then falls back to loadImages1, which builds
                        // the anchors again from the same beans.
                        String[] pointArray = ppointt.split(",");
                        float pleft = NsData.convertWidth(imageViewHeight, respBookConfig.getWidth() / 2, respBookConfig.getHeight(),
                                Float.parseFloat(pointArray[0]));
                        float pright = NsData.convertWidth(imageViewHeight, respBookConfig.getWidth() / 2, respBookConfig.getHeight(),
                                Float.parseFloat(pointArray[0]) + Float.parseFloat(pointArray[2]));
                        float ptop = NsData.convertHeight(imageViewHeight, respBookConfig.getWidth() / 2, respBookConfig.getHeight(),
                                Float.parseFloat(pointArray[1]));
                        float pbottom = NsData.convertHeight(imageViewHeight, respBookConfig.getWidth() / 2, respBookConfig.getHeight(),
                                Float.parseFloat(pointArray[1]) + Float.parseFloat(pointArray[3]));
                        // Concatenation order keeps segments in their original order, which the
                        // Anchor receives as one string.
                        if (point != null) {
                            point += ";" + pleft + "," + pright + "," + ptop + "," + pbottom;
                        } else {
                            point = pleft + "," + pright + "," + ptop + "," + pbottom;
                        }
                    }
                }
            }

            // The type string decides the Anchor form: "矩形" uses the plain rectangle constructor,
            // "clickReadUnit" also passes its type so onAnchorClick, stopAnchorPlay and
            // onDrawAnchorAfter can tell unit anchors apart, and any other type needs a non-empty
            // point bean list to produce an anchor at all.
            if (StringUtils.equals("矩形", textBean.getType())) {
                Anchor anchor = new Anchor(i, left, right, top, bottom, i, showBorder, pageParams1, point);
                treeMap.put(i, anchor);
            } else if (StringUtils.equals("clickReadUnit", textBean.getType())) {
                Anchor anchor = new Anchor(textBean.getType(), i, left, right, top, bottom, i, showBorder, pageParams1, point);
                treeMap.put(i, anchor);
            } else if (CollectionUtils.isNotEmpty(textBean.getPointBeans())) {
                //按屏幕尺寸换算点读笔坐标
                // Copies are converted, so building the anchors again starts from the original
                // coordinates.
                List<RespBookPageConfig.PointBean> pointBeans = JSON.parseArray(JSON.toJSONString(textBean.getPointBeans()), RespBookPageConfig.PointBean.class);
                for (RespBookPageConfig.PointBean bean : pointBeans) {
                    // Each copied point bean is scaled with the same height and book size as the
                    // rectangle edges, so point anchors and rectangle anchors line up on the same
                    // image.
                    bean.setX(NsData.convertWidth(imageViewHeight, respBookConfig.getWidth() / 2, respBookConfig.getHeight(),
                            bean.getX()));
                    bean.setY(NsData.convertHeight(imageViewHeight, respBookConfig.getWidth() / 2, respBookConfig.getHeight(),
                            bean.getY()));
                }
                Anchor anchor = new Anchor(textBean.getType(), pointBeans, i, showBorder, pageParams1, point);
                treeMap.put(i, anchor);
            }
        }
        return treeMap;
    }

    /**
     * Right-page counterpart of buildAnchors over pageParams2. It differs in using the factor
     * 0.995 and in not shifting the left edge, so a bean at x 100 starts from 98 on the left page
     * and from 100 here. Keys again equal text bean indexes and start at 0, so they overlap the
     * left page's keys in any map that holds both.
     */
    private TreeMap<Integer, Anchor> buildAnchors2() {
        TreeMap<Integer, Anchor> treeMap = new TreeMap<>();
        if (pageParams2.getTextBean() == null) {
            return treeMap;
        }
        // Also follows its own render's reset of imageViewHeight: a 1080 px root gives (int)
        // 1074.6 = 1074.
        imageViewHeight = (int) (imageViewHeight * 0.995);
        for (int i = 0; i < pageParams2.getTextBean().size(); i++) {
            RespBookPageConfig.TextBean textBean = pageParams2.getTextBean().get(i);
            float left = NsData.convertWidth(imageViewHeight, respBookConfig.getWidth() / 2, respBookConfig.getHeight(),
                    textBean.getX());
            float bottom = NsData.convertHeight(imageViewHeight, respBookConfig.getWidth() / 2, respBookConfig.getHeight(),
                    textBean.getY() + textBean.getHeight());
            float right = NsData.convertWidth(imageViewHeight, respBookConfig.getWidth() / 2, respBookConfig.getHeight(),
                    textBean.getX() + textBean.getWidth());
            float top = NsData.convertHeight(imageViewHeight, respBookConfig.getWidth() / 2, respBookConfig.getHeight(),
                    textBean.getY());

            // Same point-string conversion as on the left page: each 'x,y,w,h' segment becomes
            // 'left,right,top,bottom' in view units and segments stay joined by ';'.
            String str = textBean.getPoint();
            String point = null;
            if (str != null && !StringUtils.isEmpty(str)) {
                String[] multiplePoint = str.split(";");
                if (multiplePoint != null && multiplePoint.length > 0) {
                    for (int j = 0; j < multiplePoint.length; j++) {
                        String ppointt = multiplePoint[j];
                        String[] pointArray = ppointt.split(",");
                        float pleft = NsData.convertWidth(imageViewHeight, respBookConfig.getWidth() / 2, respBookConfig.getHeight(),
                                Float.parseFloat(pointArray[0]));
                        float pright = NsData.convertWidth(imageViewHeight, respBookConfig.getWidth() / 2, respBookConfig.getHeight(),
                                Float.parseFloat(pointArray[0]) + Float.parseFloat(pointArray[2]));
                        float ptop = NsData.convertHeight(imageViewHeight, respBookConfig.getWidth() / 2, respBookConfig.getHeight(),
                                Float.parseFloat(pointArray[1]));
                        float pbottom = NsData.convertHeight(imageViewHeight, respBookConfig.getWidth() / 2, respBookConfig.getHeight(),
                                Float.parseFloat(pointArray[1]) + Float.parseFloat(pointArray[3]));
                        if (point != null) {
                            point += ";" + pleft + "," + pright + "," + ptop + "," + pbottom;
                        } else {
                            point = pleft + "," + pright + "," + ptop + "," + pbottom;
                        }
                    }
                }
            }

            if (StringUtils.equals("矩形", textBean.getType())) {
                Anchor anchor = new Anchor(i, left, right, top, bottom, i, showBorder, pageParams2, point);
                treeMap.put(i, anchor);
            } else if (StringUtils.equals("clickReadUnit", textBean.getType())) {
                Anchor anchor = new Anchor(textBean.getType(), i, left, right, top, bottom, i, showBorder, pageParams2, point);
                treeMap.put(i, anchor);
            } else if (CollectionUtils.isNotEmpty(textBean.getPointBeans())) {
                //按屏幕尺寸换算点读笔坐标
                // Copies are converted, so building the anchors again starts from the original
                // coordinates.
                List<RespBookPageConfig.PointBean> pointBeans = JSON.parseArray(JSON.toJSONString(textBean.getPointBeans()), RespBookPageConfig.PointBean.class);
                for (RespBookPageConfig.PointBean bean : pointBeans) {
                    bean.setX(NsData.convertWidth(imageViewHeight, respBookConfig.getWidth() / 2, respBookConfig.getHeight(),
                            bean.getX()));
                    bean.setY(NsData.convertHeight(imageViewHeight, respBookConfig.getWidth() / 2, respBookConfig.getHeight(),
                            bean.getY()));
                }
                Anchor anchor = new Anchor(textBean.getType(), pointBeans, i, showBorder, pageParams2, point);
                treeMap.put(i, anchor);
            }
        }
        return treeMap;
    }

    /**
     * Anchors currently highlighted, keyed by sequence and shared by both pages, so a sequence
     * from the right page replaces the same index from the left. onDrawAnchorAfter draws only
     * entries equal to the anchor being drawn, and most tap paths clear the map before adding, so
     * it normally holds a single entry.
     */
    public TreeMap<Integer, Anchor> markAnchors;


    /**
     * Drawing resources for marked anchors, created lazily by initDrawTagAnchor on the first draw
     * that has marks; the numeric fields treat values of zero or below as not yet set.
     */
    public TextPaint paintMarkText;
    public Paint paintMarkTextBack;
    public int paintMarkTextBackRadius;
    public float paintMarkTextBackPadding;
    public float paintMarkTextBackMargin;
    public float paintMarkTextHeight;
    public float toCenterDistance;
    public Paint paintMark;

    /**
     * Anchor last marked in MARK mode by onAnchorClick; cleanTranslateAnchor drops it on any photo
     * tap or root click so the next tap starts without a mark.
     */
    public Anchor translateAnchor;

    /**
     * Removes the highlight only in MARK mode and only while the anchor is still in markAnchors,
     * then repaints both views because the mark may sit on either page. translateAnchor is cleared
     * whenever a non-null anchor is passed; a null argument does nothing.
     */
    public void cleanTranslateAnchor(Anchor anchor) {
        if (anchor != null) {
            if (anchorIvOM != null && anchorIvOM.equals(AnchorIvOperationMode.MARK) && markAnchors != null &&
                    markAnchors.containsKey(anchor.sequence)) {
                markAnchors.remove(anchor.sequence);
                if (anchorImageView1 != null) {
                    // postInvalidate is used so the repaint request is safe whichever thread
                    // reaches this method.
                    anchorImageView1.postInvalidate();
                }
                if (anchorImageView2 != null) {
                    anchorImageView2.postInvalidate();
                }
            }
            translateAnchor = null;
        }
    }

    /**
     * Hides the translation strip; called together with cleanTranslateAnchor before every tap is
     * dispatched, so a new tap always starts with the strip hidden.
     */
    public void cleanBottomTranslateAnchor() {
        if (tvTransText != null) {
            tvTransText.setVisibility(View.GONE);
        }
    }

    /**
     * Interaction mode derived from touchTypeEnum in convertAnchorType. onAnchorClick sends CLICK
     * taps and any clickReadUnit tap to the audio branch, MARK taps to the highlight-and-translate
     * branch and SHOW taps to the keyword or grammar dialogs.
     */
    public AnchorIvOperationMode anchorIvOM = AnchorIvOperationMode.CLICK;
    /**
     * Starts as POINT and is replaced from the bundle in initBundle and by the tab.change
     * broadcast, after which loadTouchView rebuilds the view for it.
     */
    public TouchTypeEnum touchTypeEnum = TouchTypeEnum.POINT;


    public ZoomLayout zoomLayout;
    public View root;
    public View eview;

    /**
     * Maps the touch type to an anchor mode: POINT to CLICK, TRANSLATE to MARK, and both KEYWORDS
     * and LANGUAGE to SHOW. Each known case also creates markAnchors if missing, so later code can
     * call clear and containsKey without a null check; an unknown type keeps the previous mode.
     */
    private void convertAnchorType() {
        switch (touchTypeEnum) {
            case POINT:
                anchorIvOM = AnchorIvOperationMode.CLICK;
                if (markAnchors == null) {
                    markAnchors = new TreeMap<>();
                }
                break;
            case TRANSLATE:
                anchorIvOM = AnchorIvOperationMode.MARK;
                if (markAnchors == null) {
                    markAnchors = new TreeMap<>();
                }
                break;
            case KEYWORDS:
                anchorIvOM = AnchorIvOperationMode.SHOW;
                if (markAnchors == null) {
                    markAnchors = new TreeMap<>();
                }
                break;
            case LANGUAGE:
                anchorIvOM = AnchorIvOperationMode.SHOW;
                if (markAnchors == null) {
                    markAnchors = new TreeMap<>();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Requests the user's book list and, once parsed, records the free flag and the module number
     * stored at the POINT index of getDefaultX, both in fields and in shared preferences under
     * book_is_free and book_module_no, where initBundle reads them back for the next fragment. Two
     * requests are issued whose handlers differ only in passing pageParams1 or pageParams2's book
     * id to isFree, so whichever response arrives last sets the fields.
     */
    private void getMyRes() {
        NsApi.getMyBooks(mContext, new TextHandler(mContext) {
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(int i, Header[] g_2s, String s) {
                // super.onSuccess runs only while the fragment is attached, but parsing still
                // continues when detached as long as isQuit is false.
                if (isAdded()) {
                    super.onSuccess(i, g_2s, s);
                }
                TLog.log("getMyRes-->" + s);
                if (!isQuit()) {
                    try {
                        mMyRes = JSON.parseObject(s, RespMyBookList.class);
                        mFree = isFree(pageParams1.getBookId());
                        // The value at the POINT index must be an Integer, otherwise the cast
                        // throws and is reported through the same log line and toast as a parse
                        // failure, leaving the previous free values in place.
                        mFreeModuleNo = (Integer) mMyRes.getDefaultX().get(StudyTypeEnum.POINT.getIndex());
                        SharedPreferencesUtils.setBoolean(mContext, "book_is_free", mFree);
                        SharedPreferencesUtils.setInt(mContext, "book_module_no", mFreeModuleNo);
                    } catch (Exception e) {
                        Log.e("dianduData", "getMyRes解析数据失败" + s);
                        Toast.makeText(mContext, "数据解析错误，请重新登录", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        NsApi.getMyBooks(mContext, new TextHandler(mContext) {
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(int i, Header[] g_2s, String s) {
                if (isAdded()) {
                    super.onSuccess(i, g_2s, s);
                }
                TLog.log("getMyRes-->" + s);
                if (!isQuit()) {
                    try {
                        mMyRes = JSON.parseObject(s, RespMyBookList.class);
                        mFree = isFree(pageParams2.getBookId());
                        mFreeModuleNo = (Integer) mMyRes.getDefaultX().get(StudyTypeEnum.POINT.getIndex());
                        SharedPreferencesUtils.setBoolean(mContext, "book_is_free", mFree);
                        SharedPreferencesUtils.setInt(mContext, "book_module_no", mFreeModuleNo);
                    } catch (Exception e) {
                        Log.e("dianduData", "getMyRes解析数据失败" + s);
                        Toast.makeText(mContext, "数据解析错误，请重新登录", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    private boolean isFree(String bid) {
        return true;
    }

    /**
     * Kept as a field so both the listener itself and onDestroy can remove the same instance from
     * the view tree observer.
     */
    public ViewTreeObserver.OnGlobalLayoutListener listener;

    /**
     * Looks up the views, hides the right page when there is none, registers mReceiver for every
     * action it handles, and installs root-click and first-layout hooks. The view references set
     * here are used by loadTouchView, so initWidget must have run before any load or broadcast.
     */
    @Override
    public void initWidget(View root) {
        super.initWidget(root);
        emptyLayout = (EmptyLayout) root.findViewById(R.id.error_layout);
        zoomLayout = (ZoomLayout) root.findViewById(R.id.zoomlayout);
        eview = root.findViewById(R.id.empty_view);
        anchorImageView1 = (NewAnchorHorizantalImageView) root.findViewById(R.id.anchorImageView1);
        anchorImageView2 = (NewAnchorHorizantalImageView) root.findViewById(R.id.anchorImageView2);
        tvTransText = (TextView) root.findViewById(R.id.touch_trans);
        this.root = root.findViewById(R.id.root);

        // Without right-page params, both the second image view and the spacer view are gone,
        // leaving the left page alone in the layout.
        if (pageParams2 == null) {
            anchorImageView2.setVisibility(View.GONE);
            eview.setVisibility(View.GONE);
        }

        localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        // Every action added here must also be matched in mReceiver.onReceive; an action
        // registered here without a branch there is silently ignored, and onDestroy unregisters
        // the receiver for all of them at once.
        IntentFilter intent = new IntentFilter("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.tab.change");
        intent.addAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.tab.borderchange");
        intent.addAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.module.show.translateview");
        intent.addAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.tab.transchange");
        intent.addAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.refresh");
        intent.addAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.stopPlay");
        intent.addAction("com.minobex.ns.ui.bookdetail.refresh.prevPage");
        intent.addAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.change.sound");
        intent.addAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.point.change.sound");
        intent.addAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.point.hide.translate");
        intent.addAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.refresh.view");
        intent.addAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.paragraph.audio.view");
        intent.addAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.module.hide.translateview");
        intent.addAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.module.nextpageread.view");
        intent.addAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.show.anim.view");

        localBroadcastManager.registerReceiver(mReceiver, intent);
        // Tapping the root outside any anchor hides the translation strip and drops a MARK
        // highlight, the same clean-up the image views do before dispatching a tap.
        this.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTrackAgent.trackClick(view);
                cleanBottomTranslateAnchor();
                cleanTranslateAnchor(translateAnchor);
            }
        });
        /**
         * 首次布局完成后保存根布局宽高
         */
        listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                saveRootWidthHeight();
                root.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
            }
        };
        // The listener removes itself after its first callback, so saveRootWidthHeight runs once
        // per view creation; onDestroy removes it again in case no layout pass ever happened.
        this.root.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    /**
     * Persists the root size only while no positive value is stored, so the first non-zero
     * measurement wins and later layouts, including after a rotation, never overwrite it; -1 is
     * the default meaning nothing stored. A zero width or height leaves its key untouched so a
     * later call can still fill it.
     */
    public void saveRootWidthHeight() {
        if (SharedPreferencesUtils.getInt(mContext, "horizantalrootWidth", -1) <= 0) {
            if (root != null && root.getWidth() != 0) {
                SharedPreferencesUtils.setInt(mContext, "horizantalrootWidth", root.getWidth());
            }
        }
        if (SharedPreferencesUtils.getInt(mContext, "horizantalrootHeight", -1) <= 0) {
            if (root != null && root.getHeight() != 0) {
                SharedPreferencesUtils.setInt(mContext, "horizantalrootHeight", root.getHeight());
            }
        }
    }

    /**
     * Order matters: resetTouchView stops audio and clears marks and anchors, convertAnchorType
     * sets the mode for the current touch type, and both page params are rebuilt before paint
     * colours and image loads, because the anchors built once a drawable arrives read pageParams1
     * and pageParams2. Images load asynchronously, so anchors exist only after the posted runnable
     * or the Glide callback calls renderPointDrawable1 or renderPointDrawable2. It runs from
     * onResume, initData, broadcasts and several tap paths, so each call also silences
     * audioLoader.
     */
    private void loadTouchView() {
        tvTransText.setVisibility(View.GONE);
        resetTouchView();
        convertAnchorType();
        // Both pages are rebuilt for the current touch type and the stored flag from isJuniorHigh;
        // the right page's result may be null, which the branches below check before use.
        pageParams1 = NsData.buildPageConfig(pageParams1, pageConfig1, touchTypeEnum, isJuniorHigh());
        pageParams2 = NsData.buildPageConfig(pageParams2, pageConfig2, touchTypeEnum, isJuniorHigh());
        setPaintColor();
        if (pageParams1 != null) {
            anchorImageView1.setBookid(pageParams1.getBookId());
        }
        if (pageParams2 != null) {
            anchorImageView2.setBookid(pageParams2.getBookId());
        }
        // The same fragment instance receives anchor clicks and draw callbacks from both views,
        // which is why the handlers rely on the type argument and on equals checks to tell the
        // pages apart.
        anchorImageView1.setOnAnchorClickListener(this);
        anchorImageView1.setOnDrawAnchorListener(this);
        anchorImageView1.setOnDrawAnchorAfterListener(this);
        anchorImageView2.setOnAnchorClickListener(this);
        anchorImageView2.setOnDrawAnchorListener(this);
        anchorImageView2.setOnDrawAnchorAfterListener(this);
        // Tags the views with 1 and 2, the same values onAnchorClick tests in its type argument.
        anchorImageView1.setPosition_type(1);
        anchorImageView2.setPosition_type(2);
        // Every photo tap first hides the translation strip and drops a MARK highlight, then hands
        // the view and picture coordinates to the view's disposeEvent for hit testing.
        anchorImageView1.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y, float xPic, float yPic) {
                cleanBottomTranslateAnchor();
                cleanTranslateAnchor(translateAnchor);
                anchorImageView1.disposeEvent(x, y, xPic, yPic);
            }
        });
        anchorImageView2.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y, float xPic, float yPic) {
                cleanBottomTranslateAnchor();
                cleanTranslateAnchor(translateAnchor);
                anchorImageView2.disposeEvent(x, y, xPic, yPic);
            }
        });
        // A left page marked "isfirst" shows the bundled cover_land drawable instead of book art;
        // anchors are still built from pageParams1 once it arrives.
        if (pageParams1.getFirstpage() != null && pageParams1.getFirstpage().equals("isfirst")) {
            anchorImageView1.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Only exceptions thrown while starting the request reach the catch; a
                        // failed load arrives in onLoadFailed, and both set isReload to true.
                        Glide.with(mContext).asDrawable().load(R.drawable.cover_land).into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                isReload = true;
                                super.onLoadFailed(errorDrawable);
                            }

                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                renderPointDrawable1(resource);
                                isReload = false;
                            }
                        });
                    } catch (Exception e) {
                        isReload = true;
                        TLog.e("TouchLeanFragment 优化OOM", e.getMessage());
                    }
                }
            });
        } else {
            // When the book's archive is downloaded, the page image is read from it: ResUNZip
            // returns the bytes of the first background file for this page, which become a
            // BitmapDrawable. Any exception, including an empty background list or one thrown
            // while building anchors in renderPointDrawable1, falls back to loading the network
            // URL.
            final BookInfo bookInfo1 = DBManager.get().getBookInfoDao()
                    .queryBookInfoByPageNo(pageParams1.getBookId(), pageParams1.getPageStartNo());
            if (bookInfo1 != null && DlManager.getInstance(mContext).checkFileDownLoad(bookInfo1.getUrl())) {
                anchorImageView1.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            byte[] real1 =
                                    (byte[]) ResUNZip.getRes(bookInfo1.getLocalPathWithoutExt(), AppContext.getAppResID(),
                                            AppContext.getAppResKey(), pageParams1.getBookId(), pageParams1.getPageNo(),
                                            "page", pageConfig1.getBackground().get(0).getFile());
                            Bitmap bitmap = ImageUtils.Bytes2Bimap(real1);
                            // Prefers mContext's resources and uses the fragment's own only when
                            // mContext is null; if neither yields resources, nothing is rendered
                            // and no fallback runs.
                            Resources resources = null;
                            if (mContext == null) {
                                resources = getResources();
                            } else {
                                resources = mContext.getResources();
                            }
                            if (resources != null) {
                                BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
                                renderPointDrawable1(drawable);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            loadImages1(pageParams1.getBgUrl());
                        }
                    }
                });
            } else {
                loadImages1(pageParams1.getBgUrl());
            }
        }

        // The right page follows the same archive-first, URL-fallback order but has no cover case,
        // and it is skipped entirely without right-page params.
        if (pageParams2 != null) {
            final BookInfo bookInfo2 = DBManager.get().getBookInfoDao()
                    .queryBookInfoByPageNo(pageParams2.getBookId(), pageParams2.getPageStartNo());
            if (bookInfo2 != null && DlManager.getInstance(mContext).checkFileDownLoad(bookInfo2.getUrl())) {
                anchorImageView2.post(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            byte[] real2 =
                                    (byte[]) ResUNZip.getRes(bookInfo2.getLocalPathWithoutExt(), AppContext.getAppResID(),
                                            AppContext.getAppResKey(), pageParams2.getBookId(), pageParams2.getPageNo(),
                                            "page", pageConfig2.getBackground().get(0).getFile());

                            Bitmap bitmap = ImageUtils.Bytes2Bimap(real2);
                            Resources resources = null;
                            if (mContext == null) {
                                resources = getResources();
                            } else {
                                resources = mContext.getResources();
                            }
                            if (resources != null) {
                                BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
                                renderPointDrawable2(drawable);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            loadImages2(pageParams2.getBgUrl());
                        }
                    }
                });
            } else {
                loadImages2(pageParams2.getBgUrl());
            }
        }
    }

    /**
     * Loads the left page image from a URL through Glide. A blank URL returns at once, leaving the
     * view empty and isReload unchanged; otherwise the request starts from the view's message
     * queue and renders through renderPointDrawable1 on success.
     */
    private void loadImages1(final String url) {
        if (StringUtils.isBlank(url)) {
            return;
        }
        anchorImageView1.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Glide.with(mContext).asDrawable().load(url).into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            isReload = true;
                            super.onLoadFailed(errorDrawable);
                        }

                        @Override
                        public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                            renderPointDrawable1(drawable);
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
     * Right-page counterpart of loadImages1; it differs in requesting a fixed 1165 by 1638 target
     * size from Glide, whereas the left page uses the target's default size.
     */
    private void loadImages2(final String url) {
        if (StringUtils.isBlank(url)) {
            return;
        }
        Log.e("dajssijisji", url);
        anchorImageView2.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Glide.with(mContext).asDrawable().load(url).into(new SimpleTarget<Drawable>(1165, 1638) {
                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            isReload = true;
                            super.onLoadFailed(errorDrawable);
                        }

                        @Override
                        public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                            renderPointDrawable2(drawable);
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
     * Sets the left image and rebuilds its anchors. The root height read here becomes the scaling
     * basis, so it must run after layout; the resulting map is also kept in treeAnchorMap1, which
     * the point.change.sound broadcast looks up by text bean index.
     */
    private void renderPointDrawable1(Drawable resource) {
        imageViewHeight = root.getHeight();
        anchorImageView1.setImageDrawable(resource);
        treeAnchorMap1 = buildAnchors();
        anchorImageView1.setAnchors(treeAnchorMap1);
        anchorImageView1.setIShowClickableAnchor(true);

    }

    /**
     * Right-page counterpart of renderPointDrawable1; it resets the same shared imageViewHeight
     * before buildAnchors2 shrinks it, and stores the result in treeAnchorMap2.
     */
    private void renderPointDrawable2(Drawable resource) {
        imageViewHeight = root.getHeight();
        anchorImageView2.setImageDrawable(resource);
        treeAnchorMap2 = buildAnchors2();
        anchorImageView2.setAnchors(treeAnchorMap2);
        anchorImageView2.setIShowClickableAnchor(true);
    }

    /**
     * Hides the translation strip and dismisses any open animation or keyword dialog, so none of
     * them survive the fragment leaving the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        tvTransText.setVisibility(View.GONE);
        if (animRecordDialog != null) {
            animRecordDialog.dismiss();
        }
        if (keyWordsOldDialog != null && keyWordsOldDialog.isShowing()) {
            keyWordsOldDialog.dismiss();
        }
        if (keyWordsDialog != null && keyWordsDialog.isShowing()) {
            keyWordsDialog.dismiss();
        }
    }

    /**
     * Reloads the whole view on every resume, so audio stops, marks clear and both images and
     * anchors are rebuilt when the user returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadTouchView();
    }

    /**
     * Stops playback when the fragment is no longer visible; the loader itself is kept and only
     * released in onDestroy.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (audioLoader != null) {
            audioLoader.stop();
        }
    }

    /**
     * Releases the player, unregisters the receiver, resets the su_touch_learn_init application
     * flag to false and removes the first-layout listener if it is still attached.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (audioLoader != null) {
            audioLoader.stopAndRelease();
        }
        if (mReceiver != null) {
            localBroadcastManager.unregisterReceiver(mReceiver);
        }
        BaseAppContext.getInstance();
        BaseApplication.set("su_touch_learn_init", false);
        if (listener != null) {
            root.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }

    /**
     * Loads both page configs, preferring the downloaded archive and falling back to the network.
     * For each page the archive text is parsed, merged with the sort file unless the book id
     * contains "sh", shown through loadTouchView, and registered with NewStandantPointAudioManager
     * under getRealNo. Any exception on the archive path, including a null BookInfo, nulls the
     * config and triggers NsApi.getPageConfig, whose success handler repeats the same steps. Each
     * call also creates and registers a fresh AudioLoader.
     */
    @Override
    public void initData() {
        audioLoader = new AudioLoader();
        AudioplayerManager.instance().addAudioLoader2(audioLoader);
        BookInfo bookInfo =
                DBManager.get().getBookInfoDao().queryBookInfoByPageNo(pageParams1.getBookId(), pageParams1.getPageStartNo());

        try {
            // ResUNZip receives the archive path and the app resource id and key plus book id and
            // page number, and is expected to return the page config as a JSON string; a wrong
            // type fails the cast and takes the network fallback.
            String configStr1 =
                    (String) ResUNZip.getRes(bookInfo.getLocalPathWithoutExt(), AppContext.getAppResID(), AppContext.getAppResKey(),
                            pageParams1.getBookId(), pageParams1.getPageNo());
            pageConfig1 = JSON.parseObject(configStr1, RespBookPageConfig.class);
            if (pageParams1 != null && pageParams1.getPageNo() != null) {
                if (!pageParams1.getBookId().contains("sh")) {
                    setSortData(bookInfo, pageConfig1, pageParams1);
                }
            }
            // loadTouchView runs here for the left page and again below for the right page, so a
            // two-page load rebuilds the view twice in a row.
            loadTouchView();
            // Audio registration needs both a BookInfo and a book id without "sh"; otherwise the
            // page is shown but not registered with the audio manager.
            if (!pageParams1.getBookId().contains("sh")) {
                if (bookInfo != null) {
                    PointAudioParams pointAudioParams = new PointAudioParams(pageParams1, bookInfo, pageConfig1);
                    NewStandantPointAudioManager.getInstance().setPointAudioParams(pageParams1.getRealNo(), pointAudioParams);
                }
            }
        } catch (Exception e) {
            Log.e("sdk_url","error :333");
            e.printStackTrace();
            pageConfig1 = null;
        }

        // Reached only when the archive path failed; the response handler below fills pageConfig1
        // asynchronously and then rebuilds the view.
        if (pageConfig1 == null) {
            Log.e("sdk_url","a11111");
            NsApi.getPageConfig(mContext, pageParams1.getBookId(), pageParams1.getPageNo(), new TextHandler(mContext) {
                @Override
                public void onFailure(int i, Header[] g_2s, String s, Throwable throwable) {
                    isReload = true;
                }

                // onFinish runs after both success and failure, so the empty layout's error type
                // is set to 4 whatever the outcome.
                @Override
                public void onFinish() {
                    super.onFinish();
                    emptyLayout.setErrorType(4);
                }

                @Override
                public void onSuccess(int i, Header[] g_2s, String s) {
                    if (isAdded()) {
                        super.onSuccess(i, g_2s, s);
                    }
                    // If the host has quit, the response is dropped and, while still attached, the
                    // hosting activity is finished; mContext must be an Activity for this cast to
                    // succeed.
                    if (isQuit()) {
                        if (isAdded()) {
                            ((Activity) mContext).finish();
                        }
                        return;
                    }
                    try {
                        pageConfig1 = JSON.parseObject(s, RespBookPageConfig.class);
                        if (pageParams1 != null && pageParams1.getPageNo() != null) {
                            if (!pageParams1.getBookId().contains("sh") && bookInfo != null) {
                                setSortData(bookInfo, pageConfig1, pageParams1);
                            }
                        }
                        loadTouchView();
                        // Unlike the archive path, the network path registers the page with the
                        // audio manager even for "sh" books or a null BookInfo.
                        PointAudioParams pointAudioParams = new PointAudioParams(pageParams1, bookInfo, pageConfig1);
                        NewStandantPointAudioManager.getInstance().setPointAudioParams(pageParams1.getRealNo(), pointAudioParams);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        // The right page repeats the archive-then-network load with pageParams2, pageConfig2 and
        // its own BookInfo.
        if (pageParams2 != null) {
            final BookInfo bookInfo2 =
                    DBManager.get().getBookInfoDao().queryBookInfoByPageNo(pageParams2.getBookId(), pageParams2.getPageStartNo());
            try {
                String configStr2 =
                        (String) ResUNZip.getRes(bookInfo2.getLocalPathWithoutExt(), AppContext.getAppResID(), AppContext.getAppResKey(),
                                pageParams2.getBookId(), pageParams2.getPageNo());
                pageConfig2 = JSON.parseObject(configStr2, RespBookPageConfig.class);
                if (pageParams2 != null && pageParams2.getPageNo() != null) {
                    if (!pageParams2.getBookId().contains("sh")) {
                        setSortData(bookInfo2, pageConfig2, pageParams2);
                    }
                }
                loadTouchView();
                if (!pageParams2.getBookId().contains("sh")) {
                    if (bookInfo2 != null) {
                        PointAudioParams pointAudioParams = new PointAudioParams(pageParams2, bookInfo2, pageConfig2);
                        NewStandantPointAudioManager.getInstance().setPointAudioParams(pageParams2.getRealNo(), pointAudioParams);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                pageConfig2 = null;
            }
            if (pageConfig2 == null) {
                NsApi.getPageConfig(mContext, pageParams2.getBookId(), pageParams2.getPageNo(), new TextHandler(mContext) {
                    @Override
                    public void onFailure(int i, Header[] g_2s, String s, Throwable throwable) {
                        isReload = true;
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        emptyLayout.setErrorType(4);
                    }

                    @Override
                    public void onSuccess(int i, Header[] g_2s, String s) {
                        if (isAdded()) {
                            super.onSuccess(i, g_2s, s);
                        }
                        if (isQuit()) {
                            if (isAdded()) {
                                ((Activity) mContext).finish();
                            }
                            return;
                        }
                        try {
                            pageConfig2 = JSON.parseObject(s, RespBookPageConfig.class);
                            // Unlike the archive path, this network path sorts for any book id as
                            // long as the BookInfo exists.
                            if (pageParams2 != null && pageParams2.getPageNo() != null && bookInfo2 != null) {
                                setSortData(bookInfo2, pageConfig2, pageParams2);
                            }
                            loadTouchView();
                            PointAudioParams pointAudioParams = new PointAudioParams(pageParams2, bookInfo2, pageConfig2);
                            NewStandantPointAudioManager.getInstance().setPointAudioParams(pageParams2.getRealNo(), pointAudioParams);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    /**
     * Reads the boolean stored under group_name, default false, and passes it to
     * NsData.buildPageConfig through loadTouchView.
     */
    private boolean isJuniorHigh() {
        return SharedPreferencesUtils.getBoolean(mContext, "group_name", false);
    }

    /**
     * Stops the fragment's player, clears all marks and empties both views' anchor maps and click
     * state, so nothing from the previous load stays highlighted or tappable until new anchors are
     * built.
     */
    private void resetTouchView() {
        if (audioLoader != null) {
            audioLoader.stop();
        }
        if (markAnchors != null) {
            markAnchors.clear();
        }
        if (anchorImageView1 != null && anchorImageView1.getAnchors() != null) {
            anchorImageView1.getAnchors().clear();
            anchorImageView1.cleanAllClick();
        }
        if (anchorImageView2 != null && anchorImageView2.getAnchors() != null) {
            anchorImageView2.getAnchors().clear();
            anchorImageView2.cleanAllClick();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_su_touch_land;
    }


    /**
     * Reads both pages' params, the book size and the touch type from the bundle, then the border
     * and translation settings from the application store. A null bundle leaves every field at its
     * default, which means pageParams1 stays null for initData and initWidget.
     */
    @Override
    public void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        if (bundle != null) {
            pageParams1 = (PageParams) bundle.getSerializable(BUNDLE_RES_OBJ);
            pageParams2 = (PageParams) bundle.getSerializable(BUNDLE_RES_OBJ2);
            respBookConfig = (RespBookConfig) bundle.getSerializable("bundle_book_config");
            touchTypeEnum = (TouchTypeEnum) bundle.getSerializable("bundle_touch_type");
            // Exceptions here are swallowed, so a failure leaves the fields at their declared
            // defaults: showBorder false, although the stored default is true.
            try {
                BaseAppContext.getInstance();
                showBorder = BaseApplication.get("KEY_TOUCH_BOLDER", true);
                BaseAppContext.getInstance();
                showTrans = BaseApplication.get("KEY_TRANS", false);
            } catch (Exception e) {
            }
            groupName = bundle.getString("BUNDLE_GROUP_NAME");
            // The group name is written to diandu_groupname even when the bundle has none, storing
            // null.
            SharedPreferencesUtils.setString(mContext, "diandu_groupname", groupName);
            // Cached free values from an earlier getMyRes response are loaded with the current
            // fields as defaults, so without a cached value the book starts as not free with
            // module 0.
            mFree = SharedPreferencesUtils.getBoolean(mContext, "book_is_free", mFree);
            mFreeModuleNo = SharedPreferencesUtils.getInt(mContext, "book_module_no", mFreeModuleNo);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Dialog from the most recent showAnimDialog call; each call replaces it, and onPause
     * dismisses only this one.
     */
    public AlertDialog animRecordDialog;

    /**
     * Handles a tap on an anchor of either page. After the paid-content gate, it checks that the
     * book is downloaded and current, takes transient audio focus and builds the archive path,
     * then either highlights and translates (MARK), opens keyword or grammar dialogs (SHOW), or
     * plays audio, where behaviour follows the audio manager's status: 3 plays a single read, 1
     * inserts into continuous reading, 2 records reread start and end, and any other status plays
     * through this fragment's own loader. The size arguments only position the animation dialog.
     */
    @Override
    public void onAnchorClick(Anchor translateAnchor, int sequence, float showActionWidth, float showActionHeight, int type,
                              float showPlayAudioTipWidth, float showPlayAudioTipHeight, float showInteractiveRightTipWidth,
                              float showInteractiveRightWords) {
        BookInfo bookInfo1 = DBManager.get().getBookInfoDao()
                .queryBookInfoByPageNo(pageParams1.getBookId(), pageParams1.getPageStartNo());
        // Paid-content gate, skipped when mFree is true: for a book id containing "sh" the tap is
        // allowed only when the zip tag starts with "0_"; otherwise the module position must not
        // exceed mFreeModuleNo, e.g. with mFreeModuleNo 2 a book at position 3 is blocked. A
        // blocked tap broadcasts the nopay action with time, bookId and uid and stops. The gate
        // always reads the left page's BookInfo, even for a right-page tap.
        if (!mFree) {
            UniNseSDK.getInstance().setmCurentActivityContext(mContext);
            String bookid = bookInfo1.getBookId();
            if (bookid.contains("sh")) {
                if (!bookInfo1.getZipTag().startsWith("0_")) {
                    Intent intent = new Intent("com.minobex.ns.sdk.nopay");
                    intent.putExtra("time",System.currentTimeMillis());
                    intent.putExtra("bookId", bookInfo1.getBookId());
                    intent.putExtra("uid", UniNseSDK.getInstance().getAuid());
                    UIHelper.sendBroadcast(mContext, intent);
                    return;
                }
            } else {
                int moduleNo = bookInfo1.getPos();
                if (moduleNo > mFreeModuleNo) {
                    Intent intent = new Intent("com.minobex.ns.sdk.nopay");
                    intent.putExtra("time",System.currentTimeMillis());
                    intent.putExtra("bookId", bookInfo1.getBookId());
                    intent.putExtra("uid", UniNseSDK.getInstance().getAuid());
                    UIHelper.sendBroadcast(mContext, intent);
                    return;
                }
            }
        }

        // Every tap that passes the gate hides the translation strip before its own branch decides
        // whether to show it again.
        tvTransText.setVisibility(View.GONE);
        if (type == 1) {
            // 判断是否已经下载了，如果未下载 则弹出 下载框 进行下载教材
            BookInfo bookInfo = DBManager.get().getBookInfoDao()
                    .queryBookInfoByPageNo(pageParams1.getBookId(), pageParams1.getPageStartNo());
            // A book that is not downloaded shows both a NewDownLoadDialog and
            // DialogUtils.showDownLoad; when the audio manager's status is 2 it also broadcasts
            // module.refresh.current.view with ispausemodulestate true, then stops. An archive
            // that needs updating only shows the DialogUtils dialog and stops.
            if (!DlManager.getInstance(mContext).checkFileDownLoad(bookInfo1.getUrl())) {
                newDownLoadDialog = new NewDownLoadDialog(mContext, bookInfo1, StudyTypeEnum.POINT);
                newDownLoadDialog.show();
                DialogUtils.showDownLoad(mContext, bookInfo, StudyTypeEnum.POINT);
                if (NewStandantPointAudioManager.getInstance().getStatus() == 2) {
                    Intent intent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.module.refresh.current.view");
                    intent.putExtra("ispausemodulestate", true);
                    UIHelper.sendBroadcast(getmContext(), intent);
                }
                return;
            }
            if (DlManager.getInstance(mContext).checkBookResNeedUpdate(bookInfo.getUrl())) {
                DialogUtils.showDownLoad(mContext, bookInfo, StudyTypeEnum.POINT);
                return;
            }
            // Requests transient focus on the music stream with no listener, so focus changes are
            // not observed here.
            AudioManager audioManager =
                    (AudioManager) mContext.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            // All per-anchor resources below are read from this path, the download location plus
            // the page's zip tag.
            String path = DlManager.getInstance(mContext).getDownLoadLocPath(bookInfo.getUrl()) + "/" + pageParams1.getZipTag();
            // Non-CLICK modes handle the tap here unless the anchor is a clickReadUnit, which
            // always takes the audio branch below whatever the mode.
            if (!anchorIvOM.equals(AnchorIvOperationMode.CLICK) && !StringUtils.equals("clickReadUnit", translateAnchor.type)) {
                if (anchorIvOM.equals(AnchorIvOperationMode.MARK)) {
                    // A second tap on the marked anchor removes its mark instead of loading the
                    // translation again.
                    if (markAnchors.containsKey(translateAnchor.sequence)) {
                        markAnchors.remove(translateAnchor.sequence);
                    } else {

                        try {
                            // Clearing first keeps a single mark; translateAnchor is stored so
                            // cleanTranslateAnchor can remove this mark on the next tap elsewhere.
                            markAnchors.clear();
                            this.translateAnchor = translateAnchor;
                            // The translation is read as JSON from the trans resource named by the
                            // bean's cid; its description is cleaned, stripped of HTML and stored
                            // as plain text in the bean's text field before the anchor is marked.
                            // Any failure is logged and leaves the anchor unmarked.
                            String transRes = (String) ResUNZip.getRes(path, AppContext.getAppResID(), AppContext.getAppResKey(),
                                    pageParams1.getBookId(), pageParams1.getPageNo(), "trans",
                                    pageParams1.getTextBean().get(translateAnchor.sequence).getCid());
                            JSONObject jsonObject = JSON.parseObject(transRes);
                            String description = jsonObject.get("description").toString();
                            description = HTMLUtil.filterHtml(NsData.cleanKeywordTitleText(description));
                            Spanned textSpanned = Html.fromHtml(description);
                            pageParams1.getTextBean().get(translateAnchor.sequence)
                                    .setText(textSpanned.toString());
                            markAnchors.put(translateAnchor.sequence, translateAnchor);
                        } catch (Exception e) {
                            TLog.e(TouchLearnHorizantalFragment.class.getName(), e.getMessage());
                        }
                    }
                    // Runs whether the tap added or removed the mark: any playing audio anchor is
                    // stopped, the left view repaints, and showTrans fills and shows the strip for
                    // this anchor.
                    stopAnchorPlay(anchorPre);
                    anchorImageView1.postInvalidate();
                    showTrans(path, translateAnchor, true);
                } else if (anchorIvOM.equals(AnchorIvOperationMode.SHOW)) {
                    try {
                        if (touchTypeEnum.equals(TouchTypeEnum.KEYWORDS)) {
                            // The old group reads the word resource named "_" plus the anchor text
                            // and parses it with parseToMapFormOldXml; other groups use the plain
                            // text as the name and parseToMapFormXml.
                            if (StringUtils.equals("旧版高中", groupName)) {
                                String xmlResult = (String) ResUNZip.getRes(path, AppContext.getAppResID(), AppContext.getAppResKey(),
                                        pageParams1.getBookId(), pageParams1.getPageNo(), "word",
                                        "_" + pageParams1.getTextBean().get(translateAnchor.sequence).getText());

                                List<KeyWordsParams> keyWordsParams = NsData.parseToMapFormOldXml(xmlResult);
                                keyWordsOldDialog =
                                        new KeyWordsOldDialog(mContext, keyWordsParams, bookInfo.getBookId(), pageParams1, path,
                                                translateAnchor);
                                keyWordsOldDialog.show();
                                // Sized from the real display metrics, which include system bars,
                                // to two thirds each way: 1920 by 1080 gives 1280 by 720.
                                DisplayMetrics dm = new DisplayMetrics();
                                getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(dm);
                                int width = dm.widthPixels;
                                int height = dm.heightPixels;
                                WindowManager.LayoutParams layoutParams = keyWordsOldDialog.getWindow().getAttributes();
                                layoutParams.width = width * 2 / 3;
                                layoutParams.height = height * 2 / 3;
                                keyWordsOldDialog.getWindow().setAttributes(layoutParams);
                            } else {
                                String xmlResult = (String) ResUNZip.getRes(path, AppContext.getAppResID(), AppContext.getAppResKey(),
                                        pageParams1.getBookId(), pageParams1.getPageNo(), "word",
                                        pageParams1.getTextBean().get(translateAnchor.sequence).getText());
                                Map<String, String> map = NsData.parseToMapFormXml(xmlResult);

                                keyWordsDialog =
                                        new KeyWordsDialog(mContext, map, bookInfo.getBookId(), pageParams1, path, translateAnchor);
                                keyWordsDialog.show();
                                Window dialogWindow = keyWordsDialog.getWindow();
                                //设置弹出框背景透明
                                Drawable drawable = new ColorDrawable(0);
                                // Removing the decor padding lets the dialog's own layout reach
                                // the window edges.
                                dialogWindow.setBackgroundDrawable(drawable);
                                dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
                                WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
                                DisplayMetrics dm = new DisplayMetrics();

                                // getMetrics excludes system decoration, unlike the old dialog's
                                // getRealMetrics; at 70 percent a 1920 by 1080 area gives 1344 by
                                // 756.
                                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                                layoutParams.width = (int) (dm.widthPixels * 0.7);
                                layoutParams.height = (int) (dm.heightPixels * 0.7);
                                dialogWindow.setGravity(Gravity.CENTER);
                                keyWordsDialog.getWindow().setAttributes(layoutParams);
                            }
                        } else {
                            // Any SHOW tap that is not KEYWORDS, which after convertAnchorType
                            // means LANGUAGE, reads the grammar resource named by the bean's cid.
                            String showPage4GrammerXML = (String) ResUNZip.getRes(path, AppContext.getAppResID(), AppContext.getAppResKey(),
                                    pageParams1.getBookId(), pageParams1.getPageNo(), "grammar",
                                    pageParams1.getTextBean().get(translateAnchor.sequence).getCid());
                            LanguageDialog dialog =
                                    new LanguageDialog(mContext, pageParams1.getBookId(), pageParams1.getPageNo(),
                                            pageParams1.getTextBean().get(translateAnchor.sequence).getCid(),
                                            showPage4GrammerXML);
                            dialog.show();
                            Window dialogWindow = dialog.getWindow();
                            //设置弹出框背景透明
                            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
                            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
                            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
                            DisplayMetrics dm = new DisplayMetrics();
                            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                            // Only the width is set, to half the display width; the height stays
                            // as the dialog computes it.
                            layoutParams.width = (int) (dm.widthPixels * 0.5);
                            dialogWindow.setGravity(Gravity.CENTER);
                            dialog.getWindow().setAttributes(layoutParams);
                        }
                        // Playback stops only after the dialog opened; any exception on the way
                        // shows a parse-error toast and leaves audio playing.
                        stopAnchorPlay(anchorPre);
                    } catch (Exception e) {
                        SimpleToast.show("数据解析错误");
                        TLog.e(TouchLearnHorizantalFragment.class.getName(), e.getMessage());
                    }
                }

            } else {
                // Remembered for the paragraph.audio.view broadcast that the animation dialog's
                // listen button sends; only left-page taps set it.
                paragraphAnchor = translateAnchor;
                try {
                    // The audio resource is named by the bean's text; the returned path is what
                    // every playback branch below plays or hands to the audio manager.
                    String anchorPath = (String) ResUNZip.getRes(path, AppContext.getAppResID(), AppContext.getAppResKey(),
                            pageParams1.getBookId(), pageParams1.getPageNo(), "audio",
                            pageParams1.getTextBean().get(translateAnchor.sequence).getText());
                    if (audioLoader != null) {
                        // Stored under continuereadmoduleanchorpath; on this page only when
                        // audioLoader exists, whereas the right page stores it unconditionally.
                        SharedPreferencesUtils.setString(mContext, "continuereadmoduleanchorpath", anchorPath);
                        if (StringUtils.equals("clickReadUnit", translateAnchor.type)) {

                            String showVideoName =
                                    pageParams1.getTextBean().get(translateAnchor.sequence).getText();
                            List<RespBookPageConfig.TextBean> textBeans = pageConfig1.getMenu();
                            if (textBeans != null && textBeans.size() > 0) {
                                // Scans every menu entry for a PlayAudio or PlayFlash item whose
                                // file equals the anchor text; the break leaves only the inner
                                // loop, so when several menus match, the last one wins.
                                int moduleNum = -1;
                                for (int i = 0; i < textBeans.size(); i++) {
                                    RespBookPageConfig.TextBean temp = textBeans.get(i);
                                    if (temp.getItem() != null && temp.getItem().size() > 0) {
                                        List<RespBookPageConfig.FileBean> item = temp.getItem();
                                        for (int j = 0; j < item.size(); j++) {
                                            RespBookPageConfig.FileBean fileBean = item.get(j);
                                            String action = fileBean.getAction();

                                            if (action.equals("PlayAudio") || action.equals("PlayFlash")) {
                                                if (showVideoName.equals(fileBean.getFile())) {
                                                    moduleNum = i;
                                                    break;
                                                }
                                            }
                                        }

                                    }
                                }
                                // In the matching menu the first PlayFlash item supplies the
                                // animation name, with ".jpg" replaced by ".swf", so "u1.jpg"
                                // becomes "u1.swf".
                                if (moduleNum != -1) {
                                    List<RespBookPageConfig.FileBean> fileBeans = textBeans.get(moduleNum).getItem();
                                    String flashName = null;
                                    for (int j = 0; j < fileBeans.size(); j++) {
                                        RespBookPageConfig.FileBean fileBean = fileBeans.get(j);
                                        if (fileBean.getAction().equals("PlayFlash")) {
                                            flashName = fileBean.getFile();
                                            flashName = StringUtils.replace(flashName, ".jpg", ".swf");
                                            break;
                                        }
                                    }
                                    // The animation button is enabled only when a flash name was
                                    // found; every other outcome, including no matching menu or no
                                    // menu list, opens the dialog with the listen button alone.
                                    if (flashName != null) {
                                        showAnimDialog(translateAnchor, anchorPath, showVideoName, flashName, true, showActionWidth,
                                                showActionHeight, showPlayAudioTipWidth, showPlayAudioTipHeight,
                                                showInteractiveRightTipWidth, showInteractiveRightWords);
                                    } else {
                                        showAnimDialog(translateAnchor, anchorPath, showVideoName, null, false, showActionWidth,
                                                showActionHeight, showPlayAudioTipWidth, showPlayAudioTipHeight,
                                                showInteractiveRightTipWidth, showInteractiveRightWords);
                                    }
                                } else {
                                    showAnimDialog(translateAnchor, anchorPath, showVideoName, null, false, showActionWidth,
                                            showActionHeight, showPlayAudioTipWidth, showPlayAudioTipHeight,
                                            showInteractiveRightTipWidth, showInteractiveRightWords);
                                }

                            } else {
                                showAnimDialog(translateAnchor, anchorPath, showVideoName, null, false, showActionWidth,
                                        showActionHeight, showPlayAudioTipWidth, showPlayAudioTipHeight,
                                        showInteractiveRightTipWidth, showInteractiveRightWords);
                            }
                        } else {

                            // Plain audio anchors first highlight this page and clear the other,
                            // stop both this fragment's player and the play bar, hide the player
                            // bar by broadcast and clear all marks before branching on the
                            // manager's status.
                            anchorImageView1.setCurrentClickAnchor(translateAnchor);
                            anchorImageView2.setCurrentClickAnchor(null);
                            audioLoader.stop();
                            DianduTouchAudioLoaderPlayBarManager.getInstance().stopPlay();
                            Intent playfirsttelintent = new Intent("com.minobex.ns.ui.touch.playerbar.hide");
                            UIHelper.sendBroadcast(mContext, playfirsttelintent);
                            markAnchors.clear();

                            // Status 3 loads the translation for the strip and hands both the
                            // audio path and the translation to playSingleRead.
                            if (NewStandantPointAudioManager.getInstance().getStatus() == 3) {
                                anchorPre = translateAnchor;
                                anchorImageView1.setCurrentClickAnchor(translateAnchor);
                                String translate = null;
                                if (pageParams1 != null &&
                                        pageParams1.getTextBean().get(translateAnchor.sequence).getCid() != null) {
                                    try {
                                        // This lookup uses the SDK's resource id and key, not
                                        // AppContext's; any failure is swallowed and leaves
                                        // translate null.
                                        translate = (String) ResUNZip.getRes(path, UniNseSDK.getInstance().getSdkAppIdRes(),
                                                UniNseSDK.getInstance().getSdkAppKeyRes(), pageParams1.getBookId(),
                                                pageParams1.getPageNo(), "trans",
                                                pageParams1.getTextBean().get(translateAnchor.sequence).getCid());
                                        JSONObject jsonObject = JSON.parseObject(translate);
                                        translate = Html.fromHtml(HTMLUtil.filterHtml(NsData.cleanKeywordTitleText(
                                                jsonObject.get("description").toString()))).toString();
                                        if (translate != null) {
                                            tvTransText.setText(translate);
                                        }
                                        if (NewStandantPointAudioManager.getInstance().isShowTranslate()) {
                                            if (!StringUtils.isEmpty(translate)) {
                                                tvTransText.setVisibility(View.VISIBLE);
                                            }
                                        } else {
                                            tvTransText.setVisibility(View.GONE);
                                        }
                                    } catch (Exception e) {
                                    }
                                }

                                // Falls back to the page's srClickRead list only when no
                                // translation was loaded; entries whose audio equals the anchor
                                // text fill the strip, and with several matches the last one
                                // stays.
                                List<RespBookPageConfig.SrcClickReadBean> srcClickRead = pageConfig1.getSrClickRead();
                                if (translate == null && pageConfig1.getSrClickRead() != null) {
                                    for (int i = 0; i < srcClickRead.size(); i++) {
                                        RespBookPageConfig.SrcClickReadBean srcClickReadBean = srcClickRead.get(i);

                                        if (srcClickReadBean.getAudio()
                                                .equals(pageParams1.getTextBean()
                                                        .get(translateAnchor.sequence).getText())) {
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
                                // Pause is cleared before playback starts; translate may still be
                                // null here when both lookups found nothing.
                                NewStandantPointAudioManager.getInstance().setPause(false);
                                NewStandantPointAudioManager.getInstance().playSingleRead(anchorPath, translate);

                            } else if (NewStandantPointAudioManager.getInstance().getStatus() == 1) {
                                // Status 1 highlights this anchor, rebuilds the view and inserts
                                // the tapped audio into continuous reading for the left page's
                                // params.
                                anchorPre = translateAnchor;
                                anchorImageView1.setCurrentClickAnchor(translateAnchor);
                                anchorImageView2.setCurrentClickAnchor(null);
                                loadTouchView();
                                NewStandantPointAudioManager.getInstance().setPause(false);
                                NewStandantPointAudioManager.getInstance().setCurentPageParams(pageParams1);
                                NewStandantPointAudioManager.getInstance().insertAndPlayCotinueRead(pageParams1, anchorPath);
                            } else if (NewStandantPointAudioManager.getInstance().getStatus() == 2) {
                                if (NewStandantPointAudioManager.getInstance().getStartParams() == null) {
                                    anchorPre = null;

                                    anchorImageView1.setCurrentClickAnchor(translateAnchor);
                                    anchorImageView1.setReReadStartClickAnchor(translateAnchor);

                                    loadTouchView();


                                    // Tells the host the reread start changed, before the start
                                    // sequence and params are stored below.
                                    Intent rereadStartIntent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.restore.reread.change.sound");
                                    UIHelper.sendBroadcast(mContext, rereadStartIntent);

                                    // Finds the srClickRead index whose audio name is contained in
                                    // the anchor text; with no break, the last match becomes the
                                    // start, so for text "a12.mp3" and entries ["a1", "a12"] the
                                    // start sequence is 1.
                                    List<RespBookPageConfig.SrcClickReadBean> srcClickRead = pageConfig1.getSrClickRead();
                                    if (srcClickRead != null && srcClickRead.size() > 0) {
                                        for (int i = 0; i < srcClickRead.size(); i++) {
                                            RespBookPageConfig.SrcClickReadBean bean = srcClickRead.get(i);
                                            if (bean != null && bean.getAudio() != null) {
                                                String audioStandant = pageParams1.getTextBean()
                                                        .get(translateAnchor.sequence).getText();
                                                Log.e("12dta", audioStandant + ":::" + bean.getAudio());
                                                if (audioStandant.contains(bean.getAudio())) {
                                                    Log.e("12dta", i + ":::");
                                                    NewStandantPointAudioManager.getInstance().setStartReReadSequence(i);
                                                }
                                            }
                                        }
                                    }

                                    // Start and current reread params both point at the left page;
                                    // the start voice path is the tapped anchor's audio.
                                    NewStandantPointAudioManager.getInstance().setStartParams(pageParams1);
                                    NewStandantPointAudioManager.getInstance().setCurrentReReadParams(pageParams1);
                                    NewStandantPointAudioManager.getInstance().setStartReReadVoicePath(anchorPath);

                                } else if (NewStandantPointAudioManager.getInstance().getEndParams() == null) {
                                    // End tap on the left page: the same containment search sets
                                    // the end sequence, again keeping the last match.
                                    anchorImageView1.setReReadEndClickAnchor(translateAnchor);
                                    List<RespBookPageConfig.SrcClickReadBean> srcClickRead = pageConfig1.getSrClickRead();
                                    if (srcClickRead != null && srcClickRead.size() > 0) {
                                        for (int i = 0; i < srcClickRead.size(); i++) {
                                            RespBookPageConfig.SrcClickReadBean bean = srcClickRead.get(i);
                                            if (bean != null && bean.getAudio() != null) {
                                                String audioStandant = pageParams1.getTextBean()
                                                        .get(translateAnchor.sequence).getText();
                                                Log.e("12dta", audioStandant + ":::" + bean.getAudio());
                                                if (audioStandant.contains(bean.getAudio())) {
                                                    Log.e("12dta", i + ":::");
                                                    NewStandantPointAudioManager.getInstance().setEndReReadSequence(i);
                                                }
                                            }
                                        }
                                    }
                                    // End params and voice path are stored before the end-changed
                                    // broadcast goes out.
                                    NewStandantPointAudioManager.getInstance().setEndParams(pageParams1);
                                    NewStandantPointAudioManager.getInstance().setEndReReadVoicePath(anchorPath);

                                    Intent rereadStartIntent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.restore.reread.change.end.sound");
                                    UIHelper.sendBroadcast(mContext, rereadStartIntent);

                                }
                            } else {
                                // Any other status plays through this fragment's own loader after
                                // pausing all other registered loaders. play must come after
                                // loadTouchView, because its resetTouchView stops audioLoader.
                                AudioplayerManager.instance().pausesOther(audioLoader);
                                anchorPre = translateAnchor;
                                anchorImageView1.setCurrentClickAnchor(translateAnchor);
                                anchorImageView2.setCurrentClickAnchor(null);
                                loadTouchView();
                                audioLoader.play(anchorPath);
                                String transRes = null;
                                if (pageParams1 != null &&
                                        pageParams1.getTextBean().get(translateAnchor.sequence).getCid() != null) {


                                    try {

                                        // A translation already on the bean is preferred; the
                                        // trans resource is read only when it is null or empty.
                                        String translate = pageParams1.getTextBean()
                                                .get(translateAnchor.sequence).getTranslate();
                                        if (translate == null || translate.equals("")) {

                                            transRes = (String) ResUNZip.getRes(path,
                                                    UniNseSDK.getInstance().getSdkAppIdRes(),
                                                    UniNseSDK.getInstance().getSdkAppKeyRes(),
                                                    pageParams1.getBookId(),
                                                    pageParams1.getPageNo(),
                                                    "trans",
                                                    pageParams1.getTextBean()
                                                            .get(translateAnchor.sequence).getCid());
                                            JSONObject jsonObject = JSON.parseObject(transRes);
                                            translate = jsonObject.get("description").toString();
                                            translate = HTMLUtil.filterHtml(NsData.cleanKeywordTitleText(translate));
                                            translate = Html.fromHtml(translate).toString();
                                        }
                                        if (translate != null) {
                                            tvTransText.setText(translate);
                                        }
                                        if (NewStandantPointAudioManager.getInstance().isShowTranslate()) {
                                            if (!StringUtils.isEmpty(translate)) {
                                                tvTransText.setVisibility(View.VISIBLE);
                                            }
                                        } else {
                                            tvTransText.setVisibility(View.GONE);
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                                // transRes stays null when the bean already had a translation or
                                // its cid is null, so in those cases a matching srClickRead entry
                                // can overwrite the strip text loaded above.
                                List<RespBookPageConfig.SrcClickReadBean> srcClickRead = pageConfig1.getSrClickRead();
                                if (transRes == null && pageConfig1.getSrClickRead() != null) {
                                    for (int i = 0; i < srcClickRead.size(); i++) {
                                        RespBookPageConfig.SrcClickReadBean srcClickReadBean = srcClickRead.get(i);

                                        if (srcClickReadBean.getAudio()
                                                .equals(pageParams1.getTextBean()
                                                        .get(translateAnchor.sequence).getText())) {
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
                    // Any failure on the audio path, such as a missing resource or a null list, is
                    // logged and the tap has no further effect.
                    TLog.e(TouchLearnHorizantalFragment.class.getName(), e.getMessage());
                }


            }
        } else if (type == 2) {
            // Right-page tap: mirrors type 1 with pageParams2, pageConfig2 and the right page's
            // BookInfo. Differences: the right page's BookInfo drives the download check,
            // paragraphAnchor is not updated, the language dialog goes through
            // DialogUtils.showLanguageDialog, and the old keyword dialog is 60 percent tall.
            BookInfo bookInfo2 = DBManager.get().getBookInfoDao()
                    .queryBookInfoByPageNo(pageParams2.getBookId(), pageParams2.getPageStartNo());
            // 判断是否已经下载了，如果未下载 则弹出 下载框 进行下载教材
            if (!(DlManager.getInstance(mContext).checkFileDownLoad(bookInfo2.getUrl()))) {
                newDownLoadDialog = new NewDownLoadDialog(mContext, bookInfo2, StudyTypeEnum.POINT);
                newDownLoadDialog.show();
                DialogUtils.showDownLoad(mContext, bookInfo2, StudyTypeEnum.POINT);
                if (NewStandantPointAudioManager.getInstance().getStatus() == 2) {
                    Intent intent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.module.refresh.current.view");
                    intent.putExtra("ispausemodulestate", true);
                    UIHelper.sendBroadcast(getmContext(), intent);
                }
                return;
            }
            if (DlManager.getInstance(mContext).checkBookResNeedUpdate(bookInfo2.getUrl())) {
                DialogUtils.showDownLoad(mContext, bookInfo2, StudyTypeEnum.POINT);
                return;
            }
            AudioManager audioManager =
                    (AudioManager) mContext.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            String path = DlManager.getInstance(mContext).getDownLoadLocPath(bookInfo2.getUrl()) + "/" + pageParams2.getZipTag();
            // Same mode split as the left page: clickReadUnit anchors always take the audio
            // branch.
            if (!anchorIvOM.equals(AnchorIvOperationMode.CLICK) && !StringUtils.equals("clickReadUnit", translateAnchor.type)) {
                if (anchorIvOM.equals(AnchorIvOperationMode.MARK)) {
                    if (markAnchors.containsKey(translateAnchor.sequence)) {
                        markAnchors.remove(translateAnchor.sequence);
                    } else {
                        try {
                            markAnchors.clear();
                            this.translateAnchor = translateAnchor;
                            String transRes = (String) ResUNZip.getRes(path, AppContext.getAppResID(), AppContext.getAppResKey(),
                                    pageParams2.getBookId(), pageParams2.getPageNo(), "trans",
                                    pageParams2.getTextBean().get(translateAnchor.sequence).getCid());
                            JSONObject jsonObject = JSON.parseObject(transRes);
                            String description = jsonObject.get("description").toString();
                            description = HTMLUtil.filterHtml(NsData.cleanKeywordTitleText(description));
                            Spanned textSpanned = Html.fromHtml(description);
                            pageParams2.getTextBean().get(translateAnchor.sequence)
                                    .setText(textSpanned.toString());
                            markAnchors.put(translateAnchor.sequence, translateAnchor);

                        } catch (Exception e) {
                            TLog.e(TouchLearnHorizantalFragment.class.getName(), e.getMessage());
                        }
                    }
                    // Repaints only the right view; showTrans2 reads the translation from
                    // pageParams2.
                    stopAnchorPlay(anchorPre);
                    anchorImageView2.postInvalidate();
                    showTrans2(path, translateAnchor, true);
                } else if (anchorIvOM.equals(AnchorIvOperationMode.SHOW)) {
                    try {
                        if (touchTypeEnum.equals(TouchTypeEnum.KEYWORDS)) {
                            if (StringUtils.equals("旧版高中", groupName)) {
                                String xmlResult = (String) ResUNZip.getRes(path, AppContext.getAppResID(), AppContext.getAppResKey(),
                                        pageParams2.getBookId(), pageParams2.getPageNo(), "word",
                                        "_" + pageParams2.getTextBean().get(translateAnchor.sequence).getText());

                                List<KeyWordsParams> keyWordsParams = NsData.parseToMapFormOldXml(xmlResult);
                                keyWordsOldDialog =
                                        new KeyWordsOldDialog(mContext, keyWordsParams, bookInfo2.getBookId(), pageParams2, path,
                                                translateAnchor);
                                keyWordsOldDialog.show();
                                DisplayMetrics dm = new DisplayMetrics();
                                getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(dm);
                                int width = dm.widthPixels;
                                int height = dm.heightPixels;
                                WindowManager.LayoutParams layoutParams = keyWordsOldDialog.getWindow().getAttributes();
                                layoutParams.width = width * 2 / 3;
                                // The height uses 0.6 here instead of two thirds, so 1080 gives
                                // 648.
                                layoutParams.height = (int) (height * 0.6);
                                keyWordsOldDialog.getWindow().setAttributes(layoutParams);
                            } else {
                                String xmlResult = (String) ResUNZip.getRes(path, AppContext.getAppResID(), AppContext.getAppResKey(),
                                        pageParams2.getBookId(), pageParams2.getPageNo(), "word",
                                        pageParams2.getTextBean().get(translateAnchor.sequence).getText());
                                Map<String, String> map = NsData.parseToMapFormXml(xmlResult);

                                keyWordsDialog =
                                        new KeyWordsDialog(mContext, map, bookInfo2.getBookId(), pageParams2, path, translateAnchor);
                                keyWordsDialog.show();
                                DisplayMetrics dm = new DisplayMetrics();
                                // The new keyword dialog on this page keeps its default background
                                // and is sized to two thirds of the real metrics, unlike the left
                                // page's transparent 70 percent version.
                                getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(dm);
                                int width = dm.widthPixels;
                                int height = dm.heightPixels;
                                keyWordsDialog.getWindow();
                                WindowManager.LayoutParams layoutParams = keyWordsDialog.getWindow().getAttributes();
                                layoutParams.width = width * 2 / 3;
                                layoutParams.height = height * 2 / 3;
                                keyWordsDialog.getWindow().setAttributes(layoutParams);
                            }
                        } else {
                            String showPage4GrammerXML = (String) ResUNZip.getRes(path, AppContext.getAppResID(), AppContext.getAppResKey(),
                                    pageParams2.getBookId(), pageParams2.getPageNo(), "grammar",
                                    pageParams2.getTextBean().get(translateAnchor.sequence).getCid());
                            DialogUtils.showLanguageDialog(mContext, pageParams2.getBookId(), pageParams2.getPageNo(),
                                    pageParams2.getTextBean().get(translateAnchor.sequence).getCid(),
                                    showPage4GrammerXML);
                        }
                        stopAnchorPlay(anchorPre);
                    } catch (Exception e) {
                        SimpleToast.show("数据解析错误");
                        TLog.e(TouchLearnHorizantalFragment.class.getName(), e.getMessage());
                    }
                }

            } else {

                try {
                    String anchorPath = (String) ResUNZip.getRes(path, AppContext.getAppResID(), AppContext.getAppResKey(),
                            pageParams2.getBookId(), pageParams2.getPageNo(), "audio",
                            pageParams2.getTextBean().get(translateAnchor.sequence).getText());
                    // Stored before the loader check, so the path is saved even when audioLoader
                    // is null.
                    SharedPreferencesUtils.setString(mContext, "continuereadmoduleanchorpath", anchorPath);
                    if (audioLoader != null) {
                        // Stops this fragment's player before any branch, including the
                        // clickReadUnit dialog path, which the left page does not stop.
                        audioLoader.stop();
                        if (StringUtils.equals("clickReadUnit", translateAnchor.type)) {
                            String showVideoName =
                                    pageParams2.getTextBean().get(translateAnchor.sequence).getText();
                            List<RespBookPageConfig.TextBean> textBeans = pageConfig2.getMenu();
                            if (textBeans != null && textBeans.size() > 0) {
                                int moduleNum = -1;
                                for (int i = 0; i < textBeans.size(); i++) {

                                    RespBookPageConfig.TextBean temp = textBeans.get(i);

                                    if (temp.getItem() != null && temp.getItem().size() > 0) {
                                        List<RespBookPageConfig.FileBean> item = temp.getItem();
                                        for (int j = 0; j < item.size(); j++) {
                                            RespBookPageConfig.FileBean fileBean = item.get(j);
                                            String action = fileBean.getAction();
                                            if (action.equals("PlayAudio") || action.equals("PlayFlash")) {
                                                if (showVideoName.equals(fileBean.getFile())) {
                                                    moduleNum = i;
                                                    break;
                                                }
                                            }
                                        }

                                    }
                                }
                                if (moduleNum != -1) {
                                    List<RespBookPageConfig.FileBean> fileBeans = textBeans.get(moduleNum).getItem();
                                    String flashName = null;
                                    for (int j = 0; j < fileBeans.size(); j++) {
                                        RespBookPageConfig.FileBean fileBean = fileBeans.get(j);
                                        if (fileBean.getAction().equals("PlayFlash")) {
                                            flashName = fileBean.getFile();
                                            flashName = StringUtils.replace(flashName, ".jpg", ".swf");
                                            break;
                                        }
                                    }

                                    if (flashName != null) {
                                        showAnimDialog(translateAnchor, anchorPath, showVideoName, flashName, true, showActionWidth,
                                                showActionHeight, showPlayAudioTipWidth, showPlayAudioTipHeight,
                                                showInteractiveRightTipWidth, showInteractiveRightWords);
                                    } else {
                                        showAnimDialog(translateAnchor, anchorPath, showVideoName, null, false, showActionWidth,
                                                showActionHeight, showPlayAudioTipWidth, showPlayAudioTipHeight,
                                                showInteractiveRightTipWidth, showInteractiveRightWords);
                                    }
                                } else {
                                    showAnimDialog(translateAnchor, anchorPath, showVideoName, null, false, showActionWidth,
                                            showActionHeight, showPlayAudioTipWidth, showPlayAudioTipHeight,
                                            showInteractiveRightTipWidth, showInteractiveRightWords);
                                }
                            } else {
                                showAnimDialog(translateAnchor, anchorPath, showVideoName, null, false, showActionWidth,
                                        showActionHeight, showPlayAudioTipWidth, showPlayAudioTipHeight,
                                        showInteractiveRightTipWidth, showInteractiveRightWords);
                            }
                        } else {

                            audioLoader.stop();
                            DianduTouchAudioLoaderPlayBarManager.getInstance().stopPlay();
                            Intent playfirsttelintent = new Intent("com.minobex.ns.ui.touch.playerbar.hide");
                            UIHelper.sendBroadcast(mContext, playfirsttelintent);
                            markAnchors.clear();
                            // Status 3 on this page also rebuilds the view before loading the
                            // translation and calling playSingleRead.
                            if (NewStandantPointAudioManager.getInstance().getStatus() == 3) {
                                anchorPre = translateAnchor;
                                anchorImageView2.setCurrentClickAnchor(translateAnchor);
                                anchorImageView1.setCurrentClickAnchor(null);
                                loadTouchView();
                                String translate = null;
                                if (pageParams2 != null &&
                                        pageParams2.getTextBean().get(translateAnchor.sequence).getCid() != null) {
                                    try {
                                        translate = (String) ResUNZip.getRes(path,
                                                UniNseSDK.getInstance().getSdkAppIdRes(),
                                                UniNseSDK.getInstance().getSdkAppKeyRes(),
                                                pageParams2.getBookId(),
                                                pageParams2.getPageNo(),
                                                "trans",
                                                pageParams2.getTextBean()
                                                        .get(translateAnchor.sequence).getCid());
                                        JSONObject jsonObject = JSON.parseObject(translate);
                                        translate = Html.fromHtml(HTMLUtil.filterHtml(NsData.cleanKeywordTitleText(
                                                jsonObject.get("description").toString()))).toString();
                                        if (translate != null) {
                                            tvTransText.setText(translate);
                                        }
                                        if (NewStandantPointAudioManager.getInstance().isShowTranslate()) {
                                            if (!StringUtils.isEmpty(translate)) {
                                                tvTransText.setVisibility(View.VISIBLE);
                                            }
                                        } else {
                                            tvTransText.setVisibility(View.GONE);
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                                List<RespBookPageConfig.SrcClickReadBean> srcClickRead = pageConfig2.getSrClickRead();
                                if (translate == null && pageConfig2.getSrClickRead() != null) {
                                    for (int i = 0; i < srcClickRead.size(); i++) {
                                        RespBookPageConfig.SrcClickReadBean srcClickReadBean = srcClickRead.get(i);

                                        if (srcClickReadBean.getAudio()
                                                .equals(pageParams2.getTextBean()
                                                        .get(translateAnchor.sequence).getText())) {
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
                                NewStandantPointAudioManager.getInstance().playSingleRead(anchorPath, translate);
                            } else if (NewStandantPointAudioManager.getInstance().getStatus() == 1) {
                                anchorPre = translateAnchor;
                                anchorImageView2.setCurrentClickAnchor(translateAnchor);
                                anchorImageView1.setCurrentClickAnchor(null);
                                loadTouchView();
                                NewStandantPointAudioManager.getInstance().setPause(false);
                                // Unlike the left page, status 1 here does not update the
                                // manager's current page params before inserting the audio.
                                NewStandantPointAudioManager.getInstance().insertAndPlayCotinueRead(pageParams2, anchorPath);


                            } else if (NewStandantPointAudioManager.getInstance().getStatus() == 2) {
                                if (NewStandantPointAudioManager.getInstance().getStartParams() == null) {
                                    anchorPre = null;
                                    anchorImageView2.setCurrentClickAnchor(null);
                                    anchorImageView2.setReReadStartClickAnchor(translateAnchor);
                                    loadTouchView();

                                    // The start-changed broadcast is sent only when isLandscrope
                                    // reports landscape.
                                    if (XAPPdeviceUtil.isLandscrope(mContext)) {
                                        Intent rereadStartIntent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.restore.reread.change.sound");
                                        UIHelper.sendBroadcast(mContext, rereadStartIntent);
                                    }
                                    List<RespBookPageConfig.SrcClickReadBean> srcClickRead = pageConfig2.getSrClickRead();
                                    if (srcClickRead != null && srcClickRead.size() > 0) {
                                        for (int i = 0; i < srcClickRead.size(); i++) {
                                            RespBookPageConfig.SrcClickReadBean bean = srcClickRead.get(i);
                                            if (bean != null && bean.getAudio() != null) {
                                                String audioStandant = pageParams2.getTextBean()
                                                        .get(translateAnchor.sequence).getText();
                                                if (audioStandant.contains(bean.getAudio())) {
                                                    NewStandantPointAudioManager.getInstance().setStartReReadSequence(i);
                                                }
                                            }
                                        }
                                    }
                                    NewStandantPointAudioManager.getInstance().setStartParams(pageParams2);
                                    NewStandantPointAudioManager.getInstance().setCurrentReReadParams(pageParams2);
                                    NewStandantPointAudioManager.getInstance().setStartReReadVoicePath(anchorPath);

                                } else if (NewStandantPointAudioManager.getInstance().getEndParams() == null) {
                                    anchorImageView2.setReReadEndClickAnchor(translateAnchor);
                                    List<RespBookPageConfig.SrcClickReadBean> srcClickRead = pageConfig2.getSrClickRead();
                                    if (srcClickRead != null && srcClickRead.size() > 0) {
                                        for (int i = 0; i < srcClickRead.size(); i++) {
                                            RespBookPageConfig.SrcClickReadBean bean = srcClickRead.get(i);
                                            if (bean != null && bean.getAudio() != null) {
                                                String audioStandant = pageParams2.getTextBean()
                                                        .get(translateAnchor.sequence).getText();
                                                // The right page's end search breaks on the first
                                                // match, so for text "a12.mp3" and entries ["a1",
                                                // "a12"] the end sequence is 0 here, where the left
                                                // page would pick 1.
                                                if (audioStandant.contains(bean.getAudio())) {
                                                    Log.e("sdk_module", "复读模式 --> start --> " + i);
                                                    NewStandantPointAudioManager.getInstance().setEndReReadSequence(i);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    NewStandantPointAudioManager.getInstance().setEndParams(pageParams2);
                                    NewStandantPointAudioManager.getInstance().setEndReReadVoicePath(anchorPath);

                                    Intent rereadStartIntent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.restore.reread.change.end.sound");
                                    UIHelper.sendBroadcast(mContext, rereadStartIntent);

                                }
                            } else {
                                // Default status on the right page: pause other loaders, highlight
                                // here and clear the left, rebuild, then play, in the same order
                                // as the left page.
                                AudioplayerManager.instance().pausesOther(audioLoader);
                                anchorPre = translateAnchor;
                                anchorImageView2.setCurrentClickAnchor(translateAnchor);
                                anchorImageView1.setCurrentClickAnchor(null);
                                loadTouchView();
                                audioLoader.play(anchorPath);
                                String transRes = null;
                                if (pageParams2 != null && pageParams2.getTextBean()
                                        .get(translateAnchor.sequence).getCid() != null) {
                                    try {
                                        String translate = pageParams2.getTextBean()
                                                .get(translateAnchor.sequence).getTranslate();
                                        if (translate == null || translate.equals("")) {
                                            transRes = (String) ResUNZip.getRes(path,
                                                    UniNseSDK.getInstance().getSdkAppIdRes(),
                                                    UniNseSDK.getInstance().getSdkAppKeyRes(),
                                                    pageParams2.getBookId(),
                                                    pageParams2.getPageNo(),
                                                    "trans",
                                                    pageParams2.getTextBean()
                                                            .get(translateAnchor.sequence).getCid());
                                            JSONObject jsonObject = JSON.parseObject(transRes);
                                            translate = jsonObject.get("description").toString();
                                            translate = HTMLUtil.filterHtml(NsData.cleanKeywordTitleText(translate));
                                            translate = Html.fromHtml(translate).toString();
                                        }
                                        if (translate != null) {
                                            tvTransText.setText(translate);
                                        }
                                        if (NewStandantPointAudioManager.getInstance().isShowTranslate()) {
                                            if (!StringUtils.isEmpty(translate)) {
                                                tvTransText.setVisibility(View.VISIBLE);
                                            }
                                        } else {
                                            tvTransText.setVisibility(View.GONE);
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                                List<RespBookPageConfig.SrcClickReadBean> srcClickRead = pageConfig2.getSrClickRead();
                                if (transRes == null && pageConfig2.getSrClickRead() != null) {
                                    for (int i = 0; i < srcClickRead.size(); i++) {
                                        RespBookPageConfig.SrcClickReadBean srcClickReadBean = srcClickRead.get(i);

                                        if (srcClickReadBean.getAudio()
                                                .equals(pageParams2.getTextBean()
                                                        .get(translateAnchor.sequence).getText())) {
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
                    TLog.e(TouchLearnHorizantalFragment.class.getName(), e.getMessage());
                }

            }

        }
    }

    /**
     * Anchor from the last left-page audio tap, highlighted again when its paragraph audio plays
     * through the receiver.
     */
    public Anchor paragraphAnchor;

    /**
     * Plays paragraph audio through the play bar manager's loader. A null name returns before
     * anything changes; a non-null anchor becomes the single mark and anchorPre. The player bar is
     * shown by broadcast only when that loader exists, and any exception is logged.
     */
    public void playParagraphAudio(Anchor translateAnchor, String animName) {
        if (animName == null) {
            return;
        }
        try {
            if (translateAnchor != null) {
                markAnchors.clear();
                markAnchors.put(translateAnchor.sequence, translateAnchor);

                anchorPre = translateAnchor;
            }
            DianduTouchAudioLoaderPlayBarManager.getInstance().setAudioPath(animName);
            if (DianduTouchAudioLoaderPlayBarManager.getInstance().getAudioLoader() != null) {
                // On completion all marks are cleared but only the left view repaints, matching
                // paragraphAnchor, which only left-page taps set.
                DianduTouchAudioLoaderPlayBarManager.getInstance().getAudioLoader().play(animName, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        markAnchors.clear();
                        anchorImageView1.postInvalidate();
                    }
                });
                Intent showplayerbarintent = new Intent("com.minobex.ns.ui.touch.playerbar.show");
                UIHelper.sendBroadcast(mContext, showplayerbarintent);
            }

        } catch (Exception e) {
            TLog.e(TouchLearnHorizantalFragment.class.getName(), e.getMessage());
        }
    }

    /**
     * Shows a small popup near the tapped unit with a listen button and, when noCanClick is true,
     * an animation button. Both buttons answer through the paragraph.audio.view broadcast, which
     * mReceiver turns into playParagraphAudio or a forward to module.anim.detail.view, rather than
     * acting directly.
     */
    public void showAnimDialog(Anchor translateAnchor, final String voicePath, final String audioname,
                               final String playflashFile, final boolean noCanClick, float showActionWidth, float showActionHeight,
                               float showPlayAudioTipWidth, float showPlayAudioTipHeight, float showInteractiveRightTipWidth,
                               float showInteractiveRightWords) {
        AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(getActivity(), R.style.custom_alert_dialog);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.animation_pop_view, null);
        TextView tvListen = (TextView) view.findViewById(R.id.tv_listen);
        TextView tvAnim = (TextView) view.findViewById(R.id.tv_anim);
        // noCanClick false hides tv_anim, leaving only the listen button.
        if (!noCanClick) {
            tvAnim.setVisibility(View.GONE);
        }
        mAlertDialog.setView(view);
        animRecordDialog = mAlertDialog.create();
        // The listen button reads the left page's BookInfo: for book ids starting with "sh" it
        // sends playaudio only when the zip tag starts with "0_" and otherwise just closes; every
        // other book always sends it with the voice path.
        tvListen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);
                BookInfo bookInfo1 =
                        DBManager.get().getBookInfoDao().queryBookInfoByPageNo(pageParams1.getBookId(), pageParams1.getPageStartNo());
                if (bookInfo1.getBookId().startsWith("sh")) {
                    if (bookInfo1.getZipTag().startsWith("0_")) {
                        Intent intet = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.paragraph.audio.view");
                        intet.putExtra("voicepath", voicePath);
                        intet.putExtra("type", "playaudio");
                        UIHelper.sendBroadcast(mContext, intet);
                        animRecordDialog.dismiss();
                    } else {
                        animRecordDialog.dismiss();
                    }
                } else {
                    Intent intet = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.paragraph.audio.view");
                    intet.putExtra("voicepath", voicePath);
                    intet.putExtra("type", "playaudio");
                    UIHelper.sendBroadcast(mContext, intet);
                    animRecordDialog.dismiss();
                }
            }
        });

        // The animation button follows the same "sh" and "0_" rule and sends playanim with the
        // flash and audio names, which mReceiver forwards unchanged.
        tvAnim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);
                BookInfo bookInfo1 =
                        DBManager.get().getBookInfoDao().queryBookInfoByPageNo(pageParams1.getBookId(), pageParams1.getPageStartNo());
                if (bookInfo1.getBookId().startsWith("sh")) {
                    if (bookInfo1.getZipTag().startsWith("0_")) {
                        Intent intet = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.paragraph.audio.view");
                        intet.putExtra("type", "playanim");
                        intet.putExtra("playflashname", playflashFile);
                        intet.putExtra("audioname", audioname);
                        UIHelper.sendBroadcast(mContext, intet);
                        animRecordDialog.dismiss();
                    } else {
                        animRecordDialog.dismiss();
                    }
                } else {
                    Intent intet = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.paragraph.audio.view");
                    intet.putExtra("type", "playanim");
                    intet.putExtra("playflashname", playflashFile);
                    intet.putExtra("audioname", audioname);
                    UIHelper.sendBroadcast(mContext, intet);
                    animRecordDialog.dismiss();
                }
            }
        });
        // Requested before show, since window features must be set before the dialog installs its
        // content.
        animRecordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);


        //获取window的属性
        final Window window = animRecordDialog.getWindow();
        //设置window 的背景
        window.setBackgroundDrawableResource(android.R.color.transparent);
        final WindowManager.LayoutParams params = window.getAttributes();

        // No dimming behind the popup, and top-left gravity makes params.x and params.y offsets
        // from the top-left corner of the window.
        window.setDimAmount(0f);
        //把window放在左上角
        window.setGravity(Gravity.TOP | Gravity.LEFT);
        // The value named top becomes params.x and left becomes params.y, each clamped at 0: at
        // density 2 a tip width of 100 gives 100 - 30 = 70 and a words value of 30 gives 30 - 40 =
        // -10, so y is 0.
        int top = (int) showInteractiveRightTipWidth - dpToPx(15);
        int left = (int) showInteractiveRightWords - dpToPx(20);
        if (top > 0) {
            params.x = top;
        } else {
            params.x = 0;
        }

        if (left > 0) {
            params.y = left;
        } else {
            params.y = 0;
        }
        //设置window 的布局参数
        window.setAttributes(params);
        animRecordDialog.show();

    }

    /**
     * Converts dp to whole pixels with the fragment's display metrics, truncating the result: at
     * density 2, 15 dp gives 30 and at density 1.5, 7 dp gives 10.
     */
    public int dpToPx(int i) {
        Resources r = getResources();
        int pxValue = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, i, r.getDisplayMetrics());
        return pxValue;
    }

    /**
     * Stops the fragment's player and clears every mark; invalidate is used directly, which relies
     * on running on the main thread, as the broadcast that calls it does.
     */
    public void stopPlayVoice() {
        if (audioLoader != null) {
            audioLoader.stop();
        }
        if (markAnchors != null) {
            markAnchors.clear();
            anchorImageView1.invalidate();
            anchorImageView2.invalidate();
        }
    }

    /**
     * Fills and shows the strip with the left-page translation for the anchor; with now false
     * nothing happens. The description has "……" replaced by "······" before HTML rendering.
     */
    public void showTrans(String path, Anchor translateAnchor, boolean now) {
        if (now) {
            tvTransText.setVisibility(View.VISIBLE);
            try {
                String transRes = (String) ResUNZip.getRes(path, AppContext.getAppResID(), AppContext.getAppResKey(),
                        pageParams1.getBookId(), pageParams1.getPageNo(), "trans",
                        pageParams1.getTextBean().get(translateAnchor.sequence).getCid());
                Object description1 = JSON.parseObject(transRes).get("description");
                String description = JSON.parseObject(transRes).getString("description").replace("……", "······");
                // A missing description makes getString return null, so the replace call throws
                // and the catch shows the same placeholder as the null check; either way the strip
                // stays visible.
                if (description1 == null) {
                    tvTransText.setText("暂无翻译");
                } else {
                    tvTransText.setText(Html.fromHtml(description));
                }
            } catch (Exception e) {
                e.printStackTrace();
                tvTransText.setText("暂无翻译");
            }
        }

    }

    /**
     * Right-page counterpart of showTrans, reading the trans resource through pageParams2 with the
     * same placeholder and replacement rules.
     */
    public void showTrans2(String path, Anchor translateAnchor, boolean now) {
        if (now) {
            tvTransText.setVisibility(View.VISIBLE);
            try {
                String transRes = (String) ResUNZip.getRes(path, AppContext.getAppResID(), AppContext.getAppResKey(),
                        pageParams2.getBookId(), pageParams2.getPageNo(), "trans",
                        pageParams2.getTextBean().get(translateAnchor.sequence).getCid());
                Object description1 = JSON.parseObject(transRes).get("description");
                String description = JSON.parseObject(transRes).getString("description").replace("……", "······");
                if (description1 == null) {
                    tvTransText.setText("暂无翻译");
                } else {
                    tvTransText.setText(Html.fromHtml(description));
                }
            } catch (Exception e) {
                e.printStackTrace();
                tvTransText.setText("暂无翻译");
            }
        }

    }

    /**
     * Does nothing when there is no player. Otherwise it stops playback, removes the given
     * anchor's mark only when it is a clickReadUnit, so MARK-mode text highlights survive, and
     * repaints both views.
     */
    public void stopAnchorPlay(Anchor stopAnchor) {
        if (audioLoader != null) {
            audioLoader.stop();
            if (stopAnchor != null && markAnchors != null && StringUtils.equals("clickReadUnit", stopAnchor.type)
                    && markAnchors.containsKey(stopAnchor.sequence)) {
                markAnchors.remove(stopAnchor.sequence);
            }
            anchorImageView1.postInvalidate();
            anchorImageView2.postInvalidate();
        }
    }


    @RequiresApi(api = 21)
    @Override
    public void onDrawAnchor(Anchor drawAnchor, RectF drawAnchorRect, float scaleX, float scaleY, Canvas canvas) {

    }

    /**
     * Lazily creates the mark paints and sizes on the first draw that needs them, using the left
     * view's dpToPx for all dimensions.
     */
    public void initDrawTagAnchor() {
        if (paintMarkTextBackRadius <= 0) {
            paintMarkTextBackRadius = anchorImageView1.dpToPx(7);
        }
        if (paintMarkTextBackPadding <= 0) {
            paintMarkTextBackPadding = anchorImageView1.dpToPx(7);
        }
        if (paintMarkTextBackMargin <= 0) {
            paintMarkTextBackMargin = anchorImageView1.dpToPx(20);
        }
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
            paintMarkText.setTextSize(anchorImageView1.dpToPx(11));
            paintMarkText.setStyle(Paint.Style.FILL);
            paintMarkText.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics fontMetrics = paintMarkText.getFontMetrics();
            // The vertical offset from the baseline to the text centre: with ascent top -30 and
            // bottom 8, toCenterDistance is -11 and paintMarkTextHeight is 38.
            toCenterDistance = (fontMetrics.top / 2 + fontMetrics.bottom / 2);
            paintMarkTextHeight = fontMetrics.bottom - fontMetrics.top;
        }
        if (paintMark == null) {
            paintMark = new Paint(Paint.ANTI_ALIAS_FLAG);
            paintMark.setStyle(Paint.Style.FILL_AND_STROKE);
            paintMark.setStrokeCap(Paint.Cap.ROUND);
            paintMark.setColor(Color.parseColor("#2400ff"));
            // setAlpha after setColor keeps the colour and makes it translucent, 70 of 255, about
            // 27 percent opaque.
            paintMark.setAlpha(70);
        }
    }

    /**
     * Draws marks on top of an anchor after the view has drawn it. For each marked entry equal to
     * the anchor being drawn, a clickReadUnit shows the go icon at the anchor's scaled origin and
     * any other type gets a translucent rounded rectangle; nothing is drawn without marks or with
     * a null anchor or rect.
     */
    @Override
    public void onDrawAnchorAfter(Anchor drawAnchor, RectF drawAnchorRect, float scaleX, float scaleY, float pl, float pt,
                                  Canvas canvas) {
        if (drawAnchor == null || drawAnchorRect == null) {
            return;
        }
        if (markAnchors != null && markAnchors.size() > 0) {
            initDrawTagAnchor();
            Set<Integer> set = markAnchors.keySet();
            for (int translateAnchor : set) {
                // Keys are shared by both pages, so equality with drawAnchor is what restricts the
                // highlight to the page that owns the marked anchor.
                if (markAnchors.get(translateAnchor).equals(drawAnchor)) {
                    if (StringUtils.equals("clickReadUnit", drawAnchor.type)) {
                        Resources resources = mContext.getResources();
                        // The icon is decoded and scaled to 36 by 27 dp on every draw of a marked
                        // unit anchor.
                        Bitmap go = BitmapFactory.decodeResource(resources, R.drawable.go);
                        if (XAPPdeviceUtil.isTabletDevice(mContext)) {
                            go = BitmapUtils.zoomImg2(go, dpToPx(36), dpToPx(27));
                        } else {
                            go = BitmapUtils.zoomImg2(go, dpToPx(36), dpToPx(27));
                        }

                        // The anchor's right and bottom are overwritten with the scaled origin
                        // plus the icon size: left 100 with scaleX 1.5 and a 72 px wide icon gives
                        // right = 150 + 72 = 222.
                        drawAnchor.right = drawAnchor.left * scaleX + go.getWidth();
                        drawAnchor.bottom = drawAnchor.top * scaleY + go.getHeight();
                        Paint mPaintToDraw;
                        PaintFlagsDrawFilter mDrawFilter;
                        mPaintToDraw = new Paint(Paint.ANTI_ALIAS_FLAG);
                        // The draw filter turns on anti-aliasing and bitmap filtering for
                        // everything drawn later on this canvas, not just the icon.
                        mDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                        mPaintToDraw.setFilterBitmap(true);
                        mPaintToDraw.setAntiAlias(true);
                        canvas.setDrawFilter(mDrawFilter);

                        canvas.drawBitmap(go, drawAnchor.left * scaleX, drawAnchor.top * scaleY, mPaintToDraw);
                        continue;
                    }


                    // The same rectangle is filled once with each view's corner radius, so the
                    // translucent paint is applied twice on the canvas being drawn.
                    canvas.drawRoundRect(drawAnchorRect, anchorImageView1.drawRoundRectRadius, anchorImageView1.drawRoundRectRadius, paintMark);
                    canvas.drawRoundRect(drawAnchorRect, anchorImageView2.drawRoundRectRadius, anchorImageView2.drawRoundRectRadius, paintMark);
                }
            }
        }
    }

    /**
     * Sets both views' anchor colour by touch type: blue for POINT and TRANSLATE, red-orange for
     * KEYWORDS and green for LANGUAGE; an unknown type leaves the previous colour.
     */
    public void setPaintColor() {
        switch (touchTypeEnum) {
            case POINT:
                anchorImageView1.setPaintColor("#2400ff");
                anchorImageView2.setPaintColor("#2400ff");
                break;
            case TRANSLATE:
                anchorImageView1.setPaintColor("#2400ff");
                anchorImageView2.setPaintColor("#2400ff");
                break;
            case KEYWORDS:
                anchorImageView1.setPaintColor("#ff3300");
                anchorImageView2.setPaintColor("#ff3300");
                break;
            case LANGUAGE:
                anchorImageView1.setPaintColor("#00cc66");
                anchorImageView2.setPaintColor("#00cc66");
                break;
            default:
                break;
        }
    }

    /**
     * Anchor maps from the latest render of each page, replaced on every renderPointDrawable call;
     * the point.change.sound broadcast looks anchors up here by text bean index.
     */
    public TreeMap<Integer, Anchor> treeAnchorMap1 = new TreeMap<>();
    public TreeMap<Integer, Anchor> treeAnchorMap2 = new TreeMap<>();
    /**
     * Last anchor that started playback or was matched by the audio manager; stopAnchorPlay
     * receives it so a clickReadUnit mark can be removed when something else starts.
     */
    public Anchor anchorPre;

    @Override
    public void toPos(int i) {

    }

    @Override
    public void toJh1StarPos(int i) {

    }

    /**
     * Receives the local broadcasts registered in initWidget. LocalBroadcastManager delivers on
     * the main thread, which is why the handlers touch views directly.
     */
    public final BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // A new touch type from the extra replaces touchTypeEnum and the view is rebuilt,
            // which also recomputes anchorIvOM and the paint colours.
            if (action.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.tab.change")) {
                touchTypeEnum = (TouchTypeEnum) intent.getSerializableExtra("touchType");
                loadTouchView();
            } else if (action.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.tab.borderchange")) {
                showBorder = intent.getBooleanExtra("border", true);
                loadTouchView();
            } else if (action.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.tab.transchange")) {
                showTrans = intent.getBooleanExtra("trans", false);
                loadTouchView();
            } else if (action.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.refresh")) {
                initData();
            } else if (action.equals("com.minobex.ns.ui.bookdetail.refresh.prevPage")) {
                getMyRes();
            } else if (action.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.stopPlay")) {
                stopPlayVoice();
            } else if (action.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.change.sound")) {
                changeAudioSpeed();
            } else if (action.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.paragraph.audio.view")) {
                String type = intent.getStringExtra("type");
                if (type.equals("playaudio")) {
                    String voicepath = intent.getStringExtra("voicepath");
                    if (audioLoader != null) {
                        audioLoader.stop();
                        playParagraphAudio(paragraphAnchor, voicepath);
                    }
                } else {
                    Intent intet = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.module.anim.detail.view");
                    intet.putExtra("playflashname", intent.getStringExtra("playflashname"));
                    intet.putExtra("audioname", intent.getStringExtra("audioname"));
                    UIHelper.sendBroadcast(mContext, intet);
                }
            } else if (action.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.point.change.sound")) {
                // Matches the text bean sent by the audio manager's side against this fragment's
                // pages by page number and point position, then highlights or records the matching
                // anchor and shows its translation.
                RespBookPageConfig.TextBean standantTextBenan = (RespBookPageConfig.TextBean) intent.getSerializableExtra("textbean");
                String pageNo = intent.getStringExtra("pageNo");
                // With rereadfirst true the matching anchor is only recorded as anchorPre and not
                // highlighted.
                boolean rereadfirst = intent.getBooleanExtra("rereadfirst", false);

                // Each bean's point string is split on ';' and each segment on ','; a segment
                // needs at least three fields and is matched when both x and y lie within 6 of the
                // sent bean's, e.g. a sent bean at 100,200 matches "103,196,50,20" (3 and 4 apart)
                // but not "110,200,50,20" (10 apart). Fields must be integers or Integer.valueOf
                // throws.
                if (pageParams1 != null && pageParams1.getPageNo().equals(pageNo) && pageParams1.getTextBean() != null &&
                        pageParams1.getTextBean().size() > 0) {
                    for (int j = 0; j < pageParams1.getTextBean().size(); j++) {
                        String point = pageParams1.getTextBean().get(j).getPoint();
                        if (StringUtils.isEmpty(point)) {
                            continue;
                        }
                        String[] points = point.split(";");
                        if (points != null && points.length >= 1) {
                            for (int z = 0; z < points.length; z++) {
                                String poin = points[z];
                                String[] poinams = poin.split(",");
                                if (poinams.length >= 3) {
                                    if (standantTextBenan == null) {
                                        continue;
                                    }
                                    //两点距离校验 某一个大小异常 则不替换
                                    if (Math.abs(standantTextBenan.getX() - Integer.valueOf(poinams[0])) > 6) {
                                        continue;
                                    }
                                    if (Math.abs(standantTextBenan.getY() - Integer.valueOf(poinams[1])) > 6) {
                                        continue;
                                    }
                                    if (standantTextBenan.getCid() == null) {
                                        continue;
                                    }
                                    if (rereadfirst) {
                                        // The anchor comes from treeAnchorMap1 by the bean index
                                        // j, which relies on buildAnchors keying anchors by that
                                        // same index.
                                        anchorPre = treeAnchorMap1.get(j);
                                    } else {
                                        anchorImageView1.setCurrentClickAnchor(treeAnchorMap1.get(j));
                                        anchorPre = treeAnchorMap1.get(j);
                                    }
                                    // getTranslate must not be null for Html.fromHtml; the strip
                                    // is shown only when the rendered text is non-empty and the
                                    // manager allows translations.
                                    tvTransText.setText(Html.fromHtml(standantTextBenan.getTranslate()));
                                    if (NewStandantPointAudioManager.getInstance().isShowTranslate()) {
                                        if (!StringUtils.isEmpty(tvTransText.getText().toString())) {
                                            tvTransText.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        tvTransText.setVisibility(View.GONE);
                                    }
                                    // break ends only the segment loop; later beans can still
                                    // match, so the last matching bean on the page wins.
                                    break;
                                }
                            }
                        }
                    }
                }

                // Same matching on the right page; a match that is not a reread-first also clears
                // the left page's highlight.
                if (pageParams2 != null && pageParams2.getPageNo().equals(pageNo) && pageParams2.getTextBean() != null &&
                        pageParams2.getTextBean().size() > 0) {
                    for (int j = 0; j < pageParams2.getTextBean().size(); j++) {
                        String point = pageParams2.getTextBean().get(j).getPoint();
                        if (StringUtils.isEmpty(point)) {
                            continue;
                        }
                        String[] points = point.split(";");
                        if (points != null && points.length >= 1) {
                            for (int z = 0; z < points.length; z++) {
                                String poin = points[z];
                                String[] poinams = poin.split(",");
                                if (poinams.length >= 3) {
                                    if (standantTextBenan == null) {
                                        continue;
                                    }
                                    //两点距离校验 某一个大小异常 则不替换
                                    if (Math.abs(standantTextBenan.getX() - Integer.valueOf(poinams[0])) > 6) {
                                        continue;
                                    }
                                    if (Math.abs(standantTextBenan.getY() - Integer.valueOf(poinams[1])) > 6) {
                                        continue;
                                    }
                                    if (standantTextBenan.getCid() == null) {
                                        continue;
                                    }
                                    if (rereadfirst) {
                                        anchorPre = treeAnchorMap2.get(j);
                                    } else {
                                        anchorImageView2.setCurrentClickAnchor(treeAnchorMap2.get(j));
                                        anchorImageView1.setCurrentClickAnchor(null);
                                        anchorPre = treeAnchorMap2.get(j);
                                    }
                                    tvTransText.setText(Html.fromHtml(standantTextBenan.getTranslate()));
                                    if (NewStandantPointAudioManager.getInstance().isShowTranslate()) {
                                        if (!StringUtils.isEmpty(tvTransText.getText().toString())) {
                                            tvTransText.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        tvTransText.setVisibility(View.GONE);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
            } else if (action.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.module.nextpageread.view")) {

                // When the manager moves to the page shown on the left, the right page is sorted
                // and registered first, then setCoinuteReadData prepares the left page and resumes
                // playback, so both pages' params are registered before playback continues.
                String pageNo = intent.getStringExtra("pageno");
                if (pageParams1 != null && pageParams1.getPageNo().equals(pageNo)) {
                    if (pageParams2 != null) {
                        setRightCoinuteReadData(pageConfig2, pageParams2);
                    }
                    setCoinuteReadData(pageConfig1, pageParams1);
                }
            } else if (action.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.module.show.translateview")) {
                // Shows a translation sent from elsewhere; a null extra keeps the current text,
                // and the strip becomes visible only when translations are allowed and the text is
                // non-empty.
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
                // Hides the strip only when moduleshowtranslate is false or missing; true leaves
                // it unchanged.
                boolean moduleshowtranslate = intent.getBooleanExtra("moduleshowtranslate", false);
                if (!moduleshowtranslate) {
                    tvTransText.setVisibility(View.GONE);
                }
            } else if (action.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.refresh.view")) {
                // Rebuilds the view without reloading configs.
                loadTouchView();
            }

        }
    };


    /**
     * Delegates to the fragment's player; without one nothing changes.
     */
    public void changeAudioSpeed() {
        if (audioLoader != null) {
            audioLoader.changeAudioSpeed();
        }
    }


    /**
     * Prepares a page for continuous reading and resumes it. initData reloads both configs first,
     * but the pageConfig1 argument shadows the field, so the sort and registration below use the
     * config passed in, captured before the reload. Params are registered only when the config has
     * a srClickRead list and the page number is set; status 1 then resumes continuous reading and
     * status 2 resumes rereading.
     */
    public void setCoinuteReadData(final RespBookPageConfig pageConfig1, PageParams pagePrams) {
        initData();
        final BookInfo bookInfo1 =
                DBManager.get().getBookInfoDao().queryBookInfoByPageNo(pagePrams.getBookId(), pagePrams.getPageStartNo());
        if (bookInfo1 != null) {
            setSortData(bookInfo1, pageConfig1, pagePrams);
        }
        if (pageConfig1 != null && pagePrams != null) {
            if (pageConfig1.getSrClickRead() != null && pagePrams.getPageNo() != null) {
                PointAudioParams pointAudioParams = new PointAudioParams(pagePrams, bookInfo1, pageConfig1);
                NewStandantPointAudioManager.getInstance().setPointAudioParams(pagePrams.getRealNo(), pointAudioParams);
            }
        }
        NewStandantPointAudioManager.getInstance().setCurentPageParams(pagePrams);
        NewStandantPointAudioManager.getInstance().setCurrentReReadParams(pagePrams);
        if (NewStandantPointAudioManager.getInstance().getStatus() == 1) {
            NewStandantPointAudioManager.getInstance().playCointuneRead();
        } else if (NewStandantPointAudioManager.getInstance().getStatus() == 2) {
            NewStandantPointAudioManager.getInstance().continueReRead();
        }


    }

    /**
     * Loads the page's click-read sort file and merges it into pageConfig: its srClickRead list
     * replaces the config's, and matching text and translate beans exchange points, sequence
     * numbers, translations and audio names. synchronized serialises calls on this fragment, which
     * arrive from initData, network callbacks and broadcasts.
     */
    public synchronized void setSortData(BookInfo bookInfo, RespBookPageConfig pageConfig, PageParams pagePrams) {
        Log.e("xnsghai899", pagePrams.getPageNo() + "");
        if (pagePrams.getPageNo().equals("page008")) {

        }

        // The sort folder is derived from the local path with the zip tag removed, or from the
        // download path plus the book id: for book id "b1", a path "/d/b1/z1" and zip tag "z1" it
        // becomes "/d/b1/click_read_res/b1ClickReadSort", and the file is the page full name or
        // page number plus ".json".
        String path = bookInfo.getLocalPathWithoutExt();
        if (path == null) {
            path = DlManager.getInstance(mContext).getDownLoadPath() + "/" + bookInfo.getBookId() + "/";
        }

        path = path.replace(bookInfo.getZipTag(), "");
        path += "click_read_res" + File.separator + bookInfo.getBookId() + "ClickReadSort";

        // The config's full page name is preferred for the file name; without it the page number
        // is used, and without either the method returns unchanged.
        String pageName = null;
        if (pageConfig != null && pageConfig.getPageFullName() != null) {
            pageName = pageConfig.getPageFullName();
        } else if (pagePrams != null && pagePrams.getPageNo() != null) {
            pageName = pagePrams.getPageNo();
        } else {
            return;
        }
        File sortFile = new File(path, pageName + ".json");
        if (!sortFile.exists()) {//排序文件不存在
            // A missing sort file for a non-cover page broadcasts sort.data.notexist and stops;
            // for a cover page reading proceeds, the open fails inside the try, and nothing is
            // merged.
            if (!pageName.contains("cover")) {//判断不是封面页
                Intent sortnotexistintent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.sort.data.notexist");
                UIHelper.sendBroadcast(mContext, sortnotexistintent);
                return;
            }
        }

        FileInputStream fis;
        String configJson = null;
        try {
            fis = new FileInputStream(sortFile);
            // Reads the whole file with a single read sized by available() and decodes it with the
            // platform default charset.
            byte[] b = new byte[fis.available()];
            fis.read(b);
            configJson = new String(b);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (configJson != null) {
            // Merging needs a non-empty srClickRead list in the sort file and a non-null
            // pageConfig; otherwise the config is left untouched.
            ResSortBookPageConfig sortBookPageConfig = JSON.parseObject(configJson, ResSortBookPageConfig.class);
            if (sortBookPageConfig != null && sortBookPageConfig.getSrClickRead() != null &&
                    sortBookPageConfig.getSrClickRead().size() > 0) {
                if (pageConfig == null) {
                    return;
                }
                if (sortBookPageConfig.getSrClickRead() == null) {
                    Log.e("xnsghai899", pagePrams.getPageNo() + "：" + "null");

                } else {
                    Log.e("xnsghai899", pagePrams.getPageNo() + "：" + sortBookPageConfig.getSrClickRead().size() + "");

                }

                if (sortBookPageConfig.getSrClickRead() != null) {
                    pageConfig.setSrClickRead(sortBookPageConfig.getSrClickRead());
                }

                // Book ids containing "jh" match by containment against getPointAll, with the same
                // steps whether or not the module name contains "Star"; other books use
                // getClickRead with exact equality.
                if (bookInfo.getBookId().contains("jh")) {
                    if (pagePrams.getModuleName().contains("Star")) {
                        List<RespBookPageConfig.SrcClickReadBean> readBeans = pageConfig.getSrClickRead();
                        if (readBeans != null && readBeans.size() > 0) {
                            mClickReadList = pageConfig.getPointAll();
                            for (int i = 0; i < readBeans.size(); i++) {
                                RespBookPageConfig.SrcClickReadBean bean = readBeans.get(i);
                                if (bean != null) {
                                    String audioName = bean.getAudio();
                                    if (mClickReadList != null && mClickReadList.size() > 0) {
                                        for (int j = 0; j < mClickReadList.size(); j++) {
                                            RespBookPageConfig.TextBean textBean = mClickReadList.get(j);
                                            if (textBean != null && textBean.getText() != null) {
                                                // audioName is captured before the inner loops, so a
                                                // bean whose audio is later replaced by setAudio is
                                                // still matched against translate beans by its
                                                // original sort-file name.
                                                if (audioName.contains(textBean.getText())) {//有对应项
                                                    String point = bean.getPoint();
                                                    textBean.setPoint(point);
                                                    // The first point segment 'x,y,w,h' sets the sort
                                                    // bean's position, e.g. "12,34,56,78;90,12,30,40"
                                                    // gives x 12, y 34, width 56, height 78; all four
                                                    // fields must be integers or Integer.valueOf throws
                                                    // out of this method.
                                                    String pointAll[] = point.split(";");

                                                    if (pointAll != null && pointAll.length > 0 && pointAll[0] != null) {
                                                        String pointX[] = pointAll[0].split(",");
                                                        bean.setX(Integer.valueOf(pointX[0]));
                                                        bean.setY(Integer.valueOf(pointX[1]));
                                                        bean.setWidth(Integer.valueOf(pointX[2]));
                                                        bean.setHeight(Integer.valueOf(pointX[3]));
                                                    } else {
                                                        bean.setX(textBean.getX());
                                                        bean.setY(textBean.getY());
                                                        bean.setWidth(textBean.getWidth());
                                                        bean.setHeight(textBean.getHeight());
                                                    }
                                                    if (textBean.getText() != null) {
                                                        bean.setAudio(textBean.getText());
                                                    }
                                                    textBean.setSequenced(bean.getSequenced());
                                                    textBean.setTranslate(bean.getTranslate());
                                                }
                                            }
                                        }
                                    }

                                    // Translate beans take part only when isCR is 1 and they have
                                    // a cid; in this branch a cid contained in the audio name
                                    // counts as a match.
                                    List<RespBookPageConfig.TextBean> translateBeans = pageConfig.getTranslate();
                                    if (translateBeans != null && translateBeans.size() > 0) {
                                        for (int j = 0; j < translateBeans.size(); j++) {
                                            RespBookPageConfig.TextBean textBean = translateBeans.get(j);
                                            if (textBean != null && textBean.getIsCR() == 1) {
                                                if (textBean.getCid() != null) {
                                                    if (audioName.contains(textBean.getCid())) {//有对应项
                                                        String point = bean.getPoint();
                                                        textBean.setPoint(point);
                                                        String pointAll[] = point.split(";");
                                                        if (pointAll != null && pointAll.length > 0 && pointAll[0] != null) {
                                                            String pointX[] = pointAll[0].split(",");
                                                            bean.setX(Integer.valueOf(pointX[0]));
                                                            bean.setY(Integer.valueOf(pointX[1]));
                                                            bean.setWidth(Integer.valueOf(pointX[2]));
                                                            bean.setHeight(Integer.valueOf(pointX[3]));
                                                        } else {
                                                            bean.setX(textBean.getX());
                                                            bean.setY(textBean.getY());
                                                            bean.setWidth(textBean.getWidth());
                                                            bean.setHeight(textBean.getHeight());
                                                        }
                                                        if (textBean.getText() != null) {
                                                            bean.setAudio(textBean.getText());
                                                        }
                                                        textBean.setSequenced(bean.getSequenced());
                                                        textBean.setTranslate(bean.getTranslate());
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // Same containment matching as the "Star" branch above, over getPointAll
                        // and the translate list.
                        List<RespBookPageConfig.SrcClickReadBean> readBeans = pageConfig.getSrClickRead();
                        if (readBeans != null && readBeans.size() > 0) {
                            mClickReadList = pageConfig.getPointAll();
                            for (int i = 0; i < readBeans.size(); i++) {
                                RespBookPageConfig.SrcClickReadBean bean = readBeans.get(i);
                                if (bean != null) {
                                    String audioName = bean.getAudio();
                                    if (mClickReadList != null && mClickReadList.size() > 0) {
                                        for (int j = 0; j < mClickReadList.size(); j++) {
                                            RespBookPageConfig.TextBean textBean = mClickReadList.get(j);
                                            if (textBean != null && textBean.getText() != null) {
                                                if (audioName.contains(textBean.getText())) {//有对应项
                                                    String point = bean.getPoint();
                                                    textBean.setPoint(point);
                                                    String[] pointAll = point.split(";");
                                                    if (pointAll != null && pointAll.length > 0 && pointAll[0] != null) {
                                                        String pointX[] = pointAll[0].split(",");
                                                        bean.setX(Integer.valueOf(pointX[0]));
                                                        bean.setY(Integer.valueOf(pointX[1]));
                                                        bean.setWidth(Integer.valueOf(pointX[2]));
                                                        bean.setHeight(Integer.valueOf(pointX[3]));
                                                    } else {
                                                        bean.setX(textBean.getX());
                                                        bean.setY(textBean.getY());
                                                        bean.setWidth(textBean.getWidth());
                                                        bean.setHeight(textBean.getHeight());
                                                    }
                                                    if (textBean.getText() != null) {
                                                        bean.setAudio(textBean.getText());
                                                    }
                                                    textBean.setSequenced(bean.getSequenced());
                                                    textBean.setTranslate(bean.getTranslate());
                                                }
                                            }
                                        }
                                    }
                                    List<RespBookPageConfig.TextBean> translateBeans = pageConfig.getTranslate();
                                    if (translateBeans != null && translateBeans.size() > 0) {
                                        for (int j = 0; j < translateBeans.size(); j++) {
                                            RespBookPageConfig.TextBean textBean = translateBeans.get(j);
                                            if (textBean != null && textBean.getIsCR() == 1) {
                                                if (textBean.getCid() != null) {
                                                    if (audioName.contains(textBean.getCid())) {//有对应项
                                                        String point = bean.getPoint();
                                                        textBean.setPoint(point);
                                                        String pointAll[] = point.split(";");
                                                        if (pointAll != null && pointAll.length > 0 && pointAll[0] != null) {
                                                            String pointX[] = pointAll[0].split(",");
                                                            bean.setX(Integer.valueOf(pointX[0]));
                                                            bean.setY(Integer.valueOf(pointX[1]));
                                                            bean.setWidth(Integer.valueOf(pointX[2]));
                                                            bean.setHeight(Integer.valueOf(pointX[3]));
                                                        } else {
                                                            bean.setX(textBean.getX());
                                                            bean.setY(textBean.getY());
                                                            bean.setWidth(textBean.getWidth());
                                                            bean.setHeight(textBean.getHeight());
                                                        }

                                                        if (textBean.getText() != null) {
                                                            bean.setAudio(textBean.getText());
                                                        }
                                                        textBean.setSequenced(bean.getSequenced());
                                                        textBean.setTranslate(bean.getTranslate());
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {

                    // Other books match exactly: a click-read bean's text must equal the audio
                    // name, and mClickReadList is reset to getClickRead for every sort bean.
                    List<RespBookPageConfig.SrcClickReadBean> readBeans = pageConfig.getSrClickRead();
                    if (readBeans != null && readBeans.size() > 0) {
                        for (int i = 0; i < readBeans.size(); i++) {
                            RespBookPageConfig.SrcClickReadBean bean = readBeans.get(i);
                            if (bean != null) {
                                String audioName = bean.getAudio();
                                List<RespBookPageConfig.TextBean> textBeans = pageConfig.getClickRead();
                                mClickReadList = textBeans;
                                if (mClickReadList != null && mClickReadList.size() > 0) {
                                    for (int j = 0; j < mClickReadList.size(); j++) {
                                        RespBookPageConfig.TextBean textBean = mClickReadList.get(j);
                                        if (textBean != null && textBean.getText() != null) {
                                            if (audioName.equals(textBean.getText())) {//有对应项
                                                String point = bean.getPoint();
                                                String pointAll[] = point.split(";");
                                                textBean.setPoint(point);
                                                if (pointAll != null && pointAll.length > 0 && pointAll[0] != null) {
                                                    String pointX[] = pointAll[0].split(",");
                                                    bean.setX(Integer.valueOf(pointX[0]));
                                                    bean.setY(Integer.valueOf(pointX[1]));
                                                    bean.setWidth(Integer.valueOf(pointX[2]));
                                                    bean.setHeight(Integer.valueOf(pointX[3]));
                                                } else {
                                                    bean.setX(textBean.getX());
                                                    bean.setY(textBean.getY());
                                                    bean.setWidth(textBean.getWidth());
                                                    bean.setHeight(textBean.getHeight());
                                                }
                                                if (textBean.getText() != null) {
                                                    bean.setAudio(textBean.getText());
                                                }
                                                textBean.setSequenced(bean.getSequenced());
                                                textBean.setTranslate(bean.getTranslate());
                                            }
                                        }
                                    }
                                }
                                List<RespBookPageConfig.TextBean> translateBeans = pageConfig.getTranslate();
                                if (translateBeans != null && translateBeans.size() > 0) {
                                    for (int j = 0; j < translateBeans.size(); j++) {
                                        RespBookPageConfig.TextBean textBean = translateBeans.get(j);
                                        if (textBean != null && textBean.getIsCR() == 1) {
                                            if (textBean.getCid() != null) {
                                                // Translate beans match when their cid plus ".mp3"
                                                // equals the audio name exactly, so cid "c5" matches
                                                // "c5.mp3" but not "c5a.mp3".
                                                if (audioName.equals(textBean.getCid() + ".mp3")) {//有对应项
                                                    String point = bean.getPoint();
                                                    textBean.setPoint(point);
                                                    String pointAll[] = point.split(";");
                                                    if (pointAll != null && pointAll.length > 0 && pointAll[0] != null) {
                                                        String pointX[] = pointAll[0].split(",");
                                                        bean.setX(Integer.valueOf(pointX[0]));
                                                        bean.setY(Integer.valueOf(pointX[1]));
                                                        bean.setWidth(Integer.valueOf(pointX[2]));
                                                        bean.setHeight(Integer.valueOf(pointX[3]));
                                                    } else {
                                                        bean.setX(textBean.getX());
                                                        bean.setY(textBean.getY());
                                                        bean.setWidth(textBean.getWidth());
                                                        bean.setHeight(textBean.getHeight());
                                                    }
                                                    if (textBean.getText() != null) {
                                                        bean.setAudio(textBean.getText());
                                                    }
                                                    textBean.setSequenced(bean.getSequenced());
                                                    textBean.setTranslate(bean.getTranslate());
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
     * Sorts and registers a page with the audio manager like setCoinuteReadData, but without
     * reloading configs, changing the manager's current params or resuming playback; it prepares
     * the neighbouring page ahead of a hand-over.
     */
    public void setRightCoinuteReadData(RespBookPageConfig pageConfig1, PageParams pagePrams) {
        final BookInfo bookInfo1 =
                DBManager.get().getBookInfoDao().queryBookInfoByPageNo(pagePrams.getBookId(), pagePrams.getPageStartNo());
        if (bookInfo1 != null) {
            setSortData(bookInfo1, pageConfig1, pagePrams);
        }
        if (pageConfig1 != null && pagePrams != null) {
            if (pageConfig1.getSrClickRead() != null && pagePrams.getPageNo() != null) {
                PointAudioParams pointAudioParams = new PointAudioParams(pagePrams, bookInfo1, pageConfig1);
                NewStandantPointAudioManager.getInstance().setPointAudioParams(pagePrams.getRealNo(), pointAudioParams);
            }
        }


    }

    /**
     * Lets the host change the group after creation; onAnchorClick reads groupName at tap time, so
     * the new value applies to the next keyword tap.
     */
    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupName() {
        return groupName;
    }

    public AudioLoader getAudioLoader() {
        return audioLoader;
    }

    /**
     * Replaces the loader that onStop, onDestroy, resetTouchView and the tap paths use; the
     * previous loader is neither stopped nor released here.
     */
    public void setAudioLoader(AudioLoader audioLoader) {
        this.audioLoader = audioLoader;
    }

}
