/*
 * Reports each HTTP exchange whose response body is non-empty through LogReporter under the API
 * category. It reads the whole response body and adds the url, the POST request body, the server's
 * code field and the response text to a default parameter set. It then returns a rebuilt response
 * carrying the same content.
 */
package app.logging;

import com.alibaba.fastjson.JSON;
import com.syririx.xutilslib.Judge;
import com.common.xlog.XLogParam;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

/**
 * @Description: 日志拦截
 */
public class LogInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The request proceeds first, so the log reflects the real response.
        Response response = chain.proceed(request);

        // Reading the body consumes it, which is why the method ends by building a new response
        // from content and the original content type.
        String content = response.body().string();
        MediaType contentType = response.body().contentType();
        try {
            if (!Judge.isEmpty(content)) {
                XLogParam param = LogParamBuilder.create().defaultParam();
                if (!Judge.isEmpty(response)) {
                    if (!Judge.isEmpty(response.request())) {
                        String url = response.request().url().toString();
                        param.addMsgValue("api-url", url);
                        // Only POST requests have their body copied through a Buffer, and login
                        // urls keep the url entry but skip the body.
                        if (response.request().method().equals("POST")) {
                            final Buffer buffer = new Buffer();
                            request.body().writeTo(buffer);
                            url = response.request().url().toString();
                            //登录接口不记录请求体
                            if (!url.contains("sso/login")) {
                                param.addMsgValue("api-request", buffer.readUtf8());
                            }
                        }
                    }
                    // The body is parsed as JSON and its code field decides the level: 200 or 0
                    // means success and info, anything else means error. Any exception in this
                    // block is caught and ignored, so that call is not reported, but the response
                    // is still returned.
                    String httpCode = JSON.parseObject(content).getString("code");
                    boolean success = httpCode.equals("200") || httpCode.equals("0");
                    param.setLevel(success ? "info" : "error");
                    param.addMsgValue("api-status", success ? "responseSuccess" : "responseFailed");
                    param.addMsgValue("httpCode", httpCode);
                    param.addMsgValue("api-response", content);
                }
                LogReporter.getInstance().report(LogCategories.CATEGORY_API, param);
            }
        } catch (Exception e) {
        }
        return response.newBuilder()
                .body(ResponseBody.create(contentType, content))
                .build();
    }
}
