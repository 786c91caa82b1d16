// Stand-in for the chart library's value-to-pixel transformer (MPAndroidChart Transformer, bundled under obfuscated
// names): maps axis values into its chart context's area.
package unnamed;

import android.graphics.RectF;

public final class ChartStyle {
    public final ChartContext context;
    /** The x value at the area's left edge and how many x steps its width spans. */
    private float xMin;
    private float xRange = 1f;
    /** The y values at the area's bottom and top edges. */
    public float yMin;
    public float yMax = 1f;

    public ChartStyle(ChartContext context) {
        this.context = context;
    }

    /** Sets the values the area shows: x from xMin over xRange steps, y from yMin (bottom) to yMax (top). */
    public void prepareMatrix(float xMin, float xRange, float yMin, float yMax) {
        this.xMin = xMin;
        this.xRange = xRange;
        this.yMin = yMin;
        this.yMax = yMax;
    }

    /** Turns (x, y) value pairs into pixels of the area, in place; e.g. over 0..10 a y of 5 lands mid-height. */
    public void pointValuesToPixel(float[] points) {
        RectF area = context.contentRect;
        for (int i = 0; i + 1 < points.length; i += 2) {
            points[i] = area.left + (points[i] - xMin) / xRange * area.width();
            points[i + 1] = area.bottom - (points[i + 1] - yMin) / (yMax - yMin) * area.height();
        }
    }
}
