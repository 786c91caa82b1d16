/*
 * Stores and draws area objects in spatial subdivisions rather than in one sorted list. Each
 * object goes into the subdivision of the grid tile under its location. Drawing walks the
 * subdivisions in list order and then draws CCMapCity's selected object. Because of this, moving
 * objects to the front and resorting do nothing. Clearing flushes every object's graphics before
 * it empties the subdivisions.
 */
package com.lorsarix.crimecity.game.model.area;

import com.lorsarix.crimecity.datamodel.CCMapObject;
import com.lorsarix.crimecity.game.model.CCAvatar;
import com.lorsarix.crimecity.game.model.CCCharacter;
import com.lorsarix.crimecity.game.model.CCMapTile;
import com.lorsarix.crimecity.game.model.CDSubdivision;
import com.lorsarix.crimecity.game.model.graphics.CCCamera;
import com.lorsarix.crimecity.game.model.graphics.MapItem;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class ComplexGameAreaView extends GameAreaView {

    private final List<CDSubdivision> mSubdivisions;

    public ComplexGameAreaView(final CCAvatar avatar, final List<CCCharacter> characters, final List<CDSubdivision> subdivisions, final List<CCMapTile> tiles,
                               final List<CCMapTile> floorings, final CCMapObject centerViewOn) {
        super(avatar, characters, tiles, floorings, centerViewOn);
        mSubdivisions = subdivisions;
    }

    @Override
    protected void add(final CCMapObject object) {
        // Uses the grid of whichever area model CCMapCity currently holds, so the object's
        // location must fall on a tile of that grid.
        final CCMapTile theTile = CCMapCity.getInstance().mAreaModel.mGrid.getTileAt(object.mMapArea.mLocation);

        theTile.mSubdivision.add(object);
    }

    // flushes the quads of all objects and empties the subdivisions
    @Override
    public void clear() {
        super.clear();

        // Quads are flushed while the subdivisions still hold the objects; once the subdivisions
        // are cleared, the objects could no longer be reached.
        for (CDSubdivision sub : mSubdivisions) {
            for (CCMapObject object : sub) {
                object.flushQuads();
            }
        }

        for (CDSubdivision subdiv : mSubdivisions) {
            subdiv.clear();
        }
        mSubdivisions.clear();

        for (MapItem item : mMapItems) {
            item.flushQuads();
        }
    }

    @Override
    protected void appendXMLSaveInfo(final StringBuilder strBuilder) {
        for (CDSubdivision subdivision : mSubdivisions) {
            subdivision.appendXMLSaveInfo(strBuilder);
        }
    }

    @Override
    protected void remove(final CCMapObject object) {
        // Removal tries every subdivision, so it does not depend on the object still being on the
        // tile it was added under.
        for (CDSubdivision subdiv : mSubdivisions) {
            subdiv.remove(object);
        }
    }

    @Override
    protected void moveToFront(final CCMapObject object) {

    }

    @Override
    protected void reSort() {

    }

    @Override
    public void onSurfaceCreated(final GL10 gl) {
        if (mCenterViewOn != null) {
            mCenterViewOn.onSurfaceCreated(gl, false);
        }

        // Skips the avatar when it is the centered object, so its surface setup runs only once.
        if (mCenterViewOn != mAvatar) {
            mAvatar.onSurfaceCreated(gl, false);
        }

        final CCCamera camera = CCCamera.getInstance();
        camera.centerCameraOver(mCenterViewOn);
    }

    @Override
    public void drawObjects(final GL10 gl, final CCCamera aCamera) {
        final CCMapCity mapCity = CCMapCity.getInstance();

        //Draw all the subdivisions
        for (CDSubdivision subdiv : mSubdivisions) {
            for (CCMapObject artifact : subdiv) {
                artifact.draw(aCamera, gl);
            }
        }

        //The temporarily selected object is drawn last
        final CCMapObject objectWeAreAdding = mapCity.mTempSelected;
        // Drawn after all subdivisions so it appears on top of them.
        if (objectWeAreAdding != null) {
            objectWeAreAdding.draw(aCamera, gl);
        }
    }

    @Override
    public void drawIcons(final GL10 gl, final CCCamera aCamera) {
        for (CDSubdivision subdiv : mSubdivisions) {
            for (CCMapObject artifact : subdiv) {
                artifact.drawIcon(gl);
            }
        }
    }

}
