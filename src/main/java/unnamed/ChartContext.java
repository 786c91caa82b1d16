// Stand-in for the chart library's view port (MPAndroidChart ViewPortHandler, bundled under obfuscated names): the
// area of the chart view that the renderers draw into.
package unnamed;

import android.graphics.RectF;

public final class ChartContext {
    public final RectF contentRect = new RectF();

    /** Whether the pixel x lies within the area (a pixel of slack either side). */
    public boolean isInBoundsX(float x) {
        return x >= contentRect.left - 1f && x <= contentRect.right + 1f;
    }
}
