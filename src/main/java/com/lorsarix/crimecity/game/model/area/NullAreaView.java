package com.lorsarix.crimecity.game.model.area;

import com.lorsarix.crimecity.datamodel.CCMapObject;
import com.lorsarix.crimecity.game.model.CCAvatar;
import com.lorsarix.crimecity.game.model.CCCharacter;
import com.lorsarix.crimecity.game.model.CCMapTile;
import com.lorsarix.crimecity.game.model.graphics.CCCamera;

import java.util.Collections;

import javax.microedition.khronos.opengles.GL10;

/**
 * Empty null object implementation
 */
public class NullAreaView extends GameAreaView {

    /**
     * Collections.emptyList() results are immutable, so anything adding to mCharacters, mTiles or
     * mFloorings of this view would fail. mCenterViewOn is null.
     */
    public NullAreaView() {
        super(new CCAvatar(), Collections.<CCCharacter> emptyList(), Collections.<CCMapTile> emptyList(), Collections
                .<CCMapTile> emptyList(), null);
    }

    @Override
    public void clear() {
        // nothing
    }

    @Override
    protected void drawObjects(GL10 gl, CCCamera camera) {
        // No objects in null view
    }

    @Override
    protected void drawIcons(GL10 gl, CCCamera camera) {
        // No icons in null view
    }

    @Override
    protected void appendXMLSaveInfo(StringBuilder builder) {
        // No xml in null view
    }

    @Override
    protected void reSort() {
        // nothing
    }

    @Override
    protected void add(CCMapObject theObject) {
        // nothing
    }

    @Override
    protected void remove(CCMapObject theObject) {
        // nothing
    }

    @Override
    protected void moveToFront(CCMapObject theObject) {
        // nothing
    }

    @Override
    public void onSurfaceCreated(GL10 gl) {
        // nothing
    }

    /**
     * Always false here.
     */
    @Override
    public boolean isAnimatingItems() {
        return false;
    }

    /**
     * Overriding draw skips the base pass entirely: no temp selection, map items, progress bar or
     * animated items.
     */
    @Override
    public void draw(GL10 gl, CCCamera camera) {
        // nothing
    }
}
