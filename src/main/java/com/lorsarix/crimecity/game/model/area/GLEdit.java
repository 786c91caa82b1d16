package com.lorsarix.crimecity.game.model.area;

import com.lorsarix.crimecity.activities.map.MapViewRenderer;

import javax.microedition.khronos.opengles.GL10;

/**
 * An edit to be performed inside an open gl thread on a GameAreaView.<br />
 * This should be used to avoid CMEs and possible instability when editing happens on UI thread and gets rendered on
 * map thread.
 */
public interface GLEdit {

    /**
     * Called only from GLEditor.applyAll on the GL thread, while the edit lock is held, so it must
     * not queue further edits on another thread that waits for that lock.
     */
    public void apply(MapViewRenderer theRender, GL10 gl);
}
