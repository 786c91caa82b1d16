/*
 * Builds one 512x512 OpenGL texture per animation key by loading each part bitmap named by a
 * skeleton and packing the parts row by row, and records where the Body, Top, Bottom, Hair and
 * item parts landed in an AnimationLayout. Instances live in a static cache keyed by string: get
 * creates them, and release, releaseAll and clearTextures make them forget their texture IDs.
 * bindTexture uses a static "currently loading" key so that only one texture loads at a time. The
 * first call starts the part loads, later calls wait until the pending counter reaches zero and
 * then build the atlas, and once an ID exists they just bind it. PartLoader callbacks count down
 * the atomic counter that bindTexture polls.
 */
package unnamed;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import jp.talveren.rpgplus.common.callbacks.AssetConsumer;
import jp.talveren.rpgplus.game.model.animation.AnimationBody;

public class AnimationTexture {
    /**
     * Key of the texture whose load is under way, or null. It is shared by every instance, so
     * bindTexture lets only one animation texture load at a time. loadTexture sets it. It is
     * cleared when an atlas finishes, when a part bitmap is missing, when a finished texture is
     * bound, and by clearTextures.
     */
    public static String          currentlyLoadingAnimatonTexture = null;
    /**
     * Every instance by key. The constructor adds itself here, so later calls to get return the
     * same object.
     */
    protected static HashMap<String, AnimationTexture> cache      = new HashMap<String, AnimationTexture>();

    /**
     * One-element arrays so glGenTextures can write the ID into them; 0 means "no texture yet",
     * and bindTexture then takes the load path.
     */
    public int[] primaryTextureId   = new int[1];
    public int[] secondaryTextureId = new int[1];
    protected String key;
    public float  offsetX           = 0.0f;
    public float  offsetY           = 0.0f;
    public float  scaleX            = 0.0f;
    public float  scaleY            = 0.0f;
    /**
     * Stays null until an atlas is built with no failed skeleton part; ready is set only after
     * every part has been copied.
     */
    public AnimationLayout layout   = null;

    // Zero-filled 32x32 block used to clear the atlas piece by piece.
    private final static IntBuffer pixelBuffer = IntBuffer.allocate(1024);

    /**
     * One loader per required name, in the skeleton's order, which is also the packing order in
     * the atlas.
     */
    private final PartLoader[] parts;
    /**
     * Parts whose asynchronous load has not reported back yet. Each loadTexture resets it to
     * parts.length and each PartLoader callback counts it down; zero lets bindTexture build the
     * atlas.
     */
    private final AtomicInteger pendingLoads;

    /**
     * Reached only through get, which rejects an empty name list, so parts always has at least one
     * entry.
     */
    private AnimationTexture(String key, AnimationBody body) {
        this.key = key;
        secondaryTextureId[0] = 0;
        primaryTextureId[0] = 0;
        cache.put(key, this);
        int numTextures = body.skeleton.requiredNames.size();
        this.pendingLoads = new AtomicInteger(numTextures);
        this.parts = new PartLoader[this.pendingLoads.get()];
        for (int i = 0; i < numTextures; ++i) {
            this.parts[i] = new PartLoader(body.skeleton.requiredNames.get(i));
        }
    }

    /**
     * Binds this texture, starting or finishing its load when it is not there yet.
     * @return false if another animation texture is still loading
     */
    public final boolean bindTexture(GL10 gl, AnimationBody body, boolean primary) {
        if (primary) {
            // The validity check needs GL11. A stored ID that the driver no longer knows is reset
            // to 0 so the load path runs again; on plain GL10 the ID is kept as is.
            if (gl instanceof GL11 && !((GL11)gl).glIsTexture(this.primaryTextureId[0])) {
                // If this textureID isn't actually a texture on the device, clear out the primary texture ID
                this.primaryTextureId[0] = 0;
            }
            // There are three cases. If an ID exists, it is bound. Otherwise, unless this key is
            // the one loading and all parts have arrived, a load is started, or refused while any
            // key is loading. The remaining case builds the atlas now.
            if (this.primaryTextureId[0] != 0) {
                gl.glBindTexture(GL10.GL_TEXTURE_2D, this.primaryTextureId[0]);
                // Binding a finished texture also frees the loading slot if it still names this
                // key.
                if (this.key.equals(AnimationTexture.currentlyLoadingAnimatonTexture)) {
                    AnimationTexture.currentlyLoadingAnimatonTexture = null;
                }
            } else if (!(this.key.equals(currentlyLoadingAnimatonTexture) && this.pendingLoads.get() == 0)) {
                if (currentlyLoadingAnimatonTexture != null) {
                    return false;
                }
                // With instant false this only starts asynchronous loads; the atlas is built on a
                // later call once pendingLoads reaches 0.
                this.loadTexture(gl, body, primary, false);
            } else {
                this.createAtlasTexture(gl, body, primary);
            }
        } else {
            // Same three-way logic as the primary branch, applied to secondaryTextureId.
            if (gl instanceof GL11 && !((GL11)gl).glIsTexture(this.secondaryTextureId[0])) {
                // If this textureID isn't actually a texture on the device, clear out the secondary texture ID
                this.secondaryTextureId[0] = 0;
            }
            if (this.secondaryTextureId[0] != 0) {
                gl.glBindTexture(GL10.GL_TEXTURE_2D, this.secondaryTextureId[0]);
                if (this.key.equals(AnimationTexture.currentlyLoadingAnimatonTexture)) {
                    AnimationTexture.currentlyLoadingAnimatonTexture = null;
                }
            } else if (!(this.key.equals(currentlyLoadingAnimatonTexture) && this.pendingLoads.get() == 0)) {
                if (currentlyLoadingAnimatonTexture != null) {
                    return false;
                }
                this.loadTexture(gl, body, primary, false);
            } else {
                this.createAtlasTexture(gl, body, primary);
            }
        }
        // true does not mean a texture is bound: it is also returned after starting a load or
        // after attempting an atlas build.
        return true;
    }

    public final void loadTexture(GL10 gl, AnimationBody body, boolean primary, boolean instant) {
        AnimationTexture.currentlyLoadingAnimatonTexture = this.key;

        // The counter is reset before any part starts, because a part that finishes during the
        // loop already counts it down; resetting afterwards would leave it too high.
        this.pendingLoads.set(this.parts.length);
        for (PartLoader part : this.parts) {
            part.load(gl, primary, instant);
        }

        // Blocking part loads notify instead of counting down, so pendingLoads stays at
        // parts.length and the atlas must be built here rather than through bindTexture.
        if (instant) {
            // Build the atlas texture right away.
            this.createAtlasTexture(gl, body, primary);
        }
    }

    /**
     * Creates the 512x512 atlas texture and copies the loaded part bitmaps into it.
     */
    private void createAtlasTexture(GL10 gl, AnimationBody body, boolean primary) {

        if (primary) {
            gl.glGenTextures(1, this.primaryTextureId, 0);
            // If no name was generated, the ID stays 0 and the loading slot stays claimed.
            if (this.primaryTextureId[0] == 0) {
                return;
            }
            // initialize the generated ID
            gl.glBindTexture(GL10.GL_TEXTURE_2D, this.primaryTextureId[0]);
            // Puts the instance back under its key, so it is cached again even if release or
            // releaseAll dropped it during the load.
            AnimationTexture.cache.put(this.key, this);
        } else {
            gl.glGenTextures(1, this.secondaryTextureId, 0);
            if (this.secondaryTextureId[0] == 0) {
                return;
            }
            // initialize the generated ID
            gl.glBindTexture(GL10.GL_TEXTURE_2D, this.secondaryTextureId[0]);
            AnimationTexture.cache.put(this.key, this);
        }

        // Set the texture filtering and wrapping parameters
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);

        // Allocates 512x512 RGBA storage with no data; its contents are undefined until the
        // clearing loop below.
        gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, 512, 512, 0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, null);
        // 512 is a multiple of 32, so every block here is a full 32x32: 16 by 16 blocks, 256
        // uploads of the zero buffer.
        for (int x = 0; x < 512; x += 32) {
            int width = 512 - x;
            if (width >= 32) {
                width = 32;
            }
            for (int y = 0; y < 512; y += 32) {
                int height = 512 - y;
                if (height >= 32) {
                    height = 32;
                }

                gl.glTexSubImage2D(GL10.GL_TEXTURE_2D, 0, y, x, height, width, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, pixelBuffer);
                // Rewinds the shared buffer so each upload reads its 1024 zero ints from the
                // start.
                pixelBuffer.position(0);
            }
        }

        // When the skeleton reports a failed part, the texture stays cleared, layout keeps its old
        // value and the loading slot is not freed on this path.
        if (!body.skeleton.anyFailed) {
            this.layout = new AnimationLayout();
            int width = 0;
            int height = 0;

            // Shelf packing: pixelsX is the left edge of the next part in the current row,
            // totalHeight the top of that row, and maxHeight the tallest part placed in the row so
            // far.
            int maxHeight = 0;
            int pixelsX = 0;
            int totalHeight = 0;

            for (PartLoader part : this.parts) {
                width = part.width;
                height = part.height;

                // A missing or recycled bitmap aborts the whole build: every part's bitmap is
                // recycled and dropped and the slot is freed. The generated ID stays, so later
                // binds use the cleared texture, and the new layout keeps ready false.
                if (part.bitmap == null || part.bitmap.isRecycled()) {
                    for (PartLoader partLoader : this.parts) {
                        if (partLoader.bitmap != null && !partLoader.bitmap.isRecycled()) {
                            partLoader.bitmap.recycle();
                        }
                        partLoader.bitmap = null;
                    }
                    currentlyLoadingAnimatonTexture = null;
                    return;
                }

                // Wraps to a new row when the part would pass 512. For example, with widths 300
                // then 250, the second part starts at x 0 and y equal to the first part's height.
                if (width + pixelsX > 512) {
                    pixelsX = 0;
                    totalHeight += maxHeight;
                    maxHeight = 0;
                }

                // The part name is the last path segment, and the token before the first "_"
                // selects the layout slot. A path without "/" uses the whole path.
                String[] split = Pattern.compile("/").split(part.path);
                String str = part.path;
                if (split.length > 1) {
                    str = split[split.length - 1];
                }

                // For example, a last segment "Body_01.png" gives the token "Body"; a segment with
                // no "_" stays whole, which is how "weapons.png" and "misc.png" are matched.
                split = Pattern.compile("_").split(str);

                String weapon = null;
                if (split.length > 0) {
                    weapon = split[0];
                }

                // Any other token leaves the layout untouched, but the bitmap is still copied and
                // takes up space.
                if (weapon.equals("Body")) {
                    this.layout.bodyWidth = width;
                    this.layout.bodyHeight = height;
                    this.layout.bodyX = pixelsX;
                    this.layout.bodyY = totalHeight;
                } else if (weapon.equals("Top")) {
                    this.layout.topWidth = width;
                    this.layout.topHeight = height;
                    this.layout.topX = pixelsX;
                    this.layout.topY = totalHeight;
                } else if (weapon.equals("Bottom")) {
                    this.layout.bottomWidth = width;
                    this.layout.bottomHeight = height;
                    this.layout.bottomX = pixelsX;
                    this.layout.bottomY = totalHeight;
                } else if (weapon.equals("Hair")) {
                    this.layout.hairWidth = width;
                    this.layout.hairHeight = height;
                    this.layout.hairX = pixelsX;
                    this.layout.hairY = totalHeight;
                } else if (weapon.equals("weapons.png")) {
                    this.layout.itemWidth = width;
                    this.layout.itemHeight = height;
                    this.layout.itemX = pixelsX;
                    this.layout.itemY = totalHeight;
                } else if (weapon.equals("misc.png")) {
                    this.layout.itemWidth = width;
                    this.layout.itemHeight = height;
                    this.layout.itemX = pixelsX;
                    this.layout.itemY = totalHeight;
                }

                try {
                    // A failed copy is only logged; the part's space is still reserved below, so
                    // later placements do not shift.
                    GLUtils.texSubImage2D(GL10.GL_TEXTURE_2D, 0, pixelsX, totalHeight, part.bitmap);
                } catch (IllegalArgumentException e) {
                    Logger3.error("Map loading", "fail to load AnimationTexture  ", e);
                }
                pixelsX += width;
                if (height > maxHeight) {
                    maxHeight = height;
                }
            }

            this.layout.ready = true;
            currentlyLoadingAnimatonTexture = null;
        }
    }

    /**
     * Loads one part bitmap and reports back in one of two ways. In blocking mode it wakes
     * anything waiting on this object; otherwise it counts down the enclosing texture's
     * pendingLoads.
     */
    public final class PartLoader implements AssetConsumer {
        final String path;

        GL10   gl;
        boolean blocking;
        boolean isPrimary;

        Bitmap bitmap;
        int    width;
        int    height;

        PartLoader(String path) {
            this.path = path;
        }

        @Override
        public final void onAssetLoaded(String key, Object asset) {
            // The asset is cast to Bitmap; anything else throws ClassCastException.
            this.onBitmapReady((Bitmap) asset);
        }

        // Loads the bitmap, blocking when instant is set.
        // Returns false only if a blocking load failed.
        public final boolean load(GL10 gl, boolean isPrimary, boolean instant) {
            this.gl = gl;
            this.isPrimary = isPrimary;
            this.blocking = instant;

            if (instant) {
                try {
                    // On a ResourceException, onAssetUnavailable only notifies in blocking mode,
                    // so bitmap stays null and the atlas build that follows aborts.
                    this.onBitmapReady(Game.getAssetStore().getBitmap(this.path, Game.sGlDefaultOptions));
                } catch (ResourceException exception) {
                    this.onAssetUnavailable(this.path);
                    return false;
                }
            } else {
                // Asynchronous path: the store later calls onAssetLoaded or onAssetUnavailable on
                // this loader.
                Game.getAssetStore().retrieveBitmap(this.path, this, Game.sGlDefaultOptions);
            }
            return true;
        }

        private void onBitmapReady(Bitmap bitmap) {
            this.bitmap = bitmap;
            this.width = bitmap.getWidth();
            this.height = bitmap.getHeight();
            // Wake a waiting blocking load, otherwise count this part as done.

            if (this.blocking) {
                // notify must be called while holding this object's monitor, hence the
                // synchronized block.
                synchronized (this) {
                    this.notify();
                }
            } else {
                AnimationTexture.this.pendingLoads.decrementAndGet();
            }
        }

        @Override
        public final void onAssetUnavailable(String key) {
            if (this.blocking) {
                synchronized (this) {
                    this.notify();
                }
            } else {
                // Failures count down too, so the counter still reaches 0. The atlas build then
                // finds the null bitmap and aborts.
                AnimationTexture.this.pendingLoads.decrementAndGet();
            }
        }
    }

    /**
     * Returns the cached instance when there is one, whatever body is passed. Otherwise it creates
     * one only if body has a non-empty required-name list, and returns null if not.
     */
    public static AnimationTexture get(AnimationBody body, String key) {
        AnimationTexture texture = AnimationTexture.cache.get(key);

        // If we have no in memory version of this texture then make one.
        if (texture == null && body != null && body.skeleton != null && body.skeleton.requiredNames != null
                && !body.skeleton.requiredNames.isEmpty()) {
            texture = new AnimationTexture(key, body);
        }

        return texture;
    }

    /**
     * Only forgets the IDs; the instances stay cached, and the next bindTexture on each sees 0 and
     * reloads.
     */
    public static void clearTextures(boolean primary) {
        for (String key : AnimationTexture.cache.keySet()) {
            AnimationTexture texture = AnimationTexture.cache.get(key);
            if (primary) {
                texture.primaryTextureId[0] = 0;
            } else {
                texture.secondaryTextureId[0] = 0;
            }
        }

        AnimationTexture.currentlyLoadingAnimatonTexture = null;
    }

    public static void releaseAll(boolean primary) {
        // IDs are zeroed first, so instances still held by callers also reload after the cache is
        // emptied.
        clearTextures(primary);
        AnimationTexture.cache.clear();
    }

    public static void release(String key, boolean primary) {
        AnimationTexture texture = AnimationTexture.cache.get(key);
        if (texture != null) {
            if (primary) {
                texture.primaryTextureId[0] = 0;
            } else {
                texture.secondaryTextureId[0] = 0;
            }
        }
        // Removing an absent key has no effect.
        AnimationTexture.cache.remove(key);
    }
}
