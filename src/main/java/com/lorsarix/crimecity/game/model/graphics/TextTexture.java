/*
 * A texture whose pixels are rendered text. Every instance shares one 512 by 32 ARGB bitmap and
 * its canvas, and createBitmap clears that bitmap and draws its own string, white, fake-bold and
 * anti-aliased, centred in the texture's size.
 */
package com.lorsarix.crimecity.game.model.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.lorsarix.crimecity.util.IsoMath;

public class TextTexture extends Texture {
    public static Bitmap sMassiveBitmap;

    private static Canvas sCanvas;
    private String mText;
    private Paint.Align mTextAlign;
    private Typeface mFontFace;
    private float mFontPointSize;

    public TextTexture(String key, String string, int textWidth, int textHeight, Paint.Align textAlign, Typeface fontFace,
            float fontPointSize) {
        super(key);
        // Only the first instance creates the bitmap. Later ones draw into the same pixels, so
        // each createBitmap overwrites the text drawn before it.
        if (sMassiveBitmap == null) {
            sMassiveBitmap = Bitmap.createBitmap(512, 32, Bitmap.Config.ARGB_8888);
            sCanvas = new Canvas(sMassiveBitmap);
        }

        // set true dimensions of the texture
        mWidth = IsoMath.roundUpNearestPowerOfTwo(textWidth);
        mHeight = IsoMath.roundUpNearestPowerOfTwo(textHeight);

        // The texture's share of the shared bitmap, capped at 1: a request 100 wide rounds up to
        // 128, giving 0.25.
        mMaxWidth = Math.min(1f, mWidth / (float) sMassiveBitmap.getWidth());
        mMaxHeight = Math.min(1f, mHeight / (float) sMassiveBitmap.getHeight());

        mText = string;
        mTextAlign = textAlign;
        mFontFace = fontFace;
        mFontPointSize = fontPointSize;

        // this one is ready right away
        flagAsReady();
    }

    @Override
    protected void createBitmap(boolean synchronously) {

        sMassiveBitmap.eraseColor(Color.TRANSPARENT);

        final Paint textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(mFontFace);
        textPaint.setTextAlign(mTextAlign);
        textPaint.setTextSize(mFontPointSize);
        textPaint.setFakeBoldText(true);
        textPaint.setAntiAlias(true);

        final Rect textBounds = new Rect();
        textPaint.getTextBounds(mText, 0, mText.length(), textBounds);

        float cX = (mWidth / 2f) - textBounds.centerX();
        // Text bounds are measured from the baseline, with the top negative. With a height of 32
        // and a bounds centre of -7, the baseline lands at 23.
        float cY = (mHeight / 2f) - textBounds.centerY();
        sCanvas.drawText(mText, cX, cY, textPaint);
    }
}
