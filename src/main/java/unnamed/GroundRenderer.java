/*
 * Builds one flat ground quad from the area grid's corners in screen space, then draws it, the
 * textured ground tiles and, in hood mode, two expand icons on top. initialize has to run before
 * draw: it fills the vertex buffer, creates and places the icon quads, and loads the shared
 * GroundTextures whose base texture and tile list draw reads. setBackgroundTile only writes a path
 * into that same shared GroundTextures instance.
 */
package unnamed;

import android.graphics.PointF;

import com.lorsarix.crimecity.R;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

import jp.talveren.rpgplus.common.model.area.loading.RPGGround;

/**
 * Simple gridded ground
 *
 */
public final class GroundRenderer implements RPGGround {
  private FloatBuffer  vertexBuffer = null;
  private TexturedQuad expandIconSe;
  private TexturedQuad expandIconSw;



  @Override public void initialize(GL10 gl) {

    // The icons exist only in hood mode, so outside it both fields stay null and draw checks them
    // before use.
    if (GameSessionManager.getInstance().isInHood()) {
      expandIconSe = new TexturedQuad();
      expandIconSe.loadTexture(R.drawable.icon_taptoexpand_se);
      expandIconSw = new TexturedQuad();
      expandIconSw.loadTexture(R.drawable.icon_taptoexpand_sw);
    }

    // Four vertices of three floats (x, y, z) each; every z stays 0. The order left, northwest,
    // southwest, southeast lets a triangle strip cover the diamond with two triangles.
    float[] v = new float[12];

    v[0] = 0; // left
    v[1] = 8;

    PointF northwest = new PointF(
        HoodManager.getInstance().area.grid.width * ScreenCoords.HALF_GRID_SIZE, 0);
    // Both coordinates are negated and passed y first, the same convention HoodAreaLoader uses to
    // place sprites.
    PointF northwestScreen = ScreenCoords.isoToCartesian(-northwest.y, -northwest.x, 0);
    // The side corners are pushed 16 units outward and the bottom corner 8 units up, so the quad
    // differs slightly from the exact grid outline.
    v[3] = northwestScreen.x + 16;
    v[4] = northwestScreen.y;

    PointF southwest = new PointF(0, HoodManager.getInstance().area.grid.height
        * ScreenCoords.HALF_GRID_SIZE);
    PointF southwestScreen = ScreenCoords.isoToCartesian(-southwest.y, -southwest.x, 0);
    v[6] = southwestScreen.x - 16;
    v[7] = southwestScreen.y;

    PointF southeast = new PointF(HoodManager.getInstance().area.grid.width * ScreenCoords.HALF_GRID_SIZE,
        HoodManager.getInstance().area.grid.height * ScreenCoords.HALF_GRID_SIZE);
    PointF southeastScreen = ScreenCoords.isoToCartesian(-southeast.y, -southeast.x, 0);
    v[9] = southeastScreen.x;
    v[10] = southeastScreen.y - 8;

    // 12 floats at 4 bytes each gives 48 bytes; a direct buffer in native byte order is what GL
    // can read from.
    ByteBuffer byteBuf = ByteBuffer.allocateDirect(v.length * 4);
    byteBuf.order(ByteOrder.nativeOrder());
    this.vertexBuffer = byteBuf.asFloatBuffer();
    this.vertexBuffer.put(v);
    // Rewinds after put so GL reads from the first vertex.
    this.vertexBuffer.position(0);




    // Load the ground texture list //

    GroundTextures textures = GroundTextures.getInstance();
    textures.load(gl);

    if (GameSessionManager.getInstance().isInHood()) {

      PointF p = new PointF();
      p.x = (northwestScreen.x + southeastScreen.x) / 2;
      // Centre of the northwest to southeast edge, raised by half of 75 (37.5) and then shifted 75
      // to the right.
      p.y = (northwestScreen.y + southeastScreen.y) / 2 - 75 / 2.0f;

      p.x += 75;
      expandIconSe.setCenter(p.x, p.y);

      p = new PointF();
      p.x = (southwestScreen.x + southeastScreen.x) / 2;
      p.y = (southwestScreen.y + southeastScreen.y) / 2 - 75 / 2.0f;

      // The southwest icon is mirrored: centre of the southwest to southeast edge, raised 37.5,
      // shifted 75 left.
      p.x -= 75;
      expandIconSw.setCenter(p.x, p.y);
    }
  }

  @Override
  public void setBackgroundTile(String path) {
    GroundTextures.getInstance().backgroundTile = path;
  }

  @Override
  public void draw(GL10 gl) {
    gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertexBuffer);
    gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

    // Bind the base texture //

    gl.glEnable(GL10.GL_TEXTURE_2D);
    gl.glEnable(GL10.GL_BLEND);
    // Source colour is taken unscaled and the destination is scaled by one minus source alpha,
    // which suits textures with premultiplied alpha.
    gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
    gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
    gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);

    GroundTextures groundTextures = GroundTextures.getInstance();

    TextureInfo groundTexture = groundTextures.baseTexture;
    if (groundTexture != null) {
      // With no base texture, whatever texture was bound earlier stays bound.
      gl.glBindTexture(GL10.GL_TEXTURE_2D, groundTexture.ids[0]);
    }

    // Draw the textured tiles //

    if (groundTextures.tiles != null) {
      // Rebind texturing and blending
      gl.glEnable(GL10.GL_TEXTURE_2D);
      gl.glEnable(GL10.GL_BLEND);
      gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
      gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);

      // Exceptions while drawing the tiles are ignored
      try {
        for (GroundTile tile : groundTextures.tiles) {
          // Hidden tiles are skipped; each visible tile brings its own vertex and texture
          // coordinate buffers for a four-vertex strip.
          if (tile.visible) {
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, tile.vertices);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, tile.texCoords);
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4); // draw the tile's quad
          }
        }
      }
      catch (Exception e) {

      }
    }

    if (GameSessionManager.getInstance().isInHood()) {
      if (expandIconSe != null) {
        expandIconSe.draw(gl);
      }
      if (expandIconSw != null) {
        expandIconSw.draw(gl);
      }
    }

  }
}
