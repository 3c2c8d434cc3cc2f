/*
 * Carries one piece of evaluation output: the id of the evaluation it belongs to, a type tag, a
 * flag for the final piece, text that is JSON or error JSON, raw bytes, and a recording path.
 * Fields are public and also reachable through plain getters and setters, and no setter checks its
 * value.
 */
package com.lanvatia.aiengine;

import androidx.annotation.NonNull;

import org.json.JSONObject;

/**
 * 评测输出结果。
 */
public class EvalResult
{
	/**
	 * 评测输出结果类型。
	 */
	public enum Type
	{
		/** 未知结果; */
		UNKNOWN,
		/** 错误信息; */
		ERROR,
		/** 评测结果(json); */
		RESULT,
		/** 评测反馈的语音(raw数据); */
		BIN,
		/** vad检测结果; */
		VAD,
		/** 录音音强数据; */
		SOUND_INTENSITY
	}

	public String _tokenId = null;
	public boolean _isLast = false;
	/**
	 * Stays UNKNOWN until setType is called.
	 */
	public Type _type = Type.UNKNOWN;
	public String _text = null;
	public byte[] _data = null;
	public String _recFilePath = null;

	/**
	 * 语音数据。
	 */
	public byte[] data() { return _data; }

	/**
	 * 是否是最后的结果。
	 * 每次评测的过程中，结果可能会分多次返回。此值指示本次结果是否是最后一个。
	 */
	public boolean isLast() { return _isLast; }

	/**
	 * 录音保存路径。
	 */
	public String recFilePath() { return _recFilePath; }

	public void setData(byte[] data) { _data = data; }
	public void setIsLast(boolean isLast) { _isLast = isLast; }
	public void setRecFilePath(String recFilePath) { _recFilePath = recFilePath; }
	public void setText(String text) { _text = text; }
	public void setTextAsError(int errId, String error)
	{
		// Builds the JSON text by hand, and JSONObject.quote escapes the message and wraps it in
		// quotes, so errId 5 with message a"b gives {"errId":5, "error":"a\"b"}.
		_text = "{\"errId\":" + errId + ", \"error\":" + JSONObject.quote(error) + "}";
	}
	public void setTokenId(String tokenId) { _tokenId = tokenId; }
	public void setType(Type type) { _type = type; }

	/**
	 * 评测结果数据。
	 */
	public String text() { return _text; }

	@NonNull
	@Override
	public String toString()
	{
		// Leaves out _data, so byte payloads never show up in the printed form.
		return "EvalResult{" +
			"tokenId='" + _tokenId + '\'' +
			", isLast=" + _isLast +
			", type=" + _type +
			", text='" + _text + '\'' +
			", recFilePath='" + _recFilePath + '\'' +
			'}';
	}

	/**
	 * 标识该返回是属于哪次评测的。
	 */
	public String tokenId() { return _tokenId; }

	/**
	 * 评测结果类型。
	 */
	public Type type() { return _type; }
}
