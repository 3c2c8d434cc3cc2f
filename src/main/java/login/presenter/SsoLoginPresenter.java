/*
 * Logs a user in with user name and password, and can also request SMS verification codes. A login
 * is a chain of requests, each started from the previous one's success. loginWithPassword returns
 * SSO info, which UserManager saves, and its service ticket is exchanged through loginByTicket for
 * user-center data, also saved. User info is then read with getUserInfo, falling back to
 * updateStudentNameDefault when that is empty. Only the first step's error can set the
 * phone-or-code flag. Code requests fetch the server time, use it to get and decrypt a TOTP key
 * saved in SPUtils, then send the SMS.
 */
package login.presenter;

import com.syririx.xbase.common.SSOBean;
import com.syririx.xbase.common.UserCenterBean;
import com.syririx.xbase.common.UserInfo;
import com.syririx.xbase.common.UserManager;
import com.syririx.xbase.mvp.BaseContract;
import com.syririx.xbase.mvp.BasePresenter;
import com.syririx.xbase.utils.SPUtils;
import com.syririx.xnet.HttpResult;
import com.syririx.xnet.HttpResultSubscriber;
import com.syririx.xutilslib.Judge;
import com.syririx.xutilslib.scheduler.SchedulerUtils;
import com.minobex.organ.newstandard.login.bean.PhoneCodeBean;
import com.minobex.organ.newstandard.login.bean.ServerTimeBean;
import com.minobex.organ.newstandard.login.bean.TotpkeyBean;

import app.network.AccountModel;
import app.config.AppConfig2;
import app.util.TotpUtils;

import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.Map;

public class SsoLoginPresenter extends BasePresenter<AccountModel, SsoLoginPresenter.SsoLoginView> {

    public SsoLoginPresenter(SsoLoginView view) {
        super(view);
    }

    @Override
    public AccountModel getModel() {
        return new AccountModel();
    }

    public void requestVerifyCode(String mobile, Map<String, Object> params) {
        fetchTotpKeyThenSend(mobile, params);
    }

    public void login(String userName, String password, Map<String, Object> params) {
        m.loginWithPassword(userName, password, params).subscribe(new HttpResultSubscriber<SSOBean>() {
            @Override
            public void onError(String code, String msg) {
                // The flag is true only for 1504, 1502, 1506 or 1509 ignoring case; any other
                // code, such as "1500", reports false with the server's msg.
                v.onLoginError(code, msg, code.equalsIgnoreCase("1504") || code.equalsIgnoreCase("1502") ||
                        code.equalsIgnoreCase("1506") || code.equalsIgnoreCase("1509"));
            }

            @Override
            public void onSuccess(SSOBean data) {
                // SSO info is saved before the emptiness check, so an empty bean is still stored;
                // it then ends the login with a fixed message and an empty code.
                UserManager.getInstance().saveSSOInfo(data);
                if (!Judge.isEmpty(data)) {
                    fetchUserCenter(data);
                } else {
                    v.onLoginError("", "网络数据错误", false);
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
                addSubscription(d);
            }
        });
    }

    private void checkLoginStatus() {
        m.getUserInfo().subscribe(new HttpResultSubscriber<UserInfo>() {
            @Override
            public void onError(String code, String msg) {
                v.onLoginError(code, msg, false);
            }

            @Override
            public void onSuccess(UserInfo data) {
                if (!Judge.isEmpty(data)) {
                    v.onUserInfoLoaded(data);
                } else {
                    // Empty user info leads to one more request through loadUserInfoOrFail before
                    // any error is reported.
                    loadUserInfoOrFail();
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
                addSubscription(d);
            }
        });
    }

    private void fetchUserCenter(SSOBean bean) {
        // Depends on the service ticket from the SSO step; user-center data is saved before
        // checkLoginStatus requests user info.
        m.loginByTicket(bean.getServiceTicket()).subscribe(new HttpResultSubscriber<UserCenterBean>() {

            @Override
            public void onError(String code, String msg) {
                v.onLoginError(code, msg, false);
            }

            @Override
            public void onSuccess(UserCenterBean data) {
                UserManager.getInstance().saveUserCenter(data);
                checkLoginStatus();
            }

            @Override
            public void onSubscribe(Disposable d) {
                addSubscription(d);
            }
        });
    }

    /**
     * 获取server time
     * 通过server time获取totp_key
     */
    private void fetchTotpKeyThenSend(String mobile, Map<String, Object> params) {
        // A null getData() or null server time fails inside map, which RxJava routes to the
        // Throwable consumer below, skipping getTotpKey.
        Disposable disposable = m.getServerTime()
                .map(new Function<HttpResult<ServerTimeBean>, String>() {

                    @Override
                    public String apply(@io.reactivex.annotations.NonNull HttpResult<ServerTimeBean> serverTimeBeanHttpResult) throws Exception {
                        return serverTimeBeanHttpResult.getData().getServer_time();
                    }
                })
                .flatMap(new Function<String, ObservableSource<HttpResult<TotpkeyBean>>>() {
                    @Override
                    public ObservableSource<HttpResult<TotpkeyBean>> apply(@io.reactivex.annotations.NonNull String serverTime) throws Exception {
                        // The server time is saved before getTotpKey is called with the same
                        // value.
                        SPUtils.save("server_time",serverTime);
                        return m.getTotpKey(serverTime);
                    }
                })
                .compose(SchedulerUtils.IOToMain())
                .subscribe(new Consumer<HttpResult<TotpkeyBean>>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull HttpResult<TotpkeyBean> totpkeyBeanHttpResult) throws Exception {
                        try {
                            String enc_totp_key_end = totpkeyBeanHttpResult.getData().getResult();
                            // The last 32 characters are removed before decryption, so 96
                            // characters become 64; fewer than 32 throws
                            // StringIndexOutOfBoundsException, handled by the catch.
                            String enc_totp_key = enc_totp_key_end.substring(0, enc_totp_key_end.length() - 32);
                            byte[] base32Key = TotpUtils.decryptHex(enc_totp_key, AppConfig2.getAppSecret());
                            // The key and its fetch time are saved before sendVerifyCode runs, so
                            // the SMS request only starts after both are stored.
                            SPUtils.save("totp_key",new String(base32Key));
                            SPUtils.save("totp_key_get_time",System.currentTimeMillis());
                            sendVerifyCode(mobile, params);
                        } catch (Exception e) {
                            // Any failure here clears totp_key and zeroes its time so no partial
                            // key stays stored, then reports a fixed message with the flag false.
                            SPUtils.save("totp_key","");
                            SPUtils.save("totp_key_get_time",0L);
                            v.onVerifyCodeError("验证码获取失败！",false);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                        // Errors from either network request share this reset path.
                        SPUtils.save("totp_key","");
                        SPUtils.save("totp_key_get_time",0L);
                        v.onVerifyCodeError("验证码获取失败！",false);
                    }
                });
        // This Disposable comes from subscribe, not onSubscribe, so it is registered here.
        addSubscription(disposable);
    }

    private void sendVerifyCode(String mobile, Map<String, Object> params) {
        m.sendSmsCode(mobile, params, 0)
                .compose(SchedulerUtils.IOToMain())
                .subscribe(new HttpResultSubscriber<PhoneCodeBean>() {
                    @Override
                    public void onError(String code, String msg) {
                        // Only 1504, 1502 and 1506 set the flag for this request, so a 1509 here
                        // reports false even though login's onError counts it.
                        v.onVerifyCodeError(msg, code.equalsIgnoreCase("1504") || code.equalsIgnoreCase("1502") ||
                                code.equalsIgnoreCase("1506"));
                    }

                    @Override
                    public void onSuccess(PhoneCodeBean data) {
                        v.onVerifyCodeSent(data);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);
                    }
                });
    }

    private void loadUserInfoOrFail() {
        m.updateStudentNameDefault()
                .subscribe(new HttpResultSubscriber<UserInfo>() {
                    @Override
                    public void onError(String code, String msg) {
                        v.onLoginError(code, msg, false);
                    }

                    @Override
                    public void onSuccess(UserInfo data) {
                        if (!Judge.isEmpty(data)) {
                            // This is the last attempt: empty data ends the login with a fixed
                            // message, an empty code and the flag false.
                            v.onUserInfoLoaded(data);
                        } else {
                            v.onLoginError("", "登陆失败", false);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);
                    }
                });
    }

    /**
     * Login success reaches the view only as onUserInfoLoaded, after every step of the chain has
     * succeeded.
     */
    public interface SsoLoginView extends BaseContract.IView {
        void onVerifyCodeSent(PhoneCodeBean data);

        void onVerifyCodeError(String msg, boolean isPhoneAndCodeError);

        void onUserInfoLoaded(UserInfo data);

        void onLoginError(String code, String msg, boolean isPhoneAndCodeError);
    }
}
