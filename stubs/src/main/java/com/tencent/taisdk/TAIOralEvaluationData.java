/* Stand-in for the Tencent TAI oral-evaluation SDK (not served): one fragment of the encoded audio. */
package com.tencent.taisdk;

public class TAIOralEvaluationData {
    public int seqId;
    public boolean bEnd;
    public byte[] audio;
}
