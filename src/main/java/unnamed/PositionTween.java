/*
 * Moves an animation target along a straight offset, either by setting absolute positions from a
 * start point or by relative steps scaled by progress.
 */
package unnamed;

import android.graphics.PointF;
import android.view.animation.Interpolator;

/**
 * Tween that moves its target by an offset.
 */
public final class PositionTween extends BaseAnimation {

	protected float startX = 0;
	protected float startY = 0;
	protected PointF offset;

	public PositionTween(Interpolator interpolator) {
		super(interpolator);
		offset = new PointF();
	}

	public void setOffset(float x, float y) {
		offset.x = x;
		offset.y = y;
	}

	public void setOffsetPolar(float distance, int degrees) {
		// Degrees become radians, so 90 degrees at distance 10 gives an offset of about (0, 10).
		float radian = (float) (Math.PI / 180) * degrees;
		setOffset((float) Math.cos(radian) * distance, (float) Math.sin(radian) * distance);
	}

	public void startMove(float fromX, float fromY, float toX, float toY) {
		this.startX = fromX;
		this.startY = fromY;
		offset.x = toX - fromX;
		offset.y = toY - fromY;

		start();
	}

	@Override
	protected void applyProgress(float progress) {
		if (target != null) {
			if (relative) {
				// Relative mode moves by the share of offset between lastProgress and progress.
				target.move((progress - lastProgress) * offset.x, (progress - lastProgress) * offset.y);

			} else {
				target.setPosition(startX + offset.x * progress, startY + offset.y * progress);
			}
		}

		super.applyProgress(progress);
	}

	/**
	 * Returns the live PointF, so changing it changes the running tween.
	 */
	public PointF getOffset() {
		return offset;
	}
}
