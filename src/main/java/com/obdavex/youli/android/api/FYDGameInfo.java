/*
 * Mutable holder of nine game-state strings: mission, item, currency, their change and remaining
 * amounts, level and VIP level. Every getter turns an unset or null field into "", so callers
 * never receive null.
 */
package com.obdavex.youli.android.api;

public class FYDGameInfo {

	/**
	 * All fields start null and setters store null as given; amounts are kept as text, not
	 * numbers, so their format is whatever the setter received.
	 */
	private String mission;
	private String item;
	private String itemNum;
	private String itemRemain;
	private String currency;
	private String currencyNum;
	private String currencyRemain;
	private String level;
	private String vip;
	/**
	 * 任务
	 * @return
	 */
	public String getMission() {
		return mission==null?"":mission;
	}
	public void setMission(String mission) {
		this.mission = mission;
	}
	/**
	 * 道具
	 * @return
	 */
	public String getItem() {
		return item==null?"":item;
	}
	public void setItem(String item) {
		this.item = item;
	}
	/**
	 * 道具调整量
	 * @return
	 */
	public String getItemNum() {
		return itemNum==null?"":itemNum;
	}
	public void setItemNum(String itemNum) {
		this.itemNum = itemNum;
	}
	/**
	 * 道具剩余量
	 * @return
	 */
	public String getItemRemain() {
		return itemRemain==null?"":itemRemain;
	}
	public void setItemRemain(String itemRemain) {
		this.itemRemain = itemRemain;
	}
	/**
	 * 货币+类型
	 * @return
	 */
	public String getCurrency() {
		return currency==null?"":currency;
	}
	public void setCurrency(String currency) {
		this.currency = currency;
	}
	/**
	 * 货币调整量
	 * @return
	 */
	public String getCurrencyNum() {
		return currencyNum==null?"":currencyNum;
	}
	public void setCurrencyNum(String currencyNum) {
		this.currencyNum = currencyNum;
	}
	/**
	 * 货币剩余量
	 * @return
	 */
	public String getCurrencyRemain() {
		return currencyRemain==null?"":currencyRemain;
	}
	public void setCurrencyRemain(String currencyRemain) {
		this.currencyRemain = currencyRemain;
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
	/**
	 * VIP等级
	 * @return
	 */
	public String getVip() {
		return vip==null?"":vip;
	}
	public void setVip(String vip) {
		this.vip = vip;
	}
	
	
}
