/*
 * Plays one audio source at a time through a single reused MediaPlayer and reports start, stop and
 * error to a Listener. play() resets the player, binds fresh handlers, checks the path and
 * prepares asynchronously. The handlers then start playback, mark it stopped, or report the error.
 * Listener calls are posted to SharedExecutor.callbackExecutor rather than made on the caller's
 * thread. cancel() sets a flag under this object's lock that silences later handling until the
 * next play().
 */
package com.lanvatia.media;

import android.media.MediaPlayer;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.lanvatia.aiengine.inner.AILog;
import com.lanvatia.aiengine.inner.SharedExecutor;

import java.io.File;
import java.io.IOException;

public class AudioPlayer {

    public static final String LOG_TAG = "engine_audio_player";
    public static AudioPlayer instance = null;
    public final MediaPlayer _player = new MediaPlayer();
    public boolean _cancelFlag = false;


    /**
     * Methods run on SharedExecutor.callbackExecutor, and the time each call takes is logged.
     */
    public interface Listener {

        void onError(AudioPlayer player, String errMsg);

        void onStarted(AudioPlayer player);

        void onStopped(AudioPlayer player);

    }

    /**
     * Only local paths are checked for existence: a path with no scheme whose trimmed form is
     * empty or starts with the separator, or a file: URI, whose path is used. For example,
     * /sdcard/a.wav is checked, while a.wav and http or content URIs pass through unchecked.
     */
    private void _checkPath(@NonNull String path) throws IOException {
        boolean doCheckPath = true;
        Uri uri = Uri.parse(path);
        String scheme = uri.getScheme();
        if (scheme == null) {
            String file = path.trim();
            if (file.isEmpty() || file.startsWith(File.separator)) {
                path = file;
            } else {
                doCheckPath = false;
            }
        } else if ("file".equals(scheme)) {
            path = uri.getPath();
        } else {
            doCheckPath = false;
        }
        if (doCheckPath) {
            File file = new File(path);
            if (!file.exists()) {
                throw new IOException("path not exists: " + path);
            }
        }
    }

    /**
     * Errors after cancel() are dropped; the callback is posted outside the lock, so the listener
     * runs without holding it.
     */
    private void _dealError(final Listener l, final String errMsg) {
        synchronized (this) {
            if (_cancelFlag) {
                return;
            }
        }
        if (l != null) {
            final AudioPlayer that = this;
            SharedExecutor.callbackExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    long t1 = System.nanoTime() / 1000000L;
                    //回调
                    l.onError(that, errMsg);
                    long t2 = System.nanoTime() / 1000000L;
                    AILog.i(LOG_TAG, "fire AudioPlayer.onError() cost time: " + (t2 - t1));
                }
            });
        }
    }

    private void _doStart(final Listener l) {
        synchronized (this) {
            if (_cancelFlag) {
                return;
            }
            // Starting inside the lock means cancel() cannot reset the player between the flag
            // check and start().
            _player.start();
        }
        if (l != null) {
            final AudioPlayer that = this;
            SharedExecutor.callbackExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    long t1 = System.nanoTime() / 1000000L;
                    //回调
                    l.onStarted(that);
                    long t2 = System.nanoTime() / 1000000L;
                    AILog.i(LOG_TAG, "fire AudioPlayer.onStarted() cost: " + (t2 - t1));
                }
            });
        }
    }

    private void _doStop(final Listener l) {
        synchronized (this) {
            if (_cancelFlag) {
                return;
            }
            _player.stop();
        }
        if (l != null) {
            final AudioPlayer that = this;
            SharedExecutor.callbackExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    long t1 = System.nanoTime() / 1000000L;
                    //回调
                    l.onStopped(that);
                    long t2 = System.nanoTime() / 1000000L;
                    AILog.i(LOG_TAG, "fire AudioPlayer.onStopped() cost: " + (t2 - t1));
                }
            });
        }
    }

    public static AudioPlayer sharedInstance() {
        if (instance == null) {
            synchronized (AudioPlayer.class) {
                if (instance == null) {
                    instance = new AudioPlayer();
                }
            }
        }
        return instance;
    }

    /**
     * Resetting returns the player to idle, and the flag suppresses any prepared, completion or
     * error handling that still arrives until play() clears it.
     */
    public void cancel() {
        synchronized (this) {
            _cancelFlag = true;
            _player.reset();
        }
    }

    @Override
    public void finalize() throws Throwable {
        _player.release();
        super.finalize();
    }

    public void play(final String path, final Listener listener) {
        synchronized (this) {
            // Clearing the flag re-enables handling for this play; reset drops any previous source
            // so setDataSource can be called again.
            _cancelFlag = false;
            _player.reset();
            _player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion handler and onStopped is not fired.
                    _dealError(listener, "what: " + what + ", extra:" + extra);
                    //消耗掉该事件
                    return true;
                }
            });
            _player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    _doStart(listener);
                }
            });
            _player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    _doStop(listener);
                }
            });
            // The handlers are already bound, but a null or missing path is reported through
            // onError instead of thrown, and prepare is never reached.
            if (path == null) {
                _dealError(listener, "the argument 'path' is null");
                return;
            }
            try {
                _checkPath(path);
            }
            catch (IOException e) {
                _dealError(listener, e.getMessage());
                return;
            }
            try {
                _player.setDataSource(path);
            }
            catch (IOException e) {
                _dealError(listener, e.getMessage());
                return;
            }
            // Returns at once; playback begins later in onPrepared through _doStart.
            _player.prepareAsync();
        }
    }
}
