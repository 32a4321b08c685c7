package org.cocos2dx.plugin;

import android.util.Log;

/**
 * Stand-in for the Cocos2d-x plug-in framework's purchase-result relay: the JS side is not here,
 * so each result is logged under "IAPWrapper" for it.
 */
public class IAPWrapper {

    /**
     * This stub only logs the result, while Cocos2d-x hands it to native code on the GL thread.
     */
    public static void onPayResult(InterfaceIAP obj, int ret, String msg) {
        Log.i("IAPWrapper", "onPayResult " + ret + " " + msg);
    }
}
