/*
 * An axis renderer whose label positions and texts come from a fixed list of stats labels rather
 * than from computed steps. layoutLabels copies the label values, and drawAxisLabels writes the
 * matching label texts.
 */
package unnamed;

import android.graphics.Canvas;

import java.util.List;

import jp.talveren.rpgplus.common.model.json.StatsHistoryMetaLabel;

public final class AxisLabelRenderer extends AxisRenderer {

	private List<StatsHistoryMetaLabel> labels;

	public AxisLabelRenderer(final ChartContext context, final YAxis yAxis, final ChartStyle style, 
			final List<StatsHistoryMetaLabel> labels) {
		super(context, yAxis, style);
		this.labels = labels;
	}

	@Override
	protected final void layoutLabels(final float start, final float end) {
		// The start and end arguments are ignored, so the label count always equals the list size.
		axisData.labelCount = labels.size();
		axisData.labelValues = new float[labels.size()];

		for (int i = 0; i < axisData.labelCount; i++) {
			axisData.labelValues[i] = labels.get(i).value;
		}
	}
	

	@Override
	protected final void drawAxisLabels(final Canvas c, final float posx, final float[] labels, final float offset) {
		for (int i = 0; i < axisData.labelCount; i++) {
			final String text = this.labels.get(i).label;
			if (axisData.showLast || i < axisData.labelCount - 1) {
				// Positions are interleaved x,y pairs, so the y of label i is at index 2i+1; label
				// 2, for example, uses index 5. The last label is skipped unless showLast is set.
				c.drawText(text, posx, labels[(i << 1) + 1] + offset, paint);
			}
		}

	}
}
