/* Stand-in for the Tencent TAI oral-evaluation SDK (not served): one evaluation's request. */
package com.tencent.taisdk;

import android.content.Context;

public class TAIOralEvaluationParam {
    public Context context;
    public String appId;
    public String secretId;
    public String secretKey;
    public String sessionId;
    public String token;
    public int workMode;
    public int evalMode;
    public int storageMode;
    public int fileType;
    public int serverType;
    public int textMode;
    public double scoreCoeff;
    public String refText;
    public int timeout;
    public int retryTimes;
}
