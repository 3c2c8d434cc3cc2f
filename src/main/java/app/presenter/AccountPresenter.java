/*
 * Presenter for two account actions. Each public method fires one request on m and subscribes with
 * an HttpResultSubscriber whose Disposable is passed to addSubscription. It then forwards the
 * outcome to the matching AccountView callback on v. deactivate runs sendAuthCode between
 * showProgressDialog and hideProgressDialog. changePassword sends the old and new password through
 * logoff and hides the dialog only on its error path.
 */
package app.presenter;

import com.syririx.xbase.mvp.BaseContract;
import com.syririx.xbase.mvp.BasePresenter;
import com.syririx.xnet.HttpResultSubscriber;

import app.network.AccountModel;

import io.reactivex.disposables.Disposable;

public class AccountPresenter extends BasePresenter<AccountModel, AccountPresenter.AccountView> {

    public AccountPresenter(AccountView view) {
        super(view);
    }

    @Override
    public AccountModel getModel() {
        // Builds a new AccountModel on every call; no instance is cached here.
        return new AccountModel();
    }

    public interface AccountView extends BaseContract.IView {
        void onDeactivateSuccess();
        void onDeactivateError(String error);

        void onChangePasswordSuccess();
        void onChangePasswordError(String error);
    }

    public void deactivate() {
        v.showProgressDialog();
        // Each outcome hides the progress dialog opened on the previous line before notifying the
        // view, so the dialog does not outlast a delivered result.
        m.sendAuthCode().subscribe(new HttpResultSubscriber<String>() {
            @Override
            public void onError(String code, String msg) {
                v.hideProgressDialog();
                v.onDeactivateError(msg);
            }

            @Override
            public void onSubscribe(Disposable d) {
                addSubscription(d);
            }

            @Override
            public void onSuccess(String s) {
                v.hideProgressDialog();
                v.onDeactivateSuccess();
            }
        });
    }

    public void changePassword(String oldPassword, String newPassword) {
        m.logoff(oldPassword, newPassword).subscribe(new HttpResultSubscriber<String>() {
            @Override
            public void onError(String code, String msg) {
                v.hideProgressDialog();
                v.onChangePasswordError(msg);
            }

            @Override
            public void onSubscribe(Disposable d) {
                addSubscription(d);
            }

            @Override
            public void onSuccess(String s) {
                v.onChangePasswordSuccess();
            }
        });
    }
}
