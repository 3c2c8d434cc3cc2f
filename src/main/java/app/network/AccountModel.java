package app.network;

import com.minobex.organ.newstandard.bean.BookBean;
import com.minobex.organ.newstandard.bean.DeviceBean;
import com.minobex.organ.newstandard.bean.FragmentItemBean;
import com.minobex.organ.newstandard.bean.VideoListBean;
import com.minobex.organ.newstandard.bean.VipConfigBean;
import com.minobex.organ.newstandard.login.bean.AccountBean;
import com.minobex.organ.newstandard.login.bean.MobileExistInfoBean;
import com.minobex.organ.newstandard.login.bean.PhoneCodeBean;
import com.minobex.organ.newstandard.login.bean.RegisterGeetest;
import com.minobex.organ.newstandard.login.bean.ServerTimeBean;
import com.minobex.organ.newstandard.login.bean.TotpkeyBean;
import com.syririx.xbase.common.SSOBean;
import com.syririx.xbase.common.UserCenterBean;
import com.syririx.xbase.common.UserInfo;
import com.syririx.xbase.utils.SPUtils;
import com.syririx.xnet.ApiManager;
import com.syririx.xnet.HttpResult;
import com.syririx.xutilslib.scheduler.SchedulerUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.TotpUtils;
import io.reactivex.Observable;

/**
 * The account calls of the presenters: requests run on the io scheduler and answer on the main
 * thread. Captcha parameters, when a call has them, go along in its body.
 */
public class AccountModel {

    public AccountApi api() {
        return ApiManager.get().getService(AccountApi.class);
    }

    private static <T> Observable<HttpResult<T>> io(Observable<HttpResult<T>> call) {
        return call.compose(SchedulerUtils.<HttpResult<T>>IOToMain());
    }

    private static Map<String, Object> body(Map<String, Object> params) {
        return params == null ? new HashMap<>() : new HashMap<>(params);
    }

    public Observable<HttpResult<ServerTimeBean>> getServerTime() {
        return io(api().getServerTime());
    }

    public Observable<HttpResult<TotpkeyBean>> getTotpKey(String serverTime) {
        return io(api().getTotpKey(serverTime));
    }

    /**
     * Signs the request with a TOTP of the key the presenters saved ("totp_key"), at the server's
     * time: the saved "server_time" plus the time passed since "totp_key_get_time".
     */
    public Observable<HttpResult<PhoneCodeBean>> sendSmsCode(String mobile, Map<String, Object> params, int type) {
        Map<String, Object> body = body(params);
        String serverTime = SPUtils.get("server_time", "0");
        long now = Long.parseLong(serverTime) + (System.currentTimeMillis() - SPUtils.get("totp_key_get_time", 0L)) / 1000;
        body.put("mobile", mobile);
        body.put("type", type);
        body.put("server_time", serverTime);
        body.put("totp", TotpUtils.totpSha256(SPUtils.get("totp_key", ""), String.valueOf(now)));
        return io(api().sendSmsCode(body));
    }

    public Observable<HttpResult<RegisterGeetest>> registerGeetest() {
        return io(api().registerGeetest());
    }

    public Observable<HttpResult<SSOBean>> loginByPhoneCode(String mobile, String code, Map<String, Object> params) {
        Map<String, Object> body = body(params);
        body.put("mobile", mobile);
        body.put("code", code);
        return io(api().loginByPhoneCode(body));
    }

    public Observable<HttpResult<SSOBean>> loginWithPassword(String userName, String password, Map<String, Object> params) {
        Map<String, Object> body = body(params);
        body.put("username", userName);
        body.put("password", password);
        return io(api().loginWithPassword(body));
    }

    public Observable<HttpResult<UserCenterBean>> loginByTicket(String serviceTicket) {
        Map<String, Object> body = body(null);
        body.put("serviceTicket", serviceTicket);
        return io(api().loginByTicket(body));
    }

    public Observable<HttpResult<UserInfo>> getUserInfo() {
        return io(api().getUserInfo());
    }

    public Observable<HttpResult<UserInfo>> updateStudentNameDefault() {
        return io(api().updateStudentNameDefault());
    }

    public Observable<HttpResult<MobileExistInfoBean>> checkMobileExist(String mobile) {
        return io(api().checkMobileExist(mobile));
    }

    public Observable<HttpResult<String>> register(String mobile, String password, String code, Map<String, Object> params) {
        Map<String, Object> body = body(params);
        body.put("mobile", mobile);
        body.put("password", password);
        body.put("code", code);
        return io(api().register(body));
    }

    public Observable<HttpResult<String>> resetPasswordByPhone(String mobile, String password, String code) {
        Map<String, Object> body = body(null);
        body.put("mobile", mobile);
        body.put("password", password);
        body.put("code", code);
        return io(api().resetPasswordByPhone(body));
    }

    public Observable<HttpResult<AccountBean>> getSensitiveAccount() {
        return io(api().getSensitiveAccount());
    }

    public Observable<HttpResult<String>> bindMobile(String mobile, String code, String password) {
        Map<String, Object> body = body(null);
        body.put("mobile", mobile);
        body.put("code", code);
        body.put("password", password);
        return io(api().bindMobile(body));
    }

    /** Sends an SMS code to the logged-in account's phone, for deactivating it. */
    public Observable<HttpResult<String>> sendAuthCode() {
        return io(api().sendAuthCode());
    }

    public Observable<HttpResult<String>> logoff(String code, String mobile) {
        Map<String, Object> body = body(null);
        body.put("code", code);
        body.put("mobile", mobile);
        return io(api().logoff(body));
    }

    public Observable<HttpResult<String>> logout() {
        return io(api().logout());
    }

    /** The devices the account has logged in on. */
    public Observable<HttpResult<List<DeviceBean>>> getDevices() {
        return io(api().getDevices());
    }

    public Observable<HttpResult<String>> deleteDevice(String deviceId) {
        Map<String, Object> body = body(null);
        body.put("deviceId", deviceId);
        return io(api().deleteDevice(body));
    }

    /** Reports this device (its x-device-* headers) as in use by the account. */
    public Observable<HttpResult<String>> checkDevice() {
        return io(api().checkDevice());
    }

    /** The "Mine" tab's menu and info rows. */
    public Observable<HttpResult<FragmentItemBean>> getFragmentConfig() {
        return io(api().getFragmentConfig());
    }

    /** The student app's configuration: the H5 host whitelist and the newest version. */
    public Observable<HttpResult<VipConfigBean>> getVipConfig() {
        return io(api().getVipConfig());
    }

    public Observable<HttpResult<List<BookBean>>> getBooks() {
        return io(api().getBooks());
    }

    /** Activates the textbook of an activation code. */
    public Observable<HttpResult<String>> checkCode(String code) {
        Map<String, Object> body = body(null);
        body.put("code", code);
        return io(api().checkCode(body));
    }

    public Observable<HttpResult<List<VideoListBean>>> getVideoList(int type, int source, String courseCode) {
        return io(api().getVideoList(type, source, courseCode));
    }

    /** The text the OCR service reads in a Base64 JPEG. */
    public Observable<HttpResult<String>> scanOcr(String base64Image) {
        Map<String, Object> body = body(null);
        body.put("image", base64Image);
        return io(api().scanOcr(body));
    }
}
