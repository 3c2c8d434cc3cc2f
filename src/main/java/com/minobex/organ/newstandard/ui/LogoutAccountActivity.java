/*
 * Screen at /app/logout that receives a mobile value through ARouter injection and passes it on to
 * /app/verify. Two of its buttons only close the page. The page also closes itself when an XEvent
 * of type "writeOffSuccess" reaches writeOffEvent.
 */
package com.minobex.organ.newstandard.ui;

import android.graphics.Color;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.syririx.xbase.event.XEvent;
import com.syririx.xbase.mvp.base.BaseActivity;
import com.syririx.xwidget.XStatusBar;
import com.minobex.organ.newstandard.R;

import app.tracker.api.click.ClickTrackAgent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/app/logout")
public class LogoutAccountActivity extends BaseActivity {

    /**
     * Filled from the "mobile" extra by the generated injector; it stays null when that extra is
     * absent.
     */
    @Autowired(name = "mobile")
    public String mobile;

    @Override
    public int getLayoutId() {
        return R.layout.activity_logout_account;
    }

    @Override
    public void onPre() {
        isRegisterEventBus = true;
        XStatusBar.setDarkStatusIcon(this, true);
        getWindow().setStatusBarColor(Color.parseColor("#FFD34B"));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void initView() {
        // Tracks the click and closes the page; this handler sends no request.
        findViewById(R.id.tv_ensure_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);
                LogoutAccountActivity.this.finish();
            }
        });
        findViewById(R.id.iv_back_logout).setOnClickListener(v -> {
            ClickTrackAgent.trackClick(v);
            finish();
        });


        findViewById(R.id.tv_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);
                // Forwards the injected mobile, which may be null, to the verification route.
                ARouter.getInstance().build("/app/verify").withString("mobile", mobile).navigation();
            }
        });
    }

    /**
     * Runs on the main thread. Only events of type "writeOffSuccess" close the page; other types
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void writeOffEvent(XEvent event) {
        if (event.getType().equals("writeOffSuccess")) {
            finish();
        }
    }
}
