/*
 * Builds a refreshable, paged RecyclerView list on top of the base fragment. initWidget finds the
 * list, refresh layout and error layout, and initData wires the adapter and listeners, creates one
 * shared HTTP response handler, and then either shows cached first-page data or starts the first
 * request. requestData is empty here and is the subclass's hook for the request. mHandler's
 * onSuccess parses the body with fastjson, either straight into a Page or into the parent Result
 * type that onRequestSuccess turns into a Page. setListData then merges the page into the adapter
 * according to isRefreshing and loadOrder, caches page one, and updates the end-of-list and error
 * views; onFinish resets the request flags through onComplete.
 */
package com.minobex.ns.base.recycler.fragment;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.minobex.ns.Constants;
import com.minobex.ns.base.recycler.adapter.BaseRecyclerAdapter;
import com.minobex.ns.base.recycler.widget.RecyclerRefreshLayout;
import com.minobex.ns.widget.EmptyLayout;
import com.minobex.sdkns.R;
import com.norvivel.core.bean.Page;
import com.norvivel.core.bean.Result;
import com.norvivel.core.utils.CollectionUtils;
import com.norvivel.core.utils.SimpleToast;
import com.norvivel.core.utils.StringUtils;
import com.norvivel.core.utils.TDevice;
import com.norvivel.core.utils.http.TextHttpResponseHandler;

import app.tracker.api.click.ClickTrackAgent;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

/**
 * Fragment 基类，提供一些常用的模板方法，子类通过重写某些方法提供具体功能实现
 *
 */
public abstract class BaseRecyclerViewFragment<T, E extends Result> extends BaseFragment implements RecyclerRefreshLayout.SuperRefreshLayoutListener,
        BaseRecyclerAdapter.OnItemClickListener, View.OnClickListener {

    // 数据集合
    public Page<T> mBean;
    /**
     * Created in initData from getRecyclerAdapter; setListData fills it and the error logic checks
     * whether it is empty.
     */
    public BaseRecyclerAdapter<T> mAdapter;

    public RecyclerView mRecyclerView;
    public RecyclerRefreshLayout mRefreshLayout;
    public EmptyLayout mErrorLayout;

    public final String TAG = getClass().getSimpleName();
    /**
     * onComplete resets it to 0 after every request; setListData appends only for 3 and otherwise
     * replaces the items unless isRefreshing is set.
     */
    public int loadOrder = 0; // 用来标记数据加载规则,为0刷新或初始化，1读缓存，2刷新，3加载更多
    /**
     * Set by onRefreshing and cleared by onComplete; while true, setListData clears the adapter
     * and re-enables load more, and onLoadMore picks a different footer state.
     */
    public boolean isRefreshing; // 布局刷新判断
    // 缓存的key
    public String CACHE_NAME = getClass().getName();

    /**
     * Created in initData, so it is null until the view is first built.
     */
    public TextHttpResponseHandler mHandler;

    public int getLayoutId() {
        return R.layout.fragment_base_recycler_view;
    }

    public boolean isNeedEmptyView() {
        // When true, the error layout is shown with type 2 and the cache is checked before
        // requesting; when false, the list shows at once and a refresh starts on the next frame.
        return true;
    }

    @Override
    public void initData() {
        mBean = new Page<>();
        mAdapter = getRecyclerAdapter();
        mAdapter.setState(5, false);
        mRecyclerView.setLayoutManager(getLayoutManager());
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        mErrorLayout.setOnLayoutClickListener(this);
        mRefreshLayout.setSuperRefreshLayoutListener(this);

        mAdapter.setState(5, false);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Hides the soft keyboard when the user starts dragging the list, as long as the
                // fragment is attached and some view has focus.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {//手指拖动滚动时的状态
                    if (mContext != null && ((Activity) mContext).getCurrentFocus() != null)
                        TDevice.hideSoftKeyboard(((Activity) mContext).getCurrentFocus());
                }
            }
        });

        mRefreshLayout.setColorSchemeResources(R.color.swiperefresh_color1,
                R.color.swiperefresh_color2, R.color.swiperefresh_color3,
                R.color.swiperefresh_color4);

        mHandler = new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                onRequestError();
                log("HttpResponseHandler:onFailure responseString:" + responseString);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                onRequestFinish();
                log("HttpResponseHandler:onFinish");
            }

            @Override
            public void onStart() {
                super.onStart();
                log("HttpResponseHandler:onStart");
            }

            @Override
            public void onSuccess(int code, Header[] headers, String doc) {
                log("HttpResponseHandler:onSuccess responseString:" + doc);
                try {
                    // The branch is chosen by class name: a parent type of exactly Result means
                    // the body is itself a page parsed with getType; any other type goes through
                    // onRequestSuccess. Example: BaseRecyclerViewPageFragment returns
                    // Result.class, so it always takes this first branch.
                    if (StringUtils.equals(getParentType().getName(), Result.class.getName())) {
                        Page<T> jsonResult = JSON.parseObject(doc, getType());
                        // A reply that is not OK shows the server's reason and goes through
                        // onRequestError; an OK reply with no result skips both and only sets the
                        // adapter footer before returning.
                        if (jsonResult == null || !jsonResult.OK()
                                || jsonResult.getResult() == null) {
                            // 提示数据请求/解析失败
                            if (!jsonResult.OK()) {
                                SimpleToast.show(mContext.getApplicationContext(), jsonResult.getReason());
                                onRequestError();
                            }
                            mAdapter.setState(1, true);
                            return;
                        }

                        onRequestBeforeSuccess(jsonResult, null);
                        setListData(jsonResult);
                        onRequestAfterSuccess(jsonResult, null);

                    } else {
                        // Unchecked cast: the object is built from getParentType, so that class
                        // must match E.
                        E jsonResult = (E) JSON.parseObject(doc, getParentType());
                        if (jsonResult == null || !jsonResult.OK()) {// 判断请求/解析是否成功
                            if (!jsonResult.OK()) {
                                SimpleToast.show(mContext.getApplicationContext(), jsonResult.getReason());
                                onRequestError();
                            }
                            mAdapter.setState(1, true);
                            return;
                        }

                        // 获取响应对象的数据将数据放入当前数据集合
                        Page<T> tPage = onRequestSuccess(jsonResult);
                        // A null page shows a toast and is handled like a request error.
                        if (tPage == null) {
                            SimpleToast.show("请实现onRequestSuccess");
                            onRequestError();
                            return;
                        }

                        // The hooks run around setListData with the parsed parent result as the
                        // second argument; in the Result branch that argument is null.
                        onRequestBeforeSuccess(tPage, jsonResult);
                        // 将数据显示在列表上，并做缓存处理
                        setListData(tPage);
                        onRequestAfterSuccess(tPage, jsonResult);
                    }
                } catch (Exception e) {
                    // Any exception from parsing or the hooks is sent to onFailure, which ends in
                    // onRequestError.
                    e.printStackTrace();
                    onFailure(code, headers, doc, e);
                }
            }
        };
        if (isNeedEmptyView()) {
            mErrorLayout.setErrorType(2);
            mRefreshLayout.setVisibility(View.GONE);

            // Cached data is read only when caching is on; a missing entry or an empty cached list
            // leads to a fresh request with loadOrder 0.
            mBean = isNeedCache() ? (Page<T>) mCache.getAsObject(getCacheKey()) : null;
            if (mBean == null || CollectionUtils.isEmpty(mBean.getResult())) {
                mBean = new Page<>();
                mBean.setResult(new ArrayList<T>());
                requestData();
                loadOrder = 0;
            } else {
                // The cached first page is shown without a request; what happens next depends on
                // isRefreshCacheView.
                mAdapter.addAll(mBean.getResult());
                mErrorLayout.setVisibility(View.GONE);
                mRefreshLayout.setVisibility(View.VISIBLE);
                if (isRefreshCacheView()) {
                    // 进入自动缓存后，自动刷新
                    mRoot.post(new Runnable() {

                        @Override
                        public void run() {
                            // Posted to mRoot so the refresh indicator is set after layout;
                            // loadOrder 1 marks this cache-refresh request.
                            mRefreshLayout.setRefreshing(true);
                            loadOrder = 1;
                            requestData();
                        }
                    });
                } else {
                    // Without auto-refresh, a cached page that has no next page closes load more
                    // right away.
                    if (!mBean.isHasNext()) {
                        mAdapter.setState(1, true);
                        mRefreshLayout.setCanLoadMore(false);
                    }
                }
            }
        } else {
            mErrorLayout.setErrorType(4);
            mRefreshLayout.setVisibility(View.VISIBLE);
            // Posted so the indicator shows once the layout is attached; onRefreshing then issues
            // the first request.
            mRefreshLayout.post(new Runnable() {

                @Override
                public void run() {
                    mRefreshLayout.setRefreshing(true);
                    onRefreshing();
                }
            });
        }

    }

    @Override
    public void initWidget(View view) {
        // These ids must exist in the getLayoutId layout, because initData uses all three without
        // null checks.
        mRecyclerView = view.findViewById(R.id.recyclerView);
        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        mErrorLayout = view.findViewById(R.id.error_layout);
    }


    public boolean isNeedCache() {
        return true;
    }

    public String getCacheKeyPrefix() {
        return null;
    }

    public String getCacheKey() {
        // The key is the class name, an underscore and the prefix, so every instance of one class
        // shares a single entry unless getCacheKeyPrefix is overridden.
        return new StringBuilder(CACHE_NAME).append("_").append(getCacheKeyPrefix()).toString();
    }

    /**
     * 数据缓存时间，默认15分钟
     */
    public int getCacheTime() {
        // Passed as the save time to mCache.put in setListData.
        return Constants.CACHE_TIME_15MIN;
    }

    public void onRequestFinish() {
        // Called from the handler's onFinish after both success and failure.
        onComplete();
    }

    public abstract TypeReference<Page<T>> getType();

    public abstract Class getParentType();

    public abstract BaseRecyclerAdapter<T> getRecyclerAdapter();

    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(mContext);
    }

    /**
     * 请求网络成功后调用该方法。子类实现该方法做判空操作 return null 表示解析失败
     *
     * @param jsonResult
     */
    public abstract Page<T> onRequestSuccess(E jsonResult);

    public void onRequestBeforeSuccess(Page<T> jsonResult, E et) {

    }

    public void onRequestAfterSuccess(Page<T> jsonResult, E et) {

    }

    public boolean isRefreshCacheView() {
        return false;
    }

    /**
     * 完成刷新
     */
    public void onComplete() {
        mRefreshLayout.onComplete();
        // Resetting here means loadOrder and isRefreshing describe only the request in flight.
        loadOrder = 0;
        isRefreshing = false;
    }

    @Override
    public void onLoadMore() {
        loadOrder = 3;
        // The footer state depends on whether a refresh is still running.
        mAdapter.setState(isRefreshing ? 5 : 8, true);
        requestData();
    }

    @Override
    public void onRefreshing() {
        isRefreshing = true;
        loadOrder = 2;
        mAdapter.setState(5, true);
        // mBean's page number goes back to 0 before requestData runs, so the subclass sees
        // first-page state.
        mBean.setPageNo(0);
        mRecyclerView.smoothScrollToPosition(0);
        requestData();
    }

    @Override
    public void onItemClick(View view, int position, long id) {
    }

    @Override
    public void onClick(View view) {
        ClickTrackAgent.trackClick(view);
        super.onClick(view);
        // Tapping the error layout retries: it resets the error type to 2 and runs a full refresh.
        if (view.getId() == R.id.error_layout) {
            mErrorLayout.setErrorType(2);
            onRefreshing();
        }
    }

    public void onRequestError() {
        // Only an empty list switches to the error view; if a request fails while items are
        // showing, the items stay.
        if (mAdapter.getItems().size() == 0) {
            if (isNeedEmptyView()) {
                mErrorLayout.setErrorType(1);
            }
            mAdapter.setState(7, true);
        }
    }

    public void requestData() {

    }

    public void log(String s) {

    }

    public void setListData(Page<T> tPage) {
        // Copies the paging fields into mBean; its result list is replaced only during a refresh.
        setMBean(tPage);
        // Example: with 20 items from page one, a load-more page of 10 (loadOrder 3) leaves 30 in
        // the adapter, while a refresh clears them and shows the new page only.
        if (isRefreshing) {
            mBean.setResult(tPage.getResult());
            mAdapter.clear();
            mAdapter.addAll(mBean.getResult());
            mRefreshLayout.setCanLoadMore(true);
        } else {
            if (loadOrder == 3) {
                mAdapter.addAll(tPage.getResult());
            } else {
                mAdapter.setItems(tPage.getResult());
            }
        }

        // 缓存处理
        if (isNeedCache() && tPage.getPageNo() == 1) {
            // Only the first page is cached, so reopening the fragment shows page one and later
            // pages are requested again.
            mCache.put(getCacheKey(), tPage, getCacheTime());
        }

        if (!tPage.isHasNext()) {
            // A page with no next page ends paging: a footer state is set and load more is turned
            // off.
            mAdapter.setState(1, true);
            mRefreshLayout.setCanLoadMore(false);
        }
        if (mAdapter.getItems().size() > 0) {
            // After a first load the error layout gets type 4; after other loads it is simply
            // hidden.
            if (loadOrder == 0) {
                mErrorLayout.setErrorType(4);
            } else {
                mErrorLayout.setVisibility(View.GONE);
            }
            mRefreshLayout.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            // An empty result gets type 3 when empty views are wanted, otherwise type 4.
            if (!isNeedEmptyView()) {
                mErrorLayout.setErrorType(4);
            } else {
                mErrorLayout.setErrorType(3);
            }
        }
    }

    private void setMBean(Page<T> tPage) {
        // A null page leaves mBean unchanged.
        if (tPage != null) {
            mBean.setPageNo(tPage.getPageNo());
            mBean.setTotalCount(tPage.getTotalCount());
            mBean.setPageSize(tPage.getPageSize());
            mBean.setTopSize(tPage.getTopSize());
            mBean.setRefresh(tPage.getRefresh());
        }
    }
}
