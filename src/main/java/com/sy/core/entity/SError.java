/*
 * Error entity carrying a numeric code and a message. getPropertys renders the code as a decimal
 * string, so code 404 becomes "404", and the message may be null.
 */
package com.sy.core.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * 错误实体
 */
public class SError extends SEntityBase {
	public int code;
	public String message;
	public SError() {}
	public SError(int code, String message) {
		this.code = code;
		this.message = message;
	}
	@Override
	public Map<String, String> getPropertys() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("code", String.valueOf(code));
		map.put("message", message);
		return map;
	}
}
