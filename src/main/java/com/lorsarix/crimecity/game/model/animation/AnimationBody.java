/*
 * Drives an animated character for one player outfit: skeletons for each action and direction are
 * loaded through AnimationSkeleton, cached by asset path, and drawn one frame at a time into
 * OpenGL ES vertex and texture buffers. A change of action goes through prepareNewAnimation, which
 * queues a loaded skeleton, and checkAnimationQueue, which applies the newest queued entry.
 * advanceFrame moves a fractional frame position by elapsed game time. drawTextures gets the
 * outfit texture on demand and builds ordered offsets before drawing. West-facing directions are
 * stored as their east-facing counterparts plus a reversed flag that drawing and getDirection use.
 */
package com.lorsarix.crimecity.game.model.animation;

import android.graphics.Bitmap;

import com.lorsarix.crimecity.datamodel.CCPlayerOutfit;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.game.model.CCMapDirection;
import com.lorsarix.crimecity.ui.widget.AsyncImageView;
import com.lorsarix.crimecity.util.AssetUtils;
import com.lorsarix.crimecity.util.WorkDoneCallback;
import com.lorsarix.framework.services.assets.AssetConsumer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

import org.codehaus.jackson.annotate.JsonIgnore;

public class AnimationBody {

    public static final String ACTION_WALK = "Avatar_Walk";

    private static final float ANIMATION_FRAME_DURATION = 1000 / 30f; // 33.3 millisec

    private static final int ANIMATION_NUM_OF_VERTICES = 4;

    public interface AnimationBodyCallback {
        public void onAnimationSkeletonLoaded(AnimationSkeleton animationSkeleton);
    }

    public interface AnimationListener {
        public void onAnimationFinished(String action);
    }

    @JsonIgnore
    public transient Vector<Tween> mTweens = new Vector<Tween>();
    public AnimationSkeleton mAnimationSkeleton;
    public AnimationTexture mTexture = null;

    private AnimationListener mAnimationListener;
    /**
     * Keyed by AssetUtils.getAnimationAssetPath(action, mirrored direction abbrev, outfit), so a
     * west and an east request for the same action share one entry and each pair is loaded once.
     */
    private HashMap<String, AnimationSkeleton> mCache = new HashMap<String, AnimationSkeleton>();
    /**
     * Fractional frame position; drawTextures truncates it, so 2.7 draws frame 2.
     */
    private float mCurrentFrame = 0;
    /**
     * Game-time milliseconds of the last start or advance; stays -1 until startAnimating sets it.
     */
    private long mLastFrameStartTime = -1;
    private boolean mIsReversed = false;
    private boolean mIsAnimating = false;
    private boolean mIsTinted = false;

    private FloatBuffer mVertexBuffer; // buffer holding the vertices
    private FloatBuffer mTextureBuffer; // buffer holding the texture coordinates

    private CCPlayerOutfit mPlayerOutfit;
    private String mTextureKey;
    private CCMapDirection mDirection;
    private String mAction;

    /**
     * mAnimationSkeleton stays null until the skeleton callback runs, and drawTextures and
     * advanceFrame do nothing until then; onFinish fires only from that callback. The vertex
     * buffer holds one quad of 4 vertices with 3 floats each, 48 bytes.
     */
    public AnimationBody(String action, CCMapDirection direction, CCPlayerOutfit playerOutfit, boolean isMainThread, boolean isAvatarCreator,
            final WorkDoneCallback onFinish) {
        // a float has 4 bytes so we allocate for each coordinate 4 bytes
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(ANIMATION_NUM_OF_VERTICES * 3 * 4);
        // Direct buffers in native byte order are what OpenGL ES reads vertex data from.
        byteBuffer.order(ByteOrder.nativeOrder());
        mVertexBuffer = byteBuffer.asFloatBuffer();

        // Texture coordinates need 2 floats per vertex: 4 × 2 × 4 = 32 bytes.
        byteBuffer = ByteBuffer.allocateDirect(ANIMATION_NUM_OF_VERTICES * 2 * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        mTextureBuffer = byteBuffer.asFloatBuffer();

        mDirection = getReversedDirectionIfAny(direction);
        mAction = action;
        mPlayerOutfit = playerOutfit.clone();

        mIsReversed = isDirectionReversed(direction);

        // The texture key comes from the outfit's string form, so bodies whose outfits print the
        // same share the key given to AnimationTexture.getTexture.
        mTextureKey = playerOutfit.toString();

        AnimationSkeleton.getSkeleton(action, mDirection.abbrev, mPlayerOutfit, isMainThread, isAvatarCreator,
                new AnimationBodyCallback() {
                    @Override
                    public void onAnimationSkeletonLoaded(AnimationSkeleton animationSkeleton) {

                        mAnimationSkeleton = animationSkeleton;
                        // The path is rebuilt with the mirrored direction so that it matches the
                        // keys used by preloadNewAnimation and prepareNewAnimation.
                        String filePath = AssetUtils.getAnimationAssetPath(action, mDirection.abbrev, mPlayerOutfit);
                        mCache.put(filePath, animationSkeleton);
                        onFinish.onWorkDone();
                    }
                });
    }

    public AnimationBody(String action, CCMapDirection direction, CCPlayerOutfit playerOutfit, boolean isMainThread, final WorkDoneCallback onFinish) {
        this(action, direction, playerOutfit, isMainThread, false, onFinish);
    }

    /**
     * Pending switch: a loaded skeleton plus the original, unmirrored direction, start flag and
     * callback that setNewAnimation applies.
     */
    private class AnimationSkeletonQueueMember {
        AnimationSkeleton mNextAnimationSkeleton;
        String mNextAction;
        CCMapDirection mNextDirection;
        boolean mNextStartAnimation;
        WorkDoneCallback mNextWorkDoneCallback;

        AnimationSkeletonQueueMember(AnimationSkeleton nextAnimationSkeleton, String nextAction, CCMapDirection nextDirection,
                boolean startAnimation, WorkDoneCallback workDoneCallback) {
            mNextAnimationSkeleton = nextAnimationSkeleton;
            mNextAction = nextAction;
            mNextDirection = nextDirection;
            mNextStartAnimation = startAnimation;
            mNextWorkDoneCallback = workDoneCallback;
        }
    }

    /**
     * Filled by prepareNewAnimation, possibly from a skeleton callback, and emptied by
     * checkAnimationQueue.
     */
    private Vector<AnimationSkeletonQueueMember> mLoadingSkeletonQueue = new Vector<AnimationSkeletonQueueMember>();

    /**
     * Drops entries from the front up to and including the given member; for queue [A, B, C] and
     * member C, A and B go first and then C, leaving it empty.
     */
    private void resetNextMembers(AnimationSkeletonQueueMember skeletonQueueMember) {
        while (!mLoadingSkeletonQueue.firstElement().equals(skeletonQueueMember)) {
            mLoadingSkeletonQueue.remove(0);
        }
        if (mLoadingSkeletonQueue.firstElement().equals(skeletonQueueMember)) {
            mLoadingSkeletonQueue.remove(0);
        }
    }

    public void setAnimationListener(AnimationListener listener) {
        mAnimationListener = listener;
    }

    public CCPlayerOutfit getOutfit() {
        return mPlayerOutfit;
    }

    /**
     * Only warms the cache; nothing is queued and no callback is given, so a later
     * prepareNewAnimation for the same pair finds the skeleton at once.
     */
    public void preloadNewAnimation(String action, CCMapDirection direction) {
        final CCMapDirection dir = getReversedDirectionIfAny(direction);
        final String filePath = AssetUtils.getAnimationAssetPath(action, dir.abbrev, mPlayerOutfit);
        AnimationSkeleton animationSkeleton = mCache.get(filePath);
        if (animationSkeleton == null) {
            // preload, don't need to call back
            AnimationSkeleton.getSkeleton(action, dir.abbrev, mPlayerOutfit, true, new AnimationBodyCallback() {
                @Override
                public void onAnimationSkeletonLoaded(AnimationSkeleton animationSkeleton) {
                    mCache.put(filePath, animationSkeleton);
                }
            });
        }
    }

    /**
     * If the last queued entry is an action other than walk, the request is dropped and its
     * callback is never called. On a cache hit the entry is queued immediately. On a miss the
     * current animation stops first, which notifies the listener, and the entry is queued when
     * loading finishes.
     */
    public void prepareNewAnimation(String action, CCMapDirection direction, boolean threadIsMain, boolean startAnimating,
            WorkDoneCallback workDoneCallback) {
        if (!mLoadingSkeletonQueue.isEmpty()) {
            AnimationSkeletonQueueMember lastElement = mLoadingSkeletonQueue.lastElement();
            if (!lastElement.mNextAction.equals(ACTION_WALK)) {
                return;
            }
        }
        final WorkDoneCallback finalWorkDoneCallback = workDoneCallback;
        final boolean finalStartAnimating = startAnimating;
        final CCMapDirection dir = getReversedDirectionIfAny(direction);
        // The unmirrored direction is queued so that setNewAnimation can derive both mDirection
        // and mIsReversed from it.
        final CCMapDirection originalDirection = direction;
        final String filePath = AssetUtils.getAnimationAssetPath(action, dir.abbrev, mPlayerOutfit);
        final String finalAction = action;
        AnimationSkeleton animationSkeleton = mCache.get(filePath);
        if (animationSkeleton != null) {
            final AnimationSkeletonQueueMember skeletonQueueMember = new AnimationSkeletonQueueMember(animationSkeleton, finalAction,
                    originalDirection, finalStartAnimating, finalWorkDoneCallback);
            mLoadingSkeletonQueue.add(skeletonQueueMember);
        } else {
            stopAnimating();
            AnimationSkeleton.getSkeleton(action, dir.abbrev, mPlayerOutfit, threadIsMain, new AnimationBodyCallback() {
                @Override
                public void onAnimationSkeletonLoaded(AnimationSkeleton animationSkeleton) {
                    mCache.put(filePath, animationSkeleton);
                    final AnimationSkeletonQueueMember skeletonQueueMember = new AnimationSkeletonQueueMember(animationSkeleton, finalAction,
                            originalDirection, finalStartAnimating, finalWorkDoneCallback);
                    mLoadingSkeletonQueue.add(skeletonQueueMember);
                }
            });
        }
    }

    /**
     * The callback is read before resetNextMembers removes the entry and runs last, so it sees the
     * new action, direction and animation state.
     */
    private void setNewAnimation(AnimationSkeletonQueueMember skeletonQueueMember) {
        mAnimationSkeleton = skeletonQueueMember.mNextAnimationSkeleton;
        mAction = skeletonQueueMember.mNextAction;
        mDirection = getReversedDirectionIfAny(skeletonQueueMember.mNextDirection);
        mIsReversed = isDirectionReversed(skeletonQueueMember.mNextDirection);

        if (skeletonQueueMember.mNextStartAnimation) {
            startAnimating();
        }
        final WorkDoneCallback workDoneCallback = skeletonQueueMember.mNextWorkDoneCallback;
        resetNextMembers(skeletonQueueMember);
        if (workDoneCallback != null) {
            workDoneCallback.onWorkDone();
        }
    }

    public String getAction() {
        return mAction;
    }

    public void setTinted(boolean doIt) {
        mIsTinted = doIt;
    }

    public CCMapDirection getDirection() {
        // Undoes the mirroring, so a body stored as EAST with mIsReversed reports WEST.
        if (mIsReversed) {
            switch (mDirection) {
                case NORTHEAST:
                    return CCMapDirection.NORTHWEST;
                case EAST:
                    return CCMapDirection.WEST;
                case SOUTHEAST:
                    return CCMapDirection.SOUTHWEST;
            }
        }
        return mDirection;
    }

    /**
     * Fetches the texture again and generates it with this gl, but only once a skeleton is loaded.
     * Offsets are built here only if the texture's ordered offsets are already ready; otherwise
     * drawTextures builds them later.
     */
    public void onSurfaceCreated(GL10 gl, boolean isAvatarCreator) {
        mTexture = AnimationTexture.getTexture(this, mTextureKey);
        if (mTexture != null) {
            if (null != mAnimationSkeleton) {
                mTexture.genTexture(gl, this, isAvatarCreator, true);
                if (mTexture.mOrderedOffets != null && mTexture.mOrderedOffets.mIsReady) {
                    mAnimationSkeleton.createOrderedOffsets(mTexture.mOrderedOffets);
                }
            }
        }
    }

    /**
     * Only the newest entry is applied; resetNextMembers then discards every older one along with
     * its callback.
     */
    public void checkAnimationQueue(GL10 gl, boolean isAvatarCreator) {
        if (!mLoadingSkeletonQueue.isEmpty()) {
            AnimationSkeletonQueueMember nextSkeleton = mLoadingSkeletonQueue.lastElement();
            setNewAnimation(nextSkeleton);
        }

    }

    /**
     * Returns true only when the skeleton reports that it drew. A missing skeleton, a texture not
     * yet loaded, or offsets not yet ready all give false.
     */
    public boolean drawTextures(GL10 gl, boolean isAvatarCreator) {
        boolean didDrawSprites = false;

        if (null != mAnimationSkeleton) {
            if (null == mTexture) {
                // The static check lets only one body fetch a texture while another is still
                // loading; the others retry on later frames.
                if (null == AnimationTexture.currentlyLoadingAnimatonTexture) {
                    mTexture = AnimationTexture.getTexture(this, mTextureKey);
                    if (mTexture != null) {
                        mTexture.genTexture(gl, this, isAvatarCreator, false);
                    }
                }
            } else {
                if (mTexture.loadGLTexture(gl, this, isAvatarCreator)) {
                    // Offsets are built once per skeleton; clearSkeletonOffsets nulls them so they
                    // are rebuilt here from the texture.
                    if (null == mAnimationSkeleton.mOrderedIntOffsets) {
                        if ((mTexture.mOrderedOffets != null) && (mTexture.mOrderedOffets.mIsReady)) {
                            mAnimationSkeleton.createOrderedOffsets(mTexture.mOrderedOffets);
                        } else {
                            return didDrawSprites;
                        }
                    }

                    int frameIndex = 0;
                    // A position outside the frame range, such as a death animation clamped beyond
                    // a shorter skeleton, falls back to frame 0.
                    if (mCurrentFrame >= 0 && mCurrentFrame < mAnimationSkeleton.mNumFramesInAnimation) {
                        frameIndex = (int) mCurrentFrame;
                    } else {
                        frameIndex = 0;
                    }

                    if (mAnimationSkeleton.drawTextures(gl, mVertexBuffer, mTextureBuffer, frameIndex, mIsReversed, mIsTinted, isAvatarCreator)) {
                        didDrawSprites = true;
                    }
                }
            }
        }
        return didDrawSprites;
    }

    /**
     * Advances by real elapsed time, not by calls, so the speed does not depend on the render
     * rate. Looping actions wrap around, while any other action stops on its last frame.
     */
    public void advanceFrame() {
        if (mIsAnimating && mAnimationSkeleton != null && mAnimationSkeleton.mNumFramesInAnimation != 0) {
            boolean isDeathAnimation = false;
            // Any action except these five counts as a death animation, including actions not
            // listed here.
            if (!getAction().equals(AnimationBody.ACTION_WALK) && !getAction().equals("Avatar_AttackBat")
                    && !getAction().equals("Avatar_Punch") && !getAction().equals("Avatar_AttackShoot")
                    && !getAction().equals("Avatar_AttackKnife")) {
                isDeathAnimation = true;
            }

            long timePassed = Game.time().inMillis() - mLastFrameStartTime;
            // Example: 50 ms elapsed gives 50 / 33.3 = 1.5 frames, or 3 for a death animation.
            float frameAdvance = timePassed / ANIMATION_FRAME_DURATION;

            // death animations play at double speed
            frameAdvance *= isDeathAnimation ? 2 : 1;

            mCurrentFrame += frameAdvance;
            if (!isDeathAnimation) {
                // With 10 frames, 11.5 wraps to 1.5. Exactly 10 is not greater, so it stays and
                // the check below resets it to 0.
                while (mCurrentFrame > mAnimationSkeleton.mNumFramesInAnimation) {
                    mCurrentFrame -= mAnimationSkeleton.mNumFramesInAnimation;
                }
            }

            mLastFrameStartTime = Game.time().inMillis();

            if (isDeathAnimation) {
                // With 20 frames, 19.2 + 1 ≥ 20 clamps to frame 19 and stops; the listener is not
                // notified from here.
                if ((mCurrentFrame + 1f) >= mAnimationSkeleton.mNumFramesInAnimation) {
                    mCurrentFrame = mAnimationSkeleton.mNumFramesInAnimation - 1;
                    mIsAnimating = false;
                }
            } else if (mCurrentFrame >= mAnimationSkeleton.mNumFramesInAnimation) {
                mCurrentFrame = 0;
            }
        }
    }

    /**
     * A walk keeps its frame, so resuming continues the stride; other actions restart at frame 0.
     */
    public void stopAnimating() {
        if (!ACTION_WALK.equals(mAction)) {
            mCurrentFrame = 0;
        }
        mIsAnimating = false;
        if (null != mAnimationListener) {
            mAnimationListener.onAnimationFinished(mAction);
        }
    }

    public void startAnimating() {
        if (!ACTION_WALK.equals(mAction)) {
            mCurrentFrame = 0;
        }
        mIsAnimating = true;
        // Resetting the timestamp keeps the first advance from counting time spent stopped.
        mLastFrameStartTime = Game.time().inMillis();
    }

    public boolean isAnimating() {
        return mIsAnimating;
    }

    /**
     * These three directions are the ones getReversedDirectionIfAny maps, so the flag and the
     * mapping always agree.
     */
    public boolean isDirectionReversed(CCMapDirection newDirection) {
        return (newDirection == CCMapDirection.NORTHWEST || newDirection == CCMapDirection.WEST || newDirection == CCMapDirection.SOUTHWEST);
    }

    public CCMapDirection getReversedDirectionIfAny(CCMapDirection newDirection) {
        switch (newDirection) {
            case NORTHWEST:
                newDirection = CCMapDirection.NORTHEAST;
                break;
            case WEST:
                newDirection = CCMapDirection.EAST;
                break;
            case SOUTHWEST:
                newDirection = CCMapDirection.SOUTHEAST;
                break;
            default:
                break;
        }
        return newDirection;
    }

    /**
     * A stored profile image for the player is loaded into the view directly. Otherwise the work
     * is handed to the cached south-facing skeleton of the current action. If that skeleton is not
     * cached, or AnimationSkeleton.sSaving is set, nothing happens and the callback is not called.
     */
    public synchronized void setOrSaveImage(final AsyncImageView profileImageView, boolean isPlayerProfile, final WorkDoneCallback callback) {
        final String imagePath = AssetUtils.getProfileFullImagePath("profile");
        if (isPlayerProfile && profileImageView != null && Game.assets().contains(imagePath)) {
            Game.assets().retrieveBitmap(imagePath, new AssetConsumer<Bitmap>() {
                @Override
                public void onAssetUnavailable(String key) {
                }

                @Override
                public void onAssetLoaded(String key, Bitmap asset) {
                    profileImageView.setImageBitmap(asset);
                }
            }, Game.sGlDefaultOptions);
        } else {
            // let only one skeleton be doing this
            if (!AnimationSkeleton.sSaving) {
                String filePath = AssetUtils.getAnimationAssetPath(mAction, CCMapDirection.SOUTH.abbrev, mPlayerOutfit);
                AnimationSkeleton animationSkeleton = mCache.get(filePath);
                if (animationSkeleton != null) {
                    animationSkeleton.setOrSaveImage(profileImageView, isPlayerProfile, callback);
                }
            }
        }
    }

    /**
     * Forces drawTextures to rebuild offsets for every cached skeleton.
     */
    public void clearSkeletonOffsets() {
        for (String key : mCache.keySet()) {
            AnimationSkeleton skel = mCache.get(key);
            skel.mOrderedIntOffsets = null;
        }
    }
}
