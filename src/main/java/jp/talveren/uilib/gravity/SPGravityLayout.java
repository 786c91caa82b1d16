/*
 * Absolute-position layout whose children carry LayoutParams with placement, anchor, offset and
 * sizing values read from XML, which SPGravityRootLayout uses to rescale positions and sizes. The
 * saved fields hold a child's unscaled x, y, width and height, so each measure pass can restore
 * them before scaling again. In the editor preview, a plain instance inside a FrameLayout scales
 * its own children against a 1024x768 base.
 */
package jp.talveren.uilib.gravity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;

import unnamed.SPGravityHelper;

public class SPGravityLayout extends AbsoluteLayout {
	/**
	 * Per-child layout information associated with AbsoluteLayout.
	 */
	public static class LayoutParams extends AbsoluteLayout.LayoutParams {
		public View view;
		/**
		 * Set once the root layout has stored the original geometry in the saved fields, and
		 * cleared again when that geometry is restored.
		 */
		public boolean hasSaved = false;
		public int savedX;
		public int savedY;
		public int savedWidth;
		public int savedHeight;
		public SPGravityLayout.AttrParams attrs = new AttrParams();

		/**
		 * Creates a new set of layout parameters from the given XML attributes.
		 */
		public LayoutParams(final Context context, final AttributeSet attrs) {
			super(context, attrs);

			// Placement values are fractions of the parent's base size, anchors are fractions of
			// the child's own new size, and offsets are unscaled units that are multiplied by the
			// scale.
			this.attrs.placementX = SPGravityHelper.getFloatAttribute(attrs, "location_placementX", 0.0f);
			this.attrs.placementY = SPGravityHelper.getFloatAttribute(attrs, "location_placementY", 0.0f);
			this.attrs.anchorX = SPGravityHelper.getFloatAttribute(attrs, "location_anchorX", 0.0f);
			this.attrs.anchorY = SPGravityHelper.getFloatAttribute(attrs, "location_anchorY", 0.0f);
			this.attrs.offsetX = SPGravityHelper.getFloatAttribute(attrs, "location_offsetX", 0.0f);
			this.attrs.offsetY = SPGravityHelper.getFloatAttribute(attrs, "location_offsetY", 0.0f);
			this.attrs.keepAspectRatio = SPGravityHelper.getBooleanAttribute(attrs, "keepAspectRatio", false);
			this.attrs.doNotScale = SPGravityHelper.getBooleanAttribute(attrs, "doNotScale", false);

			this.attrs.useSizing = SPGravityHelper.getBooleanAttribute(attrs, "use_sizing", false);
			// The far sizing anchor defaults to 1.0, so with use_sizing the second point marks the
			// child's right and bottom edges.
			this.attrs.sizingAnchorX = SPGravityHelper.getFloatAttribute(attrs, "sizing_anchorX", 1.0f);
			this.attrs.sizingAnchorY = SPGravityHelper.getFloatAttribute(attrs, "sizing_anchorY", 1.0f);
			this.attrs.sizingPlacementX = SPGravityHelper.getFloatAttribute(attrs, "sizing_placementX", 0.0f);
			this.attrs.sizingPlacementY = SPGravityHelper.getFloatAttribute(attrs, "sizing_placementY", 0.0f);
			this.attrs.sizingOffsetX = SPGravityHelper.getFloatAttribute(attrs, "sizing_offsetX", 0.0f);
			this.attrs.sizingOffsetY = SPGravityHelper.getFloatAttribute(attrs, "sizing_offsetY", 0.0f);
		}

		/**
		 * {@inheritDoc}
		 */
		public LayoutParams(final ViewGroup.LayoutParams source) {
			super(source);
			// Copying from another of these params shares the same AttrParams object, while
			// hasSaved and the saved geometry start at false and 0.
			if (source instanceof LayoutParams) {
				final LayoutParams p = (LayoutParams) source;
				this.x = p.x;
				this.y = p.y;
				this.width = p.width;
				this.height = p.height;
				this.attrs = p.attrs;
			}
		}
	}

	public SPGravityLayout(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}

	public SPGravityLayout(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public SPGravityLayout(final Context context) {
		super(context);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(final AttributeSet attrs) {
		// Every inflated child gets this class's params, so the gravity attributes in its XML are
		// always read.
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		/* プレビュー時は1024x768を基準にScaleしておく */
		if (isInEditMode() && getClass().equals(SPGravityLayout.class) && getParent() instanceof FrameLayout) {
			// Reached only for a plain SPGravityLayout in a FrameLayout, not for a subclass such
			// as the root layout; a 2048x1536 preview area, for example, gives ratios 2.0 and 2.0.
			final int screenWidth = MeasureSpec.getSize(widthMeasureSpec);
			final int screenHeight = MeasureSpec.getSize(heightMeasureSpec);
			SPGravityRootLayout.restoreLayoutParams(this);

			final float ratioW = screenWidth / 1024.0f;
			final float ratioH = screenHeight / 768.0f;
			// A zero preview size makes a ratio 0, and scaling is then skipped.
			if ((ratioW <= 0.0f) || (ratioH <= 0.0f)) {
			} else {
				SPGravityRootLayout.scaleChildren(this, ratioW, ratioH, screenWidth, screenHeight);
				forceLayout();
			}
		}

		// forceLayout marks this view as needing layout again, so the child params changed above
		// are applied.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		forceLayout();
	}

	@Override
	public String toString() {
		return String.format("SPGravityLayout-%d", hashCode());
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(final ViewGroup.LayoutParams param) {
		return new LayoutParams(param);
	}

	@Override
	protected boolean checkLayoutParams(final ViewGroup.LayoutParams param) {
		// Params of another type fail this check and are converted through
		// generateLayoutParams(ViewGroup.LayoutParams).
		return param instanceof LayoutParams;
	}

	public static final class AttrParams {
		public float placementX;
		public float placementY;
		public float anchorX;
		public float anchorY;
		public float offsetX;
		public float offsetY;
		public boolean keepAspectRatio;
		public boolean doNotScale;
		public boolean useSizing;
		public float sizingAnchorX;
		public float sizingAnchorY;
		public float sizingPlacementX;
		public float sizingPlacementY;
		public float sizingOffsetX;
		public float sizingOffsetY;

		@Override
		public final String toString() {
			// The sizing values and doNotScale are not part of this text.
			return String.format("SPGravityLayoutAttrParams{placement(%.2f,%.2f),anchor(%.2f,%.2f),offset(%.2f,%.2f),keepAspectRatio(%b)}",
					new Object[] {
							this.placementX, this.placementY, this.anchorX, this.anchorY, this.offsetX, this.offsetY,
							this.keepAspectRatio
					});
		}
	}
}
