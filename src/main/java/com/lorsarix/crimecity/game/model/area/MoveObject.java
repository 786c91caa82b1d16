/*
 * Edit that moves an object between two subdivisions on the GL thread.
 */
package com.lorsarix.crimecity.game.model.area;

import com.lorsarix.crimecity.activities.map.MapViewRenderer;
import com.lorsarix.crimecity.datamodel.CCMapObject;
import com.lorsarix.crimecity.game.model.CDSubdivision;

import javax.microedition.khronos.opengles.GL10;

class MoveObject implements GLEdit {

    private final CCMapObject mObject;

    private final CDSubdivision mFrom;

    private final CDSubdivision mTo;

    public MoveObject(final CCMapObject theObject, final CDSubdivision theFrom, final CDSubdivision theTo) {
        mObject = theObject;
        mFrom = theFrom;
        mTo = theTo;
    }

    @Override
    public void apply(MapViewRenderer theRend, GL10 gl) {
        // The object is removed from the source before it is added to the target, through
        // addUnsafe, within this single edit.
        mFrom.remove(mObject);
        mTo.addUnsafe(mObject);
    }
}
