/*
 * Drives the home screen's data loading. Each load method subscribes to one request and passes its
 * Disposable to addSubscription when the subscription starts. It then forwards the result or the
 * error message to a matching HomeView callback. The methods are independent and may be called in
 * any order. None returns a value, so results reach the screen only through the view interface.
 */
package app.presenter;

import app.network.AccountModel;

import com.syririx.xbase.common.UserInfo;
import com.syririx.xbase.mvp.BaseContract;
import com.syririx.xbase.mvp.BasePresenter;
import com.syririx.xnet.HttpResultSubscriber;
import com.syririx.xutilslib.Judge;
import com.minobex.organ.newstandard.bean.FragmentItemBean;
import com.minobex.organ.newstandard.login.bean.AccountBean;

import io.reactivex.disposables.Disposable;

/**
 * 首页
 */
public class HomePresenter extends BasePresenter<AccountModel, HomePresenter.HomeView> {

    public HomePresenter(HomeView view) {
        super(view);
    }

    /**
     * 用户信息
     */
    public void loadUserInfo() {
        try {
            // Failures of the user-info request are ignored, so the screen gets no callback when
            // it fails.
            m.getUserInfo().subscribe(new HttpResultSubscriber<UserInfo>() {

                @Override
                public void onSuccess(UserInfo userInfo) {
                    // A result that Judge.isEmpty treats as empty is dropped here, so showUserInfo
                    // only receives non-empty objects.
                    if (Judge.isEmpty(userInfo)) return;
                    v.showUserInfo(userInfo);
                }

                @Override
                public void onSubscribe(Disposable d) {
                    // Registered at subscribe time, before any result arrives, so the pending
                    // request is tracked from its start.
                    addSubscription(d);
                }

                @Override
                public void onError(String code, String message) {

                }
            });
        } catch (Exception e) {

        }
    }

    //加载 Fragment 配置
    public void loadFragmentItem() {
        try {
            // Unlike loadUserInfo, the config is passed on without an emptiness check, and errors
            // go to showError rather than showErrorMessage.
            m.getFragmentConfig().subscribe(new HttpResultSubscriber<FragmentItemBean>() {
                @Override
                public void onSubscribe(Disposable disposable) {
                    addSubscription(disposable);
                }

                @Override
                public void onSuccess(FragmentItemBean fragmentItemBean) {
                    v.showFragmentItem(fragmentItemBean);
                }

                @Override
                public void onError(String code, String message) {
                    v.showError(message);
                }
            });
        } catch (Exception e) {
        }
    }

    public void loadSensitive() {
        try {
            // Same flow as SensitivePresenter.loadSensitive, with failures routed to
            // showErrorMessage.
            m.getSensitiveAccount().subscribe(new HttpResultSubscriber<AccountBean>() {
                @Override
                public void onSubscribe(Disposable disposable) {
                    addSubscription(disposable);
                }

                @Override
                public void onSuccess(AccountBean sensitiveBean) {
                    v.showSensitive(sensitiveBean);
                }

                @Override
                public void onError(String code, String message) {
                    v.showErrorMessage(message);
                }
            });
        } catch (Exception e) {
        }
    }

    public void loadConfig() {
        try {
            // Only fires the device check: both the success string and any error are discarded, so
            // nothing reaches the view.
            m.checkDevice().subscribe(new HttpResultSubscriber<String>() {
                @Override
                public void onSubscribe(Disposable disposable) {
                    addSubscription(disposable);
                }

                @Override
                public void onSuccess(String s) {

                }

                @Override
                public void onError(String code, String message) {

                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public AccountModel getModel() {
        // Returns a fresh AccountModel on every call rather than a shared instance.
        return new AccountModel();
    }

    /**
     * Callbacks the presenter invokes; showErrorMessage serves the sensitive-account request and
     * showError serves the fragment-config request.
     */
    public interface HomeView extends BaseContract.IView {

        /**
         * 显示用户信息
         *
         * @param userInfo
         */
        void showUserInfo(UserInfo userInfo);

        //显示 Fragment 配置
        void showFragmentItem(FragmentItemBean fragmentItemBean);

        void showSensitive(AccountBean sensitiveBean);

        void showErrorMessage(String message);

        void showError(String message);
    }
}
