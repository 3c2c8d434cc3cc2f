/* Stand-in for the Tencent TAI oral-evaluation SDK (not served): the scores of one evaluation. */
package com.tencent.taisdk;

import java.util.List;

public class TAIOralEvaluationRet {
    public String sessionId;
    public String audioUrl;
    /** 0-100 */
    public double pronAccuracy;
    /** 0-1 */
    public double pronFluency;
    /** 0-1 */
    public double pronCompletion;
    public double suggestedScore;
    public List<TAIOralEvaluationWord> words;
}
