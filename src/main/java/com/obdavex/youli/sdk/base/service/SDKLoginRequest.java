/*
 * Builds a form body from the manifest config values and the channel's sign-in values stored in an
 * SDKResponse, then hands it to SDKServerCall, which posts it off the main thread. The callback
 * later gets the server's code, desc, data and game_config, or LOGIN_FAILURE when the post fails
 * or the reply is not a JSON object.
 */
package com.obdavex.youli.sdk.base.service;

import com.obdavex.youli.sdk.base.config.SDKConfig;
import com.obdavex.youli.sdk.base.listener.SDKRequestCallback;
import com.obdavex.youli.sdk.base.manager.SDKUrlManager;

import org.json.JSONObject;

/**
 * Login check at the SDK server: posts the channel's sign-in (uid, token ...) with the app's ids
 * and hands the server's reply to the callback on the main thread.
 */
public class SDKLoginRequest {

	private SDKResponse loginInfo;
	private SDKRequestCallback callback;

	public SDKLoginRequest(SDKResponse loginInfo, SDKRequestCallback callback) {
		this.loginInfo = loginInfo;
		this.callback = callback;
	}

	public void execute() {
		StringBuilder body = new StringBuilder();
		SDKServerCall.addParam(body, "game_code", SDKConfig.FY_GAME_CODE);
		SDKServerCall.addParam(body, "platform", SDKConfig.FY_PLATFORM_NAME);
		SDKServerCall.addParam(body, "app_id", SDKConfig.FY_PLATFORM_APPID);
		SDKServerCall.addParam(body, "server_version", SDKConfig.FY_PLATFORM_SERVER_VERSION);
		// A key that was never stored gives null, which addParam sends as an empty value.
		SDKServerCall.addParam(body, "uid", (String) loginInfo.getData("uid"));
		SDKServerCall.addParam(body, "token", (String) loginInfo.getData("token"));
		SDKServerCall.addParam(body, "username", (String) loginInfo.getData("username"));
		SDKServerCall.addParam(body, "nickname", (String) loginInfo.getData("nickname"));
		Object ext = loginInfo.getData("ext");
		// ext goes as its JSON text only when a JSONObject was stored; anything else, null
		// included, becomes an empty value.
		SDKServerCall.addParam(body, "ext", ext instanceof JSONObject ? ext.toString() : "");

		SDKServerCall.execute(SDKUrlManager.getInstance().checkLoginUrl(), body.toString(), SDKResponse.LOGIN_FAILURE, callback);
	}
}
