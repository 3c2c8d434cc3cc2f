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
import com.syririx.xnet.HttpResult;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The account backend (SSO and user centre) and the student app config on HostConfig.getWebHost().
 */
public interface AccountApi {

    @GET("api/sso/v1/server/time")
    Observable<HttpResult<ServerTimeBean>> getServerTime();

    @GET("api/sso/v1/totp/key")
    Observable<HttpResult<TotpkeyBean>> getTotpKey(@Query("server_time") String serverTime);

    @POST("api/sso/v1/sms/send")
    Observable<HttpResult<PhoneCodeBean>> sendSmsCode(@Body Map<String, Object> body);

    @GET("api/sso/v1/captcha/register")
    Observable<HttpResult<RegisterGeetest>> registerGeetest();

    @POST("api/sso/login/phone")
    Observable<HttpResult<SSOBean>> loginByPhoneCode(@Body Map<String, Object> body);

    @POST("api/sso/login")
    Observable<HttpResult<SSOBean>> loginWithPassword(@Body Map<String, Object> body);

    @POST("api/ucenter/v1/login/ticket")
    Observable<HttpResult<UserCenterBean>> loginByTicket(@Body Map<String, Object> body);

    @GET("api/ucenter/v1/user/info")
    Observable<HttpResult<UserInfo>> getUserInfo();

    @POST("api/ucenter/v1/user/name/default")
    Observable<HttpResult<UserInfo>> updateStudentNameDefault();

    @GET("api/sso/v1/mobile/exist")
    Observable<HttpResult<MobileExistInfoBean>> checkMobileExist(@Query("mobile") String mobile);

    @POST("api/sso/v1/register")
    Observable<HttpResult<String>> register(@Body Map<String, Object> body);

    @POST("api/sso/v1/password/reset")
    Observable<HttpResult<String>> resetPasswordByPhone(@Body Map<String, Object> body);

    @GET("api/ucenter/v1/account/sensitive")
    Observable<HttpResult<AccountBean>> getSensitiveAccount();

    @POST("api/ucenter/v1/mobile/bind")
    Observable<HttpResult<String>> bindMobile(@Body Map<String, Object> body);

    @POST("api/ucenter/v1/logoff/code")
    Observable<HttpResult<String>> sendAuthCode();

    @POST("api/ucenter/v1/logoff")
    Observable<HttpResult<String>> logoff(@Body Map<String, Object> body);

    @POST("api/sso/logout")
    Observable<HttpResult<String>> logout();

    @GET("api/ucenter/v1/device/list")
    Observable<HttpResult<List<DeviceBean>>> getDevices();

    @POST("api/ucenter/v1/device/delete")
    Observable<HttpResult<String>> deleteDevice(@Body Map<String, Object> body);

    @POST("api/ucenter/v1/device/check")
    Observable<HttpResult<String>> checkDevice();

    @GET("api/common/v1/student/fragment/config")
    Observable<HttpResult<FragmentItemBean>> getFragmentConfig();

    /** The student app's configuration (VipConfigBean as JSON text). */
    @GET("api/common/v1/student/all/config")
    Observable<HttpResult<String>> getStudentConfig();

    @GET("api/common/v1/student/all/config")
    Observable<HttpResult<VipConfigBean>> getVipConfig();

    /** The textbooks the user holds rights to, with those rights. */
    @GET("api/textbook/v1/user/books")
    Observable<HttpResult<List<BookBean>>> getBooks();

    @POST("api/textbook/v1/code/activate")
    Observable<HttpResult<String>> checkCode(@Body Map<String, Object> body);

    @GET("api/textbook/v1/course/videos")
    Observable<HttpResult<List<VideoListBean>>> getVideoList(@Query("type") int type, @Query("source") int source, @Query("courseCode") String courseCode);

    /** Text recognition of a picture (Base64 JPEG). */
    @POST("api/ocr/v1/general")
    Observable<HttpResult<String>> scanOcr(@Body Map<String, Object> body);
}
