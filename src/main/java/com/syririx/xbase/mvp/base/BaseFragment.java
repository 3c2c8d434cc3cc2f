package com.syririx.xbase.mvp.base;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.syririx.xbase.mvp.BasePresenter;

import org.greenrobot.eventbus.EventBus;

/**
 * Base tab: onPre, the layout of getLayoutId, the presenter of getPresenter, then initView with
 * the inflated view. A fragment that sets isRegisterEventBus (in onPre) receives EventBus events
 * while its view lives.
 */
public abstract class BaseFragment<P extends BasePresenter> extends Fragment {
    public P presenter;
    public boolean isRegisterEventBus = false;
    public Dialog progressDialog;

    public abstract int getLayoutId();

    public abstract void initView(View view);

    public P getPresenter() {
        return null;
    }

    public void onPre() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onPre();
        presenter = getPresenter();
        if (isRegisterEventBus && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView(view);
    }

    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new Dialog(requireContext());
            progressDialog.setContentView(new ProgressBar(requireContext()));
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        hideProgressDialog();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (presenter != null) {
            presenter.detach();
        }
        super.onDestroyView();
    }
}
