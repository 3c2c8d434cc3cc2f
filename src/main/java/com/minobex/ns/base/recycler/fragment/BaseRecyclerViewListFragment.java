/*
 * Adapts the paged list base to responses whose items come back as a plain list. onRequestSuccess
 * wraps the subclass's list in a reused Page, and load more is switched off both when widgets are
 * bound and after every successful response. getType gives a Result TypeReference, which the base
 * uses only when getParentType is Result.
 */
package com.minobex.ns.base.recycler.fragment;

import android.view.View;

import com.alibaba.fastjson.TypeReference;
import com.minobex.ns.base.recycler.adapter.BaseRecyclerAdapter;
import com.minobex.ns.base.recycler.widget.RecyclerRefreshLayout;
import com.norvivel.core.bean.Page;
import com.norvivel.core.bean.Result;

import java.util.List;

public abstract class BaseRecyclerViewListFragment<T extends Result, E extends Result> extends BaseRecyclerViewFragment<T, E>
        implements RecyclerRefreshLayout.SuperRefreshLayoutListener, BaseRecyclerAdapter.OnItemClickListener {
    /**
     * Reused for every response with only its list replaced, so its paging fields keep their
     * defaults and setListData copies those into mBean.
     */
    public Page<T> page = new Page<>();

    @Override
    public TypeReference getType() {
        return new TypeReference<Result>() {};
    }

    public abstract List<T> onRequestListSuccess(E result);

    @Override
    public Page<T> onRequestSuccess(E result) {
        page.setResult(onRequestListSuccess(result));
        return page;
    }

    public void onRequestAfterListSuccess(List<T> tList, E result) {

    }

    @Override
    public void initWidget(View root) {
        super.initWidget(root);
        mRefreshLayout.setCanLoadMore(false);
    }

    @Override
    public void onRequestAfterSuccess(Page<T> jsonResult, E et) {
        super.onRequestAfterSuccess(jsonResult, et);
        onRequestAfterListSuccess(jsonResult.getResult(), et);
        // Switched off again because setListData re-enables load more during a refresh.
        mRefreshLayout.setCanLoadMore(false);
        mAdapter.setState(5, true);
    }
}
