/*
 * Delivers the single `SDKResponse` produced when a request finishes.
 */
package com.obdavex.youli.sdk.base.listener;

import com.obdavex.youli.sdk.base.service.SDKResponse;

public interface SDKRequestCallback {
	
	void finish(SDKResponse sdkResponse);

}
