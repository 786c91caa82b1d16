// Stand-in for MPAndroidChart's Legend: whether the chart shows its legend.
package com.github.mikephil.charting.components;

public class Legend {
    private boolean enabled = true;

    /** Shows or hides the legend. */
    public void c(boolean enabled) {
        this.enabled = enabled;
    }
}
