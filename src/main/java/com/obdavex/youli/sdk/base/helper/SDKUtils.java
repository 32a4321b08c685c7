/*
 * Wraps two small tasks: the permission check is passed straight to DeviceInfo, and md5 is
 * computed with the platform MessageDigest and hex-formatted here.
 */
package com.obdavex.youli.sdk.base.helper;

import android.content.Context;

import com.obdavex.youli.android.api.DeviceInfo;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Small helpers of the base SDK: permission check and md5.
 */
public class SDKUtils {

	// 是否有某项权限
	public static boolean checkPermission(Context context, String permission) {
		return DeviceInfo.checkPermission(context, permission);
	}

	/**
	 * md5 of the UTF-8 bytes of str, as 32 lower-case hex digits.
	 */
	public static String md5Encrypt(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff turns a signed byte such as -1 into 255, so %02x prints "ff";
				// the zero pad keeps 5 as "05", giving two digits per byte and 32 for the 16-byte
				// digest.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
