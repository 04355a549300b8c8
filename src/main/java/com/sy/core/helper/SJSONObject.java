/*
 * Wraps org.json's JSONObject so that lookups return sentinels instead of throwing: -1 for ints
 * and null for objects and strings. The two-argument getters check isValid first and fall back to
 * a default. The one-argument getters and has assume a parsed object is present.
 */
package com.sy.core.helper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析JSON对象
 */
public final class SJSONObject {
	
	private JSONObject jsonObject;
	
	private final int NULL_INT = -1;
	
	public SJSONObject(JSONObject json) {
		jsonObject = json;
	}
	
	/**
	 * Both a null string and unparseable text leave jsonObject null, which isValid reports as
	 * false.
	 */
	public SJSONObject(String json) {
		if (json == null) {
			jsonObject = null;
		} else {
			try {
				jsonObject = new JSONObject(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public int getInt(String name) {
		int result = NULL_INT;
		try {
			result = jsonObject.getInt(name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public int getInt(String name, int defaultValue) {
		int result = defaultValue;
		if (isValid()) {
			int temp = getInt(name);
			// -1 also serves as the not-found marker, so a stored -1 yields the default too: for
			// {"x":-1}, getInt("x", 5) returns 5.
			if (NULL_INT != temp) {
				result = temp;
			}
		}
		return result;
	}
	
	public JSONObject getJSONObject(String name) {
		JSONObject result = null;
		try {
			result = jsonObject.getJSONObject(name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	public JSONObject getJSONObject(String name, JSONObject defaultObject) {
		JSONObject result = defaultObject;
		if (isValid()) {
			JSONObject temp = getJSONObject(name);
			if (null != temp) {
				result = temp;
			}
		}
		return result;
	}
	
	public String getString(String name) {
		String result = null;
		try {
			result = jsonObject.getString(name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public String getString(String name, String defaultString) {
		String result = defaultString;
		if (isValid()) {
			String temp = getString(name);
			if (null != temp) {
				result = temp;
			}
		}
		return result;
	}
	
	public boolean has(String name) {
		return jsonObject.has(name);
	}
	
	public boolean isValid() {
		return jsonObject != null;
	}
	
	@Override
	public String toString() {
		// Returns null, not the string "null", when nothing was parsed.
		return isValid() ? jsonObject.toString() : null;
	}
	
}
