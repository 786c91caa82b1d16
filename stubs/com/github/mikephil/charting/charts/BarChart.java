// Stand-in for MPAndroidChart's BarChart: draws each value of the data sets as a bar.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

import unnamed.BarData;

public class BarChart extends BarLineChartBase<BarData> {
    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Each bar is centred in its slot, so x index 0 sits half a slot in. */
    @Override
    protected float firstX() {
        return -0.5f;
    }

    @Override
    protected float xSpan(float range) {
        return range;
    }

    @Override
    protected void drawDataSet(Canvas canvas, RectF area, DataSet<? extends Entry> set, float range, float min, float max, float phaseX,
            float phaseY) {
        float slot = area.width() / range;
        float zero = yOf(area, Math.max(min, Math.min(0f, max)), min, max, 1f);
        int shown = (int) Math.ceil(set.getEntries().size() * phaseX);
        paint.setStyle(Paint.Style.FILL);
        for (int index = 0; index < shown; index++) {
            Entry e = set.getEntries().get(index);
            // Every data set's bar at one x index fills the same slot, so bars of several sets
            // overlap, where MPAndroidChart sets them side by side.
            float left = area.left + e.getXIndex() * slot + slot * 0.1f;
            float top = yOf(area, e.getVal(), min, max, phaseY);
            canvas.drawRect(left, Math.min(top, zero), left + slot * 0.8f, Math.max(top, zero), paint);
        }
    }
}
