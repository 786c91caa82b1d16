/*
 * A GLEdit that, when applied, appends its map item to the area view's mMapItems list, putting off
 * the change until apply is called.
 */
package com.lorsarix.crimecity.game.model.area;

import com.lorsarix.crimecity.activities.map.MapViewRenderer;
import com.lorsarix.crimecity.game.model.graphics.MapItem;

import javax.microedition.khronos.opengles.GL10;

public class AddMapItem implements GLEdit {

	private final MapItem mItem;
	private final GameAreaView mAreaView;
	
	/**
	 * Keeps the view and the item for the later apply.
	 */
	public AddMapItem(GameAreaView areaView, MapItem item) {
		mAreaView = areaView;
		mItem = item;
	}
	
	
	@Override
    public void apply(MapViewRenderer gwl, GL10 gl) {
		mAreaView.mMapItems.add(mItem);
    }

}
