/*
 * Extends CustomTextView with a vertical gradient fill for the text, read from the
 * gradientColorStart, gradientColorEnd and gradientColorHeight attributes.
 */
package jp.talveren.uilib.gravity;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import jp.talveren.uilib.text.CustomTextView;

import unnamed.SPGravityHelper;

public class SPCustomTextView extends CustomTextView {

	@Override
	public final void initAttributes(final Context context, final AttributeSet attrs) {
		super.initAttributes(context, attrs);
		// Both colours default to fully transparent white and the height to 0, which leaves the
		// text without a gradient.
		gradientStartColor = SPGravityHelper.getUnsignedIntAttribute(attrs, "gradientColorStart", 0x00ffffff);

		gradientEndColor = SPGravityHelper.getUnsignedIntAttribute(attrs, "gradientColorEnd", 0x00ffffff);

		gradientHeight = SPGravityHelper.getFloatAttribute(attrs, "gradientColorHeight", 0.0f);
	}

	private int gradientStartColor;
	private int gradientEndColor;
	private float gradientHeight;

	public SPCustomTextView(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SPCustomTextView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		if (isInEditMode())
			return;

		// The shader is rebuilt only when the bounds change and a height is set. It runs from the
		// end colour at y 0 to the start colour at gradientHeight, and CLAMP keeps the start
		// colour below that.
		if (changed && gradientHeight != 0.0f) {
			final LinearGradient gradient = new LinearGradient(0.0f, 0.0f, 0.0f, gradientHeight, new int[] {
					gradientEndColor, gradientStartColor
			}, new float[] {
					0.0f, 1.0f
			}, Shader.TileMode.CLAMP);

			getPaint().setShader(gradient);
		}
	}
}
