/*
 * Plays the animation clips of one book unit as a playlist, with the clip's sentences listed under
 * the player and highlighted as playback moves. initData loads the book catalog through
 * sendModelRequest. buildView then keeps the pages inside range and picks the first clip not yet
 * watched. initVideo sets up the player, and sendRequest loads that clip's sentences, which
 * buildBottomView and initSpStart display and start. Player progress drives seekToRecycleView. End
 * of playback drives playNextControl, which records watched flags and saved positions in
 * SharedPreferences, keyed by the clip's video name, and sends a completion broadcast once every
 * clip is watched.
 */
package com.minobex.ns.ui.study.ui.animation.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.syririx.xwidget.OnMultiClickListener;
import com.minobex.ns.base.recycler.adapter.BaseRecyclerAdapter;
import com.minobex.ns.base.recycler.fragment.BaseFragment;
import com.minobex.ns.model.study.RespBookCatalog;
import com.minobex.ns.model.study.RespMyBookList;
import com.minobex.ns.model.study.StudyTypeEnum;
import com.minobex.ns.model.study.touch.RespVideoWords;
import com.minobex.ns.service.NsApi;
import com.minobex.ns.service.NsData;
import com.minobex.ns.service.TextHandler;
import com.minobex.ns.ui.UIHelper;
import com.minobex.ns.ui.study.adapter.NewAnimIndexAdapter;
import com.minobex.ns.ui.study.adapter.animation.NewPlayAdapter;
import com.minobex.ns.ui.study.core.utils.download.DlManager;
import com.minobex.ns.ui.study.ui.fm.model.BookInfo;
import com.minobex.ns.ui.study.ui.fm.storage.db.DBManager;
import com.minobex.ns.utils.NetworkUtils;
import com.minobex.ns.utils.SharedPreferencesUtils;
import com.minobex.ns.utils.ToastUtils;
import com.minobex.ns.widget.BetterRecyclerView;
import com.minobex.ns.widget.NewPlayerHorizontalRecycleView;
import com.minobex.sdk.UniNseSDK;
import com.minobex.sdkns.R;
import com.suke.widget.SwitchButton;
import com.norvivel.core.utils.CollectionUtils;
import com.norvivel.core.utils.SimpleToast;
import com.norvivel.core.utils.StringUtils;
import com.norvivel.core.utils.TLog;

import cn.jzvd.JZDataSource;
import cn.jzvd.JZMediaManager;
import cn.jzvd.Jzvd;

import com.bumptech.glide.Glide;
import app.tracker.api.click.ClickTrackAgent;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class NewPlayerFragment extends BaseFragment implements View.OnClickListener,
        BaseRecyclerAdapter.OnItemClickListener {
    public static final String CACHE_KEY = "su_my_books_index_header_01";
    /**
     * startTime is taken in onCreate and endTime when the unit is finished; their difference in
     * milliseconds goes out as the "time" extra of the completion broadcast.
     */
    public long startTime, endTime;
    public BetterRecyclerView recyclerView;
    public NewPlayerHorizontalRecycleView unitRecyclerView;
    public NewPlayAdapter adapter;
    public NewAnimIndexAdapter unitAdapter;
    public LocalBroadcastManager localBroadcastManager;
    public StudyTypeEnum studyTypeEnum;
    public LinearLayoutManager linearLayoutManager, unitLinearLayoutManager;
    /**
     * Player view from the layout; every seek, resume, release and listener in this fragment goes
     * through it.
     */
    public MinobexPlayer jzvdStd;
    public RelativeLayout playfragmentRl;
    public TextView tipPlayVideoTv;
    public ImageButton ivback;
    public TextView titleTv;
    public SwitchButton mTranslateSwitch;
    /**
     * Row of the sentence list to align to the top; move is set by moveToPosition when that row is
     * below the visible range, so RecyclerViewListener can finish the scroll on its next
     * onScrolled.
     */
    public int mIndex;
    public boolean move;

    /**
     * range holds "start-end" page numbers that buildView splits on '-'. playType is the
     * SharedPreferences key for the sentence index; while it stays empty, seekToRecycleView saves
     * nothing.
     */
    public String roleName, bookId, playType = "", unitName = "", range = "";
    /**
     * Both are filled from the owned-books response in requestMyRes.
     */
    public int freeModuleNo;
    public boolean free;
    public JZAutoFullscreenListener sensorEventListener;
    public SensorManager sensorManager;
    /**
     * Clip now playing. Its getVideo() string is the key for its watched flag (int 1) and,
     * prefixed by PROGRESS, for its saved play position.
     */
    public RespBookCatalog respBookCatalog;
    /**
     * mResult is the whole catalog after NsData processing; playlist is the part of it inside
     * range that buildView keeps.
     */
    public List<RespBookCatalog> mResult;
    public List<RespBookCatalog> playlist;
    /**
     * Last position reported by the player's onProgress; it is written to SharedPreferences when
     * the user leaves or switches clips.
     */
    public long currentPlayPosition = 0;
    public RespVideoWords respVideoWords;
    public long seekTolengthPre = -1;
    public boolean isAutoFullscreen = true;
    /**
     * Index where seekToRecycleView starts its scan. It becomes the matched index + 1 after a hit
     * and is reset to 0 by resertProgressPosition.
     */
    public int progressPosition = 0;
    /**
     * Prefix for the saved-position key, e.g. PROGRESS + video name.
     */
    public final String PROGRESS = "progress";
    public RespMyBookList mMyRes;
    public int roleIndex;

    /**
     * Both flags are only set back to true in resertProgressPosition.
     */
    public boolean isSeekTo = true;
    public boolean isRusumePlay = true;

    /**
     * Empty override, so the status bar is left as it is.
     */
    @Override
    public void initStatusBarColor(Activity mActivity) {

    }


    /**
     * Reads the launch arguments. The "unitId" argument lands in unitName, and range must contain
     * a '-' for buildView to split it.
     */
    @Override
    public void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        if (bundle != null) {
            bookId = bundle.getString("bookId");
            roleName = bundle.getString("roleName");
            respBookCatalog = (RespBookCatalog) bundle.getSerializable("bookCatalog");
            roleIndex = bundle.getInt("roleIndex");
            unitName = bundle.getString("unitId");
            range = bundle.getString("range");
        }
    }

    /**
     * Records the start time and registers mReceiver for four local actions; onDestroy unregisters
     * it.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startTime = System.currentTimeMillis();
        localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        IntentFilter filter = new IntentFilter("com.minobex.ns.ui.study.StudyFragment.refresh.books");
        filter.addAction("com.minobex.ns.activity.continue.study");
        filter.addAction("com.minobex.ns.activity.jump.next");
        filter.addAction("com.minobex.ns.activity.video.play.next");
        localBroadcastManager.registerReceiver(mReceiver, filter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.us_fragment_ani_new;
    }

    /**
     * Tap on a sentence row: it seeks the video to that sentence only while a network connection
     * exists, otherwise it shows a no-internet toast.
     */
    @Override
    public void onItemClick(View view, int position, long id) {
        if (NetworkUtils.isNetworkConnected(mContext)) {
            itemClick(position);
        } else {
            SimpleToast.show(mContext, R.string.tip_no_internet);
        }
    }

    /**
     * Starts the catalog load; an exception thrown while sending is swallowed.
     */
    @Override
    public void initData() {
        try {
            sendModelRequest();
        } catch (Exception e) {
        }
    }

    /**
     * The index is not used; each call scrolls the clip strip 100 pixels to the right.
     */
    private void moveToPositionHorizontal(int n) {
        unitRecyclerView.scrollBy(100, 0);
    }

    /**
     * Binds the views, sets up the sentence list and the horizontal clip strip, wires the
     * translation switch and requests the user's books. Failures while building either list are
     * swallowed.
     */
    @Override
    public void initWidget(View root) {
        recyclerView = root.findViewById(R.id.recyclerView);
        unitRecyclerView = root.findViewById(R.id.unitrecyclerView);
        jzvdStd = root.findViewById(R.id.videoplayer);
        playfragmentRl = root.findViewById(R.id.playfragment_rl);
        tipPlayVideoTv = root.findViewById(R.id.tip_play_video_tv);
        ivback = root.findViewById(R.id.iv_back22);
        titleTv = root.findViewById(R.id.tv_title);

        // The back arrow goes through this fragment's own onBackPressed, so it behaves like the
        // system back key.
        ivback.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                NewPlayerFragment.this.onBackPressed();
            }
        });

        // Gives the SDK this fragment's context; onDestroy sets it back to null.
        UniNseSDK.getInstance().setmCurentActivityContext(mContext);
        try {
            // Sentence adapter; row taps come back to this fragment's onItemClick.
            adapter = new NewPlayAdapter(mContext, this,0);
            adapter.setOnItemClickListener(this);
            linearLayoutManager = new LinearLayoutManager(mContext);

            recyclerView.setLayoutManager(linearLayoutManager);
            // Finishes scrolls that moveToPosition starts toward rows below the visible range.
            recyclerView.setOnScrollListener(new RecyclerViewListener());
            recyclerView.setAdapter(adapter);
        } catch (Exception e) {
        }
        try {
            unitAdapter = new NewAnimIndexAdapter(mContext, bookId, StudyTypeEnum.ANI, 100, true,0,this);
            unitAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position, long id) {

                    // Saves the position of the clip being left, before respBookCatalog is
                    // replaced, so buildView can restore it later.
                    SharedPreferencesUtils.setLong(mContext, PROGRESS + respBookCatalog.getVideo(), currentPlayPosition);
                    // The first two positions do not scroll the strip.
                    if (position >= 2) {
                        moveToPositionHorizontal(position);
                    }

                    RespBookCatalog respBookCatalog1 = playlist.get(position);

                    // Keeps exactly one clip selected in the strip.
                    for (int p = 0; p < playlist.size(); p++) {
                        playlist.get(p).setSelected(false);
                    }
                    playlist.get(position).setSelected(true);
                    unitAdapter.notifyDataSetChanged();


                    // Only a clip with audio is played; for any other clip the tap only moves the
                    // selection. The running player is released before initVideo gives it a new
                    // data source.
                    if (respBookCatalog1.getAudio() != null) {
                        respBookCatalog = respBookCatalog1;
                        if (jzvdStd != null && jzvdStd.isCurrentPlay()) {
                            jzvdStd.pause();
                            jzvdStd.release();
                        }
                        initVideo();
                        sendRequest();
                    }


                }
            });

            unitLinearLayoutManager = new LinearLayoutManager(mContext);
            unitLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            unitRecyclerView.setLayoutManager(unitLinearLayoutManager);
            unitRecyclerView.setOnScrollListener(new HorizontalRecyclerViewListener());
            unitRecyclerView.setAdapter(unitAdapter);
        } catch (Exception e) {
        }


        // For books whose id contains "sh", the sentence list, the tip text and the
        // playfragment_rl layout are hidden.
        if (bookId != null && bookId.contains("sh")) {
            if (recyclerView != null) {
                recyclerView.setVisibility(View.GONE);
            }
            if (tipPlayVideoTv != null) {
                tipPlayVideoTv.setVisibility(View.GONE);
            }
            if (playfragmentRl != null) {
                playfragmentRl.setVisibility(View.GONE);
            }

        }

        mTranslateSwitch = root.findViewById(R.id.translate_switch);
        // Translations start hidden; each toggle tells the adapter and redraws every row.
        mTranslateSwitch.setChecked(false);
        mTranslateSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (adapter != null) {
                    adapter.setHasShowTranslate(isChecked);
                    adapter.notifyMyDataSetChanged();
                }
            }
        });


        // Fills free and freeModuleNo asynchronously.
        requestMyRes();
    }


    /**
     * Runs after the sentences of a clip have loaded. If the first sentence has view mode 1, the
     * player is either put into its prepared state from position 0, when its state is 6 or 0, or
     * moved to the clip's saved position and resumed.
     */
    public void initSpStart() {
        jzvdStd.setAudioLoader(false);
        resetSeekToLengthPre();
        RespVideoWords.SentenceListBean sbs = adapter.getItem(0);
        if (sbs != null) {
            if (jzvdStd == null) {
                ToastUtils.show(mContext, "暂时无法播放");
                return;
            }
            if (sbs.getViewMode() == 1) {
                resertProgressPosition();
                int currentState = jzvdStd.currentState;
                if (currentState == 6 | currentState == 0) {
                    jzvdStd.seekToInAdvance = 0;
                    jzvdStd.onStatePrepared();
                } else {
                    Log.e("xxajsji", "initSpStart:seekToPlayer:" + respBookCatalog.getVideo() + SharedPreferencesUtils.getLong(mContext, PROGRESS + respBookCatalog.getVideo(), 0));
                    // seekToPlayer returns without seeking unless this player is the current one,
                    // so the saved position is only applied to a player that is already current.
                    seekToPlayer(SharedPreferencesUtils.getLong(mContext, PROGRESS + respBookCatalog.getVideo(), 0));
                    jzvdStd.Resume();
                    jzvdStd.hideStartImage();

                }
            }
        }
    }

    /**
     * Seeks the video to the start of the tapped sentence.
     */
    public void itemClick(int position) {
        final RespVideoWords.SentenceListBean sbs = adapter.getItem(position);
        if (sbs != null) {
            if (jzvdStd == null) {
                ToastUtils.show(mContext, "暂时无法播放");
                return;
            }
            if (sbs.getViewMode() == 1) {
                resertProgressPosition();
                int currentState = jzvdStd.currentState;
                // In state 6 or 0 the video is started first and the seek is posted 200 ms later,
                // because seekToPlayer does nothing while the player is not the current one.
                if (currentState == 6 | currentState == 0) {
                    jzvdStd.seekToInAdvance = 0;
                    jzvdStd.startVideo();
                    jzvdStd.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            seekToPlayer(sbs.getStartDuration());
                        }
                    }, 200);
                } else {
                    seekToPlayer(sbs.getStartDuration());
                    jzvdStd.Resume();
                    jzvdStd.hideStartImage();
                }
            }
        }
    }


    /**
     * Unregisters the receiver, clears the SDK context and releases the player.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        hideLoading();
        if (mReceiver != null) {
            localBroadcastManager.unregisterReceiver(mReceiver);
        }
        UniNseSDK.getInstance().setmCurentActivityContext(null);
        if (mContext != null) {
            if (jzvdStd != null) {
                jzvdStd.release();
            }
        }
    }


    /**
     * Player progress in milliseconds, forwarded to the sentence highlighter.
     */
    public void onProgressListener(long duration) {
        seekToRecycleView(duration);

    }

    /**
     * Stops the accelerometer updates and releases all players whenever the page leaves the
     * foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorEventListener);
        }
        Jzvd.releaseAllVideos();

    }

    /**
     * sensorManager is only created in initVideo, so until a clip has been set up this registers
     * nothing.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (sensorManager != null) {
                Sensor accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                sensorManager.registerListener(sensorEventListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Handles the continue, jump-next and play-next actions; any other registered action does
     * nothing here.
     */
    public final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.minobex.ns.activity.continue.study")) {
                Log.e("lllll", "接收到继续学习广播，暂停");
                if (jzvdStd != null) {
                    jzvdStd.Resume();
                    jzvdStd.hideStartImage();
                }
            } else if (action.equals("com.minobex.ns.activity.jump.next")) {
                // The new range and unit name are stored before the reload, so buildView filters
                // the catalog by the new page range.
                range = intent.getStringExtra("range");
                unitName = intent.getStringExtra("modulename");
                int moduleTagNum = intent.getIntExtra("moduleTagNum", 0);
                Log.e("sdkmessage", "JUMP_NEXT -->" + UniNseSDK.getInstance().hasPermission() + ":::" + moduleTagNum);
                UniNseSDK.getInstance().setmCurentActivityContext(mContext);

                // Without permission, only a module tag of 1 reloads; any other tag sends a no-pay
                // broadcast carrying the source type and book id.
                if (!UniNseSDK.getInstance().hasPermission()) {
                    if (moduleTagNum == 1) {
                        sendModelRequest();
                    } else {
                        Intent intent1 = new Intent("com.minobex.ns.sdk.nopay");
                        intent1.putExtra("sourceType", "tongbuexercise");
                        intent1.putExtra("bookId", bookId);
                        UIHelper.sendBroadcast(mContext, intent1);
                    }
                } else {//有权限
                    sendModelRequest();
                }

            } else if (action.equals("com.minobex.ns.activity.video.play.next")) {
                playNextControl();

            }

        }
    };

    public boolean isRefresh = false;

    /**
     * Fetches the user's books. A response containing "visiable" is parsed: free tells whether the
     * book, with its commas removed, has the ANI resource, and freeModuleNo is the default entry
     * at the ANI index.
     */
    private void requestMyRes() {
        NsApi.getMyBooks(mContext, new TextHandler(mContext) {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                super.onFailure(i, headers, s, throwable);

            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                super.onSuccess(i, headers, s);
                if (isQuit()) {
                    return;
                }
                if (s != null && s.contains("visiable")) {
                    mMyRes = JSON.parseObject(s, RespMyBookList.class);
                    String mybookId = StringUtils.replace(bookId, ",", "");
                    free = NsData.hasBookRes(mybookId, mMyRes, StudyTypeEnum.ANI);
                    freeModuleNo = mMyRes.getDefaultX().get(StudyTypeEnum.ANI.getIndex());
                }
            }
        });
    }


    /**
     * Completes a move started by moveToPosition. For example, with mIndex 12 and first visible
     * row 9 it takes child 3 and scrolls by its top, bringing row 12 to the top; a target outside
     * the children is ignored.
     */
    public class RecyclerViewListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (move) {
                move = false;
                int n = mIndex - linearLayoutManager.findFirstVisibleItemPosition();
                if (n < 0 || n >= recyclerView.getChildCount()) {
                    return;
                }
                int top = recyclerView.getChildAt(n).getTop();
                recyclerView.smoothScrollBy(0, top);
            }
        }
    }


    /**
     * Adds nothing to the default scroll handling.
     */
    public class HorizontalRecyclerViewListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    }

    /**
     * The confirm button seeks to the sentence at position. After show() the dialog window's width
     * is set to the display width.
     */
    public void showWifiDialog(final int position) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(getResources().getString(R.string.tips_not_wifi));
        builder.setPositiveButton(getResources().getString(R.string.tip_not_wifi_confirm),
                (dialog, which) -> {
                    itemClick(position);
                    dialog.dismiss();
                });
        builder.setNegativeButton(getResources().getString(R.string.tip_not_wifi_cancel),
                (dialog, which) -> {
                    dialog.dismiss();
                });
        builder.setOnCancelListener(dialog -> dialog.dismiss());
        AlertDialog mWifiDialog = builder.create();
        mWifiDialog.show();
        Window dialogWindow = mWifiDialog.getWindow();
        WindowManager m = dialogWindow.getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = mWifiDialog.getWindow().getAttributes(); // 获取对话框当前的参数值

        p.width = d.getWidth(); // 宽度设置为屏幕宽度
        mWifiDialog.getWindow().setAttributes(p); // 设置生效
    }

    /**
     * Preselects the first sentence, hands the list to the adapter, and hides the list when it is
     * null or empty.
     */
    private void buildBottomView() {
        List<RespVideoWords.SentenceListBean> sentenceList = respVideoWords.getSentenceList();
        if (sentenceList != null && sentenceList.size() > 0) {
            sentenceList.get(0).setSelected(1);
        }

        if (adapter != null) {
            adapter.setItems(sentenceList);
        }

        if (recyclerView != null) {
            if (sentenceList != null && sentenceList.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Builds the playlist from the catalog for the page range. For example, range "3-7" keeps
     * pages 3 to 7 inclusive. "sh" books need a video name and other books an audio name. A range
     * without '-' makes substring throw, which ends up in sendModelRequest's catch block.
     */
    private void buildView() {
        playlist = new ArrayList<>();
        String startPno = range.substring(0, range.indexOf("-"));
        String endPno = range.substring(range.indexOf("-") + 1, range.length());

        for (int o = 0; o < mResult.size(); o++) {
            RespBookCatalog respBookCatalog = mResult.get(o);
            int pageNumber = respBookCatalog.getPNumber();
            if (pageNumber <= (Integer.valueOf(endPno)) && pageNumber >= (Integer.valueOf(startPno))) {
                if (bookId.contains("sh")) {
                    if (respBookCatalog.getVideo() != null) {
                        playlist.add(respBookCatalog);
                    }
                } else {
                    if (respBookCatalog.getAudio() != null) {
                        playlist.add(respBookCatalog);
                    }
                }
            }
        }

        int select = 0;
        int clickitemposition = 0;


        if (playlist != null && playlist.size() > 0) {
            // Clears every watched flag first when all clips are already watched, so the unit
            // starts over.
            checkCurrentStatus(playlist);
            clickitemposition = checkPlayStatus(playlist);

            // -1 means no clip has flag 0: play the first clip without restoring a position.
            if (clickitemposition == -1) {//全部看过从头开始
                select = 0;
                respBookCatalog = playlist.get(select);
            } else {
                select = clickitemposition;
                respBookCatalog = playlist.get(clickitemposition);
                // Copies the clip's saved position into the catalog entry.
                respBookCatalog.setCurrentPosition(SharedPreferencesUtils.getLong(mContext, PROGRESS + respBookCatalog.getVideo(), 0));
            }

            playlist.get(select).setSelected(true);

            initVideo();
            sendRequest();
            // The strip is filled after playback has been set up.
            unitAdapter.setItems(playlist);
        } else {
            // An empty playlist shows a toast and closes the activity.
            Toast.makeText(mContext, "当前单元暂无资源", Toast.LENGTH_SHORT).show();
            getActivity().finish();
        }


    }

    /**
     * Removes "data.xml" from the cid to get the folder and appends the role's image name; for
     * example "a/b/data.xml" with "r.png" gives "a/b/r.png" before NsApi builds the address.
     */
    public String getRoleImage(int position) {
        String prex = respVideoWords.getCid();
        prex = StringUtils.replace(prex, "data.xml", "");
        String imageName = respVideoWords.getRoleList().get(position).getImage();
        return NsApi.getRoleRes(bookId, prex + imageName);
    }


    public void initVideo() {
        // 播放器高度按 3 : 3.8 的比例随屏幕宽度设置
        ViewGroup.LayoutParams layoutParams = jzvdStd.getLayoutParams();
        DisplayMetrics dm = new DisplayMetrics();
        //获取屏幕信息
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;

        // For example, a 1080-pixel-wide screen gives 1080 * 3 = 3240 / 3.8 = 852.6, stored as
        // 852. The height is set even when no clip is chosen.
        layoutParams.height = (int) (screenWidth * 3 / 3.8);
        jzvdStd.setLayoutParams(layoutParams);


        if(respBookCatalog==null){
            return;
        }


        // Local download record for this book page, or null when there is none.
        BookInfo bookInfo = DBManager.get().getBookInfoDao().queryBookInfoByPageNo(bookId, respBookCatalog.getPNumber());
        String video = "";
        try {
            // The video name is URL-encoded before replace swaps its trailing ".swf", e.g. "a.swf"
            // becomes "a.jpg" for the thumbnail and "a_h264.mp4" for the video.
            video = URLEncoder.encode(respBookCatalog.getVideo(), "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        String thumb = replace(video, ".swf", ".jpg");
        video = replace(video, ".swf", "_h264.mp4");
        String thumb1 = "";
        String thumbTemp = "";
        // Books whose id contains both "sh" and "_V" take their video address from
        // getVideoResForSH.
        if(bookId!=null && bookId.contains("sh") && bookId.contains("_V")){
            thumbTemp = NsApi.getVideoResForSH(bookId, video);
        }else{
            thumbTemp = NsApi.getVideoRes(bookId, video);
        }
        thumb1 = NsApi.getVideoRes(bookId, thumb);

        // When DlManager reports the book's file as downloaded, the thumbnail address is rebuilt
        // from the unencoded video name.
        if (bookInfo != null) {
            DlManager manager = DlManager.getInstance(mContext);
            boolean checkFileDownLoad = manager.checkFileDownLoad(bookInfo.getUrl());
            if (checkFileDownLoad) {//已经下载
                try {
                    video = respBookCatalog.getVideo();
                    video = replace(video, ".swf", "_h264.mp4");
                    String thumb_temp = respBookCatalog.getVideo();
                    thumb_temp = replace(thumb_temp, ".swf", ".jpg");
                    thumb1 = NsApi.getVideoRes(bookId, thumb_temp);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }


        Log.d("sdk_url", thumbTemp);
        // thumbTemp holds the video address built above and is the player's data source.
        final JZDataSource dataSourceObj = new JZDataSource(thumbTemp);
        jzvdStd.setUp(dataSourceObj, 0);
        Glide.with(mContext)
                .load(thumb1)
                .into(jzvdStd.thumbImageView);

        jzvdStd.backButton.setVisibility(View.VISIBLE);
        // The player's own back button pauses, saves the position and sends the middle-exit
        // broadcast.
        jzvdStd.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);
                if (jzvdStd != null) {
                    jzvdStd.pause();
                }
                SharedPreferencesUtils.setLong(mContext, PROGRESS + respBookCatalog.getVideo(), currentPlayPosition);
                Intent intent1 = new Intent("com.minobex.ns.sdk.middleexit");
                UIHelper.sendBroadcast(mContext, intent1);

            }
        });

        jzvdStd.setMinobexPlayerListener(new MinobexPlayer.MinobexPlayerListener() {
            @Override
            public void onPlayOver() {
                playNextControl();
            }

            // The scan state is reset on every tick, so seekToRecycleView scans from the first
            // sentence each time. At 98 percent or more all highlights are cleared.
            @Override
            public void onProgress(int percent, long current, long duration) {
                resertProgressPosition();
                currentPlayPosition = current;
                onProgressListener(current);
                if (percent >= 98) {
                    resetToRecycleView();
                }
            }
        });

        // This runs on every initVideo call, but sensorManager and the listener are created only
        // once. onResume registers the listener, and onPause unregisters it.
        Jzvd.setMediaInterface(new JZMediaIjkplayer());
        // 获取系统服务（SensorManager）
        if (sensorManager == null) {
            sensorManager = (SensorManager) mContext.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        }
        // 自动旋转设置
        if (sensorEventListener == null) {
            sensorEventListener = new JZAutoFullscreenListener();
        }


        try {
            // autoPlay is fixed to true, so clicking the start button is what begins playback;
            // errors are ignored.
            if (autoPlay()) {
                jzvdStd.startButton.performClick();
            } else {
                jzvdStd.hideStartImage();
                jzvdStd.onStatePrepared();
                jzvdStd.Resume();
            }
        } catch (Exception e) {
        }

    }


    /**
     * @return boolean 是否自动播放
     */
    public boolean autoPlay() {

        // Fixed to true, so initVideo always starts playback itself.
        return true;
    }


    /**
     * Marks the finished clip as watched, sets its saved position to 0 and chooses what plays
     * next. For example, with four clips, the current one at index 1 and flags [1,1,0,0],
     * readCount is 2 and index 2 is played.
     */
    private void playNextControl() {
        SharedPreferencesUtils.setInt(mContext, respBookCatalog.getVideo(), 1);
        SharedPreferencesUtils.setLong(mContext, PROGRESS + respBookCatalog.getVideo(), 0);

        RespBookCatalog catalogNext = null;

        // Counted after the current clip has been marked, so it includes that clip.
        int readCount = 0;

        if (playlist != null && playlist.size() > 0) {
            for (int i = 0; i < playlist.size(); i++) {
                RespBookCatalog catalog = playlist.get(i);
                int currentRead = SharedPreferencesUtils.getInt(mContext, catalog.getVideo(), 0);
                if (currentRead == 1) {
                    readCount++;
                }
            }

        }


        int nextPlayPosition = 0;
        // Finds the current clip by video name; if names repeat, the last match wins.
        for (int i = 0; i < playlist.size(); i++) {
            RespBookCatalog catalog = playlist.get(i);
            if (respBookCatalog.getVideo().equals(catalog.getVideo())) {
                nextPlayPosition = i;
            }
        }

        // After the last clip of the unit, the first clip still at flag 0 is selected and played
        // instead.
        if (nextPlayPosition == playlist.size() - 1) {//如果是当前单元的最后一个点读

            for (int i = 0; i < playlist.size(); i++) {
                RespBookCatalog catalog = playlist.get(i);
                int currentRead = SharedPreferencesUtils.getInt(mContext, catalog.getVideo(), 0);
                if (currentRead == 0) {
                    for (int p = 0; p < playlist.size(); p++) {
                        playlist.get(p).setSelected(false);
                    }

                    playlist.get(i).setSelected(true);
                    unitAdapter.notifyDataSetChanged();
                    // A clip without audio is selected and scrolled to, but not played.
                    if (catalog.getAudio() != null) {
                        catalogNext = catalog;
                        if (jzvdStd != null && jzvdStd.isCurrentPlay()) {
                            jzvdStd.pause();
                            jzvdStd.release();
                        }
                        respBookCatalog = catalogNext;
                        initVideo();
                        sendRequest();
                    }
                    moveToPositionHorizontal(i);
                    break;
                }
            }

            // Equal counts mean nothing is left to watch, so the end broadcast carries the elapsed
            // time, type "anim", the clip count as finishCount and the SDK entry source.
            if (readCount == playlist.size()) {
                endTime = System.currentTimeMillis();
                Intent intent1 = new Intent("com.minobex.ns.sdk.dianduend");

                intent1.putExtra("time", endTime - startTime);
                intent1.putExtra("type", "anim");
                if (playlist != null && playlist.size() > 0) {
                    intent1.putExtra("finishCount", playlist.size());
                } else {
                    intent1.putExtra("finishCount", 0);
                }
                if (UniNseSDK.getInstance().isFromTongBuXue()) {
                    intent1.putExtra("sourceType", "tongbuxue");
                } else if (UniNseSDK.getInstance().isFromExercise()) {
                    intent1.putExtra("sourceType", "tongbuexercise");
                }
                UIHelper.sendBroadcast(mContext, intent1);
                Log.e("sdkmessage", "看动画完成 --> 发送结束广播");
            }

        } else {

            // Everything may already be watched before the last clip is reached; then the end
            // broadcast is sent and nothing more is played.
            if (readCount == playlist.size()) {
                endTime = System.currentTimeMillis();
                Intent intent1 = new Intent("com.minobex.ns.sdk.dianduend");

                intent1.putExtra("time", endTime - startTime);
                intent1.putExtra("type", "anim");
                if (playlist != null && playlist.size() > 0) {
                    intent1.putExtra("finishCount", playlist.size());
                } else {
                    intent1.putExtra("finishCount", 0);
                }
                if (UniNseSDK.getInstance().isFromTongBuXue()) {
                    intent1.putExtra("sourceType", "tongbuxue");
                } else if (UniNseSDK.getInstance().isFromExercise()) {
                    intent1.putExtra("sourceType", "tongbuexercise");
                }
                UIHelper.sendBroadcast(mContext, intent1);
                Log.e("sdkmessage", "看动画完成 --> 发送结束广播");
                return;
            }

            // Otherwise the clip after the current one is selected and scrolled to, and played if
            // it has audio.
            catalogNext = playlist.get(nextPlayPosition + 1);
            for (int p = 0; p < playlist.size(); p++) {
                playlist.get(p).setSelected(false);
            }

            playlist.get(nextPlayPosition + 1).setSelected(true);
            unitAdapter.notifyDataSetChanged();
            moveToPositionHorizontal(nextPlayPosition + 1);
            if (catalogNext.getAudio() != null) {
                respBookCatalog = catalogNext;
                if (jzvdStd != null && jzvdStd.isCurrentPlay()) {
                    jzvdStd.pause();
                    jzvdStd.release();
                }

                initVideo();
                sendRequest();
            }
        }

    }


    /**
     * When opened from synchronized study or exercise, back pauses, saves the position, sends the
     * middle-exit broadcast and is consumed.
     */
    @Override
    public boolean onBackPressed() {
        if (UniNseSDK.getInstance().isFromTongBuXue() || UniNseSDK.getInstance().isFromExercise()) {
            if (jzvdStd != null) {
                jzvdStd.pause();
            }

            if (respBookCatalog != null) {
                SharedPreferencesUtils.setLong(mContext, PROGRESS + respBookCatalog.getVideo(), currentPlayPosition);
            }
            Intent intent1 = new Intent("com.minobex.ns.sdk.middleexit");
            UIHelper.sendBroadcast(mContext, intent1);

            return true;
        }

        // If the player consumes back, this returns true.
        if (Jzvd.backPress()) {
            return true;
        }
        return super.onBackPressed();
    }


    /**
     * Passes accelerometer readings to MinobexPlayer's static handler while isAutoFullscreen is
     * true; accuracy changes are ignored.
     */
    public class JZAutoFullscreenListener implements SensorEventListener {
        @Override
        public void onSensorChanged(SensorEvent event) {//可以得到传感器实时测量出来的变化值
            if (isAutoFullscreen) {
                MinobexPlayer.onSensorMyChanged(event);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }


    /**
     * Does nothing unless this player is the current one. Otherwise it records the target as
     * seekToInAdvance and seeks the shared media manager, both in milliseconds.
     */
    public void seekToPlayer(long seekToInAdvance) {
        if (jzvdStd == null || !jzvdStd.isCurrentPlay()) {
            return;
        }
        jzvdStd.seekToInAdvance = seekToInAdvance;
        JZMediaManager.seekTo(seekToInAdvance);
    }

    /**
     * -1 marks that no seek target is pending.
     */
    public void resetSeekToLengthPre() {
        seekTolengthPre = -1;
    }

    /**
     * Removes every sentence highlight; the player's onProgress calls it near the end of a clip.
     */
    public void resetToRecycleView() {
        if (respVideoWords == null || CollectionUtils.isEmpty(respVideoWords.getSentenceList())) {
            return;
        }
        for (RespVideoWords.SentenceListBean bean : respVideoWords.getSentenceList()) {
            bean.setSelected(0);
        }
        adapter.notifyMyDataSetChanged();
    }

    /**
     * Highlights only the sentence at position; an index outside the list leaves all of them
     * cleared.
     */
    public void seekToRecycleViewByIndex(int position) {
        if (respVideoWords == null || CollectionUtils.isEmpty(respVideoWords.getSentenceList())) {
            return;
        }
        int index = 0;
        for (RespVideoWords.SentenceListBean bean : respVideoWords.getSentenceList()) {
            bean.setSelected(0);
            if (index == position) {
                bean.setSelected(1);
            }
            index++;
        }
        adapter.notifyMyDataSetChanged();
    }

    /**
     * Reads the stored index under playType minus 1. For example, 4 gives 3. An index pointing at
     * the last sentence, a negative value or an empty list gives 0.
     */
    public int getProgressPosition() {
        progressPosition = SharedPreferencesUtils.getInt(mContext, playType, 0) - 1;
        if (respVideoWords != null && !CollectionUtils.isEmpty(respVideoWords.getSentenceList())) {
            if (progressPosition == respVideoWords.getSentenceList().size() - 1) {
                //如果是最后一句重置为0
                return 0;
            } else {
                return progressPosition < 0 ? 0 : progressPosition;
            }
        }
        return 0;
    }

    /**
     * Puts the sentence scan back at 0 and the static timing fields back at 300 ms.
     */
    public void resertProgressPosition() {
        progressPosition = 0;
        mStartTime = 300;
        mtime = 300;
        mPlayerTime = 300;
        isSeekTo = true;
        isRusumePlay = true;
    }


    /**
     * Static, so the values are shared by every instance. mPlayerTime is how many milliseconds
     * before a sentence's start it may already be highlighted.
     */
    public static long mStartTime = 300, mPlayerTime = 300, mtime = 300;

    /*
     * 遍历句子列表,点亮当前播放进度对应的句子
     * */
    public void seekToRecycleView(long time) {
        if (respVideoWords == null || CollectionUtils.isEmpty(respVideoWords.getSentenceList())) {
            return;
        }

        // Clears every highlight, then the scan sets at most one.
        for (RespVideoWords.SentenceListBean bean : respVideoWords.getSentenceList()) {
            bean.setSelected(0);
        }

        for (int start = progressPosition; start < respVideoWords.getSentenceList().size(); start++) {
            RespVideoWords.SentenceListBean bean = respVideoWords.getSentenceList().get(start);

            // Sentences shorter than 500 ms get a 30 ms lead and all others 300 ms. For example, a
            // sentence from 2000 to 4000 matches time 1750, because 1750 >= 1700.
            if (bean.getEndDuration() - bean.getStartDuration() < 500) {
                mPlayerTime = 30;
            } else {
                mPlayerTime = 300;
            }
            // Before the first sentence starts, the first one is lit and the list is scrolled to
            // the top; the check runs inside the loop for each scanned sentence.
            if (time < respVideoWords.getSentenceList().get(0).getStartDuration()) {
                respVideoWords.getSentenceList().get(0).setSelected(1);
                adapter.notifyMyDataSetChanged();
                moveToPosition(0);
            }

            if (time >= bean.getStartDuration() - mPlayerTime && time <= bean.getEndDuration()) {
                bean.setSelected(1);
                adapter.notifyMyDataSetChanged();

                // The row before the match is aligned to the top, so the previous sentence stays
                // visible above the current one.
                int moveFocusIndex = start - 1;
                if (moveFocusIndex < 0) {
                    moveFocusIndex = 0;
                }
                mIndex = moveFocusIndex;
                moveToPosition(moveFocusIndex);

                // The next scan resumes after this sentence; the index is saved only when playType
                // is set.
                progressPosition = start + 1;

                if (!StringUtils.isEmpty(playType)) {
                    SharedPreferencesUtils.setInt(mContext, playType, progressPosition);
                }

                break;
            }
        }

        // At time 0 no sentence may have matched, so the cleared highlights are redrawn here.
        if (time == 0) {
            adapter.notifyMyDataSetChanged();
        }

    }

    /********************************** Start Send Request*****************************************/

    public void sendRequest() {
        // A non-empty srt name replaces ct2, and ".xml" becomes ".json" for the request, e.g.
        // "u1.xml" becomes "u1.json". The handler casts mContext to Activity, so the context must
        // be an Activity.
        String srt = respBookCatalog.getSrt();
        if (srt != null && !srt.equals("")) {
            respBookCatalog.setCt2(srt);
        }

        NsApi.getVideoWords(mContext, bookId, StringUtils.replace(respBookCatalog.getCt2(), ".xml", ".json"), new TextHandler((Activity) mContext) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                // If the handler reports quit, this page's activity is closed and the response is dropped.
                if (isQuit()) {
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                    return;
                }

                // Parsing, filtering, display and playback start run in that order; any failure is
                // only printed.
                try {
                    respVideoWords = JSON.parseObject(responseString, RespVideoWords.class);
                    respVideoWords = RespVideoWordsFilter(respVideoWords);
                    buildBottomView();
                    initSpStart();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Removes sentences whose lrc is the all-zero time range and changes the list in place. After
     * a removal p steps back, so the element that moved into that slot is also checked. For
     * example, [A, Z, Z, B] becomes [A, B].
     */
    public RespVideoWords RespVideoWordsFilter(RespVideoWords respVideoWords) {
        int count = respVideoWords.getSentenceList().size();
        for (int p = 0; p < count; p++) {
            String lrc = respVideoWords.getSentenceList().get(p).getLrc();
            if (lrc != null && lrc.equals("[00:00:00.00,00:00:00.00]")) {
                respVideoWords.getSentenceList().remove(p);
                count = respVideoWords.getSentenceList().size();
                p = p - 1;
            }
        }
        return respVideoWords;
    }


    /**
     * Resets every flag to 0 when all clips are marked 1. An empty list also matches (0 == 0), but
     * then there is nothing to reset.
     */
    public void checkCurrentStatus(List<RespBookCatalog> playlist) {


        int readCount = 0;
        for (int i = 0; i < playlist.size(); i++) {
            RespBookCatalog catalog = playlist.get(i);
            int currentRead = SharedPreferencesUtils.getInt(mContext, catalog.getVideo(), 0);
            if (currentRead == 1) {
                readCount++;
            }
        }

        if (readCount == playlist.size()) {
            for (int i = 0; i < playlist.size(); i++) {
                RespBookCatalog catalog = playlist.get(i);
                SharedPreferencesUtils.setInt(mContext, catalog.getVideo(), 0);
            }
        }
    }


    /**
     * Index of the first clip whose flag is 0, or -1 when none is.
     */
    public int checkPlayStatus(List<RespBookCatalog> playlist) {


        for (int i = 0; i < playlist.size(); i++) {
            RespBookCatalog catalog = playlist.get(i);
            int currentRead = SharedPreferencesUtils.getInt(mContext, catalog.getVideo(), 0);
            if (currentRead == 0) {//命中一条未看的
                return i;
            }
        }

        return -1;
    }

    /**
     * Only a str ending with key is changed, and the last four characters are cut regardless of
     * the key's length, which fits ".swf". A null str throws NullPointerException.
     */
    public String replace(String str, String key, String value) {
        if (str.endsWith(key)) {
            String result = str.substring(0, str.length() - 4);
            result = result + value;
            return result;
        }
        return str;
    }

    /**
     * Brings row n into view. For example, with rows 5 to 10 visible: n = 3 scrolls to it, n = 7
     * scrolls by the top of child 2, and n = 15 scrolls to it and sets move so
     * RecyclerViewListener aligns it. Exceptions are ignored.
     */
    private void moveToPosition(int n) {
        try {
            mIndex = n;
            int firstItem = linearLayoutManager.findFirstVisibleItemPosition();
            int lastItem = linearLayoutManager.findLastVisibleItemPosition();
            if (n <= firstItem) {
                recyclerView.smoothScrollToPosition(n);
            } else if (n <= lastItem) {
                int top = recyclerView.getChildAt(n - firstItem).getTop();
                recyclerView.smoothScrollBy(0, top);
            } else {
                recyclerView.smoothScrollToPosition(n);
                move = true;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Empty override; this page does nothing for these position callbacks.
     */
    @Override
    public void toJh1StarPos(int pos) {
    }

    @Override
    public void toPos(int pos) {

    }

    /**
     * Loads the book's catalog. A failure shows a toast; on success the catalog is parsed,
     * prepared for ANI with empty entries removed, and handed to buildView. A quit handler closes
     * the activity instead.
     */
    private void sendModelRequest() {
        NsApi.getBookCatalog(mContext, bookId, new TextHandler(mContext) {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                super.onFailure(i, headers, s, throwable);
                ToastUtils.show("接口报错，数据为空");
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                super.onSuccess(i, headers, s);

                Log.e("sdk_url", s);

                if (isQuit()) {
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                    return;
                }
                try {
                    mResult = JSON.parseArray(s, RespBookCatalog.class);
                    mResult = NsData.buildBookCatalogForAni(bookId, mResult);
                    NsData.removeEmptyData(mResult);
                    buildView();

                } catch (Exception e) {
                    // Any error while parsing or building, including a bad range, is logged and
                    // NsData.clearToken is called.
                    try {
                        TLog.e(getClass().getName(), e.getMessage());
                        NsData.clearToken();
                    } catch (Exception e2) {
                        TLog.e(getClass().getName(), e2.getMessage());
                    }
                }
            }
        });
    }


}
