// Stand-in for the chart library's x axis (MPAndroidChart XAxis, bundled under obfuscated names): keeps the settings
// the stats history screen gives it for the charts to read.
package unnamed;

import android.graphics.Typeface;

public final class XAxis {

    public enum XAxisPosition {
        TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE
    }

    /** Where the labels are drawn. */
    public XAxisPosition B = XAxisPosition.TOP;

    public boolean drawGridLines = true;
    public boolean drawAxisLine = true;
    public int textColor;
    public Typeface typeface;
    public float textSize = 10f;

    /** Grid lines on or off. */
    public void a(boolean enabled) {
        drawGridLines = enabled;
    }

    /** Axis line on or off. */
    public void b(boolean enabled) {
        drawAxisLine = enabled;
    }

    /** Label colour. */
    public void a(int color) {
        textColor = color;
    }

    public void a(Typeface tf) {
        typeface = tf;
    }

    /** Label size in dp. */
    public void a(float size) {
        textSize = size;
    }
}
