/*
 * Runs one recording session on its own thread: it pulls PCM data from an AudioRecord, cuts it
 * into fixed-size frames for the listener, can write it to a wav file, and stops at a fixed
 * duration if one is set. Caller threads steer it only through the shared Control, whose pause,
 * resume and stop requests the run loop pops once per pass and applies before the next read.
 * Listener callbacks are posted to a shared executor rather than called on the recording thread.
 * The session ends in _clearOnExit, which closes any open saver, deletes a file that was not
 * finished cleanly and releases the AudioRecord.
 */
package com.lanvatia.media;

import android.media.AudioRecord;
import android.util.Log;

import com.lanvatia.aiengine.inner.AILog;
import com.lanvatia.aiengine.inner.SharedExecutor;

import java.io.File;
import java.util.Arrays;

/**
 * start do record thread body
 */
public class RecorderThread implements Runnable {

    public final Recorder mRecorder;
    public final RecorderThread.Control mControl;
    public final RecordParam mParam;
    public final AudioRecord mAudioRecord;
    public final Recorder.Listener mListener;

    // read buffer space
    public final byte[] mReadSpace;
    // buffered frame for callback onRecordFrame, the frame length eq RecordParam.frameSize
    public final byte[] mBufferedFrame;
    // buffered size
    public int mBufferedSize;

    // total read bytes, used to get recording duration
    public long mTotalRead;

    // max need read bytes, if > 0, means fixed-duration recording, that will stop when arrived it
    public final long mMaxRead;

    public RecorderThread(Recorder r, RecordParam rp, AudioRecord ar, Recorder.Listener l) {
        mRecorder = r;
        // Taking the recorder's own Control means requests made through Recorder.pause, resume and
        // stop reach this thread.
        mControl = r._control;
        mParam = rp;
        mAudioRecord = ar;
        mListener = l;

        // calculate read space length, about 1/30 second of audio data per read
        final int channel = mParam.channel;
        final int sampleRate = mParam.sampleRate;
        final int sampleBytes = mParam.sampleBytes;
        // Division happens before multiplying by sampleBytes, so for 1 channel at 16000 Hz with 2
        // bytes: 16000 / 30 = 533, times 2 = 1066 bytes per read.
        int readSpaceLength = channel * sampleRate / 30 * sampleBytes;
        mReadSpace = new byte[readSpaceLength];

        // create frame buffer
        mBufferedFrame = new byte[mParam.frameSize];
        mBufferedSize = 0;

        mTotalRead = 0;
        final int duration = mParam.duration;
        if (duration > 0) {
            // The long cast keeps duration * channel * sampleRate from overflowing int; 5000 ms, 1
            // channel, 16000 Hz and 2 bytes give 80000 * 2 = 160000 bytes.
            mMaxRead = ((long)duration * channel * sampleRate / 1000) * sampleBytes;
        } else {
            mMaxRead = 0;
        }

        // initialize saved audio encoder
        mRecFile = mParam.getSaveFile();
        // A null or unsupported save type leaves mRecSave null, so nothing is written, and the
        // error is only kept to be logged when the stop callback fires.
        if (mRecFile != null) {
            try {
                if (mParam.saveAudioType == null) {
                    throw new RecorderException("cannot save audio as type: null");
                } else if (mParam.saveAudioType.equals("wav")) {
                    mRecSave = new RecSaveWav(mRecFile,
                            mParam.channel, mParam.sampleBytes, mParam.sampleRate);
                } else {
                    throw new RecorderException("cannot save audio as type: " + mParam.saveAudioType);
                }
            } catch (RecorderException e) {
                mSaveFileException = e;
            }
        }
    }

    /**
     * Each loop pass applies at most one request, checked in the order stop, pause, resume, then
     * reads; an interrupt from Recorder.reset ends the loop with no stop callback.
     */
    @Override
    public void run() {
        // set current thread to higher priority
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

        // start record
        mAudioRecord.startRecording();
        _fireOnStart();
        _saveFileBegin();
        while (true) {
            final RecorderThread.Control.ApplyInfo apply = mControl.popApplyInfo();
            if (Thread.currentThread().isInterrupted()) {
                break;
            }

            boolean stop = false;

            // Stopping flushes the partly filled frame before onRecordStop and clears the
            // recorder's thread reference so a new start is accepted.
            if (apply.stop) {
                _saveFileEnd();
                if (mAudioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    mAudioRecord.stop();
                }
                mRecorder.clearRecThread();
                _fireOnFrameIfNeed();
                _fireOnStop(_pathOfSavedFile(), _calcDuration());
                stop = true;
            } else if (apply.pause) {
                if (mAudioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    mAudioRecord.stop();
                }
            } else if (apply.resume) {
                // The state check keeps a resume that had no pause before it from restarting
                // capture or firing onRecordResume.
                if (mAudioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                    mAudioRecord.startRecording();
                    _fireOnResume();
                }
            }

            if (stop) {
                break;
            }

            // Passing apply.pause tells the read step that this pass just paused, so it can notify
            // the listener and block.
            if (_doRead(apply.pause)) {
                break;
            }
        }

        _clearOnExit();
    }

    // returns true when the recording loop should end
    private boolean _doRead(boolean state) {
        // Returns true when the session must end (read error, interrupted wait, or fixed duration
        // reached) and false to let run apply the next request. With state false it does one read
        // per call; with state true it keeps reading until a read yields 0 bytes, then fires
        // onRecordPause and blocks in waitResume until resume or stop notifies.
        while (true) {

            // read audio data
            int readBytes = 0;
            if (mAudioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                readBytes = mAudioRecord.read(mReadSpace, 0, mReadSpace.length);
                Log.d("lanvatia_recorder", "recorder read size: " + readBytes);
            }
            // A negative value is an AudioRecord error code; the buffered partial frame is still
            // delivered before the exception callback.
            if (readBytes < 0) {
                _fireOnFrameIfNeed();
                _fireOnException(new RecorderException("recorder read fail " + readBytes));
                return true;
            }
            if (readBytes == 0) {
                if (state) {
                    _fireOnFrameIfNeed();
                    _fireOnPause();
                    try {
                        mControl.waitResume();
                    } catch (InterruptedException e) {
                        return true;
                    }
                }
                break;
            }

            // append read audio data to buffer frame
            boolean lastFrame = false;
            // Trims the final read to the bytes still allowed: with mMaxRead 160000 and mTotalRead
            // 159500, a read of 1066 bytes is cut to 500 and marks the last frame.
            if (mParam.duration > 0 && mTotalRead + readBytes >= mMaxRead) {
                readBytes = (int) (mMaxRead - mTotalRead);
                lastFrame = true;
            }
            mTotalRead += readBytes;
            // Frames and the saved file get the same trimmed byte count, so the file holds exactly
            // the bytes counted in mTotalRead.
            _bufferedFrameAppend(readBytes, lastFrame);
            _saveFileAppend(mReadSpace, readBytes);

            // if enough audio data call stop
            if (lastFrame) {
                // The saver is ended first so _pathOfSavedFile can report the finished file; the
                // partial frame was already flushed by _bufferedFrameAppend.
                _saveFileEnd();
                mAudioRecord.stop();
                mRecorder.clearRecThread();
                _fireOnStop(_pathOfSavedFile(), _calcDuration());
                return true;
            }

            if (!state) {
                break;
            }
        }

        return false;
    }

    /**
     * Copies readBytes from mReadSpace into mBufferedFrame, emitting each frame as it fills and
     * carrying the rest over. With frameSize 640, 400 bytes buffered and 1066 read: 240 bytes fill
     * one frame, 640 fill another, and 186 stay buffered. On the last frame the leftover is
     * flushed even if short.
     */
    private void _bufferedFrameAppend(final int readBytes, boolean isLastFrame) {
        int remaining = readBytes - 0;
        int offset = 0;
        while (true) {
            final int length = Math.min(remaining, mBufferedFrame.length - mBufferedSize);
            System.arraycopy(mReadSpace, offset, mBufferedFrame, mBufferedSize, length);
            mBufferedSize += length;
            offset += length;

            remaining -= length;
            if (remaining <= 0) {
                if (isLastFrame) {
                    _fireOnFrameIfNeed();
                } else if (mBufferedSize == mBufferedFrame.length) {
                    _fireOnFrame(mBufferedFrame, mBufferedSize);
                    mBufferedSize = 0;
                }
                break;
            }
            if (mBufferedSize == mBufferedFrame.length) {
                _fireOnFrame(mBufferedFrame, mBufferedSize);
                mBufferedSize = 0;
            }
        }
    }

    /**
     * Like the other _fireOn methods, posts to SharedExecutor.workExecutor so listener code does
     * not run on the recording thread, and skips a null listener.
     */
    private void _fireOnStart() {
        SharedExecutor.workExecutor.submit(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onRecordStart(mRecorder);
                }
            }
        });
    }

    private void _fireOnPause() {
        SharedExecutor.workExecutor.submit(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onRecordPause(mRecorder);
                }
            }
        });
    }

    private void _fireOnResume() {
        SharedExecutor.workExecutor.submit(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onRecordResume(mRecorder);
                }
            }
        });
    }

    private void _fireOnStop(final String path, final double duration) {
        // A save error from the constructor or _saveFileEnd is only logged; the listener just sees
        // a null path.
        if (mSaveFileException != null) {
            AILog.e(LOG_TAG, mSaveFileException.getMessage());
        }

        SharedExecutor.workExecutor.submit(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onRecordStop(mRecorder, path, duration);
                }
            }
        });
    }

    private void _fireOnException(final RecorderException e) {
        SharedExecutor.workExecutor.submit(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onRecordException(mRecorder, e);
                }
            }
        });
    }

    /**
     * Delivers any partly filled frame so the listener gets all captured bytes before a stop,
     * pause or exception.
     */
    private void _fireOnFrameIfNeed() {
        if (mBufferedSize > 0) {
            _fireOnFrame(mBufferedFrame, mBufferedSize);
            mBufferedSize = 0;
        }
    }

    private void _fireOnFrame(byte[] buffer, int size) {
        // Copied because mBufferedFrame is refilled right away while the callback runs later on
        // the executor.
        final byte[] frame = Arrays.copyOf(buffer, size);
        SharedExecutor.workExecutor.submit(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onRecordFrame(mRecorder, frame);
                }
            }
        });
    }

    /**
     * Runs on every loop exit. A saver still open here, after an interrupt or read error, is ended
     * without marking the write OK, so its file is deleted.
     */
    private void _clearOnExit() {
        if (mRecSave != null) {
            mRecSave.end();
            mRecSave = null;
        }
        if (!mRecFileWriteOK && mRecFile != null && mRecFile.exists()) {
            if (!mRecFile.delete()) {
                AILog.d(LOG_TAG,"delete file fail: " + mRecFile.getAbsolutePath());
            }
        }
        mAudioRecord.release();
    }

    /**
     * Converts bytes back to milliseconds: 160000 / 1 / 16000 / 2 * 1000 = 5000.0.
     */
    private double _calcDuration() {
        double ms = (double) mTotalRead / mParam.channel / mParam.sampleRate / mParam.sampleBytes * 1000.0;
        return ms;
    }

    private String _pathOfSavedFile() {
        return mRecFileWriteOK ? mRecFile.getAbsolutePath() : null;
    }

    private void _saveFileBegin() {
        if (mRecSave != null) {
            mRecSave.begin();
        }
    }

    private void _saveFileAppend(byte[] data, int length) {
        if (mRecSave != null) {
            mRecSave.append(data, length);
        }
    }

    /**
     * Nulls mRecSave afterwards so _clearOnExit does not end it twice, and records the outcome in
     * mRecFileWriteOK, which gates both the reported path and file deletion.
     */
    private void _saveFileEnd() {
        if (mRecSave != null) {
            RecSave.SaveError error = mRecSave.end();
            if (error != null) {
                AILog.e(LOG_TAG, error.msg);
                mSaveFileException = new RecorderException(error.msg);
                mRecFileWriteOK = false;
            } else {
                mRecFileWriteOK = true;
            }
            mRecSave = null;
        }
    }

    public RecSave mRecSave = null;
    public volatile boolean mRecFileWriteOK = false;
    public volatile RecorderException mSaveFileException = null;
    public File mRecFile;

    // inner class

    // Recorder Behavior Control
    public static class Control {
        /**
         * Control holds one pending set of requests in apply, guarded by its monitor;
         * Recorder.start clears it before launching a thread so requests left from an earlier
         * session are dropped.
         */
        public void clearApply() {
            synchronized (apply) {
                apply.clear();
            }
        }

        /**
         * Pause and resume cancel each other, so only the later one survives until the next pop.
         */
        public void pause() {
            synchronized (apply) {
                apply.pause = true;
                apply.resume = false;
            }
        }

        public void resume() {
            synchronized (apply) {
                apply.resume = true;
                apply.pause = false;
                // Wakes the recording thread blocked in waitResume.
                apply.notify();
            }
        }

        public void stop() {
            synchronized (apply) {
                apply.stop = true;
                // Also notifies so a stop made while paused wakes the blocked thread.
                apply.notify();
            }
        }

        public void waitResume() throws InterruptedException {
            synchronized (apply) {
                apply.wait();
            }
        }

        /**
         * Copies and clears the pending requests, so each request is applied by one loop pass
         * only.
         */
        public RecorderThread.Control.ApplyInfo popApplyInfo() {
            RecorderThread.Control.ApplyInfo a = new RecorderThread.Control.ApplyInfo();
            // Locks on apply, as the setters do, so the copy and clear happen as one step.
            synchronized (apply) {
                a.stop = apply.stop;
                a.pause = apply.pause;
                a.resume = apply.resume;
                apply.clear();
            }
            return a;
        }

        public final RecorderThread.Control.ApplyInfo apply = new RecorderThread.Control.ApplyInfo();
        /**
         * One pass can see several flags set; run gives stop priority over pause, and pause over
         * resume.
         */
        public static class ApplyInfo {
            public boolean stop = false;
            public boolean pause = false;
            public boolean resume = false;

            public void clear() {
                stop = false;
                pause = false;
                resume = false;
            }
        }
    }
    // END inner class
    private static final String LOG_TAG = "lanvatia_recorder";
}
