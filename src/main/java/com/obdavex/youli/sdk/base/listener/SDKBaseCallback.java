/*
 * Declares the hooks that receive the outcome of each SDK operation and each forwarded Activity
 * lifecycle event. Every method carries an `SDKResponse`. Every method except `checkLoginCallback`
 * also gets the `Activity` involved. Some hooks also receive the inputs that started the
 * operation: init info, pay info, game user data, the debug flag, intents and activity-result
 * codes.
 */
package com.obdavex.youli.sdk.base.listener;

import android.app.Activity;
import android.content.Intent;

import com.obdavex.youli.sdk.base.bean.SDKInitInfo;
import com.obdavex.youli.sdk.base.bean.SDKPayInfo;
import com.obdavex.youli.sdk.base.service.SDKResponse;

import java.util.HashMap;

public interface SDKBaseCallback {
	
	void initCallback(Activity activity, SDKInitInfo sdkInitInfo, SDKResponse sdkResponse);
	void loginCallback(Activity activity, SDKResponse sdkResponse);
	void payCallback(Activity activity, SDKPayInfo sdkPayInfo, SDKResponse sdkResponse);
	void logoutCallback(Activity activity, SDKResponse sdkResponse);
	/**
	 * `gameUserInfo` is the key-value player data that was submitted for collection.
	 */
	void collectInfoCallback(Activity activity, HashMap<String, String> gameUserInfo, SDKResponse sdkResponse);
	void exitGameCallback(Activity activity, SDKResponse sdkResponse);
	void switchAccountCallback(Activity activity, SDKResponse sdkResponse);
	void userCenterCallback(Activity activity, SDKResponse sdkResponse);
	/**
	 * This is the only hook here without an `Activity` parameter.
	 */
	void checkLoginCallback(SDKResponse sdkResponse);
	void antiAddictionCallback(Activity activity, SDKResponse sdkResponse);
	void settingCallback(Activity activity, boolean debug, SDKResponse sdkResponse);
	
	// life Cycle
	void onStartCallback(Activity activity, SDKResponse sdkResponse);
	void onResumedCallback(Activity activity, SDKResponse sdkResponse);
	void onPausedCallback(Activity activity, SDKResponse sdkResponse);
	void onStopCallback(Activity activity, SDKResponse sdkResponse);
	void onDestroyCallback(Activity activity, SDKResponse sdkResponse);
	void onCreateCallback(Activity activity, SDKResponse sdkResponse);
	void onRestartCallback(Activity activity, SDKResponse sdkResponse);
	void onNewIntentCallback(Activity activity, Intent intent, SDKResponse sdkResponse);
	/**
	 * Repeats the request code, result code and data `Intent` from `Activity.onActivityResult`.
	 */
	void onActivityResultCallback(Activity activity, int requestCode, int resultCode, Intent data, SDKResponse sdkResponse);
}
