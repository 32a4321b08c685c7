/*
 * Lifecycle hooks that PluginWrapper relays to each added listener.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

/**
 * Stand-in for the Cocos2d-x plug-in framework's lifecycle listener.
 */
public interface PluginListener {
    void onCreate(Activity activity);
    void onStart(Activity activity);
    void onStop(Activity activity);
    void onResume(Activity activity);
    void onPause(Activity activity);
    void onDestroy(Activity activity);
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
    boolean onKeyUp(int keyCode, KeyEvent event);
    void onRestart(Activity activity);
    void onNewIntent(Activity activity, Intent intent);
}
