/*
 * Plays a frame animation for a character body, chosen by action, facing direction and outfit. The
 * constructor and changeAnimation load an ani file for a path key and cache it. applyAniFile
 * builds frame-0 data from it and starts texture loading. The body becomes alive and visible only
 * once every listed texture has loaded. West-facing requests are stored as their east-facing
 * mirror with flipped set to 1. changeAnimation enqueues a QueuedAnimation that
 * playQueuedAnimation later pops and applies, and updateFrame rebuilds meshes as frames advance.
 */
package jp.talveren.rpgplus.game.activities.profile;

import android.graphics.RectF;

import com.lorsarix.pure2D.animation.PlayableObject;
import com.lorsarix.pure2D.containers.Container;
import com.lorsarix.pure2D.gl.gl10.textures.Texture;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.talveren.rpgplus.graphics.RPGPlusTextureManager;
import jp.talveren.rpgplus.util.WorkDoneCallback;

import unnamed.AniFile;
import unnamed.AniFileLoader;
import unnamed.AniFrames;
import unnamed.AniTexture;
import unnamed.AnimationQueue;
import unnamed.ImagePaths;
import unnamed.CompassDirection;
import unnamed.GameState;
import unnamed.Outfit;
import unnamed.QueuedAnimation;
import unnamed.RenderState;
import unnamed.TextureLoadOptions;

public class AniBody extends PlayableObject {
	private static final String TAG = AniBody.class.getSimpleName();

	protected AnimationQueue animationQueue = new AnimationQueue();
	/**
	 * Keyed by ImagePaths.animationFilePath of action, mirrored direction code and outfit. The map
	 * belongs to this instance, so only animations this body already loaded are found here.
	 */
	private final HashMap<String, AniFile> aniFileCache = new HashMap<String, AniFile>();

	/**
	 * Replaced with the ani file's list in applyAniFile. Entries are looked up by mesh index in
	 * drawChildren.
	 */
	public List<String> textureNames = new ArrayList<String>();
	/**
	 * Paths that must all be present in textures before allTexturesLoaded returns true.
	 */
	public List<String> textureFiles = new ArrayList<String>();
	/**
	 * Filled only from texture-load callbacks, keyed by the loaded path.
	 */
	private final Map<String, AniTexture> textures = new HashMap<String, AniTexture>();

	private AniFrames animData;
	/**
	 * Set to 1 for NORTHWEST, WEST or SOUTHWEST requests, and passed to updateMeshes so frames are
	 * drawn mirrored.
	 */
	private int flipped = 0;
	/**
	 * Always holds the mirrored value, so it is never a west-facing direction.
	 */
	private CompassDirection direction;
	private String defaultAction;
	private String currentAction;
	private final Outfit outfit;

	public interface AnimationListener {
		public void onAnimationFinished(String action);
	}

	private AnimationListener animationListener;

	public interface AniBodyCallback {
		public void onAniFileLoaded(AniFile aniFile);
	}

	public AniBody(final String action, CompassDirection direction, Outfit outfit, boolean repeat,
			boolean isMainThread) {
		this(action, direction, outfit, repeat, isMainThread, null);
	}

	public AniBody(final String action, CompassDirection direction, Outfit outfit, boolean repeat,
			boolean isMainThread, final WorkDoneCallback callback) {

		defaultAction = action;
		currentAction = action;

		// Hard-coded: if the direction is northWest/west/southWest, apply the mirrored east/northEast/southEast instead
		// and flip it in-game:
		this.direction = this.mirrorDirection(direction);
		// Falls back to the local player's outfit, then to a new Outfit, so the outfit used in
		// keys is never null.
		if (outfit != null) {
			this.outfit = outfit.copy();
		} else if (GameState.getInstance().localPlayerOutfit != null) {
			this.outfit = GameState.getInstance().localPlayerOutfit.copy();
		} else {
			this.outfit = new Outfit();
		}

		// Must receive the original direction. With the already mirrored this.direction it would
		// always produce 0.
		this.updateFlipped(direction);

		K = repeat ? 1 : 0;
		// Kept hidden and not alive until the texture callback in loadTextures finds every texture
		// loaded.
		setVisible(false);
		setAlive(false);
		setFps(30);

		// Example: a WEST request stores EAST, builds the key with EAST's code, and draws it with
		// flipped set to 1.
		final String key = ImagePaths.animationFilePath(currentAction, this.direction.code, this.outfit);
		final AniFile cachedAniFile = this.aniFileCache.get(key);
		if (cachedAniFile != null) {
			applyAniFile(cachedAniFile, key, callback);
		} else {
			// The callback may fire later. The body stays hidden until applyAniFile sets up its
			// frames and textures.
			new AniFileLoader().load(currentAction, this.direction.code, this.outfit, isMainThread, new AniBodyCallback() {
				@Override
				public void onAniFileLoaded(final AniFile aniFile) {
					applyAniFile(aniFile, key, callback);
					aniFileCache.put(key, aniFile);
				}
			});
		}
	}

	/**
	 * Check if all the textures are loaded
	 * 
	 * @return true if all textures are loaded
	 */
	private boolean allTexturesLoaded() {
		// A required file missing from the map means its load callback has not fired yet; the map
		// holds only finished loads.
		if (this.textures != null) {
			// If textureFiles is empty, as before any ani file is applied, containsAll is true and
			// the loop has nothing to reject, so this returns true. The loop also checks textures
			// kept from earlier animations.
			if (this.textures.keySet().containsAll(this.textureFiles)) {
				for (final AniTexture texture : this.textures.values()) {
					if (!texture.isLoaded()) {
						return false;
					}
				}
				return true;
			}
		}
		return false;
	}

	public final void playQueuedAnimation() {
		if (!this.animationQueue.isEmpty()) {
			// The entry is only peeked here. It is removed after it has been applied.
			final QueuedAnimation aniQueued = this.animationQueue.first();
			// The flip is updated from the unmirrored queued direction before applyAniFile, so
			// frame-0 meshes are built with the new flip.
			this.updateFlipped(aniQueued.direction);
			this.applyAniFile(aniQueued.aniFile,
					ImagePaths.animationFilePath(aniQueued.action, aniQueued.direction.code, this.outfit), null);

			this.currentAction = aniQueued.action;
			// The mirrored direction is stored only after the file is applied.
			this.direction = this.mirrorDirection(aniQueued.direction);

			this.K = aniQueued.repeat ? 1 : 0;

			if (aniQueued.autoStart) {
				playAnimation();
			} else {
				stopAt(0);
			}
			// The queued callback fires after removal. applyAniFile receives null so it is not
			// invoked twice.
			this.animationQueue.remove(aniQueued);

			if (aniQueued.callback != null) {
				aniQueued.callback.onWorkDone();
			}
		}
	}

	@Override
	public void dispose() {
		if (this.animData != null) {
			this.animData.meshes = null;
			this.animData.textureCoords = null;
		}
	}

	@Override
	protected synchronized boolean drawChildren(final RenderState glState) {
		// Check if all the textures are loaded then draw the children
		if (this.allTexturesLoaded()) {
			glState.setColor(getInheritedColor());
			glState.setColorArrayEnabled(false);

			// When O is 0 no mesh is touched, so a body whose ani file has not been applied yet
			// draws nothing.
			final int count = this.O == 0 ? 0 : this.animData.meshes.length;

			for (int i = 0; i < count; i++) {
				// For each mesh index, the texture is bound and drawn only if the texture, its
				// coordinates and its mesh are all present.
				final Texture text = this.textures.get(this.textureNames.get(i));
				if (text != null) {
					if (this.animData.textureCoords[i] != null) {
						text.b();
						this.animData.textureCoords[i].apply(glState);

						if (this.animData.meshes[i] != null) {
							this.animData.meshes[i].draw(glState);
						}
					}
				}
			}
			return true;
		}

		return false;
	}

	public final CompassDirection getDisplayDirection() {
		// Undoes the mirror. Example: a WEST request is stored as EAST with flipped 1, so WEST is
		// returned. Other directions are returned unchanged.
		if (this.flipped == 1) {
			switch (this.direction) {
			case SOUTHEAST:
				return CompassDirection.SOUTHWEST;
			case EAST:
				return CompassDirection.WEST;
			case NORTHEAST:
				return CompassDirection.NORTHWEST;
			}
		}
		return this.direction;
	}

	@Override
	public RectF getFrameRect(final int frameIndex) {
		// Returns an empty rectangle for every frame index.
		return new RectF();
	}

	/**
	 * East-facing, north and south directions pass through unchanged.
	 */
	private static CompassDirection mirrorDirection(CompassDirection direction) {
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
	 * Needs both lists and a reachable texture manager. Without them it does nothing, and onAdded
	 * tries again once the body has a parent.
	 */
	private void loadTextures() {
		if (this.textureFiles != null) {
			if (this.textureNames != null) {
				if (this.u != null) {
					if (this.u.getTextureManager() != null) {
						// Check if the textures were loaded, if they were not loaded, then load them
						if (!this.allTexturesLoaded()) {
							final TextureLoadOptions options = TextureLoadOptions.create();
							options.scaleY = 2;
							options.scaleX = 2;
							options.powerOfTwo = true;

							// Every listed file is requested, including files whose textures are
							// already in the map.
							for (final String textureFile : this.textureFiles) {
								((RPGPlusTextureManager) (this.u.getTextureManager())).loadTexture(textureFile, options,
										new RPGPlusTextureManager.TextureLoadedCallback() {
											@Override
											public void onTextureLoaded(final String path, final AniTexture texture) {
												// Each callback stores its texture and rechecks.
												// Only the callback that completes the set makes the
												// body alive and visible.
												textures.put(path, texture);
												if (allTexturesLoaded()) {
													setAlive(true);
													setVisible(true);
												}
											}
										});
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void onAdded(final Container parent) {
		super.onAdded(parent);
		// Check if the textures have been loaded if they have not load them
		if (!this.allTexturesLoaded()) {
			this.loadTextures();
		}
	}

	/**
	 * Only fills the cache on the main thread. It changes neither the queue nor what is shown.
	 */
	public final void preloadAnimation(final String newAction, CompassDirection direction) {
		direction = this.mirrorDirection(direction);
		final String key = ImagePaths.animationFilePath(newAction, direction.code, this.outfit);
		final AniFile cachedAniFile = this.aniFileCache.get(key);

		if (cachedAniFile == null) {
			new AniFileLoader().load(newAction, direction.code, this.outfit, true, new AniBodyCallback() {
				@Override
				public void onAniFileLoaded(final AniFile aniFile) {
					aniFileCache.put(key, aniFile);
				}
			});
		}
	}

	public final void changeAnimation(final String newAction, CompassDirection direction,
			boolean autoStart, boolean repeat, WorkDoneCallback callback) {
		// A request is accepted only when the queue is empty or its last entry is the default
		// action. Otherwise it is dropped and its callback is never called.
		if (this.animationQueue.isEmpty() || this.animationQueue.last().action.equals(this.defaultAction)) {
			final CompassDirection newDirection = mirrorDirection(direction);
			final String key = ImagePaths.animationFilePath(newAction, newDirection.code,
					this.outfit);
			final AniFile cachedAniFile = this.aniFileCache.get(key);

			final WorkDoneCallback downCallback = callback;
			final boolean repeatAni = repeat;
			final boolean autoStartAni = autoStart;

			if (cachedAniFile != null) {
				// Queued with the unmirrored direction. playQueuedAnimation computes flip and
				// mirror from it.
				this.animationQueue.add(new QueuedAnimation(cachedAniFile, newAction,
						direction, repeatAni, autoStartAni, downCallback));
			} else {
				// On a cache miss, the current animation stops and the listener is told it
				// finished before loading starts. The entry is queued only when the loader calls
				// back.
				if (!this.currentAction.equals(this.defaultAction)) {
					this.M = 0;
				}
				stop();
				// tell the listener of stop for now
				if (this.animationListener != null)
					this.animationListener.onAnimationFinished(this.currentAction);
				new AniFileLoader().load(newAction, newDirection.code, this.outfit, true,
						new AniBodyCallback() {
							@Override
							public void onAniFileLoaded(final AniFile newAniFile) {
								aniFileCache.put(key, newAniFile);
								animationQueue.add(new QueuedAnimation(newAniFile,
										newAction, direction, repeatAni,
										autoStartAni, downCallback));
							}
						});
			}
		}
	}

	public final void setAnimationListener(final AnimationListener listener) {
		this.animationListener = listener;
	}

	private synchronized void applyAniFile(final AniFile aniFile, final String key,
			final WorkDoneCallback callback) {
		if (aniFile != null) {
			this.animData = AniFrames.create(key, aniFile.frameData);

			// O is set before the frame 0 meshes are built, and drawChildren relies on it to know
			// animData is ready.
			this.O = this.animData.frameCount;
			// Texture coordinates are computed only for frame 0 here. updateFrame later rebuilds
			// meshes only.
			this.animData.updateTextureCoords(0, this.animData.textureCoords);
			this.animData.updateMeshes(0, this.flipped, this.animData.meshes);
			// The lists are swapped after the frame-0 data is built, so loadTextures requests the
			// new animation's files.
			this.textureNames = aniFile.textureNames;
			this.textureFiles = aniFile.textureFiles;

			this.loadTextures(); // load the textures if necessary
		}
		// The callback runs even when aniFile is null.
		if (callback != null) {
			callback.onWorkDone();
		}
	}

	/**
	 * Expects the unmirrored direction, since mirrored values are never west-facing.
	 */
	private void updateFlipped(final CompassDirection direction) {
		if (direction == CompassDirection.NORTHWEST
				|| direction == CompassDirection.WEST
				|| direction == CompassDirection.SOUTHWEST) {
			this.flipped = 1;
		} else {
			this.flipped = 0;
		}
	}

	public final void playAnimation() {
		if (!this.currentAction.equals(this.defaultAction)) {
			this.M = 0;
		}
		play();
	}

	@Override
	protected void updateFrame(final int index) {
		// O holds the frame count set in applyAniFile. Example: with 10 frames, indices 0–8
		// rebuild meshes, and index 9 only notifies the listener.
		if (index >= this.O - 1) {
			if (animationListener != null)
				this.animationListener.onAnimationFinished(this.currentAction);
		} else {
			this.animData.updateMeshes(index, this.flipped, this.animData.meshes);
		}
	}
}
