/*
 * A deferred edit that, when applied, removes one clickable map object from the area's
 * animated-object list. The renderer and GL context are not used.
 */
package unnamed;

import javax.microedition.khronos.opengles.GL10;

import jp.talveren.rpgplus.common.ui.area.GLEdit;
import jp.talveren.rpgplus.game.model.area.GameAreaView;

public final class RemoveOverlayEdit implements GLEdit {
    private final GameAreaView area;
    private final ClickableMapObject sprite;

    public RemoveOverlayEdit(GameAreaView area, ClickableMapObject sprite) {
        this.area = area;
        this.sprite = sprite;
    }

    @Override
    public final void apply(GroundMapRenderer mRender, GL10 gl10) {
        area.animatedObjects.remove(sprite);
    }
}
