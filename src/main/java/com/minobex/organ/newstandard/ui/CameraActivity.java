/*
 * Drives a full-screen camera preview that reads an activation code and hands it back to the
 * screen that opened it. The preview starts in onResume and stops in onPause. The go button
 * installs a PhotoCaptureCallback bound to this activity. A recognized text arrives in showResult,
 * which pulls the code out with a regex and finishes with it; failures arrive in showError.
 */
package com.minobex.organ.newstandard.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syririx.xbase.mvp.base.BaseActivity;
import com.syririx.xutilslib.Judge;
import com.syririx.xwidget.XStatusBar;
import com.syririx.xwidget.XToast;
import com.syririx.xwidget.utils.XDensityUtils;
import com.minobex.organ.newstandard.R;
import com.minobex.organ.newstandard.camera.CameraView;

import app.tracker.api.click.ClickTrackAgent;
import app.presenter.SearchPresenter;
import callback.PhotoCaptureCallback;

import java.io.ByteArrayOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Route(path = "/app/camera")
public class CameraActivity extends BaseActivity<SearchPresenter> implements SearchPresenter.SearchView {
    public CameraView cameraView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_camera;
    }

    @Override
    public SearchPresenter getPresenter() {
        return new SearchPresenter(this);
    }

    @Override
    public void onPre() {
        XStatusBar.fullScreen(this);
        XStatusBar.setDarkStatusIcon(this, true);
    }

    @Override
    public void initView() {
        ImageView ivBack = findViewById(R.id.iv_back);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivBack.getLayoutParams();
        layoutParams.topMargin = XStatusBar.getStatusBarHeight(getContext()) + XDensityUtils.dp2px(15);
        ivBack.setLayoutParams(layoutParams);

        findViewById(R.id.iv_back).setOnClickListener(v -> {
            ClickTrackAgent.trackClick(v);
            finish();
        });

        cameraView = findViewById(R.id.cv);
        findViewById(R.id.tv_go).setOnClickListener(v -> {
            ClickTrackAgent.trackClick(v);
            // Each tap installs a new callback object; nothing else is started from here.
            cameraView.setCallback(new PhotoCaptureCallback(this));
        });
        findViewById(R.id.tv_flash).setOnClickListener(v -> {
            ClickTrackAgent.trackClick(v);
            cameraView.toggleFlash();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Relies on cameraView having been assigned in initView; the start/stop pair follows the
        // activity's visible lifetime.
        cameraView.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        cameraView.stop();
    }

    /**
     * Encodes at JPEG quality 10 of 100, trading detail for size; returns null if compress throws,
     * so callers must handle null.
     */
    public byte[] compressToJpeg(Bitmap bitmap) {
        byte[] imageBytes = null;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 10, out);
            imageBytes = out.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imageBytes;
    }

    @Override
    public void showResult(String result) {
        hideProgressDialog();
        // activation code: three groups of six letters or digits joined by '-'
        Pattern pattern = Pattern.compile("([A-Za-z0-9]{6}-){2}[A-Za-z0-9]{6}");
        // Spaces are removed first, so a code read as "AB12CD - EF34GH - IJ56KL" still matches as
        // "AB12CD-EF34GH-IJ56KL"; find takes the first match anywhere in the text.
        Matcher matcher = pattern.matcher(result.replace(" ", ""));
        String s = null;
        if (matcher.find()) {
            s = matcher.group();
        }
        if (!Judge.isEmpty(s)) {
            Intent intent = new Intent();
            intent.putExtra("code", s);
            // The caller receives the code under the "code" extra with result code 135 and must
            // check both.
            setResult(135, intent);
            finish();
        } else {
            XToast.error("没有扫描到激活码，请重试");
        }
    }

    @Override
    public void showError(String msg) {
        hideProgressDialog();
        XToast.error(msg);
    }
}
