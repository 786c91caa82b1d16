/*
 * Loads textures asynchronously and shares them by path through two maps: strong references for
 * loads still running, weak references for finished textures. loadTexture returns a finished
 * texture at once, queues the callback on a running load, or starts a new AsyncTexture whose
 * completion moves it to the weak map, registers it through addTexture and notifies the caller.
 */
package jp.talveren.rpgplus.graphics;

import android.content.res.Resources;

import com.lorsarix.pure2D.Scene;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import unnamed.AsyncTexture;
import unnamed.TextureManager;
import unnamed.TextureOptions;

public class RPGPlusTextureManager extends TextureManager {
    public static final String TAG = RPGPlusTextureManager.class.getSimpleName();


    /**
     * Holds running loads strongly so they are not collected before they finish.
     */
    protected HashMap<String, AsyncTexture> texturesByPath = new HashMap<String, AsyncTexture>();
    protected HashMap<String, WeakReference<AsyncTexture>> weakTexturesByPath = new HashMap<String, WeakReference<AsyncTexture>>();

    @SuppressWarnings("UnusedDeclaration")
    public interface TextureLoadedCallback {
        public void onTextureLoaded(String key, AsyncTexture texture);
    }


    public RPGPlusTextureManager(Scene scene, Resources resources) {
        super(scene, resources);
    }

    public final void loadTexture(final String key, TextureOptions options, final TextureLoadedCallback callback) {
        String path;
        // A leading slash is dropped so "/ui/a.png" and "ui/a.png" share one entry; an empty key
        // makes charAt throw StringIndexOutOfBoundsException.
        if (key.charAt(0) == '/') {
            path = key.substring(1);
        } else {
            path = key;
        }
        final String pathCopy = path;
        WeakReference<AsyncTexture> wr = weakTexturesByPath.get(pathCopy);
        AsyncTexture t = null;
        if (wr != null) {
            // A cleared weak reference means the texture was collected, so it is loaded again.
            t = wr.get();
        }
        if (t == null) {
            t = texturesByPath.get(pathCopy);
            if (t == null) {
                t = new AsyncTexture(glState, getResources(), pathCopy, options, this, new RPGPlusTextureManager.TextureLoadedCallback() {
                    @Override
                    public void onTextureLoaded(String key, AsyncTexture texture) {
                        texturesByPath.remove(key);
                        weakTexturesByPath.put(key, new WeakReference<AsyncTexture>(texture));
                        addTexture(texture);
                        if (callback != null) {
                            callback.onTextureLoaded(key, texture);
                        }
                    }
                });


                texturesByPath.put(pathCopy, t);
            } else if (callback != null) {
                // The callback is appended to the running texture's callbacks list instead of
                // starting a second load.
                t.callbacks.add(callback);

            }
        } else {
            if (callback != null) {
                // An already loaded texture is reported synchronously, before loadTexture returns.
                callback.onTextureLoaded(pathCopy, t);
            }
        }


    }
}
