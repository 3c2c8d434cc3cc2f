/*
 * Two nested interfaces: a handler that starts a session from a path, sample rate, channel count
 * and buffer size, and can pause, resume, reset and report whether it is active or finished, plus
 * a listener for its start, stop, progress, file and error events.
 */
package recorder.impl;

import java.io.File;

public interface SessionCallbacks {

    interface SessionHandler {
        void startSession(String path, int sampleRate, int channels, int bufferBytes);
        void pause();
        void resume();
        void reset();
        boolean isActive();
        boolean isFinished();
        void setListener(SessionListener listener);
    }

    interface SessionListener {
        void onStart();
        void onStop();
        void onProgress(long elapsedMs, int level);
        void onFileCreated(File file);
        void onFileSaved(File file);
        void onError(String message);
    }
}
