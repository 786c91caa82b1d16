/*
 * A GLEdit that puts off adding a map object to a CDSubdivision. apply calls the subdivision's
 * addUnsafe with the object, so the add happens only when the edit is applied.
 */
package com.lorsarix.crimecity.game.model.area;

import com.lorsarix.crimecity.activities.map.MapViewRenderer;
import com.lorsarix.crimecity.datamodel.CCMapObject;
import com.lorsarix.crimecity.game.model.CDSubdivision;

import javax.microedition.khronos.opengles.GL10;

public class AddObjectToSubdivision implements GLEdit {
	
	private final CCMapObject mObject;
	private final CDSubdivision mSubdivision;
	
	public AddObjectToSubdivision(CCMapObject object, CDSubdivision sub) {
		mObject = object;
		mSubdivision = sub;
	}
	
	@Override
    public void apply(MapViewRenderer gwl, GL10 gl) {
		mSubdivision.addUnsafe(mObject);
    }

}
