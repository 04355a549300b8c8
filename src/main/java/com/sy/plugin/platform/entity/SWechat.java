/*
 * Plain holder for one public id string.
 */
package com.sy.plugin.platform.entity;

public final class SWechat {
	public String id;
}
