/*
 * Draws x-axis labels at fixed data values taken from a stats label list, rather than at computed
 * steps.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.PointF;

import java.util.List;

import jp.talveren.rpgplus.common.model.json.StatsHistoryMetaLabel;

public final class ValueLabelRenderer extends LabelRenderer {

	private List<StatsHistoryMetaLabel> labels;

	public ValueLabelRenderer(final ChartContext context, final XAxis xAxis, final ChartStyle style,
			final List<StatsHistoryMetaLabel> labels) {
		super(context, xAxis, style);
		this.labels = labels;
	}
	
	@Override
	protected final void drawValueLabels(final Canvas c, final float step, final PointF controlPoint) {
		// values list
		float[] val = {
				0.0f, 0.0f
		};

		// Only slot 0 is filled; the y slot stays 0 and is converted along with it.
		for (int i = 0; i < labels.size(); i++) {
			val[0] = labels.get(i).value;
			// Converts the value to pixels in place, so val[0] holds a pixel x afterwards.
			style.pointValuesToPixel(val);
			// Labels outside the visible x range are skipped, and the list index i is passed on to
			// drawLabel.
			if (context.isInBoundsX(val[0])) {
				drawLabel(c, labels.get(i).label, i, val[0], step, controlPoint, 0.0f);
			}
		}
	}
}
