/*
 * Integer engine types, used as keys in the engine manager's map.
 */
package cn.alnora.soe.core;

public class SOEEngineType {
    public final static int ST = 0;
    public final static int CHI_VOX = 1;
    public final static int TAI = 2;
    public final static int CLIO = 3;
}
