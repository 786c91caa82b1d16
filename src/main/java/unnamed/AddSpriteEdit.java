/*
 * A deferred edit that, when applied, adds one clickable map object to the area's map-object list.
 * The renderer and GL context passed to apply are not used.
 */
package unnamed;

import javax.microedition.khronos.opengles.GL10;

import jp.talveren.rpgplus.common.ui.area.GLEdit;
import jp.talveren.rpgplus.game.model.area.GameAreaView;

public final class AddSpriteEdit implements GLEdit {
    private final GameAreaView area;
    private final ClickableMapObject sprite;

    public AddSpriteEdit(GameAreaView area, ClickableMapObject sprite) {
        this.area = area;
        this.sprite = sprite;
    }

    @Override
    public final void apply(GroundMapRenderer mRender, GL10 gl10) {
        area.mapObjects.add(sprite);
    }
}
