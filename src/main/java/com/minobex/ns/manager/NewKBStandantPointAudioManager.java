/*
 * Sequences page sentence audio in three modes: continuous reading of a page's items, a single
 * clip that repeats, and a follow-read range that loops from a start item to an end item and may
 * cross pages. Each step requests transient audio focus and plays a clip through one shared
 * AudioLoader. The clip's completion listener posts a delayed message to the inner Handler, whose
 * handleMessage checks isPause, status and isInsert, broadcasts a highlight intent and plays the
 * next item. Page data come from newPageJsonMap by page id and are filtered to items with sr == 1
 * before any index is used. mcontext must be set before playback, since most entry points return
 * when it is null; onDestroy and stopAllStatus reset the shared state.
 */
package com.minobex.ns.manager;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.syririx.xutilslib.Judge;
import com.minobex.ns.model.study.NewKbWordBean;
import com.minobex.ns.model.study.NewPageClickRead;
import com.minobex.ns.model.study.NewPageJson;
import com.minobex.ns.model.study.NewPageJsonMenu;
import com.minobex.ns.model.study.NewPageJsonMenuItems;
import com.minobex.ns.model.study.RespBookPageConfig;
import com.minobex.ns.ui.UIHelper;
import com.minobex.ns.ui.study.core.utils.ResUNZip;
import com.minobex.ns.ui.study.core.utils.download.DlManager;
import com.minobex.ns.ui.study.core.widget.anchor.view.Anchor;
import com.minobex.ns.ui.study.core.widget.anchor.view.AudioLoader;
import com.minobex.ns.utils.SharedPreferencesUtils;
import com.minobex.sdk.UniNseSDK;
import com.norvivel.core.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * All playback state is held in public mutable fields, so other classes can change it directly as
 * well as through the accessors. Only getInstance and removeMessage are synchronized.
 */
public class NewKBStandantPointAudioManager {
    /**
     * Process-wide instance, created by the first getInstance call or replaced through
     * setmNewKBStandantPointAudioManager.
     */
    public static NewKBStandantPointAudioManager mNewKBStandantPointAudioManager;
    /**
     * Used for broadcasts, preferences and the audio service. onDestroy sets it to null, and
     * afterwards every play entry point that checks it returns at once.
     */
    public Context mcontext;
    /**
     * Constant base for online audio, exposed only through getOnLinePlayAudio in this class.
     */
    public final String onLinePlayAudio = "https://cdn.example/books/jh1_V2/audio/";
    /**
     * audioLoader is shared by all three modes, and each play call stops it before reuse, so at
     * most one clip plays at a time. stopPlay and destroy set it to null, and the play methods
     * recreate it lazily. wordAudioloader is separate and is only created by getWordAudioloader.
     */
    public AudioLoader audioLoader, wordAudioloader;
    public NewKbWordBean newKbWordBean;
    /**
     * status:状态 -1:未激活（从未点击），0：停止播放，2：跟读，3：点读
     */
    public int status = -1;
    /**
     * Delay unit in milliseconds for the "intervalmoduletime" preference: the delay is preference
     * times 1200, so a value of 3 gives 3600 ms between items.
     */
    public final int mInterTime = 1200;
    /**
     * Delay in milliseconds used instead whenever the "intervalmoduletime" preference reads 0,
     * which is also its default here.
     */
    public final int mFirstInterTime = 500;
    /**
     * Anchors bounding the follow-read range. changeReReadData swaps them, and reReadNext compares
     * the end anchor's cid to decide whether an empty item may be skipped.
     */
    public Anchor currentReReadStartAnchor, currentReReadEndAnchor;
    public boolean isTranslate = false;
    /**
     * Set by insertAndPlayCotinueRead before it searches for the resume item and cleared after
     * playback restarts there. stopAllStatus also clears it.
     */
    public boolean isInsert = false;  //标记是否插播的
    /**
     * Checked by every handler case except the pause case, and by every completion listener before
     * it schedules the next step. While it is true, a chain stops at the current clip.
     */
    public boolean isPause = false; //保存当前是否暂停的状态
    public boolean isShowTranslate = false; //是否中英互译的选


    /**
     * currentReReadParams is the page being followed at the moment; startParams and endParams are
     * the pages holding the range's start and end; curentPageParams is the page for continuous
     * reading.
     */
    public NewPageJson currentReReadParams, startParams, endParams, curentPageParams;
    /**
     * Resource path of the start item; startReRead resolves it to the file played first in each
     * loop.
     */
    public String startReReadVoicePath;
    /**
     * Resource path of the end item. playReReadAudio resolves it and compares the result with the
     * file about to play to detect the end of the range.
     */
    public String endReReadVoicePath;
    /**
     * Path of the clip being repeated; the single-read completion listeners read this field, not
     * their argument, when they schedule the replay.
     */
    public String mSingleReadVoicePath;
    /**
     * Only stored and read through accessors here; stopAllStatus clears it.
     */
    public String reReadLocalResPath;
    public String localResPath;
    public NewPageJsonMenu currentMenu;
    public NewPageJsonMenuItems newPageJsonMenuItems;
    /**
     * Page positions of the range ends, compared by sortReReadData so the start never lies after
     * the end.
     */
    public int startReReadPos = 0;//开始跟读页数
    public int endReReadPos = 0; //结束跟读也是
    /**
     * Set back to true by stopAllStatus and otherwise only read or written through its accessors.
     */
    public boolean isNeedClearStartAndEndPoint = true;
    /**
     * A fresh 400 ms timer is created each time the range loops back to its start; see the
     * MODULE_REREAD_START_CHANGE case.
     */
    public CountDownTimer startReReadTimer;

    /**
     * The six message codes handled by handler; removeMessage clears all of them together.
     */
    public final int MODULE_CONTINUE_READ_ITEM_CHANGE = 0x01;
    public final int MODULE_READ_ITEM_PAUSE = 0x02;
    public final int MODULE_SINGLE_READ_ITEM_CHANGE = 0x03;
    public final int MODULE_REREAD_ITEM_CHANGE = 0x04;
    public final int MODULE_READ_NEXTPAGE_CHANGE = 0x05;
    public final int MODULE_REREAD_START_CHANGE = 0x06;

    /**
     * Filtered lists holding only items with sr == 1. They are rebuilt on every page lookup, and
     * all indices carried in messages and stored in the sequence fields point into these lists,
     * not into the page's raw clickRead list.
     */
    public List<NewPageClickRead> mSrcClicklist, mReReadCurrentSrcClicklist;
    /**
     * Index of the end item in the filtered follow-read list; sortReReadData swaps it with
     * startReReadSequence when needed.
     */
    public int endReReadSequence; //结束词的序号
    /**
     * Index of the start item. startReRead returns without playing when it is -1 or not below the
     * filtered list's size.
     */
    public int startReReadSequence; //开始词的序号
    /**
     * Page id to page data, filled by setPointAudioParams and kept by stopAllStatus, so page
     * lookups still work after a stop.
     */
    public HashMap<String, NewPageJson> newPageJsonMap;

    /**
     * Mode flags read and written only through their accessors; onDestroy also clears isGenDu.
     */
    public boolean isGenDu = false;
    public boolean isWord = false;
    public boolean isKnow = false;
    public String knowlegeData;

    public static NewKBStandantPointAudioManager getmNewKBStandantPointAudioManager() {
        return mNewKBStandantPointAudioManager;
    }

    /**
     * Passing null makes the next getInstance call build a new instance with status 0 and empty
     * state.
     */
    public static void setmNewKBStandantPointAudioManager(NewKBStandantPointAudioManager mNewKBStandantPointAudioManager) {
        NewKBStandantPointAudioManager.mNewKBStandantPointAudioManager = mNewKBStandantPointAudioManager;
    }

    /**
     * status starts at 0 rather than the field default of -1, so a new instance counts as stopped.
     * The play methods and getAudioLoader create the loader lazily.
     */
    public NewKBStandantPointAudioManager() {
        if (audioLoader != null) {
            audioLoader = new AudioLoader();
        }
        status = 0;
    }

    /**
     * The method lock and the inner class lock both guard the same check, so concurrent first
     * calls still create only one instance.
     */
    public static synchronized NewKBStandantPointAudioManager getInstance() {
        if (mNewKBStandantPointAudioManager == null) {
            synchronized (NewKBStandantPointAudioManager.class) {
                if (mNewKBStandantPointAudioManager == null) {
                    mNewKBStandantPointAudioManager = new NewKBStandantPointAudioManager();
                }
            }
        }
        return mNewKBStandantPointAudioManager;
    }


    /**
     * Built at field initialisation with the no-argument constructor, so it is bound to the Looper
     * of the thread that creates the instance, and every delayed step runs there. The completion
     * listeners post through this field, so a handler installed by setHandler receives later
     * steps.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Stale delayed messages are ignored rather than removed: the early returns below make
            // a message do nothing once status is 0 or -1 or playback is paused.
            switch (msg.what) {
                case MODULE_CONTINUE_READ_ITEM_CHANGE:
                    // Continue-read messages are dropped while insertAndPlayCotinueRead is
                    // restarting, so an older chain cannot play alongside the new starting point.
                    if (isInsert) {
                        return;
                    }
                    if (isPause || status == 0 || status == -1) {
                        return;
                    }
                    Bundle msgdata = msg.getData();
                    String respath = msgdata.getString("respath");
                    int id = msgdata.getInt("id");
                    RespBookPageConfig.TextBean textBean = (RespBookPageConfig.TextBean) msgdata.getSerializable("textbean");
                    // The page view is told which item to highlight, using the TextBean
                    // coordinates, cid and translation, before the clip starts.
                    final Intent intent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.point.change.sound");
                    // Without a current page id the chain ends here, and no broadcast or audio
                    // follows.
                    if (curentPageParams == null || curentPageParams.getId() == null) {
                        return;
                    }
                    intent.putExtra("textbean", textBean);
                    intent.putExtra("pageNo", curentPageParams.getId());
                    UIHelper.sendBroadcast(mcontext, intent);

                    String bookid = curentPageParams.getBookid();
                    String modulename = curentPageParams.getModulename();
                    // respath is the item's resource path; getAudioFileName turns it into the
                    // hashed local file under the download folder.
                    String audioFileName = getAudioFileName(bookid, modulename, respath);

                    playContinueItem(id, audioFileName, respath);
                    break;
                // Pauses only the player; status, isPause and queued messages are left unchanged.
                case MODULE_READ_ITEM_PAUSE:
                    //此时应该停止播放
                    if (audioLoader != null && audioLoader.getMediaPlayer() != null) {
                        audioLoader.getMediaPlayer().pause();
                    }

                    break;
                // The single-read loop replays only in point-read status 3 and only when the
                // player is idle. A clip the user started in the meantime is therefore not cut
                // off, and the loop ends there.
                case MODULE_SINGLE_READ_ITEM_CHANGE:
                    if (isPause || status == 0 || status == -1) {
                        return;
                    }
                    if (status == 3 && audioLoader != null && audioLoader.getMediaPlayer() != null && !audioLoader.getMediaPlayer().isPlaying()) {
                        Bundle msgdata1 = msg.getData();
                        String singleRespath = msgdata1.getString("respath");
                        String trans = msgdata1.getString("trans");
                        // playSingleRead stores the path again and its completion listener posts
                        // the same message, so the clip repeats until status leaves 3 or playback
                        // is paused.
                        playSingleRead(singleRespath, trans);
                        final Intent intent1 = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.module.show.translateview");
                        intent1.putExtra("trans", trans);
                        UIHelper.sendBroadcast(mcontext, intent1);
                    }
                    break;
                // Each follow-read step needs both the current page and the end page, because
                // playReReadAudio compares the two to detect the last item of the range.
                case MODULE_REREAD_ITEM_CHANGE:
                    if (isPause || status == 0 || status == -1) {
                        return;
                    }
                    Bundle reReadMsgData = msg.getData();
                    String rereadrespath = reReadMsgData.getString("respath");
                    int rereadid = reReadMsgData.getInt("id");
                    if (currentReReadParams == null || currentReReadParams.getId() == null) {
                        return;
                    }
                    if (endParams == null) {
                        return;
                    }
                    RespBookPageConfig.TextBean rereadtextBean = (RespBookPageConfig.TextBean) reReadMsgData.getSerializable("textbean");
                    final Intent intent2 = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.point.change.sound");
                    intent2.putExtra("textbean", rereadtextBean);
                    intent2.putExtra("pageNo", currentReReadParams.getId());
                    UIHelper.sendBroadcast(mcontext, intent2);
                    String booki = currentReReadParams.getBookid();
                    String modulenam = currentReReadParams.getModulename();
                    String rereadaudioFileName = getAudioFileName(booki, modulenam, rereadrespath);
                    Log.e("xxstar","playReReadAudio");
                    playReReadAudio(rereadid, rereadaudioFileName);
                    break;
                // Queued item steps are removed before the page-turn broadcast, so messages from
                // the old page cannot fire after the view moves on.
                case MODULE_READ_NEXTPAGE_CHANGE:
                    if (isPause || status == 0 || status == -1) {
                        return;
                    }
                    removeMessage();
                    Log.e("xxxadahuh", "manager 跳转到 下一页");
                    final Intent nextIntent = new Intent("com.minobex.ns.ui.touch.point.nextpage");
                    UIHelper.sendBroadcast(mcontext, nextIntent);
                    break;
                // Loops the range back to its start. The UI is told to show the start page, the
                // current page is reset to startParams, and after a 400 ms countdown
                // startReRead(0) runs. onTick is empty, and status is checked again in onFinish,
                // so a stop during the wait cancels the restart.
                case MODULE_REREAD_START_CHANGE:
                    if (isPause || status == 0 || status == -1) {
                        return;
                    }
                    Log.e("xxstar", "MODULE_REREAD_START_CHANGE");
                    if (status == 2) {
                        jumpToStartReReadPage();
                        currentReReadParams = startParams;
                        startReReadTimer = new CountDownTimer(400, 100) {
                            @Override
                            public void onTick(long millisUntilFinished) {

                            }

                            @Override
                            public void onFinish() {
                                if (startReReadTimer != null) {
                                    startReReadTimer.cancel();
                                }
                                if (status == 2) {
                                    startReRead(0);
                                }
                            }
                        };
                        startReReadTimer.start();

                    }
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * 播放连读指定id的item
     */
    public void playContinueItem(final int sortId, String audioFileName, final String respath) {
        // Needs a context for preferences, the audio service and broadcasts; without one, nothing
        // plays and the chain ends.
        if (mcontext == null) {
            return;
        }
        // Saves the item's path so that checkStartPosForCointuneRead can resume at this item
        // later; onDestroy and stopAllStatus reset it to an empty string.
        SharedPreferencesUtils.setString(mcontext, "kbcontinuereadmoduleanchorpath", respath);
        try {
            // 每次播放之前都请求焦点
            AudioManager am = (AudioManager) mcontext.getApplicationContext()
                    .getSystemService(Context.AUDIO_SERVICE);
            // Focus is requested with a null listener, so focus changes from other apps are not
            // observed here.
            am.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            // The previous clip is stopped before the shared loader is reused.
            if (audioLoader == null) {
                audioLoader = new AudioLoader();
            } else {
                audioLoader.stop();
            }
            File file = new File(audioFileName);
            // When the file exists, the next step is chosen in the completion listener after the
            // clip ends. When it is missing, the else branch picks the next playable item at once,
            // without audio.
            if (file.exists()) {
                audioLoader.play(audioFileName, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer arg0) {
                        // An empty filtered list means the page has nothing left to chain, so the
                        // listener does nothing more.
                        if (mSrcClicklist == null || mSrcClicklist.size() <= 0) {
                            return;
                        }
                        // Reaching the last index ends the page. For example, with 5 items and
                        // sortId 4, the check 4 >= 4 holds, so the view is refreshed and a
                        // page-turn message is queued instead of another item.
                        if (sortId >= mSrcClicklist.size() - 1) {
//                                到头了，准备进行下一页
                            final Intent nextIntent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.refresh.view");
                            UIHelper.sendBroadcast(mcontext, nextIntent);
                            Message msg = new Message();
                            Log.e("xxxadahuh", "playContinueItem-->播放完毕，发送广播");
                            msg.what = MODULE_READ_NEXTPAGE_CHANGE;
                            // While paused, nothing is queued, so the chain stops. Playback
                            // resumes only through a later call to one of the start methods.
                            if (!isPause) {
                                // Example: a preference value of 0 gives a 500 ms delay, and 2
                                // gives 2 × 1200 = 2400 ms.
                                int intervalTime = SharedPreferencesUtils.getInt(mcontext, "intervalmoduletime", 0);
                                if (intervalTime == 0) {
                                    handler.sendMessageDelayed(msg, getmFirstInterTime());
                                } else {
                                    handler.sendMessageDelayed(msg, intervalTime * getmInterTime());
                                }
                            }
                            return;
                        }
                        // The message carries the next index and a TextBean with that item's
                        // coordinates, translation and cid. The handler uses these for the
                        // highlight broadcast and then plays the item's file.
                        int nextid = sortId + 1;
                        try {
                            String nextAudioName = mSrcClicklist.get(nextid).getFile();
                            RespBookPageConfig.TextBean textBean = new RespBookPageConfig.TextBean();
                            textBean.setX((int) mSrcClicklist.get(nextid).getX());
                            textBean.setY((int) mSrcClicklist.get(nextid).getY());
                            textBean.setTranslate(mSrcClicklist.get(nextid).getTranslate());
                            textBean.setCid(mSrcClicklist.get(nextid).getCid());
                            Message msg = new Message();
                            msg.what = MODULE_CONTINUE_READ_ITEM_CHANGE;
                            Bundle bundle = new Bundle();
                            bundle.putString("respath", nextAudioName);
                            bundle.putInt("id", nextid);
                            bundle.putSerializable("textbean", textBean);
                            msg.setData(bundle);
                            if (!isPause) {
                                int intervalTime = SharedPreferencesUtils.getInt(mcontext, "intervalmoduletime", 0);
                                if (intervalTime == 0) {
                                    handler.sendMessageDelayed(msg, getmFirstInterTime());
                                } else {
                                    handler.sendMessageDelayed(msg, intervalTime * getmInterTime());
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                });
            } else {
                //先判断如果是最后一行的话，直接判断是否需要切换下一页
                //否则跳转下一个播放
                if (mSrcClicklist == null || mSrcClicklist.size() <= 0) {
                    // Same end-of-page handling as in the completion listener, used when the
                    // current item's file is not on disk.
                    return;
                }
                if (sortId >= mSrcClicklist.size() - 1) {
                    //                                到头了，准备进行下一页
                    final Intent nextIntent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.refresh.view");
                    UIHelper.sendBroadcast(mcontext, nextIntent);
                    Message msg = new Message();
                    Log.e("xxxadahuh", "playContinueItem-->播放完毕，发送广播");
                    msg.what = MODULE_READ_NEXTPAGE_CHANGE;
                    if (!isPause) {
                        int intervalTime = SharedPreferencesUtils.getInt(mcontext, "intervalmoduletime", 0);
                        if (intervalTime == 0) {
                            handler.sendMessageDelayed(msg, getmFirstInterTime());
                        } else {
                            handler.sendMessageDelayed(msg, intervalTime * getmInterTime());
                        }
                    }
                    return;
                }
                int nextid = sortId + 1;
                // Skips items whose file name is empty. For example, with 6 items, sortId 2 and
                // items 3 and 4 empty, nextid ends at 5. If every remaining item is empty, nextid
                // reaches the size and the page ends below.
                while (Judge.isEmpty(mSrcClicklist.get(nextid).getFile())) {
                    nextid++;
                    if (nextid >= mSrcClicklist.size()) {
                        break;
                    }
                }
                //                                到头了，准备进行下一页
                if (nextid > mSrcClicklist.size() - 1) {
                    final Intent nextIntent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.refresh.view");
                    UIHelper.sendBroadcast(mcontext, nextIntent);
                    Message msg = new Message();
                    Log.e("xxxadahuh", "playContinueItem-->播放完毕，发送广播");
                    msg.what = MODULE_READ_NEXTPAGE_CHANGE;
                    if (!isPause) {
                        int intervalTime = SharedPreferencesUtils.getInt(mcontext, "intervalmoduletime", 0);
                        if (intervalTime == 0) {
                            handler.sendMessageDelayed(msg, getmFirstInterTime());
                        } else {
                            handler.sendMessageDelayed(msg, intervalTime * getmInterTime());
                        }
                    }
                    return;
                }
                // Unlike the completion path, this chosen item is known to have a file name, and
                // it is scheduled with the same delay rule.
                String nextAudioName = mSrcClicklist.get(nextid).getFile();
                RespBookPageConfig.TextBean textBeanx = new RespBookPageConfig.TextBean();
                textBeanx.setX((int) mSrcClicklist.get(nextid).getX());
                textBeanx.setY((int) mSrcClicklist.get(nextid).getY());
                textBeanx.setTranslate(mSrcClicklist.get(nextid).getTranslate());
                textBeanx.setCid(mSrcClicklist.get(nextid).getCid());
                Message msg = new Message();
                msg.what = MODULE_CONTINUE_READ_ITEM_CHANGE;
                Bundle bundle = new Bundle();
                bundle.putString("respath", nextAudioName);
                bundle.putInt("id", nextid);
                bundle.putSerializable("textbean", textBeanx);
                msg.setData(bundle);
                if (!isPause) {
                    int intervalTime = SharedPreferencesUtils.getInt(mcontext, "intervalmoduletime", 0);
                    if (intervalTime == 0) {
                        handler.sendMessageDelayed(msg, getmFirstInterTime());
                    } else {
                        handler.sendMessageDelayed(msg, intervalTime * getmInterTime());
                    }
                }
            }

        } catch (Exception e) {
        }


    }

    /**
     * 获取本地音频文件的地址
     */
    public String getAudioFileName(String bookid, String modulename, String respath) {
        // An empty respath gives an empty result.
        if (StringUtils.isEmpty(respath)) {
            return "";
        }
        // Only the first and last path segments are used. The last segment is hashed with
        // ResUNZip.MD5 keyed by the SDK's AES key. For example, "a/b/c.mp3" maps to
        // downloadPath/bookid/modulename/a/hash("c.mp3"). A respath without a slash supplies the
        // same text as both the folder and the hashed name.
        String[] rsuri = respath.split("/");
        String audioName = rsuri[rsuri.length - 1];
        String audioEncodeName2 = ResUNZip.MD5(audioName, UniNseSDK.getInstance().getAesKey());
        String filePath = DlManager.getInstance().getDownLoadPath() + File.separator + bookid + File.separator + modulename + File.separator + rsuri[0] + File.separator + audioEncodeName2;
        return filePath;
    }

    public String getOnLinePlayAudio() {
        return onLinePlayAudio;
    }

    /**
     * Returns the same loader that every mode plays through, so pausing or stopping it from
     * outside affects whichever mode is active.
     */
    public AudioLoader getAudioLoader() {
        if (audioLoader == null) {
            audioLoader = new AudioLoader();
        }
        return audioLoader;
    }

    public void setAudioLoader(AudioLoader audioLoader) {
        this.audioLoader = audioLoader;
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * removeMessage and the listeners use whatever this field holds when they run, so messages
     * already queued on a replaced handler stay on it.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Mode changes made here act lazily: queued messages are not removed, but handleMessage reads
     * status when each one fires.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Unit for the interval preference; see mInterTime.
     */
    public int getmInterTime() {
        return mInterTime;
    }

    public int getmFirstInterTime() {
        return mFirstInterTime;
    }

    public Context getMcontext() {
        return mcontext;
    }

    /**
     * Must be set before any play method is called, because those methods return early on a null
     * context.
     */
    public void setMcontext(Context mcontext) {
        this.mcontext = mcontext;
    }

    /**
     * Releases the player and drops the reference. Unlike onDestroy, it leaves status, flags and
     * queued messages as they are.
     */
    public void destroy() {
        if (audioLoader != null) {
            audioLoader.stopAndRelease();
            audioLoader=null;
        }
    }

    /**
     * Tears down playback for the screen. The player is paused and stopped, all state is reset
     * through stopAllStatus, and queued messages are removed. The context is cleared last, so the
     * preference write and the hide-translate broadcast inside stopAllStatus still have it.
     */
    public void onDestroy() {
        if (audioLoader != null&&audioLoader.getMediaPlayer() != null) {
            audioLoader.getMediaPlayer().pause();
            audioLoader.stop();
        }
        stopAllStatus();
        isShowTranslate=false;
        isGenDu = false;
        removeMessage();
        SharedPreferencesUtils.setString(mcontext, "kbcontinuereadmoduleanchorpath", "");
        mcontext = null;
    }

    /**
     * 播放每一页首句
     */
    public void playCointuneRead() {
        // Starts continuous reading at the first item of the current page that has an audio file.
        if (mcontext == null) {
            return;
        }
        Log.e("xxxxaaaasccc", "playCoin-tuneRead");
        // filterClickRead rebuilds mSrcClicklist from this page. With no page data at all, the
        // outer else below treats the page as finished and queues a page turn.
        if (newPageJsonMap != null && curentPageParams != null && curentPageParams.getId() != null) {
            NewPageJson newPageJson = newPageJsonMap.get(curentPageParams.getId());
            if (newPageJson != null) {
                filterClickRead(newPageJson.getClickRead());
                if (mSrcClicklist != null && mSrcClicklist.size() > 0) {
                    try {
                        if (audioLoader == null) {
                            audioLoader = new AudioLoader();
                        }
                        if (curentPageParams == null) {
                            return;
                        }
                        // Picks the first item with a non-empty file. For [empty, empty, "x"], the
                        // chosen position is 2. If no item has a file, the position stays 0.
                        int bestReadingPosition = 0;
                        String audioName = "";
                        if (mSrcClicklist != null && mSrcClicklist.size() > 0) {
                            for (int i = 0; i < mSrcClicklist.size(); i++) {
                                audioName = mSrcClicklist.get(i).getFile();
                                if (!StringUtils.isEmpty(audioName)) {
                                    bestReadingPosition = i;
                                    break;
                                }
                            }
                        }
                        final Intent intent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.point.change.sound");
                        RespBookPageConfig.TextBean textBean = new RespBookPageConfig.TextBean();
                        textBean.setX((int) mSrcClicklist.get(bestReadingPosition).getX());
                        textBean.setY((int) mSrcClicklist.get(bestReadingPosition).getY());
                        textBean.setTranslate(mSrcClicklist.get(bestReadingPosition).getTranslate());
                        textBean.setCid(mSrcClicklist.get(bestReadingPosition).getCid());
                        textBean.setText(mSrcClicklist.get(bestReadingPosition).getEnText());
                        intent.putExtra("textbean", textBean);
                        intent.putExtra("pageNo", curentPageParams.getId());
                        // The highlight is posted 10 ms later through a new Handler on the calling
                        // thread's Looper, and the calling thread then sleeps 100 ms before the
                        // clip starts.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                UIHelper.sendBroadcast(mcontext, intent);
                            }
                        }, 10);
                        Thread.sleep(100);
                        String respath = audioName;
                        String bookid = curentPageParams.getBookid();
                        String modulename = curentPageParams.getModulename();
                        String audioFileName = getAudioFileName(bookid, modulename, respath);
                        playContinueItem(bestReadingPosition, audioFileName, audioName);
                    } catch (Exception ex) {
                    }
                } else {
                    // A page with no sr == 1 items is finished at once: the view is refreshed and
                    // a page turn is queued with the usual delay.
                    Log.e("xxxadahuh", "playCointuneRead-->下一页");
                    final Intent nextIntent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.refresh.view");
                    UIHelper.sendBroadcast(mcontext, nextIntent);
                    Message msg = new Message();
                    msg.what = MODULE_READ_NEXTPAGE_CHANGE;
                    if (!isPause) {
                        int intervalTime = SharedPreferencesUtils.getInt(mcontext, "intervalmoduletime", 0);
                        if (intervalTime == 0) {
                            handler.sendMessageDelayed(msg, getmFirstInterTime());
                        } else {
                            handler.sendMessageDelayed(msg, intervalTime * getmInterTime());
                        }
                    }
                }
            }
        } else {
            // Same handling when the map, the current page or its id is missing.
            Log.e("xxxadahuh", "playCointuneRead-->下一页");
            final Intent nextIntent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.refresh.view");
            UIHelper.sendBroadcast(mcontext, nextIntent);
            Message msg = new Message();
            msg.what = MODULE_READ_NEXTPAGE_CHANGE;
            if (!isPause) {
                int intervalTime = SharedPreferencesUtils.getInt(mcontext, "intervalmoduletime", 0);
                if (intervalTime == 0) {
                    handler.sendMessageDelayed(msg, getmFirstInterTime());
                } else {
                    handler.sendMessageDelayed(msg, intervalTime * getmInterTime());
                }
            }
        }
    }

    /**
     * 检查是否需要定位连读
     */
    public void checkStartPosForCointuneRead() {
        // Resumes continuous reading at the item saved by playContinueItem, or starts from the
        // page's first item when nothing is saved.
        if (mcontext == null) {
            return;
        }
        // playContinueItem writes this key, and stopAllStatus and onDestroy reset it to empty.
        String anchorStartPath = SharedPreferencesUtils.getString(mcontext, "kbcontinuereadmoduleanchorpath", "");
        if (anchorStartPath.equals("")) {
            playCointuneRead();
            return;
        }
        // If the page id has no entry in the map, the method returns without playing. A missing
        // map or page instead falls back to playCointuneRead.
        if (newPageJsonMap != null && curentPageParams != null && curentPageParams.getId() != null) {
            NewPageJson newPageJson = newPageJsonMap.get(curentPageParams.getId());
            if (newPageJson != null) {
                filterClickRead(newPageJson.getClickRead());
            } else {
                return;
            }
        } else {
            playCointuneRead();
            return;
        }
        if (mSrcClicklist == null || mSrcClicklist.size() <= 0) {
            playCointuneRead();
            return;
        }

        int startPosition = -1;
        // Linear search by exact file-path match; the try skips items whose file is null, because
        // equals on null throws.
        for (int i = 0; i < mSrcClicklist.size(); i++) {
            try {
                String filePath = mSrcClicklist.get(i).getFile();
                if (filePath.equals(anchorStartPath)) {
                    startPosition = i;
                    break;
                }
            } catch (Exception e) {
            }
        }
        // When the saved item is on this page, insertAndPlayCotinueRead searches again by the same
        // path and restarts there. Otherwise reading starts from the first item.
        if (startPosition != -1) {
            insertAndPlayCotinueRead(anchorStartPath, "");
        } else {
            playCointuneRead();
        }

    }

    /**
     * 插播关闭重建连读状态
     */
    public void insertAndPlayCotinueRead(String audioName, String id) {
        // Restarts continuous reading at the item matching audioName, or the item matching id when
        // audioName is empty.
        if (mcontext == null) {
            return;
        }
        if (newPageJsonMap != null && curentPageParams != null && curentPageParams.getId() != null) {
            NewPageJson newPageJson = newPageJsonMap.get(curentPageParams.getId());
            if (newPageJson != null) {
                // Rebuilds mSrcClicklist when page data exist; otherwise the list left by an
                // earlier call is searched.
                filterClickRead(newPageJson.getClickRead());
            }
        }
        // Set before the search, so queued continue-read steps are ignored until playback restarts
        // below.
        isInsert = true;
        if (mSrcClicklist == null || mSrcClicklist.size() <= 0) {
            return;
        }
        int startPosition = -1;
        // A path match stops at the first hit. A cid match does not break, so the last item with
        // that cid wins: with cids [a, b, a] and id "a", the start index is 2.
        for (int i = 0; i < mSrcClicklist.size(); i++) {
            if (!Judge.isEmpty(audioName)) {
                try {
                    String filePath = mSrcClicklist.get(i).getFile();
                    if (filePath.equals(audioName)) {
                        startPosition = i;
                        break;
                    }
                } catch (Exception e) {
                }
            } else if (!Judge.isEmpty(id)) {
                String audioId = mSrcClicklist.get(i).getCid();
                if (audioId.equals(id)) {
                    startPosition = i;
                }
            }
        }
        if (startPosition != -1) {
            final Intent intent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.point.change.sound");
            RespBookPageConfig.TextBean textBean = new RespBookPageConfig.TextBean();
            textBean.setX((int) mSrcClicklist.get(startPosition).getX());
            textBean.setY((int) mSrcClicklist.get(startPosition).getY());
            textBean.setTranslate(mSrcClicklist.get(startPosition).getTranslate());
            textBean.setCid(mSrcClicklist.get(startPosition).getCid());
            textBean.setText(mSrcClicklist.get(startPosition).getEnText());
            intent.putExtra("textbean", textBean);
            intent.putExtra("pageNo", curentPageParams.getId());
            // The highlight is sent 200 ms later through a new Handler on the calling thread's
            // Looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    UIHelper.sendBroadcast(mcontext, intent);
                }
            }, 200);

            // Tells the view to refresh itself in the non-paused state before the audio restarts.
            Intent againintent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.module.refresh.current.view");
            againintent.putExtra("ispausemodulestate", false);
            UIHelper.sendBroadcast(mcontext, againintent);
            // Queued steps of the old chain are removed before the new start is played, so only
            // one chain stays alive.
            removeMessage();
            audioName = mSrcClicklist.get(startPosition).getFile();
            String bookid = curentPageParams.getBookid();
            String modulename = curentPageParams.getModulename();
            String audioFileName = getAudioFileName(bookid, modulename, audioName);
            playContinueItem(startPosition, audioFileName, audioName);
            isInsert = false;
        }

    }

    /**
     * Removes every pending code from the handler currently held in the field.
     */
    public synchronized void removeMessage() {
        handler.removeMessages(MODULE_CONTINUE_READ_ITEM_CHANGE);
        handler.removeMessages(MODULE_READ_ITEM_PAUSE);
        handler.removeMessages(MODULE_SINGLE_READ_ITEM_CHANGE);
        handler.removeMessages(MODULE_REREAD_ITEM_CHANGE);
        handler.removeMessages(MODULE_READ_NEXTPAGE_CHANGE);
        handler.removeMessages(MODULE_REREAD_START_CHANGE);
    }

    /**
     * 单读播放音频
     */
    public void playSingleRead(final String audioName, final String trans) {
        // Plays one clip and, in point-read status 3, queues its own replay after the interval.
        if (mcontext == null) {
            return;
        }
        // Stored before playback, and the completion listener reads the field, so a later call
        // changes the path the loop replays.
        mSingleReadVoicePath = audioName;
        if (audioLoader == null) {
            audioLoader = new AudioLoader();
        } else {
            audioLoader.stop();
        }

        // Any path containing "http" is passed to the loader unchecked as a remote source. Any
        // other path must exist on disk, or the method returns without playing.
        if (audioName.contains("http")) {
            try {
                AudioManager am = (AudioManager) mcontext.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                audioLoader.play(mSingleReadVoicePath, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer arg0) {
                        try {
                            // Replay is queued only in status 3 and when not paused. The handler
                            // then also requires the player to be idle.
                            if (status == 3 && !isPause) {
                                Message msg = new Message();
                                msg.what = MODULE_SINGLE_READ_ITEM_CHANGE;
                                Bundle bundle = new Bundle();
                                bundle.putString("respath", mSingleReadVoicePath);
                                bundle.putString("trans", trans);
                                msg.setData(bundle);
                                int intervalTime = SharedPreferencesUtils.getInt(mcontext, "intervalmoduletime", 0);
                                if (mSingleReadVoicePath != null) {
                                    if (intervalTime == 0) {
                                        handler.sendMessageDelayed(msg, getmFirstInterTime());
                                    } else {
                                        handler.sendMessageDelayed(msg, intervalTime * getmInterTime());
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                });

            } catch (Exception e) {
            }
        } else {
            File file = new File(mSingleReadVoicePath);
            if (!file.exists()) {
                return;
            }
            try {
                AudioManager am = (AudioManager) mcontext.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                audioLoader.play(mSingleReadVoicePath, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer arg0) {
                        try {
                            if (status == 3 && !isPause) {
                                Message msg = new Message();
                                msg.what = MODULE_SINGLE_READ_ITEM_CHANGE;
                                Bundle bundle = new Bundle();
                                bundle.putString("respath", mSingleReadVoicePath);
                                bundle.putString("trans", trans);
                                msg.setData(bundle);
                                int intervalTime = SharedPreferencesUtils.getInt(mcontext, "intervalmoduletime", 0);
                                if (mSingleReadVoicePath != null) {
                                    if (intervalTime == 0) {
                                        handler.sendMessageDelayed(msg, getmFirstInterTime());
                                    } else {
                                        handler.sendMessageDelayed(msg, intervalTime * getmInterTime());
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            } catch (Exception e) {
            }

        }
    }

    /**
     * 跟读功能
     *
     * @param boosvalue 0:标示原本定义的跟读，1：广播中带上 rereadfirst 标记
     */

    public void startReRead(int boosvalue) {
        // Starts the follow-read range from startReReadSequence on the page in
        // currentReReadParams; it returns quietly when page data or the filtered list are missing.
        if (newPageJsonMap != null && currentReReadParams != null && currentReReadParams.getId() != null) {
            NewPageJson newPageJson = newPageJsonMap.get(currentReReadParams.getId());
            if (newPageJson != null) {
                filterReReadStarClickRead(newPageJson.getClickRead());
            } else {
                return;
            }
        } else {
            return;
        }
        if (mReReadCurrentSrcClicklist == null || mReReadCurrentSrcClicklist.size() <= 0) {
            return;
        }
        // Bounds check on the start index. For example, with 4 filtered items, a sequence of 4 or
        // more returns without playing.
        if (startReReadSequence == -1) {
            return;
        }
        if (startReReadSequence == -1) {
            return;
        }
        if (startReReadSequence > mReReadCurrentSrcClicklist.size() - 1) {
            return;
        }
        final Intent intent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.point.change.sound");
        RespBookPageConfig.TextBean textBean = new RespBookPageConfig.TextBean();
        textBean.setX((int) mReReadCurrentSrcClicklist.get(startReReadSequence).getX());
        textBean.setY((int) mReReadCurrentSrcClicklist.get(startReReadSequence).getY());
        textBean.setTranslate(mReReadCurrentSrcClicklist.get(startReReadSequence).getTranslate());
        textBean.setCid(mReReadCurrentSrcClicklist.get(startReReadSequence).getCid());
        textBean.setText(mReReadCurrentSrcClicklist.get(startReReadSequence).getEnText());
        intent.putExtra("textbean", textBean);
        intent.putExtra("pageNo", currentReReadParams.getId());
        // Only a boosvalue of 1 adds the "rereadfirst" extra; any other value sends the plain
        // highlight.
        if (boosvalue == 1) {
            intent.putExtra("rereadfirst", true); //带tree的值代表第一个
        }
        UIHelper.sendBroadcast(mcontext, intent);

        String bookid = currentReReadParams.getBookid();
        String modulename = currentReReadParams.getModulename();
        // The highlight uses the item at startReReadSequence, while the audio comes from
        // startReReadVoicePath; the two are set together when the range is chosen.
        String audioFileName = getAudioFileName(bookid, modulename, startReReadVoicePath);
        Log.e("xxstar","startReRead");
        playReReadAudio(startReReadSequence, audioFileName);
    }

    /**
     * 从当前跟读页的第一句继续跟读
     */
    public void continueReRead() {
        // Continues the range on a newly shown page from its first filtered item, after a 500 ms
        // delay.
        NewPageJson newPageJson = newPageJsonMap.get(currentReReadParams.getId());
        if (newPageJson == null) {
            return;
        }
        filterReReadStarClickRead(newPageJson.getClickRead());
        if (mReReadCurrentSrcClicklist != null && mReReadCurrentSrcClicklist.size() > 0) {
            try {
                RespBookPageConfig.TextBean textBean = new RespBookPageConfig.TextBean();
                textBean.setX((int) mReReadCurrentSrcClicklist.get(0).getX());
                textBean.setY((int) mReReadCurrentSrcClicklist.get(0).getY());
                textBean.setTranslate(mReReadCurrentSrcClicklist.get(0).getTranslate());
                textBean.setCid(mReReadCurrentSrcClicklist.get(0).getCid());
                textBean.setText(mReReadCurrentSrcClicklist.get(0).getEnText());
                final Intent intent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.point.change.sound");
                intent.putExtra("textbean", textBean);
                intent.putExtra("pageNo", currentReReadParams.getId());
                // The fields are checked again when the runnable runs, because stopAllStatus may
                // have cleared them during the delay.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (currentReReadParams == null || mReReadCurrentSrcClicklist == null) {
                            return;
                        }
                        UIHelper.sendBroadcast(mcontext, intent);
                        String bookid = currentReReadParams.getBookid();
                        String modulename = currentReReadParams.getModulename();
                        String audioFileName = getAudioFileName(bookid, modulename, mReReadCurrentSrcClicklist.get(0).getFile());
                        Log.e("xxstar", "continueReRead");
                        playReReadAudio(0, audioFileName);
                    }
                }, 500);
            } catch (Exception e) {
            }
        } else {
            // A page with no sr == 1 items queues a page turn straight away, without the refresh
            // broadcast sent on other paths.
            Message msg = new Message();
            msg.what = MODULE_READ_NEXTPAGE_CHANGE;
            if (!isPause) {
                int intervalTime = SharedPreferencesUtils.getInt(mcontext, "intervalmoduletime", 0);
                if (intervalTime == 0) {
                    handler.sendMessageDelayed(msg, getmFirstInterTime());
                } else {
                    handler.sendMessageDelayed(msg, intervalTime * getmInterTime());
                }
            }
        }
    }

    /**
     * 播放指定id的音频
     */
    public void playReReadAudio(final int sortId, String audioFileName) {
        // Plays one follow-read item and decides whether its completion advances to the next item
        // or loops back to the range start.
        try {
            if(mcontext==null){
                return;
            }
            AudioManager am = (AudioManager) mcontext.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            if (audioLoader == null) {
                audioLoader = new AudioLoader();
            } else {
                audioLoader.stop();
            }
            // 本地文件不存在时直接跳到下一句
            File file = new File(audioFileName);
            // A missing file is skipped rather than ending the range: reReadNext queues the next
            // item with the usual delay.
            if (!file.exists()) {
                reReadNext(sortId);
                return;
            }

            // Without a page id the range cannot continue here, so the view is refreshed and a
            // page turn is queued.
            if ((currentReReadParams.getId() == null) || (currentReReadParams.getId() == null)) {
                final Intent nextIntent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.refresh.view");
                UIHelper.sendBroadcast(mcontext, nextIntent);
                Message msg = new Message();
                msg.what = MODULE_READ_NEXTPAGE_CHANGE;
                if (!isPause) {
                    int intervalTime = SharedPreferencesUtils.getInt(mcontext, "intervalmoduletime", 0);
                    if (intervalTime == 0) {
                        handler.sendMessageDelayed(msg, getmFirstInterTime());
                    } else {
                        handler.sendMessageDelayed(msg, intervalTime * getmInterTime());
                    }
                }
                return;
            }
            // The end item is recognised only when both the page id and the resolved file path
            // match the end point. On completion it queues MODULE_REREAD_START_CHANGE, but only
            // while status is 2 and not paused.
            if (currentReReadParams.getId().equals(endParams.getId()) && audioFileName.equals(getAudioFileName(endParams.getBookid(), endParams.getModulename(), endReReadVoicePath))) {
                audioLoader.play(audioFileName, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer arg0) {
                        Log.e("xxstar","onCompletion");
                        Message msg = new Message();
                        msg.what = MODULE_REREAD_START_CHANGE;
                        if (!isPause) {
                            int intervalTime = SharedPreferencesUtils.getInt(mcontext, "intervalmoduletime", 0);
                            if (status == 2) {
                                Log.e("xxstar","123");
                                if (intervalTime == 0) {
                                    handler.sendMessageDelayed(msg, getmFirstInterTime());
                                } else {
                                    handler.sendMessageDelayed(msg, intervalTime * getmInterTime());
                                }
                            }
                        }
                    }
                });
            } else {
                // Any other item advances through reReadNext once its clip ends.
                audioLoader.play(audioFileName, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer arg0) {
                        reReadNext(sortId);
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    private void reReadNext(int sortId) {
        // Chooses the next follow-read item after sortId, or turns the page when this page has no
        // more.
        if (mReReadCurrentSrcClicklist == null || mReReadCurrentSrcClicklist.size() <= 0) {
            return;
        }
        // Range end not yet reached but page exhausted: for example, with 3 items and sortId 2,
        // the page turns and the range continues on the next page.
        if (sortId >= mReReadCurrentSrcClicklist.size() - 1) {
//                                到头了，准备进行下一页
            final Intent nextIntent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.refresh.view");
            UIHelper.sendBroadcast(mcontext, nextIntent);
            Message msg = new Message();
            msg.what = MODULE_READ_NEXTPAGE_CHANGE;
            if (!isPause) {
                int intervalTime = SharedPreferencesUtils.getInt(mcontext, "intervalmoduletime", 0);
                if (intervalTime == 0) {
                    handler.sendMessageDelayed(msg, getmFirstInterTime());
                } else {
                    handler.sendMessageDelayed(msg, intervalTime * getmInterTime());
                }
            }
            return;
        }
        int nextid = sortId + 1;
        try {
            String nextAudioName = mReReadCurrentSrcClicklist.get(nextid).getFile();
            // Skips one empty-file item unless it is the end anchor's item. For example, with
            // sortId 1 and item 2 empty and not the end, nextid becomes 3. Only one empty item is
            // skipped.
            if (!getCurrentReReadEndAnchor().getCid().equals(mReReadCurrentSrcClicklist.get(nextid).getCid())) {
                if (StringUtils.isEmpty(nextAudioName)) {
                    nextid++;
                }
            }
            // Skipping past the last item is treated the same as reaching it.
            if (nextid > mReReadCurrentSrcClicklist.size() - 1) {
//                                到头了，准备进行下一页
                final Intent nextIntent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.refresh.view");
                UIHelper.sendBroadcast(mcontext, nextIntent);
                Message msg = new Message();
                msg.what = MODULE_READ_NEXTPAGE_CHANGE;
                if (!isPause) {
                    int intervalTime = SharedPreferencesUtils.getInt(mcontext, "intervalmoduletime", 0);
                    if (intervalTime == 0) {
                        handler.sendMessageDelayed(msg, getmFirstInterTime());
                    } else {
                        handler.sendMessageDelayed(msg, intervalTime * getmInterTime());
                    }
                }
                return;
            }
            nextAudioName = mReReadCurrentSrcClicklist.get(nextid).getFile();
            RespBookPageConfig.TextBean textBeanx1 = new RespBookPageConfig.TextBean();
            textBeanx1.setX((int) mReReadCurrentSrcClicklist.get(nextid).getX());
            textBeanx1.setY((int) mReReadCurrentSrcClicklist.get(nextid).getY());
            textBeanx1.setTranslate(mReReadCurrentSrcClicklist.get(nextid).getTranslate());
            textBeanx1.setCid(mReReadCurrentSrcClicklist.get(nextid).getCid());
            // The handler later highlights this item and plays it through playReReadAudio.
            Message msg = new Message();
            msg.what = MODULE_REREAD_ITEM_CHANGE;
            Bundle bundle = new Bundle();
            bundle.putString("respath", nextAudioName);
            bundle.putInt("id", nextid);
            bundle.putSerializable("textbean", textBeanx1);
            msg.setData(bundle);
            if (!isPause) {
                int intervalTime = SharedPreferencesUtils.getInt(mcontext, "intervalmoduletime", 0);
                if (intervalTime == 0) {
                    handler.sendMessageDelayed(msg, getmFirstInterTime());
                } else {
                    handler.sendMessageDelayed(msg, intervalTime * getmInterTime());
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 跳转到起始跟读页
     */
    public void jumpToStartReReadPage() {
        // Only asks the view to show the start page; the handler sets currentReReadParams to
        // startParams after calling this.
        if (mcontext != null) {
            Log.e("xxstar","jumpToStartReReadPage");
            Intent nextIntent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.start.reread.change.sound");
            UIHelper.sendBroadcast(mcontext, nextIntent);
        }
    }

    /**
     * 按照页码正序排列
     */
    public void sortReReadData() {
        // Orders the range by page, then by item index. For example, start page 5 with end page 3
        // is swapped; on the same page, sequences 7 and 2 are swapped; equal sequences are kept.
        if (startReReadPos < endReReadPos) {
            return;
        }
        if (startReReadPos == endReReadPos) {
            if (startReReadSequence <= endReReadSequence) {
                return;
            } else {
                changeReReadData();
            }
        } else if (startReReadPos > endReReadPos) {
            changeReReadData();
        }
    }

    public void changeReReadData() {
        // Swaps every start/end pair together: pages, voice paths, page positions, item indices
        // and anchors. currentReReadParams is reset to the new start page, so playback begins
        // there.
        NewPageJson tem = startParams;
        startParams = endParams;
        endParams = tem;
        currentReReadParams = startParams;
        String temp = startReReadVoicePath;
        startReReadVoicePath = endReReadVoicePath;
        endReReadVoicePath = temp;
        int tempint = startReReadPos;
        startReReadPos = endReReadPos;
        endReReadPos = tempint;
        tempint = startReReadSequence;
        startReReadSequence = endReReadSequence;
        endReReadSequence = tempint;
        Anchor tempanchor = currentReReadEndAnchor;
        currentReReadEndAnchor = currentReReadStartAnchor;
        currentReReadStartAnchor = tempanchor;
    }


    public String getStartReReadVoicePath() {
        return startReReadVoicePath;
    }

    public void setStartReReadVoicePath(String startReReadVoicePath) {
        this.startReReadVoicePath = startReReadVoicePath;
    }

    public String getEndReReadVoicePath() {
        return endReReadVoicePath;
    }

    public void setEndReReadVoicePath(String endReReadVoicePath) {
        this.endReReadVoicePath = endReReadVoicePath;
    }

    public NewPageJson getCurentPageParams() {
        return curentPageParams;
    }

    public void setCurentPageParams(NewPageJson curentPageParams) {
        this.curentPageParams = curentPageParams;
    }

    public String getLocalResPath() {
        return localResPath;
    }

    public void setLocalResPath(String localResPath) {
        this.localResPath = localResPath;
    }

    public NewPageJsonMenu getCurrentMenu() {
        return currentMenu;
    }

    public void setCurrentMenu(NewPageJsonMenu currentMenu) {
        this.currentMenu = currentMenu;
    }

    public NewPageJsonMenuItems getNewPageJsonMenuItems() {
        return newPageJsonMenuItems;
    }

    public void setNewPageJsonMenuItems(NewPageJsonMenuItems newPageJsonMenuItems) {
        this.newPageJsonMenuItems = newPageJsonMenuItems;
    }

    /**
     * Only the player is paused; isPause and queued messages are untouched, and handleMessage
     * checks the flag rather than the player.
     */
    public void pauseAudioLoader() {
        if (audioLoader != null && audioLoader.getMediaPlayer() != null) {
            audioLoader.getMediaPlayer().pause();
        }
    }

    /**
     * Pauses, stops and drops the loader, but only when a MediaPlayer exists; otherwise the loader
     * is kept.
     */
    public void stopPlay() {

        if (audioLoader != null && audioLoader.getMediaPlayer() != null) {
            audioLoader.getMediaPlayer().pause();
            audioLoader.stop();
            audioLoader = null;
        }
    }

    /**
     * Created on first request, independent of the loader used for sentence playback.
     */
    public AudioLoader getWordAudioloader() {
        if (wordAudioloader == null) {
            wordAudioloader = new AudioLoader();
        }
        return wordAudioloader;
    }

    public void setWordAudioloader(AudioLoader wordAudioloader) {
        this.wordAudioloader = wordAudioloader;
    }

    public String getmSingleReadVoicePath() {
        return mSingleReadVoicePath;
    }

    public void setmSingleReadVoicePath(String mSingleReadVoicePath) {
        this.mSingleReadVoicePath = mSingleReadVoicePath;
    }

    public HashMap<String, NewPageJson> getNewPageJsonMap() {
        return newPageJsonMap;
    }

    /**
     * Creates the map on first use; a second call with the same page id replaces the stored page.
     */
    public void setPointAudioParams(String pageId, NewPageJson newPageJson) {
        if (newPageJsonMap == null) {
            newPageJsonMap = new HashMap<>();
        }
        newPageJsonMap.put(pageId, newPageJson);
    }


    public NewPageJson getStartParams() {
        return startParams;
    }

    public void setStartParams(NewPageJson startParams) {
        this.startParams = startParams;
    }

    public NewPageJson getEndParams() {
        return endParams;
    }

    public void setEndParams(NewPageJson endParams) {
        this.endParams = endParams;
    }

    public NewPageJson getCurrentReReadParams() {
        return currentReReadParams;
    }

    public void setCurrentReReadParams(NewPageJson currentReReadParams) {
        this.currentReReadParams = currentReReadParams;
    }

    public Anchor getCurrentReReadStartAnchor() {
        return currentReReadStartAnchor;
    }

    public void setCurrentReReadStartAnchor(Anchor currentReReadStartAnchor) {
        this.currentReReadStartAnchor = currentReReadStartAnchor;
    }

    public Anchor getCurrentReReadEndAnchor() {
        return currentReReadEndAnchor;
    }

    public void setCurrentReReadEndAnchor(Anchor currentReReadEndAnchor) {
        this.currentReReadEndAnchor = currentReReadEndAnchor;
    }

    public int getStartReReadPos() {
        return startReReadPos;
    }

    public void setStartReReadPos(int startReReadPos) {
        this.startReReadPos = startReReadPos;
    }

    public int getEndReReadPos() {
        return endReReadPos;
    }

    public void setEndReReadPos(int endReReadPos) {
        this.endReReadPos = endReReadPos;
    }

    public boolean isInsert() {
        return isInsert;
    }

    public void setInsert(boolean insert) {
        isInsert = insert;
    }

    public boolean isNeedClearStartAndEndPoint() {
        return isNeedClearStartAndEndPoint;
    }

    public void setNeedClearStartAndEndPoint(boolean needClearStartAndEndPoint) {
        isNeedClearStartAndEndPoint = needClearStartAndEndPoint;
    }

    public List<NewPageClickRead> getmReReadCurrentSrcClicklist() {
        return mReReadCurrentSrcClicklist;
    }

    public int getEndReReadSequence() {
        return endReReadSequence;
    }

    public void setEndReReadSequence(int endReReadSequence) {
        this.endReReadSequence = endReReadSequence;
    }

    public int getStartReReadSequence() {
        return startReReadSequence;
    }

    public void setStartReReadSequence(int startReReadSequence) {
        this.startReReadSequence = startReReadSequence;
    }

    public String getReReadLocalResPath() {
        return reReadLocalResPath;
    }

    public void setReReadLocalResPath(String reReadLocalResPath) {
        this.reReadLocalResPath = reReadLocalResPath;
    }

    public NewKbWordBean getNewKbWordBean() {
        return newKbWordBean;
    }

    public void setNewKbWordBean(NewKbWordBean newKbWordBean) {
        this.newKbWordBean = newKbWordBean;
    }

    public boolean isGenDu() {
        return isGenDu;
    }

    public void setGenDu(boolean genDu) {
        isGenDu = genDu;
    }

    public boolean isTranslate() {
        return isTranslate;
    }

    public void setTranslate(boolean translate) {
        isTranslate = translate;
    }

    /**
     * Resets every mode to stopped. Queued messages are not removed here, but status 0 makes
     * handleMessage ignore them. newPageJsonMap, isPause and isShowTranslate are kept.
     */
    public void stopAllStatus() {
        isNeedClearStartAndEndPoint = true;
        stopPlay();
        status = 0;
        currentReReadStartAnchor = null;
        currentReReadEndAnchor = null;
        startParams = null;
        currentReReadParams = null;
        endParams = null;
        startReReadVoicePath = null;
        endReReadVoicePath = null;
        reReadLocalResPath = null;
        curentPageParams = null;
        mSrcClicklist = null;
        isInsert = false;
        startReReadPos = 0;
        endReReadPos = 0;
        mReReadCurrentSrcClicklist = null;
        endReReadSequence = 0;
        startReReadSequence = 0;
        mSingleReadVoicePath = null;
        SharedPreferencesUtils.setString(mcontext, "kbcontinuereadmoduleanchorpath", "");
        // The hide-translate broadcast is sent only when a context is still set.
        if (mcontext != null) {
            Intent intent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.point.hide.translate");
            UIHelper.sendBroadcast(mcontext, intent);
        }
    }

    public void setShowTranslate(boolean showTranslate) {
        isShowTranslate = showTranslate;
    }

    /**
     * Always assigns a new list, empty for null or empty input, keeping the sr == 1 items in their
     * original order. Indices saved before a rebuild refer to the list as it was at that time.
     */
    public void filterClickRead(List<NewPageClickRead> srcClicklist) {
        mSrcClicklist = new ArrayList<>();
        if (srcClicklist != null && srcClicklist.size() > 0) {
            for (int i = 0; i < srcClicklist.size(); i++) {
                NewPageClickRead clickRead = srcClicklist.get(i);
                if (clickRead.getSr() == 1) { //连读
                    mSrcClicklist.add(clickRead);
                }
            }
        }
    }

    public boolean isRecording() {
        return isRecording;
    }

    public void setRecording(boolean recording) {
        isRecording = recording;
    }

    public boolean isLoadSun() {
        return loadSun;
    }

    public void setLoadSun(boolean loadSun) {
        this.loadSun = loadSun;
    }

    public boolean isSearch() {
        return isSearch;
    }

    public void setSearch(boolean search) {
        isSearch = search;
    }

    public boolean isPause() {
        return isPause;
    }

    public void setPause(boolean pause) {
        isPause = pause;
    }

    /**
     * Flags reached only directly or through their accessors; no playback method here reads them.
     */
    public boolean isRecording = false;
    public boolean loadSun = true;
    public boolean isSearch = false;


    /**
     * Same filter as filterClickRead, but written to the follow-read list, so continuous and
     * follow-read indices never share a list.
     */
    public void filterReReadStarClickRead(List<NewPageClickRead> starClicklist) {
        mReReadCurrentSrcClicklist = new ArrayList<>();
        if (starClicklist != null && starClicklist.size() > 0) {
            for (int i = 0; i < starClicklist.size(); i++) {
                NewPageClickRead clickRead = starClicklist.get(i);
                if (clickRead.getSr() == 1) { //连读
                    mReReadCurrentSrcClicklist.add(clickRead);
                }
            }
        }
    }

    public boolean isWord() {
        return isWord;
    }

    public void setWord(boolean word) {
        isWord = word;
    }

    public boolean isShowTranslate() {
        return isShowTranslate;
    }

    /**
     * isKnow and knowlegeData are only stored and returned here; no playback path reads them.
     */
    public boolean isKnow() {
        return isKnow;
    }

    public void setKnow(boolean know) {
        isKnow = know;
    }

    public String getKnowlegeData() {
        return knowlegeData;
    }

    public void setKnowlegeData(String knowlegeData) {
        this.knowlegeData = knowlegeData;
    }
}
