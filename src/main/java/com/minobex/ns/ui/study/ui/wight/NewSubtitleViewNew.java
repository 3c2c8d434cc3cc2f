package com.minobex.ns.ui.study.ui.wight;

import android.content.Context;
import android.util.AttributeSet;

import com.aliyun.subtitle.SubtitleView;

/**
 * The subtitle lines over the in-page videos.
 */
public class NewSubtitleViewNew extends SubtitleView {
    public NewSubtitleViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
