/*
 * Stand-in of the U8 sign-in/billing SDK (not to be had here): told when the game may exit.
 */
package com.u8.sdk.platform;

public interface U8ExitListener {
	void onGameExit();
}
