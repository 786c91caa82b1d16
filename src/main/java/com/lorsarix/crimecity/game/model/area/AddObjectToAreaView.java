/*
 * A GLEdit that puts off adding a map object to an area view. apply passes the object to the
 * view's add method, and nothing else in this class touches the view.
 */
package com.lorsarix.crimecity.game.model.area;

import com.lorsarix.crimecity.activities.map.MapViewRenderer;
import com.lorsarix.crimecity.datamodel.CCMapObject;

import javax.microedition.khronos.opengles.GL10;

class AddObjectToAreaView implements GLEdit {
    
    private final CCMapObject mObject;
    private final GameAreaView mAreaView;

    public AddObjectToAreaView(CCMapObject obj, GameAreaView areaView) {
        mObject = obj;
        mAreaView = areaView;
    }

    @Override
    public void apply(MapViewRenderer mapViewRenderer, GL10 gl) { 		
        mAreaView.add(mObject);
    }

}
