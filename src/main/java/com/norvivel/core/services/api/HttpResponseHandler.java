/*
 * Turns a text HTTP response into a typed object with fastjson and hands it to overridable
 * callbacks. The target class comes from the Class constructor or from the subclass's generic
 * parameter; varargs constructor arguments choose the onSuccess overload. Parse errors and null
 * results end in onFailure(String).
 */
package com.norvivel.core.services.api;

import com.alibaba.fastjson.JSON;
import com.norvivel.core.utils.GenericsUtils;
import com.norvivel.core.utils.TLog;
import com.norvivel.core.utils.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.List;

public class HttpResponseHandler<T> extends TextHttpResponseHandler {

	public static final int SUCCESS_MESSAGE = 0;
	public static final int SUCCESS_MESSAGE_CACHE = 1;
	public Class cls;
	public Object[] params;

	public HttpResponseHandler() {
		super();
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
		error.printStackTrace();
		onFailure(error.getMessage());
	}

	public void onFailure(String msg) {
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseBody) {
		TLog.log(responseBody);
		T obj = null;
		if (cls == null) {
			// Resolved on the first success and cached in the field for later responses.
			cls = GenericsUtils.getSuperClassGenricType(getClass());
		}
		try {
			// True for List or a supertype such as Collection, which are read as a JSON array with
			// element type from GenericsUtils.getGenericValue.
			if (cls.isAssignableFrom(List.class)) {
				obj = (T) JSON.parseArray(responseBody, GenericsUtils.getGenericValue(cls));
			} else {
				obj = (T) JSON.parseObject(responseBody, cls);
			}
		} catch (Exception e) {
			// The status-based onFailure prints the exception and forwards its message.
			onFailure(statusCode, headers, responseBody, e);
			return;
		}
		if (obj == null)
			onFailure("返回对象为空.");
		else {
			if (params != null)
				onSuccess(statusCode, obj, params);
			else
				onSuccess(statusCode, obj);
		}
	}

	public HttpResponseHandler(Object... args) {
		super();
		params = args;
	}

	public HttpResponseHandler(Class cls) {
		super();
		this.cls = cls;
	}

	public void onSuccess(int statusCode, T obj, Object... args) {
	}

	public void onSuccess(int statusCode, T obj) {
	}

}
