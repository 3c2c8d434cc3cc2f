package com.minobex.ns.widget.lrcview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.callback.TimeUtils;

/**
 * Lyrics of an LRC text ("[mm:ss.xx]line"): the line of the playing time is drawn highlighted in
 * the middle with the others above and below it, or alone in the single form; the label shows when
 * there are no lyrics. Tapping a line asks the listener to play from that line's time.
 */
public class LrcView extends View {
    private static final Pattern TAG = Pattern.compile("\\[([^\\]]*)\\]");

    public interface OnPlayClickListener {
        boolean onPlayClick(long time);
    }

    public static class LrcEntry implements Comparable<LrcEntry> {
        public final long time;
        public final String text;

        public LrcEntry(long time, String text) {
            this.time = time;
            this.text = text;
        }

        public long getTime() {
            return time;
        }

        public String getText() {
            return text;
        }

        @Override
        public int compareTo(LrcEntry o) {
            return Long.compare(time, o.time);
        }
    }

    public final List<LrcEntry> mLrcEntryList = new ArrayList<>();
    public int mCurrentLine;
    public boolean mSingle;
    public String mLabel = "暂无歌词";
    public OnPlayClickListener mOnPlayClickListener;
    public final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final float mLineHeight;
    public final GestureDetector mGestureDetector;

    public LrcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mPaint.setTextSize(15 * density);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mLineHeight = 32 * density;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (mSingle || !hasLrc() || mOnPlayClickListener == null) {
                    return false;
                }
                int line = mCurrentLine + Math.round((e.getY() - getHeight() / 2f) / mLineHeight);
                line = Math.max(0, Math.min(mLrcEntryList.size() - 1, line));
                return mOnPlayClickListener.onPlayClick(mLrcEntryList.get(line).getTime());
            }
        });
    }

    /** Lyrics from an LRC text, or from the file at that path when there is one. */
    public void loadLrc(String lrc) {
        mLrcEntryList.clear();
        mCurrentLine = 0;
        String text = lrc;
        if (lrc != null && lrc.indexOf('\n') < 0 && new File(lrc).isFile()) {
            try {
                text = new String(Files.readAllBytes(new File(lrc).toPath()), StandardCharsets.UTF_8);
            } catch (IOException e) {
                text = null;
            }
        }
        if (text != null) {
            for (String line : text.split("\\r?\\n")) {
                parseLine(line.trim());
            }
            Collections.sort(mLrcEntryList);
        }
        invalidate();
    }

    private void parseLine(String line) {
        Matcher m = TAG.matcher(line);
        List<Long> times = new ArrayList<>();
        int end = 0;
        while (m.find() && m.start() == end) {
            try {
                times.add(TimeUtils.toMillis(m.group(1)));
            } catch (NumberFormatException e) {
                return; // a tag such as [ti:...], not a lyric line
            }
            end = m.end();
        }
        String text = line.substring(end).trim();
        for (Long time : times) {
            mLrcEntryList.add(new LrcEntry(time, text));
        }
    }

    public boolean hasLrc() {
        return !mLrcEntryList.isEmpty();
    }

    /** Moves to the last line that starts at or before time. */
    public void updateTime(long time) {
        int line = 0;
        for (int i = 0; i < mLrcEntryList.size(); i++) {
            if (mLrcEntryList.get(i).getTime() <= time) {
                line = i;
            }
        }
        if (line != mCurrentLine) {
            mCurrentLine = line;
            invalidate();
        }
    }

    public void setLabel(String label) {
        mLabel = label;
        invalidate();
    }

    public void setSingle(boolean single) {
        mSingle = single;
        invalidate();
    }

    public void setOnPlayClickListener(OnPlayClickListener listener) {
        mOnPlayClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x = getWidth() / 2f;
        float y = getHeight() / 2f - (mPaint.descent() + mPaint.ascent()) / 2;
        if (!hasLrc()) {
            mPaint.setColor(Color.GRAY);
            canvas.drawText(mLabel, x, y, mPaint);
            return;
        }
        for (int i = 0; i < mLrcEntryList.size(); i++) {
            if (mSingle && i != mCurrentLine) {
                continue;
            }
            mPaint.setColor(i == mCurrentLine ? Color.parseColor("#FF7F00") : Color.DKGRAY);
            canvas.drawText(mLrcEntryList.get(i).getText(), x, y + (i - mCurrentLine) * mLineHeight, mPaint);
        }
    }
}
