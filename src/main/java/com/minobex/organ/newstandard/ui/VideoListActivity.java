/*
 * Shows the videos of the course in courseCode and opens the player for a tapped item. Each
 * onResume shows the progress dialog and asks VideoPresenter to load. The presenter answers
 * through showVideos or showError, which hide the dialog and switch the adapter to content, empty
 * or error state. Retry in the error state repeats the same load.
 */
package com.minobex.organ.newstandard.ui;

import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.syririx.xbase.mvp.base.BaseActivity;
import com.syririx.xutilslib.Judge;
import com.syririx.xwidget.XStatusBar;
import com.syririx.xwidget.XToast;
import com.syririx.xwidget.adapter.XRecyclerViewAdapter;
import com.minobex.organ.newstandard.R;
import com.minobex.organ.newstandard.bean.VideoListBean;

import app.adapter.VideoListAdapter;
import app.presenter.VideoPresenter;
import app.tracker.api.click.ClickTrackAgent;

import java.util.List;

@Route(path = "/app/videoList")
public class VideoListActivity extends BaseActivity<VideoPresenter> implements VideoPresenter.VideoView{
    public RecyclerView recyclerView;
    public VideoListAdapter adapter;
    /**
     * Filled by VideoListActivity$$ARouter$$Autowired.inject; passed unchanged to every loadVideos
     * call.
     */
    @Autowired
    public String courseCode;
    @Override
    public void showVideos(List<VideoListBean> results) {
        hideProgressDialog();
        // Cleared first so items from an earlier load are not left behind under the empty or error
        // state.
        adapter.clear();
        if (Judge.isEmpty(results)) {
            adapter.showEmpty();
        } else {
            adapter.showContent();
            adapter.setDataLists(results);
        }
    }

    @Override
    public void showError(String message) {
        hideProgressDialog();
        adapter.clear();
        adapter.showError();
    }

    @Override
    public VideoPresenter getPresenter() {
        return new VideoPresenter(this);
    }

    @Override
    public void initView() {

        findViewById(R.id.iv_back).setOnClickListener(v -> {
            ClickTrackAgent.trackClick(v);
            finish();
        });
        recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new VideoListAdapter(recyclerView);
        adapter.setOnRetryClickListener(new XRecyclerViewAdapter.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                showProgressDialog();
                presenter.loadVideos(courseCode);
            }
        });

        adapter.setOnItemClickListener(new XRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //判断转码url是否可用
                if (!Judge.isEmpty(adapter.getItem(position).getTransCodeInfo())) {
                    String sdUrl = "";
                    for (VideoListBean.TransCodeInfoBean bean : adapter.getItem(position).getTransCodeInfo()) {
                        if (bean.getDefinition().equals("SD")) {
                            sdUrl = bean.getFileUrl();
                        }
                    }
                    if (Judge.isEmpty(sdUrl)) {
                        sdUrl = adapter.getItem(position).getTransCodeInfo().get(0).getFileUrl();
                    }
                    ARouter.getInstance().build("/app/video").withString("url", sdUrl).navigation();
                } else {
                    XToast.error("视频地址错误");
                }
            }
        });

        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onPre() {
        XStatusBar.setDarkStatusIcon(this, true);
        getWindow().setStatusBarColor(Color.parseColor("#FFD34B"));
    }


    @Override
    public void onResume() {
        // Loading here rather than in initView reloads the list each time the screen returns to
        // the foreground, such as after closing the player.
        super.onResume();
        showProgressDialog();
        presenter.loadVideos(courseCode);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_list;
    }
}
