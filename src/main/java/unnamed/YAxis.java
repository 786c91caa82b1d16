// Stand-in for the chart library's y axis (MPAndroidChart YAxis, bundled under obfuscated names): keeps the settings
// the stats history screen gives it and the labels its renderer lays out.
package unnamed;

import android.graphics.Typeface;

public final class YAxis {

    public enum AxisDependency {
        LEFT, RIGHT
    }

    public final AxisDependency dependency;

    public boolean enabled = true;
    public boolean drawLabels = true;
    public boolean drawGridLines = true;
    public boolean drawAxisLine = true;
    public boolean inverted;
    public int textColor;
    public Typeface typeface;
    public float textSize = 10f;
    public float min = Float.NaN;
    public float max = Float.NaN;

    /** The labels the renderer has laid out: how many, their values, and whether the last one is drawn. */
    public int labelCount = 6;
    public float[] labelValues = new float[0];
    public boolean showLast = true;

    public YAxis(AxisDependency dependency) {
        this.dependency = dependency;
    }

    /** Label colour. */
    public void a(int color) {
        textColor = color;
    }

    /** Grid lines on or off. */
    public void a(boolean enabled) {
        drawGridLines = enabled;
    }

    public void a(Typeface tf) {
        typeface = tf;
    }

    /** Label size in dp. */
    public void a(float size) {
        textSize = size;
    }

    /** Axis minimum. */
    public void b(float value) {
        min = value;
    }

    /** Axis shown or not. */
    public void b(boolean show) {
        enabled = show;
    }

    /** Labels drawn or not. */
    public void c(boolean draw) {
        drawLabels = draw;
    }

    /** Axis maximum. */
    public void c(float value) {
        max = value;
    }

    /** Axis line on or off. */
    public void d(boolean enabled) {
        drawAxisLine = enabled;
    }

    /** Axis drawn upside down. */
    public void e(boolean enabled) {
        inverted = enabled;
    }
}
