/* Stand-in for the Tencent TAI oral-evaluation SDK (not served): recorder fragment settings. */
package com.tencent.taisdk;

public class TAIRecorderParam {
    public int fragSize = 1024;
    public boolean fragEnable;
    public boolean vadEnable;
    public int vadInterval;
}
