/*
 * Builds the order form from the manifest config, the shared user's uuid and each SDKPayInfo
 * field, then passes it to SDKServerCall, which posts it on a background thread and calls back on
 * the main thread. A failed post or a reply that is not a JSON object arrives with
 * CREATE_ORDER_FAILURE.
 */
package com.obdavex.youli.sdk.base.service;

import android.app.Activity;

import com.obdavex.youli.sdk.base.bean.SDKPayInfo;
import com.obdavex.youli.sdk.base.bean.SDKUser;
import com.obdavex.youli.sdk.base.config.SDKConfig;
import com.obdavex.youli.sdk.base.listener.SDKRequestCallback;
import com.obdavex.youli.sdk.base.manager.SDKUrlManager;

/**
 * Order creation at the SDK server: posts the purchase with the user's uuid and hands the server's
 * reply to the callback on the main thread.
 */
public class SDKPayRequest {

	private SDKPayInfo payInfo;
	private SDKRequestCallback callback;

	public SDKPayRequest(Activity activity, SDKPayInfo payInfo, SDKRequestCallback callback) {
		this.payInfo = payInfo;
		this.callback = callback;
	}

	public void execute() {
		StringBuilder body = new StringBuilder();
		SDKServerCall.addParam(body, "game_code", SDKConfig.FY_GAME_CODE);
		SDKServerCall.addParam(body, "platform", SDKConfig.FY_PLATFORM_NAME);
		SDKServerCall.addParam(body, "app_id", SDKConfig.FY_PLATFORM_APPID);
		// Read at execute time from the shared SDKUser, so it is whatever was stored last; if
		// nothing was stored it goes out as an empty value.
		SDKServerCall.addParam(body, "uuid", SDKUser.getInstance().getUuid());
		SDKServerCall.addParam(body, "user_id", payInfo.getUserId());
		SDKServerCall.addParam(body, "username", payInfo.getUsername());
		SDKServerCall.addParam(body, "role_id", payInfo.getRoleId());
		SDKServerCall.addParam(body, "role_name", payInfo.getRoleName());
		SDKServerCall.addParam(body, "role_level", payInfo.getRoleLevel());
		SDKServerCall.addParam(body, "server_id", payInfo.getServerId());
		SDKServerCall.addParam(body, "server_name", payInfo.getServerName());
		SDKServerCall.addParam(body, "vip_level", payInfo.getVipLevel());
		SDKServerCall.addParam(body, "product_id", payInfo.getProductId());
		SDKServerCall.addParam(body, "product_name", payInfo.getProductName());
		// Sent as the caller's string of cents without conversion: "600" posts as amount=600.
		SDKServerCall.addParam(body, "amount", payInfo.getAmount());
		SDKServerCall.addParam(body, "coin_type", payInfo.getCoinType());
		SDKServerCall.addParam(body, "order_id", payInfo.getOrderId());
		SDKServerCall.addParam(body, "notify_uri", payInfo.getNotifyUri());
		SDKServerCall.addParam(body, "ext", payInfo.getExt());

		// Returns at once; the reply reaches the caller later through callback.finish on the main
		// thread.
		SDKServerCall.execute(SDKUrlManager.getInstance().createOrderUrl(), body.toString(), SDKResponse.CREATE_ORDER_FAILURE, callback);
	}
}
