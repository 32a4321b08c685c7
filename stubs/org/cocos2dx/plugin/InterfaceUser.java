package org.cocos2dx.plugin;

import android.app.Activity;

import java.util.Hashtable;

/**
 * Stand-in for the Cocos2d-x plug-in framework's user (sign-in) interface.
 */
public interface InterfaceUser {
    void configDeveloperInfo(Hashtable<String, String> devInfo);
    void login(Activity activity);
    void logout(Activity activity);
    boolean isLogined();
    String getSessionID();
    void setDebugMode(boolean debug);
    String getSDKVersion();
    String getPluginVersion();
}
