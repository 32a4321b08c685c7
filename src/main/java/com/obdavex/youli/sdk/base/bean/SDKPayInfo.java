/*
 * Carries one purchase as fifteen string fields with plain accessors. SDKPayRequest reads each
 * getter and posts it as a form field of the same meaning, so every value travels as text, and a
 * field left null goes out as an empty value.
 */
package com.obdavex.youli.sdk.base.bean;

/**
 * One purchase as the game asks for it. amount is the price in cents, as a decimal integer string.
 */
public class SDKPayInfo {

	/**
	 * Posted as user_id; the SDK's own account id is sent separately as uuid, taken from SDKUser
	 * rather than from this object.
	 */
	private String userId;  // 用户id
	private String username;  // 用户名
	private String roleId;  // 角色id
	private String roleName;  // 角色名称
	private String roleLevel;  // 角色等级
	private String serverId;  // 服务器id
	private String serverName;  // 服务器名称
	private String productId;  // 道具id
	private String productName;  // 道具名称
	/**
	 * Kept as a string of cents and posted as given, so a price of 6.00 is set as "600"; nothing
	 * here parses, checks or converts it.
	 */
	private String amount;  // 价格（分）
	/**
	 * The game's own order number, posted as order_id.
	 */
	private String orderId;  // 游戏订单号
	/**
	 * Posted as notify_uri; its form is not checked here.
	 */
	private String notifyUri;  // 通知地址
	/**
	 * Posted unchanged as the ext form field after URL-encoding.
	 */
	private String ext;  // 透传参数
	private String vipLevel;  // VIP等级
	private String coinType;  // 货币类型

	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getRoleId() {
		return roleId;
	}
	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}
	public String getRoleName() {
		return roleName;
	}
	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}
	public String getRoleLevel() {
		return roleLevel;
	}
	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}
	public String getServerId() {
		return serverId;
	}
	public void setServerId(String serverId) {
		this.serverId = serverId;
	}
	public String getServerName() {
		return serverName;
	}
	public void setServerName(String serverName) {
		this.serverName = serverName;
	}
	public String getProductId() {
		return productId;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getNotifyUri() {
		return notifyUri;
	}
	public void setNotifyUri(String notifyUri) {
		this.notifyUri = notifyUri;
	}
	public String getExt() {
		return ext;
	}
	public void setExt(String ext) {
		this.ext = ext;
	}
	public String getVipLevel() {
		return vipLevel;
	}
	public void setVipLevel(String vipLevel) {
		this.vipLevel = vipLevel;
	}
	public String getCoinType() {
		return coinType;
	}
	public void setCoinType(String coinType) {
		this.coinType = coinType;
	}
}
