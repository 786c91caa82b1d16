/*
 * A GLEdit that, when applied, appends its map item to the area view's animated item list, so the
 * change happens at the moment apply is called.
 */
package com.lorsarix.crimecity.game.model.area;

import com.lorsarix.crimecity.activities.map.MapViewRenderer;
import com.lorsarix.crimecity.game.model.graphics.MapItem;

import javax.microedition.khronos.opengles.GL10;

public class AddAnimatingItem implements GLEdit {
	
	private final GameAreaView mAreaView;
	private final MapItem mItem;
	
	/**
	 * Holds the target view and the item until apply runs.
	 */
	public AddAnimatingItem(GameAreaView areaView, MapItem item) {
		mAreaView = areaView;
		mItem = item;
	}
	
	public void apply(MapViewRenderer gwl, GL10 gl) {
		mAreaView.mAnimatedMapItems.add(mItem);
	}
}
