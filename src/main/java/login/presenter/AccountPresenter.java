/*
 * Runs the account screens' network requests and reports every outcome through AccountView
 * callbacks: loading the account, resetting a password by phone, and sending an SMS verification
 * code. Sending a code has two stages. First the server time is fetched and used to request an
 * encrypted TOTP key. Then the key is decrypted and saved in SPUtils with its fetch time, and only
 * after that is the SMS request made. Each request's Disposable goes through addSubscription.
 */
package login.presenter;

import androidx.annotation.NonNull;

import com.syririx.xbase.mvp.BaseContract;
import com.syririx.xbase.mvp.BasePresenter;
import com.syririx.xbase.utils.SPUtils;
import com.syririx.xnet.HttpResult;
import com.syririx.xnet.HttpResultSubscriber;
import com.syririx.xutilslib.scheduler.SchedulerUtils;
import com.minobex.organ.newstandard.login.bean.AccountBean;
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

public class AccountPresenter extends BasePresenter<AccountModel, AccountPresenter.AccountView> {

    public AccountPresenter(AccountView view) {
        super(view);
    }

    @Override
    public AccountModel getModel() {
        return new AccountModel();
    }

    public void loadAccount() {
        // Results pass straight through: the AccountBean goes to onAccountLoaded, and on error
        // only msg reaches the view while the code is dropped.
        m.getSensitiveAccount().subscribe(new HttpResultSubscriber<AccountBean>() {
            @Override
            public void onError(String code, String msg) {
                v.onAccountError(msg);
            }

            @Override
            public void onSuccess(AccountBean data) {
                v.onAccountLoaded(data);
            }

            @Override
            public void onSubscribe(@NonNull Disposable d) {
                // onSubscribe fires before any result, so the request is registered from its
                // start.
                addSubscription(d);
            }
        });
    }

    public void requestVerifyCode(String mobile, Map<String, Object> params) {
        // All the work happens in fetchTotpKeyThenSend, which calls sendVerifyCode only after a
        // key has been decrypted and saved.
        fetchTotpKeyThenSend(mobile, params);
    }

    public void resetPassword(String mobile, String newPassword, String verifyCode) {
        m.resetPasswordByPhone(mobile, newPassword, verifyCode).subscribe(new HttpResultSubscriber<String>() {
            @Override
            public void onError(String code, String msg) {
                v.onPasswordResetError(msg);
            }

            @Override
            public void onSuccess(String data) {
                // The String payload is ignored; the view learns only that the reset succeeded.
                v.onPasswordReset();
            }

            @Override
            public void onSubscribe(Disposable d) {
                addSubscription(d);
            }
        });
    }

    private void sendVerifyCode(String mobile, Map<String, Object> params) {
        m.sendSmsCode(mobile, params,0)
                .compose(SchedulerUtils.IOToMain())
                .subscribe(new HttpResultSubscriber<PhoneCodeBean>() {
                    @Override
                    public void onError(String code, String msg) {
                        // The flag is true only when the error code equals 1504, 1502, 1506 or
                        // 1509 ignoring case; e.g. "1502" gives true and "1500" gives false, and
                        // msg is passed through either way.
                        v.onVerifyCodeError(msg,code.equalsIgnoreCase("1504") || code.equalsIgnoreCase("1502") ||
                                code.equalsIgnoreCase("1506") || code.equalsIgnoreCase("1509"));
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

    /**
     * 获取server time
     * 通过server time获取totp_key
     */
    private void fetchTotpKeyThenSend(String mobile, Map<String, Object> params) {
        // If getData() is null the map step throws, and RxJava's map rejects a null server time,
        // so both cases end in the Throwable consumer below instead of reaching getTotpKey.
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
                            // The last 32 characters are dropped before decryption, so a
                            // 96-character result leaves 64. A result shorter than 32 characters
                            // throws StringIndexOutOfBoundsException, which the catch below
                            // handles.
                            String enc_totp_key = enc_totp_key_end.substring(0, enc_totp_key_end.length() - 32);
                            byte[] base32Key = TotpUtils.decryptHex(enc_totp_key, AppConfig2.getAppSecret());
                            // The decrypted bytes become a String through the platform default
                            // charset, and the key and its fetch time in milliseconds are both
                            // saved before sendVerifyCode runs.
                            SPUtils.save("totp_key",new String(base32Key));
                            SPUtils.save("totp_key_get_time",System.currentTimeMillis());
                            sendVerifyCode(mobile, params);
                        } catch (Exception e) {
                            // Any failure while reading, trimming or decrypting resets totp_key to
                            // empty and its time to 0, then reports a fixed message with the flag
                            // false.
                            SPUtils.save("totp_key","");
                            SPUtils.save("totp_key_get_time",0L);
                            v.onVerifyCodeError("验证码获取失败！",false);
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                        // Errors from either network request in the chain take the same reset path
                        // as the catch above.
                        SPUtils.save("totp_key","");
                        SPUtils.save("totp_key_get_time",0L);
                        v.onVerifyCodeError("验证码获取失败！",false);
                    }
                });
        // This Disposable comes from subscribe rather than onSubscribe, so it is registered here.
        addSubscription(disposable);
    }

    /**
     * For verify codes, onVerifyCodeError can come from the key stage, where the flag is always
     * false, or from sendSmsCode, where it reflects the error code.
     */
    public interface AccountView extends BaseContract.IView {
        void onAccountLoaded(AccountBean data);

        void onPasswordReset();

        void onVerifyCodeSent(PhoneCodeBean data);

        void onVerifyCodeError(String msg,boolean isPhoneAndCodeError);

        void onAccountError(String msg);

        void onPasswordResetError(String msg);
    }
}
