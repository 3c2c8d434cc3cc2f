/*
 * Verifies a code through checkCode on m, registers the request's Disposable with addSubscription
 * and reports the outcome to CodeCheckView.
 */
package app.presenter;

import com.syririx.xbase.mvp.BaseContract;
import com.syririx.xbase.mvp.BasePresenter;
import com.syririx.xnet.HttpResultSubscriber;

import app.network.AccountModel;

import io.reactivex.disposables.Disposable;

public class CodeCheckPresenter extends BasePresenter<AccountModel, CodeCheckPresenter.CodeCheckView> {
    public CodeCheckPresenter(CodeCheckView view) {
        super(view);
    }

    @Override
    public AccountModel getModel() {
        return new AccountModel();
    }

    public void verifyCode(String code) {
        try {
            // Exceptions thrown while setting up the request are swallowed by the catch below;
            // request failures instead reach onError.
            m.checkCode(code).subscribe(new HttpResultSubscriber<String>() {
                @Override
                public void onError(String resultCode, String msg) {
                    // The server result code is passed along with the message, so the view can
                    // react to specific codes.
                    v.showVerifyError(resultCode, msg);
                }

                @Override
                public void onSubscribe(Disposable d) {
                    addSubscription(d);
                }

                @Override
                public void onSuccess(String s) {
                    v.showVerifySuccess();
                }
            });
        } catch (Exception e) {
        }
    }

    public interface CodeCheckView extends BaseContract.IView {
        void showVerifyError(String code, String msg);

        void showVerifySuccess();
    }
}
