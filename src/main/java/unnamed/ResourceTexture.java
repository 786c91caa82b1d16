package unnamed;

import android.content.res.Resources;

import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.game.model.graphics.Texture;

/**
 * A Texture whose Bitmap is always decoded from an app resource.
 */
public final class ResourceTexture extends Texture {
    // local instance fields
    private final int resourceId;

    /**
     * Creates the texture under the given key and decodes its Bitmap right away.
     */
    public ResourceTexture(final String key, final int resourceId) {
        super(key);
        this.resourceId = resourceId;
        // Decodes eagerly in the constructor, unlike textures that wait for the factory.
        createBitmap(true);
        this.notifyReady();
    }

    @Override
    public void createBitmap(final boolean fromFactory) {
        final Resources resources = RPGPlusApplication.getAppContext().getResources();
        // Uses the shared game decode options; a failed decode leaves the bitmap null.
        this.bitmap = BitmapFactoryInstrumentation.decodeResource(resources, this.resourceId, Game.sApkDefaultOptions);

        this.computeSize();
    }
}
