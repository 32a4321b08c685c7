/*
 * Resolves resource IDs by name at runtime with Resources.getIdentifier. Each method fixes one
 * resource type and searches the context's own package. A name that is not found yields 0, which
 * callers must treat as missing.
 */
package org.cocos2dx.plugin;

import android.content.Context;

public class FYReSourceUtil {
	
	public static String Logs="FYSDK";

	//资源ID
	public static int getLayoutId(Context mActivity, String sId) {
		// Example: getLayoutId(ctx, "no_such_layout") returns 0 rather than throwing.
		int resId = mActivity.getResources().getIdentifier(sId, "layout", mActivity.getPackageName());
		return resId;
	}
	
	public static int getStringId(Context mActivity, String sId) {
		int resId = mActivity.getResources().getIdentifier(sId, "string",  mActivity.getPackageName());
		return resId;

	}
	public static int getDrawableId(Context mActivity, String sId) {
		int resId = mActivity.getResources().getIdentifier(sId, "drawable",  mActivity.getPackageName());
		return resId;

	}
	public static int getStyleId(Context mActivity, String sId) {
		int resId = mActivity.getResources().getIdentifier(sId, "style",  mActivity.getPackageName());
		return resId;

	}
	/**
	 * Returns the int boxed as an Object, while the other getters return a plain int.
	 */
	public static Object getStyleableId(Context mActivity, String sId) {
		int resId = mActivity.getResources().getIdentifier(sId, "styleable",  mActivity.getPackageName());
		return resId;

	}
	public static int getAnimId(Context mActivity, String sId) {
		int resId = mActivity.getResources().getIdentifier(sId, "anim",  mActivity.getPackageName());
		return resId;

	}
	public static int getId(Context mActivity, String sId) {
		int resId = mActivity.getResources().getIdentifier(sId, "id",  mActivity.getPackageName());
		return resId;

	}
	public static int getColorId(Context mActivity, String sId) {
		int resId = mActivity.getResources().getIdentifier(sId, "color",  mActivity.getPackageName());
		return resId;

	}
}
