/*
 * Wraps one private `SharedPreferences` file as a process-wide singleton for storing string values
 * by key.
 */
package com.obdavex.youli.sdk.base.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class SDKStorageUtil {
	
	private static final String FYSDK_STORAGE = "FYSDK_STORAGE";  
	private final SharedPreferences preferences;
	private static SDKStorageUtil instance;
	
	/**
	 * The first context passed in creates the instance; every later call returns it and ignores
	 * its argument.
	 */
	public static SDKStorageUtil getInstance(Context context) {
		if (instance == null) {
			instance = new SDKStorageUtil(context);
		}
		return instance;
	}
	
	private SDKStorageUtil(Context context) {
		if (context == null) {
			throw new IllegalArgumentException("Valid context is required");
		}
		preferences = context.getSharedPreferences(FYSDK_STORAGE, Context.MODE_PRIVATE);
	}
	
	@SuppressLint("NewApi")
	public void putString(String key, String value) {
		// `apply` commits to memory at once and writes to disk in the background.
		preferences.edit().putString(key, value).apply();
	}
	
	public String getString(String key) {
		// A missing key yields "", not null.
		return preferences.getString(key, "");
	}
	
}
