package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import jp.talveren.rpgplus.game.model.graphics.Texture;

/**
 * Represents a Texture derived from text & font data. All TextTextures draw onto one shared Bitmap and Canvas.
 */
public final class TextTexture extends Texture {

    /**
     * Made once at 512x32 by the first constructor; every instance erases and redraws it, so only
     * one text's pixels are valid at a time.
     */
    public static Bitmap sMassiveBitmap; //Single bitmap that TextTextures will use in creating their own bitmap, avoids creating many small bitmaps from text.
    private static Canvas canvas;
    private final String text;
    private final Typeface typeface;
    private final float textSize;
    private final Paint.Align align;

    public TextTexture(final String key,
                       final String text,
                       final int width,
                       final int height,
                       final Paint.Align align,
                       final Typeface typeface,
                       final float textSize) {
        super(key);

        if (sMassiveBitmap == null) {
            sMassiveBitmap = Bitmap.createBitmap(512, 32, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(sMassiveBitmap);
        }

        // Rounded up to powers of two, e.g. 100x20 becomes 128x32. Anything over 512x32 is larger
        // than the shared bitmap.
        this.width = ScreenCoords.nextPowerOfTwo(width);
        this.height = ScreenCoords.nextPowerOfTwo(height);
        this.uScale = this.width / sMassiveBitmap.getWidth();
        this.vScale = this.height / sMassiveBitmap.getHeight();

        this.text = text;
        this.align = align;
        this.typeface = typeface;
        this.textSize = textSize;

        this.notifyReady();
    }

    @Override
    public void createBitmap(final boolean fromFactory) {
        // Use a single bitmap for all TextTextures
        sMassiveBitmap.eraseColor(0x00000000);

        // Initialize the paint brush.
        final Paint brush = brush(this.typeface, this.align, this.textSize);

        // Calculate the text bounds.
        final Rect bounds = new Rect();
        brush.getTextBounds(this.text, 0, this.text.length(), bounds);

        // Draw!
        canvas.drawText(this.text, (this.width / 2.0f) - bounds.centerX(), (this.height / 2.0f) - bounds.centerY(), brush);

        // bind clears ready before redrawing; the size is unchanged, so the texture is ready again.
        this.notifyReady();
    }

    /** The paint a text is drawn with, which Texture.fromText also measures the text with. */
    public static Paint brush(final Typeface typeface, final Paint.Align align, final float textSize) {
        final Paint brush = new Paint();
        brush.setColor(0xFFFFFFFF);
        brush.setTypeface(typeface);
        brush.setTextAlign(align);
        brush.setTextSize(textSize);
        brush.setFakeBoldText(true);
        brush.setAntiAlias(true);
        return brush;
    }
}
