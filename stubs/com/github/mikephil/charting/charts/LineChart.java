// Stand-in for MPAndroidChart's LineChart: draws each data set as a line through its values.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

import unnamed.LineData;

public class LineChart extends BarLineChartBase<LineData> {
    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only the line is drawn here, in one paint for all sets; MPAndroidChart's LineChart also
     * draws point circles and value labels by default.
     */
    @Override
    protected void drawDataSet(Canvas canvas, RectF area, DataSet<? extends Entry> set, float range, float min, float max, float phaseX,
            float phaseY) {
        Path path = new Path();
        boolean first = true;
        int shown = (int) Math.ceil(set.getEntries().size() * phaseX);
        float step = range > 1 ? area.width() / (range - 1) : 0;
        for (int index = 0; index < shown; index++) {
            Entry e = set.getEntries().get(index);
            float x = area.left + e.getXIndex() * step;
            float y = yOf(area, e.getVal(), min, max, phaseY);
            if (first) {
                path.moveTo(x, y);
                first = false;
            } else {
                path.lineTo(x, y);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(path, paint);
    }
}
