/*
 * Accumulates one row of a flow layout. Each added view advances the running end offset by its
 * spacing and length and raises the line's height, while extra spacing is tallied separately.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.uilib.flowlayout.FlowLayout;
import jp.talveren.uilib.flowlayout.LayoutConfiguration;

/**
 * Utility class for describing a single line of laid out views.
 */
public final class FlowLine {


	public final int lineIndex;
	public int       lineEnd;
	public int       lineHeight;
	public int       maxChildHeight;
	public int       childStart;
	public int       extraSpacing0;
	public int       padding;

	public final List<View> views;

	public final LayoutConfiguration layoutConfig;

	public FlowLine(int lineIndex, LayoutConfiguration layoutConfig) {
		this.views = new ArrayList<View>();
		this.extraSpacing0 = 0;
		this.padding = 0;

		this.lineIndex = lineIndex;
		this.layoutConfig = layoutConfig;
	}

	public final void addView(int index, View view) {
		FlowLayout.LayoutParams params = (FlowLayout.LayoutParams)view.getLayoutParams();
		this.views.add(index, view);

		// Offsets follow call order, not index. For example, spacing 8 and length 100 on an empty
		// line give childStart 8 and lineEnd 108; a next view with spacing 8 and length 50 gives
		// 116 and 166.
		childStart = lineEnd + params.spacingLength;
		lineEnd = childStart + params.length;
		lineHeight = Math.max(lineHeight, params.thickness + params.spacingThickness);
		maxChildHeight = Math.max(maxChildHeight, params.thickness);
	}


	public final void addSpacing(int spacing) {
		extraSpacing0 += spacing;
	}
}
