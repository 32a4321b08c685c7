/*
 * Plain bean with no checks: every getter returns exactly what was set, or null when nothing was
 * set, so any validation belongs to the code that reads it.
 */
package com.obdavex.youli.android.api;

/**
 * What FYData.start needs: the data-centre app id, key and channel, plus the game version and the
 * region code that picks the server.
 */
public class FYDataInitInfo {

	private String appId;
	private String appKey;
	private String channelId;
	private String gameVersion;
	/**
	 * Only stored and returned here; nothing in this class maps a code to a server.
	 */
	private String regionCode;

	public String getAppId() {
		return appId;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
	public String getAppKey() {
		return appKey;
	}
	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}
	public String getChannelId() {
		return channelId;
	}
	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}
	public String getGameVersion() {
		return gameVersion;
	}
	public void setGameVersion(String gameVersion) {
		this.gameVersion = gameVersion;
	}
	public String getRegionCode() {
		return regionCode;
	}
	public void setRegionCode(String regionCode) {
		this.regionCode = regionCode;
	}

}
