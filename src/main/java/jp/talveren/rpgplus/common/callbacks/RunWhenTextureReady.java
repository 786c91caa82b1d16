/*
 * Runnable that, once its texture is ready, posts itself to the ServerClock handler service.
 */
package jp.talveren.rpgplus.common.callbacks;

import java.util.concurrent.TimeUnit;

import jp.talveren.rpgplus.game.model.graphics.Texture;

import unnamed.ServerClock;

public abstract class RunWhenTextureReady implements Runnable, TextureListener {
	private final int delayMillis;
	private final TimeUnit timeUnit;

	public RunWhenTextureReady(int delayMillis, TimeUnit timeUnit) {
		this.delayMillis = delayMillis;
		this.timeUnit = timeUnit;
	}

	@Override
	public void onTextureReady(Texture texture) {
		// A delay of zero or less posts this Runnable at once; otherwise it is posted with the
		// given delay and unit.
		if (delayMillis > 0) {
			ServerClock.getHandlerService().postDelayed(this, delayMillis, timeUnit);
		} else {
			ServerClock.getHandlerService().post(this);
		}
	}

}
