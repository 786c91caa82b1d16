/*
 * Draws the hood map from a list of zones, each an iterable group of map objects. New occupants go
 * into the zone of the grid tile under them in the hood manager's map layer, while removal, saving
 * and drawing work over the zones in the layers list. update resets every sprite, empties each
 * zone and then the list itself, and then updates the animated objects. Drawing draws the selected
 * object after all zones.
 */
package unnamed;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import jp.talveren.rpgplus.game.model.area.GameAreaView;

public final class HoodAreaView extends GameAreaView {


    private final List<MapZone> layers;

    public HoodAreaView(AvatarCharacter avatar, List<NpcCharacter> npcs, List<MapZone> layers,
                        List<MapTile> tiles, List<MapTile> floorings, MapObject centeredObject, String areaName) {
        super(avatar, npcs, tiles, floorings, centeredObject, areaName);
        // The caller's list is stored, not copied, so clearing it in update also empties the
        // caller's list.
        this.layers = layers;
    }

    @Override
    public final void add(MapObject occupant) {
        MapLayer map = HoodManager.getInstance().area;
        // Items are placed into the zone of the grid tile at the occupant's position, not into the
        // layers list directly.
        MapZone zone = map.grid.getTileAt(occupant.info.position).occupants;
        zone.addItem(occupant);
    }

    @Override
    public final void update() {
        super.update();

        for (MapZone hoodLayer : this.layers) {
            for (MapObject sprite : hoodLayer) {
                sprite.reset();
            }
        }

        for (MapZone hoodLayer : this.layers) {
            hoodLayer.clearItems();
        }

        // From here on, removal, saving and both draw methods iterate nothing until zones are
        // added to this same list again.
        this.layers.clear();

        for (ClickableMapObject movingSprite : this.animatedObjects) {
            movingSprite.update();
        }
    }

    @Override
    public final void appendXMLSaveInfo(StringBuilder saveInfo) {
        for (MapZone layer : this.layers) {
            layer.appendXmlBounds(saveInfo);
        }
    }

    @Override
    public final void moveToFront(MapObject occupant) {
    }

    @Override
    public final void reSort() {
    }

    @Override
    public final void remove(MapObject sprite) {
        for (final MapZone layer : this.layers) {
            layer.removeItem(sprite);
        }
    }

    @Override
    public final void drawObjects(GL10 gl, Camera camera) {
        HoodManager manager = HoodManager.getInstance();
        for (MapZone layer : layers) {
            for (MapObject hoodObject : layer) {
                hoodObject.drawSprite(camera, gl);
            }
        }

        // The selected object is drawn after every zone, so it appears on top of them.
        MapObject selectedObject = manager.selectedObject;
        if (selectedObject != null) {
            selectedObject.drawSprite(camera, gl);
        }
    }

    @Override
    public final void drawIcons(GL10 gl, Camera camera) {
        for (MapZone map : this.layers) {
            for (MapObject sprite : map) {
                sprite.drawAll(gl);
            }
        }
    }
}
