/*
 * Callback for SNotificationCenter.post; it receives the entry, so both the key and the posted
 * object can be read.
 */
package com.sy.core.notification;

public interface SNotificationListener {
	
	public void onNotificationReceived(SNotification notification);
}
