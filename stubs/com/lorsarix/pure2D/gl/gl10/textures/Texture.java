// Stand-in for the Pure2D engine's GL10 Texture: a texture that can be bound for drawing (without a GL context nothing is bound).
package com.lorsarix.pure2D.gl.gl10.textures;

public class Texture {
    private boolean bound;

    /** Binds this texture for the next draw. */
    public void b() {
        bound = true;
    }

    public boolean isBound() {
        return bound;
    }
}
