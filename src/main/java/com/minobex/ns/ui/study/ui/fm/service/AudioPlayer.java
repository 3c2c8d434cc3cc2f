package com.minobex.ns.ui.study.ui.fm.service;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.minobex.ns.model.study.WalkManCatelog;
import com.minobex.ns.model.study.WalkManCatelogList;
import com.minobex.ns.model.study.WalkManCatelogListResource;
import com.minobex.ns.model.study.WalkManList;
import com.minobex.ns.ui.UIHelper;
import com.minobex.ns.ui.study.core.utils.ResUNZip;
import com.minobex.ns.ui.study.core.utils.download.DlManager;
import com.minobex.ns.ui.study.ui.fm.model.Music;
import com.minobex.ns.ui.study.ui.fm.model.enums.PlayModeEnum;
import com.minobex.ns.ui.study.ui.fm.model.enums.PlaySpeedEnum;
import com.minobex.ns.ui.study.ui.fm.storage.db.DBManager;
import com.minobex.ns.ui.study.ui.fm.storage.db.greendao.MusicDao;
import com.minobex.ns.ui.study.ui.fm.storage.preference.Preferences;
import com.minobex.sdk.UniNseSDK;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The FM player: one book's tracks and one MediaPlayer. The current track's place in the list is
 * kept in Preferences. A new-format book's tracks come from its walkman list (audio files under the
 * download folder, named by the book's key), an old-format book's from the Music table. At the end
 * of a track the listeners are asked, and when they allow it the FM end broadcast goes out: the
 * screen moves on by the play mode.
 */
public class AudioPlayer {
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSE = 3;
    public static final long TIME_UPDATE = 300L;

    public static AudioPlayer instance;

    public Context context;
    public MediaPlayer mediaPlayer;
    public Handler handler;
    public String bookId;
    public List<Music> musicList = new ArrayList<>();
    public final List<OnPlayerEventListener> listeners = new ArrayList<>();
    public int state = STATE_IDLE;
    public int speed = PlaySpeedEnum.NORMAL.value();

    public static synchronized AudioPlayer get() {
        if (instance == null) {
            instance = new AudioPlayer();
        }
        return instance;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    /** Loads the book's tracks; the MediaPlayer is made once. */
    public void init(Context context, String bookId) {
        this.context = context.getApplicationContext();
        this.bookId = bookId;
        musicList = loadMusic(bookId);
        if (mediaPlayer == null) {
            handler = new Handler(Looper.getMainLooper());
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (isPreparing()) {
                        startPlayer();
                    }
                }
            });
            mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    for (OnPlayerEventListener listener : new ArrayList<>(listeners)) {
                        listener.onBufferingUpdate(percent);
                    }
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    onCompleted();
                }
            });
        }
    }

    public List<Music> loadMusic(String bookId) {
        List<Music> list = new ArrayList<>();
        WalkManList walkManList = UniNseSDK.getInstance().getWalkManList();
        if (UniNseSDK.getInstance().isNewKbBook() && walkManList != null && walkManList.getCatalog() != null) {
            for (WalkManCatelog group : walkManList.getCatalog()) {
                if (group.getList() == null) {
                    continue;
                }
                for (WalkManCatelogList unit : group.getList()) {
                    if (unit.getResource() == null) {
                        continue;
                    }
                    for (WalkManCatelogListResource res : unit.getResource()) {
                        if (res == null || res.getAudio() == null) {
                            continue;
                        }
                        Music music = new Music();
                        music.setType(0);
                        music.setSongId(list.size());
                        music.setTitle(res.getAudioShowName());
                        music.setArtist(unit.getShowName());
                        music.setAlbum(unit.getUnitId());
                        music.setDuration(res.getDuration() == null ? 0 : res.getDuration());
                        music.setPath(localFile(bookId, res.getAudio()));
                        music.setFileName(res.getAudio());
                        music.setBookId(bookId);
                        music.setLrcText(res.getLrc());
                        list.add(music);
                    }
                }
            }
            return list;
        }
        if (DBManager.get().getMusicDao() == null) {
            DBManager.get().init(context);
        }
        list.addAll(DBManager.get().getMusicDao().queryBuilder().where(MusicDao.Properties.BookId.eq(bookId))
                .orderAsc(MusicDao.Properties.SongId).list());
        return list;
    }

    /** "folder/name.mp3" of a new-format book: download folder/bookId/folder/MD5(name, key). */
    public static String localFile(String bookId, String file) {
        String[] parts = file.split("/");
        return DlManager.getInstance().getDownLoadPath() + File.separator + bookId + File.separator + parts[0]
                + File.separator + ResUNZip.MD5(parts[parts.length - 1], UniNseSDK.getInstance().getAesKey());
    }

    public void addOnPlayEventListener(OnPlayerEventListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnPlayEventListener(OnPlayerEventListener listener) {
        listeners.remove(listener);
    }

    /** Plays the track at position; positions past either end go round the list. */
    public void play(int position) {
        if (musicList.isEmpty() || mediaPlayer == null) {
            return;
        }
        if (position < 0) {
            position = musicList.size() - 1;
        } else if (position >= musicList.size()) {
            position = 0;
        }
        setPlayPosition(position);
        Music music = getPlayMusic();
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(music.getPath());
            mediaPlayer.prepareAsync();
            state = STATE_PREPARING;
            for (OnPlayerEventListener listener : new ArrayList<>(listeners)) {
                listener.onChange(music);
            }
        } catch (IOException e) {
            e.printStackTrace();
            state = STATE_IDLE;
            Toast.makeText(context, "当前音频无法播放", Toast.LENGTH_SHORT).show();
        }
    }

    /** Plays the first track of a unit of the walkman list. */
    public void playItem(String unitId) {
        for (int i = 0; i < musicList.size(); i++) {
            if (unitId != null && unitId.equals(musicList.get(i).getAlbum())) {
                play(i);
                return;
            }
        }
    }

    public void playPause() {
        if (isPreparing()) {
            stopPlayer();
        } else if (isPlaying()) {
            pausePlayer();
        } else if (isPausing()) {
            startPlayer();
        } else {
            play(getPlayPosition());
        }
    }

    public void startPlayer() {
        if (!isPreparing() && !isPausing()) {
            return;
        }
        mediaPlayer.start();
        state = STATE_PLAYING;
        applySpeed();
        handler.removeCallbacks(publishRunnable);
        handler.post(publishRunnable);
        for (OnPlayerEventListener listener : new ArrayList<>(listeners)) {
            listener.onPlayerStart();
        }
    }

    public void pausePlayer() {
        if (!isPlaying()) {
            return;
        }
        mediaPlayer.pause();
        state = STATE_PAUSE;
        handler.removeCallbacks(publishRunnable);
        for (OnPlayerEventListener listener : new ArrayList<>(listeners)) {
            listener.onPlayerPause();
        }
    }

    public void stopPlayer() {
        if (isIdle()) {
            return;
        }
        pausePlayer();
        mediaPlayer.reset();
        state = STATE_IDLE;
    }

    /** The next track by the play mode: the same one in SINGLE, else the following one. */
    public void next() {
        play(PlayModeEnum.valueOf(Preferences.getPlayMode()) == PlayModeEnum.SINGLE ? getPlayPosition() : getPlayPosition() + 1);
    }

    /** The next button: always the following track, the first after the last. */
    public void nextClick() {
        play(getPlayPosition() + 1);
    }

    public void prevClick() {
        play(getPlayPosition() - 1);
    }

    public void seekTo(int msec) {
        if (isPlaying() || isPausing()) {
            mediaPlayer.seekTo(msec);
            for (OnPlayerEventListener listener : new ArrayList<>(listeners)) {
                listener.onPublish(msec);
            }
        }
    }

    /** Speed level (PlaySpeedEnum value), applied now when playing, else at the next start. */
    public void changeAudioSpeed(int speed) {
        this.speed = speed;
        if (isPlaying()) {
            applySpeed();
        }
    }

    public void applySpeed() {
        mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(PlaySpeedEnum.valueOf(speed).speed()));
    }

    public void onCompleted() {
        Music music = getPlayMusic();
        state = STATE_IDLE;
        handler.removeCallbacks(publishRunnable);
        for (OnPlayerEventListener listener : new ArrayList<>(listeners)) {
            if (!listener.onPlayerCompleted(music)) {
                return;
            }
        }
        if (context != null) {
            UIHelper.sendBroadcast(context, new Intent(UIHelper.INTENT_ACTION_TONGBUXUE_SHOW_VIP_DIALOG_FM));
        }
    }

    public final Runnable publishRunnable = new Runnable() {
        @Override
        public void run() {
            if (isPlaying()) {
                for (OnPlayerEventListener listener : new ArrayList<>(listeners)) {
                    listener.onPublish(mediaPlayer.getCurrentPosition());
                }
                handler.postDelayed(this, TIME_UPDATE);
            }
        }
    };

    public long getAudioPosition() {
        if (isPlaying() || isPausing()) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public Music getPlayMusic() {
        if (musicList.isEmpty()) {
            return null;
        }
        return musicList.get(getPlayPosition());
    }

    /** The track with this title, which becomes the current one; the current track when none has it. */
    public Music getPlayMusicWithTitle(String title) {
        for (int i = 0; i < musicList.size(); i++) {
            if (title != null && title.equals(musicList.get(i).getTitle())) {
                setPlayPosition(i);
                break;
            }
        }
        return getPlayMusic();
    }

    /** The track next() would play. */
    public Music getPlayNextMusic() {
        if (musicList.isEmpty()) {
            return null;
        }
        if (PlayModeEnum.valueOf(Preferences.getPlayMode()) == PlayModeEnum.SINGLE) {
            return getPlayMusic();
        }
        return getPlayNextClickMusic();
    }

    /** The track the next button would play. */
    public Music getPlayNextClickMusic() {
        if (musicList.isEmpty()) {
            return null;
        }
        return musicList.get((getPlayPosition() + 1) % musicList.size());
    }

    /** The track before the current one; none at the start of the list. */
    public Music getPlayPreMusic() {
        int position = getPlayPosition();
        if (musicList.isEmpty() || position == 0) {
            return null;
        }
        return musicList.get(position - 1);
    }

    public int getPlayPosition() {
        int position = Preferences.getPlayPosition();
        if (position < 0 || position >= musicList.size()) {
            position = 0;
            Preferences.savePlayPosition(position);
        }
        return position;
    }

    public void setPlayPosition(int position) {
        Preferences.savePlayPosition(position);
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    public boolean isPausing() {
        return state == STATE_PAUSE;
    }

    public boolean isPreparing() {
        return state == STATE_PREPARING;
    }

    public boolean isIdle() {
        return state == STATE_IDLE;
    }
}
