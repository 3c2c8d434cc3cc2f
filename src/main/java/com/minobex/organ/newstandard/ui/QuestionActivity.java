/*
 * FAQ screen that also shows, as tick or cross icons, whether the camera and storage permissions
 * are currently granted.
 */
package com.minobex.organ.newstandard.ui;

import android.Manifest;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syririx.xbase.mvp.base.BaseActivity;
import com.syririx.xwidget.XActionBar;
import com.syririx.xwidget.XStatusBar;
import com.minobex.organ.newstandard.R;

import com.blankj.utilcode.util.PermissionUtils;

@Route(path = "/app/question")
public class QuestionActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_question;
    }

    @Override
    public void initView() {
        ((XActionBar) findViewById(R.id.xab)).setTitle("常见问题");
        ((XActionBar) findViewById(R.id.xab)).hasCloseBtn(this);
    }

    @Override
    public void onPre() {
        XStatusBar.setDarkStatusIcon(this, true);
    }

    /**
     * Checked in onResume, not in initView, so the icons update when the user comes back after
     * granting or revoking permissions elsewhere. The read/write icon shows the tick only when
     * both storage permissions are granted.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (PermissionUtils.isGranted(Manifest.permission.CAMERA)) {
            findViewById(R.id.iv_camera).setBackgroundResource(R.mipmap.ic_logout_right);
        } else {
            findViewById(R.id.iv_camera).setBackgroundResource(R.mipmap.ic_logout_wrong);
        }

        if (PermissionUtils.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            findViewById(R.id.iv_read_write).setBackgroundResource(R.mipmap.ic_logout_right);
        } else {
            findViewById(R.id.iv_read_write).setBackgroundResource(R.mipmap.ic_logout_wrong);
        }
    }
}
