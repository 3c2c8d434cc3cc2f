/*
 * Holds a single shared AudioLoader plus the details used by the playback bar: audio path, book
 * name, module name, a "new" flag and a list of NewPageClickRead items. Callers reach the shared
 * object through getInstance and read or write those values through plain getters and setters.
 * getAudioLoader creates the loader on demand. destroy stops it, releases it and clears it, so the
 * next getAudioLoader call builds a fresh one.
 */
package com.minobex.ns.ui.study;

import com.minobex.ns.model.study.NewPageClickRead;
import com.minobex.ns.ui.study.core.widget.anchor.view.AudioLoader;

import java.util.List;

public class DianduTouchAudioLoaderPlayBarManager {
    public static DianduTouchAudioLoaderPlayBarManager dianduTouchAudioLoaderPlayBarManager;
    public AudioLoader audioLoader;
    public boolean isNew=false;
    public String audioPath;
    public String bookname;


    public List<NewPageClickRead> getAudioList() {
        return audioList;
    }

    public void setAudioList(List<NewPageClickRead> audioList) {
        this.audioList = audioList;
    }

    public List<NewPageClickRead> audioList;
    public String modulename;

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public void setBookname(String bookname) {
        this.bookname = bookname;
    }

    public void setModulename(String modulename) {
        this.modulename = modulename;
    }

    public boolean isNew() {

        return isNew;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public String getBookname() {
        return bookname;
    }

    public String getModulename() {
        return modulename;
    }

    /**
     * Synchronized so that concurrent first calls create only one shared instance. The setters and
     * getters are not synchronized.
     */
    public static synchronized DianduTouchAudioLoaderPlayBarManager getInstance() {
        if (dianduTouchAudioLoaderPlayBarManager == null) {
            dianduTouchAudioLoaderPlayBarManager = new DianduTouchAudioLoaderPlayBarManager();
        }
        return dianduTouchAudioLoaderPlayBarManager;
    }

    /**
     * audioLoader is still null when this runs, so the loader is first created by getAudioLoader.
     */
    public DianduTouchAudioLoaderPlayBarManager() {
        if (audioLoader != null){
            audioLoader = new AudioLoader();
        }
    }
    /**
     * After destroy, stopPlay does nothing until getAudioLoader creates a new loader.
     */
    public void destroy() {
        if (audioLoader != null) {
            audioLoader.stopAndRelease();
            audioLoader = null;
        }
    }

    public AudioLoader getAudioLoader() {
        if (audioLoader == null) {
            audioLoader = new AudioLoader();
        }
        return audioLoader;
    }

    /**
     * Replaces the field without stopping or releasing the loader it held before.
     */
    public void setAudioLoader(AudioLoader audioLoader) {
        this.audioLoader = audioLoader;
    }

    /**
     * Stops playback but keeps the loader, unlike destroy, which also releases it.
     */
    public void stopPlay() {
        if (audioLoader != null) {
            audioLoader.stop();
        }
}
}
