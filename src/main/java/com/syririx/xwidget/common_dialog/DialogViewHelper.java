/*
 * Holds a dialog's content view and looks up its child views by id. Each view found is cached in a
 * SparseArray of weak references, so repeat lookups skip findViewById while the cache never keeps
 * a view alive. The setter helpers do nothing when the id is not found.
 */
package com.syririx.xwidget.common_dialog;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class DialogViewHelper {
    public static final String TAG = DialogViewHelper.class.getSimpleName().toString();
    public View mContentView;
    public SparseArray<WeakReference<View>> mViewArray;

    public DialogViewHelper(Context context,int viewLayoutId) {
        this.mContentView = LayoutInflater.from(context).inflate(viewLayoutId, null);
        if(mViewArray ==null){
            mViewArray = new SparseArray<>();
        }
    }

    /**
     * Leaves mContentView null, so setContentView must run before any getView, or a cache miss
     * throws on findViewById.
     */
    public DialogViewHelper() {
        if(mViewArray ==null){
            mViewArray = new SparseArray<>();
        }
    }

    public View getContentView() {
        return mContentView;
    }

    /**
     * The cast to T is unchecked, so asking for the wrong view type fails at the caller's
     * assignment. A collected reference falls through to a fresh lookup, and misses are not
     * cached.
     */
    public <T extends View> T getView(int viewId){
        T view = null;
        WeakReference<View> mViewReference = mViewArray.get(viewId);
        if(mViewReference!=null){
            view =  (T)mViewReference.get();//弱引用 gc回收
        }
        if(view == null){
            view = mContentView.findViewById(viewId);
            if(view!=null){
                mViewArray.put(viewId,new WeakReference<View>(view));
            }
        }
        return view;
    }

    public void setContentView(View contentView) {
        this.mContentView = contentView;
    }

    public void setOnClickListener(int viewId, View.OnClickListener onClickListener){
        View view = getView(viewId);
        if(view!=null){
            view.setOnClickListener(onClickListener);
        }
    }

    public void setText(int viewId, CharSequence charSequence){
        TextView textView = getView(viewId);
        if(textView!=null){
            textView.setText(charSequence);
        }
    }
}
