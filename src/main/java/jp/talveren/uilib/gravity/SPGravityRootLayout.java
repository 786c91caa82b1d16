/*
 * Root of a gravity layout that maps a virtual device size from XML onto the measured screen size.
 * Each measure pass first restores every descendant's saved geometry. Then, when both virtual
 * sizes are positive, it walks the tree again and rewrites each child's x, y, width and height
 * from its placement, anchor and offset attributes, scaled by the screen-to-virtual ratios.
 * Restoring first keeps repeated passes from compounding the scale.
 */
package jp.talveren.uilib.gravity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import unnamed.SPGravityHelper;

public class SPGravityRootLayout
		extends SPGravityLayout {
	private int scaleTargetWidth;
	private int scaleTargetHeight;
	private int measuredWidth;
	private int measuredHeight;

	private void readVirtualSize(final AttributeSet attrs) {
		if (attrs == null)
			return;
		// Both sizes default to 0, which makes the ratios infinite; with a zero screen size the
		// ratio is NaN, so onMeasure skips scaling while either size is not positive.
		this.scaleTargetWidth = SPGravityHelper.getIntAttribute(attrs, "virtual_device_width", 0);
		this.scaleTargetHeight = SPGravityHelper.getIntAttribute(attrs, "virtual_device_height", 0);
	}

	public SPGravityRootLayout(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		readVirtualSize(attrs);
	}

	public SPGravityRootLayout(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		readVirtualSize(attrs);
	}

	@Override
	public String toString() {
		return String.format("SPGravityRootLayout{w:%d,h:%d}", new Object[] {
				Integer.valueOf(this.scaleTargetWidth), Integer.valueOf(this.scaleTargetHeight)
		});
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		final int screenWidth = MeasureSpec.getSize(widthMeasureSpec);
		final int screenHeight = MeasureSpec.getSize(heightMeasureSpec);
		this.measuredWidth = screenWidth;
		this.measuredHeight = screenHeight;
		// A 1280x720 virtual size on a 1920x1080 screen, for example, gives ratios 1.5 and 1.5;
		// the restore here means that 1.5 is applied to the original values on every pass.
		SPGravityRootLayout.restoreLayoutParams(this);

		final float ratioW = (float) screenWidth / this.scaleTargetWidth;
		final float ratioH = (float) screenHeight / this.scaleTargetHeight;
		if ((this.scaleTargetWidth <= 0) || (this.scaleTargetHeight <= 0) || (ratioW <= 0.0f) || (ratioH <= 0.0f)) {
		} else {
			SPGravityRootLayout.scaleChildren(this, ratioW, ratioH, screenWidth, screenHeight);
			forceLayout();
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		forceLayout();
	}

	protected static void restoreLayoutParams(final ViewGroup group) {
		// Children without gravity params are still descended into, so nested gravity layouts
		// anywhere in the tree are restored.
		for (int i = 0; i < group.getChildCount(); i++) {
			final View child = group.getChildAt(i);
			final SPGravityLayout.LayoutParams lpP = SPGravityHelper.ensureLayoutParams(child);
			// 保存されているものがあれば元通りに戻す
			if (lpP != null) {
				if (lpP.hasSaved) {
					lpP.x = lpP.savedX;
					lpP.y = lpP.savedY;
					lpP.width = lpP.savedWidth;
					lpP.height = lpP.savedHeight;
					lpP.hasSaved = false;
				}
				// The params are set back even when nothing was saved.
				child.setLayoutParams(lpP);
			}

			if ((child instanceof ViewGroup)) {
				final ViewGroup childgroup = (ViewGroup) child;
				SPGravityRootLayout.restoreLayoutParams(childgroup);
			}
		}
	}

	protected static void scaleChildren(final ViewGroup group, final float scaleW, final float scaleH,
			final float baseWidth, final float baseHeight) {
		for (int i = 0; i < group.getChildCount(); i++) {
			final View child = group.getChildAt(i);

			// Scaling
			final SPGravityLayout.LayoutParams lpP = SPGravityHelper.ensureLayoutParams(child);
			final ViewGroup.LayoutParams childLp = child.getLayoutParams();
			float scaleW_;
			float scaleH_;

			// A doNotScale child is skipped together with its whole subtree, because continue also
			// passes over the recursion at the end of the loop.
			if (lpP != null) {
				/* XMLへの属性指定により, 親のスケールに影響されないよう制御する */
				if (lpP.attrs.doNotScale)
					continue;
				/* 縦横比を保つため, 小さい方の倍率に揃える */
				if (lpP.attrs.keepAspectRatio) {
					// With scales of 1.5 and 2.0, for example, both become 1.5.
					scaleH_ = Math.min(scaleW, scaleH);
					scaleW_ = scaleH_;
				} else {
					scaleH_ = scaleH;
					scaleW_ = scaleW;
				}

				// 元の値を保存しておく
				if (!lpP.hasSaved) {
					// Originals are stored only once per restore cycle, so every computation below
					// starts from unscaled values.
					lpP.savedX = lpP.x;
					lpP.savedY = lpP.y;
					lpP.savedWidth = lpP.width;
					lpP.savedHeight = lpP.height;
					lpP.hasSaved = true;
				}
				// A negative saved size (MATCH_PARENT or WRAP_CONTENT) leaves that axis's position and size unscaled.
				final boolean windth_match = lpP.savedWidth < 0;
				final boolean height_match = lpP.savedHeight < 0;
				// 基準設定
				final float offX_offBase = lpP.attrs.placementX * baseWidth + lpP.attrs.offsetX * scaleW_;
				final float offY_offBase = lpP.attrs.placementY * baseHeight + lpP.attrs.offsetY * scaleH_;
				// 矩形を特定
				final float rectAnchorX0 = lpP.attrs.anchorX;
				final float rectAnchorY0 = lpP.attrs.anchorY;
				float rectOffX1 = 0.0f;
				float rectOffY1 = 0.0f;
				float rectAnchorX1 = 0.0f;
				float rectAnchorY1 = 0.0f;

				// With use_sizing the child spans from its anchor point to a second point set by
				// the sizing attributes; for example, placement 0 to sizing placement 1 with
				// anchors 0 and 1 gives the whole base width.
				if (lpP.attrs.useSizing) {
					rectOffX1 = lpP.attrs.sizingPlacementX * baseWidth + lpP.attrs.sizingOffsetX * scaleW_;
					rectOffY1 = lpP.attrs.sizingPlacementY * baseHeight + lpP.attrs.sizingOffsetY * scaleH_;
					rectAnchorX1 = lpP.attrs.sizingAnchorX;
					rectAnchorY1 = lpP.attrs.sizingAnchorY;
				} else {
					// Without sizing, the second point lies one scaled saved size past the first,
					// with anchors one apart, so the width comes out as savedWidth times the
					// scale.
					rectOffX1 = offX_offBase + (lpP.savedWidth * scaleW_);
					rectOffY1 = offY_offBase + (lpP.savedHeight * scaleH_);
					rectAnchorX1 = rectAnchorX0 + 1.0f;
					rectAnchorY1 = rectAnchorY0 + 1.0f;
				}
				// 逆数を算出しておく
				final float invRectWidth = 1.0f / (rectAnchorX1 - rectAnchorX0);
				final float invRectHeight = 1.0f / (rectAnchorY1 - rectAnchorY0);
				// 結果算出
				final int newX__ = (int) ((lpP.savedX + lpP.attrs.offsetX) * scaleW_);
				final int newY__ = (int) ((lpP.savedY + lpP.attrs.offsetY) * scaleH_);
				final int newWidth__ = (int) (invRectWidth * (rectOffX1 - offX_offBase));
				final int newHeight__ = (int) (invRectHeight * (rectOffY1 - offY_offBase));
				/* 属性の指定に合わせて参照座標, アンカー座標を修正 */
				final float adjX = (lpP.attrs.placementX * baseWidth) - (lpP.attrs.anchorX * newWidth__);
				final float adjY = (lpP.attrs.placementY * baseHeight) - (lpP.attrs.anchorY * newHeight__);
				final int newX = (int) (adjX + newX__);
				final int newY = (int) (adjY + newY__);

				if (!windth_match) {
					lpP.x = newX;
					lpP.width = newWidth__;
				}
				if (!height_match) {
					lpP.y = newY;
					lpP.height = newHeight__;
				}

				child.setLayoutParams(lpP);
			} else {
				// Without gravity params, the parent's scales pass unchanged to this child's own
				// children.
				scaleH_ = scaleH;
				scaleW_ = scaleW;
			}

			if ((child instanceof ViewGroup)) {
				final ViewGroup childgroup = (ViewGroup) child;
				// Children are scaled inside this child's new width and height. A negative one
				// (match or wrap) is not a size, so that axis uses this group's base instead.
				SPGravityRootLayout.scaleChildren(childgroup, scaleW_, scaleH_, childLp.width < 0 ? baseWidth : childLp.width,
						childLp.height < 0 ? baseHeight : childLp.height);
			}
		}
	}
}
