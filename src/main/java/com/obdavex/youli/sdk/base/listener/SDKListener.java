/*
 * Declares a smaller set of response-only result hooks, including a page-pause hook that neither
 * callback interface has.
 */
package com.obdavex.youli.sdk.base.listener;

import com.obdavex.youli.sdk.base.service.SDKResponse;

public interface SDKListener {
	
	void initCallback(SDKResponse sdkResponse);
	void loginCallback(SDKResponse sdkResponse);
	void pausePageCallback(SDKResponse sdkResponse);
	void logoutCallback(SDKResponse sdkResponse);
	void exitGameCallback(SDKResponse sdkResponse);
	void antiAddictionCallback(SDKResponse sdkResponse);
	void payCallback(SDKResponse sdkResponse);
	void checkChargeCallback(SDKResponse sdkResponse);

}
