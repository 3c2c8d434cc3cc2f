/*
 * Second guide page that shows two overlays in turn. Tapping the first overlay hides it, sizes it
 * to zero and shows the second. Tapping the second hides both, stores 1 under "homeGuide" through
 * SPUtils and closes the page.
 */
package com.minobex.organ.newstandard.ui;

import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syririx.xbase.mvp.base.BaseActivity;
import com.syririx.xwidget.XStatusBar;
import com.syririx.xbase.utils.SPUtils;
import com.minobex.organ.newstandard.R;

import app.tracker.api.click.ClickTrackAgent;

/**
 * 首页引导页
 */
@Route(path = "/app/homeGuideNew")
public class HomeVideoGuideNextActivity extends BaseActivity {

    @Override
    public void initView() {
        findViewById(R.id.rl1).setOnClickListener(v -> {
            ClickTrackAgent.trackClick(v);
            findViewById(R.id.rl1).setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) findViewById(R.id.rl1).getLayoutParams();
            layoutParams.width = 0;
            layoutParams.height = 0;
            findViewById(R.id.rl1).setLayoutParams(layoutParams);
            findViewById(R.id.rl2).setVisibility(View.VISIBLE);
        });
        findViewById(R.id.rl2).setOnClickListener(v -> {
            ClickTrackAgent.trackClick(v);
            findViewById(R.id.rl1).setVisibility(View.GONE);
            findViewById(R.id.rl2).setVisibility(View.GONE);
            // The value is written only after the second overlay is tapped, so leaving the page
            // earlier stores nothing.
            SPUtils.save("homeGuide", 1);
            finish();
        });

    }

    @Override
    public void onPre() {
        XStatusBar.fullScreen(this);
        XStatusBar.setDarkStatusIcon(this, true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_home_video_guide_next;
    }
}
