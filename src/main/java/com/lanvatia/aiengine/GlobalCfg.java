/*
 * Holds process-wide settings as static state: the user id is kept in a public field and also
 * passed to the LogUpper singleton, while the log upload flag lives only in that singleton.
 */
package com.lanvatia.aiengine;

import com.lanvatia.aiengine.inner.LogUpper;

/**
 * 全局配置。
 */
public class GlobalCfg
{
	public static String _userId = "";


	/**
	 * user_id的值。
	 */
	public static String getUserId() { return _userId; }

	/**
	 * 是否打开log回传功能。
	 */
	public static boolean isLogUpEnable() { return LogUpper.singleton().isEnable(); }

	/**
	 * 是否开启log回传功能。
	 * @param enable 是否开启log回传功能。
	 */
	public static void setLogUpEnable(boolean enable)
	{
		LogUpper.singleton().setEnable(enable);
	}

	/**
	 * 设置用户userId，同时传给log回传模块。
	 * @param userId 用户userId
	 */
	public static void setUserId(String userId)
	{
		_userId = userId;
		LogUpper.singleton().setUserId(userId);
	}
}
