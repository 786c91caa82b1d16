/*
 * Contract for a ground drawn with an OpenGL ES GL10 handle, with a settable background tile
 * image.
 */
package jp.talveren.rpgplus.common.model.area.loading;

import javax.microedition.khronos.opengles.GL10;

public interface RPGGround {
    public void draw(GL10 gl);

    public void initialize(GL10 gl);

    public void setBackgroundTile(String image);

}
