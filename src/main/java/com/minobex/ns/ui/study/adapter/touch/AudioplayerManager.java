/*
 * Keeps one process-wide list of AudioLoader objects so that playback in one place can stop the
 * others. Callers reach the single instance through instance() and register loaders with
 * addAudioLoader2. They then call pausesOther to stop every other loader that is playing, or
 * pauses to stop and release every loader with a player. The list sits behind a SoftReference, so
 * the garbage collector may drop it under memory pressure. After that, adds are ignored and both
 * stop methods do nothing.
 */
package com.minobex.ns.ui.study.adapter.touch;

import com.minobex.ns.ui.study.core.widget.anchor.view.AudioLoader;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class AudioplayerManager {

    public static AudioplayerManager audioplayerManager;

    public SoftReference<List<AudioLoader>> audioloaders = new SoftReference<List<AudioLoader>>(new ArrayList<AudioLoader>());

    /**
     * Creates the instance on first call; later calls return the same object.
     */
    public static AudioplayerManager instance() {
        if (audioplayerManager == null) {
            audioplayerManager = new AudioplayerManager();
        }
        return audioplayerManager;
    }

    /**
     * Duplicates are not checked, so adding the same loader twice puts it in the list twice.
     */
    public synchronized void addAudioLoader2(AudioLoader audioloader) {
        // The reference is rebuilt only when the field itself is null, not when the list inside it
        // has been collected.
        if (audioloaders == null) {
            audioloaders = new SoftReference<List<AudioLoader>>(new ArrayList<AudioLoader>());
        }
        if (audioloaders.get() != null) {
            audioloaders.get().add(audioloader);
        }

    }

    public void clearAudioloader() {
        // 软引用可能已被回收
        if (audioloaders != null && audioloaders.get() != null) {
            audioloaders.get().clear();
        }

    }


    public void pauses() {
        // The cast depends on the list being an ArrayList, as the field initializer and
        // addAudioLoader2 create it.
        ArrayList<AudioLoader> audios = (ArrayList<AudioLoader>) audioloaders.get();

        if (audios != null) {
            if (audios != null && audios.size() != 0)
                for (int i = 0; i < audios.size(); i++) {
                    if (audios.get(i) != null) {
                        // Every loader that has a player is stopped and released, playing or not.
                        if (audios.get(i).getMediaPlayer() != null)
                            audios.get(i).stopAndRelease();
                    } else {
                        continue;
                    }
                }


        }

    }
    /**
     * Stops, without releasing, each registered loader whose player is currently playing, except
     * other, which is compared by reference. Null entries and loaders without a player are
     * skipped.
     */
    public void  pausesOther(AudioLoader other){
        ArrayList<AudioLoader> audios = (ArrayList<AudioLoader>) audioloaders.get();

        if (audios != null) {
            if (audios != null && audios.size() != 0)
                for (int i = 0; i < audios.size(); i++) {
                    if (audios.get(i) != null) {
                        if (other!= audios.get(i)&&audios.get(i).getMediaPlayer()!=null&&audios.get(i).getMediaPlayer().isPlaying()) {
                            audios.get(i).stop();
                        }
                        else
                            continue;
                    } else {
                        continue;
                    }
                }


        }
    }

}
