/*
 * Defers bringing a map object to the front of its area view until the edit is applied. The class
 * is package-private, so only code in this package, such as the render queue helpers, creates it.
 */
package unnamed;

import javax.microedition.khronos.opengles.GL10;

import jp.talveren.rpgplus.common.ui.area.GLEdit;
import jp.talveren.rpgplus.game.model.area.GameAreaView;

/**
 * Moves an item to the front of its respective area.
 */
final class MoveToFrontEdit implements GLEdit {

    private final MapObject mapObject;
    private final GameAreaView area;

    public MoveToFrontEdit(MapObject mapObject, GameAreaView area) {
        this.mapObject = mapObject;
        this.area = area;
    }

    /**
     * Only the area is changed; the renderer and gl arguments go unused.
     */
    @Override
    public void apply(final GroundMapRenderer renderer, final GL10 gl) {
        area.moveToFront(mapObject);
    }
}
