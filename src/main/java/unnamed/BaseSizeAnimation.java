/*
 * Animates a target's size by linear interpolation between a start and an end width and height.
 * setRange computes the per-axis delta once, and each progress step sets the interpolated size
 * before passing the ratio on to the base animation.
 */
package unnamed;

import android.graphics.PointF;
import android.view.animation.Interpolator;

/**
 * Animation that changes the size of an object
 */
public final class BaseSizeAnimation extends BaseAnimation {
   protected float startX = 0.0f;
   protected float startY = 0.0f;
   protected float endX = 0.0f;
   protected float endY = 0.0f;
   protected PointF delta = new PointF();

   public BaseSizeAnimation(Interpolator interpolator) {
      super(interpolator);
   }

   /**
    * Call this before progress is applied, or every step sets the size to (0, 0). For example,
    * start (10, 20) and end (30, 20) give a delta of (20, 0), so a ratio of 0.5 yields (20, 20).
    */
   public final void setRange(float startX, float startY, float endX, float endY) {
      this.startX = startX;
      this.startY = startY;
      this.endX = endX;
      this.endY = endY;
      delta.x = endX - startX;
      delta.y = endY - startY;
   }

   @Override
   protected final void applyProgress(float ratio) {
      if (this.target != null) {
         target.setSize(this.startX + this.delta.x * ratio, this.startY + this.delta.y * ratio);
      }
      super.applyProgress(ratio);
   }
}
