// Stand-in for the chart library's view port (MPAndroidChart ViewPortHandler, bundled under obfuscated names): the
// area of the chart view that the renderers draw into.
package unnamed;

import android.graphics.RectF;

public final class ChartContext {
    public final RectF contentRect = new RectF();
}
