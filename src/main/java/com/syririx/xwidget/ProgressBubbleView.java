/*
 * Displays a ranking bar with a caption and an arrow. setProgress clamps the value to 0..100 for
 * the ProgressBar and shows the caption in one of two text views depending on the value. It then
 * posts a task that, once the views have positions, moves the arrow's left margin to point at the
 * bar at that percentage, held between 10 and 90.
 */
package com.syririx.xwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class ProgressBubbleView extends RelativeLayout {
    public ImageView mIvPk1;
    public ImageView mIvPk2;
    public ProgressBar mPb;
    public TextView mTv1;
    public TextView mTv2;
    public ImageView mIvArrow;
    public int mProgress;

    public ProgressBubbleView(Context context) {
        this(context, null);
    }

    public ProgressBubbleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressBubbleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        RelativeLayout.inflate(context, R.layout.view_progress_bubble, this);
        mIvPk1 = findViewById(R.id.pk1);
        mIvPk2 = findViewById(R.id.pk2);
        mPb = findViewById(R.id.pb);
        mIvArrow = findViewById(R.id.iv_arrow);
        mTv1 = findViewById(R.id.tv1);
        mTv2 = findViewById(R.id.tv2);
    }

    /**
     * Values outside 0..100 are clamped before reaching the bar, so 130 fills it and -5 empties
     * it.
     */
    public void setProgress(int progress, String name) {
        mProgress = progress;
        if (progress > 100) {
            mProgress = 100;
        } else if (progress < 0) {
            mProgress = 0;
        }
        mPb.setProgress(mProgress);
        // Below 50 the caption goes to mTv1 and mTv2 is hidden; from 50 up the roles swap, so
        // exactly one caption shows.
        if (mProgress < 50) {
            mTv1.setText(name + "已经超过" + progress + "%的同学！");
            mTv1.setVisibility(VISIBLE);
            mTv2.setVisibility(GONE);
        } else {
            mTv2.setText(name + "已经超过" + progress + "%的同学！");
            mTv2.setVisibility(VISIBLE);
            mTv1.setVisibility(GONE);
        }
        // Posting defers the reading of getLeft, getRight and getWidth to a later message on the
        // UI thread. Read during setProgress, they could still be zero before the first layout.
        post(new Runnable() {
            @Override
            public void run() {
                int pbLeft = mPb.getLeft();
                int pbWidth = mPb.getRight() - pbLeft;
                int pkProgress = mProgress;
                // Keeps the arrow between 10 and 90 percent, so at 0 or 100 it still points inside
                // the bar.
                if (pkProgress < 10) {
                    pkProgress = 10;
                } else if (pkProgress > 90) {
                    pkProgress = 90;
                }
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mIvArrow.getLayoutParams();
                // Centers the arrow on the target point. With pbLeft 20, a bar width of 400, an
                // arrow width of 30 and progress 5 (raised to 10), left is 20 + 40 - 15 = 45.
                float left = pbLeft + (pbWidth / 100.0f) * pkProgress - ((float) mIvArrow.getWidth() / 2);
                layoutParams.leftMargin = (int) Math.ceil(left);
                mIvArrow.setLayoutParams(layoutParams);
            }
        });
    }

}
