/*
 * Integer codes for the scene value: practice or examination.
 */
package cn.alnora.soe.entity;

/**
 * scene.
 */
public class SOESceneType {

    public static final int PRACTICE = 0; //练习

    public static final int EXAMINATION = 1; //考试
}
