// Stand-in for MPAndroidChart's BarLineChartBase: a view that keeps a chart's axes, renderers and data and draws the
// data's values scaled into the view (bars or a line, by subclass; y between the left axis's minimum and maximum when
// set) with the labels of its axis renderers, or the no-data text when there is none.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

import unnamed.AxisRenderer;
import unnamed.ChartContext;
import unnamed.ChartStyle;
import unnamed.LabelRenderer;
import unnamed.XAxis;
import unnamed.YAxis;

public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<? extends Entry>>> extends View {
    /** The text shown when there is no data. */
    public String L = "No chart data available.";
    /** The second line shown when there is no data. */
    public String N = "";
    /** Whether dragging is on. */
    public boolean f = true;
    /** Whether scaling is on. */
    public boolean g = true;

    protected T data;
    private final XAxis xAxis = new XAxis();
    private final YAxis leftAxis = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis rightAxis = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Legend legend = new Legend();
    private final ChartContext chartContext = new ChartContext();
    private final ChartStyle leftStyle = new ChartStyle(chartContext);
    private final ChartStyle rightStyle = new ChartStyle(chartContext);
    private LabelRenderer xAxisRenderer;
    private AxisRenderer leftAxisRenderer;

    private boolean drawGridBackground = true;
    private boolean touchEnabled = true;
    private String description = "";
    private float visibleXMin;
    private float visibleXMax = Float.MAX_VALUE;
    private long animationStart;
    private int animationDuration;
    private boolean animateX;

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarLineChartBase(Context context) {
        this(context, null);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.BLACK);
        textPaint.setColor(Color.rgb(247, 189, 51));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.rgb(140, 234, 255));
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /** The x axis. */
    public XAxis j() {
        return xAxis;
    }

    /** The left y axis. */
    public YAxis h() {
        return leftAxis;
    }

    /** The right y axis. */
    public YAxis i() {
        return rightAxis;
    }

    /** The legend. */
    public Legend t() {
        return legend;
    }

    /** What the renderers draw into. */
    public ChartContext w() {
        return chartContext;
    }

    public ChartStyle getTransformer(YAxis.AxisDependency which) {
        return which == YAxis.AxisDependency.RIGHT ? rightStyle : leftStyle;
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public T getData() {
        return data;
    }

    /** Clears the data. */
    public void n() {
        data = null;
        invalidate();
    }

    public void setVisibleXRangeMinimum(float minimum) {
        visibleXMin = minimum;
        invalidate();
    }

    public void setVisibleXRangeMaximum(float maximum) {
        visibleXMax = maximum;
        invalidate();
    }

    public void setXAxisRenderer(LabelRenderer renderer) {
        xAxisRenderer = renderer;
    }

    public void setRendererLeftYAxis(AxisRenderer renderer) {
        leftAxisRenderer = renderer;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    /** Reveals the data along x over the given time. */
    public void a(int durationMillis) {
        startAnimation(durationMillis, true);
    }

    /** Raises the data along y over the given time. */
    public void b(int durationMillis) {
        startAnimation(durationMillis, false);
    }

    private void startAnimation(int durationMillis, boolean alongX) {
        animationDuration = durationMillis;
        animateX = alongX;
        animationStart = SystemClock.uptimeMillis();
        invalidate();
    }

    /** The share of the animation done, from 0 to 1. */
    private float phase() {
        if (animationDuration <= 0) {
            return 1f;
        }
        float done = (SystemClock.uptimeMillis() - animationStart) / (float) animationDuration;
        return Math.max(0f, Math.min(1f, done));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF area = new RectF(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        chartContext.contentRect.set(area);
        canvas.drawRect(area, borderPaint);
        if (data == null || data.getDataSets().isEmpty()) {
            canvas.drawText(L, area.centerX(), area.centerY(), textPaint);
            if (N != null && N.length() > 0) {
                canvas.drawText(N, area.centerX(), area.centerY() + textPaint.getTextSize() * 1.5f, textPaint);
            }
            return;
        }
        int count = 0;
        float min = 0f;
        float max = 0f;
        for (DataSet<? extends Entry> set : data.getDataSets()) {
            for (Entry e : set.getEntries()) {
                count = Math.max(count, e.getXIndex() + 1);
                min = Math.min(min, e.getVal());
                max = Math.max(max, e.getVal());
            }
        }
        count = Math.max(count, data.getXVals().size());
        float range = Math.max(Math.min(Math.max(count, visibleXMin), visibleXMax), 1f);
        if (!Float.isNaN(leftAxis.min)) {
            min = leftAxis.min;
        }
        if (!Float.isNaN(leftAxis.max)) {
            max = leftAxis.max;
        }
        if (max == min) {
            max = min + 1f;
        }
        leftStyle.prepareMatrix(firstX(), xSpan(range), min, max);
        rightStyle.prepareMatrix(firstX(), xSpan(range), min, max);
        float phase = phase();
        for (DataSet<? extends Entry> set : data.getDataSets()) {
            drawDataSet(canvas, area, set, range, min, max, animateX ? phase : 1f, animateX ? 1f : phase);
        }
        if (xAxisRenderer != null) {
            xAxisRenderer.renderAxisLabels(canvas);
        }
        if (leftAxisRenderer != null) {
            leftAxisRenderer.renderAxisLabels(canvas);
        }
        if (phase < 1f) {
            postInvalidateOnAnimation();
        }
    }

    /** The x value at the area's left edge: x index 0 sits there. */
    protected float firstX() {
        return 0f;
    }

    /** How many x steps the area's width spans when it shows range x positions. */
    protected float xSpan(float range) {
        return Math.max(range - 1f, 1f);
    }

    /** Draws one data set into the area; x runs over range positions, y from min to max. */
    protected abstract void drawDataSet(Canvas canvas, RectF area, DataSet<? extends Entry> set, float range, float min, float max,
            float phaseX, float phaseY);

    /** The y pixel of a value. */
    protected static float yOf(RectF area, float value, float min, float max, float phaseY) {
        return area.bottom - (value - min) / (max - min) * area.height() * phaseY;
    }
}
