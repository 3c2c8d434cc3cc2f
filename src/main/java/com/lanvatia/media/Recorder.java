package com.lanvatia.media;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;

import com.lanvatia.aiengine.inner.AILog;

/**
 * Recorder: An audio recorder.
 */
public class Recorder {

    // logging

    public static final String LOG_TAG = "lanvatia_recorder";

    // instance fields and methods

    /** Gets the shared instance. */
    static public Recorder sharedInstance() {
        // Double-checked creation: the outer test skips the lock once the instance exists, and the
        // inner test stops two threads that both passed the outer test from each creating a
        // recorder.
        if (instance == null) {
            synchronized (Recorder.class) {
                if (instance == null) {
                    instance = new Recorder();
                }
            }
        }
        return instance;
    }
    /**
     * Read outside the lock by sharedInstance() and not volatile, so another thread can see the
     * field set before it sees a fully built object.
     */
    public static Recorder instance = null;

    /**
     * @return true if recorder in use; otherwise false.
     */
    public boolean isInUse() {
        synchronized (this) {
            // A non-null thread means a recording is running or has not yet cleared itself; the
            // thread clears this field itself when it stops.
            return _recThread != null;
        }
    }

    /**
     * Reset recorder for user
     */
    public void reset(){
        synchronized (this){
            final long time = System.nanoTime(); // ns

            // Interrupting ends the record loop at its next check or breaks a wait for resume;
            // join blocks the caller until the thread has released the AudioRecord.
            if (_recThread != null) {
                _recThread.interrupt();
                try {
                    _recThread.join();
                } catch (InterruptedException e) {
                    // Restores the caller's interrupt flag, which the catch would otherwise
                    // swallow.
                    Thread.currentThread().interrupt();
                }
                _recThread = null;
            }

            // Each time is truncated to whole milliseconds before subtracting, so the cost can be
            // off by up to one millisecond.
            final long cost = (System.nanoTime()/1000000) - (time/1000000); // ms
            AILog.i(LOG_TAG, "Recorder.reset() cost:" + cost);
        }
    }

    /**
     * @see RecorderThread
     */
    public void pause() {
        synchronized (this) {
            final long time = System.nanoTime(); // ns

            // Only sets a request flag; the record thread acts on it on its next loop pass, so the
            // pause happens after this returns.
            _control.pause();

            final long cost = (System.nanoTime()/1000000) - (time/1000000); // ms
            AILog.i(LOG_TAG, "Recorder.pause() cost:" + cost);
        }
    }

    /**
     * @see RecorderThread
     */
    public void resume() {
        synchronized (this) {
            final long time = System.nanoTime(); // ns

            // Sets the resume flag and wakes the record thread if it is waiting in waitResume().
            _control.resume();

            final long cost = (System.nanoTime()/1000000) - (time/1000000); // ms
            AILog.i(LOG_TAG, "Recorder.resume() cost:" + cost);
        }
    }

    /**
     * Start record audio.
     *
     * only one can be recording in the process at any time, otherwise it will throw 'RecorderException'.
     *
     * @param recordParam
     *         Recording parameters.
     *         @see RecordParam
     *
     * @param listener
     *         The callback listener.
     *         @see Listener
     *
     * @throws RecorderException
     * Start failure, the exception has detail reason,
     * such as: illegal arguments, no permission, busy, .etc.
     */
    public void start(Context context, RecordParam recordParam, Listener listener)
            throws RecorderException
    {
        // Holding the lock for the whole setup keeps two concurrent calls from both passing the
        // busy check and opening two AudioRecord objects.
        synchronized (this) {
            // check permission for Android system 6.0+
            if (!recordPermissionGranted(context)) {
                throw new RecorderException(
                        "start recorder fail: no permission " + Manifest.permission.RECORD_AUDIO);
            }

            // Checked after the permission test, so a missing permission is reported even when the
            // parameters are also null.
            if (recordParam == null) {
                throw new RecorderException("start recorder fail: illegal argument: 'recordParam' is null");
            }
            try {
                // Works on a copy so later changes to the caller's object cannot reach the running
                // thread; if cloning fails, the caller's own object is used and filtered in place.
                recordParam = (RecordParam) recordParam.clone();
            } catch (CloneNotSupportedException e) {
                AILog.w(LOG_TAG, e.getMessage());
            }
            try {
                recordParam.filterParams();
            } catch (RecorderException e) {
                throw new RecorderException("start recorder fail: " + e.getMessage());
            }

            // Only one recording per Recorder; the field is cleared by the record thread on stop,
            // by reset(), or by clearRecThread().
            if (_recThread != null) {
                throw new RecorderException("start recorder fail: busy, already started");
            }

            int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
            // Any sample width other than 1 byte records as 16-bit PCM.
            if (recordParam.sampleBytes == 1) {
                audioFormat = AudioFormat.ENCODING_PCM_8BIT;
            }

            int minBufferSizeInBytes = AudioRecord.getMinBufferSize(
                    recordParam.sampleRate,
                    AudioFormat.CHANNEL_IN_MONO,
                    audioFormat);
            // getMinBufferSize reports failure through negative codes instead of exceptions, so
            // both are checked before the value is used as a size.
            if (minBufferSizeInBytes == AudioRecord.ERROR) {
                throw new RecorderException(
                        "start recorder fail: AudioRecord.getMinBufferSize() fail " + minBufferSizeInBytes);
            }
            if (minBufferSizeInBytes == AudioRecord.ERROR_BAD_VALUE) {
                throw new RecorderException(
                        "start recorder fail: unsupported channel(" + recordParam.channel + "), " +
                                "sampleBytes(" + recordParam.sampleBytes + "), " +
                                "sampleRate(" + recordParam.sampleRate + ")" +
                                " : AudioRecord.getMinBufferSize() fail " + minBufferSizeInBytes);
            }

            // The device always records mono, whatever recordParam.channel holds; the thread still
            // uses channel in its size and duration math.
            AudioRecord audioRecord = new AudioRecord(
                    MediaRecorder.AudioSource.MIC,
                    recordParam.sampleRate,
                    AudioFormat.CHANNEL_IN_MONO,
                    audioFormat,
                    minBufferSizeInBytes * 30); // multiply 30 for recording bigger audio data.
            // A failed AudioRecord constructor does not throw; it only leaves the state
            // uninitialized.
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                throw new RecorderException("start recorder fail: new AudioRecord fail");
            }

            // Drops any pause, resume or stop requested before this start, so the new thread does
            // not act on it.
            _control.clearApply();
            RecorderThread recThread = new RecorderThread(this, recordParam, audioRecord, listener);
            _recThread = new Thread(recThread);
            _recThread.start();
        }
    }

    /**
     * Stop current recording if it is running.
     */
    public void stop() {
        synchronized (this) {
            final long time = System.nanoTime(); // ns

            _control.stop();

            final long cost = (System.nanoTime()/1000000) - (time/1000000); // ms
            AILog.i(LOG_TAG, "Recorder.stop() cost:" + cost);
        }
    }

    /**
     * Clear the reference to the recorder thread, marking the recorder as not in use.
     */
    public void clearRecThread() {
        synchronized (this) {
            _recThread = null;
        }
    }
    // END instance fields and methods

    // inner interface and class

    /** Recorder event listener. */
    public interface Listener {

        /**
         * Called when the recording starts.
         *
         * @param recorder
         * The recorder object for this callback.
         */
        void onRecordStart(Recorder recorder);

        /**
         * Called when the recording pauses.
         *
         * @param recorder
         * The recorder object for this callback.
         */
        void onRecordPause(Recorder recorder);

        /**
         * Called when the recording resumes.
         *
         * @param recorder
         * The recorder object for this callback.
         */
        void onRecordResume(Recorder recorder);

        /**
         * Called when the recording is stopped.
         *
         * @param recorder
         * The recorder object for this callback.
         *
         * @param findFile
         * If not null, it recorded file path,the format is wav.
         *
         * @param durationMS
         * The recorded duration in milliseconds.
         */
        void onRecordStop(Recorder recorder, String findFile, double durationMS);

        /**
         * Called when the recording throws an exception.
         *
         * @param recorder
         * The recorder object for this callback.
         *
         * @param e
         * The exception object for this callback.
         */
        void onRecordException(Recorder recorder, RecorderException e);

        /**
         * Called when there is a frame audio data.
         *
         * @param recorder
         * The recorder object for this callback.
         *
         * @param saveBuffer
         * The saved frame audio data.
         */
        void onRecordFrame(Recorder recorder, byte[] saveBuffer);
    }

    // END inner interface and class

    // internal static methods

    public static boolean recordPermissionGranted(Context context) {
        // Below Android 6.0 the permission is granted at install time, so no runtime check is
        // made.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) ==
                        PackageManager.PERMISSION_GRANTED;
    }
    // END internal static methods

    // internal fields and methods

    public final RecorderThread.Control _control = new RecorderThread.Control();
    /**
     * Written under the Recorder lock and read under it by isInUse() and start().
     */
    public Thread _recThread = null;
    // END internal fields and methods
}
