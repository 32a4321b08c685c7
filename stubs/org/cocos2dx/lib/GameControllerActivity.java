package org.cocos2dx.lib;

import android.util.Log;

/**
 * Stand-in for the Cocos2d-x game-controller activity: it only records which controller was
 * asked for, since no controller driver is part of this project.
 */
public class GameControllerActivity extends Cocos2dxActivity {

    /**
     * This stub only logs the drive type, while Cocos2d-x loads and connects the matching
     * controller driver.
     */
    public void connectController(int driveType) {
        Log.d("GameControllerActivity", "connectController " + driveType);
    }
}
