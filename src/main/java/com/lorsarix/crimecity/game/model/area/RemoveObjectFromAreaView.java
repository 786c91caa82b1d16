/*
 * Deferred edit that removes a map object through the area view's own remove method when applied,
 * ignoring the renderer and GL arguments.
 */
package com.lorsarix.crimecity.game.model.area;

import com.lorsarix.crimecity.activities.map.MapViewRenderer;
import com.lorsarix.crimecity.datamodel.CCMapObject;

import javax.microedition.khronos.opengles.GL10;

class RemoveObjectFromAreaView implements GLEdit
{
  private final CCMapObject mObject;
  private final GameAreaView mAreaView;

  public RemoveObjectFromAreaView(CCMapObject object, GameAreaView areaView)
  {
    mObject = object;
    mAreaView = areaView;
  }

  public void apply(MapViewRenderer mapViewRenderer, GL10 gl)
  {
    mAreaView.remove(mObject);
  }
}
