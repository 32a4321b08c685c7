package org.cocos2dx.lib;

import android.util.Log;

/**
 * Stand-in for the Cocos2d-x JS engine bridge: there is no JS engine here, so each script that
 * would be evaluated is logged under this class's name, where tests read what reached JS.
 */
public class Cocos2dxJavascriptJavaBridge {

    /**
     * This stub only logs the script and returns 0, while Cocos2d-x runs it natively in its JS
     * engine.
     */
    public static int evalString(String value) {
        Log.d("Cocos2dxJavascriptJavaBridge", value);
        return 0;
    }
}
