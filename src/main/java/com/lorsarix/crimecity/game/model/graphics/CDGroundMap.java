package com.lorsarix.crimecity.game.model.graphics;

import com.lorsarix.crimecity.game.model.CCMapTile;
import com.lorsarix.crimecity.game.model.animation.CDTextureAtlas;
import com.lorsarix.crimecity.game.model.area.CCMapCity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * The floor of the current area: its floor tiles, drawn from one texture atlas that holds every
 * tile image once.
 */
public class CDGroundMap {

	private static final CDGroundMap sInstance = new CDGroundMap();

	private CDTextureAtlas mAtlas;
	private List<CDGroundTile> mTiles = Collections.emptyList();

	public static CDGroundMap getInstance() {
		return sInstance;
	}

	/**
	 * Packs the images of the current area's floor tiles into the atlas and places the tiles; runs
	 * on the GL thread when the floor is laid out. If an image cannot be loaded no floor is drawn.
	 */
	public void loadMapFromImageArray(final GL10 gl) {
		final List<CDGroundTile> tiles = new ArrayList<CDGroundTile>();
		final List<String> imagePaths = new ArrayList<String>();
		for (final CCMapTile flooring : CCMapCity.getInstance().mAreaModel.mAreaView.mFloorings) {
			final CDGroundTile tile = new CDGroundTile(flooring);
			tiles.add(tile);
			final String imagePath = tile.mPath + tile.mImageName + tile.mFileType;
			if (!imagePaths.contains(imagePath)) {
				imagePaths.add(imagePath);
			}
		}
		final CDTextureAtlas atlas = new CDTextureAtlas(imagePaths);
		atlas.packTextures(gl, tiles);
		if (atlas.mName[0] == 0) {
			mAtlas = null;
			mTiles = Collections.emptyList();
		} else {
			mAtlas = atlas;
			mTiles = tiles;
		}
	}

	/**
	 * Draws the floor tiles; the caller has enabled the vertex and texture coordinate arrays.
	 */
	public void draw(final GL10 gl) {
		final CDTextureAtlas atlas = mAtlas;
		if (atlas == null) {
			return;
		}
		atlas.loadGLTexture(gl);
		for (final CDGroundTile tile : mTiles) {
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, tile.mVertexBuffer);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, tile.mTextureBuffer);
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		}
	}
}
