package unnamed;

import android.content.res.Resources;

import com.lorsarix.pure2D.Scene;
import com.lorsarix.pure2D.gl.gl10.textures.Texture;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the textures a scene has loaded.
 */
public class TextureManager {
    protected final Scene scene;
    private final Resources resources;
    /** The state of the scene's current GL surface; null until the surface is created. */
    protected GLState glState;
    private final List<Texture> textures = new ArrayList<Texture>();

    public TextureManager(Scene scene, Resources resources) {
        this.scene = scene;
        this.resources = resources;
    }

    public final Resources getResources() {
        return resources;
    }

    public final synchronized void addTexture(Texture texture) {
        if (!textures.contains(texture)) {
            textures.add(texture);
        }
    }
}
