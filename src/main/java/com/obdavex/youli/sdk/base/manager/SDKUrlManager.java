/*
 * Builds the SDK server addresses anew on every call instead of caching them, so a changed region
 * code or game extra takes effect at the next request. baseUrl picks the host and appends the
 * versioned path, and checkLoginUrl and createOrderUrl append their endpoint to that.
 */
package com.obdavex.youli.sdk.base.manager;

import com.obdavex.youli.android.api.FYDUrlManager;
import com.obdavex.youli.sdk.base.config.SDKConfig;

/**
 * Addresses of the SDK server (login check, order creation). The built-in host is chosen by region
 * code; the scheme and host of the game extra "server_url" (e.g. "http://127.0.0.1:8080") replace
 * it through FYDUrlManager.withServerUrl, as for the data centre.
 */
public class SDKUrlManager {

	private String regionCode;
	private static SDKUrlManager instance;

	private SDKUrlManager() {
	}

	public static SDKUrlManager getInstance() {
		if (instance == null) {
			synchronized (SDKUrlManager.class) {
				if (instance == null) {
					instance = new SDKUrlManager();
				}
			}
		}
		return instance;
	}

	/**
	 * The region code set here wins over the game extra "region_code"; server_url wins over both.
	 */
	public String baseUrl() {
		String host = "https://api-sdk.gameservice.example";
		// The game extra is applied first so that the field checked next can overwrite it; for
		// both, an empty string counts as unset, like null.
		String regionCode = SDKConfig.getGameExtra("region_code");
		if (regionCode != null && regionCode.length() != 0) {
			host = "https://api-sdk-" + regionCode + ".gameservice.example";
		}
		if (this.regionCode != null && this.regionCode.length() != 0) {
			host = "https://api-sdk-" + this.regionCode + ".gameservice.example";
		}
		// The path is added before withServerUrl, so a server_url override swaps only scheme and
		// host and the path stays.
		return FYDUrlManager.withServerUrl(host + "/sdk/v1.0/");
	}

	// 登录校验
	public String checkLoginUrl() {
		return baseUrl() + "user/check_login";
	}

	// 创建订单
	public String createOrderUrl() {
		return baseUrl() + "order/create";
	}

	/**
	 * A null or empty code falls back to the game extra.
	 */
	public void setRegionCode(String regionCode) {
		this.regionCode = regionCode;
	}
}
