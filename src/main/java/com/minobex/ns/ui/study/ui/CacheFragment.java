/*
 * Shows the cached textbooks from the local database in a three-column grid and lets the user
 * clear the cache for one book or for several chosen books. initWidget wires the views, the edit
 * toggle and the bulk-delete bar. initData and pull-to-refresh both go through loadData, which
 * posts the database query to the view's queue and feeds the adapter. The bottom bar's visibility
 * doubles as the edit-mode flag: while it is shown, item taps toggle selection, which ends up in
 * selBookIds through selectItem. Deletions run on a background thread and report back through a
 * Handler that reloads the list and shows a toast.
 */
package com.minobex.ns.ui.study.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minobex.ns.base.recycler.adapter.BaseRecyclerAdapter;
import com.minobex.ns.base.recycler.fragment.BaseFragment;
import com.minobex.ns.base.recycler.widget.RecyclerRefreshLayout;
import com.minobex.ns.service.NsData;
import com.minobex.ns.ui.study.adapter.CacheAdapter;
import com.minobex.ns.ui.study.ui.fm.model.BookInfo;
import com.minobex.ns.ui.study.ui.fm.storage.db.DBManager;
import com.minobex.ns.widget.EmptyLayout;
import com.minobex.ns.widget.dialog.NsDialogHelp;
import com.minobex.sdkns.R;
import com.norvivel.core.BaseAppContext;
import com.norvivel.core.base.BaseApplication;
import com.norvivel.core.utils.CollectionUtils;
import com.norvivel.core.utils.Lists;
import com.norvivel.core.utils.SimpleToast;
import com.norvivel.core.utils.StringUtils;
import com.norvivel.core.widget.flyco.dialog.listener.OnBtnClickL;

import app.tracker.api.click.ClickTrackAgent;

import java.util.Iterator;
import java.util.List;

/**
 * 缓存列表 页面
 */
public class CacheFragment extends BaseFragment implements View.OnClickListener,
        BaseRecyclerAdapter.OnItemClickListener, RecyclerRefreshLayout.SuperRefreshLayoutListener {

    public RecyclerView recyclerView;
    public CacheAdapter adapter;
    public boolean isRefresh;
    public EmptyLayout emptyLayout;
    public RecyclerRefreshLayout mRefreshLayout;
    /**
     * Holds the last result of queryCacheList. It is replaced on each loadData run and handed to
     * the adapter when it is not empty.
     */
    public List<BookInfo> mResult;
    public TextView tvEdit;
    public RelativeLayout rlBottom;
    public TextView tvDelBtn;
    /**
     * Books ticked in edit mode. selectItem fills and empties it, and the bulk delete reads it.
     */
    public List<BookInfo> selBookIds = Lists.newArrayList();

    @Override
    public boolean lightStatusBar() {
        return true;
    }

    @Override
    public void initBundle(Bundle bundle) {
        super.initBundle(bundle);
    }

    @Override
    public int getLayoutId() {
        return R.layout.us_fragment_cache;
    }

    @Override
    public void initWidget(View root) {
        recyclerView = (RecyclerView) root.findViewById(R.id.recyclerView);
        emptyLayout = (EmptyLayout) root.findViewById(R.id.error_layout);
        mRefreshLayout = (RecyclerRefreshLayout) root.findViewById(R.id.refreshLayout);
        tvEdit = (TextView) root.findViewById(R.id.tit_edit);
        rlBottom = (RelativeLayout) root.findViewById(R.id.rl_bottom);
        tvDelBtn = (TextView) root.findViewById(R.id.tv_del_btn);
        titTitle.setText("缓存课本列表");
        mRefreshLayout.setColorSchemeResources(R.color.swiperefresh_color1, R.color.swiperefresh_color2,
                R.color.swiperefresh_color3, R.color.swiperefresh_color4);
        mRefreshLayout.setSuperRefreshLayoutListener(this);
        // Only pull-to-refresh is used, because the whole cache list comes from one query, so
        // onLoadMore stays empty.
        mRefreshLayout.setCanLoadMore(false);
        adapter = new CacheAdapter(mContext, 0, this);
        adapter.setOnItemClickListener(this);
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
        layoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Tapping the empty or error layout retries the first load, including the isUpdate path.
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);
                initData();
            }
        });
        //编辑事件
        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);
                // The label text holds the mode state. When it reads the done label, editing ends;
                // otherwise editing starts. The bottom bar is shown or hidden in step, and
                // onItemClick reads that visibility to decide whether a tap selects.
                if (tvEdit.getText().equals("完成")) {
                    tvEdit.setText("编辑");
                    adapter.hideEdit();
                    rlBottom.setVisibility(View.GONE);
                } else {
                    tvEdit.setText("完成");
                    adapter.showEdit();
                    rlBottom.setVisibility(View.VISIBLE);
                }
            }
        });
        //删除事件
        rlBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);
                // With nothing selected, it warns and never opens the confirm dialog.
                if (selBookIds.size() == 0) {
                    SimpleToast.show("请选择要删除的课本");
                    return;
                }
                NsDialogHelp.confirm(mContext, "确定删除?", new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        // The Handler is created inside the dialog callback, so handleMessage runs
                        // on the thread that handled the click and can touch views. A what of 1
                        // means every delete passed; anything else means one threw.
                        Handler handler = new Handler() {

                            @Override
                            public void handleMessage(Message msg) {
                                if (msg.what == 1) {
                                    loadData(false);
                                    BaseAppContext.getInstance();
                                    BaseApplication.showToastShort("缓存清除成功");
                                } else {
                                    BaseAppContext.getInstance();
                                    BaseApplication.showToastShort("缓存清除失败");
                                }
                            }
                        };

                        // The deletes run on a new thread, and only the Handler touches views
                        // afterwards.
                        new Thread() {
                            @Override
                            public void run() {
                                Message msg = new Message();
                                try {

                                    // Deletes in selection order. An exception from any book ends
                                    // the loop, leaves the later books in place and reports
                                    // failure.
                                    for (BookInfo bookInfo : selBookIds) {
                                        NsData.deleteAppBookCache(mContext, bookInfo);
                                    }
                                    msg.what = 1;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    msg.what = -1;
                                }
                                // The message is sent in both outcomes, so the UI always shows a
                                // toast.
                                handler.sendMessage(msg);
                            }
                        }.start();
                    }
                });

            }
        });

    }

    @Override
    public void initData() {
        // The initial load passes true, so a non-empty result also sets error type 4 on the empty
        // layout.
        loadData(true);
    }

    private void loadData(final boolean isUpdate) {
        // The query runs inside a Runnable posted to emptyLayout, so it executes later on the
        // view's UI thread rather than inside the caller.
        emptyLayout.post(new Runnable() {
            @Override
            public void run() {
                mResult = DBManager.get().getBookInfoDao().queryCacheList();
                // An empty or null result sets error type 3.
                if (CollectionUtils.isEmpty(mResult)) {
                    emptyLayout.setErrorType(3);
                } else {
                    adapter.setItems(mResult);
                    // Only the initial load changes the layout state on success; reloads after a
                    // delete or a refresh pass false.
                    if (isUpdate) {
                        emptyLayout.setErrorType(4);
                    }
                }
            }
        });

    }

    @Override
    public void onRefreshing() {
        // loadData only posts its work, so onComplete and the reset of isRefresh run before the
        // reloaded list arrives. isRefresh is true only for the span of this call.
        isRefresh = true;
        mRefreshLayout.setRefreshing(true);
        loadData(false);
        mRefreshLayout.onComplete();
        isRefresh = false;
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onItemClick(View view, int position, long id) {
        final BookInfo item = adapter.getItem(position);
        // In edit mode a tap is forwarded as a click on the item's tv_check view, and that view's
        // own listener does the selection.
        if (rlBottom.getVisibility() == View.VISIBLE) {
            view.findViewById(R.id.tv_check).performClick();
            return;
        }
        // Outside edit mode, only items whose view mode is 4 offer clearing; taps on other items
        // do nothing.
        if (item != null && item.getViewMode() == 4) {
            NsDialogHelp.confirm(mContext, "是否清空当前课本缓存?", new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    // Uses the same Handler protocol as the bulk delete: a what of 1 reloads and
                    // reports success, and anything else reports failure.
                    Handler handler = new Handler() {

                        @Override
                        public void handleMessage(Message msg) {
                            if (msg.what == 1) {
                                loadData(false);
                                BaseAppContext.getInstance();
                                BaseApplication.showToastShort("缓存清除成功");
                            } else {
                                BaseAppContext.getInstance();
                                BaseApplication.showToastShort("缓存清除失败");
                            }
                        }
                    };

                    new Thread() {
                        @Override
                        public void run() {
                            Message msg = new Message();
                            try {

                                NsData.deleteAppBookCache(mContext, item);
                                msg.what = 1;
                            } catch (Exception e) {
                                e.printStackTrace();
                                msg.what = -1;
                            }
                            handler.sendMessage(msg);
                        }
                    }.start();
                }
            });
        }
    }

    @Override
    public void toJh1StarPos(int localJhPos) {
    }

    @Override
    public void toPos(int localJhPos) {
    }


    /**
     * Selecting appends without a duplicate check. Deselecting removes every entry whose bookId
     * matches, so a book added twice is fully cleared. The delete label then shows the count:
     * after selecting two books and deselecting one, it reads the label with (1), and at zero it
     * drops the count.
     */
    public void selectItem(BookInfo bookInfo, boolean select) {
        if (select) {
            selBookIds.add(bookInfo);
        } else {
            Iterator<BookInfo> iterator = selBookIds.iterator();
            while (iterator.hasNext()) {
                if (StringUtils.equals(iterator.next().getBookId(), bookInfo.getBookId())) {
                    iterator.remove();
                }
            }
        }
        if (selBookIds.size() <= 0) {
            tvDelBtn.setText("删除");
        } else {
            tvDelBtn.setText("删除(" + selBookIds.size() + ")");
        }
    }
}
