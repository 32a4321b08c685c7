/*
 * Plain holder of three text values for ConnectionQueue.recordMission. The setters accept null,
 * and the getters turn it into "", so the request field is sent empty.
 */
package com.obdavex.youli.android.api;

/**
 * One mission (level) report. Every getter returns "" instead of null, like FYDGameInfo.
 */
public class FYDMissionInfo {

	private String mission;
	/**
	 * Stored exactly as given; no value is checked here.
	 */
	private String status;
	private String level;
	/**
	 * 关卡
	 * @return
	 */
	public String getMission() {
		return mission==null?"":mission;
	}
	public void setMission(String mission) {
		this.mission = mission;
	}
	/**
	 * 关卡状态
	 * @return
	 */
	public String getStatus() {
		return status==null?"":status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	/**
	 * 等级
	 * @return
	 */
	public String getLevel() {
		return level==null?"":level;
	}
	public void setLevel(String level) {
		this.level = level;
	}

}
