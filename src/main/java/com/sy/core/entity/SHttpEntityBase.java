/*
 * Parses a JSON response body into an errno code, an errmsg message, a success flag and an
 * optional data object, and keeps the parsed response for further reads.
 */
package com.sy.core.entity;

import com.sy.core.helper.SJSONObject;

/**
 * HTTP实体基类，用于封装相应数据为实体类型，序列化数据等
 */
public class SHttpEntityBase {
	
	protected final int CODE_SUCCESS = 0;
	
	/**
	 * 返回码
	 */
	public int code = -1;
	/**
	 * 返回信息
	 */
	public String message = "Parse error";
	/**
	 * 是否成功
	 */
	public boolean success = code == CODE_SUCCESS;
	/**
	 * 源数据
	 */
	public SJSONObject jsonResponse;
	/**
	 * 提取出来的data
	 */
	public SJSONObject jsonData;
	
	/**
	 * The field defaults (code -1, message "Parse error", success false) stay in place when
	 * content is null or not valid JSON.
	 */
	public SHttpEntityBase(String content) {
		jsonResponse = new SJSONObject(content);
		if (jsonResponse.isValid()) {
			// A missing errno reads as -1, so success stays false.
			code = jsonResponse.getInt("errno");
			message = jsonResponse.getString("errmsg");
			success = code == CODE_SUCCESS;
			if (jsonResponse.has("data")) {
				jsonData = new SJSONObject(jsonResponse.getJSONObject("data"));
			}
		}
	}
	
}
