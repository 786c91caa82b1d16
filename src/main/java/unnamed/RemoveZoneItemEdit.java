/*
 * Defers taking a map object out of a zone until the edit is applied, where the zone's local
 * removal call does the work.
 */
package unnamed;

import javax.microedition.khronos.opengles.GL10;

import jp.talveren.rpgplus.common.ui.area.GLEdit;

/**
 * Edit class representing the removal of a zone item
 */
public final class RemoveZoneItemEdit implements GLEdit {
    
    private final MapObject mapObject;
    private final MapZone zone;
    
    public RemoveZoneItemEdit(MapObject mapObject, MapZone zone) {
        this.mapObject = mapObject;
        this.zone = zone;
    }
    
    /**
     * The renderer and gl parameters are unused.
     */
    @Override
    public void apply(final GroundMapRenderer renderer, final GL10 gl) {
        zone.removeItemLocal(mapObject);
    }
}
