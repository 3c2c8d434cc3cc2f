package com.lanvatia.aiengine;

import androidx.annotation.NonNull;

import com.lanvatia.AIEngine;
import com.lanvatia.aiengine.inner.FUN;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sdk 信息元数据
 */
public class SdkInfo
{
	public final int versionMajor = 2;
	public final int versionMinor = 0;
	public final int versionPatch = 8;
	public final int versionTweak = 1;
	public final String versionBuild = "";
	/**
	 * versionBuild is appended with no dot before it, so an empty build string leaves 2.0.8.1.
	 */
	public final String version = "" + versionMajor + '.' + versionMinor + '.' + versionPatch
			+ '.' + versionTweak + versionBuild;

	public String commonSdkVersion = "";
	public String commonSdkModules = "";

	public static SdkInfo instance;


	public SdkInfo()
	{
		byte []buff = new byte[2048];
		Arrays.fill(buff, (byte) 0);
		// The value returned here is passed to FUN.bytesToUTF8String as the number of bytes to
		// decode.
		int n = AIEngine.aiengine_opt(0,
			AIEngine.AIENGINE_OPT_GET_VERSION, buff, buff.length);
		String ver = FUN.bytesToUTF8String(buff, n);
		try {
			JSONObject jsonObject = new JSONObject(ver);
			// Only the version field of the reply is kept, and a reply that is not valid JSON
			// leaves commonSdkVersion empty.
			if(jsonObject.has("version"))commonSdkVersion = jsonObject.getString("version");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The buffer is cleared again before it is reused for the modules query.
		Arrays.fill(buff, (byte) 0);
		n = AIEngine.aiengine_opt(0,
			AIEngine.AIENGINE_OPT_GET_MODULES, buff, buff.length);
		// The module list is stored as the raw text of the reply and is not parsed.
		commonSdkModules = FUN.bytesToUTF8String(buff, n);
	}


	public static SdkInfo singleton()
	{
		if (instance == null)
		{
			synchronized (SdkInfo.class)
			{
				if (instance == null)
					instance = new SdkInfo();
			}
		}

		return instance;
	}

	@NonNull
	@Override
	public String toString()
	{
		return "SdkInfo{" +
				"versionMajor=" + versionMajor +
				", versionMinor=" + versionMinor +
				", versionPatch=" + versionPatch +
				", versionTweak=" + versionTweak +
				", versionBuild='" + versionBuild + '\'' +
				", version='" + version + '\'' +
				", commonSdkVersion='" + commonSdkVersion + '\'' +
				", commonSdkModules='" + commonSdkModules + '\'' +
				'}';
	}
}
