/*
 * Fixes the parent response type to Result, so the base handler parses every body directly into a
 * Page through getType, and the null onRequestSuccess here is never reached on that path. Each
 * time the view is created it fetches a read-state record keyed by this base class's name, so
 * every subclass shares it; setReadState marks an id and redraws its row.
 */
package com.minobex.ns.base.recycler.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.minobex.ns.base.recycler.adapter.BaseRecyclerAdapter;
import com.minobex.ns.base.recycler.widget.RecyclerRefreshLayout;
import com.norvivel.core.BaseAppContext;
import com.norvivel.core.bean.Page;
import com.norvivel.core.bean.Result;

public abstract class BaseRecyclerViewPageFragment<T> extends BaseRecyclerViewFragment<T, Result>
        implements RecyclerRefreshLayout.SuperRefreshLayoutListener, BaseRecyclerAdapter.OnItemClickListener {

    @Override
    public Page<T> onRequestSuccess(Result jsonResult) {
        return null;
    }

    @Override
    public Class getParentType() {
        return Result.class;
    }

    public BaseAppContext.ReadState mReadState;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        mReadState = BaseAppContext.getReadState(BaseRecyclerViewPageFragment.class.getName());
        return super.onCreateView(inflater, parent, savedInstanceState);
    }

    public void setReadState(Long id, int pos) {
        // mReadState is set in onCreateView, so this call works only after the view is created; a
        // null id fails when it is unboxed.
        mReadState.put(id.longValue());
        mAdapter.updateItem(pos);
    }
}
