/*
 * Screen for activating a book with a code, typed in or filled from a scan result. Submitting a
 * non-empty code calls the presenter's verifyCode. Success closes the screen. Error code "10301"
 * switches the screen to a failure panel that shows an image and a message taken from the JSON
 * data. Any other error shows the data as a toast.
 */
package com.minobex.organ.newstandard.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.PermissionUtils;
import com.syririx.xbase.mvp.base.BaseActivity;
import com.syririx.xutilslib.Judge;
import com.syririx.xwidget.XStatusBar;
import com.syririx.xwidget.XToast;
import com.syririx.xwidget.glides_widget.XImage;
import com.syririx.xwidget.utils.XDensityUtils;
import com.minobex.organ.newstandard.R;
import callback.CameraPermissionListener;
import app.presenter.CodeCheckPresenter;

import app.tracker.api.click.ClickTrackAgent;

@Route(path = "/app/activate")
public class ActivateBookDialogActivity extends BaseActivity<CodeCheckPresenter> implements CodeCheckPresenter.CodeCheckView {

    public RelativeLayout rl_activate, rl_fail;
    public EditText et;
    public TextView tv;
    public ImageView bookIv;

    @Override
    public int getLayoutId() {
        return R.layout.activity_activate_book;
    }

    @Override
    public CodeCheckPresenter getPresenter() {
        return new CodeCheckPresenter(this);
    }

    @Override
    public void initView() {
        rl_activate = findViewById(R.id.rl_activate);
        rl_fail = findViewById(R.id.rl_fail);
        et = findViewById(R.id.et);
        tv = findViewById(R.id.tv);
        bookIv = findViewById(R.id.iv_book);

        //状态栏高度
        ImageView backBtn = findViewById(R.id.iv_back_setting);
        // onPre makes the window full screen, so the back button's top margin is the status bar
        // height plus 15dp to keep it below the status bar.
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) backBtn.getLayoutParams();
        p.topMargin = (XStatusBar.getStatusBarHeight(getContext()) + XDensityUtils.dp2px(15));
        backBtn.setLayoutParams(p);

        backBtn.setOnClickListener(v -> {
            ClickTrackAgent.trackClick(v);
            finish();
        });

        TextView tvPhone = findViewById(R.id.tv_phone);
        tvPhone.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvPhone.getPaint().setAntiAlias(true);
        tvPhone.setOnClickListener(v -> {
            ClickTrackAgent.trackClick(v);
            // Opens the dialer with the number filled in; no call is placed.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        });

        findViewById(R.id.tv_back).setOnClickListener(v -> {
            ClickTrackAgent.trackClick(v);
            finish();
        });

        findViewById(R.id.iv_close).setOnClickListener(v -> {
            ClickTrackAgent.trackClick(v);
            finish();
        });

        findViewById(R.id.iv_scan).setOnClickListener(v -> {
            ClickTrackAgent.trackClick(v);
            // The scan button only requests camera permission; what happens after that is up to
            // CameraPermissionListener.
            PermissionUtils.permission(Manifest.permission.CAMERA)
                    .callback(new CameraPermissionListener(ActivateBookDialogActivity.this))
                    .request();
        });

        findViewById(R.id.bt).setOnClickListener(v -> {
            ClickTrackAgent.trackClick(v);
            // The check is on the raw text, so a code made only of spaces is still sent.
            if (Judge.isEmpty(et.getText().toString())) {
                XToast.error("请输入或扫描激活码");
            } else {
                presenter.verifyCode(et.getText().toString());
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result whose request code and result code are both 135 fills the field from its
        // "code" extra.
        if (requestCode == 135 && resultCode == 135) {
            et.setText(data.getStringExtra("code"));
        }
    }

    @Override
    public void onPre() {
        XStatusBar.fullScreen(this);
        XStatusBar.setDarkStatusIcon(this, true);
    }

    @Override
    public void showVerifySuccess() {
        XToast.success("激活成功");
        finish();
    }

    @Override
    public void showVerifyError(String responseCode, String data) {
        // For this code, data must be a JSON object. Its picUrl is loaded into the image, with a
        // placeholder until it loads or if it fails, and its errorMsg is shown on the failure
        // panel.
        if (responseCode.equals("10301")) {
            rl_activate.setVisibility(View.GONE);
            rl_fail.setVisibility(View.VISIBLE);
            XImage.getInstance().load(bookIv, JSON.parseObject(data).getString("picUrl"), R.mipmap.ic_placeholder_standard);
            tv.setText(JSON.parseObject(data).getString("errorMsg"));
        } else {
            // For any other code, data is shown as the toast text.
            XToast.error(data);
        }
    }


}
