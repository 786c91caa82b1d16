/*
 * Drawable that draws a fixed white stroked arc, 1.5 rounded to a 2-pixel stroke at alpha 178,
 * inside its bounds as a progress track.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Circular track {@link Drawable} to be used as {@link android.widget.ImageView}'s source
 */
public final class TrackDrawable extends Drawable
{
	private Paint paint = new Paint();

	public TrackDrawable()
	{
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		paint.setAlpha(178);
		paint.setStrokeWidth(Math.round(1.5f));
		paint.setStyle(Paint.Style.STROKE);
	}

	@Override
	public final void draw(Canvas canvas)
	{
		// Starts at -90 degrees, the top, and sweeps 320 degrees counter-clockwise, leaving a
		// 40-degree gap.
		canvas.drawArc(new RectF(getBounds()), -90, -(360 - 40), false, paint);
	}

	/**
	 * Ignores its input, so the paint keeps the alpha set in the constructor.
	 */
	@Override
	public final void setAlpha(int alpha)
	{
	}

	@Override
	public final void setColorFilter(ColorFilter cf)
	{
	}

	@Override
	public final int getOpacity()
	{
		return PixelFormat.UNKNOWN;
	}
}
