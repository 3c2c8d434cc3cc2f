/*
 * Runs the oral-practice screen for one unit of a book. It loads the unit's sentence list from the
 * cache or the network, shows it in a one-column list, and seeds a score record for each sentence.
 * From there the user can switch units, play a sentence's source audio, record and score a
 * sentence against a countdown, or run a continuous read-through. The continuous read-through
 * works as a chain: record plays the source audio, evaluating starts the countdown and the speech
 * evaluator, and the evaluation callback saves the score and calls gotoNext, which marks the next
 * sentence. These steps share currentPos, currentContinueReadPos, needGoNext, timerRunning and the
 * selected state of tvMiddle, and cancel resets them whenever the unit or mode changes.
 */
package com.minobex.ns.ui.study.ui.oral;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.minobex.ns.Constants;
import com.minobex.ns.base.recycler.adapter.BaseRecyclerAdapter;
import com.minobex.ns.base.recycler.fragment.BaseFragment;
import com.minobex.ns.model.SimpleBackPage;
import com.minobex.ns.model.study.RespBookCatalog;
import com.minobex.ns.model.study.RespVoiceRecord;
import com.minobex.ns.model.study.StudyTypeEnum;
import com.minobex.ns.model.study.touch.RespVideoWords;
import com.minobex.ns.service.AppOperator;
import com.minobex.ns.service.NsApi;
import com.minobex.ns.service.TextHandler;
import com.minobex.ns.ui.UIHelper;
import com.minobex.ns.ui.study.adapter.oral.OralAdapter;
import com.minobex.ns.ui.study.core.base.CommonCallback;
import com.minobex.ns.ui.study.core.utils.ResUNZip;
import com.minobex.ns.ui.study.core.widget.CircleProgressBar;
import com.minobex.ns.ui.study.core.widget.anchor.view.AudioLoader;
import com.minobex.ns.ui.study.ui.fm.model.BookInfo;
import com.minobex.ns.ui.study.ui.fm.model.VoiceRecord;
import com.minobex.ns.ui.study.ui.fm.storage.db.DBManager;
import com.minobex.ns.utils.ClickUtils;
import com.minobex.ns.utils.NetworkUtils;
import com.minobex.ns.utils.ToastUtils;
import com.minobex.ns.utils.XmlUtils;
import com.minobex.ns.utils.permission.PermissionFail;
import com.minobex.ns.utils.permission.PermissionSuccess;
import com.minobex.ns.utils.permission.PermissionUtil;
import com.minobex.ns.widget.dialog.NsDialogHelp;
import com.minobex.sdk.UniNseSDK;
import com.minobex.sdkns.R;
import com.norvivel.core.BaseAppContext;
import com.norvivel.core.utils.CollectionUtils;
import com.norvivel.core.utils.FileUtils;
import com.norvivel.core.utils.Lists;
import com.norvivel.core.utils.SimpleToast;
import com.norvivel.core.utils.StringUtils;
import com.norvivel.core.utils.TLog;
import com.norvivel.core.widget.flyco.dialog.listener.OnBtnClickL;
import com.norvivel.core.widget.loading.TopLoadingBuilder;
import com.alnora.unitest.UniTest;
import com.alnora.unitest.callback.UniTestSoeEvaluationCallback;
import com.alnora.unitest.model.UniTestEvaluationParam;
import com.alnora.unitest.model.UniTestSoeError;
import com.alnora.unitest.soe.UniSoe;

import app.tracker.api.click.ClickTrackAgent;

import cz.msebera.android.httpclient.Header;

import pub.devrel.easypermissions.AfterPermissionGranted;

import java.util.List;

/**
 * Acts as click listener for both the toolbar/mode buttons (onClick) and the sentence rows
 * (onItemClick); the adapter is also handed this fragment so rows can reach the public record and
 * playback methods.
 */
public class OralFragment extends BaseFragment implements View.OnClickListener, BaseRecyclerAdapter.OnItemClickListener {

    /**
     * Prefix of the cache key; getCacheKey appends the book id and the catalog entry's audio name
     * so each unit is cached separately.
     */
    public static final String CACHE_KEY = "su_my_books_scene_02_";
    /**
     * Request code shared by the permission-result annotations and the needPermission call, so
     * grant and denial are routed back to the annotated methods here.
     */
    public final int RC_EXTERNAL_RECORD = 1;

    public RecyclerView recyclerView;
    public TextView leftBtn;
    public TextView tvName;
    public TextView rightBtn;
    public RelativeLayout llContent;

    public TextView tvFullText;
    public TextView tvTip;
    public TextView tvMiddle;
    public TextView tvRead;
    public TextView tvRecord;

    public String bookId;
    public BookInfo bookInfo;
    public RespBookCatalog respBookCatalog;
    public List<RespBookCatalog> respBookCatalogGroup;
    public RespVideoWords respVideoWords;
    public OralAdapter adapter;

    /**
     * Index of the sentence being recorded; record sets it and the evaluation callback writes the
     * score to this index.
     */
    public int currentPos = 0;// 当前位置
    /**
     * -1 means continuous reading has not started; gotoNext(-1) therefore activates sentence 0.
     */
    public int currentContinueReadPos = -1;// 当前连读到的位置
    /**
     * Index of respBookCatalog within respBookCatalogGroup, moved by the left/right buttons.
     */
    public int overTurnPos = 0;// 翻转的当前位置
    public TopLoadingBuilder loadingBuilder;
    public CircleProgressBar currCircleProgressBar;
    public CountDownTimer timer;
    public AudioLoader audioLoader;
    public AnimatorSet mRightOutSet;
    public AnimatorSet mLeftInSet;
    /**
     * When true, record plays the source audio before evaluating and a finished evaluation
     * advances to the next sentence; cancel clears it and gotoNextMy sets it from its argument.
     */
    public boolean needGoNext = true;
    /**
     * Countdown length in milliseconds, chosen by setMillisInFutureLength from the sentence
     * length.
     */
    public long millisInFuture = 10000;// 同时播放的倒计时的总时间
    /**
     * Float copy of the same length so the progress fraction in onTick is computed without integer
     * division.
     */
    public float millisInFuturef = 10000;// 同时播放的倒计时的总时间

    /**
     * -1 means no mode was selected when the record page was opened, so setResumeSelected restores
     * nothing.
     */
    public int recordType = 0; // 为了记录在录音弹出框点击熄灭后发现仍然有选中颜色修改 1（全文显示） 2（首词提示） 3（默读课文）

    /**
     * True from record until cancelTimer; while set, sentence taps and playRecord are refused.
     */
    public boolean timerRunning;

    public boolean isOnRationaleDenied = false;

    @Override
    public void initBundle(Bundle bundle) {
        // A missing bundle leaves bookId, the catalog entry and the group null; setOverTurnBtn and
        // buildHeader then dereference them, so callers must supply all three.
        super.initBundle(bundle);
        if (bundle != null) {
            bookId = bundle.getString("bookId");
            respBookCatalog = (RespBookCatalog) bundle.getSerializable("bookCatalog");
            respBookCatalogGroup = (List<RespBookCatalog>) bundle.getSerializable("bookCatalogGroup");
            try {
                // The database lookup is wrapped so that a null catalog or a failed query only
                // leaves bookInfo null; playSourceVoice then plays the network address.
                bookInfo = DBManager.get().getBookInfoDao().queryBookInfoByPageNo(bookId, respBookCatalog.getPNumber());
            } catch (Exception e) {
            }
        }

        // Registered here and unregistered in onDestroy; a broadcast with this action stops a
        // running continuous read (see mReceiver).
        IntentFilter filter = new IntentFilter();// 创建IntentFilter对象
        filter.addAction("com.kyhtech.health.action.APPWIDGET_CANCEL_EYECARE");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver, filter);// 注册Broadcast Receiver
    }

    @Override
    public int getLayoutId() {
        return R.layout.us_fragment_oral;
    }

    @Override
    public boolean lightStatusBar() {
        return true;
    }

    @Override
    public void initWidget(View parentView) {
        recyclerView = parentView.findViewById(R.id.recyclerView);
        leftBtn = parentView.findViewById(R.id.top_left_btn);
        tvName = parentView.findViewById(R.id.top_center_text);
        rightBtn = parentView.findViewById(R.id.top_right_btn);
        llContent = parentView.findViewById(R.id.ll_content);
        tvFullText = parentView.findViewById(R.id.tv_fulltext);
        tvTip = parentView.findViewById(R.id.tv_tip);
        tvMiddle = parentView.findViewById(R.id.tv_middle);
        tvRead = parentView.findViewById(R.id.tv_read);
        tvRecord = parentView.findViewById(R.id.tv_record);
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        tvFullText.setOnClickListener(this);
        tvTip.setOnClickListener(this);
        tvMiddle.setOnClickListener(this);
        tvRead.setOnClickListener(this);
        tvRecord.setOnClickListener(this);
        // Full-text mode is the default, matching the mode value 0 passed to the adapter below.
        tvFullText.setSelected(true);
        audioLoader = new AudioLoader();
        loadingBuilder = new TopLoadingBuilder(mContext);
        loadingBuilder.setIcon(R.drawable.loading);
        loadingBuilder.setText("\u8bc4\u6d4b\u4e2d");
        loadingBuilder.setOutsideTouchable(true);
        loadingBuilder.setBackTouchable(true);
        // These calls need llContent, which is found just above, and setOverTurnBtn(true) also
        // needs respBookCatalog and respBookCatalogGroup from initBundle.
        setAnimators();
        setCameraDistance();
        setOverTurnBtn(true);

        // The adapter and list are set up only while a context is attached; later methods that use
        // adapter assume this succeeded.
        if (mContext != null) {
            adapter = new OralAdapter(mContext, this, 0);
            adapter.setOnItemClickListener(this);
            recyclerView.setLayoutManager(new GridLayoutManager(mContext, 1));
            recyclerView.setAdapter(adapter);
        }
        // Logs the default mode on first display; a logging failure is only written to the debug
        // log so the screen still opens.
        try {
            UniNseSDK.getInstance().dotDatalog(mContext, "\u5168\u6587\u663e\u793a", "\u53e3\u8bed\u7ec3\u4e60", bookId);
        } catch (Exception e) {
            Log.d("log_error", String.valueOf(e.getMessage()));
        }
    }

    @Override
    public void initData() {
        // On the first pass respVideoWords is usually still null, so this sets the title only and
        // sendRequest fills the list.
        buildHeader();
        sendRequest(respBookCatalog);
    }

    @Override
    public void onClick(View view) {
        ClickTrackAgent.trackClick(view);
        super.onClick(view);
        // Order matters: the position is changed and the buttons updated before the new catalog
        // entry is read, and audio and timer are stopped before the request so nothing keeps
        // playing for the old unit. Example: a group of 3 at position 1 moves to 0, which disables
        // left and enables right.
        if (view.getId() == R.id.top_left_btn) {
            if (!NetworkUtils.isNetworkConnected(mContext)) {
                ToastUtils.show(mContext, R.string.tip_no_internet);
                return;
            }

            // A disabled button means the first or last unit is already shown, so overTurnPos
            // cannot go out of range.
            if (!view.isEnabled()) {
                return;
            }
            currentContinueReadPos = -1;
            overTurnPos--;
            setOverTurnBtn(false);
            respBookCatalog = respBookCatalogGroup.get(overTurnPos);
            tvMiddle.setSelected(false);
            cancel();
            sendRequest(respBookCatalog);
            flipCard(view);
        } else if (view.getId() == R.id.top_right_btn) {
            if (!NetworkUtils.isNetworkConnected(mContext)) {
                ToastUtils.show(mContext, R.string.tip_no_internet);
                return;
            }
            if (!view.isEnabled()) {
                return;
            }
            currentContinueReadPos = -1;
            overTurnPos++;
            setOverTurnBtn(false);
            respBookCatalog = respBookCatalogGroup.get(overTurnPos);
            tvMiddle.setSelected(false);
            cancel();
            sendRequest(respBookCatalog);
            flipCard(view);
        } else if (view.getId() == R.id.tv_fulltext) {
            // Tapping the mode that is already selected returns early, so the adapter is not reset
            // and the event is not logged twice.
            if (tvFullText.isSelected()) {
                return;
            }
            tvFullText.setSelected(true);
            tvTip.setSelected(false);
            tvRead.setSelected(false);
            tvRecord.setSelected(false);
            adapter.setReadMode(0);
            try {
                UniNseSDK.getInstance().dotDatalog(mContext, "\u5168\u6587\u663e\u793a", "\u53e3\u8bed\u7ec3\u4e60", bookId);
            } catch (Exception e) {
                Log.d("log_error", String.valueOf(e.getMessage()));
            }
        } else if (view.getId() == R.id.tv_tip) {
            if (tvTip.isSelected()) {
                return;
            }
            tvFullText.setSelected(false);
            tvTip.setSelected(true);
            tvRead.setSelected(false);
            tvRecord.setSelected(false);
            // Read modes passed to the adapter are 0, 1 and 2 for these three tabs.
            adapter.setReadMode(1);
            try {
                UniNseSDK.getInstance().dotDatalog(mContext, "\u9996\u8bcd\u63d0\u793a", "\u53e3\u8bed\u7ec3\u4e60", bookId);
            } catch (Exception e) {
                Log.d("log_error", String.valueOf(e.getMessage()));
            }
        } else if (view.getId() == R.id.tv_middle) {
            // Toggles continuous reading; the 1000 ms fast-click guard stops a double tap from
            // starting and then stopping it. The event is logged even when there is no network.
            if (NetworkUtils.isNetworkConnected(mContext)) {
                if (ClickUtils.isFastClick(1000)) {
                    return;//快速点击判断
                }
                requestRecordaudio();
            } else {
                ToastUtils.show(mContext, R.string.tip_no_internet);
            }
            try {
                UniNseSDK.getInstance().dotDatalog(mContext, "\u5f00\u59cb\u5f55\u97f3", "\u53e3\u8bed\u7ec3\u4e60", bookId);
            } catch (Exception e) {
                Log.d("log_error", String.valueOf(e.getMessage()));
            }
        } else if (view.getId() == R.id.tv_read) {
            if (tvRead.isSelected()) {
                return;
            }
            tvFullText.setSelected(false);
            tvTip.setSelected(false);
            tvRead.setSelected(true);
            tvRecord.setSelected(false);
            adapter.setReadMode(2);
            try {
                UniNseSDK.getInstance().dotDatalog(mContext, "\u9ed8\u8bfb\u8bfe\u6587", "\u53e3\u8bed\u7ec3\u4e60", bookId);
            } catch (Exception e) {
                Log.d("log_error", String.valueOf(e.getMessage()));
            }
        } else if (view.getId() == R.id.tv_record) {
            // Remembers which mode tab was lit before the record tab takes the highlight, so
            // setResumeSelected can relight it. Example: tip selected gives recordType 2, and on
            // return the tip tab is reselected.
            if (tvFullText.isSelected()) {
                recordType = 1;
                tvFullText.setSelected(false);
            } else if (tvTip.isSelected()) {
                recordType = 2;
                tvTip.setSelected(false);
            } else if (tvRead.isSelected()) {
                recordType = 3;
                tvRead.setSelected(false);
            } else {
                recordType = -1;
            }
            tvRecord.setSelected(true);
            tvMiddle.setSelected(false);
            // Stops audio and any evaluation before opening the records page.
            cancel();
            goRecord();
            try {
                UniNseSDK.getInstance().dotDatalog(mContext, "\u6700\u597d\u8bb0\u5f55", "\u53e3\u8bed\u7ec3\u4e60", bookId);
            } catch (Exception e) {
                Log.d("log_error", String.valueOf(e.getMessage()));
            }
        }
    }

    @Override
    public void onItemClick(View view, int position, long itemId) {
        // Only rows whose view mode is 1 play on tap, and taps are refused while an evaluation is
        // running so the source audio does not overlap the microphone.
        if (!NetworkUtils.isNetworkConnected(mContext)) {
            SimpleToast.show(mContext, R.string.tip_no_internet);
            return;
        }
        final RespVideoWords.SentenceListBean item = adapter.getItem(position);
        if (item != null && item.getViewMode() == 1) {
            if (timerRunning) {
                SimpleToast.show("\u8bc4\u6d4b\u4e2d\u7981\u6b62\u64ad\u653e");
                return;
            }
            setSentenceSelect(position);
            // Playback is posted so the row's new selected state is drawn first; when the audio
            // completes, the callback clears the selection again.
            view.post(new Runnable() {
                @Override
                public void run() {
                    playSourceVoice(item, true, new CommonCallback() {
                        @Override
                        public void callbback() {
                            item.setSelect(false);
                            adapter.notifyDataSetChanged();
                        }
                    });
                    try {
                        UniNseSDK.getInstance().dotDatalog(mContext, "\u64ad\u653e\u5f55\u97f3", "\u53e3\u8bed\u7ec3\u4e60", bookId);
                    } catch (Exception e) {
                        Log.d("log_error", String.valueOf(e.getMessage()));
                    }
                }
            });

        }
    }

    /**
     * Sets the unit title and, once sentence data is present, hands its list to the adapter.
     */
    private void buildHeader() {
        tvName.setText(respBookCatalog.getTitle());
        if (respVideoWords != null) {
            adapter.setItems(respVideoWords.getSentenceList());
        }
    }

    /**
     * A cached unit is shown straight away and no request is made. Otherwise the ct2 name is
     * requested with ".xml" replaced by ".json", for example "u1.xml" becomes "u1.json".
     */
    private void sendRequest(RespBookCatalog respBookCatalog) {
        // 读取缓存
        respVideoWords = (RespVideoWords) mCache.getAsObject(getCacheKey(respBookCatalog));
        if (respVideoWords != null) {
            buildHeader();
            return;
        } else if (mContext != null) {
            NsApi.getVideoWords(mContext, bookId, StringUtils.replace(respBookCatalog.getCt2(), ".xml", ".json"),
                    new TextHandler((Activity) mContext) {
                        @Override
                        public void onFinish() {
                            super.onFinish();

                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String content) {
                            super.onSuccess(statusCode, headers, content);
                            // If the screen is quitting, this page's activity is finished and the
                            // response is ignored.
                            if (isQuit()) {
                                Activity activity = getActivity();
                                if (activity != null) {
                                    activity.finish();
                                }
                                return;
                            }
                            // A parse failure is swallowed, so the list keeps its previous
                            // content.
                            try {
                                respVideoWords = JSON.parseObject(content, RespVideoWords.class);
                                buildHeader();
                                insertRecord();
                            } catch (Exception e) {
                            }
                            // 写缓存
                            AppOperator.runOnThread(new Runnable() {
                                @Override
                                public void run() {
                                    mCache.put(getCacheKey(respBookCatalog), respVideoWords, Constants.CACHE_TIME_5MIN);
                                }
                            });
                        }
                    });
        }
    }

    /**
     * Example: bookId "b1" and audio "a.mp3" give "su_my_books_scene_02_b1a.mp3".
     */
    private String getCacheKey(RespBookCatalog respBookCatalog) {
        return CACHE_KEY + bookId + respBookCatalog.getAudio();
    }

    /**
     * Both sets run together on llContent in flipCard. The first disables clicks on the content
     * when it starts, and the second re-enables them when it ends, so the card cannot be tapped
     * mid-rotation.
     */
    private void setAnimators() {
        mRightOutSet = (AnimatorSet) AnimatorInflater.loadAnimator(mContext, R.animator.view_rotate_in_anim);
        mLeftInSet = (AnimatorSet) AnimatorInflater.loadAnimator(mContext, R.animator.view_rotate_out_anim);
        mRightOutSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                llContent.setClickable(false);
            }
        });
        mLeftInSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                llContent.setClickable(true);
            }
        });
    }

    /**
     * Scales the camera distance by screen density so the 3D flip keeps the same perspective on
     * every screen. Example: density 2.0 gives 32000.
     */
    private void setCameraDistance() {
        int distance = 16000;
        float scale = getResources().getDisplayMetrics().density * distance;
        llContent.setCameraDistance(scale);
    }

    /**
     * With recalculate, overTurnPos is found by matching titles and stays unchanged if no title
     * matches, and a one-unit group disables both buttons. Without it, the current overTurnPos is
     * used. Example with 4 units: position 0 disables left, 2 enables both, 3 disables right.
     */
    private void setOverTurnBtn(boolean recalculate) {
        if (recalculate) {
            int count = 0;
            for (RespBookCatalog item : respBookCatalogGroup) {
                if (StringUtils.equals(respBookCatalog.getTitle(), item.getTitle())) {
                    overTurnPos = count;
                    break;
                }
                count++;
            }
            if (respBookCatalogGroup.size() == 1) {
                leftBtn.setEnabled(false);
                rightBtn.setEnabled(false);
                return;
            }
        }

        if (overTurnPos == 0) {
            leftBtn.setEnabled(false);
            rightBtn.setEnabled(true);
        } else if (overTurnPos > 0 && overTurnPos < (respBookCatalogGroup.size() - 1)) {
            leftBtn.setEnabled(true);
            rightBtn.setEnabled(true);
        } else if (overTurnPos >= (respBookCatalogGroup.size() - 1)) {
            leftBtn.setEnabled(true);
            rightBtn.setEnabled(false);
        }
    }

    /**
     * No action is taken here on grant.
     */
    @PermissionSuccess(requestCode = RC_EXTERNAL_RECORD)
    private void grantPermissionSuccess() {
    }

    /**
     * Shows a dialog whose confirm button opens this app's system settings, then stretches the
     * dialog to the display width.
     */
    @PermissionFail(requestCode = RC_EXTERNAL_RECORD)
    private void grantPersmissionFail() {
        Dialog dialog = NsDialogHelp.dialog(mContext, "\u6e29\u99a8\u63d0\u793a", "\u4f7f\u7528\u6b64\u529f\u80fd\uff0c\u9700\u8981\u5f00\u542f\u5f55\u97f3\u6743\u9650\uff01", "\u53bb\u5f00\u542f", "\u53d6\u6d88", new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                getAppDetailSettingIntent(mContext);
            }
        });
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = dialogWindow.getWindowManager().getDefaultDisplay().getWidth();
        dialog.getWindow().setAttributes(p);
    }

    /**
     * The two version branches together cover every SDK level. Level 9 and up uses the
     * application-details settings action for this package; older levels open the installed-app
     * details activity with the package as an extra.
     */
    private void getAppDetailSettingIntent(Context context) {
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= 9) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", mContext.getPackageName());
        }
        startActivity(localIntent);
    }

    /**
     * The positive button asks for RECORD_AUDIO under RC_EXTERNAL_RECORD, so the outcome reaches
     * the annotated success or fail methods. The window width is set after show.
     */
    public void showPermissionDialog() {
        if (mContext != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage("\u4f7f\u7528\u6b64\u529f\u80fd\uff0c\u9700\u8981\u5f00\u542f\u5f55\u97f3\u6743\u9650\uff01");
            builder.setPositiveButton("\u7acb\u5373\u5f00\u542f", (dialog, which) -> {
                PermissionUtil.needPermission(this, RC_EXTERNAL_RECORD, Manifest.permission.RECORD_AUDIO);
                dialog.dismiss();
            });
            builder.setNegativeButton("\u53d6\u6d88", (dialog, which) -> {
                dialog.dismiss();
            });
            builder.setOnCancelListener(dialog -> {
                dialog.dismiss();
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            Window dialogWindow = alertDialog.getWindow();
            WindowManager.LayoutParams p = alertDialog.getWindow().getAttributes();
            p.width = dialogWindow.getWindowManager().getDefaultDisplay().getWidth();
            alertDialog.getWindow().setAttributes(p);
        }
    }

    /**
     * 申请录音权限
     */
    @AfterPermissionGranted(RC_EXTERNAL_RECORD)
    public void requestRecordaudio() {
        if (PermissionUtil.hasPermissions(mContext, Manifest.permission.RECORD_AUDIO)) {
            startRecord();
        } else {
            showPermissionDialog();
        }
    }

    // 跳转详情页
    private void goRecord() {
        Bundle bundle = new Bundle();
        bundle.putString("bookId", bookId);
        bundle.putSerializable("studyType", StudyTypeEnum.ORAL);
        bundle.putString("unitName", respBookCatalog.getTitle());

        if (mContext != null) {
            UIHelper.showSimpleNoActonBar(mContext, SimpleBackPage.VOICE_RECORD, bundle);
        }
    }

    // 若有滚动 则让其自动跳转
    private void startRecord() {
        if (mContext != null) {
            AudioManager mAudioManager = (AudioManager) mContext.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

            mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            if (currentContinueReadPos == -1) {
                recyclerView.smoothScrollToPosition(0);
            } else {
                recyclerView.smoothScrollToPosition(currentContinueReadPos);
            }
            cancel();
            if (tvMiddle.isSelected()) {// 若是全部连读 则停止
                tvMiddle.setSelected(false);
                List<RespVideoWords.SentenceListBean> sentenceList = adapter.getItems();
                for (RespVideoWords.SentenceListBean item : sentenceList) {
                    item.setView(false);
                }
                adapter.notifyDataSetChanged();
                return;
            } else {
                if (currentContinueReadPos >= (adapter.getCount() - 1)) {
                    currentContinueReadPos = -1;
                }
                tvMiddle.setSelected(true);
                gotoNext(currentContinueReadPos, true);
            }
        }
    }

    @Override
    public void toPos(int position) {

    }

    @Override
    public void toJh1StarPos(int position) {

    }

    /**
     * Stops the countdown and evaluator, stops playback, and clears needGoNext so a pending
     * evaluation callback does not advance.
     */
    private void cancel() {
        if (mContext != null) {
            cancelTimer(false);
            audioLoader.stop();
            needGoNext = false;
        }
    }

    public void setMillisInFutureLength(String text) {
        if (text != null) {
            int wordCount = XmlUtils.getSpaceCount(text) + 1;
            if (wordCount <= 15) {
                millisInFuture = 10000;
                millisInFuturef = 10000;
            } else if (wordCount <= 30) {
                millisInFuture = 20000;
                millisInFuturef = 20000;
            } else if (wordCount > 30) {
                millisInFuture = 30000;
                millisInFuturef = 30000;
            }
        }
    }

    /**
     * 评测
     */
    private void evaluating(final int position, final CircleProgressBar circleProgressBar,
                            final RespVideoWords.SentenceListBean sentenceListBean) {
        final String text = sentenceListBean.getNetText();

        setMillisInFutureLength(text);

        timer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Progress counts up as time runs out. Example: with 10000 total and 2500 left,
                // 2500/10000*100 = 25, so the ring shows 75.
                int progress = (int) ((millisUntilFinished / millisInFuturef) * 100);
                currCircleProgressBar.setProgress(100 - progress);
            }

            @Override
            public void onFinish() {
                // When time runs out, the ring is hidden and the evaluator stopped.
                cancelTimer(true);
            }
        };
        timer.start();

        currCircleProgressBar.setVisibility(View.VISIBLE);
        showLoading();

        currCircleProgressBar.post(new Runnable() {
            @Override
            public void run() {
                try {
                    UniTestEvaluationParam param =
                            UniTestEvaluationParam.with(text, // 句子文字
                                    100,
                                    4);
                    UniTest.soe().start((Activity) mContext, param,

                            new UniTestSoeEvaluationCallback() {

                                @Override
                                public void onEvaluationData(String data) {
                                    Log.e("soe_data", data);
                                    // Null or error payloads return before scoring and before
                                    // advancing, so a continuous read stops at this sentence.
                                    if (data == null || (data.contains("error") && data.contains("errId"))){
                                        return;
                                    }
                                    try {
                                        RespVoiceRecord respVoiceRecord = JSON.parseObject(data, RespVoiceRecord.class);
                                        if (respVoiceRecord.getResult() != null) {
                                            // The score goes to currentPos, the index record last
                                            // set, rather than the position argument.
                                            RespVideoWords.SentenceListBean item = respVideoWords.getSentenceList().get(currentPos);
                                            item.setScore(respVoiceRecord.getResult().getOverall());
                                            item.setView(false);
                                            item.setRecordFilePath(respVoiceRecord.getRecordLocalPath());
                                            item.setWords(respVoiceRecord.getResult().getWords());
                                            item.setHasResult(true);
                                            adapter.notifyDataSetChanged();
                                            // 更新数据库数据
                                            VoiceRecord currVoiceRecord = DBManager.get().getVoiceRecordDao().queryScore(bookId, respBookCatalog.getTitle(),
                                                    StudyTypeEnum.ORAL.getCode(), item.getSoundFile());

                                            // The stored record is updated only when the new score
                                            // is higher. Records seeded by insertRecord start at
                                            // -1, so a first score of 72 replaces it.
                                            if (currVoiceRecord != null) {
                                                if (respVoiceRecord.getResult().getOverall() > currVoiceRecord.getScore()) {
                                                    currVoiceRecord.setScore(respVoiceRecord.getResult().getOverall());
                                                    currVoiceRecord.setPath(respVoiceRecord.getRecordLocalPath());
                                                    DBManager.get().getVoiceRecordDao().update(currVoiceRecord);
                                                }
                                            }

                                        }
                                    } catch (Exception e) {
                                        TLog.e("\u53e3\u8bed\u7ec3\u4e60\u8bc4\u6d4b\u9519\u8bef", e.getMessage());
                                    }

                                    // In continuous mode the finished index is saved so a later
                                    // restart resumes after it.
                                    if (tvMiddle.isSelected()) {
                                        currentContinueReadPos = currentPos;
                                    }

                                    // Advancing marks currentPos + 1 as the next sentence to read.
                                    if (needGoNext || tvMiddle.isSelected()) {
                                        gotoNext(currentPos, true);
                                    }
                                }

                                @Override
                                public void success(String recordedFilePath) {
                                    super.success(recordedFilePath);
                                    // Fires when recording begins; the loading view is replaced by
                                    // a prompt to read.
                                    hideLoading();
                                    SimpleToast.show("\u8bf7\u6717\u8bfb");
                                }

                                @Override
                                public void error(UniTestSoeError error) {
                                    super.error(error);
                                    Log.e("soe_data", error.desc);
                                    hideLoading();
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Stops playback and tells the adapter to clear its recording state.
     */
    public void resetRecord() {
        audioLoader.stop();
        adapter.stopRecord();
    }

    /**
     * validTimerRunning lets record call this during its own run: record sets timerRunning first
     * and passes false. The local unpacked file is tried first; when bookInfo is null the path is
     * "", so the existence check fails and the network address is used instead. The callback runs
     * when playback completes, which is how record starts the evaluation.
     */
    public void playSourceVoice(final RespVideoWords.SentenceListBean sentenceListBean, boolean validTimerRunning,
                                final CommonCallback commonCallback) {
        if (validTimerRunning && timerRunning) {
            SimpleToast.show("\u8bc4\u6d4b\u4e2d\u7981\u6b62\u64ad\u653e");
            return;
        }

        if (mContext != null) {
            AudioManager mAudioManager = (AudioManager) mContext.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

            try {
                resetRecord();

                Object mp3Path = bookInfo == null ? "" : ResUNZip.getRes(bookInfo.getLocalPathWithoutExt(),
                        UniNseSDK.getInstance().getSdkAppIdRes(),
                        UniNseSDK.getInstance().getSdkAppKeyRes(),
                        bookId, "any", "voiceaudio", sentenceListBean.getSoundFile());
                if (!FileUtils.checkFilePathExists(mp3Path.toString())) {// 请求接口
                    mp3Path = NsApi.getVoiceResCdn(bookId, sentenceListBean.getSoundFile());
                }
                TLog.log("mp3Path.toString()--->" + mp3Path.toString());
                audioLoader.play(mp3Path.toString(), new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (commonCallback != null) {
                            commonCallback.callbback();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Plays the user's own recording stored on the sentence by the evaluation callback; it is
     * refused during an evaluation.
     */
    public void playRecord(final int position, TextView tvPlay) {
        if (timerRunning) {
            SimpleToast.show("\u8bc4\u6d4b\u4e2d\u7981\u6b62\u64ad\u653e");
            return;
        }
        if (mContext != null) {
            AudioManager mAudioManager = (AudioManager) mContext.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

            stopRecord();
            RespVideoWords.SentenceListBean sentenceListBean = respVideoWords.getSentenceList().get(position);
            audioLoader.play(sentenceListBean.getRecordFilePath(), new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    resetRecord();
                }
            });
        }
    }

    public void stopRecord() {
        audioLoader.stop();
        adapter.notifyDataSetChanged();
    }

    /**
     * Hides the ring and stops the evaluator only if a ring was ever assigned, then pauses the
     * calling thread 200 ms before cancelling the countdown. The replay flag does not change what
     * happens here.
     */
    public void cancelTimer(boolean replay) {
        if (currCircleProgressBar != null) {
            currCircleProgressBar.setVisibility(View.GONE);
            if (mContext != null) {
                UniSoe.getInstance().stop();
            }
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (timer != null) {
            timer.cancel();
        }
        timerRunning = false;
    }

    /**
     * 进入下一个
     */
    public void gotoNext(int nextPosition, final boolean needGoNext) {
        gotoNextMy(nextPosition, needGoNext);
    }

    /**
     * Clears row selection and playback, stops any evaluation and clears every sentence's marker,
     * then marks nextPosition + 1. Example with 5 sentences: nextPosition 4 gives 5 > 4, so
     * continuous reading switches off and nothing is marked; nextPosition -1 marks sentence 0.
     */
    public void gotoNextMy(int nextPosition, final boolean needGoNext) {
        cleanSentenceSelect();
        resetRecord();
        if (nextPosition == -1) {
            if (needGoNext) {
                tvMiddle.setSelected(true);
            }
        }
        this.needGoNext = needGoNext;
        cancelTimer(false);
        List<RespVideoWords.SentenceListBean> sentenceList = adapter.getItems();
        for (RespVideoWords.SentenceListBean item : sentenceList) {
            item.setView(false);
        }
        if ((nextPosition + 1) > (adapter.getCount() - 1)) {
            tvMiddle.setSelected(false);
            return;
        }
        sentenceList.get(nextPosition + 1).setView(true);
        adapter.notifyDataSetChanged();
    }

    /**
     * Both animator sets target llContent rather than the clicked view, so the whole content card
     * rotates.
     */
    public void flipCard(View view) {
        mRightOutSet.setTarget(llContent);
        mLeftInSet.setTarget(llContent);
        mRightOutSet.start();
        mLeftInSet.start();
    }

    /**
     * Clears the tap highlight on every row; used before moving to the next sentence.
     */
    public void cleanSentenceSelect() {
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        for (int index = 0; index < count; index++) {
            RespVideoWords.SentenceListBean sentenceListBean = adapter.getItem(index);
            sentenceListBean.setSelect(false);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Highlights just the tapped row so only one row is selected at a time.
     */
    public void setSentenceSelect(int position) {
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        for (int index = 0; index < count; index++) {
            RespVideoWords.SentenceListBean sentenceListBean = adapter.getItem(index);
            if (position == index) {
                sentenceListBean.setSelect(true);
            } else {
                sentenceListBean.setSelect(false);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Runs on resume after the records page. It unlights the record tab and relights the mode tab
     * saved in recordType, and resets recordType to -1 only when a tab was actually relit.
     */
    public void setResumeSelected() {
        if (tvRecord != null) {
            if (tvRecord.isSelected()) {
                tvRecord.setSelected(false);
            }
        }

        if (recordType == 1) {
            if (tvFullText != null) {
                if (!tvFullText.isSelected()) {
                    tvFullText.setSelected(true);
                    recordType = -1;
                }
            }
        } else if (recordType == 2) {
            if (tvTip != null) {
                if (!tvTip.isSelected()) {
                    tvTip.setSelected(true);
                    recordType = -1;
                }
            }
        } else if (recordType == 3) {
            if (tvRead != null) {
                if (!tvRead.isSelected()) {
                    tvRead.setSelected(true);
                    recordType = -1;
                }
            }
        }
    }

    public boolean getTimerRunning() {
        return timerRunning;
    }

    /**
     * Forwards the result to PermissionUtil so the annotated success/fail methods run; exceptions
     * from that dispatch are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            PermissionUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        } catch (Exception e) {
        }
    }

    /**
     * While an evaluation runs, this updates currentPos and the ring and then only shows the ring.
     * Otherwise it sets timerRunning before any audio, so taps are blocked, and then either plays
     * the source sentence and evaluates when it finishes (needGoNext true) or evaluates at once.
     */
    public void record(final int position, final CircleProgressBar circleProgressBar) {
        if (mContext != null) {
            AudioManager mAudioManager = (AudioManager) mContext.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

            currentPos = position;
            currCircleProgressBar = circleProgressBar;
            if (timerRunning) {
                circleProgressBar.setVisibility(View.VISIBLE);
                return;
            }

            recyclerView.smoothScrollToPosition(position);
            final RespVideoWords.SentenceListBean sentenceListBean = respVideoWords.getSentenceList().get(currentPos);
            try {
                timerRunning = true;
                if (needGoNext) {
                    playSourceVoice(sentenceListBean, false, new CommonCallback() {
                        @Override
                        public void callbback() {
                            evaluating(position, circleProgressBar, sentenceListBean);
                        }
                    });
                } else {
                    evaluating(position, circleProgressBar, sentenceListBean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 申请录音权限
     */
    @AfterPermissionGranted(RC_EXTERNAL_RECORD)
    public void requestRecordaudioItem() {
        showPermissionDialog();
    }

    /**
     * Changes the continuous-read tab only when its state differs from the requested one.
     */
    public void setMiddleSelected(boolean selected) {
        if (selected) {
            if (!tvMiddle.isSelected()) {
                tvMiddle.setSelected(true);
            }
        } else {
            if (tvMiddle.isSelected()) {
                tvMiddle.setSelected(false);
            }
        }
    }

    /**
     * 自定义广播接收器
     */
    public BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.kyhtech.health.action.APPWIDGET_CANCEL_EYECARE")) {
                if (tvMiddle != null && tvMiddle.isSelected()) {
                    tvMiddle.setSelected(false);
                    List<RespVideoWords.SentenceListBean> sentenceList = adapter.getItems();
                    for (RespVideoWords.SentenceListBean item : sentenceList) {
                        item.setView(false);
                    }
                    adapter.notifyDataSetChanged();
                }
                cancel();
            }
        }
    };

    /**
     * Unregisters the receiver registered in initBundle, stops and releases audio, stores this
     * book's last unit title for later reuse, and sends the page log.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mContext != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);

            cancel();
            if (audioLoader != null) {
                audioLoader.stopAndRelease();
            }

            BaseAppContext.getInstance().set("USER_PROCESS_CACHE_ORAL", bookId, respBookCatalog.getTitle());

            UIHelper.sendLog(mContext, "34000010", "", bookId);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setResumeSelected();
        // Stores the time the page came to the foreground under the same code that onStop and
        // onDestroy send in their logs.
        BaseAppContext.getInstance().set("34000010", System.currentTimeMillis());
    }

    @Override
    public void onStop() {
        super.onStop();
        UIHelper.sendLog(mContext, "34000010", "", bookId);
    }

    /**
     * Seeds one record per sentence with score -1 for this book, unit and oral type, but only if
     * none exist yet, so returning to a unit keeps earlier scores. The uuid is the sound file
     * name, the same value the evaluation callback uses to look a record up.
     */
    private void insertRecord() {
        try {
            // 取出所有该类型记录
            List<VoiceRecord> localHistoryList = DBManager.get().getVoiceRecordDao().queryScore(bookId, respBookCatalog.getTitle(),
                    StudyTypeEnum.ORAL.getCode());
            if (CollectionUtils.isNotEmpty(localHistoryList)) {
                return;
            }

            // 本地本章无该类型学习记录
            List<VoiceRecord> voiceRecordList = Lists.newArrayList();
            for (RespVideoWords.SentenceListBean item : respVideoWords.getSentenceList()) {
                VoiceRecord voiceRecord = new VoiceRecord();
                voiceRecord.setType(StudyTypeEnum.ORAL.getCode());
                voiceRecord.setUnitName(respBookCatalog.getTitle());
                voiceRecord.setBookId(bookId);
                voiceRecord.setScore(-1);
                voiceRecord.setTitle(item.getNetText());
                voiceRecord.setUuid(item.getSoundFile());
                voiceRecordList.add(voiceRecord);
            }
            // All seeded records are written in one transaction, so a unit never ends up only
            // partly seeded.
            DBManager.get().getVoiceRecordDao().insertInTx(voiceRecordList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
