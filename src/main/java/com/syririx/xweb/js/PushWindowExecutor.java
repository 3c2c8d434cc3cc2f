/*
 * Opens a new page by reading a url from the JSON parameter and navigating through ARouter to a
 * common web route.
 */
package com.syririx.xweb.js;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syririx.xweb.AbsH5Activity;
import com.syririx.xweb.ExecutorResult;
import com.syririx.xweb.HybridConfig;
import com.syririx.xutilslib.Judge;
import com.syririx.xweb.js.abs.AbsJsExecutor;

/**
 * 处理页面路口  比如跳转
 */
public class PushWindowExecutor extends AbsJsExecutor {

    @Override
    public String nativeToJsData(AbsH5Activity activity, String param, HybridConfig config) {
        // An empty parameter means there is nothing to open, and success is still reported.
        if(Judge.isNotEmpty(param)){
            JSONObject obj = JSON.parseObject(param);
            String  url     ;
            // Given {"url":"page.html"}, "page.html" is passed as the string argument "url"; a
            // missing or empty url returns null instead of a success result.
            if(Judge.isNotEmpty(url = obj.getString("url"))){
                ARouter.getInstance().build("/browser/FLWebCommonVC")
                        .withString("url",url).navigation();
                return ExecutorResult.createSuccessResult();
            }else return null;
        }else {
            return ExecutorResult.createSuccessResult();
        }
    }
}
