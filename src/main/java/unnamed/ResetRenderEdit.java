/*
 * A deferred edit that restarts the area through the session manager from the player's rebuilt
 * buildings, then reinitialises the renderer's map on the supplied GL context.
 */
package unnamed;

import javax.microedition.khronos.opengles.GL10;

import jp.talveren.rpgplus.common.ui.area.GLEdit;

public final class ResetRenderEdit implements GLEdit {
    @Override
    public final void apply(GroundMapRenderer mRender, GL10 gl10) {
        GameState gameState = GameState.getInstance();
        GameSessionManager.getInstance();
        GameSessionManager.startArea(gameState.buildPlayerBuildings());
        mRender.initMap(gl10);
    }
}
