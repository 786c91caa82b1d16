package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import com.lorsarix.pure2D.gl.gl10.textures.Texture;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import jp.talveren.rpgplus.common.callbacks.AssetConsumer;
import jp.talveren.rpgplus.graphics.RPGPlusTextureManager;

/**
 * A texture whose image is fetched from the asset store in the background. Once the image has
 * arrived every waiting callback hears of it; the image goes to GL the first time the texture is
 * bound on the GL thread.
 */
public final class AsyncTexture extends Texture implements AssetConsumer<Bitmap> {
    /** Told, in order, when the image has arrived; callers that ask while it loads are added. */
    public final List<RPGPlusTextureManager.TextureLoadedCallback> callbacks =
            new CopyOnWriteArrayList<RPGPlusTextureManager.TextureLoadedCallback>();

    private final GLState glState;
    private final String path;
    private final TextureOptions options;
    private volatile Bitmap bitmap;
    private volatile boolean loaded = false;
    /** The image's size, known once it has arrived. */
    public int width;
    public int height;
    private final int[] textureIds = new int[1];

    public AsyncTexture(GLState glState, Resources resources, String path, TextureOptions options,
            RPGPlusTextureManager manager, RPGPlusTextureManager.TextureLoadedCallback callback) {
        this.glState = glState;
        this.path = path;
        this.options = options != null ? options : TextureOptions.getDefault();
        if (callback != null) {
            callbacks.add(callback);
        }
        // The options' scale is the factor the image is read down by.
        final BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inSampleSize = Math.max(1, Math.round(Math.max(this.options.scaleX, this.options.scaleY)));
        Game.getAssetStore().retrieveBitmap(path, this, bitmapOptions);
    }

    public final boolean isLoaded() {
        return loaded;
    }

    @Override
    public final void onAssetLoaded(String resourcePath, Bitmap asset) {
        bitmap = asset;
        width = asset.getWidth();
        height = asset.getHeight();
        loaded = true;
        for (RPGPlusTextureManager.TextureLoadedCallback callback : callbacks) {
            callback.onTextureLoaded(path, this);
        }
    }

    @Override
    public final void onAssetUnavailable(String resourcePath) {
        Logger3.error("AsyncTexture", "image unavailable: " + resourcePath);
    }

    /**
     * Binds the texture, uploading its image first if this is the first bind since it arrived.
     */
    @Override
    public final void b() {
        final GL10 gl = glState != null ? glState.gl : null;
        if (gl == null || !loaded) {
            return;
        }
        if (textureIds[0] == 0 && bitmap != null) {
            gl.glGenTextures(1, textureIds, 0);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
                    options.mipmaps ? GL10.GL_LINEAR_MIPMAP_NEAREST : GL10.GL_LINEAR);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
            if (options.mipmaps) {
                gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL11.GL_GENERATE_MIPMAP, GL10.GL_TRUE);
            }
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
            bitmap = null;
        }
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);
    }
}
