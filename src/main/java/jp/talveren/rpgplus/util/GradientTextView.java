/*
 * Text view that paints its text with a two-colour linear gradient whose direction is set by an
 * angle in degrees. The constructor reads startColor, endColor and angle from the layout
 * attributes by name. onDraw builds the gradient lazily from the measured size and installs it as
 * the text paint's shader. onMeasure drops it, so the next draw rebuilds it for the new size.
 */
package jp.talveren.rpgplus.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

public class GradientTextView extends TextView {
    
    int startColor;
    int endColor;
    float angle;
    LinearGradient gradient; // This gets set to null when the view is resized
    
    public GradientTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradientTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        startColor = 0;
        endColor = 0;
        
        // Passes each attribute's own resource id, so the styled array is indexed in the same
        // order as attrs. That lets the name loop below read slot i.
        int[] attrIds = new int[attrs.getAttributeCount()];
        for( int i = 0; i < attrs.getAttributeCount(); i++ ) {
            attrIds[i] = attrs.getAttributeNameResource(i);
        }
        TypedArray styled = context.obtainStyledAttributes(attrs, attrIds, defStyle, 0);
        
        
        // Attributes are matched by bare name. Colours that are not given stay 0 (fully
        // transparent), and angle stays 0.
        for( int i = 0; i < attrs.getAttributeCount(); i++ ) {
            String name = attrs.getAttributeName(i);
            if( name != null ) {
                if( name.equals("startColor") ) {
                    startColor = styled.getColor(i, 0xFFFFFFFF);
                } else if( name.equals("endColor") ) {
                    endColor = styled.getColor(i, 0xFFFFFFFF);
                } else if( name.equals("angle") ) {
                    angle = styled.getFloat(i, 0f);
                }
            }
        }
        styled.recycle();
    }


    /**
     * Builds a gradient running through the center of a view of the given size.
     * @param angle in degrees
     * @return LinearGradient
     */
    private static LinearGradient createGradient(int width, int height, float angle, int startColor, int endColor) {
        // dx is the x step and tangent the y step per unit along the gradient line; angles with a
        // negative cosine run toward negative x.
        double radians = Math.toRadians(angle);
        // The tangent becomes the y step per unit x step; an infinite tangent means a purely
        // vertical direction.
        double tangent = Math.tan(radians);
        double dx;

        if( tangent == Double.POSITIVE_INFINITY) {
            tangent = 1.0f;
            dx = 0.0;
        }
        else if( tangent == Double.NEGATIVE_INFINITY) {
            tangent = -1.0f;
            dx = 0.0;
        }
        else if( Math.cos(radians) < 0) {
            dx = -1.0;
            tangent = -tangent;
        }
        else {
            dx = 1.0;
        }

        int midX = width/2;
        int midY = height/2;

        // radius is the step count at which the line reaches the nearer of the horizontal or
        // vertical edge, keeping both endpoints inside the view. Example: a 200x100 view at 45
        // degrees gives centre (100,50), midY/1 = 50 and midX/1 = 100, so radius is 50 and the
        // endpoints are (50,0) and (150,100).
        double radius;
        if( dx == 0.0 ) {
            radius = midY/tangent;
        }
        else if( tangent == 0.0 ) {
            radius = midX/dx;
        }
        else {
            radius = midY/tangent;
            double radiusX = midX/dx;
            if( Math.abs(radiusX) < Math.abs(radius) ) {
                radius = radiusX;
            }
        }

        // Dividing by a negative step can yield a negative count, so only the magnitude is used.
        radius = Math.abs(radius);

        // The endpoints sit symmetrically about the centre; CLAMP extends the end colours beyond
        // them.
        int x0 = (int) (midX - radius*dx);
        int y0 = (int) (midY - radius*tangent);
        int x1 = (int) (midX + radius*dx);
        int y1 = (int) (midY + radius*tangent);

        return new LinearGradient(x0, y0, x1, y1, startColor, endColor, Shader.TileMode.CLAMP);
    }
    
    
    @Override
    protected void onDraw(Canvas canvas) {
        // to save cpu, we'll only create a gradient here as needed, and let onMeasure destroy it
        if( gradient == null ) {
            // Uses the measured size, so the gradient matches the size from the last measure pass.
            gradient = createGradient(this.getMeasuredWidth(), this.getMeasuredHeight(), angle, startColor, endColor);
            TextPaint paint = this.getPaint();
            paint.setShader(gradient);
        }

        super.onDraw(canvas);
    }
    
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Clearing after every measure forces onDraw to rebuild the gradient, even if the size did
        // not change.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        gradient = null;
    }
    
}
