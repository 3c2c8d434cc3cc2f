// Stand-in for the Aliyun player SDK's subtitle view (not served): shows the subtitles handed to
// show, one line each, until dismiss takes the one with that id away.
package com.aliyun.subtitle;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class SubtitleView extends LinearLayout {
    public static class Subtitle {
        public String id;
        public String content;
    }

    private final Map<String, TextView> shown = new HashMap<>();

    public SubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
    }

    public void show(Subtitle subtitle) {
        dismiss(subtitle.id);
        TextView line = new TextView(getContext());
        line.setText(subtitle.content);
        line.setTextColor(Color.WHITE);
        line.setShadowLayer(2, 1, 1, Color.BLACK);
        shown.put(subtitle.id, line);
        addView(line);
    }

    public void dismiss(String id) {
        TextView line = shown.remove(id);
        if (line != null) {
            removeView(line);
        }
    }
}
