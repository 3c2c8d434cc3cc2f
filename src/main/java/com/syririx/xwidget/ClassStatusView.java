/*
 * Shows a lesson's state either as a row of five stars or as a single styled text label. The view
 * inflates its own layout when it is built and keeps the star images and the label in public
 * fields. setStatus then picks what to show: codes 1 to 5 show the star row with that many stars
 * yellow, and codes 6 to 10 hide the stars and show the label. Any code outside 0 to 10 is treated
 * as expired. The StarLevel constants name these codes.
 */
package com.syririx.xwidget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ColorUtils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 课程状态
 */
public class ClassStatusView extends RelativeLayout {
    public LinearLayout mLl;
    public ImageView mIv1;
    public ImageView mIv2;
    public ImageView mIv3;
    public ImageView mIv4;
    public ImageView mIv5;
    public TextView mTv;

    /**
     * All constructors chain to the three-argument one, so init runs once for each construction
     * path, both in code and from XML.
     */
    public ClassStatusView(Context context) {
        this(context, null);
    }

    public ClassStatusView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassStatusView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Passing this as root attaches the layout to this view and returns this, so the lookups
        // below search the inflated children.
        View inflate = inflate(context, R.layout.view_class_status, this);
        mLl = (LinearLayout) inflate.findViewById(R.id.ll);
        mIv1 = (ImageView) inflate.findViewById(R.id.iv1);
        mIv2 = (ImageView) inflate.findViewById(R.id.iv2);
        mIv3 = (ImageView) inflate.findViewById(R.id.iv3);
        mIv4 = (ImageView) inflate.findViewById(R.id.iv4);
        mIv5 = (ImageView) inflate.findViewById(R.id.iv5);
        mTv = (TextView) inflate.findViewById(R.id.tv);
    }

    /**
     * Status codes are the StarLevel values; a code of 3, for example, turns the first three stars
     * yellow and the last two gray.
     */
    public void setStatus(int status) {
        // Clamps bad input, so -1 or 11 both become 10 and show the expired label.
        if (status < 0 || status > 10) status = StarLevel.TIME_OUT;
        // Status 0 also enters this branch but matches none of the cases below, so the star row
        // shows with whatever backgrounds the stars last had.
        if (status <= StarLevel.FIVE_START) {
            // Each branch sets the visibility of both the star row and the label, so only one of
            // them is shown after any call.
            mLl.setVisibility(VISIBLE);
            mTv.setVisibility(GONE);
            // Every star case sets all five images, so a higher rating set earlier never leaves
            // extra yellow stars behind.
            if (status == StarLevel.ONE_START) {
                mIv1.setBackgroundResource(R.mipmap.ic_xingxing_yellow);
                mIv2.setBackgroundResource(R.mipmap.ic_xingxing_gray);
                mIv3.setBackgroundResource(R.mipmap.ic_xingxing_gray);
                mIv4.setBackgroundResource(R.mipmap.ic_xingxing_gray);
                mIv5.setBackgroundResource(R.mipmap.ic_xingxing_gray);
            } else if (status == StarLevel.TWO_START) {
                mIv1.setBackgroundResource(R.mipmap.ic_xingxing_yellow);
                mIv2.setBackgroundResource(R.mipmap.ic_xingxing_yellow);
                mIv3.setBackgroundResource(R.mipmap.ic_xingxing_gray);
                mIv4.setBackgroundResource(R.mipmap.ic_xingxing_gray);
                mIv5.setBackgroundResource(R.mipmap.ic_xingxing_gray);
            } else if (status == StarLevel.THREE_START) {
                mIv1.setBackgroundResource(R.mipmap.ic_xingxing_yellow);
                mIv2.setBackgroundResource(R.mipmap.ic_xingxing_yellow);
                mIv3.setBackgroundResource(R.mipmap.ic_xingxing_yellow);
                mIv4.setBackgroundResource(R.mipmap.ic_xingxing_gray);
                mIv5.setBackgroundResource(R.mipmap.ic_xingxing_gray);
            } else if (status == 4) {
                mIv1.setBackgroundResource(R.mipmap.ic_xingxing_yellow);
                mIv2.setBackgroundResource(R.mipmap.ic_xingxing_yellow);
                mIv3.setBackgroundResource(R.mipmap.ic_xingxing_yellow);
                mIv4.setBackgroundResource(R.mipmap.ic_xingxing_yellow);
                mIv5.setBackgroundResource(R.mipmap.ic_xingxing_gray);
            } else if (status == StarLevel.FIVE_START) {
                mIv1.setBackgroundResource(R.mipmap.ic_xingxing_yellow);
                mIv2.setBackgroundResource(R.mipmap.ic_xingxing_yellow);
                mIv3.setBackgroundResource(R.mipmap.ic_xingxing_yellow);
                mIv4.setBackgroundResource(R.mipmap.ic_xingxing_yellow);
                mIv5.setBackgroundResource(R.mipmap.ic_xingxing_yellow);
            }
        } else {
            mLl.setVisibility(GONE);
            mTv.setVisibility(VISIBLE);
            // Codes 6 and 7 share the same start-learning label and style.
            if (status == StarLevel.START_LEARN || status == StarLevel.TO_FINISH_LEARN) {
                mTv.setText("开始学习");
                mTv.setBackgroundResource(R.drawable.bg_class_status1);
                mTv.setTextColor(Color.parseColor("#ffffff"));
            } else if (status == StarLevel.KEEPING_LEARN) {
                mTv.setText("继续完成");
                mTv.setBackgroundResource(R.drawable.bg_class_status2);
                // Colors are read through a context here and in the next case because these values
                // come from resources and are not fixed literals.
                mTv.setTextColor(ColorUtils.getColor(R.color.colorPrimary));
            } else if (status == StarLevel.RE_COMMIT) {
                mTv.setText("去补交");
                mTv.setBackgroundResource(R.drawable.bg_class_status3);
                mTv.setTextColor(ContextCompat.getColor(getContext(), R.color.text_brown));
            } else {
                mTv.setText("已过期");
                mTv.setBackgroundResource(R.drawable.bg_class_status4);
                mTv.setTextColor(Color.parseColor("#ffffff"));
            }
        }
    }

    //课程星级
    @Target({ElementType.PARAMETER})
    @Retention(RetentionPolicy.RUNTIME)
    public @interface StarLevel {
        // Codes 1 to 5 are star counts, and 6 to 10 are text states handled by the label branch of
        // setStatus.
        int ONE_START = 1;
        int TWO_START = 2;
        int THREE_START = 3;
        int FOUR_START = 4;
        int FIVE_START = 5;
        int START_LEARN = 6;
        int TO_FINISH_LEARN = 7;
        int KEEPING_LEARN = 8;
        int RE_COMMIT = 9;
        int TIME_OUT = 10;
    }

}
