/*
 * Plain bean of four text values with no checks, filled one setter at a time. Unlike
 * FYDMissionInfo, its getters return null for any value that was never set, so readers must handle
 * null.
 */
package com.obdavex.youli.sdk.base.bean;

/**
 * Values of one data-centre report (activation, enter game, role).
 */
public class SDKDataInfo {

	private String gameVersion;
	private String regionCode;
	private String sid;
	private String pid;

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
	/**
	 * 服务器id
	 */
	public String getSid() {
		return sid;
	}
	public void setSid(String sid) {
		this.sid = sid;
	}
	/**
	 * 角色id
	 */
	public String getPid() {
		return pid;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
}
