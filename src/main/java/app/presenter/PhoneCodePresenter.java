/*
 * Drives phone verification. requestPhoneCode first fetches the server time and a TOTP key and
 * stores both in SPUtils, and only then requests the SMS code, so sendPhoneCode runs only after a
 * key has been saved. submitVerification later binds the phone number with the code the user
 * entered. Shared state lives in SPUtils under "server_time", "totp_key" and "totp_key_get_time".
 * Any failure while obtaining the key resets the last two to an empty string and 0.
 */
package app.presenter;

import com.syririx.xbase.mvp.BaseContract;
import com.syririx.xbase.mvp.BasePresenter;
import com.syririx.xbase.utils.SPUtils;
import com.syririx.xnet.HttpResultSubscriber;
import com.syririx.xutilslib.scheduler.SchedulerUtils;
import com.minobex.organ.newstandard.login.bean.PhoneCodeBean;
import com.minobex.organ.newstandard.login.bean.ServerTimeBean;
import com.minobex.organ.newstandard.login.bean.TotpkeyBean;

import app.config.AppConfig2;
import app.network.AccountModel;
import app.util.TotpUtils;

import io.reactivex.disposables.Disposable;

import java.util.Map;

public class PhoneCodePresenter extends BasePresenter<AccountModel, PhoneCodePresenter.PhoneCodeView> {

    public PhoneCodePresenter(PhoneCodeView view) {
        super(view);
    }

    @Override
    public AccountModel getModel() {
        return new AccountModel();
    }

    public interface PhoneCodeView extends BaseContract.IView {
        void showPhoneCode(PhoneCodeBean data);

        void showCodeError(String error, boolean checkBookCard);

        void onSubmitSuccess();

        void onSubmitError(String error);
    }

    /**
     * 获取手机验证码时：
     * 1、请求服务器时间 2、请求totpkey 3、调用发送手机验证码方法
     */
    public void requestPhoneCode(String phone, Map<String, Object> map) {
        fetchTotpKey(phone, map);
    }

    /**
     * 1、请求服务器时间 2、请求totpkey 3、调用发送手机验证码方法
     */
    private void fetchTotpKey(String phone, Map<String, Object> map) {
        // The whole chain's Disposable goes to addSubscription. The server time is saved before
        // getTotpKey is requested, so it persists even if later steps fail.
        addSubscription(m.getServerTime()
                .map(result -> result.getData().getServer_time())
                .flatMap(serverTime -> {
                    SPUtils.save("server_time", serverTime);
                    return m.getTotpKey(serverTime);
                })
                .compose(SchedulerUtils.IOToMain())
                .subscribe(result -> {
                    try {
                        String decoded = result.getData().getResult();
                        // Drops the last 32 characters of the returned string. The rest is the hex
                        // ciphertext that decryptHex decrypts, using AppConfig2.getAppSecret() as
                        // the hex AES key. A null from decryptHex makes new String throw, which
                        // lands in the catch below.
                        decoded = decoded.substring(0, decoded.length() - 32);
                        SPUtils.save("totp_key",
                                new String(TotpUtils.decryptHex(decoded, AppConfig2.getAppSecret())));
                        SPUtils.save("totp_key_get_time", System.currentTimeMillis());
                        // The SMS request starts only after the key and its fetch time are stored.
                        sendPhoneCode(phone, map);
                    } catch (Exception e) {
                        // A decoding or decryption failure clears the key, sets its fetch time to
                        // 0 and reports a fixed message with checkBookCard false.
                        SPUtils.save("totp_key", "");
                        SPUtils.save("totp_key_get_time", 0L);
                        v.showCodeError("验证码获取失败！", false);
                    }
                }, throwable -> {
                    SPUtils.save("totp_key", "");
                    SPUtils.save("totp_key_get_time", 0L);
                    v.showCodeError("验证码获取失败！", false);
                }));
    }

    /**
     * 发送手机验证码
     */
    private void sendPhoneCode(String phone, Map<String, Object> map) {
        m.sendSmsCode(phone, map, 0)
                .compose(SchedulerUtils.IOToMain())
                .subscribe(new HttpResultSubscriber<PhoneCodeBean>() {
                    @Override
                    public void onSuccess(PhoneCodeBean phoneCodeBean) {
                        v.showPhoneCode(phoneCodeBean);
                    }

                    @Override
                    public void onError(String code, String message) {
                        // Result codes 1504, 1502, 1506 and 1509 set the checkBookCard flag the
                        // view receives; any other code passes false.
                        boolean bookCard = code.equalsIgnoreCase("1504") ||
                                code.equalsIgnoreCase("1502") ||
                                code.equalsIgnoreCase("1506") ||
                                code.equalsIgnoreCase("1509");
                        v.showCodeError(message, bookCard);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);
                    }
                });
    }

    /**
     * 提交手机号和验证码
     */
    public void submitVerification(String phone, String code, String token) {
        // Sends phone, code and token to bindMobile; on failure only the message, not the result
        // code, reaches the view.
        m.bindMobile(phone, code, token)
            .subscribe(new HttpResultSubscriber<String>() {
                @Override
                public void onError(String code, String msg) {
                    v.onSubmitError(msg);
                }

                @Override
                public void onSubscribe(Disposable d) {
                    addSubscription(d);
                }

                @Override
                public void onSuccess(String aString) {
                    v.onSubmitSuccess();
                }
            });
    }
}
