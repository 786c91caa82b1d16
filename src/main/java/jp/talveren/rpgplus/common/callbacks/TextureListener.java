/*
 * Single callback notified with a Texture once it is ready.
 */
package jp.talveren.rpgplus.common.callbacks;

import jp.talveren.rpgplus.game.model.graphics.Texture;

public interface TextureListener {
	public void onTextureReady(Texture texture);
}
