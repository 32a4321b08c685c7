/*
 * Implements the user-plugin interface with no behaviour: every method is empty or reports not
 * logged in, with a null session ID and null versions, and the constructor only stores the
 * context, cast to Activity, in a static field.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Context;

import java.util.Hashtable;

public class FYLoginManager implements InterfaceUser{
	private static Activity mActivity = null;

	public FYLoginManager(Context context) {
		mActivity = (Activity)context;
	}

	@Override
	public void configDeveloperInfo(Hashtable<String, String> devInfo) {


	}

	@Override
	public void login(Activity activity) {

	}

	@Override
	public void logout(Activity activity) {

	}

	@Override
	public boolean isLogined() {
		return false;
	}

	@Override
	public String getSessionID() {
		return null;
	}

	@Override
	public void setDebugMode(boolean debug) {
	}

	@Override
	public String getSDKVersion() {
		return null;
	}

	@Override
	public String getPluginVersion() {
		return null;
	}
}
