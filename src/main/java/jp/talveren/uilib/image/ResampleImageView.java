/*
 * Decodes a bitmap from a drawable resource or an asset path, downsampled to about the size the
 * layout params ask for. A match-parent width or height is replaced by the screen's pixel size. A
 * bitmap with nine-patch data becomes the background; any other bitmap, null included, becomes the
 * image. Loading runs when the view is attached to a window, with a resource id taking precedence
 * over a path, and again on each setter call. Layout params must already be set, since both
 * loaders read their width and height.
 */
package jp.talveren.uilib.image;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;

import java.io.IOException;

import net.talveren.uilib.R;

import unnamed.BitmapDecoder;

public class ResampleImageView extends ImageView {

    @SuppressWarnings("unused")
    private static final String TAG = ResampleImageView.class.getSimpleName();

    /**
     * Set to -1 when no resource is given; onAttachedToWindow reads -1 as none.
     */
    public int drawableId;
    private String drawablePath;

    public ResampleImageView(Context context) {
        super(context);
    }

    public ResampleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ResampleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ResampleImageView, defStyle, 0);
        drawableId = a.getResourceId(R.styleable.ResampleImageView_drawableId, -1);
        drawablePath = a.getString(R.styleable.ResampleImageView_drawablePath);
        a.recycle();
    }

    /**
     * Loads at once, so the view must already have layout params.
     */
    public final void setDrawableId(int i) {
        drawableId = i;
        loadFromResource();
    }

    public final void setDrawablePath(String drawablePath) {
        this.drawablePath = drawablePath;
        loadFromPath();
    }

    @SuppressWarnings("deprecation")
    public void loadFromResource() {
        ViewGroup.LayoutParams params = getLayoutParams();
        int reqWidth = params.width;
        int reqHeight = params.height;
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        // Only match-parent is replaced. For example, on a screen 1080 pixels wide it gives
        // reqWidth 1080; wrap-content is passed on as its negative constant.
        if (reqWidth == ViewGroup.LayoutParams.FILL_PARENT) {
            reqWidth = metrics.widthPixels;
        }
        if (reqHeight == ViewGroup.LayoutParams.FILL_PARENT) {
            reqHeight = metrics.heightPixels;
        }

        Resources res = getResources();
        int resId = drawableId;

        // Load bounds
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass fills in only the outWidth and outHeight fields and allocates no pixels.
        options.inJustDecodeBounds = true;
        options.inPurgeable = true;
        BitmapFactoryInstrumentation.decodeResource(res, resId, options);

        // Calculate sample size
        options.inSampleSize = BitmapDecoder.calculateInSampleSize(reqWidth, reqHeight, options);

        // Load sampled
        options.inJustDecodeBounds = false;
        // The second pass reuses the same options with the computed sample size, so it returns the
        // downsampled bitmap.
        Bitmap bmp = BitmapFactoryInstrumentation.decodeResource(res, resId, options);

        // Set view background
        if (bmp != null && bmp.getNinePatchChunk() != null) {
            // Nine-patch data from the bitmap gives a stretchable background with empty padding.
            NinePatchDrawable drawable = new NinePatchDrawable(getContext().getResources(), bmp, bmp.getNinePatchChunk(), new Rect(), null);
            setBackgroundDrawable(drawable);
        } else {
            this.setImageBitmap(bmp);
        }
    }

    @SuppressWarnings("deprecation")
    private void loadFromPath() {
        ViewGroup.LayoutParams params = getLayoutParams();
        int reqWidth = params.width;
        int reqHeight = params.height;
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        if (reqWidth == ViewGroup.LayoutParams.FILL_PARENT) {
            reqWidth = metrics.widthPixels;
        }
        if (reqHeight == ViewGroup.LayoutParams.FILL_PARENT) {
            reqHeight = metrics.heightPixels;
        }

        // Load sampled bitmap from asset
        Bitmap bmp = null;
        try {
            bmp = BitmapDecoder.decodeSampledStream(getResources().getAssets().open(drawablePath), reqWidth, reqHeight);
        } catch (IOException e) {
            // On a read failure bmp stays null, so setImageBitmap below clears the image.
            Log.w(TAG, new StringBuilder().append("Unable to read file from assets: ").append(drawablePath).toString(), e);
        }

        // Set background
        if (bmp != null && bmp.getNinePatchChunk() != null) {
            NinePatchDrawable drawable = new NinePatchDrawable(getContext().getResources(), bmp, bmp.getNinePatchChunk(), new Rect(), null);
            setBackgroundDrawable(drawable);
        } else {
            this.setImageBitmap(bmp);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A set resource id is loaded in preference to the path.
        if (drawableId != -1) {
            loadFromResource();
        } else if (drawablePath != null) {
            loadFromPath();
        }
    }

    /**
     * Clears both the background and the image, since a load may have set either.
     */
    public final void clearDrawable() {
        setBackgroundDrawable(null);
        setImageBitmap(null);
        setImageResource(0);
    }
}
