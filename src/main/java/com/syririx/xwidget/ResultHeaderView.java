/*
 * Inflates a layout into this RelativeLayout and forwards setter calls to three child views inside
 * it: a polygon chart, a progress bubble and a star score. The two shorter constructors chain to
 * the three-argument one, which runs init, so the child fields are filled before any setter can
 * use them.
 */
package com.syririx.xwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.List;

public class ResultHeaderView extends RelativeLayout {

    public SimplePolygonView mSpv;
    public ProgressBubbleView mPbv;
    public StarScoreView mSsv;

    public ResultHeaderView(Context context) {
        this(context, null);
    }

    public ResultHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ResultHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View root = inflate(context, R.layout.header_result_view, this);
        mSpv = (SimplePolygonView) root.findViewById(R.id.spv);
        mPbv = (ProgressBubbleView) root.findViewById(R.id.pbv);
        // Looked up on this view rather than root; when inflate is given a parent it returns that
        // parent, so both are the same view.
        mSsv = (StarScoreView) findViewById(R.id.ssv);
    }

    public void setProgress(int progress, String excellentTip) {
        mPbv.setProgress(progress, excellentTip);
    }

    /**
     * Passes the percentages and outer labels to the polygon view and switches its dimension
     * display on.
     */
    public void setRadarChat(List<Float> dimPercentages, List<String> outterTexts) {
        mSpv.setDimPercentages(dimPercentages);
        mSpv.setPolygonShowDim(true);
        mSpv.setOutterTexts(outterTexts);
    }

    public void setScore(int score, String description) {
        mSsv.setScore(score, description);
    }
}
