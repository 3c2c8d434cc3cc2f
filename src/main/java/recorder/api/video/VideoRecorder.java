package recorder.api.video;

import android.content.Context;

import cn.alnora.record.entity.RecordParam;
import cn.alnora.record.entity.VideoRecordConfig;

import recorder.api.AudioRecorder;
import recorder.api.RecordCallback;
import recorder.impl.RecordException;

/**
 * Video capture has no settings yet (VideoRecordConfig is empty): a start is refused with 99302,
 * as a recorder that failed to initialize.
 */
public class VideoRecorder implements AudioRecorder {
    private Context context;
    private VideoRecordConfig config;

    public VideoRecorder(Context context, VideoRecordConfig config) {
        this.context = context;
        this.config = config;
    }

    public void setConfig(VideoRecordConfig config) {
        this.config = config;
    }

    @Override
    public boolean isRecording() {
        return false;
    }

    @Override
    public void start(RecordParam param, RecordCallback callback) {
        callback.onError(new RecordException(" video record not supported ", 99302));
    }

    @Override
    public void stop2() {
    }

    @Override
    public void cancel() {
    }

    @Override
    public void destroy() {
    }
}
