/*
 * A title bar that inflates layout_action_bar into itself, binds the title, left image, right
 * image and right text views, and then applies XML attributes. Only a constructor that takes
 * attributes exists, so the bar is built from a layout or with explicit attributes. After
 * construction, public methods change images, text, colours, click listeners and top margin. The
 * image setters ignore a resource id of -1 or a null drawable, which leaves the current image and
 * listener in place.
 */
package com.syririx.xwidget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.tracker.api.click.ClickTrackAgent;

/**
 * 标题
 */
public class XActionBar extends RelativeLayout {

    /**
     * Assigned once in the constructor; the setters change the views' contents, never which views
     * are held.
     */
    public final RelativeLayout mRlRoot;
    public final TextView mTvTitle;
    public final String titleString;

    public final ImageView mIvLeft;
    public final int leftDrawableId;

    public final ImageView mIvRight;
    public final int rightDrawableId;
    public final TextView mTvRightText;

    public XActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.layout_action_bar, this);
        mTvTitle = findViewById(R.id.tv_title_xab);
        mIvLeft = findViewById(R.id.iv_back_xab);
        mIvRight = findViewById(R.id.iv_right_image_xab);
        mTvRightText = findViewById(R.id.xaction_bar_right_one);
        mRlRoot = findViewById(R.id.rl_xab_root);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.XActionBar_styleable);
        titleString = typedArray.getString(R.styleable.XActionBar_styleable_title_string);
        // With no left_res_id attribute, the left image falls back to btn_back_press.
        leftDrawableId = typedArray.getResourceId(R.styleable.XActionBar_styleable_left_res_id, R.mipmap.btn_back_press);
        // -1 marks an absent attribute, so the right image keeps whatever the layout gives it.
        rightDrawableId = typedArray.getResourceId(R.styleable.XActionBar_styleable_right_res_id, -1);

        if (!TextUtils.isEmpty(titleString)) {
            mTvTitle.setText(titleString);
        }

        mIvLeft.setImageResource(leftDrawableId);
        if (rightDrawableId != -1) {
            mIvRight.setImageResource(rightDrawableId);
        }

        // Recycled only after all three attributes have been read; reading after this point is not
        // allowed.
        typedArray.recycle();
    }

    public void changeBackground(Drawable drawable) {
        mRlRoot.setBackground(drawable);
    }

    /**
     * 沉浸式会上的布局在状态的下面
     */
    public void changeFollowStatusBarHeight() {
        // The cast needs the parent to supply RelativeLayout parameters, and the bar must already
        // be attached. Repeated calls set the same margin and do not add to it.
        LayoutParams lp = (LayoutParams) this.getLayoutParams();
        lp.topMargin = XStatusBar.getStatusBarHeight(getContext());
        this.setLayoutParams(lp);
    }

    /**
     * Same effect as setActionBarColor, with a fixed colour.
     */
    public void changeTheme() {
        mRlRoot.setBackgroundColor(Color.parseColor("#7263FF"));
        mTvTitle.setTextColor(Color.WHITE);
        if (mTvRightText != null) {
            mTvRightText.setTextColor(Color.WHITE);
        }
        mIvLeft.setImageResource(R.mipmap.ic_close_white);
    }

    public ImageView getLeftImageView() {
        return mIvLeft;
    }

    public ImageView getRightImageView() {
        return mIvRight;
    }

    public TextView getRightTextView() {
        return mTvRightText;
    }

    public TextView getTitleView() {
        return mTvTitle;
    }

    /*
     * 左上角的关闭按钮
     */
    public void hasCloseBtn(final Activity activity) {
        // With a null activity or left view, no listener is set. Otherwise any earlier left-image
        // listener is replaced.
        if (mIvLeft != null && activity != null)
            mIvLeft.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click is tracked before finish(), so it is recorded even as the screen
                    // closes.
                    ClickTrackAgent.trackClick(v);
                    activity.finish();
                }
            });
    }

    public void setActionBarColor(@ColorInt int color) {
        mRlRoot.setBackgroundColor(color);
        mTvTitle.setTextColor(Color.WHITE);
        if (mTvRightText != null) {
            mTvRightText.setTextColor(Color.WHITE);
        }
        mIvLeft.setImageResource(R.mipmap.ic_close_white);
    }

    public void setLeftImage(int resourceId, OnClickListener listener) {
        // Uses the same -1 marker as the constructor; a null listener keeps the old one.
        if (resourceId != -1 && mIvLeft != null) {
            mIvLeft.setImageResource(resourceId);
            if (listener != null) {
                mIvLeft.setOnClickListener(listener);
            }
        }
    }

    public void setLeftImageClick(@NonNull OnClickListener listener) {
        if (mIvLeft != null) {
            mIvLeft.setOnClickListener(listener);
        }
    }

    public void setRightImage(int resourceId,OnClickListener listener){
        if (resourceId != -1 && mIvRight != null){
            mIvRight.setImageResource(resourceId);
            if (listener != null){
                mIvRight.setOnClickListener(listener);
            }
        }
    }

    public void setRightImageClick(@NonNull OnClickListener listener) {
        if (mIvRight != null)
            mIvRight.setOnClickListener(listener);
    }

    public void setRightText(String text, @Nullable OnClickListener listener) {
        // Makes the right text visible whether it started visible or not; a null listener keeps
        // any earlier one.
        mTvRightText.setVisibility(VISIBLE);
        mTvRightText.setText(text);
        if (listener != null) {
            mTvRightText.setOnClickListener(listener);
        }
    }

    public void setTitle(String title) {
        // A null title becomes an empty string, which clears the text.
        title = TextUtils.isEmpty(title) ? "" : title;
        mTvTitle.setText(title);
    }

    public void setTitleClick(@NonNull OnClickListener listener) {
        if (mTvTitle != null)
            mTvTitle.setOnClickListener(listener);
    }

    public void setTitleColor(int color) {
        mTvTitle.setTextColor(color);
    }

    public void setLeftImage(Drawable drawable, OnClickListener listener) {
        if (drawable != null && mIvLeft != null) {
            mIvLeft.setImageDrawable(drawable);
            if (listener != null) {
                mIvLeft.setOnClickListener(listener);
            }
        }
    }

    public void setRightImage(Drawable drawable, OnClickListener listener) {
        if (drawable != null && mIvRight != null) {
            mIvRight.setImageDrawable(drawable);
            if (listener != null) {
                mIvRight.setOnClickListener(listener);
            }
        }
    }

    public void setRightText(String text, int textSize, @Nullable OnClickListener listener) {
        mTvRightText.setVisibility(VISIBLE);
        // TextView.setTextSize(float) reads the value as sp, so 14 means 14 sp.
        mTvRightText.setTextSize(textSize);
        mTvRightText.setText(text);
        if (listener != null) {
            mTvRightText.setOnClickListener(listener);
        }
    }
}
