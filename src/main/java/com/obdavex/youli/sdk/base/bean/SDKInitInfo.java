/*
 * Holds the game version and region code as plain strings with getters and setters; nothing here
 * checks, trims or defaults them, so a field that was never set stays null.
 */
package com.obdavex.youli.sdk.base.bean;

/**
 * What the game hands to SDK init.
 */
public class SDKInitInfo {

	private String gameVersion;
	private String regionCode;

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
