/*
 * Holds one process-wide user record, created lazily with a second null check under the class
 * lock, so every caller of getInstance reads and changes the same fields. SDKPayRequest reads the
 * uuid from here when it builds an order, so setUuid must run before an order is created, or the
 * order form carries an empty uuid.
 */
package com.obdavex.youli.sdk.base.bean;

import org.json.JSONObject;

/**
 * The signed-in user of this process, filled by init (uuid) and by the login check.
 */
public class SDKUser {

	/**
	 * Read by SDKPayRequest as the order's uuid field; null until setUuid is called.
	 */
	private String uuid;
	private String token;
	private String platform;
	private String uid;
	private String nickname;
	private String username;
	private JSONObject ext;
	private JSONObject data;

	private static SDKUser instance;

	private SDKUser() {
	}

	public static SDKUser getInstance() {
		if (instance == null) {
			synchronized (SDKUser.class) {
				if (instance == null) {
					instance = new SDKUser();
				}
			}
		}
		return instance;
	}

	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public void setPlatform(String platform) {
		this.platform = platform;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	/**
	 * game_config of the login reply
	 */
	public void setExt(JSONObject ext) {
		this.ext = ext;
	}
	/**
	 * data of the login reply
	 */
	public void setData(JSONObject data) {
		this.data = data;
	}
}
