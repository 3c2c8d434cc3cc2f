/*
 * Shared constants: a fixed debug flag, a changeable proxy switch read through isOpenProxy, naming
 * strings, a stored-phone-ID key and URL templates built from HOST.
 */
package com.norvivel.core.base;

public class BaseConstants {

	public static final boolean isDebug = false;

	// 当前是否开启代理
	public static boolean openProxy = false;
	public static final String AGENT_NAME = "Kyh-Agent";

	public static final String PROJECT_MAIN_PATH = "KYHTech";


	public static final String PHONE_IMEI_NEW = "phone_imei_new";

	public static final String HOST = "";
	/**
	 * Each "%s" URL is a format template; String.format(API_URL, "login") puts "login" right after
	 * "/api/".
	 */
	@SuppressWarnings("unused")
	public static final String API_URL = "http://" + HOST + "/api/%s";
	public static final String SEARCH_API_URL = "http://" + HOST + "/hapi/%s";
	/**
	 * No placeholder, so this is a fixed base URL, not a template.
	 */
	public static final String CONTEXT_URL = "http://" + HOST + "/";

	public static final String DOCTOR_API_URL = "http://" + HOST + "/iapi/%s";

	public static final String GOUT_API_URL = "http://" + HOST + "/gapi/%s";

	public static final String MEMBER_API_URL = "http://" + HOST + "/mbapi/%s";

	public static final String MALL_API_URL = "http://" + HOST + "/dapi/%s";

	/**
	 * openProxy is public and non-final, so this returns the last value assigned, false until
	 * changed.
	 */
	public static boolean isOpenProxy() {
		return openProxy;
	}

}
