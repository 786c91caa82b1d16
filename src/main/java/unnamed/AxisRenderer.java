// Stand-in for the chart library's y axis renderer (MPAndroidChart YAxisRenderer, bundled under obfuscated names):
// lays out an axis's labels between two values and draws them; subclasses choose the labels.
package unnamed;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class AxisRenderer {
    protected final ChartContext context;
    protected final YAxis axisData;
    protected final ChartStyle style;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AxisRenderer(ChartContext context, YAxis axisData, ChartStyle style) {
        this.context = context;
        this.axisData = axisData;
        this.style = style;
    }

    /**
     * Draws the axis's labels inside the left (or right) edge of the context's area, each at the height of its value,
     * unless the axis or its labels are off.
     */
    public void renderAxisLabels(Canvas c) {
        if (!axisData.enabled || !axisData.drawLabels) {
            return;
        }
        paint.setTypeface(axisData.typeface);
        paint.setTextSize(axisData.textSize * Resources.getSystem().getDisplayMetrics().density);
        paint.setColor(axisData.textColor);
        boolean left = axisData.dependency == YAxis.AxisDependency.LEFT;
        paint.setTextAlign(left ? Paint.Align.LEFT : Paint.Align.RIGHT);
        layoutLabels(style.yMin, style.yMax);
        float[] positions = new float[axisData.labelValues.length * 2];
        for (int i = 0; i < axisData.labelValues.length; i++) {
            positions[(i << 1) + 1] = axisData.labelValues[i];
        }
        style.pointValuesToPixel(positions);
        RectF area = context.contentRect;
        float inset = paint.getTextSize() / 4f;
        drawAxisLabels(c, left ? area.left + inset : area.right - inset, positions, paint.getTextSize() / 3f);
    }

    /**
     * Spreads the axis's label count evenly from start to end, e.g. 3 labels over 0..10 give 0, 5, 10.
     */
    protected void layoutLabels(float start, float end) {
        int count = Math.max(axisData.labelCount, 1);
        axisData.labelValues = new float[count];
        float step = count > 1 ? (end - start) / (count - 1) : 0f;
        for (int i = 0; i < count; i++) {
            axisData.labelValues[i] = start + step * i;
        }
    }

    /**
     * Draws each label's value at its position; positions holds x,y pairs.
     */
    protected void drawAxisLabels(Canvas c, float posx, float[] positions, float offset) {
        for (int i = 0; i < axisData.labelCount && i < axisData.labelValues.length; i++) {
            if (axisData.showLast || i < axisData.labelCount - 1) {
                c.drawText(String.valueOf(axisData.labelValues[i]), posx, positions[(i << 1) + 1] + offset, paint);
            }
        }
    }
}
