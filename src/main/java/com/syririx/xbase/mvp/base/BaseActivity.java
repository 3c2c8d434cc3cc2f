package com.syririx.xbase.mvp.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.syririx.xbase.mvp.BasePresenter;
import com.syririx.xbase.utils.EyeProtectionController;

import org.greenrobot.eventbus.EventBus;

/**
 * Base screen: its @Autowired extras, onPre, the layout of getLayoutId, the presenter of
 * getPresenter, then initView.
 * A screen that sets isRegisterEventBus in onPre receives EventBus events while it lives.
 */
public abstract class BaseActivity<P extends BasePresenter> extends AppCompatActivity {
    public P presenter;
    public boolean isRegisterEventBus = false;
    public Dialog progressDialog;

    public abstract void onPre();

    public abstract int getLayoutId();

    public abstract void initView();

    public P getPresenter() {
        return null;
    }

    public Context getContext() {
        return this;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ARouter.getInstance().inject(this);
        onPre();
        setContentView(getLayoutId());
        presenter = getPresenter();
        if (isRegisterEventBus && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // the saved eye-protection level on every screen, none while protection is off
        EyeProtectionController.getInstance().setProtectionLevel(getWindow(), EyeProtectionController.getInstance().isEyeProtectOn() ? EyeProtectionController.getInstance().getProtectionLevel() : 0);
    }

    /** A spinner over the screen while a request runs (the IView contract). */
    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new Dialog(this);
            progressDialog.setContentView(new ProgressBar(this));
            progressDialog.setCancelable(false);
        }
        if (!isFinishing()) {
            progressDialog.show();
        }
    }

    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showSoftInput(View view) {
        view.requestFocus();
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(view, 0);
    }

    public void hintSoftInput(View view) {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    protected void onDestroy() {
        hideProgressDialog();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (presenter != null) {
            presenter.detach();
        }
        super.onDestroy();
    }
}
