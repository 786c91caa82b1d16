/*
 * Draws TextView text with a two-color linear gradient whose direction is given in degrees through
 * the attributes startColor, endColor and angle. The constructor reads those attributes by name.
 * createGradient turns the angle and measured size into a line through the view's center, cut off
 * at the view's edges. onDraw sets that gradient as the paint's shader before the text is drawn,
 * and onMeasure drops the cached gradient so the next draw rebuilds it for the new size.
 */
package jp.talveren.uilib.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

public class GradientTextView extends TextView {
    LinearGradient gradient;
    float angle;
    int endColor = 0;
    int startColor = 0;
    
    /**
     * Returns a clamped gradient along a line through the center. For angle 0 on a 200 × 100 view:
     * slope 0 and xMove 1 give increaseBy 100, so the gradient runs from (0, 50) to (200, 50).
     */
    private static LinearGradient createGradient(int width, int height, float angle, int startColor, int endColor) {
        double angleRadians = Math.toRadians(angle);
        double gradientSlope = Math.tan(angleRadians);
        double xMove;
        if (gradientSlope == Double.POSITIVE_INFINITY) {
            xMove = 0.0;
            gradientSlope = 1.0;
        } else if (gradientSlope == Double.NEGATIVE_INFINITY) {
            xMove = 0.0;
            gradientSlope = -1.0;
        } else {
            // Between 90 and 270 degrees the direction goes toward negative x, and the slope
            // follows that direction.
            xMove = (Math.cos(angleRadians) < 0.0) ? -1.0 : 1.0;
            gradientSlope = gradientSlope * xMove;
        }
        double increaseBy = 0.0;
        // Integer division, so an odd width of 201 gives a center of 100.
        int halfWidth = width / 2;
        int halfHeight = height / 2;
        if (xMove == 0.0) {
            increaseBy = Math.abs(halfHeight / gradientSlope);
        } else if (gradientSlope == 0.0) {
            increaseBy = Math.abs(halfWidth / xMove);
        } else {
            double tempIncreaseBy = Math.abs(halfHeight / gradientSlope);
            double a = Math.abs(halfWidth / xMove);
            // Takes the smaller half-extent so the endpoints stop at whichever edge, side or
            // top/bottom, the line reaches first.
            if(Math.abs(a) < Math.abs(tempIncreaseBy))
            {
            	increaseBy = a;
            }
            else
            {
            	increaseBy = tempIncreaseBy;
            }
        }
        int gradientStartX = (int) (halfWidth - (xMove * increaseBy));
        int gradientStartY = (int) (halfHeight - (gradientSlope * increaseBy));
        int gradientEndX = (int) (halfWidth + (xMove * increaseBy));
        int gradientEndY = (int) (halfHeight + (gradientSlope * increaseBy));
        return new LinearGradient(gradientStartX,
                gradientStartY, gradientEndX, gradientEndY, startColor,
                endColor, Shader.TileMode.CLAMP);
    }
    public GradientTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradientTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a;
        // attrs must be non-null here, since its count is read directly. The ids come from each
        // attribute's own name resource, so TypedArray index i lines up with attribute i of the
        // set.
        int[] set = new int[attrs.getAttributeCount()]; //An array containing the attribute resource ids to use
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
          set[i] = attrs.getAttributeNameResource(i);
        }
        a = context.obtainStyledAttributes(attrs, set, defStyle, 0);
        for(int i = 0; i < attrs.getAttributeCount(); i++)
        {
            String attributeName = attrs.getAttributeName(i);
            if(attributeName != null) {
                if (attributeName.equals("startColor")) {
                    // Colors fall back to opaque white when present but unresolvable; attributes
                    // that are absent leave the field at 0.
                    startColor = a.getColor(i, 0xFFFFFFFF);
                } else if (attributeName.equals("endColor")) {
                    endColor = a.getColor(i, 0xFFFFFFFF);
                } else if (attributeName.equals("angle")) {
                    angle = a.getFloat(i, 0);
                }
            }
        }
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Built lazily on the first draw after measuring, when the measured width and height are
        // known.
        if(gradient == null) {
            gradient = GradientTextView.createGradient(getMeasuredWidth(), getMeasuredHeight(), this.angle, this.startColor, this.endColor);
            this.getPaint().setShader(gradient);
        }
        super.onDraw(canvas);
    }

    @Override 
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Forces a rebuild on the next draw, since the old gradient's endpoints were computed for
        // the previous size.
        gradient = null;
    }
}
