/*
 * Combines the gauge with text labels inflated from a layout. setProgress starts the gauge's
 * animation, and the gauge's per-frame callback writes the current value into the percent label
 * and recolors both percent labels to match the gauge's color band. setTime only sets the time
 * label's text.
 */
package com.syririx.xwidget.circlebar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syririx.xwidget.R;

public class ExerciseResultView extends RelativeLayout {
    public CircleProgress mCp;
    public TextView mTvPercent;
    public TextView mTvPercent1;
    public TextView mTvTime;

    public ExerciseResultView(Context context) {
        this(context, null);
    }
    public ExerciseResultView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExerciseResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflated with this as the root and attached, so the inflated views become children of
        // this layout.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_exercise_view, this);
        mTvPercent = view.findViewById(R.id.tv_percent);
        mTvPercent1 = view.findViewById(R.id.tv_percent1);
        mCp = view.findViewById(R.id.cp);
        mTvTime = view.findViewById(R.id.tv_time);
        mCp.setListener(new CircleProgress.OnPositionChangeListener() {
            @Override
            public void onProgressChange(int position) {
                // Uses the same thresholds and colors as the ring in CircleProgress, so 72 shows
                // blue text beside a blue arc; only mTvPercent receives the number.
                if(position < 60){
                    mTvPercent.setTextColor(Color.parseColor("#ff7267"));
                    mTvPercent1.setTextColor(Color.parseColor("#ff7267"));
                }else if(position<80){
                    mTvPercent.setTextColor(Color.parseColor("#7263ff"));
                    mTvPercent1.setTextColor(Color.parseColor("#7263ff"));
                }else {
                    mTvPercent.setTextColor(Color.parseColor("#67cf84"));
                    mTvPercent1.setTextColor(Color.parseColor("#67cf84"));
                }
                mTvPercent.setText(position+"");
            }
        });
    }

    public void setProgress(int precent){
        // The count restarts from 0 on every call.
        mCp.start(precent);
    }

    public void setTime(String time){
        mTvTime.setText(time);
    }
}
