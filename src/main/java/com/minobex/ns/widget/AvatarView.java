package com.minobex.ns.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * A role's round picture, loaded by URL or from a resource.
 */
public class AvatarView extends AppCompatImageView {

    public AvatarView(Context context) {
        super(context);
    }

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAvatarUrl(String url) {
        Glide.with(getContext()).load(url).apply(RequestOptions.circleCropTransform()).into(this);
    }

    public void setAvatarUrl(int resId) {
        Glide.with(getContext()).load(resId).apply(RequestOptions.circleCropTransform()).into(this);
    }
}
