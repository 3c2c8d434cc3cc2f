/*
 * OkHttp interceptor that adds client, device and signed auth headers to requests aimed at two
 * fixed evaluation-service URL prefixes. Every other request, and every request made before the
 * component instance exists, passes through unchanged. The auth value is built from the configured
 * app key and secret and the current millisecond clock, so it changes on each call.
 */
package cn.alnora.soe.http;

import android.util.Base64;

import cn.alnora.soe.app.SOEComponent;
import cn.alnora.soe.config.SOEComponentConfig;
import cn.alnora.soe.utils.SOEEncryptUtil;
import cn.alnora.soe.utils.SOESystemUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class SOEHeaderInterceptor implements Interceptor {

    public static String getValidUA(String ua) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0, length = ua.length(); i < length; i++) {
            char c = ua.charAt(i);
            if (c > '\u001F' && c < '\u007F') {
                buffer.append(c);
            } else {
                buffer.append(String.format("\\u%04x", (int) c));
            }
        }
        return buffer.toString();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        String url = chain.request().url().toString();
        if (!url.startsWith("https://eval-api.example/speech") && !url.startsWith("http://eval-test.example")) {
            return chain.proceed(chain.request());//直接执行
        }

        SOEComponent instance = SOEComponent.getInstance();
        if (instance == null) {
            return chain.proceed(chain.request());//直接执行
        }

        SOEComponentConfig config = instance.getConfig();

        final int u_sv = 15010;
        final String u_sn = "0.3.1";
        final String u_se = "[\"0\", \"1\", \"2\", \"3\"]";
        final String u_os = "1";


        String millis = String.valueOf(System.currentTimeMillis());
        // For a 13-digit clock value such as 1234567890123 the three cuts give 4567890123 for the
        // hash input, 890123 as the suffix and 1234567 as the prefix, so prefix and suffix placed
        // around the hash rebuild the full value.
        final String timestampCipherText = millis.substring(3); //自己切割
        final String noiseCipherText = millis.substring(7);//自己切割
        final String noiseMsMd5 = millis.substring(0, 7);//自己切割
        int u_app_v = SOESystemUtil.getVersionCode(instance.getApplication());
        String u_os_ver = "android" + SOESystemUtil.getSystemVersion() + " " + getValidUA(SOESystemUtil.getSystemModel());//获取model


        // The hash input is appKey:appSecret: followed by the clock digits from the fourth onward.
        String secret = config.appKey + ":" + config.appSecret + ":" + timestampCipherText;
        String md5 = SOEEncryptUtil.md5(secret);


        // The result is appKey:, then the leading seven clock digits, the hash and the digits from
        // the eighth on; NO_WRAP keeps the Base64 text on one line, as a header value needs.
        String zTap = config.appKey + ":" + noiseMsMd5 + md5 + noiseCipherText;
        String zTap_base64 = Base64.encodeToString(zTap.getBytes(), Base64.NO_WRAP);

        // header() replaces any existing value of the same name instead of adding a duplicate.
        Response proceed = chain.proceed(chain.request().newBuilder().header("u-sv", String.valueOf(u_sv))
                .header("u-sn", u_sn)
                .header("u-se", u_se)
                .header("u-os", u_os)
                .header("u-app-v", String.valueOf(u_app_v))
                .header("u-os-ver", u_os_ver)
                .header("auth", zTap_base64)
                .build());

        return proceed;
    }
}
