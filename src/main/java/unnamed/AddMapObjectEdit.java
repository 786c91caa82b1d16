/*
 * Wraps one map object and one area view so that adding the object to the area waits until the
 * edit is applied, not when the edit is built.
 */
package unnamed;

import javax.microedition.khronos.opengles.GL10;

import jp.talveren.rpgplus.common.ui.area.GLEdit;
import jp.talveren.rpgplus.game.model.area.GameAreaView;

/**
 * Edit for adding a map object to the area view.
 */
public final class AddMapObjectEdit implements GLEdit {
    
    private final MapObject mapObject;
    private final GameAreaView area;
    
    public AddMapObjectEdit(MapObject mapObject, GameAreaView area) {
        this.mapObject = mapObject;
        this.area = area;
    }
    
    /**
     * Only the area changes; the renderer and gl arguments are ignored.
     */
    @Override
    public void apply(final GroundMapRenderer renderer, final GL10 gl) { area.add(mapObject); }
}
