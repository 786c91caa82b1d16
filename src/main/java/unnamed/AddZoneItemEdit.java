/*
 * Defers inserting a map object into a zone until the edit is applied, and leaves the renderer and
 * GL handle untouched.
 */
package unnamed;

import javax.microedition.khronos.opengles.GL10;

import jp.talveren.rpgplus.common.ui.area.GLEdit;

/**
 * Edit class representing the addition of a zone item
 */
public final class AddZoneItemEdit implements GLEdit {
    
    private final MapObject mapObject;
    private final MapZone zone;
    
    public AddZoneItemEdit(MapObject mapObject, MapZone zone) {
        this.mapObject = mapObject;
        this.zone = zone;
    }
    
    /**
     * Only the zone changes, through its addItemIfAbsent call; nothing is drawn here.
     */
    @Override
    public void apply(final GroundMapRenderer renderer, final GL10 gl) {
        zone.addItemIfAbsent(mapObject);
    }
}
