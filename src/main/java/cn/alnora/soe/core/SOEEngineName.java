/*
 * Directory names per engine, matching the SOEEngineType values one for one.
 */
package cn.alnora.soe.core;

public class SOEEngineName {
    public final static String ST = "st";
    public final static String CHI_VOX = "chi";
    public final static String TAI = "tai";
    public final static String CLIO = "clio";
}
