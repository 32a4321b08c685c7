/*
 * Receives a bridged call as a method name plus a string of parameters.
 */
package com.obdavex.youli.sdk.base.listener;

public interface SDKBridgeCallback {

	void callback(String method, String params);
}
