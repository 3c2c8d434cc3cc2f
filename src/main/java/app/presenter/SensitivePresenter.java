/*
 * Handles two account requests for a screen: loading sensitive-account data for display, and
 * calling logout, after which the view's onComplete is called. Each subscription's Disposable goes
 * to addSubscription as soon as the request starts, and exceptions raised while subscribing are
 * caught and dropped.
 */
package app.presenter;

import app.network.AccountModel;

import com.syririx.xbase.mvp.BaseContract;
import com.syririx.xbase.mvp.BasePresenter;
import com.syririx.xnet.HttpResultSubscriber;
import com.minobex.organ.newstandard.login.bean.AccountBean;

import io.reactivex.disposables.Disposable;

public class SensitivePresenter extends BasePresenter<AccountModel,SensitivePresenter.SensitiveView> {

    public SensitivePresenter(SensitiveView view) {
        super(view);
    }

    @Override
    public AccountModel getModel() {
        return new AccountModel();
    }

    /**
     * Calls logout and ignores the returned string.
     */
    public void loadStatus(){
        try {
            m.logout().subscribe(new HttpResultSubscriber<String>() {
                @Override
                public void onSubscribe(Disposable disposable) {
                    addSubscription(disposable);
                }

                @Override
                public void onSuccess(String s) {
                    v.onComplete();
                }

                @Override
                public void onError(String code, String message) {
                    // onComplete runs on failure as well as on success, so the view continues the
                    // same way whatever the logout outcome; the error message is dropped.
                    v.onComplete();
                }
            });
        }catch (Exception e){
        }
    }


    public void loadSensitive(){
        try {
            m.getSensitiveAccount().subscribe(new HttpResultSubscriber<AccountBean>() {
                @Override
                public void onSubscribe(Disposable disposable) {
                    addSubscription(disposable);
                }

                @Override
                public void onSuccess(AccountBean sensitiveBean) {
                    // The bean goes to the view without an emptiness check, unlike
                    // HomePresenter.loadUserInfo.
                    v.showSensitive(sensitiveBean);
                }

                @Override
                public void onError(String code, String message) {
                    v.showErrorMessage(message);
                }
            });
        }catch (Exception e){
        }
    }

    /**
     * onComplete is reached only through loadStatus.
     */
    public interface SensitiveView extends BaseContract.IView{

        //显示数据
        void showSensitive(AccountBean sensitiveBean);

        void showErrorMessage(String message);

        void onComplete();
    }
}
