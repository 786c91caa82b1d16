// Stand-in for the Pure2D engine's GL10 Texture: a texture that can be bound for drawing (without a GL context nothing is bound).
package com.lorsarix.pure2D.gl.gl10.textures;

public class Texture {
    /** Binds this texture for the next draw; there is no GL context to bind it in here. */
    public void b() {
    }
}
