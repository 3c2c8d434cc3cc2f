package com.syririx.xhybrid.executors.oss;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * What the page gets for getDevicePictureUrl: code 0 and the picture's url, or code -1 and msg.
 */
public class OssExecutorResult {
    public static String createSuccessResult(String url) {
        JSONObject result = new JSONObject();
        result.put("code", 0);
        result.put("msg", "success");
        result.put("url", url);
        return JSON.toJSONString(result);
    }

    public static String createErrorResult(String msg) {
        JSONObject result = new JSONObject();
        result.put("code", -1);
        result.put("msg", msg);
        return JSON.toJSONString(result);
    }
}
