package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * Stand-in for the Cocos2d-x GL view: a plain GLSurfaceView with no renderer, since the engine
 * that draws the game is not part of this project.
 */
public class Cocos2dxGLSurfaceView extends GLSurfaceView {

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }
}
