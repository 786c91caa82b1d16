/*
 * Map renderer whose only real work is GLEditApplyAll, which hands itself and the GL context to
 * GlRenderUtil.flush; its particle, job-progress and surface-created hooks are empty bodies.
 */
package unnamed;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.opengles.GL10;

import jp.talveren.rpgplus.common.activity.map.MapViewRendererBase;

public final class GroundMapRenderer extends MapViewRendererBase {
	public GroundMapRenderer(GLSurfaceView surfaceView) {
	}

	@Override
	public final void GLEditApplyAll(GL10 gl) {
		GlRenderUtil.flush(this, gl);
	}

	@Override
	public final void drawParticle(GL10 gl) {
	}
	@Override
	public final void drawParticleAndJobProgress(GL10 gl, Camera camera) {
	}

    @Override
    public final void particleAdapterOnSurfaceCreated(GL10 gl) {
    }
}
