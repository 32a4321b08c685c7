/*
 * Declares result hooks that carry only an `SDKResponse`, with no `Activity` or operation inputs.
 * It covers the operations and lifecycle events of `SDKBaseCallback`, adds `checkChargeCallback`,
 * and has no login-check hook.
 */
package com.obdavex.youli.sdk.base.listener;

import com.obdavex.youli.sdk.base.service.SDKResponse;

public interface SDKContainerCallback {
	
	void initCallback(SDKResponse response);
	void loginCallback(SDKResponse response);
	void logoutCallback(SDKResponse response);
	void payCallback(SDKResponse response);
	void collectInfoCallback(SDKResponse response);
	void exitGameCallback(SDKResponse response);
	void antiAddictionCallback(SDKResponse response);
	void settingCallback(SDKResponse response);
	void switchAccountCallback(SDKResponse response);
	void userCenterCallback(SDKResponse response);
	/**
	 * This hook has no counterpart in `SDKBaseCallback`.
	 */
	void checkChargeCallback(SDKResponse response);
	
	/**
	 * Lifecycle hooks get no `Intent` or result codes here, unlike the base callback.
	 */
	void onStartCallback(SDKResponse sdkResponse);
	void onResumedCallback(SDKResponse sdkResponse);
	void onPausedCallback(SDKResponse sdkResponse);
	void onStopCallback(SDKResponse sdkResponse);
	void onDestroyCallback(SDKResponse sdkResponse);
	void onCreateCallback(SDKResponse sdkResponse);
	void onRestartCallback(SDKResponse sdkResponse);
	void onNewIntentCallback(SDKResponse sdkResponse);
	void onActivityResultCallback(SDKResponse sdkResponse);
}
