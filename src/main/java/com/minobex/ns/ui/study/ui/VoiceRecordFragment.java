/*
 * Shows the saved voice records for one book unit and study type in a three-column grid, read from
 * the local database. initWidget binds the views and builds the adapter, then initData queries by
 * bookId, unitName and the study type code taken in initBundle, and either fills the adapter or
 * switches the empty layout. Pull-to-refresh and a tap on the empty layout both rerun initData.
 * Loading more is switched off.
 */
package com.minobex.ns.ui.study.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minobex.ns.base.recycler.adapter.BaseRecyclerAdapter;
import com.minobex.ns.base.recycler.fragment.BaseFragment;
import com.minobex.ns.base.recycler.widget.RecyclerRefreshLayout;
import com.minobex.ns.model.study.StudyTypeEnum;
import com.minobex.ns.ui.study.adapter.VoiceRecordAdapter;
import com.minobex.ns.ui.study.ui.fm.model.VoiceRecord;
import com.minobex.ns.ui.study.ui.fm.storage.db.DBManager;
import com.minobex.ns.widget.EmptyLayout;
import com.minobex.sdkns.R;
import com.norvivel.core.utils.CollectionUtils;

import app.tracker.api.click.ClickTrackAgent;

import java.util.List;

public class VoiceRecordFragment extends BaseFragment implements View.OnClickListener, BaseRecyclerAdapter.OnItemClickListener, RecyclerRefreshLayout.SuperRefreshLayoutListener {

    public RecyclerView recyclerView;
    public EmptyLayout emptyLayout;
    public RecyclerRefreshLayout mRefreshLayout;
    public ImageButton ibDownload;

    public String bookId;
    public String roleName;
    public String unitName;

    /**
     * Holds the last query result and is replaced wholesale on each initData call.
     */
    public List<VoiceRecord> mResult;
    public VoiceRecordAdapter adapter;
    public StudyTypeEnum studyTypeEnum;
    public boolean isRefresh;

    @Override
    public int getLayoutId() {
        return R.layout.us_fragment_touch_ani_view;
    }

    @Override
    public void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        // initData calls getCode on studyTypeEnum, so the bundle must carry a "studyType" value
        // for the fragment to load its records.
        if (bundle != null) {
            bookId = bundle.getString("bookId");
            unitName = bundle.getString("unitName");
            roleName = bundle.getString("roleName");
            studyTypeEnum = (StudyTypeEnum) bundle.getSerializable("studyType");
        }
    }

    @Override
    public void initData() {
        // The query runs synchronously on the calling thread. It needs adapter and emptyLayout,
        // which initWidget creates, to exist already.
        mResult = DBManager.get().getVoiceRecordDao().queryScore(bookId, unitName, studyTypeEnum.getCode());
        // Error type 3 marks an empty query result, and type 4 is set once items have been handed
        // to the adapter.
        if (CollectionUtils.isEmpty(mResult)) {
            emptyLayout.setErrorType(3);
        } else {
            adapter.setItems(mResult);
            emptyLayout.setErrorType(4);
        }
    }

    @Override
    public void initWidget(View root) {
        recyclerView = root.findViewById(R.id.recyclerView);
        emptyLayout = root.findViewById(R.id.error_layout);
        mRefreshLayout = root.findViewById(R.id.refreshLayout);
        ibDownload = root.findViewById(R.id.tit_download);
        // The layout's download button is hidden on this screen.
        ibDownload.setVisibility(View.GONE);
        mRefreshLayout.setColorSchemeResources(R.color.swiperefresh_color1, R.color.swiperefresh_color2, R.color.swiperefresh_color3,
                R.color.swiperefresh_color4);
        mRefreshLayout.setSuperRefreshLayoutListener(this);
        // Load-more is disabled, which is why onLoadMore is empty; only pull-to-refresh triggers
        // reloads.
        mRefreshLayout.setCanLoadMore(false);

        adapter = new VoiceRecordAdapter(mContext, 0);
        adapter.setOnItemClickListener(this);
        // Three records per row.
        GridLayoutManager manager = new GridLayoutManager(mContext, 3);
        manager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

        // A tap on the empty or error layout logs the click and reruns the same database query.
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTrackAgent.trackClick(view);
                initData();
            }
        });
    }

    @Override
    public boolean lightStatusBar() {
        return true;
    }

    @Override
    public void onItemClick(View view, int position, long id) {
        // The item is null-checked before use, and only records with view mode 1 get any handling.
        VoiceRecord model = adapter.getItem(position);
        if (model != null) {
            if (model.getViewMode() == 1) {
                Bundle bundle = new Bundle();
            }
        }
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefreshing() {
        // The flag is only true for the span of this synchronous initData call.
        isRefresh = true;
        // The spinner is shown, the query runs to completion, and onComplete ends the refresh
        // state within the same call.
        mRefreshLayout.setRefreshing(true);
        initData();
        mRefreshLayout.onComplete();
        isRefresh = false;
    }

    @Override
    public void toPos(int pos) {

    }

    @Override
    public void toJh1StarPos(int pos) {

    }
}
