/*
 * About screen. It shows the installed version name, a marker for whether an update is available,
 * and a line built from item data cached as JSON in preferences. Rows open agreement and policy
 * pages on the "/app/h5" route with a url extra, and the number label opens the dialer.
 * hasNewVersion is set from AppUpdateManager at start and by update callbacks, and
 * refreshVersionView redraws the marker and text from it.
 */
package com.minobex.organ.newstandard.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.syririx.xbase.mvp.base.BaseActivity;
import com.syririx.xbase.utils.SPUtils;
import com.syririx.xutilslib.Judge;
import com.syririx.xwidget.XStatusBar;
import com.syririx.xwidget.XToast;
import com.syririx.xwidget.utils.XOutdatedUtils;
import app.network.PageUrls;
import com.minobex.organ.newstandard.R;
import com.minobex.organ.newstandard.base.update.UpdateManager;
import com.minobex.organ.newstandard.bean.FragmentItemBean;
import app.dialog.AppUpdateManager;

import app.tracker.api.click.ClickTrackAgent;

@Route(path = "/app/about")
public class AboutActivity extends BaseActivity implements View.OnClickListener {
    public TextView versionDescText, versionText;
    public ImageView reDotImg;

    /**
     * 是否有新版本更新
     */
    public boolean hasNewVersion = false;

    @Override
    public int getLayoutId() {
        return R.layout.profile_activity_about;
    }

    @Override
    public void onPre() {
        XStatusBar.setDarkStatusIcon(this, true);
        // Sets a fixed status bar colour in addition to the dark icons.
        getWindow()
                .setStatusBarColor(Color.parseColor("#FFD34B"));
    }


    @Override
    public void initView() {
        findViewById(R.id.iv_back_about).setOnClickListener(v -> {
            ClickTrackAgent.trackClick(v);
            finish();
        });
        versionDescText = findViewById(R.id.tv_version_desc);
        versionDescText.setOnClickListener(this);
        reDotImg = findViewById(R.id.iv_read_point_profile);
        versionText = findViewById(R.id.tv_version_about);
        findViewById(R.id.rl1).setOnClickListener(this);
        findViewById(R.id.rl2).setOnClickListener(this);
        findViewById(R.id.rl3).setOnClickListener(this);
        findViewById(R.id.rl4).setOnClickListener(this);
        findViewById(R.id.rl5).setOnClickListener(this);
        findViewById(R.id.rl6).setOnClickListener(this);
        findViewById(R.id.tv_server_num).setOnClickListener(this);
        versionText.setText("V" + getAppPackageInfo().versionName);
        // Takes the update flag at start-up, before the first refreshVersionView call.
        hasNewVersion = AppUpdateManager.getInstance().isUpdateAvailable();
        refreshVersionView();
        TextView textView_code = findViewById(R.id.tv_code);
        // The cached "myItem" string is parsed into a FragmentItemBean. The label is hidden when
        // the bean or its data list is empty.
        FragmentItemBean bean = JSON.parseObject(SPUtils.get("myItem"), FragmentItemBean.class);
        if (!Judge.isEmpty(bean)) {
            if (!Judge.isEmpty(bean.getData())) {
                textView_code.setVisibility(View.VISIBLE);
                String value = "";
                // Items with an empty value are skipped, and the others are joined with three
                // spaces. Items A/1 and B/2 give "A 1   B 2".
                for (int i = 0; i < bean.getData().size(); i++) {
                    if (!Judge.isEmpty(bean.getData().get(i).getValue())) {
                        if (i == bean.getData().size() - 1) {
                            value += bean.getData().get(i).getName() + " " + bean.getData().get(i).getValue();
                        } else {
                            value += bean.getData().get(i).getName() + " " + bean.getData().get(i).getValue() + "   ";
                        }
                    }
                }
                textView_code.setText(value);
            } else {
                textView_code.setVisibility(View.GONE);
            }
        } else {
            textView_code.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        ClickTrackAgent.trackClick(v);
        int id = v.getId();
        if (id == R.id.tv_version_desc) {
            checkForUpdate();
        } else if (R.id.rl1 == id) {
            // Each row opens the same route, and only the url extra differs. rl4 passes a literal
            // address instead of a PageUrls constant.
            ARouter.getInstance().build("/app/h5").withString("url", PageUrls.USER_AGREEMENT_URL).navigation();
        } else if (R.id.rl2 == id) {
            ARouter.getInstance().build("/app/h5").withString("url", PageUrls.PRIVACY_AGREEMENT_URL).navigation();
        } else if (R.id.rl3 == id) {
            ARouter.getInstance().build("/app/h5").withString("url", PageUrls.PRIVACY_SUMMARY_URL).navigation();
        } else if (R.id.rl4 == id) {
            ARouter.getInstance().build("/app/h5").withString("url", "https://sso.learning.example/sso/childProtection.html").navigation();
        } else if (R.id.rl5 == id) {
            ARouter.getInstance().build("/app/h5").withString("url", PageUrls.PERSONAL_INFO_URL).navigation();
        } else if (R.id.rl6 == id) {
            ARouter.getInstance().build("/app/h5").withString("url", PageUrls.SDK_LIST_URL).navigation();
        } else if (R.id.tv_server_num == id) {
            // Opens the dialer with the number filled in; no call is placed.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * 刷新版本，设置描述
     */
    private void refreshVersionView() {
        // Drives the red dot, the text and its colour from hasNewVersion alone.
        reDotImg.setVisibility(hasNewVersion ? View.VISIBLE : View.GONE);
        versionDescText.setText(hasNewVersion ? "有新版本" : "已是最新版本");
        versionDescText.setTextColor(XOutdatedUtils.getColor(hasNewVersion ? R.color.color_7263FF : R.color.color_858E9C));
    }


    /**
     * Returns null if the package manager cannot find this app's own package name.
     */
    public PackageInfo getAppPackageInfo() {
        PackageManager manager = getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * 检查更新
     */
    private void checkForUpdate() {
        // Returns early when no update is flagged, so tapping the text then does nothing and shows
        // no toast.
        if (!AppUpdateManager.getInstance().isUpdateAvailable())
            return;
        showProgressDialog();
        // Each callback closes the progress dialog. The two version callbacks also update
        // hasNewVersion and redraw.
        AppUpdateManager.startUpdate(new UpdateManager.OnUpdateCallBack() {
            @Override
            public void noNewVersion() {
                hasNewVersion = false;
                hideProgressDialog();
                XToast.normal("已是最新版本");
                refreshVersionView();
            }

            @Override
            public void hasNewVersion() {
                hasNewVersion = true;
                hideProgressDialog();
                refreshVersionView();
            }

            @Override
            public void checkError() {
                // On a check error the flag and view stay as they were.
                hideProgressDialog();
            }
        });

    }
}
