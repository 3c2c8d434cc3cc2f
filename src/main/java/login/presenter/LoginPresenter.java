/*
 * Logs a user in with phone number and SMS code, and requests those codes. A login is a chain of
 * requests, each started from the previous one's success. loginByPhoneCode returns SSO info, which
 * UserManager saves, and its service ticket is exchanged through loginByTicket for user-center
 * data, also saved. Then getUserInfo is read, and if that comes back empty,
 * updateStudentNameDefault is tried as a second source. Only the first step's error can raise the
 * phone-or-code flag; later steps always pass false. Code requests go through a server-time and
 * TOTP-key stage before the SMS is sent.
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

public class LoginPresenter extends BasePresenter<AccountModel, LoginPresenter.LoginView> {

    public LoginPresenter(LoginView view) {
        super(view);
    }

    @Override
    public AccountModel getModel() {
        return new AccountModel();
    }

    public void requestVerifyCode(String mobile, Map<String, Object> params) {
        fetchTotpKeyThenSend(mobile, params);
    }

    public void login(String mobile, String code, Map<String, Object> params) {
        m.loginByPhoneCode(mobile, code, params).subscribe(new HttpResultSubscriber<SSOBean>() {
            @Override
            public void onError(String code, String msg) {
                // Inside this callback, code is the server error code, shadowing the login
                // method's code parameter; the flag is true only for 1504, 1502, 1506 or 1509,
                // ignoring case.
                v.onLoginError(code, msg, code.equalsIgnoreCase("1504") || code.equalsIgnoreCase("1502") ||
                        code.equalsIgnoreCase("1506") || code.equalsIgnoreCase("1509"));
            }

            @Override
            public void onSuccess(SSOBean data) {
                // SSO info is saved before the emptiness check, so it is stored even when
                // Judge.isEmpty rejects it; an empty bean ends the login with a fixed message and
                // an empty code.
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
                    // Empty user info is not yet a failure: loadUserInfoOrFail makes one more
                    // request before any error is reported.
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
        // Uses the service ticket from the SSO step; the user-center data is saved before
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
        // A null getData() or a null server time fails inside map, which RxJava routes to the
        // Throwable consumer below, so getTotpKey is never called in that case.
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
                            // Drops the last 32 characters, so a 96-character result leaves a
                            // 64-character string for decryptHex; a result shorter than 32 throws
                            // StringIndexOutOfBoundsException into the catch.
                            String enc_totp_key = enc_totp_key_end.substring(0, enc_totp_key_end.length() - 32);
                            byte[] base32Key = TotpUtils.decryptHex(enc_totp_key, AppConfig2.getAppSecret());
                            // The key, decoded with the platform default charset, and its fetch
                            // time are saved before sendVerifyCode starts the SMS request.
                            SPUtils.save("totp_key",new String(base32Key));
                            SPUtils.save("totp_key_get_time",System.currentTimeMillis());
                            sendVerifyCode(mobile, params);
                        } catch (Exception e) {
                            // Any failure reading, trimming or decrypting clears totp_key and
                            // zeroes its time, so no partial key remains, and reports a fixed
                            // message with the flag false.
                            SPUtils.save("totp_key","");
                            SPUtils.save("totp_key_get_time",0L);
                            v.onVerifyCodeError("验证码获取失败！",false);
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                        // Network or mapping errors from either request take the same reset path.
                        SPUtils.save("totp_key","");
                        SPUtils.save("totp_key_get_time",0L);
                        v.onVerifyCodeError("验证码获取失败！",false);
                    }
                });
        // This Disposable comes from subscribe rather than onSubscribe, so it is registered here.
        addSubscription(disposable);
    }

    private void sendVerifyCode(String mobile, Map<String, Object> params) {
        m.sendSmsCode(mobile, params, 0)
                .compose(SchedulerUtils.IOToMain())
                .subscribe(new HttpResultSubscriber<PhoneCodeBean>() {
                    @Override
                    public void onError(String code, String msg) {
                        // Only 1504, 1502 and 1506 set the flag here, so a 1509 from this request
                        // reports false, whereas login's onError also counts 1509.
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
                        // This is the second and last attempt: empty data here ends the login with
                        // a fixed message, an empty code and the flag false.
                        if (!Judge.isEmpty(data)) {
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
    public interface LoginView extends BaseContract.IView {
        void onVerifyCodeSent(PhoneCodeBean data);

        void onVerifyCodeError(String msg, boolean isPhoneAndCodeError);

        void onUserInfoLoaded(UserInfo data);

        void onLoginError(String code, String msg, boolean isPhoneAndCodeError);
    }
}
