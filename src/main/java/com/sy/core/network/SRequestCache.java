/*
 * A persistable request record that adds an id and a retry count to SRequest's fields. The copy
 * constructor takes the method, the URL and the same params map object, but not the listener or
 * the client.
 */
package com.sy.core.network;

public class SRequestCache extends SRequest {

	public String id;
	public int retryCount;
	public SRequestCache(){

	}

	public SRequestCache(String id, SRequest sRequest) {
		this.id = id;
		this.method = sRequest.method;
		this.url = sRequest.url;
		this.params = sRequest.params;
	}
}
