/*
 * Holds string response codes and two int category values, all as public constants on a class that
 * keeps no other state.
 */
package com.minobex.sdk.model;

import java.io.Serializable;

/**
 * The string codes must be compared with equals, while the two category constants are ints
 * compared with ==.
 */
public class RespCode implements Serializable {
    //失败
    public static final String SDK_INIT_FAILURE = "4004";//SDK初始化失败
    //缓存删除成功
    public  static final String RES_CACHE_DELETE_SUCCESS = "3002";
    //缓存删除失败
    public  static final String RES_CACHE_DELETE_FAILURE = "3001";
    //没网
    public static final String NO_INTERNET = "-2";
    //教材不存在
    public static final String RES_BOOK_NOT_EXIST = "4003";
    //教材缓存失败
    public static final String RES_BOOK_CACHE_FAILURE = "4002";
    //教材缓存成功
    public static final String RES_BOOK_CACHE_SUCCESS = "4001";
    //教材不存在
    public static final String RES_BOOK_INEXIST = "2001";
    //下载错误
    public static final String RES_DOWNLOAD_ERROR = "1003";
    //返回本地地址
    public static final String RES_DOWNLOAD_LOCAL = "1001";
    //返回远程地址
    public static final String RES_DOWNLOAD_REMOTE = "1002";
    //返回资源
    public static final int RES_CATETYPE_RES = 0;
    //返回音频
    public static final int RES_CATETYPE_FM = 1;
    //服务器连接失败
    public static final String SERVER_ERROR = "-2";
}
