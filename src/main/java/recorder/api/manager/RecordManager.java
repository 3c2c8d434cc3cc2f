/*
 * Keeps one process-wide manager that lazily creates a single audio recorder and a single video
 * recorder, and sends each call to the one chosen by a RecordType. Configs set through the setters
 * are stored so that a recorder created later by start receives them, and they are also pushed to
 * a recorder that already exists. Calls for a type whose recorder has not yet been created by
 * start do nothing, and isRecording returns false for them.
 */
package recorder.api.manager;

import android.app.Application;

import cn.alnora.record.entity.AudioRecordConfig;
import cn.alnora.record.entity.RecordParam;
import cn.alnora.record.entity.RecordType;
import cn.alnora.record.entity.VideoRecordConfig;

import recorder.api.RecordCallback;
import recorder.impl.DefaultAudioRecorder;
import recorder.api.video.VideoRecorder;

/**
 * 录制管理类
 */
public class RecordManager {
    /**
     * Volatile so the double-checked locking in getInstance never shows another thread a partly
     * built instance.
     */
    public static volatile RecordManager instance;
    public Application application;
    public VideoRecordConfig videoConfig;
    public AudioRecordConfig audioConfig;
    public VideoRecorder videoRecorder;
    public DefaultAudioRecorder audioRecorder;

    public RecordManager(Application application) {
        this.application = application;
    }

    /**
     * Only the Application passed on the first successful call is kept; later arguments are
     * ignored once the instance exists.
     */
    public static RecordManager getInstance(Application application) {
        if (instance == null) {
            synchronized (RecordManager.class) {
                if (instance == null) {
                    instance = new RecordManager(application);
                }
            }
        }
        return instance;
    }

    /**
     * Does nothing for a null or unrecognised type or when that recorder was never started.
     */
    public void cancel(RecordType recordType) {
        if (recordType == RecordType.AUDIO) {
            if (audioRecorder != null) {
                audioRecorder.cancel();
            }
        } else if (recordType == RecordType.VIDEO) {
            if (videoRecorder != null) {
                videoRecorder.cancel();
            }
        }
    }

    public void destroy(RecordType recordType) {
        if (recordType == RecordType.AUDIO) {
            if (audioRecorder != null) {
                audioRecorder.destroy();
            }
        } else if (recordType == RecordType.VIDEO) {
            if (videoRecorder != null) {
                videoRecorder.destroy();
            }
        }
    }

    /**
     * Returns false both for an unknown type and for a recorder that has not been created yet.
     */
    public boolean isRecording(RecordType recordType) {
        if (recordType == RecordType.AUDIO) {
            if (audioRecorder != null) return audioRecorder.isRecording();
        } else if (recordType == RecordType.VIDEO) {
            if (videoRecorder != null) return videoRecorder.isRecording();
        }
        return false;
    }

    /**
     * A null config is ignored, so the previous config stays in effect.
     */
    public void setAudioConfig(AudioRecordConfig audioConfig) {
        if (audioConfig == null) {
            return;
        }
        this.audioConfig = audioConfig;
        if (audioRecorder != null) {
            audioRecorder.setConfig(audioConfig);
        }
    }

    public void setVideoConfig(VideoRecordConfig videoConfig) {
        if (videoConfig == null) {
            return;
        }
        this.videoConfig = videoConfig;
        this.videoConfig = videoConfig;
        if (videoRecorder != null) {
            videoRecorder.setConfig(videoConfig);
        }
    }

    /**
     * recordParam must not be null because its type is read at once. Each recorder is built on
     * first use with whatever config is stored at that moment, and later calls reuse it.
     */
    public void start(RecordParam recordParam, RecordCallback callBack) {
        if (recordParam.recordType == RecordType.AUDIO) {
            if (audioRecorder == null) {
                audioRecorder = new DefaultAudioRecorder(application, audioConfig);
            }
            audioRecorder.start(recordParam, callBack);
        } else if (recordParam.recordType == RecordType.VIDEO) {
            if (videoRecorder == null) {
                videoRecorder = new VideoRecorder(application, videoConfig);
            }
            videoRecorder.start(recordParam, callBack);
        }
    }

    /**
     * Ends recording through each recorder's stop2 rather than cancel, so unlike cancel this path
     * is the one meant to finish the output.
     */
    public void stop(RecordType recordType) {
        if (recordType == RecordType.AUDIO) {
            if (audioRecorder != null) {
                audioRecorder.stop2();
            }
        } else if (recordType == RecordType.VIDEO) {
            if (videoRecorder != null) {
                videoRecorder.stop2();
            }
        }
    }
}
