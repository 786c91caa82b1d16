/*
 * Holds a bitmap-backed OpenGL ES texture and a static cache that maps each texture's key to its
 * instance, so fromFile, fromResource and fromText return the cached object before building a new
 * subclass. A subclass fills bitmap through createBitmap. bind uploads it when no live texture id
 * is held, padding it to power-of-two storage, and the bitmap is then recycled so a later bind
 * rebuilds it. Readiness is signalled through notifyReady, which runs the queued TextureListeners
 * and wakes waiting threads.
 */
package jp.talveren.rpgplus.game.model.graphics;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.opengl.GLUtils;

import java.nio.IntBuffer;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import jp.talveren.rpgplus.common.callbacks.TextureListener;

import unnamed.FileTexture;
import unnamed.ScreenCoords;
import unnamed.ResourceTexture;
import unnamed.TextTexture;
import unnamed.NullKeyMap;

/**
 * In-memory texture.<br>
 * There are three kinds of Texture: {@link ResourceTexture}, {@link FileTexture} and {@link TextTexture}.<br>
 * 
 */
public abstract class Texture
{

    /**
     * Every texture shares this map. The constructor registers each new instance under its key,
     * and upload puts the instance back in case releaseAll cleared the map while the object was
     * still in use.
     */
    private final static Map<String,Texture> textureCache = new NullKeyMap<String,Texture>();

    /**
     * A 32 by 32 block of zero pixels, since IntBuffer.allocate zero-fills it, used to clear the
     * padding tiles of a non-power-of-two texture.
     */
    private final static IntBuffer           pixelBuffer  = IntBuffer.allocate(32 * 32);

    private final static StringBuilder       keyBuilder   = new StringBuilder();

    private LinkedList<TextureListener>      listeners;
    protected String                         key;
    public int                               textureIds[];
    public float                             width;
    public float                             height;
    public float                             uScale;
    public float                             vScale;
    protected Bitmap                         bitmap;
    protected volatile boolean               ready;

    protected Texture(final String key)
    {
        this.textureIds = new int[1];
        this.width = 0;
        this.height = 0;
        this.uScale = 0;
        this.vScale = 0;
        this.bitmap = null;
        this.key = key;
        this.textureIds[0] = 0;
        this.ready = false;
        textureCache.put(key, this);
    }

    /**
     * Runs every queued listener once, in the order they were added, and removes each as it goes;
     * a listener added after this point is called directly by addListener instead.
     */
    protected final synchronized void notifyReady()
    {
        this.ready = true;

        if (this.listeners != null) {
            while (!this.listeners.isEmpty()) {
                this.listeners.remove().onTextureReady(this);
            }
        }

        notifyAll();
    }

    /**
     * Synchronized with notifyReady, so a listener is either called at once when the texture is
     * ready or queued and later run by notifyReady; it is never missed between the two.
     */
    public final synchronized void addListener(TextureListener listener)
    {
        if (this.ready) {
            listener.onTextureReady(this);

        }
        else {
            if (this.listeners == null) {
                this.listeners = new LinkedList<TextureListener>();
            }
            this.listeners.add(listener);
        }
    }

    public abstract void createBitmap(boolean isGLThread);

    /**
     * uScale and vScale are the share of the padded power-of-two size that the image covers; if
     * nextPowerOfTwo maps 100 by 60 to 128 by 64, they become 0.78125 and 0.9375.
     */
    protected final void computeSize()
    {
        this.width = this.bitmap.getWidth();
        this.height = this.bitmap.getHeight();
        int potWidth = ScreenCoords.nextPowerOfTwo((int) this.width);
        int potHeight = ScreenCoords.nextPowerOfTwo((int) this.height);
        this.uScale = this.width / potWidth;
        this.vScale = this.height / potHeight;

    }

    /**
     * 
     * @return True if the texture was already bound, False if it had to be uploaded.
     */
    public final boolean bind(final GL10 gl)
    {
        // glIsTexture exists only on GL11. After a lost context the old id is no longer a texture,
        // so it is reset to zero to force an upload.
        if (gl instanceof GL11) {
            if ((!((GL11) gl).glIsTexture(this.textureIds[0]))) {
                this.textureIds[0] = 0;
            }
        }

        boolean result = true;

        if (this.textureIds[0] != 0) {
            result = true;

        }
        else {
            if (this.bitmap == null) {
                // ready is cleared before rebuilding, so listeners added meanwhile are queued
                // rather than run against a missing bitmap.
                this.ready = false;
                createBitmap(true);
            }

            upload(gl, false);
            result = false;
        }
        return result;
    }

    /**
     * In some cases - the texture might gets released if
     * the OpenGl Context is released , calling this will allow to re-upload it
     */
    public void ensureLoaded(GL10 gl)
    {
        // A TextTexture always deletes any live id and uploads again; other kinds upload only if
        // they hold no id but still keep a bitmap.
        if (this instanceof TextTexture) {
            if (textureIds[0] != 0) {
                gl.glDeleteTextures(1, textureIds, 0);
                textureIds[0] = 0;
            }
            upload(gl, true);
        }
        else {
            if (textureIds[0] == 0 && this.bitmap != null) {
                upload(gl, true);
            }
        }
    }

    protected final void upload(GL10 gl, boolean removeBitmap)
    {
        // Writes a new name into textureIds[0]; a zero result skips everything below and leaves
        // the bitmap untouched.
        gl.glGenTextures(1, textureIds, 0);

        if (textureIds[0] != 0)
        {
            gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);
            textureCache.put(this.key, this);

            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
                    GL10.GL_NEAREST);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);

            // Text is drawn into the shared TextTexture.sMassiveBitmap and uploaded from there,
            // then erased to transparent so the next text starts from a clear bitmap.
            if (this instanceof TextTexture) {
                TextTexture textTexture = (TextTexture) this;

                textTexture.createBitmap(removeBitmap);
                GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, TextTexture.sMassiveBitmap, 0);

                TextTexture.sMassiveBitmap.eraseColor(0);
            }
            else {
                
                //Note: a ResourceTexture creates its bitmap here and notifies its listeners before the upload
                if(this instanceof ResourceTexture){
                	createBitmap(true);
                	notifyReady();
                }
                
                int potW = ScreenCoords.nextPowerOfTwo((int) this.width);
                int potH = ScreenCoords.nextPowerOfTwo((int) this.height);

                if (potW == this.width && potH == this.height) {
                    GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, this.bitmap, 0);
                }
                else
                {
                    // Storage of the padded size is allocated with no data, the area outside the
                    // bitmap is cleared tile by tile, and then the bitmap is drawn at the origin.
                    gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, potW, potH, 0,
                            GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, null);

                    int myWidth = this.bitmap.getWidth();
                    int myHeight = this.bitmap.getHeight();
                    
                    for (int y = 0; y < potH; y += 32)
                    {
                        int nH = potH - y;
                        
                        if (nH >= 32) {
                            nH = 32;
                        }

                        
                        // A tile is skipped only when it lies wholly inside the bitmap, because
                        // the final texSubImage2D covers it. With a 100 by 60 bitmap in 128 by 64,
                        // row y=0 clears only the tile at x=96 and row y=32 clears all four tiles.
                        boolean YinBorder = (y < myHeight && (y + 32) < myHeight);

                        for (int x = 0; x < potW; x += 32)
                        {
                            boolean XinBorder = (x < myWidth && (x + 32) < myWidth);

                            if (XinBorder && YinBorder) {
                                continue;
                            }

                            int nW = potW - x;

                            if (nW >= 32) {
                                nW = 32;
                            }

                            gl.glTexSubImage2D(GL10.GL_TEXTURE_2D, 0, x, y, nW, nH, GL10.GL_RGBA,
                                    GL10.GL_UNSIGNED_BYTE, pixelBuffer);

                            pixelBuffer.position(0);
                        }
                    }

                    GLUtils.texSubImage2D(GL10.GL_TEXTURE_2D, 0, 0, 0, this.bitmap);

                }

                // The bitmap is recycled and dropped after every non-text upload, so a later bind
                // that finds no id rebuilds it through createBitmap.
                if (this.bitmap != null && !this.bitmap.isRecycled()) {
                    this.bitmap.recycle();
                }

                this.bitmap = null;
            }
        }

    }

    /**
     * Get an existent FileTexture if any, otherwise create a new one.
     * 
     * @param fullPath
     * @param deleteAfterUse
     *            If you need to delete the file after use.
     */
    public static Texture fromFile(final String fullPath, final boolean deleteAfterUse)
    {
        // Keyed by the full path, so a file already loaded returns the same instance and this
        // call's deleteAfterUse is not applied to it.
        Texture texture = textureCache.get(fullPath);
        if (texture == null) {
            texture = new FileTexture(fullPath, deleteAfterUse);
        }
        return texture;
    }

    public static Texture fromResource(int id)
    {
        Texture result = null;
        // Resource ids are keyed by their decimal string; for example, id 42 becomes "42".
        String key = Integer.toString(id);
        result = textureCache.get(key);
        if (result == null)
        {
            result = new ResourceTexture(key, id);
        }
        return result;

    }

    /**
     * Get an existent TextTexture if any, otherwise create a new one.
     */
    public static Texture fromText(String text, int outlineColor, int fillColor, Paint.Align align,
            Typeface font, float size)
    {
        Texture result = null;
        String key;
        synchronized (keyBuilder)
        {
            keyBuilder.setLength(0);
            // The key joins text, font, size and align, for example Text_Hi_<font>_8.0_CENTER for
            // size 8f and Paint.Align.CENTER. The lock keeps concurrent callers from mixing their
            // keys in the shared builder.
            keyBuilder.append("Text_").append(text).append("_").append(font).append("_").append(size)
                    .append("_").append(align);

            key = keyBuilder.toString();
        }
        result = textureCache.get(key);
        if (result == null) {
            Rect bounds = new Rect();
            // The text is measured with the brush for that font, align and size, and the bounds
            // give the width and height passed to the new texture.
            TextTexture.brush(font, align, size).getTextBounds(text, 0, text.length(), bounds);
            result = new TextTexture(key, text, bounds.width(), bounds.height(), align, font, size);
        }

        return result;
    }

    /**
     * Only zeroes the stored ids and deletes no GL objects, so each texture uploads again on its
     * next bind.
     */
    public static void invalidateAll()
    {
        Iterator<Texture> texturesIterator = textureCache.values().iterator();
        while (texturesIterator.hasNext())
        {
            Texture texture = texturesIterator.next();
            texture.textureIds[0] = 0;
        }
    }

    public static void releaseAll()
    {
        invalidateAll();
        textureCache.clear();
    }

    /**
     * Drops both the id and the cache entry, so the factory methods build a fresh instance for the
     * same key.
     */
    public final void release()
    {
        this.textureIds[0] = 0;
        textureCache.remove(this.key);
    }
}
