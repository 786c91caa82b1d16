package com.lorsarix.crimecity.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.font.FontManager;
import com.lorsarix.crimecity.game.Game;

import java.util.ArrayList;

/**
 * View that holds and displays text strings on the screen
 *
 */
public class FloatingTextsView extends View {


    /** Text animation types */
    public static final int ANIMATION_TYPE_NO_ANIM = 0;
    public static final int ANIMATION_TYPE_GOING_TOP = 1;
    public static final int ANIMATION_TYPE_GOING_TOP_WITH_DELAY = 2;

    /**
     * Shared by every instance and loaded once from resources; -1 means not loaded yet.
     */
    private static int sFontSize = -1;
    private static final int DEFAULT_TEXT_COLOR = Color.WHITE;

    private static final int TEXT_VERTICAL_PADDING = 5;

    /**
     * Milliseconds kept back from the frame budget so the next invalidate is posted slightly
     * early.
     */
    private static final long FRAME_TIME_MARGIN = 5;

    /**
     * Counter value at which the animation proper begins; anything above it is initial delay.
     */
    private static final int TIME_COUNTER_START_VALUE = 25;
    /**
     * Fading starts once the counter drops to 5, so alpha runs 5*25=125 down to 0.
     */
    private static final int TIME_COUNTER_FADING_START = TIME_COUNTER_START_VALUE - 20;

    /**
     * Milliseconds per frame at 20 frames per second, i.e. 50; the counter drops by one for each
     * 50 ms elapsed.
     */
    private static final float TARGET_FRAME_RATE = 1000f / 20f;
    /**
     * Static and overwritten by each new instance's init, so all instances share the last value
     * read.
     */
    private static int sYDisplacementMultiplier;

    private TextPaint mTextPaint;
    /**
     * Separate paint used only for measuring, so width computation is unaffected by the color,
     * bold and alpha changes made on mTextPaint while drawing.
     */
    private TextPaint mTextPaintCompute;

    private ArrayList<FloatingText> mFloatingTextList;
    /**
     * Finished texts are kept here for reuse instead of being discarded.
     */
    private ArrayList<FloatingText> mFloatingTextCemeteryList;
    private float mAscent;

    private Handler mHandler = new Handler();

    private static void setFontSize(Context context) {
        if (sFontSize == -1) {
            sFontSize = (int)context.getResources().getDimension(R.dimen.pixel_16dp);
        }
    }

    private Runnable mDelayedInvalidate = new Runnable() {
        @Override
        public void run() {
            invalidate();
        }
    };

    /**
     * One floating block of lines; instances are recycled, so updateValues must reset every field.
     */
    private class FloatingText {
        public String[] textArray;
        public int[] colorArray;
        public boolean[] isBoldArray;
        public float[] xPosArray;
        public float yPos;
        public float timeCounter;
        public long lastFrameStart;
        public int animationType;

        /**
         * A one-element color or bold array is expanded to one entry per line; any other length is
         * stored as given and must match textArray.
         */
        public void updateValues(String[] textArray, int[] colorArray, float xPos, float yPos,
                int animationType, boolean[] isBoldArray, int initialDelay) {
            this.textArray = textArray;
            int length = textArray.length;
            int colorArrayLength = colorArray.length;
            if (length != colorArrayLength && colorArrayLength == 1) {
                this.colorArray = new int[length];
                for (int i = 0; i < length; ++i) {
                    this.colorArray[i] = colorArray[0];
                }
            }
            else {
                this.colorArray = colorArray;
            }
            // Always rebuilt because the widths depend on the new strings.
            xPosArray = new float[length];
            for (int i = 0; i < length; ++i) {
                // Horizontally center around the given xPos.
                xPosArray[i] = xPos - Layout.getDesiredWidth(textArray[i], mTextPaintCompute) / 2;
            }
            this.yPos = yPos;

            int fontWeightLen = isBoldArray.length;
            if (length != fontWeightLen && fontWeightLen == 1) {
                this.isBoldArray = new boolean[length];
                for (int i = 0; i < length; ++i) {
                    this.isBoldArray[i] = isBoldArray[0];
                }
            }
            else {
                this.isBoldArray = isBoldArray;
            }
            // A delay of 10 gives a counter of 35; the first 10 frames are spent counting down
            // before motion starts.
            this.timeCounter = (float)initialDelay + (float)TIME_COUNTER_START_VALUE;
            // -1 marks the first frame, so no elapsed time is subtracted before the text has been
            // drawn once.
            this.lastFrameStart = -1L;
            this.animationType = animationType;
        }
    }

    public FloatingTextsView(Context context) {
        this(context, null);
    }

    public FloatingTextsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingTextsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Don't create anything in Xml editor to avoid crash
        if (!isInEditMode()) {
            initFloatingTextsView();
        }
    }

    private void initFloatingTextsView() {
        setFontSize(getContext());
        sYDisplacementMultiplier = (int)getContext().getResources().getDimension(
                R.dimen.pixel_3dp);
        mFloatingTextList = new ArrayList<FloatingText>();
        mFloatingTextCemeteryList = new ArrayList<FloatingText>();

        mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(sFontSize);
        mTextPaint.setTypeface(FontManager.getVonnesFont());
        mTextPaint.setColor(DEFAULT_TEXT_COLOR);

        mTextPaintCompute = new TextPaint();
        mTextPaintCompute.setAntiAlias(true);
        mTextPaintCompute.setTextSize(sFontSize);
        mTextPaintCompute.setTypeface(FontManager.getVonnesFont());
        mTextPaintCompute.setColor(DEFAULT_TEXT_COLOR);

        mAscent = mTextPaint.ascent();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Preview drawing.
        if (isInEditMode()) {
            return;
        }

        // Local copies of the fields for use inside the draw loop.
        ArrayList<FloatingText> cemeteryList = mFloatingTextCemeteryList;
        ArrayList<FloatingText> floatingTextList = mFloatingTextList;
        // With nothing to draw no further frame is scheduled, which stops the animation loop until
        // a text is added.
        if (floatingTextList.size() == 0) {
            return;
        }

        long frameStart = Game.time().inMillis();
        float mAscent = this.mAscent;
        int yDisplacement = 0;
        for (int i = 0; i < floatingTextList.size(); ++i) {
            FloatingText currentFloatingText = floatingTextList.get(i);

            // Truncated so alpha and displacement step in whole units while the counter itself
            // decreases fractionally.
            int timeCounter = (int)currentFloatingText.timeCounter;
            switch (currentFloatingText.animationType) {
                case ANIMATION_TYPE_NO_ANIM:
                    yDisplacement = 0;
                    break;

                case ANIMATION_TYPE_GOING_TOP_WITH_DELAY:
                    // While the delay is running, only count it down. Once it is over,
                    // go into the case below, no break here.
                    if (timeCounter > TIME_COUNTER_START_VALUE) {
                        // During the delay the counter drops by exactly one per frame, not by
                        // elapsed time, and the text is not drawn.
                        --currentFloatingText.timeCounter;
                        continue;
                    }

                    /* falls through */
                case ANIMATION_TYPE_GOING_TOP:
                    // We want the original position from the bottom of the draw,
                    // and with the text going up (having a negative displacement from this basis).
                    yDisplacement = (timeCounter - TIME_COUNTER_START_VALUE)
                            * sYDisplacementMultiplier;
                    break;

                default:
                    yDisplacement = 0;
                    break;
            }

            // Draw each line
            int len = currentFloatingText.textArray.length;
            for (int j = 0; j < len; ++j) {
                mTextPaint.setColor(currentFloatingText.colorArray[j]);
                mTextPaint.setFakeBoldText(currentFloatingText.isBoldArray[j]);

                // Above 5 the text keeps whatever alpha the paint last had, since setColor on the
                // shared paint resets alpha to the color's own.
                if (timeCounter <= TIME_COUNTER_FADING_START) {
                    mTextPaint.setAlpha(timeCounter * 25);
                }

                // Lines stack downward, each offset by the ascent height plus 5 px; ascent is
                // negative, so subtracting it moves the baseline below yPos.
                canvas.drawText(currentFloatingText.textArray[j], currentFloatingText.xPosArray[j],
                        currentFloatingText.yPos - mAscent + yDisplacement
                                + j * (-mAscent + TEXT_VERTICAL_PADDING), mTextPaint);
            }

            // Update time counters.
            if (currentFloatingText.lastFrameStart != -1) {
                // Elapsed time scaled to frames: 100 ms since the last frame subtracts 2 from the
                // counter.
                long lastFrameTime = Game.time().inMillis() - currentFloatingText.lastFrameStart;
                float nicheTargetFrameRate = lastFrameTime / TARGET_FRAME_RATE;
                currentFloatingText.timeCounter -= nicheTargetFrameRate;
            }
            currentFloatingText.lastFrameStart = Game.time().inMillis();

            // If it's finished put it in the cemetery.
            if (currentFloatingText.timeCounter <= 0) {
                // Removing shifts later items down, so the index is stepped back to visit the next
                // one.
                cemeteryList.add(floatingTextList.remove(i));
                --i;
            }
        }

        long frameTime = Game.time().inMillis() - frameStart;
        // Remaining budget: with a 50 ms frame, 12 ms spent drawing gives 50-12-5=33 ms delay.
        long nextFrameDelay = (long)TARGET_FRAME_RATE - frameTime - FRAME_TIME_MARGIN;
        if (nextFrameDelay > FRAME_TIME_MARGIN) {
            // Only worth posting when the delay exceeds the 5 ms margin; otherwise redraw on the
            // next pass immediately.
            mHandler.postDelayed(mDelayedInvalidate, nextFrameDelay);
        }
        else {
            invalidate();
        }
    }

    /**
     * Add a FloatingText in the stack. The animation type is the same as in addFloatingText with 0
     * delay.
     *
     * @param textArray Array of strings to display.
     * @param colorArray Array of colors associated with each string. Can be of length 1 if all
     *            strings have the same color.
     * @param xPos horizontal position of the text. In the screen coordinate system.
     * @param yPos vertical position of the text. In the screen coordinate system.
     * @param animationType type of animation to use, check within this class the ANIMATION_TYPE_
     *            values.
     */
    public void addFloatingText(String[] textArray, int[] colorArray, int xPos, int yPos,
            int animationType) {
        // Set the default bold text to false for all lines.
        addFloatingText(textArray, colorArray, xPos, yPos, animationType, new boolean[1]);
    }

    /**
     * Add a FloatingText in the stack. The animation type is the same as in addFloatingText with 0
     * delay.
     *
     * @param textArray Array of strings to display.
     * @param colorArray Array of colors associated with each string. Can be of length 1 if all
     *            strings have the same color.
     * @param xPos horizontal position of the text. In the screen coordinate system.
     * @param yPos vertical position of the text. In the screen coordinate system.
     * @param animationType type of animation to use, check within this class the ANIMATION_TYPE_
     *            values.
     * @param isBoldArray Array of boolean associated with each string and indicating if it should
     *            be bold or not.
     */
    public void addFloatingText(String[] textArray, int[] colorArray, int xPos, int yPos,
            int animationType, boolean[] isBoldArray) {
        addFloatingText(textArray, colorArray, xPos, yPos, animationType, isBoldArray, 0);
    }

    /**
     * Add a FloatingText in the stack.
     *
     * @param textArray Array of strings to display.
     * @param colorArray Array of colors associated with each string. Can be of length 1 if all
     *            strings have the same color.
     * @param xPos horizontal position of the text. In the screen coordinate system.
     * @param yPos vertical position of the text. In the screen coordinate system.
     * @param animationType type of animation to use, check within this class the ANIMATION_TYPE_
     *            values.
     * @param isBoldArray Array of boolean associated with each string and indicating if it should
     *            be bold or not. Can be of length 1 if all strings have the same weight.
     * @param initialDelay number of frames to wait before the animation starts.
     */
    public void addFloatingText(String[] textArray, int[] colorArray, float xPos, float yPos,
            int animationType, boolean[] isBoldArray, int initialDelay) {
        // Empty input adds nothing and triggers no redraw.
        if (textArray.length == 0) {
            return;
        }

        // Lengths other than 1 or the line count would cause out-of-bounds reads in onDraw.
        if (colorArray.length != 1 && textArray.length != colorArray.length) {
            throw new IllegalArgumentException(
                    "The number of colors given must be 0 (the default color is used), 1 (one color for all lines) or the same as the number of texts");
        }

        if (colorArray.length != 1 && textArray.length != colorArray.length) {
            throw new IllegalArgumentException(
                    "The number of font weight given must be 0 (the default color is used), 1 (one color for all lines) or the same as the number of texts");
        }

        FloatingText floatingText;
        // If the cemetery isn't empty, don't create a new FloatingText, reuse an
        // existing one. This way we limit the objects created each time we want to add
        // a new floating text.
        if (!mFloatingTextCemeteryList.isEmpty()) {
            // Reusing a finished instance avoids allocation; updateValues overwrites all of its
            // state.
            floatingText = mFloatingTextCemeteryList.remove(0);
        }
        else {
            floatingText = new FloatingText();
        }
        floatingText.updateValues(textArray, colorArray, xPos, yPos, animationType, isBoldArray,
                initialDelay);

        mFloatingTextList.add(floatingText);
        invalidate();
    }
}
