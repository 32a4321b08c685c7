/*
 * Posts work to the running Cocos2d-x activity: doJScript evaluates a JavaScript string on the GL
 * thread, and the run helpers post a Runnable to the GL or UI thread. Each ignores its context
 * argument and uses Cocos2dxActivity.getInstance(), so that activity must already exist.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Context;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class PluginHelper {
	public static void doJScript(Activity context, String mString){
		// Returns at once; the script runs later on the GL thread, so its effects are not visible
		// to the caller yet when this returns.
		final String src = mString;
		Cocos2dxActivity.getInstance().runOnGLThread(new Runnable() {
            @Override
			public void run() {
            	Cocos2dxJavascriptJavaBridge.evalString(src);
            }
        });
		
	}
	/**
	 * Same behaviour as the Activity overload, for callers that hold only a Context.
	 */
	public static void doJScript(Context context, String mString){
		final String src = mString;
		Cocos2dxActivity.getInstance().runOnGLThread(new Runnable() {
            @Override
			public void run() {
            	Cocos2dxJavascriptJavaBridge.evalString(src);
            }
        });
    }
	public static void runOnGlThread(Activity context, Runnable mRunnable){
		Cocos2dxActivity.getInstance().runOnGLThread(mRunnable);
	}
	public static void runOnUIThread(Activity context, Runnable mRunnable){
		Cocos2dxActivity.getInstance().runOnUiThread(mRunnable);
	}
}
