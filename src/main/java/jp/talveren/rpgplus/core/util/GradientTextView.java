package jp.talveren.rpgplus.core.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Custom TextView that lets users specify a gradient color scheme for the text through XML
 * attributes.
 * Use this by putting startColor, endColor and angle into your xml 
 * like this: startColor="#ffffff" endColor="#000000"
 */
public class GradientTextView extends TextView {

    LinearGradient gradient;

    int startColor = 0;

    int endColor = 0;

    /**
     * In degrees. createGradient converts it to radians.
     */
    float angle;

    public GradientTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads startColor, endColor and angle by their plain attribute names from whatever attributes
     * the XML set. Each one is looked up by its position in the set, so attributes that are absent
     * keep the field defaults.
     */
    public GradientTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Get array of attributes.
        int[] attributes = new int[attrs.getAttributeCount()];
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            attributes[i] = attrs.getAttributeNameResource(i);
        }

        // The requested array has the same order as attrs, so index i in the TypedArray matches
        // attribute i.
        TypedArray array = context.obtainStyledAttributes(attrs, attributes, defStyle, 0);
        // Read values.
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String attributeName = attrs.getAttributeName(i);
            if (attributeName != null) {
                if (attributeName.equals("startColor")) {
                    startColor = array.getColor(i, Color.WHITE);
                } else if (attributeName.equals("endColor")) {
                    endColor = array.getColor(i, Color.WHITE);
                } else if (attributeName.equals("angle")) {
                    angle = array.getFloat(i, 0);
                }
            }
        }
        array.recycle();
    }

    /**
     * Measures the view and sets a gradient shader, computed from an angle, on its text.
     */
    public static void setGradient(TextView view, float angle, int startColor, int endColor) {
        // The layout params width and height are converted to measure specs.
        view.measure(toMeasureSpec(view.getLayoutParams().width), toMeasureSpec(view.getLayoutParams().height));
        final LinearGradient gradient = createGradient(view.getMeasuredWidth(), view.getMeasuredHeight(), angle, startColor, endColor);
        view.getPaint().setShader(gradient);
    }

    private static int toMeasureSpec(int size) {
        return size >= 0 ? View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }

    /**
     * Computes the LinearGradient shader from an angle.
     */
    static LinearGradient createGradient(int displayWidth, int displayHeight, float angle, int startColour, int endColour) {

        double angleRadians = Math.toRadians(angle);

        double xSlope = 1;
        double ySlope = Math.tan(angleRadians);

        // At exactly 90 or 270 degrees, tan is huge but finite in double precision, so these
        // branches only catch a true infinity.
        if (ySlope == Double.POSITIVE_INFINITY) {
            xSlope = 0;
            ySlope = 1;

        } else if (ySlope == Double.NEGATIVE_INFINITY) {
            xSlope = 0;
            ySlope = -1;

        } else if (Math.cos(angleRadians) < 0) {
            // A negative cosine runs toward negative x, and the y step follows that direction.
            xSlope = -1;
            ySlope = -ySlope;
        }

        double xComponent = 0;
        double yComponent = 0;
        int halfWidth = displayWidth / 2;
        int halfHeight = displayHeight / 2;

        if (xSlope == 0) {
            xComponent = halfHeight / ySlope;
        } else if (ySlope == 0) {
            xComponent = halfWidth / xSlope;
        } else {
            yComponent = halfHeight / ySlope;
            xComponent = halfWidth / xSlope;
            if (Math.abs(xComponent) < Math.abs(yComponent)) {
                yComponent = xComponent;
            } else {
                xComponent = yComponent;
            }
        }
        xComponent = Math.abs(xComponent);

        // Example: a 200x100 view at 0 degrees gives a line from (0,50) to (200,50).
        return new LinearGradient((int) (halfWidth - xComponent * xSlope),
                (int) (halfHeight - xComponent * ySlope),
                (int) (halfWidth + xComponent * xSlope),
                (int) (halfHeight + xComponent * ySlope),
                startColour,
                endColour,
                Shader.TileMode.CLAMP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Built lazily, because the measured size is only known after measuring. onMeasure clears
        // it to force a rebuild.
        if (this.gradient == null) {
            gradient = createGradient(getMeasuredWidth(), getMeasuredHeight(), angle, startColor, endColor);
            getPaint().setShader(gradient);
        }
        super.onDraw(canvas);
    }

    /**
     * Clears the cached gradient so the new colour takes effect on the next draw.
     */
    public void setStartColor(int color) {
        startColor = color;
        gradient = null;
        invalidate();
    }

    public void setEndColor(int color) {
        endColor = color;
        gradient = null;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        gradient = null;    //clear the last created gradient.
    }
}
