package unnamed;

import java.nio.FloatBuffer;

/**
 * One quad of the ground: its corners on screen and the texture coordinates drawn there, as a
 * four-vertex triangle strip.
 */
public final class GroundTile {
    public boolean visible = true;
    public final FloatBuffer vertices;
    public final FloatBuffer texCoords;

    public GroundTile(FloatBuffer vertices, FloatBuffer texCoords) {
        this.vertices = vertices;
        this.texCoords = texCoords;
    }
}
