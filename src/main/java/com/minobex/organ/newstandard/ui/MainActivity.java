/*
 * Home screen: a non-swipeable pager of tabs driven by a bottom bar, with a separate layout when
 * HostConfig.isDebug is set. It handles double-back to exit and switches tabs from an "index"
 * extra on new intents. It also finishes an activity through AppManager on a local broadcast,
 * shows a rest reminder on the eye-protection timer event, and replays a pending route saved under
 * "JumpToApp" after each resume.
 */
package com.minobex.organ.newstandard.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syririx.xbase.common.Router;
import com.syririx.xbase.event.EyeProtectionTimerEvent;
import com.syririx.xbase.mvp.base.BaseActivity;
import com.syririx.xbase.mvp.utils.XActivityStack;
import com.syririx.xbase.utils.SPUtils;
import com.syririx.xutilslib.Judge;
import com.syririx.xwidget.XStatusBar;
import com.syririx.xwidget.XToast;
import com.syririx.xwidget.bottombar.BottomBarLayout;
import com.syririx.xwidget.noscroll.NoSwipeViewPager;
import app.network.HostConfig;
import com.minobex.organ.newstandard.R;
import com.minobex.ns.ui.UIHelper;
import com.norvivel.core.AppManager;
import app.adapter.TabPagerAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/app/main")
public class MainActivity extends BaseActivity {
    public BottomBarLayout bottomBar;
    /**
     * Window, in milliseconds, in which a second back press exits the app.
     */
    public static final int BACK_EXIT_INTERVAL = 2000;

    public long lastBackPressTime;
    public TabPagerAdapter pagerAdapter;
    public NoSwipeViewPager viewPager;

    /** The SDK's screens opened from the home tab leave through the host: back there asks it to close them. */
    public final BroadcastReceiver middleExitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppManager.getAppManager().finishActivity();
        }
    };

    @Override
    public int getLayoutId() {
        if (HostConfig.isDebug) {
            return R.layout.activity_main_for_test;
        } else {
            return R.layout.activity_main;
        }
    }

    @Override
    public void initView() {
        viewPager = findViewById(R.id.vp_content);
        bottomBar = findViewById(R.id.bbl);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Keeps two pages on each side of the current one alive, so nearby tabs are not rebuilt
        // when the user switches.
        viewPager.setOffscreenPageLimit(2);
        bottomBar.setViewPager(viewPager);
        // Each selection animates for 200 ms: the item at position is scaled to 1.0 and the passed
        // bottomBarItem to 1.1.
        bottomBar.setOnItemSelectedListener((bottomBarItem, position, oldPosition) -> {
            bottomBar.getBottomItem(position).animate().scaleX(1.0f).scaleY(1.0f).setDuration(200).start();
            bottomBarItem.animate().scaleX(1.1f).scaleY(1.1f).setDuration(200).start();
        });
        // Registered only with the local broadcast manager, so only in-process senders reach it;
        // onDestroy unregisters it before calling super.onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(middleExitReceiver,
                new IntentFilter(UIHelper.INTENT_ACTION_TONGBUXUE_SHOW_MIDDLE_EXIT));
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(middleExitReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // lastBackPressTime starts at 0, so the first press always shows the warning. Example: a
        // press at 10,000 ms is stored; a second press at 11,500 exits because 12,000 > 11,500,
        // while one at 12,500 warns again and restarts the window.
        if (lastBackPressTime + BACK_EXIT_INTERVAL > System.currentTimeMillis()) {
            super.onBackPressed();
            XActivityStack.getInstance().appExit();
        } else {
            XToast.warning("再次点击退出程序");
            lastBackPressTime = System.currentTimeMillis();
        }
    }

    /**
     * Runs on the main thread, and only while the activity is registered with EventBus, which
     * onPre asks for through isRegisterEventBus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEyeProtectionTimerEnd(EyeProtectionTimerEvent event) {
        XToast.info("休息一下吧！");
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent that has extras but no "index" switches to tab 0.
        if (Judge.isNotEmpty(intent) && Judge.isNotEmpty(intent.getExtras())) {
            int index = intent.getExtras().getInt("index", 0);
            bottomBar.setCurrentItem(index);
        }
    }

    @Override
    public void onPre() {
        isRegisterEventBus = true;
        XStatusBar.fullScreen(this);
        XStatusBar.setDarkStatusIcon(MainActivity.this, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // After a 1000 ms delay on the main looper, a non-empty "JumpToApp" value is routed and
        // then overwritten with an empty string, so each saved target is followed once; the check
        // runs again on every resume.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!Judge.isEmpty(SPUtils.get("JumpToApp"))) {
                    Router.route(SPUtils.get("JumpToApp"));
                    SPUtils.save("JumpToApp", "");
                }
            }
        }, 1000);
    }
}
