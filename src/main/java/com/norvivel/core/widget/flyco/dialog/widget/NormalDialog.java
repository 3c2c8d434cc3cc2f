package com.norvivel.core.widget.flyco.dialog.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvivel.core.widget.flyco.dialog.listener.OnBtnClickL;
import com.norvivel.core.widget.flyco.dialog.widget.base.BaseDialog;

/**
 * A message dialog: an optional title with a line under it, the content, and one to three
 * buttons (left, right, middle) each with its own click listener.
 */
public class NormalDialog extends BaseDialog<NormalDialog> {
    public static final int STYLE_ONE = 0;
    public static final int STYLE_TWO = 1;

    public TextView mTvTitle;
    public View mVLineTitle;
    public TextView mTvContent;
    public final TextView[] mTvBtns = new TextView[3];
    public int mStyle = STYLE_ONE;
    public String mTitle = "温馨提示";
    public float mTitleTextSize = 22;
    public int mTitleTextColor = Color.parseColor("#61AEDC");
    public int mTitleLineColor = Color.parseColor("#61AEDC");
    public float mTitleLineHeight = 1;
    public boolean mIsTitleShow = true;
    public String mContent = "";
    public float mContentTextSize = 17;
    public int mContentTextColor = Color.parseColor("#383838");
    public int mBtnNum = 2;
    public final String[] mBtnTexts = {"取消", "确定", "继续"};
    public final int[] mBtnTextColors = {Color.parseColor("#8a000000"), Color.parseColor("#8a000000"), Color.parseColor("#8a000000")};
    public final float[] mBtnTextSizes = {15, 15, 15};
    public final OnBtnClickL[] mBtnClickLs = new OnBtnClickL[3];
    public float mCornerRadius = 3;

    public NormalDialog(Context context) {
        super(context);
        widthScale(0.88f);
    }

    @Override
    public View onCreateView() {
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        mTvTitle = new TextView(mContext);
        mVLineTitle = new View(mContext);
        mTvContent = new TextView(mContext);
        root.addView(mTvTitle);
        root.addView(mVLineTitle);
        root.addView(mTvContent);
        LinearLayout buttons = new LinearLayout(mContext);
        for (int i = 0; i < 3; i++) {
            mTvBtns[i] = new TextView(mContext);
            mTvBtns[i].setGravity(Gravity.CENTER);
            buttons.addView(mTvBtns[i], new LinearLayout.LayoutParams(0, dp(45), 1));
        }
        root.addView(buttons);
        return root;
    }

    @Override
    public void setUiBeforShow() {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(mCornerRadius));
        ((View) mTvTitle.getParent()).setBackground(bg);
        mTvTitle.setVisibility(mIsTitleShow ? View.VISIBLE : View.GONE);
        mVLineTitle.setVisibility(mIsTitleShow ? View.VISIBLE : View.GONE);
        mTvTitle.setText(mTitle);
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTitleTextSize);
        mTvTitle.setTextColor(mTitleTextColor);
        mTvTitle.setGravity(mStyle == STYLE_ONE ? Gravity.START : Gravity.CENTER);
        mTvTitle.setPadding(dp(15), dp(10), dp(15), dp(10));
        mVLineTitle.setBackgroundColor(mTitleLineColor);
        mVLineTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Math.max(1, dp(mTitleLineHeight))));
        mTvContent.setText(mContent);
        mTvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, mContentTextSize);
        mTvContent.setTextColor(mContentTextColor);
        mTvContent.setGravity(mStyle == STYLE_ONE ? Gravity.START : Gravity.CENTER);
        mTvContent.setPadding(dp(15), dp(20), dp(15), dp(20));
        // views left, middle, right; button i (its text and listener) sits at slot[i]
        int[] slot = mBtnNum == 1 ? new int[]{1} : mBtnNum == 2 ? new int[]{0, 2} : new int[]{0, 2, 1};
        for (TextView btn : mTvBtns) {
            btn.setVisibility(View.GONE);
        }
        for (int i = 0; i < mBtnNum; i++) {
            final int index = i;
            TextView btn = mTvBtns[slot[i]];
            btn.setVisibility(View.VISIBLE);
            btn.setText(mBtnTexts[i]);
            btn.setTextColor(mBtnTextColors[i]);
            btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, mBtnTextSizes[i]);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mBtnClickLs[index] != null) {
                        mBtnClickLs[index].onBtnClick();
                    } else {
                        dismiss();
                    }
                }
            });
        }
    }

    int dp(float value) {
        return (int) (value * mDisplayMetrics.density + 0.5f);
    }

    public NormalDialog style(int style) {
        mStyle = style;
        return this;
    }

    public NormalDialog title(String title) {
        mTitle = title;
        return this;
    }

    public NormalDialog titleTextSize(float size) {
        mTitleTextSize = size;
        return this;
    }

    public NormalDialog titleTextColor(int color) {
        mTitleTextColor = color;
        return this;
    }

    public NormalDialog titleLineColor(int color) {
        mTitleLineColor = color;
        return this;
    }

    public NormalDialog titleLineHeight(float height) {
        mTitleLineHeight = height;
        return this;
    }

    public NormalDialog isTitleShow(boolean show) {
        mIsTitleShow = show;
        return this;
    }

    public NormalDialog content(String content) {
        mContent = content;
        return this;
    }

    public NormalDialog contentTextColor(int color) {
        mContentTextColor = color;
        return this;
    }

    public NormalDialog contentTextSize(float size) {
        mContentTextSize = size;
        return this;
    }

    /** 1 to 3 buttons. */
    public NormalDialog btnNum(int num) {
        if (num < 1 || num > 3) {
            throw new IllegalStateException("btnNum is [1,3]");
        }
        mBtnNum = num;
        return this;
    }

    /** Texts in button order: left, right, middle (one button: its text). */
    public NormalDialog btnText(String... texts) {
        System.arraycopy(texts, 0, mBtnTexts, 0, Math.min(3, texts.length));
        return this;
    }

    public NormalDialog btnTextColor(int... colors) {
        System.arraycopy(colors, 0, mBtnTextColors, 0, Math.min(3, colors.length));
        return this;
    }

    public NormalDialog btnTextSize(float... sizes) {
        System.arraycopy(sizes, 0, mBtnTextSizes, 0, Math.min(3, sizes.length));
        return this;
    }

    public NormalDialog cornerRadius(float radius) {
        mCornerRadius = radius;
        return this;
    }

    /** Listeners in button order: left, right, middle (one button: its listener). */
    public void setOnBtnClickL(OnBtnClickL... listeners) {
        System.arraycopy(listeners, 0, mBtnClickLs, 0, Math.min(3, listeners.length));
    }
}
