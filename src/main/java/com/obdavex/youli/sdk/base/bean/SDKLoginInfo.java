/*
 * Holds one process-wide instance, created lazily with a second null check under the class lock,
 * that keeps a single SDKResponse; each setResp call replaces the one stored before.
 */
package com.obdavex.youli.sdk.base.bean;

import com.obdavex.youli.sdk.base.service.SDKResponse;

/**
 * Keeps the last login-check reply (code, desc, data and game_config) for the process.
 */
public class SDKLoginInfo {

	private SDKResponse resp;
	private static SDKLoginInfo instance;

	private SDKLoginInfo() {
	}

	public static SDKLoginInfo getInstance() {
		if (instance == null) {
			synchronized (SDKLoginInfo.class) {
				if (instance == null) {
					instance = new SDKLoginInfo();
				}
			}
		}
		return instance;
	}

	public void setResp(SDKResponse resp) {
		this.resp = resp;
	}
}
