/*
 * Lists animated-video catalogs for a book, taken from the AnimVideoList held by UniNseSDK.
 * Arguments from the bundle fill the book fields and the study type. initData uses the study type
 * for the title, and initWidget uses it to decide whether the download button is shown. buildView
 * runs once from initWidget: it closes the page when the SDK has no list, and otherwise keeps only
 * the catalogs and entries that carry resources. downloadBook routes to login, a payment prompt or
 * the batch download page. A local receiver is registered in initWidget and removed in onDestroy.
 */
package com.minobex.ns.ui.study;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syririx.xwidget.OnMultiClickListener;
import com.minobex.ns.base.recycler.adapter.BaseRecyclerAdapter;
import com.minobex.ns.base.recycler.fragment.BaseFragment;
import com.minobex.ns.base.recycler.widget.RecyclerRefreshLayout;
import com.minobex.ns.model.SimpleBackPage;
import com.minobex.ns.model.study.AnimVideoCatelog;
import com.minobex.ns.model.study.AnimVideoCatelogList;
import com.minobex.ns.model.study.AnimVideoList;
import com.minobex.ns.model.study.RespMyBookList;
import com.minobex.ns.model.study.StudyTypeEnum;
import com.minobex.ns.ui.UIHelper;
import com.minobex.ns.ui.study.core.widget.dialog.DialogUtils;
import com.minobex.ns.ui.study.ui.fm.model.BookInfo;
import com.minobex.ns.utils.ChannelUtils;
import com.minobex.ns.widget.EmptyLayout;
import com.minobex.sdk.UniNseSDK;
import com.minobex.sdkns.R;
import com.norvivel.core.BaseAppContext;

import app.tracker.api.click.ClickTrackAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 动画课程列表
 *
 */

public class NewKBBookIndexFragment extends BaseFragment implements
        View.OnClickListener,
        BaseRecyclerAdapter.OnItemClickListener,
        RecyclerRefreshLayout.SuperRefreshLayoutListener {
    public RecyclerView recyclerView;
    public EmptyLayout emptyLayout;
    /**
     * free decides downloadBook's path: false leads to the payment branches, true opens batch
     * download. It defaults to false and is not set in this class.
     */
    public boolean free,isResumeRequest = false;

    public NewKbBookIndexAdapter adapter;
    public RespMyBookList mMyRes;
    public ImageButton ivDownload, ivBack;
    public int freeModuleNo;

    public String bookId, bookName, unitName, groupName;

    public StudyTypeEnum studyTypeEnum;
    public LocalBroadcastManager localBroadcastManager;
    @Override
    public int getLayoutId() {
        // Both channel layouts must contain recyclerView, tit_download and iv_back, because
        // initWidget looks them up and uses them without null checks.
        if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
            return R.layout.us_fragment_touch_ani_view_kb_xbz;
        } else {
            return R.layout.us_fragment_touch_ani_view_kb;
        }
    }

    @Override
    public void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        if (bundle != null) {
            bookId = bundle.getString("bookId");
            bookName = bundle.getString("bookName");
            // unitName is filled from the "unitId" extra.
            unitName = bundle.getString("unitId");
            groupName = bundle.getString("groupName");
            // initData and initWidget call methods on studyTypeEnum directly, so the bundle must
            // carry "studyType".
            studyTypeEnum = (StudyTypeEnum) bundle.getSerializable("studyType");
        }
    }

    @Override
    public void initData() {
        titTitle.setText(studyTypeEnum.getName());

    }

    @Override
    public void initWidget(View root) {
        // Registered each time initWidget runs. It is removed only once, in onDestroy.
        IntentFilter filter = new IntentFilter("com.minobex.ns.ui.bookdetail.refresh.prevPage");
        localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        localBroadcastManager.registerReceiver(mReceiver, filter);
        recyclerView = (RecyclerView) root.findViewById(R.id.recyclerView);

        ivDownload = (ImageButton) root.findViewById(R.id.tit_download);

        ivDownload.setOnClickListener(this);
        ivBack = (ImageButton) root.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                getActivity().finish();

            }
        });
        AnimVideoList animVideoList = UniNseSDK.getInstance().getAnimVideoList();
        // The adapter receives the SDK list when it is built. buildView then replaces its items
        // with the filtered catalogs.
        adapter = new NewKbBookIndexAdapter(mContext, 0,this, null, animVideoList);
        adapter.setBookid(bookId);
        adapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
        // Only the TEST and ORAL study types hide the download button.
        if(studyTypeEnum.equals(StudyTypeEnum.TEST) || studyTypeEnum.equals(StudyTypeEnum.ORAL)){
            ivDownload.setVisibility(View.GONE);
        }
        titBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTrackAgent.trackClick(view);
                onBookIndexBackPressed();
            }
        });
        UniNseSDK.getInstance().setFromAIUrl(false);
        buildView();
    }

    /**
     * 只保留含有资源的目录及条目，没有数据时关闭页面
     */
    private void buildView() {
        AnimVideoList animVideoList = UniNseSDK.getInstance().getAnimVideoList();
        // A null list or a null catalog closes the page. A catalog that is present but ends up
        // with nothing kept leaves the page open with an empty list.
        if (animVideoList == null || animVideoList.getCatalog() == null) {
            Toast.makeText(mContext, "暂无数据", Toast.LENGTH_SHORT).show();
            getActivity().finish();
            return;
        }
        List<AnimVideoCatelog> catalog = animVideoList.getCatalog();
        List<AnimVideoCatelog> list = new ArrayList<>();
        // First pass: a catalog is kept if at least one entry has a non-empty resource list. For
        // example, entries with 0 and 2 resources keep the catalog, while entries with 0 and 0
        // drop it.
        if (catalog != null && catalog.size() > 0) {
            for (int i = 0; i < catalog.size(); i++) {
                AnimVideoCatelog catelog = catalog.get(i);
                boolean hasResource = false;
                if (catelog.getList() != null && catelog.getList().size() > 0) {
                    List<AnimVideoCatelogList> items = catelog.getList();
                    for (int j = 0; j < items.size(); j++) {
                        AnimVideoCatelogList item = items.get(j);
                        if (item.getResource() != null && item.getResource().size() > 0) {
                            hasResource = true;
                            break;
                        }
                    }
                }
                if (hasResource) {
                    list.add(catelog);
                }
            }
        }
        // Second pass: each kept catalog's entry list is replaced with only its entries that have
        // resources. For example, entries with 0, 3 and 1 resources become the last two.
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                AnimVideoCatelog catelog = list.get(i);
                List<AnimVideoCatelogList> items = catelog.getList();
                List<AnimVideoCatelogList> filtered = new ArrayList<>();
                for (int j = 0; j < items.size(); j++) {
                    AnimVideoCatelogList item = items.get(j);
                    if (item.getResource() != null && item.getResource().size() > 0) {
                        filtered.add(item);
                    }
                }
                catelog.setList(filtered);
            }
        }
        adapter.setItems(list);
    }

    /**
     * Returning true marks the back press as handled, so finishing the activity is the only
     * effect.
     */
    @Override
    public boolean onBackPressed(){
        onBookIndexBackPressed();
        return true;
    }

    public void onBookIndexBackPressed(){
        ((Activity) mContext).finish();
    }

    @Override
    public void onClick(View v) {
        ClickTrackAgent.trackClick(v);
        super.onClick(v);
    }

    public void downloadBook() {
        // A user who is not logged in gets a login broadcast, and nothing else happens.
        if (!BaseAppContext.getInstance().isLogin()) {
            UIHelper.sendBroadcast(mContext, new Intent("com.minobex.ns.sdk.login"));
            return;
        }
        BookInfo book = new BookInfo();
        book.setBookId(bookId);
        book.setBookName(bookName);
        if (!free) {
            UniNseSDK.getInstance().setmCurentActivityContext(mContext);
            // On the TONGBUXUE channel the nopay broadcast carries empty goodId and bookId values.
            // Other channels show a payment tip built from this book's id and name.
            if (ChannelUtils.getChanel().equals("TONGBUXUE")) {
                UniNseSDK.getInstance().setmCurentActivityContext(mContext);
                Intent refreshbooks = new Intent("com.minobex.ns.sdk.nopay");
                refreshbooks.putExtra("goodId", "");
                refreshbooks.putExtra("bookId", "");
                UIHelper.sendBroadcast(mContext, refreshbooks);

            } else {
                DialogUtils.showPayTip(mContext, book);
            }
        } else {
            // Batch download receives the book id and study type, and isResumeRequest is set
            // before the page opens.
            isResumeRequest = true;
            Bundle bundle = new Bundle();
            bundle.putString("bookid", bookId);
            bundle.putSerializable("studyTypeEnum", studyTypeEnum);
            UIHelper.showSimpleNoActonBar(mContext, SimpleBackPage.BATCH_DOWNLOAD, bundle);
        }
    }

    @Override
    public void onItemClick(View view, final int position, long l) {
    }

    @Override
    public boolean lightStatusBar() {
        return true;
    }

    @Override
    public void onRefreshing() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void toJh1StarPos(int position) {

    }

    @Override
    public void toPos(int position) {

    }

    @Override
    public void onStop() {
        super.onStop();
        // Only the TONGBUXUE channel sets isResumeRequest when the fragment stops.
        if (ChannelUtils.getChanel().equals("TONGBUXUE")) {
            isResumeRequest = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mContext != null){
            if (mReceiver != null){
                localBroadcastManager.unregisterReceiver(mReceiver);
            }
        }
    }

    /**
     * Receives the refresh.prevPage action but takes no action on it.
     */
    public final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };
}
