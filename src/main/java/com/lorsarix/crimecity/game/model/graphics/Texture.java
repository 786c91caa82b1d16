/*
 * Caches textures by key and uploads their bitmaps to OpenGL ES. The static factories look a key
 * up in a shared map and, on a miss, construct an asset, resource or text texture, whose
 * constructor adds it to the map. Subclasses build mBitmap through createBitmap. genTexture then
 * creates a GL name, uploads the bitmap (padding it when the rounded sizes differ) and recycles
 * it. loadGLTexture regenerates names lost with the GL context, and flagAsReady signals readiness
 * to queued listeners and waiting threads.
 */
package com.lorsarix.crimecity.game.model.graphics;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.opengl.GLUtils;

import com.lorsarix.crimecity.util.IsoMath;
import com.lorsarix.crimecity.util.SafeConcurrentHashMap;

import java.nio.IntBuffer;
import java.util.LinkedList;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public abstract class Texture {
    private static Map<String, Texture> sTextureManager = new SafeConcurrentHashMap<String, Texture>();
    /**
     * Holds 1024 zero ints, a 32x32 block of transparent RGBA pixels used to clear padding tiles.
     */
    private static final IntBuffer sClear = IntBuffer.allocate(1024);
    private static StringBuilder sStringBuilder = new StringBuilder();

    protected String mKey;
    protected volatile boolean mIsReady;
    protected Bitmap mBitmap = null;
    /**
     * An array of one so glGenTextures can write the generated name into it; 0 means no GL texture
     * exists yet.
     */
    public int[] mName = new int[1];
    /**
     * the actual size of the bitmap
     */
    public float mWidth = 0;
    public float mHeight = 0;
    /**
     * the largest possible width & height in range of [0.0,1.0]
     */
    public float mMaxWidth = 0;
    public float mMaxHeight = 0;

    private LinkedList<TextureListener> mListeners;

    protected Texture(String key) {
        mKey = key;
        mName[0] = 0;
        mIsReady = false;

        // cache it
        sTextureManager.put(key, this);
    }

    /**
     * Marks the texture ready, then removes and calls each queued listener, so every registration
     * fires once. Both this and notifyWhenReady lock the texture, so no listener is queued after
     * the drain and then missed.
     */
    protected synchronized void flagAsReady() {
        mIsReady = true;

        // listeners
        if (mListeners != null) {
            while (!mListeners.isEmpty()) {
                mListeners.remove().onTextureReady(this);
            }
        }

        // wake up any threads waiting on this texture
        notifyAll();
    }

    /**
     * Calls the listener at once if the texture is ready; otherwise queues it for flagAsReady.
     */
    public synchronized void notifyWhenReady(TextureListener listener) {
        if (mIsReady) {
            listener.onTextureReady(this);
        }
        else {
            if (mListeners == null) {
                mListeners = new LinkedList<TextureListener>();
            }
            mListeners.add(listener);
        }
    }

    protected abstract void createBitmap(boolean sync);

    protected void ensureBitmapIsProperSize() {
        mWidth = mBitmap.getWidth();
        mHeight = mBitmap.getHeight();

        int w = IsoMath.roundUpNearestPowerOfTwo((int) mWidth);
        int h = IsoMath.roundUpNearestPowerOfTwo((int) mHeight);

        // The fraction of the padded texture that the image fills. For example, a 100-pixel width
        // rounded to 128 gives 0.78125.
        mMaxWidth = mWidth / w;
        mMaxHeight = mHeight / h;
    }

    public boolean loadGLTexture(GL10 gl) {
        boolean rendered = false;

        if (gl instanceof GL11) {
            GL11 gl11 = (GL11) gl;
            // A name can go stale when the GL context is lost; resetting it to 0 forces
            // regeneration below.
            if (!gl11.glIsTexture(mName[0])) {
                mName[0] = 0;
            }
        }

        // Returns true only when a valid name already existed; a call that generates and uploads
        // returns false.
        if (mName[0] != 0) {
            rendered = true;
        }
        else {
            if (this instanceof TextTexture){
            	genTexture(gl, false);
            } else if (mBitmap != null) {
                genTexture(gl, false);
            } else if (mIsReady && mBitmap == null) {
                mIsReady = false;
                createBitmap(false);
            }
        }

        return rendered;
    }

    public void onSurfaceCreated(GL10 gl) {
        if (this instanceof TextTexture) {
            genTexture(gl, true);
        }
        else if (mName[0] == 0 && mBitmap != null) {
            genTexture(gl, true);
        }
    }

    protected void genTexture(GL10 gl, boolean sync) {
        gl.glGenTextures(1, mName, 0);

        if (mName[0] != 0) {
            // Typical GL Configuration for Texture: int minFilter; int
            // magFilter; int wrapS; int wrapT;
            gl.glBindTexture(GL10.GL_TEXTURE_2D, mName[0]);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);

            if (this instanceof TextTexture) {
                // we need to create the bitmap first to have the bounds
                createBitmap(sync);
                // bind the massive bitmap to texture
                GLUtils.texImage2D(gl.GL_TEXTURE_2D, 0, TextTexture.sMassiveBitmap, 0);
                // erase it, ready for next TextTexture
                TextTexture.sMassiveBitmap.eraseColor(0);
            }
            else {
                // Resource bitmaps are built synchronously here and flagged ready before the
                // upload.
                if (this instanceof ApkTexture) {
                    // we can safely create the bitmap
                    createBitmap(true);
                    // flag the ready
                    flagAsReady();
                }

                // GL_TEXTURE_2D must have sizes as of the power of 2.
                // ie:
                // 16, 32, 64, 128, 256, 512, and 1024 by 1024 are the most used
                // sizes.

                int w = IsoMath.roundUpNearestPowerOfTwo((int) mWidth);
                int h = IsoMath.roundUpNearestPowerOfTwo((int) mHeight);

                // The sizes are unchanged by rounding, so the bitmap is uploaded directly without
                // padding.
                if (w == mWidth && h == mHeight) {
                    GLUtils.texImage2D(gl.GL_TEXTURE_2D, 0, mBitmap, 0);
                }
                else {
                    // initialize size
                    gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, w, h, 0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, null);

                    // clear it first to support transparency
                    int imageWidth = mBitmap.getWidth();
                    int imageHeight = mBitmap.getHeight();
                    int ww, hh;
                    boolean radomHNext;
                    boolean radomWNext;
                    // loop y
                    for (int y = 0; y < h; y += 32) {
                        hh = h - y;
                        hh = hh < 32 ? hh : 32;
                        radomHNext = y < imageHeight && y + 32 < imageHeight;
                        // loop x
                        for (int x = 0; x < w; x += 32) {
                            radomWNext = x < imageWidth && x + 32 < imageWidth;
                            if (!radomWNext || !radomHNext) {
                                ww = w - x;
                                gl.glTexSubImage2D(GL10.GL_TEXTURE_2D, 0, x, y, ww < 32 ? ww : 32, hh, GL10.GL_RGBA,
                                        GL10.GL_UNSIGNED_BYTE, sClear);
                                // Rewinds the shared buffer so the next tile reads from its start.
                                sClear.position(0);
                            }
                        }
                    }

                    // copy the content to used area
                    GLUtils.texSubImage2D(gl.GL_TEXTURE_2D, 0, 0, 0, mBitmap);
                }
                // recycle bitmap
                mBitmap.recycle();
                // The bitmap is recycled after upload; loadGLTexture recreates it if the GL name
                // is later lost.
                mBitmap = null;
            }
        }
    }

    /**
     * Returns the cached texture for the path, or constructs one whose constructor caches it.
     */
    public static Texture getTexture(String fullpath, boolean sync) {
        Texture texture = sTextureManager.get(fullpath);
        if (texture == null) {
            texture = new AssetTexture(fullpath, sync);
        }

        return texture;
    }

    public static Texture getTexture(int resId) {
        String key = Integer.toString(resId);
        Texture texture = sTextureManager.get(key);
        if (texture == null) {
            texture = new ApkTexture(key, resId);
        }

        return texture;
    }

    public static Texture getTexture(String text, int width, int height, Paint.Align align, Typeface typeface,
            float size) {

        String key;
        synchronized (sStringBuilder) {
            sStringBuilder.setLength(0);
            // The shared builder is locked so concurrent callers don't interleave; the key is
            // built from only the text and the typeface.
            sStringBuilder.append("Text_").append(text).append("_").append(typeface);
            key = sStringBuilder.toString();
        }

        Texture texture = sTextureManager.get(key);
        if (texture == null) {
            texture = new TextTexture(key, text, width, height, align, typeface, size);
        }

        return texture;
    }

    /**
     * Only forgets GL names, for example after the context is lost, so the next loadGLTexture
     * regenerates them; the cache keeps its entries.
     */
    public static void unbindAllTextures() {
        for (Texture texture : sTextureManager.values()) {
            texture.mName[0] = 0;
        }
    }

    /**
     * Also empties the cache, so the factories build new texture objects afterwards.
     */
    public static void clearAllTextures() {
        unbindAllTextures();
        sTextureManager.clear();
    }

}
