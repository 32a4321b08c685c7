package org.cocos2dx.plugin;

import java.util.Hashtable;

/**
 * Stand-in for the Cocos2d-x plug-in framework's in-app purchase interface.
 */
public interface InterfaceIAP {
    void configDeveloperInfo(Hashtable<String, String> devInfo);
    void payForProduct(Hashtable<String, String> productInfo);
    void setDebugMode(boolean debug);
    String getSDKVersion();
    String getPluginVersion();
}
