/*
 * Keeps the context and GL view, posts runOnMainThread work to the main looper, and passes each
 * lifecycle call to every added listener in the order added, looping over a copy so listeners may
 * register during dispatch.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Cocos2d-x plug-in framework's wrapper: it keeps the context, the GL view and
 * the added plug-in listeners, hands the activity lifecycle to every listener, and runs work on
 * the main thread.
 */
public class PluginWrapper {
    private static Context sContext;
    private static GLSurfaceView sGLSurfaceView;
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    private static final List<PluginListener> sListeners = new ArrayList<PluginListener>();

    public static void init(Context context) {
        sContext = context;
    }

    public static void setGLSurfaceView(GLSurfaceView value) {
        sGLSurfaceView = value;
    }

    public static void addListener(PluginListener listener) {
        sListeners.add(listener);
    }

    public static void runOnMainThread(Runnable r) {
        sMainHandler.post(r);
    }

    public static void onPause(Activity activity) {
        for (PluginListener listener : new ArrayList<PluginListener>(sListeners)) {
            listener.onPause(activity);
        }
    }

    public static void onResume(Activity activity) {
        for (PluginListener listener : new ArrayList<PluginListener>(sListeners)) {
            listener.onResume(activity);
        }
    }

    public static void onRestart(Activity activity) {
        for (PluginListener listener : new ArrayList<PluginListener>(sListeners)) {
            listener.onRestart(activity);
        }
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        for (PluginListener listener : new ArrayList<PluginListener>(sListeners)) {
            listener.onNewIntent(activity, intent);
        }
    }

    public static void onDestroy(Activity activity) {
        for (PluginListener listener : new ArrayList<PluginListener>(sListeners)) {
            listener.onDestroy(activity);
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (PluginListener listener : new ArrayList<PluginListener>(sListeners)) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }
}
