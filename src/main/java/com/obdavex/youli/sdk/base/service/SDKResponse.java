/*
 * A mutable result record shared by the SDK requests. Code 0 means success and 1 and 2 mark failed
 * login and order calls, while a parsed server reply puts its own code here. desc starts empty
 * rather than null, and each instance has its own data map, so values set on one response never
 * show in another.
 */
package com.obdavex.youli.sdk.base.service;

import java.util.HashMap;

/**
 * Result of one SDK call: a code, a description and named values (uuid, server JSON objects ...).
 */
public class SDKResponse {

	public static final int SUCCESS = 0;
	public static final int LOGIN_FAILURE = 1;
	public static final int CREATE_ORDER_FAILURE = 2;

	private int code;
	private String desc = "";
	private HashMap<String, Object> data = new HashMap<String, Object>();

	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	/**
	 * null when the key was never set.
	 */
	public Object getData(String key) {
		return data.get(key);
	}
	public void setData(String key, Object value) {
		data.put(key, value);
	}

	@Override
	public String toString() {
		return "SDKResponse{code=" + code + ", desc=" + desc + ", data=" + data + "}";
	}
}
