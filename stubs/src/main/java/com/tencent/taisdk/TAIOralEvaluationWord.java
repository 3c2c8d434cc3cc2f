/* Stand-in for the Tencent TAI oral-evaluation SDK (not served): one word's scores and time span. */
package com.tencent.taisdk;

import java.util.List;

public class TAIOralEvaluationWord {
    public String word;
    public int beginTime;
    public int endTime;
    public int matchTag;
    public double pronAccuracy;
    public double pronFluency;
    public List<TAIOralEvaluationPhoneInfo> phoneInfos;
}
