package com.minobex.ns.ui.study.ui.wight;

import androidx.annotation.NonNull;

/**
 * What an AI video view tells its screen: the playing progress (percent, position and duration in
 * ms), the video's AI script, and a press on its back button.
 */
public interface NewAiVideoCallBack {
    void onProgress(int pro, long newPosition, long duration);

    void setAiScript(@NonNull String json);

    void onVideoBackPress();
}
