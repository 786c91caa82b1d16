/*
 * Extends TextView with XML-driven extras (typeface, foreground, background, outer shadows,
 * stroke, a shiny gradient, HTML text, a colon suffix, upper-casing and pressed or disabled
 * dimming), and draws the text in several passes of the base onDraw on one canvas. Each pass
 * changes shared paint state, such as shadow, style, colour, shader, compound drawables or
 * background, and puts it back after. While a pass runs, the drawing flag turns invalidate,
 * postInvalidate and requestLayout into no-ops. It also makes the compound padding getters return
 * a snapshot taken before the flag was set. initAttributes runs in the constructor before any draw
 * because it creates the shadow list and bitmap cache that onDraw reads.
 */
package jp.talveren.uilib.text;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;
import java.util.WeakHashMap;

import net.talveren.uilib.R;

import unnamed.TypefaceCache;

/**
 * CustomTextView is a custom extension of TextView. This class loads specific attributes (like dimOnPress..) declared in xml, as well as automatically loads the typeface if specified.
 * This class is also able to draw some text effect on the fly like text-stroke, shiny..
 */
public class CustomTextView extends TextView {

    /**
     * Parameters for one setShadowLayer call; onDraw draws the text once per entry in shadowLayers
     * with these values.
     */
    static final class ShadowLayer {
        public float radius;
        public float dx, dy;
        public int color;

        public ShadowLayer(float shadowRadius, float dx, float dy, int shadowColor) {
            this.radius = shadowRadius;
            this.dx = dx;
            this.dy = dy;
            this.color = shadowColor;
        }
    }

    /**
     * Upper-cases only the displayed text, so getText still returns the text as set; Locale.US
     * keeps the result the same whatever the device locale.
     */
    final class AllCapsTransformation implements TransformationMethod {

        @Override
        public final CharSequence getTransformation(CharSequence source, View view) {
            return source.toString().toUpperCase(Locale.US);
        }

        /**
         * Focus changes need no work, since the upper-cased form does not depend on focus.
         */
        @Override
        public final void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {
        }
    }

    private static final String TAG = CustomTextView.class.getSimpleName();
    /**
     * SRC_ATOP keeps the destination alpha, so the foreground bitmap only shows on pixels where
     * text was already drawn into the offscreen bitmap; the image appears clipped to the glyph
     * shapes.
     */
    private static final PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);

    // The most recent internal padding calculations
    protected int[] compoundPaddings;

    /**
     * When true, drawableStateChanged switches the view alpha between normalAlpha, pressedAlpha
     * and disabledAlpha.
     */
    protected boolean dimOnPress;

    // The drawable used if foreground is a drawable resource and not a color
    protected Drawable foreground;

    // Bounds used when drawing the foreground drawable
    private final Rect foregroundBounds = new Rect();

    // The text shadow layers
    @Deprecated
    protected ArrayList<ShadowLayer> shadowLayers;

    // Used while drawing, to avoid unneeded invalidations
    protected boolean drawing = false;

    /**
     * true if text-stroke should be enabled.
     */
    protected boolean textStroke = false;

    /**
     * text-stroke attributes
     */
    private ColorStateList textStrokeColor;
    /**
     * Read from XML only when textStroke is true; otherwise the stroke pass never runs and this
     * stays 0.
     */
    private float textStrokeWidth = 0f;
    protected float strokeMiter;

    /**
     * text shadow attributes
     */
    private int shadowColor;
    /**
     * When non-null, onDraw adds a shadow pass whose colour follows the current drawable state.
     */
    private ColorStateList shadowColorList;
    private float shadowRadius, shadowDx, shadowDy;

    /**
     * Offscreen canvas and bitmap pairs for the foreground pass, keyed by view size as
     * "widthxheight", so one bitmap serves each size.
     */
    protected WeakHashMap<String, Pair<Canvas, Bitmap>> bitmapCache;

    /**
     * Alpha captured from getAlpha() while attributes load; it is restored when the view is
     * enabled and not pressed.
     */
    private float normalAlpha;
    private float pressedAlpha;
    private float disabledAlpha;

    protected boolean shiny;
    protected Shader shinyShader;

    /**
     * Both are read on every setText call; see the override below.
     */
    private boolean htmlText, htmlLinksEnabled;

    /**
     * Point at the cache entry used by the latest foreground pass; they are reassigned on each
     * draw.
     */
    protected Bitmap foregroundBitmap;
    protected Canvas foregroundCanvas;

    public CustomTextView(final Context context) {
        this(context, null);
    }

    public CustomTextView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        // Allocated before anything can draw, because the padding getters index this array
        // whenever drawing is true.
        compoundPaddings = new int[4];
        initAttributes(context, attrs);

        // Typeface loading is skipped in the layout editor; the colon and caps handling below runs
        // in both modes.
        if (!isInEditMode()) {
            final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);
            final CharSequence typefaceString = a.getString(R.styleable.CustomTextView_typeface);
            if (typefaceString != null) {
                TypefaceCache.getInstance();
                // Looked up by the attribute string; when the lookup returns null, the inherited
                // typeface stays.
                final Typeface typeface = TypefaceCache.getTypeface(typefaceString.toString());
                if (typeface != null) {
                    setTypeface(typeface);
                }
            }
            a.recycle();
        }

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);
        final boolean postfixColonTemp = a.getBoolean(R.styleable.CustomTextView_postfixColon, false);
        final boolean allCaps = a.getBoolean(R.styleable.CustomTextView_uilib_textAllCaps, false);
        a.recycle();

        final String text = getText().toString();
        // The colon is appended once, here, to the text inflated from XML, so "Name" becomes
        // "Name:". toString() drops any spans, and because htmlText is already loaded, this call
        // goes through the HTML parsing in setText.
        setText(postfixColonTemp ? text + ":" : text);

        if (allCaps) {
            this.setTransformationMethod(new AllCapsTransformation());
        }
    }

    @Override
    public int getCompoundPaddingBottom() {
        // Index order in compoundPaddings is left 0, right 1, top 2, bottom 3, as filled in
        // onDraw.
        return !drawing ? super.getCompoundPaddingBottom() : compoundPaddings[3];
    }

    @Override
    public int getCompoundPaddingLeft() {
        return !drawing ? super.getCompoundPaddingLeft() : compoundPaddings[0];
    }

    @Override
    public int getCompoundPaddingRight() {
        return !drawing ? super.getCompoundPaddingRight() : compoundPaddings[1];
    }

    @Override
    public int getCompoundPaddingTop() {
        return !drawing ? super.getCompoundPaddingTop() : compoundPaddings[2];
    }

    @Override
    public Drawable getForeground() {
        // Without a foreground drawable, each call returns a new ColorDrawable of the current text
        // colour.
        return foreground != null ? foreground : new ColorDrawable(getCurrentTextColor());
    }

    /**
     * Each call replaces the shadow layer list but keeps an existing bitmap cache.
     */
    public void initAttributes(final Context context, final AttributeSet attrs) {
        shadowLayers = new ArrayList<ShadowLayer>();
        bitmapCache = bitmapCache != null ? bitmapCache : new WeakHashMap<String, Pair<Canvas, Bitmap>>();
        if (attrs != null) {
            final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);
            if (a.hasValue(R.styleable.CustomTextView_foreground)) {
                final Drawable d = a.getDrawable(R.styleable.CustomTextView_foreground);
                if (d != null) {
                    foreground = d;
                } else {
                    // A colour rather than a drawable sets the text colour instead; foreground
                    // stays null, so the bitmap foreground pass is skipped.
                    setTextColor(a.getColor(R.styleable.CustomTextView_foreground, Color.BLACK));
                }
            }
            if (a.hasValue(R.styleable.CustomTextView_uilib_background)) {
                final Drawable d = a.getDrawable(R.styleable.CustomTextView_uilib_background);
                if (d != null) {
                    setBackgroundCompat(d);
                } else {
                    setBackgroundColor(a.getColor(R.styleable.CustomTextView_uilib_background, Color.BLACK));
                }
            }
            if (a.hasValue(R.styleable.CustomTextView_outerShadowColor)) {
                float radius = a.getFloat(R.styleable.CustomTextView_outerShadowRadius, 0.0f);
                final float dx = a.getFloat(R.styleable.CustomTextView_outerShadowDx, 0.0f);
                final float dy = a.getFloat(R.styleable.CustomTextView_outerShadowDy, 0.0f);
                final int color = a.getColor(R.styleable.CustomTextView_outerShadowColor, 0xFF000000);
                // Paint.setShadowLayer removes the shadow when the radius is 0, so a zero radius
                // is raised to a tiny positive one to keep a sharp, offset-only shadow visible.
                if (radius == 0.0f) {
                    radius = 0.0001f;
                }
                shadowLayers.add(new ShadowLayer(radius, dx, dy, color));
            }


            dimOnPress = a.getBoolean(R.styleable.CustomTextView_dimOnPress, false);
            pressedAlpha = a.getFloat(R.styleable.CustomTextView_pressedAlpha, 0.8f);
            disabledAlpha = a.getFloat(R.styleable.CustomTextView_disabledAlpha, 0.6f);
            normalAlpha = getAlpha();

            textStroke = a.getBoolean(R.styleable.CustomTextView_textStroke, false);
            if (textStroke) {
                textStrokeWidth = a.getFloat(R.styleable.CustomTextView_textStrokeWidth, 0f);
                textStrokeColor = a.getColorStateList(R.styleable.CustomTextView_textStrokeColor);
                strokeMiter = a.getFloat(R.styleable.CustomTextView_strokeMiter, 0f);
            }

            // These values are also what onDraw restores at the end of each draw; a colour of 0
            // makes that restored shadow transparent.
            shadowColor = a.getColor(R.styleable.CustomTextView_android_shadowColor, 0x00000000);
            shadowColorList = a.getColorStateList(R.styleable.CustomTextView_shadowColor);
            shadowDx = a.getFloat(R.styleable.CustomTextView_android_shadowDx, 0f);
            shadowDy = a.getFloat(R.styleable.CustomTextView_android_shadowDy, 0f);
            shadowRadius = a.getFloat(R.styleable.CustomTextView_android_shadowRadius, 0f);
            // From Lollipop on, any radius below 1, including the default 0, becomes 1.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) && shadowRadius < 1f) {
                shadowRadius = 1f;
            }

            shiny = a.getBoolean(R.styleable.CustomTextView_shiny, false);
            if (shiny) {
                final Resources res = getResources();
                final int defaultEndColor = res.getColor(R.color.shiny_light_blue);
                final int startColor = a.getColor(R.styleable.CustomTextView_shinyStartColor, Color.WHITE);
                final int endColor = a.getColor(R.styleable.CustomTextView_shinyEndColor, defaultEndColor);

                final float startStop = a.getFloat(R.styleable.CustomTextView_shinyStartColorWeight, 0.8f);
                final float endStop = 1f;
                // A vertical gradient from y 0 to the text size at inflation, clamped beyond that.
                // With size 40 and startStop 0.8, startColor is solid down to y 32 and blends into endColor
                // by y 40.
                shinyShader = new LinearGradient(0f, 0f, 0f, getTextSize(), new int[] {
                        startColor, endColor
                }, new float[] {
                        startStop, endStop
                }, Shader.TileMode.CLAMP);
            }

            // With htmlText on, setText parses HTML; with links enabled, it also installs
            // LinkMovementMethod.
            htmlText = a.getBoolean(R.styleable.CustomTextView_htmlText, false);
            htmlLinksEnabled = a.getBoolean(R.styleable.CustomTextView_htmlLinksEnabled, false);

            a.recycle();
        }
    }

    @Override
    public void invalidate() {
        // Skipped while drawing, since the per-pass changes to shadow, colour and drawables would
        // otherwise schedule a redraw of each frame.
        if (!drawing) {
            super.invalidate();
        }
    }

    @Override
    public void invalidate(final int l, final int t, final int r, final int b) {
        if (!drawing) {
            super.invalidate(l, t, r, b);
        }
    }

    @Override
    public void invalidate(final Rect dirty) {
        if (!drawing) {
            super.invalidate(dirty);
        }
    }

    @Override
    public void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        // The snapshot is taken before drawing is set, so these getters still return the live base
        // values here.
        compoundPaddings[0] = getCompoundPaddingLeft();
        compoundPaddings[1] = getCompoundPaddingRight();
        compoundPaddings[2] = getCompoundPaddingTop();
        compoundPaddings[3] = getCompoundPaddingBottom();

        // Suppress invalidations and layout requests while drawing
        drawing = true;

        // clear the shadow layer
        super.setShadowLayer(0f, 0f, 0f, 0);

        // keep the background, and hide the drawables (will be reshown later on)
        final Drawable background = getBackground();
        // Compound drawables are removed so the extra passes repeat only the text; the layout and
        // redraw requests this causes are dropped while drawing is true.
        final Drawable[] oldDrawables = getCompoundDrawables();
        setCompoundDrawables(null, null, null, null);

        // Draw all the shadows
        for (final ShadowLayer layer : shadowLayers) {

            // Show the shadow layer
            super.setShadowLayer(layer.radius, layer.dx, layer.dy, layer.color);
            // One extra text pass per layer, each with only its own shadow active.
            super.onDraw(canvas);

            // Hide again!
            super.setShadowLayer(0f, 0f, 0f, 0);
        }

        if (shadowColorList != null) {
            // Uses the colour matching the current drawable state, or 0 (transparent) when no
            // state matches.
            super.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColorList.getColorForState(getDrawableState(), 0));
            super.onDraw(canvas);
            super.setShadowLayer(0, 0, 0, 0);
        }

        if (foreground != null && foreground instanceof BitmapDrawable) {
            // For a 200 by 50 view the key is "200x50"; a view of the same size reuses the cached
            // bitmap.
            final String key = String.format(Locale.US, "%dx%d", getWidth(), getHeight());
            Pair<Canvas, Bitmap> pair = bitmapCache.get(key);
            if (pair != null) {
                foregroundCanvas = pair.first;
                foregroundBitmap = pair.second;
            } else {
                foregroundCanvas = new Canvas();
                foregroundBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                foregroundCanvas.setBitmap(foregroundBitmap);
                pair = new Pair<Canvas, Bitmap>(foregroundCanvas, foregroundBitmap);
                bitmapCache.put(key, pair);
            }

            // The text is drawn into the offscreen bitmap first, so the SRC_ATOP foreground drawn
            // next lands only on text pixels.
            super.onDraw(foregroundCanvas);
            ((BitmapDrawable) foreground).getPaint().setXfermode(xfermode);
            // The foreground image is stretched over the canvas clip bounds.
            canvas.getClipBounds(foregroundBounds);
            foreground.setBounds(foregroundBounds);
            foreground.draw(foregroundCanvas);
            // The masked result is composited onto the real canvas at the view origin.
            canvas.drawBitmap(foregroundBitmap, 0f, 0f, null);
            // Cleared after use so a cached bitmap starts empty on the next draw.
            foregroundCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        }

        if (textStroke) {
            // The colours are saved so that the stroke colour applies only to the stroke pass.
            final ColorStateList textColor = getTextColors();
            final TextPaint paint = getPaint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.MITER);
            paint.setStrokeMiter(strokeMiter);

            if (textStrokeColor != null) {
                setTextColor(textStrokeColor);
            }
            paint.setStrokeWidth(textStrokeWidth);

            super.onDraw(canvas);
            // The style goes back to FILL so the final pass below fills the glyphs over the
            // stroke.
            paint.setStyle(Paint.Style.FILL);
            setTextColor(textColor);
        }

        // The final fill pass; in shiny mode it is painted with the gradient shader, which is
        // removed afterwards so other passes stay solid.
        if (shiny) {
            final Paint paint = getPaint();
            paint.setShader(shinyShader);
            super.onDraw(canvas);
            paint.setShader(null);
        } else {
            super.onDraw(canvas);
        }

        if (oldDrawables != null) {
            // The drawables are reattached with their intrinsic bounds, not whatever bounds they
            // held before.
            setCompoundDrawablesWithIntrinsicBounds(oldDrawables[0], oldDrawables[1], oldDrawables[2], oldDrawables[3]);
        }
        // The background is set again after the passes so it stays the one the view had before
        // this draw.
        setBackgroundCompat(background);

        // Restore the shadow
        super.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);

        // Done drawing. Can invalidate now
        drawing = false;
    }

    @Override
    public void postInvalidate() {
        if (!drawing) {
            super.postInvalidate();
        }
    }

    @Override
    public void postInvalidate(final int left, final int top, final int right, final int bottom) {
        if (!drawing) {
            super.postInvalidate(left, top, right, bottom);
        }
    }

    /**
     * Skipped while drawing for the same reason as invalidate.
     */
    @Override
    public void requestLayout() {
        if (!drawing) {
            super.requestLayout();
        }
    }

    @Override
    public void setText(final CharSequence text, final BufferType type) {
        // With htmlText on, every non-null argument to setText is parsed as HTML.
        super.setText(htmlText && text != null ? Html.fromHtml(text.toString()) : text, type);
        // LinkMovementMethod makes parsed links clickable; it is installed again on every setText
        // call while the flag is set.
        if (htmlLinksEnabled) {
            setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    @TargetApi(16)
    private void setBackgroundCompat(final Drawable background) {
        // setBackground exists from API 16; older versions use setBackgroundDrawable.
        final boolean jellyBeanOrGreater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
        if (jellyBeanOrGreater) {
            setBackground(background);
        } else {
            setBackgroundDrawable(background);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        if (dimOnPress) {
            final int[] drawableState = getDrawableState();
            if (drawableState != null && drawableState.length > 0) {
                // focused turns true when state_enabled is present; so not enabled gives
                // disabledAlpha (default 0.6), enabled and pressed gives pressedAlpha (default
                // 0.8), else normalAlpha. An empty or null state array leaves the alpha unchanged.
                boolean focused = false, pressed = false;
                for (final int state : drawableState) {
                    focused = focused || (state == android.R.attr.state_enabled);
                    pressed = pressed || (state == android.R.attr.state_pressed);
                }
                if (!focused) {
                    setAlpha(disabledAlpha);
                } else if (pressed) {
                    setAlpha(pressedAlpha);
                } else {
                    setAlpha(normalAlpha);
                }
            }
        }
    }
}
