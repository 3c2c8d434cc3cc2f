/*
 * Carries the outcome of a call. status defaults to the success code, OK compares it with that
 * code, and reason and the attrs map hold extra text and loose string values.
 */
package com.norvivel.core.bean;

import com.norvivel.core.utils.StringUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 基类
 *
 */

public class Result implements Serializable
{

    public final static String RESULT_SUCCESS_CODE = "success";
    public final static String RESULT_ERROR_CODE = "error";

    public String status = RESULT_SUCCESS_CODE; // 状态码
    public Map<String, String> attrs = new HashMap<String, String>(); // 备用属性
    public String reason; // 相应结果

    public boolean OK()
    {
        // Any status other than the success code, such as the error code or a custom string, makes
        // OK return false.
        if (StringUtils.equals(RESULT_SUCCESS_CODE, status))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public Result()
    {
    }

    public Result(String reason)
    {
        this.reason = reason;
    }

    public String getAttr(String key)
    {
        // An absent key gives null, so null does not tell an absent key apart from one mapped to
        // null.
        if (attrs.containsKey(key))
        {
            return attrs.get(key);
        }
        else
        {
            return null;
        }
    }

    public Map<String, String> getAttrs()
    {
        return attrs;
    }

    public String getReason()
    {
        return reason;
    }

    public String getStatus()
    {
        return status;
    }

    public void setAttrs(Map<String, String> attrs)
    {
        this.attrs = attrs;
    }

    public void setReason(String reason)
    {
        this.reason = reason;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

}
