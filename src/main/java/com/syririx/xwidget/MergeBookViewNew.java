/*
 * Book cover tile that inflates a cover image, two badge images and an album label, loads the
 * cover with a placeholder, and switches badges and label between an album state and a single-item
 * state. It claims every touch, so taps reach the tile and not its children.
 */
package com.syririx.xwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syririx.xutilslib.Judge;
import com.syririx.xwidget.glides_widget.ReaderCoverTransformation;
import com.syririx.xwidget.glides_widget.XImage;

import com.bumptech.glide.request.RequestOptions;

public class MergeBookViewNew extends RelativeLayout {

    public ImageView mIv;
    public ImageView mIvPay, mIvType;
    public TextView mTvAlbum;

    public MergeBookViewNew(Context context) {
        this(context, null);
    }

    public MergeBookViewNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MergeBookViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public MergeBookViewNew(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // With a null parent the inflated root's XML layout parameters are dropped, and addView
        // gives it this layout's default ones.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_book_view_new, null);
        this.addView(view);

        mIv = view.findViewById(R.id.iv);
        mIvPay = view.findViewById(R.id.iv_pay);
        mIvType = view.findViewById(R.id.iv_type);
        mTvAlbum = view.findViewById(R.id.tv_album);

    }

    public void setAlbum(String name) {
        // A non-empty name shows the label and hides both badges; otherwise only the label is
        // hidden and the badges keep their state.
        if (Judge.isNotEmpty(name)) {
            mTvAlbum.setText(name);
            mTvAlbum.setVisibility(View.VISIBLE);

            mIvPay.setVisibility(View.GONE);
            mIvType.setVisibility(View.GONE);
        } else {
            mTvAlbum.setVisibility(View.GONE);
        }
    }

    public void setImageUrl(String url) {
        setImageUrl(url, true);
    }

    public void setImageUrl(String url, boolean isEncrypt) {
        // The one-argument overload passes true, so covers get the ReaderCoverTransformation
        // unless a caller opts out; both paths fall back to ic_book_default.
        if (isEncrypt) {
            XImage.getInstance().load(mIv, url, R.mipmap.ic_book_default,
                    RequestOptions.bitmapTransform(new ReaderCoverTransformation()));
        } else {
            XImage.getInstance().load(mIv, url, R.mipmap.ic_book_default);
        }
    }

    public void setSingle(boolean isAlbum, int audioType) {
        mIvPay.setVisibility(View.GONE);
        // Type 0 shows the audio badge, 1 or 5 the video badge, any other value no badge; the pay
        // badge and album label are hidden in every case.
        if (audioType == 0) {
            mIvType.setBackgroundResource(R.mipmap.ic_type_audio);
            mIvType.setVisibility(View.VISIBLE);

        } else if (audioType == 1 || audioType == 5) {
            mIvType.setBackgroundResource(R.mipmap.ic_type_video);
            mIvType.setVisibility(View.VISIBLE);

        } else {
            mIvType.setVisibility(View.GONE);
        }
        mTvAlbum.setVisibility(View.GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true from the first event on keeps child views from getting touches; the
        // gesture goes to this view's own onTouchEvent and click listener.
        return true;
    }
}
