/*
 * Edit that, when applied on the GL thread, calls the area view's moveToFront for the captured
 * object; that protected hook is reachable from here because both share this package.
 */
package com.lorsarix.crimecity.game.model.area;

import com.lorsarix.crimecity.activities.map.MapViewRenderer;
import com.lorsarix.crimecity.datamodel.CCMapObject;

import javax.microedition.khronos.opengles.GL10;

class MoveObjectToFront implements GLEdit {

    private final CCMapObject mObject;

    private final GameAreaView mAreaView;

    public MoveObjectToFront(CCMapObject theObject, GameAreaView theAreaView) {
        mObject = theObject;
        mAreaView = theAreaView;
    }

    @Override
    public void apply(MapViewRenderer theRend, GL10 gl) {
        mAreaView.moveToFront(mObject);
    }

}
