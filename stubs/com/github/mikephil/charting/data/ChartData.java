// Stand-in for MPAndroidChart's ChartData: the x labels and data sets a chart draws (the chart's data classes extend it).
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class ChartData<T extends DataSet<? extends Entry>> {
    protected final List<String> xVals = new ArrayList<String>();
    protected final List<T> dataSets = new ArrayList<T>();
    protected boolean drawValues = true;

    /** Adds the label of the next x position. */
    public void a(String xVal) {
        xVals.add(xVal);
    }

    /** Adds a data set. */
    public void a(T dataSet) {
        dataSets.add(dataSet);
    }

    /** Whether the values are written next to the points or bars. */
    public void a(boolean enabled) {
        drawValues = enabled;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public List<T> getDataSets() {
        return dataSets;
    }

    public boolean isDrawValues() {
        return drawValues;
    }
}
