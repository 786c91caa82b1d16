package jp.talveren.uilib.text;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import net.talveren.uilib.R;

/**
 * Auto resize text view that fits a text to the given box.
 * It expects that the textSize is set in pixel sized.
 */
public class AutoResizeTextView extends CustomTextView {

    /**
     * Called after each resize pass. oldSize is the view's pixel text size before the pass and
     * newSize is the size applied.
     */
    public interface OnTextResizeListener {
        public void onTextResize(TextView textView, float oldSize, float newSize);
    }

    /**
     * Precision of the search for the fitting text size.
     * The smaller, the closer the result is to the exact fitting size.
     */
    private final float precision = 0.5f;
    /**
     * Values of limitMode. It stays 0 until a line or height setter runs, so neither limit is
     * reported until then.
     */
    private static final int LIMIT_LINES = 1;
    private static final int LIMIT_HEIGHT = 2;

    /**
     * Enables or disables single line ellipsize.
     */
    private boolean ellipsize = true;

    // Which limit applies: lines or height
    private int limitMode;
    /**
     * These are 0 until the matching setter runs. getMaxWidth returns widthLimit directly, so it
     * is 0 by default rather than -1.
     */
    private int lineLimit;
    private int heightLimit;
    private int widthLimit;

    private float originalTextSize, currentTextSize, minTextSize;
    private float spacingMult = 1.0f;
    private float spacingAdd = 0.0f;
    private TextPaint workPaint;
    private boolean sizeTrackingEnabled = false;
    private OnTextResizeListener resizeListener;

    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Set min text size to 5dp as default.
        minTextSize = context.getResources().getDimensionPixelSize(R.dimen.pixel_5dp);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutoResizeTextView, defStyle, 0);
            minTextSize = a.getDimensionPixelSize(R.styleable.AutoResizeTextView_minTextSize, (int) minTextSize);
            a.recycle();
        }
        // Field initializers run only after the super constructor. Text set during super
        // construction therefore sees sizeTrackingEnabled false and a null workPaint, so no resize
        // happens before this point.
        currentTextSize = super.getTextSize();
        originalTextSize = currentTextSize;
        spacingMult = getLineSpacingMultiplier();
        spacingAdd = getLineSpacingExtra();

        // Enable size tracking after checking anything needed for initialization.
        sizeTrackingEnabled = true;

        // A copy, so that trial sizes used for measuring never change the paint the view draws
        // with.
        workPaint = new TextPaint(getPaint());
    }


    /**
     * {@inheritDoc}
     * @see android.widget.TextView#getMaxHeight()
     */
    @Override
    public int getMaxHeight() {
        // -1 means no height limit. resizeText then falls back to the content height.
        return (limitMode == LIMIT_HEIGHT ? heightLimit : -1);
    }

    /**
     * {@inheritDoc}
     * @see android.widget.TextView#getMaxLines()
     */
    @Override
    public int getMaxLines() {
        return (limitMode == LIMIT_LINES ? lineLimit : -1);
    }

    /**
     * {@inheritDoc}
     * @see android.widget.TextView#getMaxWidth()
     */
    @Override
    public int getMaxWidth() {
        return widthLimit;
    }

    private void restoreOriginalTextSize() {
        currentTextSize = originalTextSize;
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentTextSize);
    }

    /**
     * Resize the text size with default width and height.
     * Does nothing if the text is empty or the view has no size.
     */
    @SuppressLint("NewApi")
    public final void resizeText() {
        // Takes the larger of the content height and the max height. For example, height 100 with
        // paddings 10 and 10 gives 80; max height -1 gives 80, and max height 120 gives 120.
        final int targetHeight = (getMaxHeight() <= (getHeight() - getCompoundPaddingBottom() - getCompoundPaddingTop())) ? getHeight() - getCompoundPaddingBottom() - getCompoundPaddingTop() : getMaxHeight();
        final int targetWidth = (getMaxWidth() <= (getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight())) ? getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight() : getMaxWidth();
        final CharSequence text = getText();

        // Nothing to fit: no text, no room, or a zero starting size.
        if (TextUtils.isEmpty(text) || targetWidth <= 0 || targetHeight <= 0 || currentTextSize == 0) {
            return;
        }

        // Off until the end of this method, so the setText and setTextSize calls below do not
        // re-enter through onTextChanged.
        sizeTrackingEnabled = false;

        final float size = super.getTextSize();
        float high = currentTextSize;
        // The search never starts above the original size, so text never grows past it.
        high = originalTextSize > 0 ? Math.min(currentTextSize, originalTextSize) : high;

        final Context c = getContext();
        final Resources r = c == null ? Resources.getSystem() : c.getResources();
        final DisplayMetrics displayMetrics = r.getDisplayMetrics();

        workPaint.setTextSize(high);

        boolean textFitSuccess = true;
        Layout textLayout = createLayout(text, workPaint, high, targetWidth, displayMetrics);
        int lineLimitTemp = textLayout.getLineCount();

        // The fit is checked at the starting size first, and the search only runs if the text does
        // not fit.
        if (targetHeight > 0 && textLayout.getHeight() > targetHeight) {
            textFitSuccess = false; // height constraint
        } else if (getMaxLines() > 0 && lineLimitTemp > getMaxLines()) {
            textFitSuccess = false; // max lines constraint
        } else if (targetWidth > 0) {
            // For a single line the whole text is measured unwrapped, because the layout would
            // wrap it.
            if (getMaxLines() == 1 && workPaint.measureText(text, 0, text.length()) > targetWidth) {
                textFitSuccess = false;
            } else if (getMaxLines() > 1) {
                for (int i = 0; i < lineLimitTemp; i++) {
                    if (textLayout.getLineWidth(i) > targetWidth) {
                        textFitSuccess = false;
                        break;
                    }
                }
            }
        }

        if (!textFitSuccess) {
            // Searches between 0 and the starting size.
            high = findFittingTextSize(text, workPaint, targetWidth, targetHeight, getMaxLines(), 0, high, precision, displayMetrics);
        }

        // Ensures the text size doesn't go below minimum.
        if (high < minTextSize) {
            high = minTextSize;

            workPaint.setTextSize(high);
            if (ellipsize) {
                final TextPaint paint = workPaint;
                StaticLayout layout = new StaticLayout(text, paint, targetWidth, Layout.Alignment.ALIGN_CENTER, spacingMult, spacingAdd, false);
                if (layout.getLineCount() > 0) {
                    // The line at the bottom edge is usually cut off, so subtracting one keeps
                    // only fully visible lines. If none remain, the text is cleared.
                    int lastLine = layout.getLineForVertical(targetHeight) - 1;

                    if (lastLine < 0) {
                        setText("");
                    } else {
                        int start = layout.getLineStart(lastLine);
                        int end = layout.getLineEnd(lastLine);
                        float lineWidth = layout.getLineWidth(lastLine);
                        float ellipseWidth = paint.measureText("...");

                        // Drops characters from the end of the last visible line until that line
                        // plus "..." fits, or until the line is empty.
                        while (targetWidth < lineWidth + ellipseWidth && end > start) {
                            end--;
                            lineWidth = paint.measureText(text.subSequence(start, end).toString());
                        }
                        setText(text.subSequence(0, end) + "...");
                    }
                }
            }
        }

        // Apply the resulting size and reapply the line spacing
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, high);
        // Reapplies the stored spacing after the size change.
        setLineSpacing(spacingAdd, spacingMult);
        sizeTrackingEnabled = true;

        if (resizeListener != null) {
            resizeListener.onTextResize(this, size, high);
        }
    }

    /**
     * Override the set the lines attribute to
     * 1) know max lines allowed
     * 2) to reset back to originalSize
     * @param lines
     */
    @Override
    public void setLines(int lines) {
        limitMode = LIMIT_LINES;
        // The original size is restored only when the limit changes, so repeating the same call
        // does not undo a resize.
        if (lines != lineLimit) {
            lineLimit = lines;
            restoreOriginalTextSize();
        }
        super.setLines(lines);
    }

    /**
     * Override the set line space attribute to
     * update local copy of spacingMult & spacingAdd
     * @param add add spacing
     * @param mult multiplication spacing
     */
    @Override
    public void setLineSpacing(float add, float mult) {
        super.setLineSpacing(add, mult);
        spacingMult = mult;
        spacingAdd = add;
    }

    /**
     * Override the set the max height attribute
     * to know the max height allowed
     * and to reset back to originalSize
     * @param maxHeight max height allowed
     */
    @Override
    public void setMaxHeight(int maxHeight) {
        limitMode = LIMIT_HEIGHT;
        if (maxHeight != heightLimit) {
            heightLimit = maxHeight;
            restoreOriginalTextSize();
        }
        super.setMaxHeight(maxHeight);
    }

    /**
     * Override the set the max lines attribute
     * to know the max lines allowed
     * and to reset back to originalSize
     * @param maxlines max lines allowed
     */
    @Override
    public void setMaxLines(int maxlines) {
        limitMode = LIMIT_LINES;
        if (maxlines != lineLimit) {
            lineLimit = maxlines;
            restoreOriginalTextSize();
        }
        super.setMaxLines(maxlines);
    }

    /**
     * Override the set the max width attribute
     * to know the max width allowed
     * and to reset back to originalSize
     * @param maxpixels max width allowed
     */
    @Override
    public void setMaxWidth(int maxpixels) {
        if (maxpixels != widthLimit) {
            widthLimit = maxpixels;
            restoreOriginalTextSize();
        }
        super.setMaxWidth(maxpixels);
    }

    /**
     * Override the set text size attribute to set the original text size
     * and also reset the current text size (for resizing)
     * @param size size that should be set to
     */
    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        originalTextSize = this.getTextSize();
        restoreOriginalTextSize();
    }

    /**
     * Override the set text size attribute to set the current text size (for resizing)
     *
     * @param unit the unit of the size to be set
     * @param size size that should be set to
     */
    @Override
    public void setTextSize(int unit, float size) {
        // Updates only currentTextSize. originalTextSize is unchanged, so the next resize starts
        // from the smaller of the two.
        super.setTextSize(unit, size);
        currentTextSize = this.getTextSize();
    }

    /**
     * Override the onLayout method to invoke resizeText method
     *
     * @param changed Indicates for a layout to determine how large TextView is displayed.
     * @param left Left position, relative to parent
     * @param top Top position, relative to parent
     * @param right Right position, relative to parent
     * @param bottom Bottom position, relative to parent
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Refits after every layout pass.
        resizeText();
    }

    /**
     * Override the onSizeChanged method to invoke restoreOriginalTextSize method
     *
     * @param w Current width of this view.
     * @param h Current height of this view.
     * @param oldw Old width of this view.
     * @param oldh Old height of this view.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // On a size change while visible, the size goes back to the original so that the next
        // layout can grow the text into a larger area.
        if (getWindowVisibility() == View.VISIBLE && (w != oldw || h != oldh)) {
            restoreOriginalTextSize();
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Override the onTextChanged method to restore the original size and resize the text
     *
     * @param text text
     * @param start start index
     * @param lengthBefore The length of the text before
     * @param lengthAfter The length of the text after changes have been made
     */
    @Override
    protected void onTextChanged(final CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // False during construction and during resizeText, which prevents recursion.
        if (sizeTrackingEnabled) {
            restoreOriginalTextSize();
            resizeText();
        }
    }

    private Layout createLayout(CharSequence text, TextPaint workingPaint, float size, float width, DisplayMetrics metrics) {
        // COMPLEX_UNIT_PX returns the value unchanged, so size is already in pixels.
        workingPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, size, metrics));
        return new StaticLayout(text, workingPaint, (int) width, Layout.Alignment.ALIGN_NORMAL, spacingMult, spacingAdd, true);
    }

    /**
     * Binary search over the text size. low is the largest size known to fit (0 at the start), and
     * high is one known or assumed not to fit. With low 0, high 20 and precision 0.5, six halvings
     * bring the gap below 0.5.
     */
    private float findFittingTextSize(final CharSequence text, final TextPaint workingPaint, final float targetWidth, final float targetHeight, final int lineLimit, final float low, final float high, final float precision, final DisplayMetrics metrics) {
        float mid;
        if (high - low < precision) {
            return low;
        }

        // Anything at or below the minimum is clamped by the caller anyway.
        if (high <= minTextSize) {
            return minTextSize;
        }

        // Close enough to the original, which is the upper bound of any resize.
        if (low >= originalTextSize - precision) {
            return originalTextSize;
        }

        mid = (low + high) / 2.0f;
        Layout layout = createLayout(text, workingPaint, mid, targetWidth, metrics);

        int lineCount = layout.getLineCount();
        int textHeight = layout.getHeight();

        float maxWidth;
        // A line limit makes line count the first criterion: too many lines shrink the size and
        // too few grow it while the height fits. Otherwise the height and width checks follow.
        if (lineLimit > 0 && lineCount > lineLimit) {
            return findFittingTextSize(text, workingPaint, targetWidth, targetHeight, lineLimit, low, mid, precision, metrics);
        } else if (lineLimit > 0 && lineCount < lineLimit && (targetHeight <= 0 || textHeight <= targetHeight)) {
            return findFittingTextSize(text, workingPaint, targetWidth, targetHeight, lineLimit, mid, high, precision, metrics);
        } else if (targetHeight > 0 && textHeight > targetHeight) {
            return findFittingTextSize(text, workingPaint, targetWidth, targetHeight, lineLimit, low, mid, precision, metrics);
        } else if (lineLimit == 1) {
            maxWidth = workingPaint.measureText(text, 0, text.length());
        } else {
            maxWidth = 0;
            for (int i = 0; i < lineCount; i++) {
                if (layout.getLineWidth(i) > maxWidth) {
                    maxWidth = layout.getLineWidth(i);
                }
            }
        }

        if (high - low < precision) {
            return low;
        } else if (maxWidth > targetWidth) {
            return findFittingTextSize(text, workingPaint, targetWidth, targetHeight, lineLimit, low, mid, precision, metrics);
        } else if (maxWidth < targetWidth) {
            return findFittingTextSize(text, workingPaint, targetWidth, targetHeight, lineLimit, mid, high, precision, metrics);
        } else {
            return mid;
        }
    }
}
