/*
 * A deferred edit that calls the area's reSort when applied. The renderer and GL context are not
 * used.
 */
package unnamed;

import javax.microedition.khronos.opengles.GL10;

import jp.talveren.rpgplus.common.ui.area.GLEdit;
import jp.talveren.rpgplus.game.model.area.GameAreaView;

public final class ResortEdit implements GLEdit {
    private final GameAreaView area;

    public ResortEdit(GameAreaView area) {
        this.area = area;
    }

    @Override
    public final void apply(GroundMapRenderer mRender, GL10 gl10) {
        area.reSort();
    }
}
