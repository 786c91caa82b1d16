package com.lorsarix.crimecity.game.model.graphics;

import android.graphics.Bitmap;

import com.lorsarix.crimecity.communication.Logger;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.framework.services.assets.AssetConsumer;
import com.lorsarix.framework.services.assets.AssetException;

/**
 * A texture made from an image of the asset store. It is ready once the image is loaded, at once
 * when asked to load synchronously, otherwise when the asset store delivers it.
 */
public class AssetTexture extends Texture {
    private final String mPath;

    public AssetTexture(String fullpath, boolean sync) {
        super(fullpath);
        mPath = fullpath;
        createBitmap(sync);
    }

    @Override
    protected void createBitmap(boolean sync) {
        if (sync) {
            try {
                setBitmap(Game.assets().getBitmap(mPath, Game.sGlDefaultOptions));
            } catch (AssetException e) {
                Logger.logError("Texture image unavailable: " + mPath, e);
            }
        } else {
            Game.assets().retrieveBitmap(mPath, new AssetConsumer<Bitmap>() {
                @Override
                public void onAssetLoaded(String path, Bitmap asset) {
                    setBitmap(asset);
                }

                @Override
                public void onAssetUnavailable(String path) {
                    Logger.logError("Texture image unavailable: " + path);
                }
            }, Game.sGlDefaultOptions);
        }
    }

    private void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        ensureBitmapIsProperSize();
        flagAsReady();
    }
}
