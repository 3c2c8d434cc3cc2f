package com.norvivel.core.widget.flyco.dialog.widget.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Base of the SDK's dialogs: the subclass makes its view (onCreateView) and fills it
 * (setUiBeforShow); the dialog is sized by a share of the screen (widthScale, heightScale).
 */
public abstract class BaseDialog<T extends BaseDialog<T>> extends Dialog {
    public Context mContext;
    public DisplayMetrics mDisplayMetrics;
    public float mWidthScale = 1;
    public float mHeightScale;

    public BaseDialog(Context context) {
        super(context);
        mContext = context;
        mDisplayMetrics = context.getResources().getDisplayMetrics();
    }

    public abstract View onCreateView();

    public abstract void setUiBeforShow();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(onCreateView());
        setUiBeforShow();
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            int width = (int) (mDisplayMetrics.widthPixels * mWidthScale);
            int height = mHeightScale == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT
                    : (int) (mDisplayMetrics.heightPixels * mHeightScale);
            window.setLayout(width, height);
        }
    }

    @SuppressWarnings("unchecked")
    public T widthScale(float widthScale) {
        mWidthScale = widthScale;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T heightScale(float heightScale) {
        mHeightScale = heightScale;
        return (T) this;
    }
}
