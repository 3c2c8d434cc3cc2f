/*
 * Inflates a layout once and hands out its child views by id, keeping found views in a sparse
 * array of weak references so repeat lookups skip findViewById while the view is still reachable.
 * setOnClickListener and setText both go through getView and quietly do nothing when the id is not
 * found under the current content view.
 */
package com.syririx.xbase.mvp.utils.common_dialog;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class DialogViewHelper {

    public static final String TAG = "DialogViewHelper";

    public View mContentView;

    public SparseArray<WeakReference<View>> mViewArray;

    /**
     * 通过上下文创建对应的View
     *
     * @param context
     */
    public DialogViewHelper(Context context, int contentLayoutId) {

        mContentView = LayoutInflater.from(context).inflate(contentLayoutId, null);
        if (mViewArray == null) {
            mViewArray = new SparseArray<WeakReference<View>>();
        }
    }

    /**
     * Leaves mContentView null, so setContentView must be called before getView or any helper
     * below is used.
     */
    public DialogViewHelper() {
        if (mViewArray == null) {
            mViewArray = new SparseArray<WeakReference<View>>();
        }
    }


    public View getContentView() {
        return mContentView;
    }

    /**
     * 获得View，优先从弱引用缓存中获取，缓存中没有时从布局中查找并缓存
     *
     * @param viewId
     * @param <T>
     * @return
     */
    public <T extends View> T getView(int viewId) {
        WeakReference<View> viewWeakReference = mViewArray.get(viewId);
        View view = null;
        if (viewWeakReference != null) {
            view = viewWeakReference.get();
        }
        // A reference the collector has cleared reads as null, which sends the lookup back to
        // findViewById and stores a fresh reference; ids that are not found are never cached.
        if (view == null) {
            view = mContentView.findViewById(viewId);
            if (view != null) {
                mViewArray.put(viewId, new WeakReference<View>(view));
            }
        }
        return (T) view;
    }

    /**
     * 设置布局内容
     *
     * @param view
     */
    public void setContentView(View view) {
        this.mContentView = view;
    }

    public void setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public void setText(int viewId, CharSequence text) {
        // The view under viewId must be a TextView or a subclass, because the unchecked cast in
        // getView is only checked on this assignment.
        TextView tv = getView(viewId);

        if (tv != null) {
            tv.setText(text);
        }
    }


}
