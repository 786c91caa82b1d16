/*
 * Holds one avatar's animation state and draws its current frame with OpenGL ES 1.x. Construction
 * keeps a copy of the outfit and maps westward directions onto their eastward counterparts, with a
 * mirrored flag. It then loads a skeleton asynchronously into a per-body cache keyed by the
 * animation file path. queueAnimation adds pending animations, loading skeletons on a cache miss,
 * and resumeQueuedAnimation switches to the newest one and drops the rest. drawSkeleton decodes
 * the skeleton's byte data for the frame chosen by animationTime and draws one textured quad per
 * part, flipping x when mirrored.
 */
package jp.talveren.rpgplus.game.model.animation;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.NoSuchElementException;
import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

import jp.talveren.rpgplus.common.callbacks.WorkDoneCallback;

import unnamed.AnimationSkeleton;
import unnamed.AnimationTexture;
import unnamed.ImagePaths;
import unnamed.LocalPlayerOutfit;
import unnamed.CompassDirection;
import unnamed.GameState;
import unnamed.MoveEntry;
import unnamed.ServerClock;

public final class AnimationBody {
    /**
     * queueAnimation's handler treats a null skeleton as a failed load.
     */
    public static interface AnimationBodyCallback {
        public void onAnimationSkeletonLoaded(AnimationSkeleton body);
    }

    /**
     * finishAnimation calls this with the action that was current at that moment.
     */
    public static interface AnimationListener {
        public void onAnimationFinished(String actionName);
    }

    /**
     * Transient, so Java serialization skips it.
     */
    public transient Vector<MoveEntry> layers         = new Vector<MoveEntry>();

    /**
     * Per-body map from animation file path (getAnimationKey) to loaded skeleton, filled by the
     * constructor, preloadAnimation and queueAnimation.
     */
    protected HashMap<String, AnimationSkeleton> skeletonCache = new HashMap<String, AnimationSkeleton>();

    /** Skeletal Animation Data */
    public AnimationSkeleton                     skeleton;

    /** Current animation time; its integer part is the frame to draw. */
    public float                                 animationTime = 0;

    /** The time at which the most recent animation started. */
    public long                                  startTime     = -1;

    /** Whether the animation body is mirrored. */
    private boolean                              mirrored      = false;

    /** Whether the animation is currently playing. */
    public boolean                               playing       = false;

    /**
     * When true, drawSkeleton draws each part two extra times with different blending.
     */
    public boolean                               highlight     = false;

    /** Queued animations */
    protected Vector<PendingAnimation>   animationQueue = new Vector<AnimationBody.PendingAnimation>();

    /** The renderer used to draw this animation. **/
    public AnimationTexture                      renderer      = null;

    /** The outfit of the avatar doing this animation */
    public LocalPlayerOutfit                                        outfit;

    /**
     * The outfit's toString at construction; createRenderer passes it to AnimationTexture.get.
     */
    protected String                             outfitDescription;

    /**
     * Direct native-order buffer of 12 floats, reused for every part: 4 vertices of x, y, z.
     */
    private FloatBuffer                          vertexBuffer;

    /**
     * Direct native-order buffer of 8 floats, reused for every part: 4 u, v pairs.
     */
    private FloatBuffer                          texCoordBuffer;

    /**
     * Base action from the constructor. queueAnimation accepts entries only while the newest
     * queued entry is this action, and start/finish reset the time only when another action is
     * showing.
     */
    public String                                action;

    /**
     * Set by the constructor and resumeQueuedAnimation, and reported to the listener.
     */
    public String                                currentAction;

    public static final String                   ACTION_WALK   = "Avatar_Walk";

    public AnimationBody() {
    }

    /**
     * @param action
     *            The animation action to play (see AnimationBody.ACTION_* for
     *            possible actions)
     * @param direction
     *            The direction of the animation
     * @param mainThread
     *            true if this is happening in the main thread
     * @param callback
     *            the callback to call when animation skeleton assets are fully
     *            loaded.
     */
    public AnimationBody(String action, CompassDirection direction, LocalPlayerOutfit outfit, boolean mainThread, boolean isAvatarCreator, final WorkDoneCallback callback) {
        super();
        // A null outfit falls back to the game state's player, which is then used like any other
        // outfit.
        if (outfit == null) {
            GameState gs = GameState.getInstance();
            outfit = gs.playerState;
        }
        // The body keeps the result of copy() plus the outfit's string form; these feed the cache
        // key and the texture lookup.
        this.outfit = outfit.copy();
        this.outfitDescription = outfit.toString();

        // create our vertex buffer in native memory
        ByteBuffer vbb = ByteBuffer.allocateDirect(12 * 4); // (# of coordinate
                                                            // values * 4 bytes
                                                            // per float)
        vbb.order(ByteOrder.nativeOrder());
        vertexBuffer = vbb.asFloatBuffer();

        // create our texcoord buffer in native memory
        ByteBuffer tbb = ByteBuffer.allocateDirect(8 * 4); // (# of coordinate
                                                           // values * 4 bytes
                                                           // per float)
        tbb.order(ByteOrder.nativeOrder());
        texCoordBuffer = tbb.asFloatBuffer();

        this.action = action;

        // only half of the directions have their own animation data; the
        // westward ones are drawn mirrored.
        CompassDirection mirrorDirection = mirrorDirection(direction);
        // direction always holds the eastward form (WEST becomes EAST), while mirrored records the
        // flip for drawing.
        this.direction = mirrorDirection;
        this.currentAction = action;
        mirrored = isMirrored(direction);

        // The skeleton arrives through the callback, and until then skeleton stays null and
        // drawSkeleton returns false. The callback caches it under the same eastward key that
        // queueAnimation uses and notifies the caller even when the loaded skeleton is null.
        this.loadSkeleton(action, this.direction.code, mainThread, isAvatarCreator, new AnimationBodyCallback() {
            @Override
            public void onAnimationSkeletonLoaded(AnimationSkeleton body) {
                skeleton = body;
                String key = getAnimationKey(action, AnimationBody.this.direction.code);
                synchronized (skeletonCache) {
                    skeletonCache.put(key, skeleton);
                }
                if (callback != null) {
                    callback.onWorkDone();
                }
            }
        });
    }

    /**
     * Convenience overload with isAvatarCreator set to false.
     */
    public AnimationBody(String action, CompassDirection direction, LocalPlayerOutfit outfit, boolean mainThread, final WorkDoneCallback callback) {
        this(action, direction, outfit, mainThread, false, callback);
    }

    /**
     * Every load passes this body's outfit, which is the same outfit that forms the cache key.
     */
    protected final void loadSkeleton(String action, String directionCode, boolean mainThread, boolean isAvatarCreator, AnimationBodyCallback callback) {
        AnimationSkeleton.getSkeleton(action, directionCode, outfit, mainThread, isAvatarCreator, callback);
    }

    /**
     * Preload an animation for use later
     * 
     * @param actionName
     *            The animation action to play (see AnimationBody.ACTION_* for
     *            possible actions)
     * @param dir
     *            the direction for the animation
     */
    public final void preloadAnimation(final String actionName, final CompassDirection dir) {
        // Each call spawns a new thread that loads only on a cache miss. The result is only
        // cached, not queued, so a later queueAnimation for that action and direction finds it and
        // queues without waiting.
        new Thread() {
            @Override
            public void run() {
                CompassDirection direction = mirrorDirection(dir);
                final String key = getAnimationKey(actionName, direction.code);
                AnimationSkeleton skeleton;
                synchronized (skeletonCache) {
                    skeleton = skeletonCache.get(key);
                }
                // The cache is a plain HashMap, so reads and writes from this thread and the load
                // callback lock on it.
                if (skeleton == null) {

                    loadSkeleton(actionName, direction.code, true, false, new AnimationBodyCallback() {
                        @Override
                        public void onAnimationSkeletonLoaded(AnimationSkeleton body) {
                            synchronized (skeletonCache) {
                                skeletonCache.put(key, body);
                            }
                        }
                    });
                }
            }

        }.start();
    }

    public final void queueAnimation(final String actionName, final CompassDirection direction, boolean mainThread, final boolean loop,
            final WorkDoneCallback callback) {
        // Queueing proceeds only while the queue is empty or its newest entry is the base action;
        // otherwise the request is dropped without calling the callback.
        if (!animationQueue.isEmpty()) {
            try {
                if (!animationQueue.lastElement().actionName.equals(this.action))
                    return;
            } catch (NoSuchElementException e) {
                e.printStackTrace();
                // If the queue emptied between the isEmpty check and lastElement, it is replaced
                // with a fresh vector and queueing continues.
                animationQueue = new Vector<AnimationBody.PendingAnimation>();
            }
        }
        CompassDirection mirrorDirection = mirrorDirection(direction);
        final String key = getAnimationKey(actionName, mirrorDirection.code);
        AnimationSkeleton skeleton;
        synchronized (skeletonCache) {
            skeleton = skeletonCache.get(key);
        }
        // On a cache hit the entry is queued at once. PendingAnimation keeps the caller's
        // unmirrored direction, and resumeQueuedAnimation converts it.
        if (skeleton != null) {
            animationQueue.add(new PendingAnimation(skeleton, actionName, direction, loop, callback));
        } else {
            // On a cache miss, playback stops and the listener is told before loading starts; the
            // entry is queued only once the skeleton arrives.
            this.finishAnimation();
            loadSkeleton(actionName, mirrorDirection.code, mainThread, false, new AnimationBodyCallback() {

                @Override
                public void onAnimationSkeletonLoaded(AnimationSkeleton body) {
                    if (body == null) {
                        // A failed load still reports done, so callers are not left waiting.
                        if (callback != null) {
                            callback.onWorkDone();
                        }
                    } else {
                        synchronized (skeletonCache) {
                            skeletonCache.put(key, body);
                        }
                        // The callback isn't called here; resumeQueuedAnimation calls it when this
                        // entry is played.
                        animationQueue.add(new PendingAnimation(body, actionName, direction, loop, callback));
                    }
                }
            });
        }
    }

    /**
     * True only for the three westward directions that mirrorDirection rewrites.
     */
    private static boolean isMirrored(CompassDirection direction) {
        return (direction == CompassDirection.NORTHWEST
                || direction == CompassDirection.WEST || direction == CompassDirection.SOUTHWEST);
    }

    /**
     * Maps NORTHWEST, WEST and SOUTHWEST to NORTHEAST, EAST and SOUTHEAST and returns every other
     * direction unchanged; a null direction makes the switch throw NullPointerException.
     */
    public static CompassDirection mirrorDirection(CompassDirection direction) {
        switch (direction) {
            case NORTHWEST:
                direction = CompassDirection.NORTHEAST;
                break;
            case WEST:
                direction = CompassDirection.EAST;
                break;
            case SOUTHWEST:
                direction = CompassDirection.SOUTHEAST;
                break;
        }
        return direction;
    }

    /**
     * Callers pass the already mirrored direction code, so both facings of a pair share one key.
     */
    protected final String getAnimationKey(String actionName, String direction) {
        return ImagePaths.animationFilePath(actionName, direction, this.outfit);
    }

    /**
     * Reverses mirrorDirection for display. Example: a body built with WEST stores EAST with
     * mirrored true, so this returns WEST; an unmirrored body gets direction as it is.
     */
    public final CompassDirection getDisplayDirection() {
        CompassDirection result = this.direction;
        if (this.mirrored) {
            switch (this.direction) {
                case NORTHEAST:
                    result = CompassDirection.NORTHWEST;
                    break;
                case EAST:
                    result = CompassDirection.WEST;
                    break;
                case SOUTHEAST:
                    result = CompassDirection.SOUTHWEST;
                    break;
            }
        }
        return result;
    }

    /** The direction this animation will face. **/
    protected CompassDirection         direction;

    /** The listener told when an animation finishes. */
    public  AnimationListener animationListener;

    /** A queued animation together with its skeleton, direction and callback */
    public final class PendingAnimation {
        /**
         * As an inner class, each instance keeps a reference to its AnimationBody;
         * resumeQueuedAnimation reads these package-private fields.
         */
        AnimationSkeleton skeleton;

        public String actionName;

        /**
         * Stored as the caller gave it, unmirrored.
         */
        CompassDirection direction;

        boolean loop;

        WorkDoneCallback callback;

        public PendingAnimation(AnimationSkeleton skeleton, String actionName, CompassDirection direction,
                boolean loop, WorkDoneCallback callback) {
            this.skeleton = skeleton;
            this.actionName = actionName;
            this.direction = direction;
            this.loop = loop;
            this.callback = callback;
        }
    }

    /**
     * Looks up the texture by this body and its outfit description.
     */
    private AnimationTexture createRenderer() {
        return AnimationTexture.get(this, this.outfitDescription);
    }

    /**
     * Replaces renderer on every call, then loads its texture and applies colors when the layout
     * reports ready; nothing happens while the renderer or skeleton is missing.
     */
    public final void draw(GL10 gl, boolean applyColor) {
        renderer = createRenderer();
        if (renderer != null) {
            if (skeleton != null) {
                renderer.loadTexture(gl, this, applyColor, true);
                if (renderer.layout != null) {
                    if (renderer.layout.ready) {
                        skeleton.applyColors(renderer.layout);
                    }
                }
            }
        }
    }

    /**
     * Loads the most recently queued animation, if any.
     */
    public final void resumeQueuedAnimation() {
        // Only the newest entry is played, and anything queued before it is discarded.
        if (!animationQueue.isEmpty()) {
            PendingAnimation pendingAnimation = animationQueue.lastElement();
            skeleton = pendingAnimation.skeleton;
            currentAction = pendingAnimation.actionName;
            // The stored eastward direction and the mirror flag are derived again from the entry's
            // original direction.
            direction = mirrorDirection(pendingAnimation.direction);
            mirrored = isMirrored(pendingAnimation.direction);

            // Looping entries start the clock, while the others are parked at frame 0 and not
            // playing.
            if (pendingAnimation.loop) {
                this.startAnimation();
            } else {
                playing = false;
                animationTime = 0;
            }

            WorkDoneCallback callback = pendingAnimation.callback;

            // remove all elements from the queue up to and including the
            // element we just played.
            if (this.animationQueue != null) {
                // PendingAnimation doesn't override equals, so this compares identity. Example:
                // with queue [A, B, C], C is played, the loop removes A and B, and the check below
                // removes C, leaving the queue empty.
                while (this.animationQueue.isEmpty() == false
                        && !this.animationQueue.firstElement().equals(pendingAnimation)) {
                    this.animationQueue.remove(0);
                }
                if (this.animationQueue.isEmpty() == false
                        && this.animationQueue.firstElement().equals(pendingAnimation)) {
                    this.animationQueue.remove(0);
                }
            }

            // The callback fires after trimming, so a callback that queues again sees an empty
            // queue.
            if (callback != null) {
                callback.onWorkDone();
            }
        }
    }

    /**
     * Draws the current skeleton for this animation body
     * 
     * @param gl
     *            the graphics lib
     * @param useNearest
     *            whether or not to use an aliased texture
     * 
     * @return true if something was drawn (if the animation fails to load for
     *         some reason, something may not be drawn)
     */
    public final boolean drawSkeleton(GL10 gl, boolean useNearest) {
        // make sure we have a skeleton
        if (skeleton == null) {
            // With no skeleton (still loading, or failed), nothing is drawn.
            return false;
        }

        // see if we've created a renderer yet
        if (renderer == null) {
            // While any AnimationTexture is loading, creation waits; otherwise the renderer is
            // created here and drawing begins on a later call.
            if (AnimationTexture.currentlyLoadingAnimatonTexture != null) {
                return false;
            } else {
                renderer = createRenderer();
                return false;
            }
        }

        // see if we've loaded our texture yet
        if (!renderer.bindTexture(gl, this, useNearest)) {
            // The texture isn't bound yet, so this frame is skipped.
            return false;
        } else {
            // see if we've applied our colors yet
            if (skeleton.slotIndices == null) {
                // Colors are applied while slotIndices is still null, and a missing or unready
                // layout postpones the whole draw.
                if (renderer.layout == null) {
                    return false;
                } else {
                    if (!renderer.layout.ready) {
                        return false;
                    } else {
                        skeleton.applyColors(renderer.layout);
                    }
                }
            }
            // The frame is the integer part of animationTime, or 0 outside [0, minPartCount).
            // Example: with minPartCount 10, a time of 3.7 gives frame 3, and 12 or -1 gives frame
            // 0.
            int frameIndex = 0;
            if (this.animationTime >= 0f && this.animationTime < (this.skeleton.minPartCount)) {
                frameIndex = (int) this.animationTime;
            }
            // Local copies of the fields that the per-part loop reads.
            AnimationSkeleton skeleton = this.skeleton;
            FloatBuffer vertexBuffer = this.vertexBuffer;
            FloatBuffer texCoordBuffer = this.texCoordBuffer;
            boolean mirrored = this.mirrored;
            boolean highlight = this.highlight;
            // floatData holds raw bytes, since element 8 is read as a byte; without it nothing can
            // be decoded.
            if (skeleton.floatData == null) {
                return false;
            }
            // read the frame count and the little-endian format version once
            if (skeleton.baseScale == 0.0F) {
                // A baseScale of 0 marks the header as unread. The value 1 or 2 decoded here
                // chooses between the two layouts below.
                skeleton.minPartCount = skeleton.floatData[4];
                for (int byteIndex = 0; byteIndex < 4; byteIndex++) {
                    skeleton.intBytes[byteIndex] = skeleton.floatData[byteIndex];
                }
                // Only the top byte skips the 0xff mask, because shifting by 24 discards its sign
                // extension anyway.
                skeleton.baseScale = Float.intBitsToFloat(skeleton.intBytes[3] << 24
                        | (skeleton.intBytes[2] & 0xff) << 16 | (skeleton.intBytes[1] & 0xff) << 8
                        | skeleton.intBytes[0] & 0xff);
            }
            // Byte 8 is the number of quads per frame; as a signed byte, a value above 127 reads
            // negative and the loop draws nothing.
            byte partCount = skeleton.floatData[8];
            int frameSize;
            // Format 1 stores 20 floats (80 bytes) per part per frame: 12 position values, then 8
            // texture coordinates. Format 2 stores only the 12 position floats (48 bytes) per part
            // per frame, plus one 32-byte texture block per part shared by all frames.
            if (skeleton.baseScale == 1.0F) {
                frameSize = (partCount << 2) * 20;
            } else {
                frameSize = (partCount << 2) * 12;
            }
            int texCoordSize = partCount * 32;
            int frameOffset;
            // Offsets skip a 12-byte header, and in format 2 the texture blocks too. Example: with
            // 3 parts in format 1, frameSize is 240, so frame 2 starts at 2*240+12 = 492 and part
            // 1 at 572. In format 2, frameSize is 144 and frame 2 starts at 288+12+96 = 396.
            if (skeleton.baseScale == 1.0F) {
                frameOffset = frameIndex * frameSize + 12;
            } else if (skeleton.baseScale == 2.0F) {
                frameOffset = frameIndex * frameSize + 12 + texCoordSize;
            } else {
                frameOffset = 0;
            }
            for (int part = 0; part < partCount; part++) {
                // 4 vertices of 3 floats each
                for (int value = 0; value < 12; value++) {
                    for (int byteIndex = 0; byteIndex < 4; byteIndex++) {
                        if (skeleton.baseScale == 1.0F) {
                            // Each float is gathered as 4 bytes into a scratch array and assembled
                            // low byte first, as for baseScale.
                            skeleton.floatBytes[byteIndex] = skeleton.floatData[part * 80 + frameOffset + (value << 2) + byteIndex];
                        } else if (skeleton.baseScale == 2.0F) {
                            skeleton.floatBytes[byteIndex] = skeleton.floatData[part * 48 + frameOffset + (value << 2) + byteIndex];
                        }
                    }
                    skeleton.positions[value] = Float.intBitsToFloat(skeleton.floatBytes[3] << 24
                            | (skeleton.floatBytes[2] & 0xff) << 16 | (skeleton.floatBytes[1] & 0xff) << 8
                            | skeleton.floatBytes[0] & 0xff);
                }
                // 4 texture coordinates of 2 floats each
                for (int value = 0; value < 8; value++) {
                    for (int byteIndex = 0; byteIndex < 4; byteIndex++) {
                        if (skeleton.baseScale == 1.0F) {
                            skeleton.tmpBytes[byteIndex] = skeleton.floatData[part * 80 + frameOffset + 48 + (value << 2) + byteIndex];
                        } else if (skeleton.baseScale == 2.0F) {
                            // Format 2 texture coordinates ignore frameOffset: part p's 8 floats
                            // start at byte 32p + 12, right after the header.
                            skeleton.tmpBytes[byteIndex] = skeleton.floatData[(part << 5) + 12 + (value << 2) + byteIndex];
                        }
                    }
                    skeleton.texCoords[value] = Float.intBitsToFloat(skeleton.tmpBytes[3] << 24
                            | (skeleton.tmpBytes[2] & 0xff) << 16 | (skeleton.tmpBytes[1] & 0xff) << 8
                            | skeleton.tmpBytes[0] & 0xff);
                }
                // slotIndices holds four values per part (x scale, y scale, x offset, y offset),
                // applied to each u and v before dividing by 512. Example: u 10 with scale 2 and
                // offset 100 gives (20+100)/512, about 0.234.
                float scaleX = skeleton.slotIndices[part << 2];
                float scaleY = skeleton.slotIndices[(part << 2) + 1];
                float offsetX = skeleton.slotIndices[(part << 2) + 2];
                float offsetY = skeleton.slotIndices[(part << 2) + 3];
                skeleton.texCoords[0] = (skeleton.texCoords[0] * scaleX + offsetX) / 512.0F;
                skeleton.texCoords[1] = (skeleton.texCoords[1] * scaleY + offsetY) / 512.0F;
                skeleton.texCoords[2] = (skeleton.texCoords[2] * scaleX + offsetX) / 512.0F;
                skeleton.texCoords[3] = (skeleton.texCoords[3] * scaleY + offsetY) / 512.0F;
                skeleton.texCoords[4] = (skeleton.texCoords[4] * scaleX + offsetX) / 512.0F;
                skeleton.texCoords[5] = (skeleton.texCoords[5] * scaleY + offsetY) / 512.0F;
                skeleton.texCoords[6] = (scaleX * skeleton.texCoords[6] + offsetX) / 512.0F;
                skeleton.texCoords[7] = (scaleY * skeleton.texCoords[7] + offsetY) / 512.0F;
                // Negating x at indices 0, 3, 6 and 9 flips the quad about the vertical axis, so
                // an eastward skeleton is drawn facing west.
                if (mirrored) {
                    // flip the x coordinate of each vertex
                    skeleton.positions[0] = -skeleton.positions[0];
                    skeleton.positions[3] = -skeleton.positions[3];
                    skeleton.positions[6] = -skeleton.positions[6];
                    skeleton.positions[9] = -skeleton.positions[9];
                }
                ((Buffer) vertexBuffer).clear();
                ((Buffer) vertexBuffer.put(skeleton.positions)).position(0);
                ((Buffer) texCoordBuffer).clear();
                ((Buffer) texCoordBuffer.put(skeleton.texCoords)).position(0);
                // Each part is drawn separately from the shared scratch buffers as a 4-vertex
                // triangle strip.
                gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
                gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
                gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
                if (highlight) {
                    // With standard GL blending, this pass scales the destination by one minus the
                    // source alpha, darkening what lies under the sprite's opaque pixels; the next
                    // pass draws it again with color set to 0.6 grey.
                    gl.glBlendFunc(GL10.GL_ZERO, GL10.GL_ONE_MINUS_SRC_ALPHA);
                    gl.glColorMask(true, true, true, true);
                    gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
                    gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
                    gl.glColor4f(0.6F, 0.6F, 0.6F, 1.0F);
                    gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
                    // Restores white but leaves the blend function at ONE, ONE_MINUS_SRC_ALPHA for
                    // later draws.
                    gl.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
                }
            }
            // Returns true once every part is issued, including when partCount is 0.
            return true;
        }
    }

    /**
     * The time resets only while a queued action is showing, so the base action keeps its frame
     * position across stops.
     */
    public final void finishAnimation() {
        if (!this.action.equals(this.currentAction)) {
            animationTime = 0;
        }
        playing = false;
        if(this.animationListener != null) {
            this.animationListener.onAnimationFinished(this.currentAction);
        }
    }

    public final void startAnimation() {
        if (!this.action.equals(this.currentAction)) {
            animationTime = 0;
        }
        playing = true;
        // startTime records the server clock's current time when playback begins.
        startTime = ServerClock.getStore().getCurrentTime();
    }
}
