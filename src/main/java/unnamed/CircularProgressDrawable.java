package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Circular progress {@link Drawable} to be displayed as a {@link android.widget.ImageView}'s source
 */
public final class CircularProgressDrawable extends Drawable
{
	/**
	 * Progress drawn on the {@link CircularProgressDrawable}
	 */
	private float progress;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircularProgressDrawable()
	{
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		// Math.round(1.5f) is 2, so the stroke is two pixels wide.
		paint.setStrokeWidth(Math.round(1.5f));
		paint.setStyle(Paint.Style.STROKE);
	}

	@Override
	public final void draw(Canvas canvas)
	{
		// Start angle -90 is twelve o'clock and the negative sweep runs counterclockwise, so
		// progress 90 covers top to nine o'clock.
		canvas.drawArc(new RectF(getBounds()), -90, -1f * progress, false, paint);
	}

	/**
	 * Sets the progress to be drawn, as a sweep angle in degrees
	 *
	 * @param progress the new progress
	 */
	public final void setProgress(float progress)
	{
		if (progress >= 0)
		{
			this.progress = progress;
			invalidateSelf();
		}
	}

	/**
	 * Alpha and color filters are ignored; the paint stays opaque white.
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
