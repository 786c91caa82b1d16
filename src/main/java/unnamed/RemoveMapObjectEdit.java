/*
 * Defers removing a map object from an area view until a flush applies the edit, so the removal
 * happens in the same pass as other queued changes.
 */
package unnamed;

import javax.microedition.khronos.opengles.GL10;

import jp.talveren.rpgplus.common.ui.area.GLEdit;
import jp.talveren.rpgplus.game.model.area.GameAreaView;

/**
 * Edit for removing a map object from the area view.
 */
public final class RemoveMapObjectEdit implements GLEdit {
    
    private final MapObject mapObject;
    private final GameAreaView area;
    
    public RemoveMapObjectEdit(MapObject mapObject, GameAreaView area) {
        this.mapObject = mapObject;
        this.area = area;
    }
    
    /**
     * Ignores the renderer and the GL handle; only the area changes.
     */
    @Override
    public void apply(final GroundMapRenderer renderer, final GL10 gl) {
        area.remove(mapObject);
    }
}
