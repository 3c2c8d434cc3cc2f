/*
 * Sets up a MultiStateView's loading, empty and error screens and then switches it between those
 * states and its content. A caller first runs initMultiView or initMultiViewWithType, which
 * inflates the three state layouts, fills the empty and error icon and text from a MultiBean, and
 * wires taps to an OnMultiClick callback. Later, the show methods only change the visible state,
 * except that showError and showNetError also rewrite the error view's icon and text.
 */
package com.syririx.xwidget.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.syririx.xutilslib.Judge;
import com.syririx.xwidget.R;
import com.kennyc.view.MultiStateView;

import app.tracker.api.click.ClickTrackAgent;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.ref.WeakReference;

/**
 * 布局使用
 */
public class MultiViewUtils {
    /**
     * Passes a fresh MultiBean, whose type is Common, so both the empty and the error view take
     * the bean's default messages and icons.
     */
    public static void initMultiView(final Context context, MultiStateView multiView, final OnMultiClick onMultiClick) {
        initMultiViewWithType(context, new MultiBean(), multiView, onMultiClick);
    }

    /**
     * The bean's type chooses which views get its values: Common sets both, Empty sets only the
     * empty view, and Error sets only the error view. A view the type does not select keeps
     * whatever its layout defines.
     */
    public static void initMultiViewWithType(final Context context, MultiBean multiBean, MultiStateView multiView, final OnMultiClick onMultiClick) {
        final WeakReference<Context> contextWeakReference = new WeakReference<>(context);
        // A null context gives a reference whose get() is null, so nothing is inflated or
        // registered.
        if (contextWeakReference.get() == null) {
            return;
        }
        View loadingView = LayoutInflater.from(contextWeakReference.get()).inflate(R.layout.layout_loading, null);
        // Passing false registers the view without switching the widget to that state.
        multiView.setViewForState(loadingView, MultiStateView.ViewState.LOADING, false);

        View emptyView = LayoutInflater.from(contextWeakReference.get()).inflate(R.layout.layout_empty, null);
        multiView.setViewForState(emptyView, MultiStateView.ViewState.EMPTY, false);
        ImageView ivEmpty = emptyView.findViewById(R.id.iv_empty_multi);
        TextView tvEmpty = emptyView.findViewById(R.id.tv_empty_multi);
        // This fallback only runs when Judge rejects the bean. It then uses the packaged icon and
        // string resources instead of the bean's fields.
        if (Judge.isNotEmpty(multiBean)) {
            if (multiBean.type == Empty || multiBean.type == Common) {
                ivEmpty.setImageResource(multiBean.emptyResId);
                tvEmpty.setText(multiBean.emptyMsg);
            }
        } else {
            ivEmpty.setImageResource(R.mipmap.ic_empty);
            tvEmpty.setText(context.getString(R.string.no_msg));

        }
        // Without a callback, taps on the empty view are not handled here.
        if (null != emptyView && null != onMultiClick) {
            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // click tracking hook
                    ClickTrackAgent.trackClick(v);
                    // The tap is reported to the tracker before the caller's handler runs.
                    onMultiClick.onEmptyClick();
                }
            });
        }

        View errorView = LayoutInflater.from(contextWeakReference.get()).inflate(R.layout.layout_error, null);
        multiView.setViewForState(errorView, MultiStateView.ViewState.ERROR, false);
        ImageView ivError = errorView.findViewById(R.id.iv_error_multi);
        TextView tvError = errorView.findViewById(R.id.tv_error_multi);
        if (Judge.isNotEmpty(multiBean)) {
            // The error view follows the same type rule as the empty view, so the type Empty
            // leaves it as inflated.
            if (multiBean.type == Error || multiBean.type == Common) {
                ivError.setImageResource(multiBean.errorResId);
                tvError.setText(multiBean.errorMsg);
            }
        } else {
            ivError.setImageResource(R.mipmap.ic_empty);
            tvError.setText(context.getString(R.string.error_network));

        }
        if (null != errorView && null != onMultiClick) {
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // click tracking hook
                    ClickTrackAgent.trackClick(v);
                    onMultiClick.onErrorClick();
                }
            });
        }

    }


    public static void showLoading(@NonNull MultiStateView multiStateView) {
        multiStateView.setViewState(MultiStateView.ViewState.LOADING);
    }

    public static void showContent(@NonNull MultiStateView multiStateView) {
        multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
    }

    public static void showEmpty(@NonNull MultiStateView multiStateView) {
        multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
    }

    /**
     * Requires that an error view was registered earlier. Each call overwrites the icon and the
     * load-failure text, replacing any message that a MultiBean set.
     */
    public static void showError(@NonNull MultiStateView multiStateView) {
        View errorView = multiStateView.getView(MultiStateView.ViewState.ERROR);
        ImageView ivError = errorView.findViewById(R.id.iv_error_multi);
        TextView tvError = errorView.findViewById(R.id.tv_error_multi);
        if (null != ivError) {
            ivError.setImageResource(R.mipmap.ic_empty);
        }
        if (null != tvError) {
            tvError.setText(R.string.error_load_data);
        }

        multiStateView.setViewState(MultiStateView.ViewState.ERROR);
    }

    /**
     * Same as showError but with the network-error string, so the two calls can alternate on the
     * same error view.
     */
    public static void showNetError(@NonNull MultiStateView multiStateView) {
        View errorView = multiStateView.getView(MultiStateView.ViewState.ERROR);
        ImageView ivError = errorView.findViewById(R.id.iv_error_multi);
        TextView tvError = errorView.findViewById(R.id.tv_error_multi);
        if (null != ivError) {
            ivError.setImageResource(R.mipmap.ic_empty);
        }
        if (null != tvError) {
            tvError.setText(R.string.error_network);
        }

        multiStateView.setViewState(MultiStateView.ViewState.ERROR);
    }


    /**
     * Values for MultiBean.type that select which state views the bean customizes.
     */
    public static final int Common = 0;
    public static final int Empty = 1;
    public static final int Error = 2;

    @Target({ElementType.PARAMETER})
    @Retention(RetentionPolicy.RUNTIME)
    public @interface MultiType {

    }

    /**
     * Defaults apply to both views until the caller changes a field before passing the bean in.
     */
    public static class MultiBean {
        public int type = Common;
        public String emptyMsg = "暂无数据";
        public String errorMsg = "网络开小差了！";
        public int emptyResId = R.mipmap.ic_empty;
        public int errorResId = R.mipmap.ic_empty;
    }

    /**
     * Called from the empty and error views' click listeners after the tap has been tracked.
     */
    public interface OnMultiClick {
        void onEmptyClick();

        void onErrorClick();
    }
}
