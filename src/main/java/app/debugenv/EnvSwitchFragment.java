package app.debugenv;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syririx.xbase.common.UserManager;
import com.syririx.xbase.mvp.base.BaseFragment;
import com.syririx.xbase.mvp.utils.XActivityStack;
import com.syririx.xwidget.XToast;
import com.minobex.organ.newstandard.R;
import com.minobex.organ.newstandard.bean.TestBean;

import java.util.Arrays;

import app.adapter.TestAdapter;
import app.network.HostConfig;
import app.tracker.api.click.ClickTrackAgent;

/**
 * The debug build's first tab: one row per backend stage, the current one marked. Choosing a
 * stage keeps it, logs out and ends the process, so the next start uses the new hosts.
 */
public class EnvSwitchFragment extends BaseFragment {

    public static EnvSwitchFragment newInstance() {
        return new EnvSwitchFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_env_switch;
    }

    @Override
    public void initView(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.rv_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        TestAdapter adapter = new TestAdapter(recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setDataLists(Arrays.asList(stage("测试环境", HostConfig.TEST), stage("预发布环境", HostConfig.STAGING),
                stage("正式环境", HostConfig.RELEASE)));
    }

    private TestBean stage(String name, String stage) {
        return new TestBean(stage.equals(HostConfig.getHostStage()) ? name + "（当前）" : name, v -> {
            ClickTrackAgent.trackClick(v);
            HostConfig.setHostStage(stage);
            XToast.warning("稍后请重新登陆");
            UserManager.getInstance().logout();
            XActivityStack.getInstance().appExitWithProcess();
        });
    }
}
