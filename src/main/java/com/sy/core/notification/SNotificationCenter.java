/*
 * Maps string keys to single listeners through a process-wide list of SNotification entries. add
 * replaces any entry with the same key, so each key added this way has at most one listener. post
 * looks the key up, stores the payload on the entry and calls its listener directly on the posting
 * thread. Posting a null, empty or unregistered key does nothing.
 */
package com.sy.core.notification;

import java.util.ArrayList;
import java.util.List;

public final class SNotificationCenter {
	
	private static SNotificationCenter instance;
	
	private List<SNotification> notifications = new ArrayList<SNotification>();
	
	public static SNotificationCenter getInstance() {
		if (instance == null) {
			instance = new SNotificationCenter();
		}
		return instance;
	}
	
	public void add(String key, SNotificationListener listener) {
		SNotification notification = new SNotification(key, null, listener);
		// Removing first means a second add for the same key replaces the earlier listener.
		remove(key);
		notifications.add(notification);
	}
	
	public void clear() {
		notifications.clear();
	}
	
	public SNotification get(String key) {
		// A null or empty key never matches, even if an entry was added under an empty key.
		if (key == null || key.length() <= 0) {
			return null;
		}
		for (SNotification notification : notifications) {
			if (notification.key.equals(key)) {
				return notification;
			}
		}
		return null;
	}
	
	public boolean has(String key) {
		return get(key) != null;
	}
	
	public void post(String key) {
		post(key, null);
	}

	public void post(String key, Object userObject) {
		SNotification notification = get(key);
		if (notification != null) {
			// The payload stays on the entry after the call, so a later get sees the last posted
			// object; post(key) resets it to null.
			notification.userObject = userObject;
			notification.listener.onNotificationReceived(notification);
		}
	}
	
	public void remove(String key) {
		if (notifications == null || notifications.size() <= 0) return;
		if (key == null || key.length() <= 0) return;
		for (SNotification notification : notifications) {
			if (notification.key.equals(key)) {
				notifications.remove(notification);
				// Returning right after the removal ends iteration over a list that has just
				// changed.
				return;
			}
		}
	}
}
