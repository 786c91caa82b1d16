package unnamed;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.opengles.GL10;

import jp.talveren.rpgplus.common.activity.map.MapViewRendererBase;

/**
 * Map renderer with particle and job-progress drawing turned off. Only queued edits are applied.
 */
public final class GroundMapRenderer extends MapViewRendererBase {
	public GroundMapRenderer(GLSurfaceView surfaceView) {
	}

	@Override
	protected final void GLEditApplyAll(GL10 gl) {
		// Edits are applied through the shared map utility.
		GlRenderUtil.applyEdits(this, gl);
	}

	@Override
	protected final void drawParticle(GL10 gl) {
	}
	@Override
	protected final void drawParticleAndJobProgress(GL10 gl, Camera camera) {
	}

    @Override
    protected final void particleAdapterOnSurfaceCreated(GL10 gl) {
    }
}
