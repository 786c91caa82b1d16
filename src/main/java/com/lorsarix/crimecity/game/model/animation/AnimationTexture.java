/*
 * Builds and caches one 512x512 GL texture per key, packing the part images that an animation
 * skeleton requires. getTexture creates an entry and registers it in a static map. loadGLTexture
 * then uses a shared loading slot that serves one texture at a time. The first call starts
 * asynchronous bitmap retrieval through genTexture, and each asset callback decrements a pending
 * count. Once the count reaches zero, a later call runs generateBitmap, which packs the bitmaps
 * row by row, records part offsets in OrderedOffsets and frees the slot. Separate GL names are
 * kept for avatar-creator and normal rendering.
 */
package com.lorsarix.crimecity.game.model.animation;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import com.lorsarix.crimecity.game.Game;
import com.lorsarix.framework.services.assets.AssetConsumer;
import com.lorsarix.framework.services.assets.AssetException;

import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import javax.microedition.khronos.opengles.GL10;

public class AnimationTexture {
    /**
     * Cache of created textures by key; the constructor adds each new instance here, and
     * clearAllTextures empties it.
     */
    private static HashMap<String, AnimationTexture> sAnimationTextureManager = new HashMap<String, AnimationTexture>();
    /**
     * GL names for the avatar-creator and normal paths; 0 means no texture yet, which sends
     * loadGLTexture into starting or finishing a load.
     */
    public int[] mAvatarCreatorName = new int[1];
    public int[] mName = new int[1];
    public OrderedOffsets mOrderedOffets;
    protected String mKey;
    private ImageComponent[] mComponents;
    /**
     * Number of components whose asset callback has not arrived yet; when it reaches 0, the next
     * loadGLTexture call packs the texture.
     */
    private AtomicInteger mLoadingCount;
    private static final int TEXTURE_HEIGHT = 512;
    private static final int TEXTURE_WIDTH = 512;
    /**
     * 512*512/256 = 1024 zeroed ints, exactly one 32x32 RGBA block, reused to clear the texture
     * block by block.
     */
    private static final IntBuffer sClear = IntBuffer.allocate(TEXTURE_WIDTH * TEXTURE_HEIGHT / 256);
    /**
     * Key of the single texture whose images are in flight; while it is non-null and names another
     * key, loadGLTexture returns false.
     */
    public static String currentlyLoadingAnimatonTexture = null;
    public float mWidth = 0.0F;
    public float mHeight = 0.0F;
    public float mMaxWidth = 0.0F;
    public float mMaxHeight = 0.0F;

    /**
     * Starts the pending count at the number of required images and makes one component per image
     * path in the skeleton's order, which is also the packing order.
     */
    private AnimationTexture(final String key, final AnimationBody animationBody) {
        mKey = key;
        mName[0] = 0;
        mAvatarCreatorName[0] = 0;
        sAnimationTextureManager.put(key, this);

        int requiredImageSize = animationBody.mAnimationSkeleton.mRequiredImages.size();
        mLoadingCount = new AtomicInteger(requiredImageSize);
        mComponents = new ImageComponent[mLoadingCount.get()];
        for (int i = 0; i < requiredImageSize; i++) {
            mComponents[i] = new ImageComponent(animationBody.mAnimationSkeleton.mRequiredImages.get(i));
        }
    }

    /**
     * Returns false only when this texture must wait, because another key holds the slot or its
     * own images are still pending. Example: with the slot empty, the first call starts retrieval
     * and returns true without binding. While the images are pending, calls return false. After
     * the last callback, a call packs the texture and binds it.
     */
    public boolean loadGLTexture(final GL10 gl, AnimationBody animationBody, boolean isAvatarCreator) {
        if (isAvatarCreator) {
            if (mAvatarCreatorName[0] != 0) {
                gl.glBindTexture(GL10.GL_TEXTURE_2D, mAvatarCreatorName[0]);
            } else if (mKey.equals(currentlyLoadingAnimatonTexture) && mLoadingCount.get() == 0) {
                generateBitmap(gl, animationBody, isAvatarCreator);
            } else if (currentlyLoadingAnimatonTexture == null) {
                genTexture(gl, animationBody, isAvatarCreator, false);
            } else {
                return false;
            }
        } else {
            if (mName[0] != 0) {
                gl.glBindTexture(GL10.GL_TEXTURE_2D, mName[0]);
            } else if (mKey.equals(currentlyLoadingAnimatonTexture) && mLoadingCount.get() == 0) {
                generateBitmap(gl, animationBody, isAvatarCreator);
            } else if (currentlyLoadingAnimatonTexture == null) {
                genTexture(gl, animationBody, isAvatarCreator, false);
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Claims the loading slot, resets the pending count and starts every component's load. With
     * generate false the bitmaps arrive through callbacks; with generate true each is fetched in
     * this call and packing runs at once.
     */
    public void genTexture(final GL10 gl, final AnimationBody animationBody, boolean isAvatarCreator, boolean generate) {
        currentlyLoadingAnimatonTexture = mKey;
        mLoadingCount.set(mComponents.length);
        for (ImageComponent c : mComponents)
        {
            c.load(gl, isAvatarCreator, generate);
        }
        if (generate) {
            generateBitmap(gl, animationBody, isAvatarCreator);
        }
    }

    /**
     * Called from asset callbacks in asynchronous mode; it only decrements the count, and packing
     * waits for the next loadGLTexture.
     */
    private void onImageComponentLoaded(final GL10 gl, boolean isAvatarCreator) {
        mLoadingCount.decrementAndGet();
    }

    /**
     * Creates the GL name for the requested path, then allocates and zeroes a 512x512 RGBA
     * texture. It uploads each bitmap along a row from left to right, and starts a new row below
     * the row's tallest image when the next image would cross x=512.
     */
    private void generateBitmap(final GL10 gl, AnimationBody animationBody, boolean isAvatarCreator) {
        int currentX = 0;
        int currentY = 0;
        int tileH = 0;

        // If glGenTextures yields 0, nothing is allocated or uploaded.
        if (isAvatarCreator) {
            gl.glGenTextures(1, mAvatarCreatorName, 0);
            if (mAvatarCreatorName[0] == 0) {
                return;
            }
            gl.glBindTexture(GL10.GL_TEXTURE_2D, mAvatarCreatorName[0]);
        } else {
            gl.glGenTextures(1, mName, 0);
            if (mName[0] == 0) {
                return;
            }
            gl.glBindTexture(GL10.GL_TEXTURE_2D, mName[0]);
        }
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);
        final int tileGapSize = 32;
        gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, TEXTURE_WIDTH, TEXTURE_HEIGHT, 0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, null);

        // Clears in 32x32 blocks with the shared buffer: 16 rows by 16 columns, 256 uploads in
        // all.
        for (int y = 0; y < TEXTURE_HEIGHT; y += tileGapSize) {
            final int remainHeight = TEXTURE_HEIGHT - y;
            final int h;
            if (remainHeight < tileGapSize) {
                h = remainHeight;
            } else {
                h = tileGapSize;
            }
            for (int x = 0; x < TEXTURE_WIDTH; x += tileGapSize) {
                final int remainWidth = TEXTURE_WIDTH - x;
                final int width;
                if (remainWidth < tileGapSize) {
                    width = remainWidth;
                } else {
                    width = tileGapSize;
                }
                gl.glTexSubImage2D(GL10.GL_TEXTURE_2D, 0, x, y, width, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, sClear);
                // Rewinds the shared buffer so every upload reads it from the start.
                sClear.position(0);
            }
        }

        // When the skeleton reports a loading error nothing is packed; the bitmaps are freed and
        // the loading slot is released.
        if (!animationBody.mAnimationSkeleton.mLoadingError) {
            mOrderedOffets = new OrderedOffsets();
            for (final ImageComponent c : mComponents) {
                int widthImage = c.mWidth;
                int heightImage = c.mHeight;
                if (c.mBitmap != null && !c.mBitmap.isRecycled()) {
                    // Row wrap example: widths 200, 200, 200 with heights 100, 150, 80. The first
                    // two go at x=0 and x=200 on y=0. Then 400+200 exceeds 512, so the third goes
                    // to x=0, y=150, the tallest height in that row.
                    if (currentX + widthImage > TEXTURE_WIDTH) {
                        currentY = currentY + tileH;
                        currentX = 0;
                        tileH = 0;
                    }
                } else {
                    // A null or recycled bitmap, as left by an unavailable asset, abandons the
                    // whole texture. Every bitmap is freed, the GL name is deleted and reset to 0,
                    // and the slot is released, so a later loadGLTexture starts over.
                    for (final ImageComponent c2 : mComponents) {
                        c2.clear();
                    }
                    final int[] name = isAvatarCreator ? mAvatarCreatorName : mName;
                    gl.glDeleteTextures(1, name, 0);
                    name[0] = 0;
                    currentlyLoadingAnimatonTexture = null;
                    return;
                }
                String delims = "/";
                // Takes the file name after the last slash. A path with no slash is used whole.
                String[] tokens = Pattern.compile(delims).split(c.mPath);
                String imageName = c.mPath;
                if (tokens.length > 1) {
                    imageName = tokens[tokens.length - 1];
                }

                // The part type is the file name up to its first underscore, so "Body_01.png"
                // gives "Body"; a name without an underscore, such as "weapons.png", is compared
                // whole.
                delims = "_";
                tokens = Pattern.compile(delims).split(imageName);
                String imageBase = null;
                if (tokens.length > 0) {
                    imageBase = tokens[0];
                }

                // Names matching none of the five types are still uploaded and take space, but
                // record no offsets.
                if (imageBase.equals("Body")) {
                    mOrderedOffets.mBodyTextureWidth = widthImage;
                    mOrderedOffets.mBodyTextureHeight = heightImage;
                    mOrderedOffets.mBodyXOffset = currentX;
                    mOrderedOffets.mBodyYOffset = currentY;
                } else if (imageBase.equals("Top")) {
                    mOrderedOffets.mTopTextureWidth = widthImage;
                    mOrderedOffets.mTopTextureHeight = heightImage;
                    mOrderedOffets.mTopXOffset = currentX;
                    mOrderedOffets.mTopYOffset = currentY;
                } else if (imageBase.equals("Bottom")) {
                    mOrderedOffets.mBottomTextureWidth = widthImage;
                    mOrderedOffets.mBottomTextureHeight = heightImage;
                    mOrderedOffets.mBottomXOffset = currentX;
                    mOrderedOffets.mBottomYOffset = currentY;
                } else if (imageBase.equals("Hair")) {
                    mOrderedOffets.mHairTextureWidth = widthImage;
                    mOrderedOffets.mHairTextureHeight = heightImage;
                    mOrderedOffets.mHairXOffset = currentX;
                    mOrderedOffets.mHairYOffset = currentY;
                } else if (imageBase.equals("weapons.png")) {
                    mOrderedOffets.mWeaponTextureWidth = widthImage;
                    mOrderedOffets.mWeaponTextureHeight = heightImage;
                    mOrderedOffets.mWeaponXOffset = currentX;
                    mOrderedOffets.mWeaponYOffset = currentY;
                }

                // Uploads at the cursor, advances x by the image width and keeps the row's tallest
                // height for the next wrap; the bitmap is recycled right after.
                GLUtils.texSubImage2D(GL10.GL_TEXTURE_2D, 0, currentX, currentY, c.mBitmap);
                currentX += widthImage;
                if (heightImage > tileH) {
                    tileH = heightImage;
                }
                c.clear();
            }
            // Offsets become usable only here, after every component has been placed.
            mOrderedOffets.mIsReady = true;
            currentlyLoadingAnimatonTexture = null;
        } else {
            for (final ImageComponent c : mComponents) {
                c.clear();
            }
            currentlyLoadingAnimatonTexture = null;
        }
    }

    /**
     * Returns the cached texture for the key. A new one is created only when the body has a
     * skeleton with a non-empty list of required images; otherwise the result is null. A new entry
     * has no GL name yet.
     */
    public static AnimationTexture getTexture(AnimationBody animationBody, final String key) {
        AnimationTexture animationTexture = sAnimationTextureManager.get(key);
        if (animationTexture == null) { // new a animationTexture
            if (animationBody != null && animationBody.mAnimationSkeleton != null
                    && animationBody.mAnimationSkeleton.mRequiredImages != null
                    && !animationBody.mAnimationSkeleton.mRequiredImages.isEmpty()) {
                animationTexture = new AnimationTexture(key, animationBody);
            }
        }
        return animationTexture;
    }

    /**
     * Resets the chosen GL name of every cached texture to 0 but keeps the entries, so each
     * entry's next loadGLTexture loads and packs again.
     */
    public static void unbindAllTextures(boolean isAvatarCreator) {
        Set<String> keys = sAnimationTextureManager.keySet();
        for (String key : keys) {
            AnimationTexture texture = sAnimationTextureManager.get(key);
            if (isAvatarCreator) {
                texture.mAvatarCreatorName[0] = 0;
            } else {
                texture.mName[0] = 0;
            }
        }
    }

    /**
     * Also empties the cache, so getTexture creates fresh entries afterwards.
     */
    public static void clearAllTextures(boolean isAvatarCreator) {
        unbindAllTextures(isAvatarCreator);
        sAnimationTextureManager.clear();
    }

    /**
     * Loads one required image. The callbacks follow the mode set by load: in synchronous mode
     * they notify waiters on this component's monitor, otherwise they decrement the enclosing
     * texture's pending count.
     */
    private class ImageComponent implements AssetConsumer<Bitmap> {
        final String mPath;
        Bitmap mBitmap;
        int mWidth;
        int mHeight;
        boolean mIsAvatarCreator;
        boolean mIsOnSurfaceCreated;
        GL10 mGL;

        ImageComponent(final String path) {
            mPath = path;
        }

        public void populateBodyOffsets(AnimationBody animationBody) {
        }

        /**
         * With generate true, fetches the bitmap in this call and returns false if the asset
         * service throws. Otherwise it only requests the bitmap and returns true; the result
         * arrives through onAssetLoaded or onAssetUnavailable.
         */
        public boolean load(final GL10 gl, boolean isAvatarCreator, boolean generate) {
            boolean retval = true;
            mGL = gl;
            mIsAvatarCreator = isAvatarCreator;
            mIsOnSurfaceCreated = generate;
            if (generate) {
                try {
                    onAssetLoaded(mPath, Game.assets().getBitmap(mPath, Game.sGlDefaultOptions));
                } catch (final AssetException e) {
                    onAssetUnavailable(mPath);
                    retval = false;
                }
            } else {
                Game.assets().retrieveBitmap(mPath, this, Game.sGlDefaultOptions);
            }
            return retval;
        }

        @Override
        public void onAssetLoaded(final String path, final Bitmap bitmap) {
            // The packer reads the size from mWidth and mHeight, so both are recorded here.
            mBitmap = bitmap;
            mWidth = bitmap.getWidth();
            mHeight = bitmap.getHeight();
            if (mIsOnSurfaceCreated) {
                synchronized (this) {
                    notify();
                }
            } else {
                onImageComponentLoaded(this.mGL, mIsAvatarCreator);
            }
        }

        @Override
        public void onAssetUnavailable(final String path) {
            // No bitmap is stored, so generateBitmap finds it null and abandons the texture; the
            // count still drops so loading can finish.
            if (mIsOnSurfaceCreated) {
                synchronized (this) {
                    notify();
                }
            } else {
                onImageComponentLoaded(this.mGL, mIsAvatarCreator);
            }
        }

        /**
         * With no bitmap held, only the reference is reset.
         */
        public void clear() {
            if (mBitmap != null) {
                mBitmap.recycle();
            }
            mBitmap = null;
        }
    }
}
