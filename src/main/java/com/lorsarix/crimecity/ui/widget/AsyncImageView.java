/*
 * Displays a placeholder image (a drawable, bitmap or resource) until a bitmap fetched by URL
 * through Game.assets() arrives. Results come back through the AssetConsumer callbacks, which move
 * to the UI thread and ignore any result whose path no longer matches mUrl. While paused, setUrl
 * reads only the asset cache and does not start a request, and unpausing triggers a reload. The
 * URL survives instance-state save and restore, and restoring it starts loading again.
 */
package com.lorsarix.crimecity.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.framework.services.assets.AssetConsumer;

/**
 * This class represents a image view that loads its content
 * asynchronously.
 */
public class AsyncImageView extends ImageView implements AssetConsumer<Bitmap> {

    /**
     * These record which placeholder field setDefaultImage should use. UNKNOWN clears the image.
     */
    private static final int IMAGE_SOURCE_UNKNOWN = -1;
    private static final int IMAGE_SOURCE_RESOURCE = 0;
    private static final int IMAGE_SOURCE_DRAWABLE = 1;
    private static final int IMAGE_SOURCE_BITMAP   = 2;

    private boolean           mIsLoading;
    private int               mImageSource;
    private OnImageViewLoadListener mOnImageViewLoadListener;
    private String            mUrl;
    private boolean           mPaused;
    private Drawable          mDefaultDrawable;
    private Bitmap            mDefaultBitmap;
    private int               mDefaultResId;
    /**
     * The fetched or cached bitmap. While it is non-null, setDefaultImage leaves the displayed
     * image alone.
     */
    private Bitmap            mBitmap;

    public AsyncImageView(Context context) {
        this(context, null);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AsyncImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The layout editor skips asset setup and attribute reading.
        if (!isInEditMode()) {
            mIsLoading = false;

            // initialize to default values
            initializeDefaultValues();

            // read the custom attributes
            setCustomAttributes(attrs, defStyle);
        }
    }

    private void setCustomAttributes(AttributeSet attrs, int defStyle) {
        Context context = getContext();
        TypedArray attrsArray;

        // Index 0 is the placeholder drawable and index 1 the paused flag.
        attrsArray = context.obtainStyledAttributes(attrs, R.styleable.AsyncImageView, defStyle, 0);

        // try to load drawable
        Drawable drawable = attrsArray.getDrawable(0);
        if (drawable != null) {
            setDefaultImageDrawable(drawable);
        }

        // pause
        mPaused = attrsArray.getBoolean(1, false);

        // cleanup
        attrsArray.recycle();

        // The paused flag is read before the URL, so a view inflated as paused only consults the
        // cache in setUrl.
        attrsArray = context.obtainStyledAttributes(attrs, R.styleable.UrlImageView, defStyle, 0);

        // url
        String url = attrsArray.getString(0);
        setUrl(url);

        // cleanup
        attrsArray.recycle();
    }

    private void initializeDefaultValues() {
        mImageSource = IMAGE_SOURCE_UNKNOWN;
        mPaused = false;
    }

    public boolean isLoading() {
        return mIsLoading;
    }

    /**
     * A failed load leaves mIsLoading false with no bitmap, so it reports false.
     */
    public boolean isLoaded() {
        return !mIsLoading && mBitmap != null;
    }

    /**
     * Pausing does not cancel a load already in progress. Only unpausing acts, by reloading.
     */
    public void setPaused(boolean paused) {
        if (mPaused != paused) {
            mPaused = paused;
            if (!paused) {
                reload();
            }
        }
    }

    public void reload() {
        // If a bitmap is already held, the placeholder step does nothing, so the old image stays
        // until the new one arrives.
        if (!mIsLoading && mUrl != null) { // not while already loading
            // show a load placeholder image first
            setDefaultImage();
            // now fetch the remote image
            mIsLoading = true;
            Game.assets().retrieveBitmap(mUrl, this, Game.sUiDefaultOptions);
        }
    }

    /**
     * Stop loading the asset.
     * Note: Once this is called, the view is not notified again.
     */
    public void stopLoading() {
        // The request is cancelled under the current mUrl, so this must run before mUrl is
        // replaced.
        if (mIsLoading) {
            Game.assets().cancelRequest(mUrl, this);
            mIsLoading = false;
        }
    }

    public void setOnImageViewLoadListener(OnImageViewLoadListener onImageViewLoadListener) {
        this.mOnImageViewLoadListener = onImageViewLoadListener;
    }

    public void setUrl(String url) {
        // Acts if nothing is loaded or loading, if the URL is null, or if it differs. For example,
        // repeating the same URL while it is loading, or after it has loaded, does nothing.
        if (mBitmap == null && !mIsLoading || url == null || !url.equals(mUrl)) {
            stopLoading();
            mUrl = url;
            // no url?
            if (TextUtils.isEmpty(mUrl)) {
                // Clearing the bitmap first lets setDefaultImage show the placeholder.
                mBitmap = null;
                setDefaultImage();
            } else if (!mPaused) {
                reload();
            } else {
                // try the cache
                mBitmap = Game.assets().getFromCache(mUrl, Bitmap.class);
                // A cache miss shows the placeholder and leaves mBitmap null, so a later unpause
                // fetches it.
                if (mBitmap != null) {
                    setImageBitmap(mBitmap);
                } else {
                    setDefaultImage();
                }
            }
        }
    }

    public void setDefaultImageBitmap(Bitmap bitmap) {
        mImageSource = IMAGE_SOURCE_BITMAP;
        mDefaultBitmap = bitmap;
        setDefaultImage();
    }

    public void setDefaultImageDrawable(Drawable drawable) {
        mImageSource = IMAGE_SOURCE_DRAWABLE;
        mDefaultDrawable = drawable;
        setDefaultImage();
    }

    public void setDefaultImageResource(int resId) {
        mImageSource = IMAGE_SOURCE_RESOURCE;
        mDefaultResId = resId;
        setDefaultImage();
    }

    private void setDefaultImage() {
        // If no placeholder has been set, the source is UNKNOWN and the image is cleared.
        if (mBitmap == null) { // only when not already loaded
            switch (mImageSource) {
                case IMAGE_SOURCE_UNKNOWN:
                    setImageDrawable(null);
                    break;

                case IMAGE_SOURCE_DRAWABLE:
                    setImageDrawable(mDefaultDrawable);
                    break;

                case IMAGE_SOURCE_BITMAP:
                    setImageBitmap(mDefaultBitmap);
                    break;

                case IMAGE_SOURCE_RESOURCE:
                    setImageResource(mDefaultResId);
                    break;
            }
        }
    }

    @Override
    public void onAssetLoaded(final String path, final Bitmap bitmap) {
        Game.scheduler().runInUI(new Runnable() {
            @Override
            public void run() {
                // set the image
                if (path.equals(mUrl)) {
                    // The path check drops results for a URL replaced since the request. A bitmap
                    // from such a request is neither shown nor stored.
                    mBitmap = bitmap;
                    setImageBitmap(bitmap);
                    mIsLoading = false;

                    // notify the loading listener
                    if (mOnImageViewLoadListener != null) {
                        mOnImageViewLoadListener.onLoadingEnded(AsyncImageView.this, bitmap);
                    }
                }
            }
        });
    }

    @Override
    public void onAssetUnavailable(final String path) {
        // As in onAssetLoaded, the check, the mIsLoading reset and the listener call all run on
        // the UI thread.
        Game.scheduler().runInUI(new Runnable() {
            @Override
            public void run() {
                // mBitmap is left unchanged, so the placeholder or the previous image stays on
                // screen.
                if (path.equals(mUrl)) {
                    mIsLoading = false;
                    // notify the loading listener
                    if (mOnImageViewLoadListener != null) {
                        mOnImageViewLoadListener.onLoadingFailed(AsyncImageView.this);
                    }
                }
            }
        });
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);

        // save the asset URL
        ss.url = mUrl;
        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the state was produced by onSaveInstanceState here.
        SavedState ss = (SavedState)state;

        super.onRestoreInstanceState(ss.getSuperState());

        // restore asset URL and start loading it
        setUrl(ss.url);
    }

    public String getUrl() {
        return mUrl;
    }

    static class SavedState extends View.BaseSavedState {
        String url;

        /**
         * Constructor called from {@link AsyncImageView#onSaveInstanceState()}
         */
        SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Constructor called from {@link #CREATOR}
         */
        private SavedState(Parcel in) {
            super(in);
            // The URL is read after the superclass state, matching the write order in
            // writeToParcel.
            url = in.readString();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);

            // save the asset URL
            out.writeString(url);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    public interface OnImageViewLoadListener {
        public void onLoadingEnded(AsyncImageView view, Bitmap loadedImage);

        public void onLoadingFailed(AsyncImageView view);
    }
}
