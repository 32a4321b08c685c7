/*
 * Builds account ids from Java's random UUID, dropping its four dashes so 36 characters become 32.
 */
package com.obdavex.youli.sdk.base.helper;

import android.content.Context;

import java.util.UUID;

/**
 * Makes account ids.
 */
public class SDKIdUtil {

	/**
	 * A new random account id on every call (32 lower-case hex digits); the caller keeps it.
	 */
	public static String getUuid(Context context) {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
