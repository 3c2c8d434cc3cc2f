/*
 * Provides a base Fragment that inflates its layout once and hands back the same root view each
 * later time the view is created. It wires an optional back button and title and gates lazy data
 * loading on both initialization and visibility. The lifecycle sets the order: onAttach stores the
 * context, onCreate builds the cache and passes the arguments to initBundle, onCreateView inflates
 * and then runs onBindViewBefore, title setup, initWidget and initData, and onActivityCreated
 * creates a main-thread Handler. The isInit, isLoad and isVisibleToUser flags are shared between
 * setUserVisibleHint and onCreateView, so lazyLoad runs from whichever of the two comes last.
 * Loading indicators are passed to the host activity when it implements DialogControl.
 */
package com.minobex.ns.base.recycler.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.minobex.ns.base.swipe.StatusBarUtils;
import com.minobex.ns.widget.dialog.DialogControl;
import com.minobex.sdkns.R;
import com.norvivel.core.services.cache.ACache;
import com.norvivel.core.utils.StringUtils;
import com.norvivel.core.widget.loading.TopLoadingBuilder;
import com.syririx.xwidget.OnMultiClickListener;

import com.bumptech.glide.RequestManager;
import app.tracker.api.click.ClickTrackAgent;

import java.io.Serializable;

/**
 * Fragment基类
 *
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    /** 当前Fragment渲染的视图View **/
    public View mRoot;
    /** 填充布局 **/
    public LayoutInflater mInflater;
    /** 上下文 **/
    public Context mContext;

    /** 图片加载 **/
    public RequestManager mImgLoader;
    /**
     * Fragment数据缓存管理
     */
    public ACache mCache;
    /**
     * 在onActivityCreated创建
     */
    public Handler handler;

    /**
     * Fragment传入参数
     */
    public Bundle mBundle;
    /**
     * Null when the layout has no view with id iv_back; it is looked up only on the inflate path
     * of onCreateView.
     */
    @Nullable
    public ImageButton titBack;
    /**
     * Null when the layout has no view with id tv_title; filled in from getTitleText when that is
     * not blank.
     */
    @Nullable
    public TextView titTitle;

    /**
     * 标记Fragment是否已经完成initView()；
     */
    public boolean isInit = false;
    /** 懒加载标识 **/
    public boolean isLoad = false;
    /** 是否对用户可见 **/
    public boolean isVisibleToUser;

    /**
     * 取消加载数据；
     */
    public void stopLoad() {
    }

    public Context getmContext() {
        return mContext;
    }

    /**
     * 截取返回键；默认不截获
     *
     * @return true 截取返回键；false 不截取返回键；
     */
    public boolean onBackPressed() {
        return false;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 是否将视图缓存
     */
    public boolean needViewCache() {
        // With the default true, onCreateView inflates only the first time and later returns the
        // same root, detached from its old parent; returning false inflates a new view on every
        // call.
        return true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Stored before isCanLoadData runs, because that check reads this field.
        this.isVisibleToUser = isVisibleToUser;
        isCanLoadData();
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    /**
     * 视图已初始化且Fragment对用户可见时调用，用于懒加载数据；
     */
    public void lazyLoad() {
    }

    /**
     * Returns null when no arguments were supplied or after onDestroy cleared mBundle; the cast is
     * unchecked, so a wrong T fails at the caller's assignment rather than here.
     */
    public <T extends Serializable> T getBundleSerializable(String key){
        if(mBundle==null){
            return null;
        }
        return (T) mBundle.getSerializable(key);
    }

    /**
     * fragment 数据延迟加载的核心方法；
     */
    private void isCanLoadData() {
        // Before the view is inflated, or after onDestroy resets isInit, nothing loads;
        // onCreateView calls this again once the view exists.
        if (!isInit) {
            return;
        }
        // Each visible check calls lazyLoad again, not only the first; isLoad just records that a
        // load began, so stopLoad is called when the fragment is hidden afterwards.
        if (isVisibleToUser) {
            lazyLoad();
            isLoad = true;
        } else {
            if (isLoad) {
                stopLoad();
            }
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // showLoading and hideLoading later cast this context to FragmentActivity.
        this.mContext = activity;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built on the main looper, so posted work runs on the UI thread; the field is null until
        // this callback.
        handler=new Handler(Looper.getMainLooper());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Example: with caching on, the first call inflates, and a later call after the view was
        // torn down, as in a pager, takes the else branch and reuses mRoot with its widget state.
        if (mRoot == null || !needViewCache()) {
            mRoot = inflater.inflate(getLayoutId(), container, false);
            mInflater = inflater;
            // Set before the hooks so that the isCanLoadData check at the end of this method can
            // go ahead.
            isInit = true;

            // Runs before any lookups, so subclasses can touch the raw inflated tree before
            // initWidget.
            onBindViewBefore(mRoot);
            titBack =  mRoot.findViewById(R.id.iv_back);
            // A page that sets no back of its own closes on it; initWidget may give it another listener.
            if (titBack != null) {
                titBack.setOnClickListener(new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        getActivity().finish();
                    }
                });
            }
            titTitle =  mRoot.findViewById(R.id.tv_title);
            // Restoration runs before title setup and initWidget, and only on the inflate path
            // when the framework supplied saved state.
            if (savedInstanceState != null) {
                onRestartInstance(savedInstanceState);
            }

            if (titTitle != null) {
                String text=getTitleText();
                // A null or blank title leaves the text from the layout as it is.
                if(StringUtils.isNotBlank(text)){
                    titTitle.setText(text);
                }
            }
            /**初始化控件**/
            initWidget(mRoot);
            /**加载数据**/
            initData();
        } else {
            // The cached root can still be attached to the old container, and a view that has a
            // parent cannot be added again, so it is removed first.
            ViewGroup parent = (ViewGroup) mRoot.getParent();
            if (parent != null) {
                parent.removeView(mRoot);
            }
        }
        // Runs on both paths, so a fragment that is already visible loads here; on reuse this
        // means lazyLoad can run again.
        isCanLoadData();
        onBindViewAfter(mRoot);
        return mRoot;
    }

    public void initBundle(Bundle bundle) {

    }

    public String getTitleText() {
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext is already set here because onAttach comes before onCreate.
        mCache = ACache.get(mContext);
        mBundle = getArguments();
        // Arguments reach subclasses before any view exists; mBundle may be null.
        initBundle(mBundle);
    }

    public void onBindViewBefore(View view) {
    }

    public void onBindViewAfter(View view) {
    }

    public void onRestartInstance(Bundle bundle) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 获取填充布局id
     */
    public abstract int getLayoutId();
    /**
     * 绑定视图
     *
     * @param view
     *            Fragment所渲染的View
     */
    public void initWidget(View view){

    }
    /**
     * 初始化数据，视图创建时调用
     */
    public void initData(){

    }

    /**
     * 判断状态栏是否白色
     */
    public boolean lightStatusBar() {
        return false;
    }

    public int getStatusBarDarkColor() {
        return R.color.main_color;
    }

    public void initStatusBarColor(Activity activity) {
        // A light status bar uses white; otherwise the color comes from getStatusBarDarkColor,
        // main_color by default.
        if (lightStatusBar()) {
            StatusBarUtils.setStatusBarAllLightColor(activity, R.color.white);
        } else {
            StatusBarUtils.setStatusBarAllDarkColor(activity, getStatusBarDarkColor());
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        mImgLoader = null;
        mBundle = null;
        //不管是否缓存视图都认为视图已经被销毁，让initView()/lazyLoad()方法再次执行。
        isInit = false;
        isLoad = false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach, showLoading returns null and hideLoading does nothing, because the
        // instanceof checks fail on a null context.
        mContext = null;
    }


    @Override
    public void onClick(View view) {
        // Subclasses that override onClick call super to keep the click tracking.
        ClickTrackAgent.trackClick(view);
    }

    /**
     * 查找View
     *
     * @param id
     *            控件的id
     */
    public <T extends View> T findView(int id) {
        // Only valid once onCreateView has set mRoot; the unchecked cast means a wrong T fails at
        // the caller.
        return (T) (mRoot.findViewById(id));
    }


    public TopLoadingBuilder showLoading() {
        // Passes null as the text, leaving the message to the DialogControl host.
        return showLoading(null);
    }

    public TopLoadingBuilder showLoading(String str) {
        FragmentActivity activity = (FragmentActivity) mContext;
        // Delegates to the host when it implements DialogControl; otherwise the result is null, so
        // callers must allow for a null builder.
        if (activity instanceof DialogControl) {
            return ((DialogControl) activity).showLoading(str);
        }
        return null;
    }

    public void hideLoading() {
        FragmentActivity activity = (FragmentActivity) mContext;
        if (activity instanceof DialogControl) {
            ((DialogControl) activity).hideLoading();
        }
    }

    public void showGuide(){

    }

    public abstract void toPos(int pos);

    public abstract void toJh1StarPos(int pos);

    public void stopReReadModule() {

    }
}
