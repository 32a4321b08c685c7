package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Cocos2d-x engine's host activity (the engine itself is not part of this
 * project). It keeps the running instance, shows the view that onCreateView gives, and uses the
 * main looper as the GL thread.
 */
public class Cocos2dxActivity extends Activity {
    private static Cocos2dxActivity sInstance;
    private final Handler mGLHandler = new Handler(Looper.getMainLooper());

    public static Cocos2dxActivity getInstance() {
        return sInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sInstance = this;
        setContentView(onCreateView());
    }

    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }

    /**
     * In this stub the runnable runs on the main thread, while Cocos2d-x queues it on the GL
     * render thread.
     */
    public void runOnGLThread(Runnable runnable) {
        mGLHandler.post(runnable);
    }
}
