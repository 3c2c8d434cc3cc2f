package com.syririx.xbase.mvp;

/**
 * The MVP roles: a screen implements IView, a presenter holds its model and view.
 */
public interface BaseContract {
    interface IView {
        void showProgressDialog();

        void hideProgressDialog();
    }
}
