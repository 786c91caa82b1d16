package unnamed;

import javax.microedition.khronos.opengles.GL10;

/**
 * How a drawn object's colour is blended with what is behind it (source and destination factors).
 */
public final class BlendFunction {
    public final int source;
    public final int destination;

    public BlendFunction(int source, int destination) {
        this.source = source;
        this.destination = destination;
    }

    /**
     * Plain alpha blending.
     */
    public static BlendFunction create() {
        return new BlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
    }
}
