/*
 * Deferred edit that re-sorts the given area view when applied; the renderer and GL arguments are
 * not used.
 */
package com.lorsarix.crimecity.game.model.area;

import com.lorsarix.crimecity.activities.map.MapViewRenderer;

import javax.microedition.khronos.opengles.GL10;

class ReSortSubdivision implements GLEdit
{
  private final GameAreaView mAreaView;

  public ReSortSubdivision(GameAreaView areaView)
  {
    mAreaView = areaView;
  }

  public void apply(MapViewRenderer mapViewRenderer, GL10 gl)
  {
    mAreaView.reSort();
  }
}
