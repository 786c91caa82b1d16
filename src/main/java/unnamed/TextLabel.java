package unnamed;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import javax.microedition.khronos.opengles.GL10;

import jp.talveren.rpgplus.game.model.graphics.Texture;

/**
 * A line of text drawn on the map: the text rendered once into a texture and drawn as a quad at a
 * map position, tinted with the colour given at draw time.
 */
public final class TextLabel {
    public final Texture texture;
    private final TexturedQuad quad = new TexturedQuad();
    private float x;
    private float y;

    public boolean visible = true;
    /** Centre the text on its position instead of starting it there. */
    public boolean centered = false;
    /** Draw the text with an outline glow. */
    public boolean outlined = true;
    /** Draw a shadow under the text. */
    public boolean shadowEnabled = false;
    public float shadowRadius = 0f;
    public float scale = 1f;

    public TextLabel(String text, float x, float y, Typeface typeface, float size) {
        texture = Texture.fromText(text, Color.BLACK, Color.WHITE, Paint.Align.LEFT, typeface, size);
        quad.texture = texture;
        texture.addListener(quad);
        setPosition(x, y);
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void draw(GL10 gl, float red, float green, float blue) {
        if (!visible || !quad.ready) {
            return;
        }
        quad.scale = scale;
        quad.highlight = outlined;
        quad.shadow = shadowEnabled;
        quad.setPosition(centered ? x - quad.width * scale / 2f : x, y);
        gl.glColor4f(red, green, blue, 1f);
        quad.draw(gl);
        gl.glColor4f(1f, 1f, 1f, 1f);
    }
}
