package com.syririx.xbase.mvp.base;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.syririx.xbase.mvp.BasePresenter;

import org.greenrobot.eventbus.EventBus;

/**
 * Base screen: onPre, the layout of getLayoutId, the presenter of getPresenter, then initView.
 * A screen that sets isRegisterEventBus in onPre receives EventBus events while it lives.
 */
public abstract class BaseActivity<P extends BasePresenter> extends AppCompatActivity {
    public P presenter;
    public boolean isRegisterEventBus = false;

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
        onPre();
        setContentView(getLayoutId());
        presenter = getPresenter();
        if (isRegisterEventBus && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (presenter != null) {
            presenter.detach();
        }
        super.onDestroy();
    }
}
