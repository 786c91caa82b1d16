/*
 * Single-method hook that applies a change using a GroundMapRenderer and a GL10 context.
 */
package jp.talveren.rpgplus.common.ui.area;

import javax.microedition.khronos.opengles.GL10;

import unnamed.GroundMapRenderer;

public interface GLEdit {
    public void apply(GroundMapRenderer r, GL10 g);
}
