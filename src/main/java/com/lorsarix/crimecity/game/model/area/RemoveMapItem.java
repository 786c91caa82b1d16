/*
 * Deferred edit that removes one map item from an area view's item list when applied; the renderer
 * and GL arguments are not used.
 */
package com.lorsarix.crimecity.game.model.area;

import com.lorsarix.crimecity.activities.map.MapViewRenderer;
import com.lorsarix.crimecity.game.model.graphics.MapItem;

import javax.microedition.khronos.opengles.GL10;

public class RemoveMapItem implements GLEdit
{
	private final GameAreaView mAreaView;
	private final MapItem mItem;

	public RemoveMapItem(GameAreaView areaView, MapItem item)
	{
		mAreaView = areaView;
		mItem = item;
	}

	public void apply(MapViewRenderer mapViewRenderer, GL10 gl)
	{
		mAreaView.mMapItems.remove(mItem);
	}
}
