package com.lorsarix.crimecity.game.model.graphics;

import android.graphics.PointF;

import com.lorsarix.crimecity.util.IsoMath;

/**
 * A tappable area of the map in world coordinates (the hood's expansion corners): a tap, given in
 * pixels, hits it when it falls in the rectangle from the origin point with the given width and
 * height.
 */
public class Hotspot {

	public final String mName;
	public final PointF mOrigin;
	public final float mWidth;
	public final float mHeight;

	public Hotspot(String name, PointF origin, float width, float height) {
		mName = name;
		mOrigin = origin;
		mWidth = width;
		mHeight = height;
	}

	public boolean isHit(float pixelX, float pixelY) {
		PointF world = IsoMath.projectFromPixelToWorld(pixelX, pixelY, CCCamera.getInstance());
		return world.x >= mOrigin.x && world.x <= mOrigin.x + mWidth
				&& world.y >= mOrigin.y && world.y <= mOrigin.y + mHeight;
	}
}
