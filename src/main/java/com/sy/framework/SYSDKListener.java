/*
 * Implemented by the game: SYSDKPlatform hands it every result as an ACTION_* code of
 * SPlatformBase and its map, which may be null.
 */
package com.sy.framework;

import java.util.Map;

public interface SYSDKListener {
	void onCallBack(int action, Map<String, String> result);
}
