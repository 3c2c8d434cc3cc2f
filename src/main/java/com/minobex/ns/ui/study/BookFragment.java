/*
 * Shows a three-column grid of books for one group, built from the JSON text held in
 * NsData.bookJson and filtered by groupName through NsData.buildBookData2. After each build it
 * asks NsApi.getMyBooks for a RespMyBookList, stores it in mMyRes and redraws the grid, so hasRes
 * answers against the latest list. A tap on a book either broadcasts it back to a study or word
 * screen and closes the activity, or opens study or a purchase dialog, depending on the source
 * extra. A local receiver registered in initBundle and unregistered in onDestroy re-fetches the
 * list when the book detail page asks for it. isRefresh keeps pull-to-refresh from starting a
 * second reload while one is running.
 */
package com.minobex.ns.ui.study;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.minobex.ns.base.recycler.adapter.BaseRecyclerAdapter;
import com.minobex.ns.base.recycler.fragment.BaseFragment;
import com.minobex.ns.base.recycler.widget.GridSpacingItemDecoration;
import com.minobex.ns.base.recycler.widget.RecyclerRefreshLayout;
import com.minobex.ns.model.study.RespBook;
import com.minobex.ns.model.study.RespBookGroup;
import com.minobex.ns.model.study.RespMyBookList;
import com.minobex.ns.model.study.StudyTypeEnum;
import com.minobex.ns.service.NsApi;
import com.minobex.ns.service.NsData;
import com.minobex.ns.service.TextHandler;
import com.minobex.ns.ui.UIHelper;
import com.minobex.ns.ui.study.adapter.BookAdapter;
import com.minobex.ns.ui.study.core.widget.dialog.BookDialog;
import com.minobex.ns.widget.EmptyLayout;
import com.minobex.sdk.UniNseSDK;
import com.minobex.sdkns.R;
import com.norvivel.core.utils.StringUtils;

import app.tracker.api.click.ClickTrackAgent;

import cz.msebera.android.httpclient.Header;

import java.util.List;
import java.util.Map;

public class BookFragment extends BaseFragment implements
        View.OnClickListener,
        BaseRecyclerAdapter.OnItemClickListener,
        RecyclerRefreshLayout.SuperRefreshLayoutListener{

    public static final String CACHE_KEY = "s_books";
    public EmptyLayout emptyLayout;
    public RecyclerView recyclerView;
    /**
     * True from the start of a pull-to-refresh until getMyRes finishes. While it is true,
     * buildView leaves the empty layout alone and onRefreshing ignores new pulls.
     */
    public boolean isRefresh = false;
    public RecyclerRefreshLayout mRefreshLayout;
    public BookAdapter adapter;
    /**
     * groupName picks the group shown by buildBookData2. source decides the click path: "study",
     * "word", or anything else, including null.
     */
    public String groupName,source;
    public List<RespBookGroup> respBookGroupList;
    /**
     * Stays null until the first getMyRes response that passes the "visiable" check. A later
     * response that fails the check keeps the previous value.
     */
    public RespMyBookList mMyRes;
    public Map<String,RespBook> mResult;
    public LocalBroadcastManager localBroadcastManager;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_base_recycler_view;
    }

    @Override
    public void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        if(bundle != null){
            groupName = bundle.getString("BUNDLE_KEY_CATALOG");
            source = bundle.getString("BUNDLE_KEY_TYPE");
        }
        // The receiver is registered here and removed in onDestroy, so the two calls must stay
        // paired.
        localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        IntentFilter filter = new IntentFilter("com.minobex.ns.ui.bookdetail.refresh.prevPage");
        localBroadcastManager.registerReceiver(mReceiver, filter);
    }

    @Override
    public void initWidget(View root) {
        recyclerView = (RecyclerView) root.findViewById(R.id.recyclerView);
        emptyLayout = (EmptyLayout) root.findViewById(R.id.error_layout);
        mRefreshLayout = (RecyclerRefreshLayout) root.findViewById(R.id.refreshLayout);
        mRefreshLayout.setColorSchemeResources(
                R.color.swiperefresh_color1, R.color.swiperefresh_color2,
                R.color.swiperefresh_color3, R.color.swiperefresh_color4);
        mRefreshLayout.setSuperRefreshLayoutListener(this);
        // Only pull-to-refresh is used, which is why onLoadMore is empty.
        mRefreshLayout.setCanLoadMore(false);
        adapter = new BookAdapter(mContext,this, 0);
        adapter.setOnItemClickListener(this);
        GridLayoutManager manager = new GridLayoutManager(mContext,3);
        manager.setSmoothScrollbarEnabled(true);
        manager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(manager);
        // The decoration is given the same column count, 3, as the GridLayoutManager above. Both
        // numbers must change together.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, 50, true));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        // When the grid is empty, tapping the empty layout rebuilds the grid from the local JSON
        // the same way initData does.
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);
                sendRequest();
            }
        });
    }

    @Override
    public void onBindViewAfter(View root) {
        super.onBindViewAfter(root);
        // Sets the empty layout to the same state that buildView sets after a normal, non-refresh
        // load.
        emptyLayout.setErrorType(4);
    }

    @Override
    public void initData() {
        sendRequest();
    }

    /**
     * Reads from the in-memory NsData.bookJson rather than the network, so the grid is filled
     * right away. onComplete stops the spinner at once, and getMyRes calls it again when its
     * request ends.
     */
    private void sendRequest() {
        respBookGroupList = JSON.parseArray(NsData.bookJson, RespBookGroup.class);
        buildView();
        mRefreshLayout.onComplete();
    }

    private void buildView() {
        // Items are set before the owned-book list arrives. The later notifyDataSetChanged in
        // getMyRes redraws them once mMyRes is known.
        adapter.setItems(NsData.buildBookData2(groupName, respBookGroupList));
        getMyRes();
        if(!isRefresh){
            emptyLayout.setErrorType(4);
        }
    }

    /**
     * Answers from the last stored mMyRes and always uses the POINT study type.
     */
    public boolean hasRes(String bookId){
        return NsData.hasBookRes(bookId,mMyRes, StudyTypeEnum.POINT);
    }

    private void getMyRes(){
        NsApi.getMyBooks(mContext, new TextHandler(mContext){
            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish follows both success and failure, so clearing isRefresh here lets the
                // next pull start whatever the request result was.
                isRefresh = false;
                mRefreshLayout.onComplete();
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                super.onSuccess(statusCode, headers, response);
                // The response is parsed only if the fragment has not quit and the text contains
                // "visiable"; otherwise the grid is not redrawn.
                if(!isQuit() && response != null && response.contains("visiable")){
                    mMyRes = JSON.parseObject(response,RespMyBookList.class);
                    adapter.notifyDataSetChanged();
                }
                // The raw response is logged through the SDK even when it was not parsed.
                if(BookFragment.this.mContext != null){
                    UniNseSDK.getInstance().uploadPayActionLog(BookFragment.this.mContext, true, response);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                if(BookFragment.this.mContext != null && throwable != null){
                    // Any exception from the logging call is swallowed, so a logging problem
                    // cannot escape the failure callback.
                    try{
                        UniNseSDK.getInstance().uploadInitSdkActionLog(BookFragment.this.mContext, "ucenter/api/v1/user/hasapp.nse",
                                "statusCode:" + statusCode + ":errordata:" + throwable.toString() + ":::" + throwable.getMessage());
                    }catch (Exception e){ }
                }
            }
        });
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

    @Override
    public void onItemClick(View view, int position, long l) {
        // A null item at the position makes the tap do nothing.
        RespBook book = adapter.getItem(position);
        if(book != null){
            // For "study" and "word" the chosen book goes back to the caller by local broadcast,
            // and the host activity closes without opening anything.
            if (StringUtils.equals("study",source)){
                Intent refreshBooks = new Intent("com.minobex.ns.ui.study.StudyFragment.refresh.books");
                refreshBooks.putExtra("book", book);
                UIHelper.sendBroadcast(mContext, refreshBooks);
                ((Activity) mContext).finish();
            }else if (StringUtils.equals("word",source)){
                Intent refreshBooks = new Intent("com.minobex.ns.ui.memory.MemoryFragment.refresh.books");
                refreshBooks.putExtra("book",book);
                UIHelper.sendBroadcast(mContext,refreshBooks);
                ((Activity) mContext).finish();
            }
            else {
                // A paid book opens study, then sets RESULT_OK with the book before finishing. An
                // unpaid book stays on this page and shows BookDialog. Both branches cast mContext
                // to FragmentActivity.
                if(book.getPaid()){
                    UIHelper.jumpToStudy((FragmentActivity)mContext, book);
                    Intent result = new Intent();
                    result.putExtra("book", book);
                    ((Activity) mContext).setResult(Activity.RESULT_OK, result);
                    ((Activity) mContext).finish();
                }else{
                    new BookDialog(mContext, (FragmentActivity) mContext, book).show();
                }
            }
        }
    }

    @Override
    public boolean lightStatusBar() {
        return true;
    }

    public final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the refresh.prevPage action triggers a reload. It re-fetches the owned-book
            // list without rebuilding the grid from JSON.
            if (intent.getAction().equals("com.minobex.ns.ui.bookdetail.refresh.prevPage")){
                getMyRes();
            }
        }
    };

    @Override
    public void onRefreshing() {
        // Guards against a second pull while isRefresh is still set by a running reload.
        if(isRefresh){
            return;
        }
        isRefresh = true;
        mRefreshLayout.setRefreshing(true);
        // Posting runs the reload on a later pass of the UI thread, after the refreshing indicator
        // has been switched on.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                sendRequest();
            }
        });
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void toPos(int position) {

    }

    @Override
    public void toJh1StarPos(int position) {

    }
}
