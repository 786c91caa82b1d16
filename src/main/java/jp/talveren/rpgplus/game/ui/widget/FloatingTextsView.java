/*
 * Draws short-lived multi-line text labels on top of the view and animates them until they expire.
 * addText takes a FloatingText from the recycled list, or makes a new one, fills it, moves it to
 * the active list and invalidates. onDraw then draws each active text and counts its lifetime down
 * by the elapsed game-clock time. It moves expired texts back to the recycled list and schedules
 * the next frame through the handler about every 50 ms.
 */
package jp.talveren.rpgplus.game.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.lorsarix.crimecity.R;

import java.util.ArrayList;

import unnamed.FloatingText;
import unnamed.TypefaceCache;
import unnamed.ServerClock;

public class FloatingTextsView extends View {

    /**
     * -1 means the size has not been read yet; it is shared by all instances and read from
     * resources only once, by the first view that runs init.
     */
    private static int textSize = -1;
    /**
     * Pixels the upward animation moves a text per lifetime unit; it is reassigned on every init.
     */
    private static int offsetStep;

    private final Handler handler;
    /**
     * Posted by onDraw to trigger the next frame after a delay.
     */
    private final Runnable invalidateTask;

    private TextPaint textPaint;
    private TextPaint outlinePaint;

    /**
     * Texts being drawn; expired entries move to recycledTexts, and addText reuses them instead of
     * allocating new objects.
     */
    private ArrayList<FloatingText> activeTexts;
    private ArrayList<FloatingText> recycledTexts;

    /**
     * Negative distance from the baseline to the top of the glyphs; subtracting it from y makes y
     * the top of the first line.
     */
    private float ascent;

    private static void initTextSize(Context context) {
        if (textSize == -1)
            textSize = (int) context.getResources().getDimension(R.dimen.pixel_16dp);
    }

    public FloatingTextsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        handler = new Handler();
        invalidateTask = new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        };

        // In the layout editor init is skipped, leaving the lists and paints null; onDraw also
        // checks isInEditMode, so it never touches them there.
        if (!isInEditMode())
            init();
    }

    public FloatingTextsView(Context context) {
        this(context, null);
    }

    public FloatingTextsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        FloatingTextsView.initTextSize(getContext());

        offsetStep = (int) getContext().getResources().getDimension(R.dimen.pixel_3dp);

        activeTexts = new ArrayList<FloatingText>();
        recycledTexts = new ArrayList<FloatingText>();

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        // setting the font style
        textPaint.setTypeface(TypefaceCache.getTypeface("vonnes"));
        // white text (colors can be changed)
        textPaint.setColor(0xFFFFFFFF);

        outlinePaint = new TextPaint();
        outlinePaint.setAntiAlias(true);
        outlinePaint.setTextSize(textSize);
        // setting the font style
        outlinePaint.setTypeface(TypefaceCache.getTypeface("vonnes"));
        // white text (colors can be changed)
        outlinePaint.setColor(0xFFFFFFFF);

        ascent = textPaint.ascent();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!isInEditMode()) {
            final ArrayList<FloatingText> recycledTexts = this.recycledTexts;
            final ArrayList<FloatingText> texts = this.activeTexts;

            // With no active texts nothing is scheduled, which ends the redraw loop until addText
            // invalidates again.
            if (texts.size() != 0) {
                // Game-clock time, used below to measure how long this frame took.
                long frameStartTimeMillis = ServerClock.getInstance().getCurrentTimeMillis();
                int offset;
                FloatingText text;
                int i, j;
                int actualAlpha = -1;
                final float ascent = this.ascent;
                for (i = 0; i < texts.size(); i++) {
                    offset = 0;
                    text = texts.get(i);
                    // The lifetime truncated to an int drives both the slide offset and the fade;
                    // e.g. 4.7 becomes 4.
                    actualAlpha = (int) text.lifetime;
                    switch (text.animation) {
                        case 2:
                            // delayed upward animation: wait until the lifetime drops to 25
                            if (actualAlpha > 25) {
                                // While waiting, the lifetime drops by one per drawn frame rather
                                // than by elapsed time, and the text is not drawn.
                                text.lifetime -= 1f;
                                continue;
                            }
                            // falls through
                        case 1:
                            // Zero at lifetime 25 and negative below it, so the text rises as its
                            // lifetime shrinks; with lifetime 20 and offsetStep 3 px it sits 15 px
                            // above y. Animation 0 keeps offset 0.
                            offset = (actualAlpha - 25) * offsetStep;
                            break;
                    }

                    int lineCount = text.lines.length;
                    for (j = 0; j < lineCount; j++) {
                        // drawing text into canvas
                        textPaint.setColor(text.colors[j]);
                        textPaint.setFakeBoldText(text.bold[j]);
                        // setColor resets the alpha, so the fade is reapplied on each line;
                        // lifetime 4 gives alpha 100 of 255.
                        if (actualAlpha <= 5) {
                            // fade out during the last steps
                            textPaint.setAlpha(actualAlpha * 25);
                        }
                        // Lines are spaced by the glyph height above the baseline plus 5 px, and
                        // each line starts at its own x.
                        canvas.drawText(text.lines[j], text.xPositions[j], text.y - ascent + offset
                                + (-ascent + 5.0F) * j, textPaint);
                    }

                    // A lastUpdateTime of -1 means there was no earlier frame to measure from, so
                    // nothing is subtracted.
                    if (text.lastUpdateTime != -1) {
                        // One lifetime unit per 50 ms: 120 ms since the last frame takes 2.4 off.
                        final float newDuration = text.lifetime
                                - ((ServerClock.getInstance().getCurrentTimeMillis() - text.lastUpdateTime) / 50.0F);
                        text.lifetime = newDuration;
                    }
                    text.lastUpdateTime = ServerClock.getInstance().getCurrentTimeMillis();

                    if (text.lifetime <= 0) {
                        recycledTexts.add(texts.remove(i));
                        // When we remove an element from active list, we need
                        // to re-position the index at the same position so as
                        // not to skip any element
                        i--;
                    }
                }

                // Now compute when to render again.
                long frameEndTimeMillis = ServerClock.getInstance().getCurrentTimeMillis();
                // E.g. a 10 ms frame gives a delay of 50 - 10 - 5 = 35 ms; a frame of 40 ms or
                // more leaves 5 ms or less, so invalidate is called at once.
                long frameTimeMillis = frameEndTimeMillis - frameStartTimeMillis;

                // Subtract frame time from the 50 ms render interval, and
                // subtract another 5 ms
                long nextFireTimeMillis = 50L - frameTimeMillis - 5L;

                // Ensure that the time before redrawing is not too short
                if (nextFireTimeMillis > 5L) {
                    handler.postDelayed(invalidateTask, nextFireTimeMillis);
                } else {
                    // No time to delay; force a redraw
                    invalidate();
                }
            }
        }
    }

    /**
     * Returns the second paint built in init, which has the same size, typeface and colour as the
     * one onDraw uses.
     */
    public static TextPaint getOutlinePaint(FloatingTextsView view) {
        return view.outlinePaint;
    }

    /**
     * Every line is drawn unbolded, with no animation.
     */
    public void addText(String[] text, int[] colors, int x, int y, int timeMillis) {
        addText(text, colors, x, y, timeMillis, new boolean[] {
            false
        });
    }

    public void addText(String[] text, int[] colors, int x, int y, int timeMillis, boolean[] bold) {
        // Animation 0 means the text does not slide.
        addText(text, colors, x, y, timeMillis, bold, 0);
    }

    public void addText(String[] text, int[] colors, float x, float y, int timeMillis,
            boolean[] bold, int animation) {
        // An empty text array is ignored without error.
        if (text.length == 0) {
            return;
        }
        // There must be a single colour or one colour per line; e.g. three lines with two colours
        // throws.
        if (colors.length != 1 && text.length != colors.length) {
            throw new IllegalArgumentException(
                    "The number of colors given must be 0 (the default color is used), 1 (one color for all lines) or the same as the number of texts");
        }
        if (colors.length != 1 && text.length != colors.length) {
            throw new IllegalArgumentException(
                    "The number of font weight given must be 0 (the default color is used), 1 (one color for all lines) or the same as the number of texts");
        }

        FloatingText aText;

        // Reuses the oldest recycled object when one exists.
        if (!recycledTexts.isEmpty()) {
            aText = recycledTexts.remove(0);
        } else {
            aText = new FloatingText(this, null);
        }

        aText.set(text, colors, x, y, timeMillis, bold, animation);
        activeTexts.add(aText);
        // Starts the draw loop again if it had stopped.
        invalidate();
    }

}
