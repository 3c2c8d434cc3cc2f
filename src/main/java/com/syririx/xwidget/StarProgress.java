/*
 * Star-rating progress widget that inflates a layout holding a ColorProgress bar and five star
 * images. A progress value goes to the bar and lights stars by fixed thresholds. Each update first
 * resets every star to the unlit image, so a lower value dims stars again. The bar is released
 * when the view leaves its window.
 */
package com.syririx.xwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class StarProgress extends FrameLayout {
    public View starView;
    public ColorProgress mCp;
    public ImageView mIV1, mIV2, mIV3, mIV4, mIV5;

    public StarProgress(@NonNull Context context) {
        this(context, null);
    }

    public StarProgress(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StarProgress(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs){
        // Inflating with attachToRoot true adds the layout's children into this FrameLayout, so
        // the lookups below find them.
        starView = LayoutInflater.from(getContext()).inflate(R.layout.progress_star, this, true);
        mCp = starView.findViewById(R.id.cp);
        mIV1 = starView.findViewById(R.id.iv_star1);
        mIV2 = starView.findViewById(R.id.iv_star2);
        mIV3 = starView.findViewById(R.id.iv_star3);
        mIV4 = starView.findViewById(R.id.iv_star4);
        mIV5 = starView.findViewById(R.id.iv_star5);
    }

    /**
     * Puts all five stars back to the unlit image before thresholds are applied.
     */
    private void reset(){
        mIV1.setBackgroundResource(R.mipmap.ic_starun_progress);
        mIV2.setBackgroundResource(R.mipmap.ic_starun_progress);
        mIV3.setBackgroundResource(R.mipmap.ic_starun_progress);
        mIV4.setBackgroundResource(R.mipmap.ic_starun_progress);
        mIV5.setBackgroundResource(R.mipmap.ic_starun_progress);
    }

    /**
     * ColorProgress is released on detach.
     */
    @Override
    public void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();

        // 释放ColorProgress
        mCp.release();
    }

    /**
     * Non-animated shortcut for setProgressWithAnim.
     */
    public void setProgress(float progress){
        setProgressWithAnim(progress, false);
    }

    /**
     * Example: progress 50 passes 15, 30 and 45, lighting stars one to three; all five need 80 or
     * more.
     */
    public void setProgressWithAnim(float progress, boolean animated){
        reset();

        // The flag only picks the bar's setter; stars switch at once either way.
        if (animated){
            mCp.setCurProgressPercentWithAnim(progress);
        }else {
            mCp.setCurProgressPercent(progress);
        }

        if (progress >= 15){
            mIV1.setBackgroundResource(R.mipmap.ic_star_progress);
        }
        if (progress >= 30){
            mIV2.setBackgroundResource(R.mipmap.ic_star_progress);
        }
        if (progress >= 45){
            mIV3.setBackgroundResource(R.mipmap.ic_star_progress);
        }
        if (progress >= 60){
            mIV4.setBackgroundResource(R.mipmap.ic_star_progress);
        }
        if (progress >= 80){
            mIV5.setBackgroundResource(R.mipmap.ic_star_progress);
        }
    }
}
