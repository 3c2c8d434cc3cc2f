package com.syririx.xbase.mvp.utils.common_dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;

/**
 * A dialog over one layout, built with {@link Builder}; views are looked up through
 * {@link DialogViewHelper}'s cache.
 */
public class CommonDialog extends AppCompatDialog {

    public final DialogViewHelper helper;

    public CommonDialog(@NonNull Context context, DialogViewHelper helper) {
        super(context);
        this.helper = helper;
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(helper.getContentView());
    }

    public <T extends View> T getViewById(int viewId) {
        return helper.getView(viewId);
    }

    public void setOnClickListener(int viewId, View.OnClickListener listener) {
        helper.setOnClickListener(viewId, listener);
    }

    public void setText(int viewId, CharSequence text) {
        helper.setText(viewId, text);
    }

    public static class Builder {
        public final Context context;
        public DialogViewHelper helper;
        public boolean cancelable = true;
        public int width = WindowManager.LayoutParams.WRAP_CONTENT;
        public int height = WindowManager.LayoutParams.WRAP_CONTENT;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(int layoutId) {
            helper = new DialogViewHelper(context, layoutId);
            return this;
        }

        public Builder setWidthAndHeight(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setText(int viewId, CharSequence text) {
            helper.setText(viewId, text);
            return this;
        }

        public Builder setOnClickListener(int viewId, View.OnClickListener listener) {
            helper.setOnClickListener(viewId, listener);
            return this;
        }

        public CommonDialog create() {
            CommonDialog dialog = new CommonDialog(context, helper);
            dialog.setCancelable(cancelable);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setLayout(width, height);
            }
            return dialog;
        }
    }
}
