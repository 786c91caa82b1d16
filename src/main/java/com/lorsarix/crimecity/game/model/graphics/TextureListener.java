/*
 * Callback run by Texture once the texture has been flagged ready.
 */
package com.lorsarix.crimecity.game.model.graphics;

public interface TextureListener {
    public void onTextureReady(Texture texture);
}
