// Stand-in for the Pure2D engine's Scene: a GL renderer that a stage runs; without a GL context nothing is drawn.
package com.lorsarix.pure2D;

import android.opengl.GLSurfaceView;

import unnamed.GLState;
import unnamed.TextureManager;

public interface Scene extends GLSurfaceView.Renderer {
    /** Asks for the scene to be drawn again. */
    void invalidate();

    int getAxisSystem();

    TextureManager getTextureManager();

    interface Listener {
        void onSurfaceCreated(GLState glState, boolean firstTime);
    }
}
