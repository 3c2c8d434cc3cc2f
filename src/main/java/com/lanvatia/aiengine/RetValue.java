/*
 * Holds an error result as an integer code, a message and an optional cause, all final; ok() gives
 * code 0 with a null message.
 */
package com.lanvatia.aiengine;

import androidx.annotation.NonNull;

/**
 * 错误返回值。
 */
public class RetValue
{
	public RetValue(int errId, String error)
	{
		this.errId = errId;
		this.error = error;
		cause = null;
	}
	public RetValue(int errId, String error, Throwable cause)
	{
		this.errId = errId;
		this.error = error;
		this.cause = cause;
	}


	public final int errId;
	public final String error;
	public final Throwable cause;


	public static RetValue err(int errId, String error)
	{
		return new RetValue(errId, error);
	}

	public static RetValue err(int errId, String error, Throwable cause)
	{
		return new RetValue(errId, error, cause);
	}

	public static RetValue ok() { return new RetValue(0, null); }

	@NonNull
	@Override
	public String toString()
	{
		// The cause is printed through its own toString, and only when one is present.
		if (cause == null)
		{
			return "RetValue{" +
					"errId=" + errId +
					", error='" + error + '\'' +
					'}';
		}
		else
		{
			return "RetValue{" +
					"errId=" + errId +
					", error='" + error + '\'' +
					", cause=" + cause +
					'}';
		}
	}
}
