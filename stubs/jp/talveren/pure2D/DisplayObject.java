// Stand-in for the older Pure2D engine's DisplayObject: something that is updated and drawn each frame.
package jp.talveren.pure2D;

import javax.microedition.khronos.opengles.GL10;

public interface DisplayObject {
    boolean update(int deltaTime);

    void draw(GL10 gl);
}
