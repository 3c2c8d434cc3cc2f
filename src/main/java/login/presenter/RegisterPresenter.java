/*
 * Handles sign-up through RegisterView: checking whether a mobile number is already registered,
 * sending an SMS verification code, and submitting the registration. Sending a code first fetches
 * the server time and uses it to get an encrypted TOTP key. The key is then decrypted and stored
 * in SPUtils with its fetch time, and only then is the SMS requested. Every Disposable is handed
 * to addSubscription.
 */
package login.presenter;

import com.syririx.xbase.mvp.BaseContract;
import com.syririx.xbase.mvp.BasePresenter;
import com.syririx.xbase.utils.SPUtils;
import com.syririx.xnet.HttpResult;
import com.syririx.xnet.HttpResultSubscriber;
import com.syririx.xutilslib.scheduler.SchedulerUtils;
import com.minobex.organ.newstandard.login.bean.MobileExistInfoBean;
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

public class RegisterPresenter extends BasePresenter<AccountModel, RegisterPresenter.RegisterView> {
    public RegisterPresenter(RegisterView view) {
        super(view);
    }

    @Override
    public AccountModel getModel() {
        return new AccountModel();
    }

    public void checkMobileExists(String mobile) {
        // The MobileExistInfoBean goes to onMobileChecked unchanged, and an error passes only msg,
        // so no decision about the number is made here.
        m.checkMobileExist(mobile).subscribe(new HttpResultSubscriber<MobileExistInfoBean>() {
            @Override
            public void onError(String code, String msg) {
                v.onMobileCheckError(msg);
            }

            @Override
            public void onSuccess(MobileExistInfoBean data) {
                v.onMobileChecked(data);
            }

            @Override
            public void onSubscribe(Disposable d) {
                addSubscription(d);
            }
        });
    }

    public void requestVerifyCode(String mobile, Map<String, Object> params) {
        fetchTotpKeyThenSend(mobile, params);
    }

    public void register(String mobile, String newPassword, String verifyCode, Map<String, Object> params) {
        m.register(mobile, newPassword, verifyCode, params).subscribe(new HttpResultSubscriber<String>() {
            @Override
            public void onError(String code, String msg) {
                // The flag is true only when the error code equals 1504, 1502, 1506 or 1509
                // ignoring case; "1506" gives true, any other code false.
                v.onRegisterError(msg,code.equalsIgnoreCase("1504") || code.equalsIgnoreCase("1502") ||
                        code.equalsIgnoreCase("1506") || code.equalsIgnoreCase("1509"));
            }

            @Override
            public void onSuccess(String data) {
                // The String payload is ignored; the view is only told that registration
                // succeeded.
                v.onRegisterSuccess();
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
                        // Uses the same four codes as register's onError, so both requests
                        // classify an error code alike.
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
    private void fetchTotpKeyThenSend(String mobile, Map<String, Object> params){
        Disposable disposable = m.getServerTime()
                .map(new Function<HttpResult<ServerTimeBean>, String>() {

                    @Override
                    public String apply(@io.reactivex.annotations.NonNull HttpResult<ServerTimeBean> serverTimeBeanHttpResult) throws Exception {
                        // A null getData() or null server time makes map fail, and RxJava sends
                        // that to the Throwable consumer below instead of calling getTotpKey.
                        return serverTimeBeanHttpResult.getData().getServer_time();
                    }
                })
                .flatMap(new Function<String, ObservableSource<HttpResult<TotpkeyBean>>>() {
                    @Override
                    public ObservableSource<HttpResult<TotpkeyBean>> apply(@io.reactivex.annotations.NonNull String serverTime) throws Exception {
                        // The server time is saved first, then passed unchanged to getTotpKey.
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
                            // The last 32 characters are cut off before decryption, so a
                            // 96-character result leaves 64; a result under 32 characters throws
                            // StringIndexOutOfBoundsException into the catch.
                            String enc_totp_key = enc_totp_key_end.substring(0, enc_totp_key_end.length() - 32);
                            byte[] base32Key = TotpUtils.decryptHex(enc_totp_key, AppConfig2.getAppSecret());
                            // Key and fetch time are saved before sendVerifyCode, so the SMS
                            // request starts only once they are in place.
                            SPUtils.save("totp_key",new String(base32Key));
                            SPUtils.save("totp_key_get_time",System.currentTimeMillis());
                            sendVerifyCode(mobile, params);
                        } catch (Exception e) {
                            // Any exception while reading, trimming or decrypting empties totp_key
                            // and sets its time to 0, then reports a fixed message with the flag
                            // false.
                            SPUtils.save("totp_key","");
                            SPUtils.save("totp_key_get_time",0L);
                            v.onVerifyCodeError("验证码获取失败！",false);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                        // Errors from either network request take the same reset path as the catch
                        // above.
                        SPUtils.save("totp_key","");
                        SPUtils.save("totp_key_get_time",0L);
                        v.onVerifyCodeError("验证码获取失败！",false);
                    }
                });
        // Registered here because this Disposable comes from subscribe, not from onSubscribe.
        addSubscription(disposable);
    }

    public interface RegisterView extends BaseContract.IView {

        void onMobileChecked(MobileExistInfoBean info);

        void onMobileCheckError(String msg);

        void onVerifyCodeSent(PhoneCodeBean bean);

        /**
         * The flag is false whenever the failure comes from the key stage rather than from
         * sendSmsCode.
         */
        void onVerifyCodeError(String msg, boolean isPhoneAndCodeError);

        void onRegisterSuccess();

        void onRegisterError(String msg,boolean isPhoneAndCodeError);
    }
}
