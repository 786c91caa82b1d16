/*
 * Provides a game area view that holds and draws nothing. It passes a new avatar, empty NPC and
 * tile lists, no centered object and an empty name to the base class. It reports having no objects
 * and ignores every add, remove, update, sort, save and draw call.
 */
package unnamed;

import java.util.Collections;

import javax.microedition.khronos.opengles.GL10;

import jp.talveren.rpgplus.game.model.area.GameAreaView;

public final class EmptyAreaView extends GameAreaView {
    public EmptyAreaView() {
        super(new AvatarCharacter(),
              Collections.<NpcCharacter>emptyList(),
              Collections.<MapTile>emptyList(),
              Collections.<MapTile>emptyList(),
              null,
              "");
    }

    /**
     * Returns false even after add calls, since add discards each occupant.
     */
    @Override
    public final boolean hasObjects() {
        return false;
    }

    @Override
    public final void add(MapObject occupant) {
    }

    @Override
    public final void remove(MapObject occupant) {
    }

    @Override
    public final void update() {}

    @Override
    public final void drawObjects(GL10 gl, Camera camera) {}

    @Override
    public final void drawIcons(GL10 gl, Camera camera) {}

    @Override
    public final void appendXMLSaveInfo(StringBuilder saveInfo) {}

    @Override
    public final void moveToFront(MapObject occupant) {}

    @Override
    public final void reSort() {}

    @Override
    public final void draw(GL10 gl, Camera camera) {}
}
