/*
 * Loads a texture's bitmap from the asset store, either blocking or through asset callbacks, and
 * uploads it to GL on first use. Both load paths end in applyBitmap, which stores the bitmap,
 * computes its size and signals readiness.
 */
package unnamed;

import android.graphics.Bitmap;

import javax.microedition.khronos.opengles.GL10;

import jp.talveren.rpgplus.common.callbacks.AssetConsumer;
import jp.talveren.rpgplus.game.model.graphics.Texture;

public final class FileTexture extends Texture implements AssetConsumer {

    public FileTexture(String assetPath, boolean sync) {
        super(assetPath);
        createBitmap(sync);
    }

    /**
     * Make sure the texture is compiled in GL
     */
    @Override
    public final void ensureLoaded(GL10 gl) {
        // GL never hands out texture name 0, so a nonzero id means the upload already happened.
        if (textureIds[0] != 0) {
            return;
        }

        // With no bitmap yet, because an async load is pending or failed, nothing is uploaded and
        // a later call checks again.
        if (bitmap != null) {
            upload(gl, true);
        }
    }

    @Override
    public final void createBitmap(boolean sync) {
        if (sync) {
            try {
                applyBitmap(key, Game.getAssetStore().getBitmap(key, Game.sGlDefaultOptions));
            } catch (ResourceException e) {
                // A blocking fetch failure goes to the same handler as the async path.
                onAssetUnavailable(key);
            }
        } else {
            Game.getAssetStore().retrieveBitmap(key, this, Game.sGlDefaultOptions);
        }
    }

    private void applyBitmap(String sPath, Bitmap sBitmap) {
        bitmap = sBitmap;
        computeSize();
        notifyReady();
    }

    @Override
    public final void onAssetLoaded(String sPath, Object sBitmap) {
        applyBitmap(sPath, (Bitmap) sBitmap);
    }

    @Override
    public final void onAssetUnavailable(String sPath) {
        // Only wakes threads waiting on this texture's monitor; bitmap is left unchanged.
        synchronized (this) {
            this.notifyAll();
        }
    }
}
