/*
 * Toggle button that can outline its text and use a cached typeface. Both are configured through
 * the CustomTextView attributes. Stroke settings are read in each constructor. The typeface is
 * skipped in the layout editor.
 */
package jp.talveren.uilib.button;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ToggleButton;

import net.talveren.uilib.R;

import unnamed.TypefaceCache;

public class CustomToggleButton extends ToggleButton {

	private float strokeWidth;
	private int strokeColor;
	private boolean textStroke;

	public CustomToggleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		this.loadStrokeStyle(context, attrs);

		// Typeface lookup is skipped in the layout editor.
		if (!this.isInEditMode()) {
			this.applyTypeface(context, attrs);
		}
	}

	public CustomToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.loadStrokeStyle(context, attrs);

		if (!this.isInEditMode()) {
			this.applyTypeface(context, attrs);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Draws twice: first an outline pass in strokeColor, then the normal fill pass in the
		// saved colours, so the fill sits on top of the outline.
		if (textStroke) {
			ColorStateList savedColor = this.getTextColors();

			this.getPaint().setStyle(Paint.Style.STROKE);
			this.getPaint().setStrokeWidth(strokeWidth);
			this.setTextColor(strokeColor);

			super.onDraw(canvas);

			this.getPaint().setStyle(Paint.Style.FILL);
			this.setTextColor(savedColor);
		}

		super.onDraw(canvas);
	}

	private void applyTypeface(Context context, AttributeSet attrs) {
		final TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);

		// Find the typeface in the cache and apply if found; missing typefaces are ignored
		Typeface tf = null;
		CharSequence typeface = attr.getString(R.styleable.CustomTextView_typeface);
		// Leaves the default typeface when the attribute is missing or the cache has no match.
		if (typeface != null) {
			TypefaceCache.getInstance();
			tf = TypefaceCache.getTypeface(typeface.toString());
			if (tf != null) {
				this.setTypeface(tf);
			}
		}

		attr.recycle();
	}

	private void loadStrokeStyle(Context context, AttributeSet attrs) {
		final TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);

		this.textStroke = attr.getBoolean(R.styleable.CustomTextView_textStroke, false);
		// With no width given the stroke is 0, which the paint draws as a hairline.
		this.strokeWidth = attr.getFloat(R.styleable.CustomTextView_textStrokeWidth, 0.0f);
		this.strokeColor = attr.getColor(R.styleable.CustomTextView_textStrokeColor, 0xFFFFFFFF);

		attr.recycle();
	}
}
