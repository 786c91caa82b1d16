/*
 * Scales the image to cover the view and anchors its top right corner, so any overflow is cropped
 * on the left or bottom. The matrix is rebuilt when the frame changes and when a new image is set.
 */
package jp.talveren.rpgplus.common.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

/**
 * An ImageView that scales the image to fill and crops it, keeping the top right corner
 */
public class TopRightCropImageView extends RPGPlusAsyncImageView {
    /**
     * Stops images set before the first layout from building a matrix with zero size.
     */
    private boolean frameLaidOut = false;
    private final Matrix cropMatrix = new Matrix();

    public TopRightCropImageView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public TopRightCropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected boolean setFrame(int left, int top, int right, int bottom) {
        boolean frameChanged = super.setFrame(left, top, right, bottom);
        if (frameChanged) {
            frameLaidOut = true;
            int viewWidth = right - left;
            int viewHeight = bottom - top;
            updateCropMatrix(viewWidth, viewHeight);
        }
        return frameChanged;
    }

    private void updateCropMatrix(int viewWidth, int viewHeight) {
        if (!frameLaidOut) {
            return;
        }
        Drawable drawable = getDrawable();
        if (drawable != null) {
            int imageWidth = drawable.getIntrinsicWidth();
            int imageHeight = drawable.getIntrinsicHeight();

            float scaleX = viewWidth / (float) imageWidth;
            float scaleY = viewHeight / (float) imageHeight;
            // Example: a 200 by 100 image in a 300 by 300 view takes scale 3 and becomes 600 by
            // 300.
            float scale = Math.max(scaleX, scaleY);

            // Moves the right edge to 0, scales, then shifts by the view width. In the example, x
            // runs from -300 to 300, so the right half shows.
            cropMatrix.setTranslate(-imageWidth, 0);
            cropMatrix.postScale(scale, scale, 0, 0);
            cropMatrix.postTranslate(viewWidth, 0);
            setImageMatrix(cropMatrix);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateCropMatrix(getWidth(), getHeight());
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        updateCropMatrix(getWidth(), getHeight());
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        updateCropMatrix(getWidth(), getHeight());
    }
}
