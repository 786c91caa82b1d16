/*
 * Holds one image for the texture atlas. load fetches the bitmap synchronously from the game's
 * asset service and records its size, returning false on an AssetException. clear recycles the
 * bitmap after upload and keeps the recorded size.
 */
package com.lorsarix.crimecity.game.model.animation;

import android.graphics.Bitmap;

import com.lorsarix.crimecity.game.Game;
import com.lorsarix.framework.services.assets.AssetException;

/**
 * Images for the texture atlas.
 *
 */
public class AtlasComponent {
    public final String mPath;
    public volatile Bitmap mBitmap;
    public int mWidth;
    public int mHeight;

    public AtlasComponent(final String path) {
        super();
        mPath = path;
        mWidth = 0;
        mHeight = 0;
    }

    /**
     * On failure the width and height stay 0.
     */
    public boolean load() {
        try {
            mBitmap = Game.assets().getBitmap(mPath, Game.sGlDefaultOptions);
            mWidth = mBitmap.getWidth();
            mHeight = mBitmap.getHeight();
            return true;
        } catch (AssetException e) {
            return false;
        }
    }

    public void clear() {
        mBitmap.recycle();
        mBitmap = null;
    }
}
