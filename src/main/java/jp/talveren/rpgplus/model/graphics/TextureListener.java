package jp.talveren.rpgplus.model.graphics;

import jp.talveren.rpgplus.game.model.graphics.Texture;

/**
 * Listener that is told when a texture is ready
 * 
 */
public interface TextureListener {
    /**
     * Called when the texture is ready.
     * @param texture the texture
     */
    public void onTextureReady(final Texture texture);
}
