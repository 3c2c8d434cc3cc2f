/*
 * Builds the identifying strings sent with API requests: an MD5 token from a platform name, and a
 * slash-separated user agent of channel, package, app version, OS, device, IMEI, token and user
 * id.
 */
package com.norvivel.core.services.api;

import android.content.pm.PackageInfo;

import com.norvivel.core.BaseAppContext;
import com.norvivel.core.utils.StringUtils;
import com.norvivel.core.utils.TDevice;
import com.norvivel.core.utils.TLog;

public class ApiClientHelper {

	public static final String DEFAULT_CHANNEL = "SAMPLETECH";

	/**
	 * Hashes platform|132431|platform, so one platform always gives the same token; returns null
	 * if hashing throws.
	 */
	public static String getToken(String platform) {

		String str = platform + "|" + "132431" + "|" + platform;
		try {
			return StringUtils.md5(str);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public static String getUserAgent(BaseAppContext context) {
		StringUtils.isBlank(DEFAULT_CHANNEL);
		PackageInfo pi = context.getPackageInfo();
		StringBuilder ua = new StringBuilder(DEFAULT_CHANNEL);
		ua.append('/' + pi.packageName);
		ua.append('/' + pi.versionName + '_' + pi.versionCode);// app version
		ua.append("/Android");// os
		ua.append("/" + android.os.Build.VERSION.RELEASE);// os version
		ua.append("/" + android.os.Build.MODEL); // device model
		ua.append("/" + TDevice.getIMEI());// imei
		// A failed hash is appended as the text null, keeping the segment count.
		ua.append("/" + getToken("disIndex"));// token
		ua.append("/" + context.getProperty("user.uid"));// user id
		TLog.warn("Sample-Agent" + ua.toString());

		return ua.toString();
	}
}
