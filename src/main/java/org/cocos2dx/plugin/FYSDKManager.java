/*
 * Only the constructor has code: it stores the context, cast to Activity, in a static field shared
 * by all instances, and every other field keeps its null default.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Context;

public class FYSDKManager {
	private static final String TAG = "FYSDKManager";
	private static Activity mActivity = null;
	private static FYSDKManager instance = null;
	private String uid = null;
	private String uuid = null;
	private String username = null;
	private String nickname = null;
	private String token = null;
	private String platform = null;
	private String ext = null;


	public FYSDKManager(Context context) {
		mActivity = (Activity)context;
	}
}
