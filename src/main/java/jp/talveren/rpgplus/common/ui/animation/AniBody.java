/*
 * Plays a character animation: it resolves an animation file for an action, direction and outfit,
 * turns its bytes into mesh data, and requests the textures that file lists. The texture callback
 * makes the body alive and visible only once allTexturesLoaded holds. Loaded files are cached in
 * aniFiles under a path built from action, flipped direction code and outfit, so preloadAniFile
 * and playAction can fill the cache ahead of use. Westward directions are stored as their eastward
 * counterparts plus a mirrored flag, which buildMeshes receives and getDisplayDirection reverses.
 * playAction queues PathNodes that playNextQueued later applies and removes.
 */
package jp.talveren.rpgplus.common.ui.animation;

import android.graphics.RectF;

import com.lorsarix.pure2D.animation.PlayableObject;
import com.lorsarix.pure2D.containers.Container;
import com.lorsarix.pure2D.gl.gl10.textures.Texture;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.talveren.rpgplus.common.callbacks.WorkDoneCallback;
import jp.talveren.rpgplus.graphics.RPGPlusTextureManager;

import unnamed.AnimationBuilder;
import unnamed.AssetIndexParser;
import unnamed.ImagePaths;
import unnamed.CompassDirection;
import unnamed.GameState;
import unnamed.LocalPlayerOutfit;
import unnamed.AsyncTexture;
import unnamed.MeshParts;
import unnamed.PathNode;
import unnamed.PathStack;
import unnamed.RenderState;
import unnamed.TextureOptions;

/**
 * Manages the playback of character animation.
 */
public class AniBody extends PlayableObject {

    private static final String      TAG              = AniBody.class.getSimpleName();

    /** Loaded animation files, keyed by file path **/
    private final HashMap<String, AssetIndexParser>     aniFiles         = new HashMap<String, AssetIndexParser>();

    /**
     * Mesh, coordinate and per-frame bounds data parsed from the current file's bytes; replaced on
     * each applyAniFile, and dispose clears its meshes and coordSets.
     */
    private MeshParts                bodyData;

    /**
     * Image names the current file requires; allTexturesLoaded checks that each one is a key of
     * textures. Replaced with the file's requiredImages on each applyAniFile.
     */
    public List<String>                 textureFiles     = new ArrayList<String>();
    /**
     * Textures keyed by the file name the texture manager reports; entries accumulate across
     * animation files and are not removed here.
     */
    private final Map<String, AsyncTexture>          textures         = new HashMap<String, AsyncTexture>();

    // Animation Specific Settings
    private String                      currentAction;
    /**
     * Assigned only through flipDirection, so it never holds NORTHWEST, WEST or SOUTHWEST;
     * getDisplayDirection maps it back when mirrored is 1.
     */
    private CompassDirection                   currentDirection;

    /**
     * Given the action name when updateFrame reaches the last frame, and when playAction stops the
     * current action to load an uncached one.
     */
    public AnimationListener            animationListener;

    // 0 if this is a normal animation, 1 if it is mirrored
    private int                         mirrored         = 0;

    /**
     * The result of copy() on the given outfit, or else on the player state, or else a new
     * default; part of every animation file key.
     */
    private final LocalPlayerOutfit outfit;
    /**
     * Besides guarding the frame reset in restart and playAction, lets playAction accept new
     * actions while the head of pathStack is this action.
     */
    private String                      initialAction;
    /**
     * Filled by playAction and consumed from its last end by playNextQueued.
     */
    protected PathStack                 pathStack        = new PathStack();

    /**
     * Texture name per mesh index; drawChildren binds the texture under entry i before drawing
     * mesh i.
     */
    public List<String>                 frameTextureKeys = new ArrayList<String>();

    /*
     * Constructs a new playable and drawable Anibody
     */
    public AniBody(String actionId, CompassDirection dir, LocalPlayerOutfit outfit, boolean animationRepeats, boolean isMainThread) {
        // A null callback means nothing is notified when the file is applied.
        this(actionId, dir, outfit, animationRepeats, isMainThread, null);
    }

    public AniBody(final String action, CompassDirection direction, LocalPlayerOutfit localPlayerOutfit, boolean animationRepeats, boolean isMainThread,
            final WorkDoneCallback callback) {
        // Set the initially played action
        // Used to decide whether the current frame is reset when the action changes
        initialAction = action;

        /* Aniout file parameters */
        currentAction = action;
        // Constructing with WEST stores EAST here while updateMirrored sets mirrored to 1, so the
        // EAST file is loaded and drawn mirrored.
        currentDirection = flipDirection(direction);

        // Set character outfit/your character
        if (localPlayerOutfit != null) {
            this.outfit = localPlayerOutfit.copy();
        } else {
            // Without an explicit outfit, the global player state is copied, and a default outfit
            // is used when there is none.
            if (GameState.getInstance().playerState != null) {
                this.outfit = GameState.getInstance().playerState.copy();
            } else {
                this.outfit = new LocalPlayerOutfit();
            }
        }

        // Takes the unflipped direction; after flipDirection the westward cases could no longer be
        // told apart.
        updateMirrored(direction);

        K = animationRepeats ? 1 : 0;
        // Stays hidden and not alive until the texture callback in loadTextures finds every
        // required texture.
        setVisible(false);
        setAlive(false);
        setFps(30);

        // The same key scheme is used by preloadAniFile and playAction, so files they cache can be
        // found here.
        final String key = ImagePaths.animationFilePath(currentAction, currentDirection.code, outfit);

        AssetIndexParser file = aniFiles.get(key);

        if (file != null) {
            // Build the body data from the cached file and load its textures.
            applyAniFile(file, key, callback);
        } else {
            // Load the ani file for the animation
            new AnimationBuilder().buildAnimation(currentAction, currentDirection.code, outfit, isMainThread,
                    new AniBodyCallback() {
                        @Override
                        public final void onAniFileLoaded(AssetIndexParser _file) {
                            // The file is applied first, then cached under key.
                            applyAniFile(_file, key, callback);
                            aniFiles.put(key, _file);
                        }
                    });
        }
    }

    /**
     * True only when every name in textureFiles is a key of textures and every stored texture,
     * including ones kept from earlier files, reports isLoaded.
     */
    private boolean allTexturesLoaded() {
        boolean loaded = true;
        // A required file missing from the map means its load has not returned; with no
        // files required, an empty map counts as loaded.
        if (textures != null && textures.keySet().containsAll(textureFiles)) {
            for (AsyncTexture texture : textures.values()) {
                if (!texture.isLoaded()) {
                    loaded = false;
                    break;
                }
            }
        } else {
            loaded = false;
        }

        return loaded;
    }

    /*
     * Get the next queued action from the pathStack and construct its animation
     */
    public final void playNextQueued() {

        // With an empty queue nothing changes and no callback runs.
        if (!pathStack.isEmpty()) {
            // The last node is applied, then passed to removeUntil.
            PathNode current = pathStack.peekLast();

            // Construct next queued animations data
            updateMirrored(current.direction);
            // Mirroring is updated first so applyAniFile builds the frame 0 meshes with the new
            // node's flag.
            applyAniFile(current.aniFile, ImagePaths.animationFilePath(current.action, current.direction.code, outfit), null);

            // Set current animation parameters to next queued pathNode
            currentAction = current.action;
            currentDirection = flipDirection(current.direction);

            K = (current.repeat ? 1 : 0);

            // Switch to next queued action and play or pause it as appropriate
            if (current.restart) {
                // A node marked restart plays through restart(); any other is left at stopAt(0).
                restart();
            } else {
                stopAt(0);
            }

            // Remove the current animation from the queue
            if (pathStack != null && !pathStack.isEmpty()) {
                pathStack.removeUntil(current);
            }
            // The node's callback runs only after the node is applied and removed from the queue.
            if (current.callback != null) {
                current.callback.onWorkDone();
            }
        }
    }

    @Override
    public void dispose() {
        // Only the mesh and coordinate arrays are released; bounds, textures and cached files
        // stay.
        if (bodyData != null) {
            bodyData.meshes = null;
            bodyData.coordSets = null;
        }
    }

    public final CompassDirection getDisplayDirection() {
        CompassDirection displayDirection;
        // Reverses flipDirection for display: with mirrored 1, EAST reports WEST, NORTHEAST
        // reports NORTHWEST and SOUTHEAST reports SOUTHWEST; other directions are returned as
        // stored.
        if (mirrored == 1) {
            switch (currentDirection) {
            case NORTHEAST:
                displayDirection = CompassDirection.NORTHWEST;
                break;
            case EAST:
                displayDirection = CompassDirection.WEST;
                break;
            case SOUTHEAST:
                displayDirection = CompassDirection.SOUTHWEST;
                break;
            default:
                displayDirection = currentDirection;
            }
        } else {
            displayDirection = currentDirection;
        }

        return displayDirection;
    }

    @Override
    protected synchronized boolean drawChildren(final RenderState glState) {
        boolean success = false;
        // Until every texture is in, nothing is drawn and false is returned.
        if (allTexturesLoaded()) {
            glState.setColor(getInheritedColor());

            glState.setColorArrayEnabled(false);

            // When O is 0 the loop is skipped and bodyData is not read.
            int meshCount = (O == 0) ? 0 : bodyData.meshes.length;
            for (int i = 0; i < meshCount; i++) {
                Texture tex = textures.get(this.frameTextureKeys.get(i));
                // A mesh whose texture key has no stored texture is skipped, not drawn untextured.
                if (tex != null) {
                    tex.b();

                    if (bodyData.coordSets[i] != null) {
                        bodyData.coordSets[i].apply(glState);
                    }
                    if (bodyData.meshes[i] != null) {
                        bodyData.meshes[i].draw(glState);
                    }
                }
            }
            // Reports true once textures were ready, however many meshes were actually drawn.
            success = true;
        }
        return success;
    }

    @Override
    public RectF getFrameRect(final int frame) {
        // Returns null before any file is applied. Stored bounds are returned when F is non-null
        // and the frame has them; otherwise buildMeshes fills a new RectF with mirror 0 and no
        // meshes, and the result is not stored.
        RectF rect = null;
        if (bodyData != null) {
            if (F != null && bodyData.bounds[frame] != null) {
                rect = bodyData.bounds[frame];
            } else {
                rect = new RectF();
                bodyData.buildMeshes(frame, 0, null, rect);
            }
        }
        return rect;
    }

    /**
     * Maps NORTHWEST to NORTHEAST, WEST to EAST and SOUTHWEST to SOUTHEAST and leaves the rest, so
     * files are looked up only under non-westward codes.
     */
    private static CompassDirection flipDirection(CompassDirection direction) {
        CompassDirection dir;
        switch (direction) {
        case NORTHWEST:
            dir = CompassDirection.NORTHEAST;
            break;
        case WEST:
            dir = CompassDirection.EAST;
            break;
        case SOUTHWEST:
            dir = CompassDirection.SOUTHEAST;
            break;
        default:
            dir = direction;
        }
        return dir;
    }

    /*** Animation Initialization Methods ***/
    private void loadTextures() {
        // Returns without loading when u or its texture manager is null, or when everything is
        // already loaded; onAdded calls it again once the object joins a container.
        if (textureFiles != null && frameTextureKeys != null && u != null && u.getTextureManager() != null &&
                !allTexturesLoaded()) {
            // One options object, scaled 2 on both axes with mipmaps, is passed to every request
            // in this pass.
            final TextureOptions param = TextureOptions.getDefault();
            param.scaleY = 2;
            param.scaleX = 2;
            param.mipmaps = true;
            // One request per required file; each callback stores its texture and rechecks, and
            // the body becomes alive and visible once a callback finds the set complete.
            for (final String urlString : textureFiles) {
                ((RPGPlusTextureManager) u.getTextureManager()).loadTexture(urlString, param,
                        new RPGPlusTextureManager.TextureLoadedCallback() {
                            @Override
                            public final void onTextureLoaded(final String fileName, final AsyncTexture texture) {
                                // Keyed by file name, so allTexturesLoaded looks up each entry
                                // of textureFiles by name.
                                textures.put(fileName, texture);
                                if (allTexturesLoaded()) {
                                    setAlive(true);
                                    setVisible(true);

                                }
                            }
                        });
            }
        }
    }

    @Override
    public void onAdded(final Container container) {
        super.onAdded(container);
        // Needed in addition to the call in applyAniFile, since loadTextures does nothing while u
        // or its texture manager is null.
        if (!allTexturesLoaded()) {
            loadTextures();
        }
    }

    /*
     * Loads up the next animation into memory so it plays as soon as possible
     * (caching)
     */
    public final void preloadAniFile(String nextAction, CompassDirection nextDir) {
        // Flipped as in the constructor so the key matches the one playAction later looks up.
        CompassDirection nextDirection = flipDirection(nextDir);

        final String newKey = ImagePaths.animationFilePath(nextAction, nextDirection.code, outfit);

        AssetIndexParser requestedAni = aniFiles.get(newKey);
        if (requestedAni == null) {

            new AnimationBuilder().buildAnimation(nextAction, nextDirection.code, outfit, true, new AniBodyCallback() {

                @Override
                public final void onAniFileLoaded(AssetIndexParser ani) {
                    // Only caches the file; nothing is queued or played.
                    aniFiles.put(newKey, ani);
                }
            });
        }
    }

    /*
     * Loads the next animation into memory if needed and queues it on the
     * pathStack
     */
    public final void playAction(final String action, final CompassDirection direction, final boolean shouldRestartAnimation, final boolean shouldRepeat,
            final WorkDoneCallback callback) {

        // A new action is accepted only when the queue is empty or its head node is initialAction;
        // otherwise the call is ignored and its callback never runs.
        if (pathStack.isEmpty() || (pathStack.peek().action.equals(initialAction))) {

            CompassDirection nextDirection = flipDirection(direction);

            final String newKey = ImagePaths.animationFilePath(action, nextDirection.code, outfit);

            AssetIndexParser nextAnimation = aniFiles.get(newKey);

            // A cached file is queued at once, without stopping the current animation.
            if (nextAnimation != null) {

                // Animation already cached, so queue it directly
                pathStack.push(new PathNode(nextAnimation, action, direction, shouldRepeat, shouldRestartAnimation, callback));

            } else {

                // Reset to frame zero unless the initial action is playing
                if (!currentAction.equals(initialAction)) {
                    M = 0;
                }

                // Stop the current animation
                stop();
                // Playback stops while the new file loads, so the listener is told the current
                // action finished.
                if (animationListener != null) {
                    animationListener.onAnimationFinished(currentAction);
                }

                // Load the ani file for the animation
                new AnimationBuilder().buildAnimation(action, nextDirection.code, outfit, true, new AniBodyCallback() {

                    @Override
                    public final void onAniFileLoaded(AssetIndexParser ani) {
                        // Cached and queued inside the load callback; playNextQueued must still be
                        // called to play it.
                        aniFiles.put(newKey, ani);
                        pathStack.push(new PathNode(ani, action, direction, shouldRepeat, shouldRestartAnimation, callback));
                    }
                });
            }
        }
    }

    /*
     * Builds the body data from a loaded animation file and starts loading
     * its textures.
     */
    private synchronized void applyAniFile(AssetIndexParser file, final String newKey, final WorkDoneCallback callback) {

        if (file != null) {
            final byte[] data = file.data;
            bodyData = new MeshParts(data);

            // O is the frame count that drawing and updateFrame depend on: header byte 4, which
            // MeshParts reads as its type.
            O = bodyData.type;

            // Frame 0 coordinates go into bodyData's own coordSets before the first meshes are
            // built.
            bodyData.loadCoords(0, bodyData.coordSets);

            RectF bounds;
            // Frame 0 bounds are reused when the file provides them; otherwise buildMeshes fills a
            // new rect.
            if (bodyData != null && bodyData.bounds != null && bodyData.bounds[0] != null) {
                bounds = bodyData.bounds[0];
            } else {
                bounds = new RectF();
            }

            // Uses the current mirrored flag, so updateMirrored must run before this.
            bodyData.buildMeshes(0, mirrored, bodyData.meshes, bounds);

            // Both lists come straight from the file; loadTextures then requests the textures not
            // yet complete.
            frameTextureKeys = file.imageIndexes;
            textureFiles = file.requiredImages;

            loadTextures();
        }

        // Runs even when file is null, and before the textures have finished loading.
        if (callback != null) {
            callback.onWorkDone();
        }
    }

    /**
     * Set from an unflipped direction: 1 for NORTHWEST, WEST and SOUTHWEST, 0 for any other.
     */
    private void updateMirrored(CompassDirection direction) {
        switch (direction) {
        case NORTHWEST:
        case WEST:
        case SOUTHWEST:
            // directional mirroring
            mirrored = 1;
            break;
        default:
            // not mirrored
            mirrored = 0;
            break;
        }
    }

    @Override
    protected void updateFrame(final int frame) {
        // If O is 30, frames 0 through 28 rebuild meshes, while frame 29 and later only notify the
        // listener.
        if (frame >= O - 1) {
            if (animationListener != null) {
                animationListener.onAnimationFinished(currentAction);
            }
        } else {
            // Wraps the frame to the bounds array length: with 24 bounds, frame 25 uses index 1.
            int parsedFrame = frame % bodyData.bounds.length;

            RectF bounds;
            if (bodyData.bounds[parsedFrame] == null) {
                bounds = new RectF();
            } else {
                bounds = bodyData.bounds[parsedFrame];
            }

            bodyData.buildMeshes(parsedFrame, mirrored, bodyData.meshes, bounds);

            // The first build of a frame stores its bounds so later builds and getFrameRect reuse
            // them.
            if (bodyData.bounds[parsedFrame] == null) {
                bodyData.bounds[parsedFrame] = bounds;
            }
        }
    }

    public final void restart() {
        // Reset to frame zero unless the initial action is playing
        if (!currentAction.equals(initialAction)) {
            M = 0;
        }
        // play() is called whether or not the frame was reset.
        play();
    }

    /**
     * Receives the file AnimationBuilder produces; each use here caches it, and may also apply or
     * queue it.
     */
    public interface AniBodyCallback {
        public void onAniFileLoaded(AssetIndexParser file);
    }

    public interface AnimationListener {
        public void onAnimationFinished(String action);
    }
}
