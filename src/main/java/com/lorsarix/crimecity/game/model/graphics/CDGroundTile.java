package com.lorsarix.crimecity.game.model.graphics;

import android.graphics.PointF;

import com.lorsarix.crimecity.game.model.CCMapTile;
import com.lorsarix.crimecity.util.IsoMath;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * One floor tile of the ground map: its image (path + name + file type, its key in the texture
 * atlas), the quad it covers on the map and the atlas coordinates drawn there.
 */
public class CDGroundTile {

	public static final String TILE_PATH = "images/8tiles_75/";
	public static final String TILE_FILE_TYPE = ".png";

	public final String mPath = TILE_PATH;
	public final String mImageName;
	public final String mFileType = TILE_FILE_TYPE;
	private final CCMapTile mTile;

	/** The tile's texture coordinates in the atlas; the atlas sets them. */
	public FloatBuffer mTextureBuffer;
	public final FloatBuffer mVertexBuffer = ByteBuffer.allocateDirect(12 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();

	public CDGroundTile(final CCMapTile tile) {
		mTile = tile;
		mImageName = tile.mImageName;
	}

	/**
	 * Places the quad over the tile's footprint on the map: the rectangle around the diamond its
	 * grid cells make, as a four-vertex triangle strip (top left, top right, bottom left, bottom
	 * right) to match the atlas coordinates.
	 */
	public void setPosition() {
		final float size = IsoMath.HALF_GRID_SIZE;
		final float column = mTile.mLocation.mColumn * size;
		final float row = mTile.mLocation.mRow * size;
		final float width = mTile.mTileSize.mWidth * size;
		final float height = mTile.mTileSize.mHeight * size;
		final PointF[] corners = {
				IsoMath.projectFromWorldToCamera(column, row, 0),
				IsoMath.projectFromWorldToCamera(column + width, row, 0),
				IsoMath.projectFromWorldToCamera(column, row + height, 0),
				IsoMath.projectFromWorldToCamera(column + width, row + height, 0) };
		float left = corners[0].x, right = corners[0].x, bottom = corners[0].y, top = corners[0].y;
		for (final PointF corner : corners) {
			left = Math.min(left, corner.x);
			right = Math.max(right, corner.x);
			bottom = Math.min(bottom, corner.y);
			top = Math.max(top, corner.y);
		}
		mVertexBuffer.position(0);
		mVertexBuffer.put(new float[] { left, top, 0, right, top, 0, left, bottom, 0, right, bottom, 0 });
		mVertexBuffer.position(0);
	}
}
