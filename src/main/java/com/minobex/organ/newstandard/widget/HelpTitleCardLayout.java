/*
 * A card-backed LinearLayout that shows a title, taken from the first attribute of its
 * HelpTitleCardLayout styleable in XML or set later through setTitle.
 */
package com.minobex.organ.newstandard.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.minobex.organ.newstandard.R;

public class HelpTitleCardLayout extends LinearLayout {

    public String title;
    public TextView titleView;

    public HelpTitleCardLayout(Context context) {
        this(context, null);
    }

    public HelpTitleCardLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HelpTitleCardLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray styles = context.obtainStyledAttributes(attrs, R.styleable.HelpTitleCardLayout);
        title = styles.getString(0);
        // title is read before inflating because inflateCard applies it to titleView; if it is
        // unset in XML, getString returns null and the layout's own text stays.
        inflateCard(context);
    }

    public void inflateCard(Context context) {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_help_card, this, true);
        titleView = findViewById(R.id.title_tv);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        setBackgroundResource(R.drawable.bg_help_card);
    }

    /**
     * Needs titleView, so only call after construction; unlike the constructor path, it sets the
     * text even when title is empty.
     */
    public void setTitle(String title) {
        this.title = title;
        titleView.setText(title);
    }

}
