/*
 * Plays audio through one shared static MediaPlayer, either a single source or a list played in
 * order, and reports progress through an OnPlayTimeCallBack. Each play entry point checks "http"
 * sources with a blocking connection test on an Observable and sends other paths straight to
 * realPlay. realPlay resets the player, sets the data source and registers listeners, and those
 * listeners call dealMultiPlay. In list mode dealMultiPlay advances the index and calls play(list)
 * again, which forms the loop that walks the list. All state sits in static fields, so every
 * caller shares one player, one list position and one active callback.
 */
package com.syririx.xutilslib.manager;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.syririx.xutilslib.Judge;
import com.blankj.utilcode.util.Utils;
import com.syririx.xutilslib.log.XLog;
import com.syririx.xutilslib.scheduler.SchedulerUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * MediaPlayer 管理工具类 通过接口回调
 */
public class MediaPlayerMultiManager {
    public static final String TAG = MediaPlayerMultiManager.class.getName();
    /**
     * Created lazily by getInstance and set back to null by release, so each method either
     * null-checks it or calls getInstance first.
     */
    public static MediaPlayer mMediaPlayer = null;
    /**
     * Holds the same List object the caller passed to play(list), so stop and release clear the
     * caller's list as well.
     */
    public static List<String> mMultiPlayUrls; // 多个播放列表
    /**
     * Index into mMultiPlayUrls. dealMultiPlay advances it, and it goes back to 0 when the list
     * ends or on stop and release.
     */
    public static int curPlayMultiPosition = 0; // 当前播放多个的位置
    public static boolean isMultiPlay = false;
    public static String curMultiPlayUrl; // 当前的播放地址
    /**
     * Holds the pending link-check subscriptions so that stop and release can cancel them.
     */
    public static CompositeDisposable mCompositeDisposable;
    /**
     * The one callback that all player listeners report to. Each realPlay call replaces it, so
     * events from the player go to the callback of the latest play call.
     */
    public static OnPlayTimeCallBack mPlayerTimeCallBack;
    public static AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener;

    /**
     * 双重验证获取mMediaPlayer实例对象
     */
    public static MediaPlayer getInstance() {
        if (mMediaPlayer == null) {
            // The second null check inside the lock stops a thread that waited on the lock from
            // creating a second player.
            synchronized (MediaPlayerMultiManager.class) {
                if (mMediaPlayer == null) {
                    mMediaPlayer = new MediaPlayer();
                }
            }
        }
        return mMediaPlayer;
    }

    /**
     * 获取url连接状态，异常时返回 404
     */
    public static int getUrlConnectionState(String urlPath) {
        // The value stays 404 if URL parsing, connecting or reading the response throws. Otherwise
        // it becomes the server's response code.
        int state = 404;
        try {
            URL url = new URL(urlPath);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setUseCaches(false);
            // The 3000 ms limit covers only establishing the connection. No read timeout is set.
            // This call is blocking network I/O, which Android rejects on the main thread, so the
            // play methods run it inside an Observable.
            connection.setConnectTimeout(3000);
            connection.connect();
            state = connection.getResponseCode();
            if (HttpURLConnection.HTTP_OK == state)
                return state;
        } catch (Exception e) {
            Log.e(TAG, " Media getUrlConnectionState error=" + e.getMessage());
        }
        return state;
    }

    public static void dealMultiPlay() {
        if (isMultiPlay && (mMultiPlayUrls != null)) {
            // Example: with 3 URLs, finishing index 2 raises the position to 3. Since 3 >= 3, list
            // mode ends, the position returns to 0 and onPlayMultiComplete fires. Outside list
            // mode the method does nothing.
            curPlayMultiPosition++;
            if (curPlayMultiPosition >= mMultiPlayUrls.size()) {
                isMultiPlay = false;
                curPlayMultiPosition = 0;
                if (mPlayerTimeCallBack != null) {
                    mPlayerTimeCallBack.onPlayMultiComplete();
                }
            } else {
                // Recursion through play(list) plays the next item using the stored callback,
                // because dealMultiPlay has no callback parameter of its own.
                play(mMultiPlayUrls, mPlayerTimeCallBack);
            }
        }
    }

    public static void play(String path) {
        if (mMediaPlayer == null) {
            getInstance();
        }
        // Plays one source with a callback that only logs each event.
        realPlay(path, new OnPlayTimeCallBack() {
            @Override
            public void isPrepareToPlay(boolean b, int position) {
                XLog.e(TAG + " play(String path) -->  isPrepareToPlay = " + b);
            }

            @Override
            public void onPlayComplete(MediaPlayer mp) {
                XLog.e(TAG + " play(String path) --> onPlayComplete");
            }

            @Override
            public void onPlayError(MediaPlayer mp, int what, int extra) {
                XLog.e(TAG + " play(String path) --> onPlayError");
            }
        });
    }

    public static void play(String path, @Nullable OnPlayTimeCallBack callBack) {
        if (mMediaPlayer == null) {
            getInstance();
        }
        // Any path not starting with "http" (so "https" is included in the check) skips the link
        // test. Such paths cover file paths and "sound_" asset names. The path must not be null.
        if (!path.startsWith("http")) {
            realPlay(path, callBack);
            return;
        }
        //检查链接
        Disposable disposable = Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            // A non-200 code counts as failure. The failure is reported as onPlayError with a null
            // player and -1, -1.
            boolean suc = getUrlConnectionState(path) == HttpURLConnection.HTTP_OK;
            emitter.onNext(suc);
        }).compose(SchedulerUtils.IOToMain())
                .subscribe(suc -> {
                    if (suc) {
                        realPlay(path, callBack);
                    } else {
                        if (callBack != null) {
                            callBack.onPlayError(null, -1, -1);
                        }
                        XLog.e(TAG + " play(List<String> urls, @Nullable OnPlayTimeCallBack callBack)   path 有误" + path);
                    }
                }, throwable -> {
                    if (callBack != null) {
                        callBack.onPlayError(null, -1, -1);
                    }
                    XLog.e(TAG + " play(List<String> urls, @Nullable OnPlayTimeCallBack callBack)   throwable  " + throwable.toString());
                });
        // The container is created on first use and recreated after release sets it to null.
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }

    public static void play(List<String> urls, @Nullable OnPlayTimeCallBack callBack) {
        //设置全局变量
        mMultiPlayUrls = urls;
        isMultiPlay = true;
        // A stale position from an earlier list that is past the new list's end restarts at 0. A
        // smaller stale position is kept, so a new list can start mid-way.
        if (curPlayMultiPosition >= mMultiPlayUrls.size()) {
            curPlayMultiPosition = 0;
        }
        curMultiPlayUrl = mMultiPlayUrls.get(curPlayMultiPosition);
        // Local, non-empty entries play at once. Every other entry goes through the link check
        // below.
        if (!Judge.isEmpty(curMultiPlayUrl) && !curMultiPlayUrl.startsWith("http")) {
            realPlay(curMultiPlayUrl, callBack);
            return;
        }
        //1 检查链接。
        Disposable disposable = Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            boolean suc = getUrlConnectionState(curMultiPlayUrl) == HttpURLConnection.HTTP_OK;
            emitter.onNext(suc);
        }).compose(SchedulerUtils.IOToMain())
                .subscribe(suc -> {
                    if (suc) {
                        realPlay(curMultiPlayUrl, callBack);
                    } else {
                        if (callBack != null) {
                            callBack.onPlayError(null, -1, -1);
                        }
                        XLog.e(TAG + " play(List<String> urls, @Nullable OnPlayTimeCallBack callBack)   " + "url 有误" + curMultiPlayUrl);
                        // The callback must be stored before dealMultiPlay, which reads
                        // mPlayerTimeCallBack to continue. A failed link skips to the next entry
                        // instead of stopping the list.
                        mPlayerTimeCallBack = callBack;
                        dealMultiPlay();
                    }
                }, throwable -> {
                    if (callBack != null) {
                        callBack.onPlayError(null, -1, -1);
                    }
                    XLog.e(TAG + " play(List<String> urls, @Nullable OnPlayTimeCallBack callBack)   " + throwable.toString());
                    mPlayerTimeCallBack = callBack;
                    dealMultiPlay();
                });
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }

    /**
     * < 1, 设置数据源；
     * < 2, 调用 prepareAsync() 异步准备，准备完成后开始播放；
     * <    出错时会走 {@link MediaPlayer.OnErrorListener}
     */
    public static void realPlay(String url, @Nullable OnPlayTimeCallBack callBack) {
        try {
            // When the player exists, reset returns it to the idle state so that setDataSource can
            // be called again.
            if (mMediaPlayer == null) {
                getInstance();
            } else {
                mMediaPlayer.reset();
            }

            mPlayerTimeCallBack = null; //先置空
            mPlayerTimeCallBack = callBack;
            //音频焦点
            int ret = GlobalAudioManager.requestFocusListener(null);
            if (ret == 0) {
                XLog.e(TAG + "  realPlay  " + "没有请求到焦点 ！");
                if (mPlayerTimeCallBack != null) {
                    mPlayerTimeCallBack.onPlayError(mMediaPlayer, -1, -1);
                }
            }

            // The list branch and the single branch differ only in that the single branch throws
            // on an empty url. The exception lands in the catch below.
            if (isMultiPlay && mMultiPlayUrls != null && mMultiPlayUrls.size() != 0) {
                // In list mode the source is url, which is curMultiPlayUrl when play(list) calls
                // this.
                if (url.startsWith("sound_")) {
                    //应用的R文件中访问到raw 目录下的资源路径，将raw 目录下的资源文件放置到assets中
                    AssetFileDescriptor afd = Utils.getApp().getAssets().openFd(url);
                    // Assets may sit inside the APK at an offset, so the start offset and length
                    // from the descriptor are passed with it.
                    mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    afd.close();
                } else {
                    mMediaPlayer.setDataSource(url);
                }
            } else {
                if (TextUtils.isEmpty(url)) {
                    throw new IllegalAccessException(TAG + " #realPlay -->  播放源有误，请检查！");
                }
                //assets 中的资源或其他播放源
                if (url.startsWith("sound_")) {
                    AssetFileDescriptor afd = Utils.getApp().getAssets().openFd(url);
                    mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    afd.close();
                } else {
                    mMediaPlayer.setDataSource(url);
                }
            }

            // Signals that preparation is starting. In this call the position argument is always
            // -1.
            if (mPlayerTimeCallBack != null) {
                mPlayerTimeCallBack.isPrepareToPlay(false, -1);
            }

            // Preparation runs asynchronously, and the listeners below act on its result.
            mMediaPlayer.prepareAsync();
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mMediaPlayer.start();

                    if (mPlayerTimeCallBack != null) {
                        // Reports curPlayMultiPosition even for a single play, where it holds
                        // whatever value the list position last had.
                        mPlayerTimeCallBack.isPrepareToPlay(true, curPlayMultiPosition);
                        if (isMultiPlay) {
                            mPlayerTimeCallBack.curMultiPlayAudioPosition(curMultiPlayUrl, curPlayMultiPosition);
                        }
                    }
                }
            });

            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // In list mode per-item completion is not reported. Only onPlayMultiComplete
                    // fires, at the end of the list.
                    if (mPlayerTimeCallBack != null && !isMultiPlay) {
                        mPlayerTimeCallBack.onPlayComplete(mp);
                    }
                    dealMultiPlay();
                }
            });

            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer player, int arg1, int arg2) {
                    if (mPlayerTimeCallBack != null) {
                        mPlayerTimeCallBack.onPlayError(player, arg1, arg2);
                    }
                    dealMultiPlay();
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener. That keeps dealMultiPlay from running twice for one
                    // failure.
                    return true;
                }
            });
        } catch (Exception e) {
            // Setup failures (an asset that cannot be opened, a bad data source, an empty single
            // url) are reported here. In list mode dealMultiPlay then moves on to the next entry.
            if (mPlayerTimeCallBack != null) {
                mPlayerTimeCallBack.onPlayError((mMediaPlayer != null) ? mMediaPlayer : null, -1, -1);
            }
            dealMultiPlay();
            Log.e(TAG, " realPlay() 异常： " + e.getMessage());
            e.printStackTrace();
        }
    }

    public static boolean isPlaying() {
        if (mMediaPlayer == null) {
            return false;
        }

        try {
            // isPlaying can throw when the player is in an invalid state. This returns false
            // instead.
            return mMediaPlayer.isPlaying();
        } catch (Exception e) {
            Log.e(TAG, " isPlaying() 异常： " + e.toString());
            return false;
        }
    }

    public static boolean pause() {
        if (mMediaPlayer == null) {
            return false;
        }

        try {
            // Returns true when pause did not throw, which includes the case where nothing was
            // playing.
            mMediaPlayer.pause();
            return true;
        } catch (Exception e) {
            Log.e(TAG, " pause() 异常： " + e.getMessage());
            return false;
        }
    }

    public static boolean stop() {
        // A pending link check would otherwise start playback after the stop.
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
        if (mMediaPlayer == null) {
            return false;
        }

        try {
            mMediaPlayer.stop();
            // List state is cleared only after stop succeeds. If stop throws, the position and
            // list stay as they were.
            curPlayMultiPosition = 0;
            isMultiPlay = false;
            if (mMultiPlayUrls != null) {
                mMultiPlayUrls.clear();
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, " pause() stop： " + e.toString());
            return false;
        }
    }

    public static boolean seekTo(int position) {
        if (mMediaPlayer == null) {
            return false;
        }

        // Unlike the other controls, this call has no try block, so an exception from seekTo
        // reaches the caller.
        mMediaPlayer.seekTo(position);
        return true;
    }

    public static void resume() {
        if (mMediaPlayer != null) {
            // The check avoids calling start on a player that is already running. Otherwise start
            // continues from the paused position.
            if (isPlaying()) {
                return;
            }
            mMediaPlayer.start();
        }
    }

    public static boolean reset() {
        if (mMediaPlayer == null) {
            return false;
        }

        try {
            mMediaPlayer.reset();
            return true;
        } catch (Exception e) {
            Log.e(TAG, " reset() 异常： " + e.getMessage());
            return false;
        }
    }

    public static boolean release() {
        if (mMediaPlayer == null) {
            return false;
        }

        try {
            GlobalAudioManager.cancelFocus();
            // Listeners are detached before reset and release. After that the player, position,
            // list flag, callback and subscriptions are returned to their start values, so the
            // next play builds a new player through getInstance.
            mMediaPlayer.setOnErrorListener(null);
            mMediaPlayer.setOnCompletionListener(null);
            mMediaPlayer.setOnPreparedListener(null);
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            curPlayMultiPosition = 0;
            isMultiPlay = false;
            if (mMultiPlayUrls != null) {
                mMultiPlayUrls.clear();
            }
            if(mPlayerTimeCallBack != null) {
                mPlayerTimeCallBack = null;
            }
            if (mCompositeDisposable != null) {
                mCompositeDisposable.clear();
                mCompositeDisposable = null;
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, " release() 异常： " + e.getMessage() + "   " + e.toString());
            return false;
        }
    }

    /**
     * 多音频播放的回调
     */
    public static abstract class OnPlayTimeCallBack {
        /**
         * The callback has empty default bodies, so callers override only the events they need.
         * isPrepareToPlay gets (false, -1) before preparation and (true, position) after start.
         * onPlayComplete fires only outside list mode. curMultiPlayAudioPosition fires only in
         * list mode after start.
         */
        public void isPrepareToPlay(boolean b, int position) {
        }

        public void onPlayComplete(MediaPlayer mp) {
        }

        public void onPlayError(MediaPlayer mp, int what, int extra) {
        }

        public void onPlayMultiComplete() {
        }

        public void curMultiPlayAudioPosition(String curUrl, int position) {
        }
    }
}
