/*
 * One named registration in SNotificationCenter, holding the key, the listener to call and the
 * payload of the latest post, which the center overwrites before each call.
 */
package com.sy.core.notification;

public final class SNotification {

	public String key;
	public Object userObject;
	public SNotificationListener listener;
	
	public SNotification(String key, Object userObject, SNotificationListener listener) {
		this.key = key;
		this.userObject = userObject;
		this.listener = listener;
	}
}
