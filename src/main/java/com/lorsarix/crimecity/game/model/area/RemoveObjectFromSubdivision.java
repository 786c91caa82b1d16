/*
 * Deferred edit that, when applied, removes a map object directly from a subdivision with
 * removeUnsafe instead of going through an area view; the renderer and GL arguments are not used.
 */
package com.lorsarix.crimecity.game.model.area;

import com.lorsarix.crimecity.activities.map.MapViewRenderer;
import com.lorsarix.crimecity.datamodel.CCMapObject;
import com.lorsarix.crimecity.game.model.CDSubdivision;

import javax.microedition.khronos.opengles.GL10;

public class RemoveObjectFromSubdivision implements GLEdit
{
  private final CCMapObject mObject;
  private final CDSubdivision mSubdivision;

  public RemoveObjectFromSubdivision(CCMapObject object, CDSubdivision subdivision)
  {
    mObject = object;
    mSubdivision = subdivision;
  }

  public void apply(MapViewRenderer mapViewRenderer, GL10 gl)
  {
    mSubdivision.removeUnsafe(mObject);
  }
}
