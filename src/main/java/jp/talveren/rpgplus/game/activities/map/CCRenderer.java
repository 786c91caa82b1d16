package jp.talveren.rpgplus.game.activities.map;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.talveren.rpgplus.game.model.graphics.Texture;

import unnamed.AnimationManager;
import unnamed.MapState;
import unnamed.ServerClock;

/**
 * Base GLSurfaceView.Renderer with common GL setup and frame rate limiting.
 */
public abstract class CCRenderer implements GLSurfaceView.Renderer {


	/**
	 * Whether this renderer is used by the avatar creator.
	 */
	public final boolean avatarCreator;
	protected GL10 gl;


	public CCRenderer(boolean avatarCreator) {
		this.avatarCreator = avatarCreator;
	}


	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Kept for clearScreen, which receives no GL instance.
		this.gl = gl;
		// Create the texture cache
		if (!avatarCreator) {
			Texture.createCache();
		}

		AnimationManager.init(avatarCreator);
	}


	/**
	 * Global frame rate control magic numbers
	 */
	int targetFps ;
	/**
	 * Zero until applyFrameRate runs, so no frame is throttled before then.
	 */
	int frameIntervalMs;
	private int sleepSlackMs;

	/**
	 * Timing of the last frame.
	 */
	long lastFrameTime = 0;
	long frameElapsedMs = 0;

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		gl.glDisable(GL10.GL_DITHER);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
		gl.glShadeModel(GL10.GL_SMOOTH);
		gl.glClearDepthf(1.0f);
		gl.glEnable(GL10.GL_DEPTH_TEST);
		gl.glDepthFunc(GL10.GL_LEQUAL);
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);

		// Runs after the fixed state and before the viewport and projection. Projection changes
		// made in it are replaced below.
		onSurfaceSized(gl, width, height);
		
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION); // Select The Projection Matrix
		gl.glLoadIdentity(); // Reset The Projection Matrix 
		// Orthographic, one unit per pixel, with the origin at the bottom left.
		gl.glOrthof(0f, width, 0f, height, -1, 1);
		gl.glMatrixMode(GL10.GL_MODELVIEW); // Select The Modelview Matrix 
		// Premultiplied-alpha blending: source colors are expected to be multiplied by alpha
		// already.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA); // Setup The Blending Function
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_BLEND);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glLoadIdentity(); // Reset The View
	}

	/**
	 * Callback method on surface size change.
	 * 
	 * Subclasses can add custom initializations.
	 */
	public void onSurfaceSized(GL10 gl, int width, int height) { }

	@Override
	public void onDrawFrame(GL10 gl) {
		frameElapsedMs = ServerClock.instance().now() - lastFrameTime;
		// A clock that moves backwards counts as zero elapsed.
		frameElapsedMs = Math.max(0, frameElapsedMs);

		if (frameElapsedMs < frameIntervalMs) {
			long sleepMs = frameIntervalMs - frameElapsedMs;
			// Waits shorter than the slack are skipped. Example at 30 fps: interval 33, slack 4;
			// elapsed 30 leaves 3 ms, so no sleep. Elapsed 20 sleeps 13 ms.
			if (sleepMs > sleepSlackMs) {
				try {
					Thread.sleep(sleepMs);
				} catch (InterruptedException e) {
				}
			}
		}

		// Taken after the sleep, so the next elapsed time includes all drawing done after this
		// call.
		lastFrameTime = ServerClock.instance().now();
	}
	
	/**
	 * Call to clear the OpenGL canvas.
	 */
	public final void clearScreen() {
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
	}
	
	/**
	 * Call to update the frame rate of the renderer, capped at the maximum frame rate.
	 */
	protected final void applyFrameRate(int requestFps) {
		int maxFps = MapState.instance().getMaxFps();

		if (requestFps > maxFps) {
			requestFps = maxFps; 
		}

		targetFps = requestFps;

		// requestFps and the max must be at least 1, or this divides by zero. Example: 20 fps
		// gives a 50 ms interval and 7 ms slack (7.5 truncated).
		frameIntervalMs = 1000 / targetFps;
		sleepSlackMs = (int) (frameIntervalMs * 0.15f);
	}

}
