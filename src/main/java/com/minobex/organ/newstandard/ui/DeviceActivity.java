/*
 * Lists the account's registered devices and lets the user delete one. Every return to the screen
 * triggers a pull-to-refresh, which asks the presenter to load devices; results replace the list
 * or show an error state. Tapping a row's delete icon removes that device by id. A successful
 * removal refreshes again, so the list is always reloaded from the presenter rather than edited
 * locally.
 */
package com.minobex.organ.newstandard.ui;

import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syririx.xbase.mvp.base.BaseActivity;
import com.syririx.xwidget.XStatusBar;
import com.syririx.xwidget.XToast;
import com.syririx.xwidget.adapter.XRecyclerViewAdapter;
import com.syririx.xwidget.adapter.XViewHolder;
import com.syririx.xwidget.recyclerviewtool.OnRefreshListener;
import com.syririx.xwidget.recyclerviewtool.RefreshView;
import com.minobex.organ.newstandard.R;
import com.minobex.organ.newstandard.bean.DeviceBean;

import app.tracker.api.click.ClickTrackAgent;
import app.adapter.DeviceAdapter;
import app.presenter.DeviceListPresenter;

import java.util.List;

@Route(path = "/app/device")
public class DeviceActivity extends BaseActivity<DeviceListPresenter> implements DeviceListPresenter.DeviceListView {
    public RefreshView refreshView;
    public RecyclerView recyclerView;
    public DeviceAdapter adapter;


    @Override
    public int getLayoutId() {
        return R.layout.activity_device;
    }

    @Override
    public DeviceListPresenter getPresenter() {
        return new DeviceListPresenter(this);
    }

    @Override
    public void onPre() {
        XStatusBar.setDarkStatusIcon(this, true);
        getWindow().setStatusBarColor(Color.parseColor("#FFD34B"));
    }

    @Override
    public void initView() {
        findViewById(R.id.iv_back_setting).setOnClickListener(v -> {
            ClickTrackAgent.trackClick(v);
            finish();
        });

        recyclerView = findViewById(R.id.rv_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DeviceAdapter(recyclerView);
        recyclerView.setAdapter(adapter);
        refreshView = findViewById(R.id.rfv);
        // onLoadMore is left empty, so the list never pages; only full refreshes load data.
        refreshView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onLoadMore() {
            }

            @Override
            public void onRefresh() {
                presenter.loadDevices();
            }
        });
        adapter.setOnItemChildClickListener(new XRecyclerViewAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(XViewHolder parent, View child, int position) {
                // Only the delete icon reacts. The device id is read from the adapter's current
                // list at the tapped position.
                if (child.getId() == R.id.iv_del) {
                    showProgressDialog();
                    presenter.removeDevice(adapter.getDataLists().get(position).getDeviceId());
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes each time the screen comes to the front, including the first time, which also
        // performs the initial load.
        refreshView.setAutoRefresh(true);
    }

    @Override
    public void showDevices(List<DeviceBean> deviceBeans) {
        refreshView.stopRefresh(true);
        // Clears before setting so the new result fully replaces the previous list.
        adapter.clear();
        adapter.setDataLists(deviceBeans);
    }

    @Override
    public void onLoadError(String msg) {
        refreshView.stopRefresh(true);
        adapter.showError();
        XToast.error(msg);
    }

    @Override
    public void onRemoveSuccess() {
        hideProgressDialog();
        // Reloads from the presenter instead of removing the row locally, so the shown list
        // matches what the presenter returns.
        refreshView.autoRefresh();
    }

    @Override
    public void onRemoveError(String msg) {
        hideProgressDialog();
        XToast.error(msg);
    }
}
