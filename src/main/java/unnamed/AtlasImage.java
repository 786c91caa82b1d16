/*
 * Holds one image path with its loaded bitmap and pixel size for packing into an atlas; loadBitmap
 * fills them from the asset store and recycleBitmap releases the bitmap.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * An "image" to be placed in a TextureAtlas.
 */
public final class AtlasImage {
    public final String path;
    public int width;
    public int height;
    public volatile Bitmap bitmap;

    public AtlasImage(String path) {
        this.path = path;
        this.width = 0;
        this.height = 0;
    }

    /**
     * Returns false on ResourceException, leaving bitmap unchanged and width and height at their
     * previous values (0 for a new image).
     */
    public final boolean loadBitmap() {
        boolean success = true;
        try {
            this.bitmap = Game.getAssetStore().getBitmap(this.path, Game.sGlDefaultOptions);
            this.width = this.bitmap.getWidth();
            this.height = this.bitmap.getHeight();
        } catch (ResourceException exception) {
            new StringBuilder("failed to load texture, exception message: ").append(exception.getMessage());
            success = false;
        }
        return success;
    }

    public final void recycleBitmap() {
        if (this.bitmap != null && !this.bitmap.isRecycled()) {
            this.bitmap.recycle();
        }
        this.bitmap = null;
    }
}
