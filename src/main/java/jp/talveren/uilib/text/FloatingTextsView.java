/*
 * Draws groups of text lines that rise, fade out and vanish on their own. addTexts sets up a
 * FloatingText, reused from a pool when one is free, and calls invalidate. onDraw then draws every
 * active group, moves each group's remainingOffset forward by the time that has passed, and
 * returns finished groups to the pool. It also schedules the next frame about 50 ms later. The
 * frame loop keeps rescheduling itself only while at least one group is active. The paints and the
 * scroll speed are fixed at construction from a TextParams.
 */
package jp.talveren.uilib.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.talveren.uilib.R;

import unnamed.TypefaceCache;

public class FloatingTextsView extends View {
    public static final int ANIMATION_TYPE_GOING_TOP = 1;
    public static final int ANIMATION_TYPE_GOING_TOP_WITH_DELAY = 2;
    public static final int ANIMATION_TYPE_NO_ANIM = 0;
    /**
     * Per instance, taken from the TextParams given at construction.
     */
    private int scrollSpeed;
    public enum AnimationType  { GOING_UP, GOING_UP_WITH_DELAY, NONE }
    
    private TextPaint paint;
    private TextPaint measurePaint;
    private float ascent;
    private ArrayList<FloatingText> activeTexts;
    private ArrayList<FloatingText> recycledTexts;
    
    /**
     * Posted by onDraw to request the next frame after a delay rather than at once; it runs on the
     * handler below, which belongs to the thread that built the view.
     */
    private final Runnable redrawRunnable = new Runnable() {
                                        @Override
                                        public final void run() {
                                            invalidate();
                                        }
                                     };
    private final Handler handler = new Handler();
    private int textSize = 16;
    private Typeface typeface = Typeface.SANS_SERIF;

    public FloatingTextsView(Context context) {
        this(context, null);
    }
    public FloatingTextsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, null);
    }
    /**
     * XML textSize and typeface only reach the paints through the fallback TextParams (speed 3);
     * when defaultParams is given, its size, typeface and speed win and the XML values are
     * ignored.
     */
    public FloatingTextsView(Context context, AttributeSet attrs, int defStyle,
            TextParams defaultParams) {
        super(context, attrs, defStyle);
        TypedArray a;
        if (attrs != null) {
            a = context.obtainStyledAttributes(attrs, R.styleable.FloatingTextsView);
            if (a != null) {
                textSize = a.getDimensionPixelSize(R.styleable.FloatingTextsView_android_textSize, textSize);
                String typefaceName = a.getString(R.styleable.FloatingTextsView_typeface);
                if (! TextUtils.isEmpty(typefaceName)) {
                    TypefaceCache.getInstance();
                    Typeface tf = TypefaceCache.getTypeface(typefaceName);
                    if (tf != null) {
                        typeface = tf;
                    }
                }
                a.recycle();
            }
        }
        // In the layout editor nothing is set up, so the lists and paints stay null; onDraw
        // returns before touching them in that mode.
        if (!isInEditMode()) {
            TextParams params = defaultParams == null
                    ? new TextParams(textSize, typeface, 3)
                    : defaultParams;
            scrollSpeed = params.speed;

            activeTexts = new ArrayList<FloatingText>();
            recycledTexts = new ArrayList<FloatingText>();
            
            paint = new TextPaint();
            paint.setAntiAlias(true);
            paint.setTextSize(params.size);
            paint.setTypeface(params.typeface);
            paint.setColor(Color.WHITE);
            
            measurePaint = new TextPaint();
            measurePaint.setAntiAlias(true);
            measurePaint.setTextSize(params.size); 
            measurePaint.setTypeface(params.typeface);
            measurePaint.setColor(Color.WHITE);
            
            // Paint.ascent() is negative (distance above the baseline), so subtracting it later
            // moves text down by its height.
            ascent = paint.ascent();
        }
    }

    /**
     * If the given colors list contains a single color, this color will be used for all the strings.
     * Otherwise, the number of colors must be the same as the number of given strings.
     */
    public final void addTexts(List<String> texts, List<Integer> colors, float centerX, float initialY, AnimationType animationType) {
        // An empty flag list is fine: configure pads it with false up to the number of lines.
        this.addTextsWithDelay(texts, colors, centerX, initialY, animationType, new ArrayList<Boolean>(), 0);
    }

    //For overwrite some text's typeface to BOLD.
    public final void addTexts(List<String> texts, List<Integer> colors, float centerX, float initialY, AnimationType animationType,List<Boolean> boldFlags) {
    	this.addTextsWithDelay(texts, colors, centerX, initialY, animationType, boldFlags ,0);
    }
    
    private void addTextsWithDelay(List<String> texts, List<Integer> colors, float centerX, float initialY, AnimationType animationType, List<Boolean> boldFlags, int delayInPixels) {
        if (texts.size() == 0) {
            return;
        }
        // Colors are accepted only when there is exactly one, or one per text line; any other
        // count throws.
        if (colors.size() != 1 && texts.size() != colors.size()) {
            throw new IllegalArgumentException("The number of colors given must be 0 (the default color is used), 1 (one color for all lines) or the same as the number of texts");
        }
        if (colors.size() != 1 && texts.size() != colors.size()) {
            throw new IllegalArgumentException("The number of font weight given must be 0 (the default color is used), 1 (one color for all lines) or the same as the number of texts");
        }
        FloatingText floatingText;
        // Reusing a pooled instance is safe because configure overwrites every field, including
        // remainingOffset and lastFrameTime.
        if (! recycledTexts.isEmpty()) {
            floatingText = recycledTexts.remove(0);
        } else {
        	floatingText = new FloatingText();
        }
        floatingText.configure(texts, colors, centerX, initialY, animationType, boldFlags, delayInPixels);
        activeTexts.add(floatingText);
        // Starts the frame loop; onDraw keeps it alive until activeTexts is empty.
        invalidate();
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        if (isInEditMode()) {
            return;
        }

        final ArrayList<FloatingText> recycledTexts = this.recycledTexts;
        final ArrayList<FloatingText> activeTexts = this.activeTexts;
        // With nothing to draw, no further frame is scheduled, which stops the loop.
        if (activeTexts.size() == 0) {
            return;
        }
                
        // Frame start time, used at the end to pace frames near 50 ms apart.
        long startTimeMs = System.currentTimeMillis();
        final float ascent = this.ascent;
        for (int i = 0; i < activeTexts.size(); i++) {
            FloatingText floatingText = activeTexts.get(i);
            // Truncated to an int, so positions move in whole steps of scrollSpeed pixels and
            // alpha in steps of 25.
            int offset = (int) floatingText.remainingOffset;
            
            int drawingOffset;
            switch (floatingText.animationType) {
            case GOING_UP:
                // With scrollSpeed 3: offset 25 draws at 0 px, offset 10 at -45 px and offset 0 at
                // -75 px, so text rises 25 × speed pixels over its life.
                drawingOffset = (offset - 25) * scrollSpeed;
                break;
            case NONE:
                drawingOffset = 0;
                break;
            case GOING_UP_WITH_DELAY:
                // While the delay lasts, the offset drops one unit per frame rather than per 50
                // ms. The continue skips drawing and leaves lastFrameTime at -1, so the delay
                // frames do not count as elapsed time later.
                if (offset > 25) {
                    floatingText.remainingOffset--;
                    continue;
                } else {
                    drawingOffset = (offset - 25) * scrollSpeed;
                }
                break;
            default:
                drawingOffset = 0;
                break;
            }
            
            int textsSize = floatingText.texts.size();
            // One line's height above the baseline plus 5 px of gap; line j sits j line spaces
            // below the first.
            final float lineSpace = -ascent + 5;
            for (int j = 0; j < textsSize; j++) {
                // setColor replaces the whole ARGB value, so a fade alpha left from a previous
                // line or group does not carry over.
                paint.setColor(floatingText.colors.get(j));
                paint.setFakeBoldText(floatingText.boldFlags != null && floatingText.boldFlags.get(j));
                // Fades out over the last 5 units: offset 5 gives alpha 125, offset 1 gives 25 and
                // offset 0 gives 0.
                if (offset <= 5) {
                    paint.setAlpha(offset * 25);
                }
                String text = floatingText.texts.get(j);
                float x = floatingText.xPositions[j];
                // Subtracting the negative ascent puts the top of the first line at yPosition
                // instead of its baseline.
                float y = floatingText.yPosition - ascent + drawingOffset + j * lineSpace;
                canvas.drawText(text, x, y, paint);
            }
            
            // On the first drawn frame lastFrameTime is -1, so no time is subtracted. Afterwards,
            // each 50 ms elapsed removes one unit; 100 ms gives diff 2.
            if (floatingText.lastFrameTime != -1) {
                float diff = (System.currentTimeMillis() - floatingText.lastFrameTime) / 50.0f;
                floatingText.remainingOffset -= diff;
            }
            floatingText.lastFrameTime = System.currentTimeMillis();
            
            if (floatingText.remainingOffset <= 0) {
                // The i-- keeps the loop index pointing at the element that shifted into slot i.
                recycledTexts.add(activeTexts.remove(i));
                i--;
            }
        }
        
        // Aims for 50 ms per frame minus a 5 ms margin. A 10 ms draw gives 35 ms, which is posted
        // as a delay; when 5 ms or less remain, the view invalidates at once.
        long timeMsToSpend = 50 - (System.currentTimeMillis() - startTimeMs) - 5;
        if (timeMsToSpend > 5) {
            handler.postDelayed(redrawRunnable, timeMsToSpend);
        } else {
            invalidate();
        }
    }
    
    /**
     * Size, typeface and scroll speed read once by the constructor; later changes to an instance
     * have no effect on the paints.
     */
    public final class TextParams {
        public int size;
        public Typeface typeface;
        public int speed;
        
        public TextParams(int size, Typeface typeface, int speed) {
            this.size = size;
            this.typeface = typeface;
            this.speed = speed;
        }
    }

    /**
     * State of one group of lines in flight; instances move between activeTexts and recycledTexts.
     */
    final class FloatingText {
        public float remainingOffset;
        public float yPosition;
        public List<Integer> colors;
        public float[] xPositions;
        public List<String> texts;
        public long lastFrameTime;
       	public List<Boolean> boldFlags;
        public AnimationType animationType;
        
        public final void configure(List<String> texts, List<Integer> colors, float centerX, float yPosition, AnimationType animationType, List<Boolean> boldFlags, int delayInPixels) {
            this.texts = texts;
            int nbColorsExpected = texts.size();
            int nbColorsFound = colors.size();
            // A single color is expanded to one copy per line, so onDraw can always index colors
            // by line.
            if (nbColorsExpected != nbColorsFound && nbColorsFound == 1) {
                // One color for all lines
                this.colors = new ArrayList<Integer>(Collections.nCopies(nbColorsExpected, colors.get(0)));
            } else {
                this.colors = colors;
            }
            
            xPositions = new float[nbColorsExpected];
            for (int i = 0; i < nbColorsExpected; i++) {
                // Each line is measured with measurePaint and shifted left by half its width, so
                // it is centered on centerX.
                xPositions[i] = centerX - Layout.getDesiredWidth(texts.get(i), measurePaint)/2;
            }
            
            this.yPosition = yPosition;
            this.boldFlags = boldFlags;
            
            if(boldFlags != null)
            {
            	// Pads the caller's own list with false until it has one flag per line, so
            	// onDraw's boldFlags.get(j) stays in range.
            	int possibleMissingBoldFlags = this.texts.size() - this.boldFlags.size();

            	for(int i = 0; i < possibleMissingBoldFlags; i++)
            	{
            		boldFlags.add(false);            		            		            				
            	}
            }
            
            // Life length in units: delay 0 gives 25, which lasts about 1.25 s at one unit per 50
            // ms. Any extra delay units are spent first in the delayed animation type.
            this.remainingOffset = delayInPixels + 25;
            this.lastFrameTime = -1;
            this.animationType = animationType;
        }
    }
}
