/*
 * Builds the JSON strings that bridge handlers return to the page: code 0 with msg "success" for
 * success, or a caller-given code and message.
 */
package com.syririx.xweb;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class ExecutorResult {
    public int code = 0;
    public String msg = "success";
    public JSONObject result;

    public static String createErrorResult(int code, String msg) {
        ExecutorResult result = new ExecutorResult();
        result.code = code;
        result.msg = msg;
        return JSON.toJSONString(result);
    }

    public static String createSuccessResult() {
        return JSON.toJSONString(new ExecutorResult());
    }
}
