package app.debugenv;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.syririx.xbase.common.Router;
import com.syririx.xbase.common.UserInfo;
import com.syririx.xbase.common.UserManager;
import com.syririx.xbase.mvp.base.BaseFragment;
import com.syririx.xbase.utils.SPUtils;
import com.syririx.xutilslib.Judge;
import com.syririx.xwidget.adapter.XRecyclerViewAdapter;
import com.minobex.organ.newstandard.R;
import com.minobex.organ.newstandard.bean.FragmentItemBean;
import com.minobex.organ.newstandard.login.bean.AccountBean;

import app.adapter.MyItemAdapter;
import app.presenter.HomePresenter;
import app.tracker.api.click.ClickTrackAgent;

/**
 * The "Mine" tab: the user's name and phone, and the menu the server's fragment config gives
 * (kept as SP "myItem", shown from there until the server answers). Each row opens its link.
 */
public class MineFragment extends BaseFragment<HomePresenter> implements HomePresenter.HomeView {
    public TextView nameText;
    public TextView phoneText;
    public MyItemAdapter horizAdapter;
    public MyItemAdapter listAdapter;

    public static MineFragment create() {
        return new MineFragment();
    }

    @Override
    public HomePresenter getPresenter() {
        return new HomePresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void initView(View view) {
        nameText = view.findViewById(R.id.tv_name);
        phoneText = view.findViewById(R.id.tv_phone);
        horizAdapter = menu(view.findViewById(R.id.rv_horiz), LinearLayoutManager.HORIZONTAL);
        listAdapter = menu(view.findViewById(R.id.rv_list), LinearLayoutManager.VERTICAL);
        if (UserManager.getInstance().isLogin()) {
            showUserInfo(UserManager.getInstance().getUser());
        }
        phoneText.setText(UserManager.getInstance().getUserPhone());
        FragmentItemBean cached = JSON.parseObject(SPUtils.get("myItem"), FragmentItemBean.class);
        if (!Judge.isEmpty(cached)) {
            showMenu(cached);
        }
    }

    private MyItemAdapter menu(RecyclerView recyclerView, int orientation) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), orientation, false));
        MyItemAdapter adapter = new MyItemAdapter(recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new XRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                ClickTrackAgent.trackClick(v);
                Router.route(adapter.getItem(position).getUrl());
            }
        });
        return adapter;
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.loadUserInfo();
        presenter.loadFragmentItem();
        presenter.loadSensitive();
        presenter.loadConfig();
    }

    @Override
    public void showUserInfo(UserInfo userInfo) {
        nameText.setText(userInfo.getStudentName());
    }

    @Override
    public void showFragmentItem(FragmentItemBean fragmentItemBean) {
        if (Judge.isEmpty(fragmentItemBean)) {
            return;
        }
        SPUtils.save("myItem", JSON.toJSONString(fragmentItemBean));
        showMenu(fragmentItemBean);
    }

    private void showMenu(FragmentItemBean bean) {
        horizAdapter.setDataLists(bean.getHorizList());
        listAdapter.setDataLists(bean.getList());
    }

    @Override
    public void showSensitive(AccountBean accountBean) {
        if (!Judge.isEmpty(accountBean) && !Judge.isEmpty(accountBean.getPhone())) {
            UserManager.getInstance().saveUserPhone(accountBean.getPhone());
            phoneText.setText(accountBean.getPhone());
        }
    }

    @Override
    public void showErrorMessage(String message) {
    }

    @Override
    public void showError(String message) {
    }
}
