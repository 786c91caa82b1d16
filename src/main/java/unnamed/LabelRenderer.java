// Stand-in for the chart library's x axis renderer (MPAndroidChart XAxisRenderer, bundled under obfuscated names):
// draws an x axis's labels; subclasses choose the labels and where along x each one goes.
package unnamed;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

public abstract class LabelRenderer {
    protected final ChartContext context;
    protected final XAxis axisData;
    protected final ChartStyle style;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LabelRenderer(ChartContext context, XAxis axisData, ChartStyle style) {
        this.context = context;
        this.axisData = axisData;
        this.style = style;
    }

    /** Draws the labels along the top and/or bottom edge of the context's area, as the axis's position says. */
    public void renderAxisLabels(Canvas c) {
        paint.setTypeface(axisData.typeface);
        paint.setTextSize(axisData.textSize * Resources.getSystem().getDisplayMetrics().density);
        paint.setColor(axisData.textColor);
        RectF area = context.contentRect;
        XAxis.XAxisPosition position = axisData.B;
        if (position != XAxis.XAxisPosition.BOTTOM && position != XAxis.XAxisPosition.BOTTOM_INSIDE) {
            drawValueLabels(c, area.top, new PointF(0.5f, 0f));
        }
        if (position != XAxis.XAxisPosition.TOP && position != XAxis.XAxisPosition.TOP_INSIDE) {
            drawValueLabels(c, area.bottom, new PointF(0.5f, 1f));
        }
    }

    /** Draws the labels at height pos, each placed by anchor (fractions of its width and height). */
    protected abstract void drawValueLabels(Canvas c, float pos, PointF anchor);

    /** Draws the label of x index xIndex at x, y: anchor y 0 hangs it below y, 1 sets it on y. */
    protected void drawLabel(Canvas c, String label, int xIndex, float x, float y, PointF anchor, float angleDegrees) {
        float width = paint.measureText(label);
        c.save();
        c.rotate(angleDegrees, x, y);
        c.drawText(label, x - width * anchor.x, y + paint.getTextSize() * (1f - anchor.y), paint);
        c.restore();
    }
}
