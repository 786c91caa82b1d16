/*
 * Shows an image fetched by URL through the shared asset loader, with a default image while the
 * view is empty or loading. setUrl and setPaused decide when startLoading asks the loader for a
 * bitmap. The loader answers through onAssetLoaded or onAssetUnavailable, which switch to the UI
 * thread and act only if the path still matches the current url. The loading and loaded flags are
 * shared by all these paths, and the url survives instance-state saving through SavedState.
 */
package jp.talveren.rpgplus.game.ui.widget;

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

import java.util.Arrays;

import jp.talveren.rpgplus.common.callbacks.AssetConsumer;

import unnamed.AppStorage;
import unnamed.GameLog;

public class AsyncImageView extends ImageView implements AssetConsumer {
    /**
     * Carries the current url through instance-state saving; the parcel constructor reads in the
     * same order writeToParcel writes, super state first, then the url string.
     */
    final static class SavedState extends View.BaseSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
                    @Override
                    public SavedState createFromParcel(Parcel source) {
                        return new SavedState(source);
                    }

                    @Override
                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };

        String url;

        private SavedState(Parcel source) {
            super(source);
            url = source.readString();
        }

        SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(url);
        }
    }

    public interface OnImageViewLoadListener {
        void onLoadingEnded(AsyncImageView imageView, Bitmap loadedImage);

        void onLoadingFailed(AsyncImageView imageView);
    }

    String url;
    /**
     * loading is true while a loader request is pending for url; loaded is true once a bitmap for
     * url has been shown, either from the loader or from the cache.
     */
    boolean loading, loaded;
    OnImageViewLoadListener loadListener;
    
    private Drawable defaultDrawable;
    private int defaultResId;
    /**
     * Chooses what applyDefaultImage shows: 0 shows the resource in defaultResId, 1 shows
     * defaultDrawable, and anything else clears the image.
     */
    private int defaultMode = -1;
    /**
     * While true, setUrl shows only a cached bitmap and starts no request; turning it off starts
     * the load.
     */
    private boolean paused;
    private boolean defaultSrcOnChange;

    @Override
    public void onAssetLoaded(final String path, Object image) {
        final Bitmap bitmap = (Bitmap) image;

        AppStorage.getExecutor().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Drops results for a url that was replaced while the request was in flight; the
                // bitmap is shown without being recycled because recycleSource is false.
                if (path.equals(url)) {
                    setImageBitmap(bitmap, false);
                    loaded = true;
                    loading = false;
                    if (loadListener != null)
                        loadListener.onLoadingEnded(AsyncImageView.this, bitmap);
                }
            }
        });
    }


    public AsyncImageView(Context context) {
        this(context, null);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AsyncImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // In the layout editor the method returns before any attribute is read or any request is
        // made.
        if (isInEditMode())
            return;

        defaultMode = -1;
        paused = false;
        Context c = getContext();
        // Styled attribute index 0 supplies the default drawable, index 7 the initial paused flag
        // and index 8 defaultSrcOnChange.
        TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.AsyncImageView, defStyle, 0);
        Drawable defaultDrawable = a.getDrawable(0);
        if (defaultDrawable != null) {
            setDefaultImageDrawable(defaultDrawable);
        }
        paused = a.getBoolean(7, false);
        defaultSrcOnChange = a.getBoolean(8, false);
        a.recycle();

        // The url is applied only after paused has been read, so a view declared paused shows a
        // cached bitmap or the default image instead of starting a request.
        a = c.obtainStyledAttributes(attrs, R.styleable.AsyncImageView, defStyle, 0);
        setUrl(a.getString(6));
        a.recycle();
    }
    
    public final boolean isShowingImage() {
    	// False while a request is pending, even if an earlier bitmap is still displayed.
    	return !loading && loaded;
    }

    public void setPaused(boolean paused) {
        // Only a change has an effect; pausing leaves any pending request running, and resuming
        // starts one for the current url if none is pending.
        if (this.paused != paused) {
            this.paused = paused;
            if (!paused)
                startLoading();
        }
    }
    
    private void startLoading() {
    	// Prevents a second request while one is pending; a null url starts nothing.
    	if (!loading && url != null) {
        	applyDefaultImage();
        	loading = true;
        	// The result arrives later through onAssetLoaded or onAssetUnavailable, with this view
        	// as the consumer.
        	AppStorage.getAssetLoader().retrieveBitmap(url, this, AppStorage.sUiDefaultOptions);
    	}
    }

    public void setOnImageViewLoadListener(OnImageViewLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public void setUrl(String url) {
        // Setting the url that is already loaded or loading does nothing, so a repeated call
        // neither restarts the request nor flashes the default image.
        if (loaded || loading) {
            if (url != null && url.equals(this.url))
                return;
        }

        // The pending request for the old url is cancelled before url is replaced.
        if (loading) {
            AppStorage.getAssetLoader().cancelRequest(this.url, this);
            loading = false;
        }

        this.url = url;
        // A null or empty url marks the view as not loaded and falls through to the default image.
        if (TextUtils.isEmpty(this.url)) {
            loaded = false;
        } else if (paused) {
            // When paused, a cache hit is shown at once without a request; a miss falls through to
            // applyDefaultImage, which keeps the current image unless the view is not loaded or
            // defaultSrcOnChange is set.
            Bitmap b = AppStorage.getAssetLoader().getFromCache(this.url, Bitmap.class);
            if (b != null) {
                setImageBitmap(b, false);
                loaded = true;
                return;
            }
        } else {
            startLoading();
            return;
        }
        applyDefaultImage();
    }

    public void setDefaultImageDrawable(Drawable image) {
        defaultMode = 1;
        defaultDrawable = image;
        applyDefaultImage();
    }

    public void setDefaultImageResource(int defaultRes) {
        defaultMode = 0;
        defaultResId = defaultRes;
        applyDefaultImage();
    }

    public void setDefaultSrcOnChange(boolean defaultSrcOnChange) {
        this.defaultSrcOnChange = defaultSrcOnChange;
    }

    private void applyDefaultImage() {
        // only set default imageSrc when view is empty (not loaded) or explicitly requested via defaultSrcOnChange
        if (!loaded || defaultSrcOnChange) {
            switch (defaultMode) {
                case 0:
                    setImageResource(defaultResId);
                    break;
                case 1:
                    setImageDrawable(defaultDrawable);
                    break;
                default:
                    setImageDrawable(null);
                    break;
            }
        }
    }

    @Override
    public void onAssetUnavailable(final String path) {
        // As in onAssetLoaded, the URL check, the loading reset and the listener call all run on
        // the UI thread.
        AppStorage.getExecutor().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only a failure for the current url clears loading; loaded keeps its value, so a
                // previously shown image stays.
                if (path.equals(url)) {
                    loading = false;
                    if (loadListener != null)
                        loadListener.onLoadingFailed(AsyncImageView.this);
                }
            }
        });
    }


    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.url = url;
        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        // Restoring goes through setUrl, which decides from paused and the flags whether to
        // request the image again.
        setUrl(ss.url);
    }

    /**
     * Returns src times scale, truncated, and falls back to src when that result is zero or less;
     * for example, 100 at scale 0.004 gives 0, so 100 is kept.
     */
    private static int scaleDimension(int src, float scale) {
        int value = (int) (src * scale);
        return value > 0 ? value : src;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        setImageBitmap(bm, true);
    }

    private void setImageBitmap(Bitmap bm, boolean recycleSource) {
        // A null bitmap clears the image without scaling.
        if (bm == null) {
            super.setImageBitmap(null);
            return;
        }

        try {
            //Scale the image down when needed.
            float cropDimensionRatio = Math.max((float)getWidth() / (float)bm.getWidth(), (float)getHeight() / (float)bm.getHeight());
            // Taking the larger ratio scales the bitmap just enough to cover the view, and the cap
            // at 1 means it is only ever shrunk; for a 200x100 view and an 800x200 bitmap the
            // ratios are 0.25 and 0.5, so the bitmap becomes 400x100. A view not yet laid out has
            // zero size, which gives scale 0, and scaleDimension then keeps the full size.
            float scale = Math.min(cropDimensionRatio, 1f);

            int newWidth = scaleDimension(bm.getWidth(), scale);
            int newHeight = scaleDimension(bm.getHeight(), scale);

            if (newWidth > 0 && newHeight > 0) {
                Bitmap scaledBm = Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
                if (recycleSource && bm != scaledBm) {
                    // When requested, the source bitmap is recycled once a separate scaled copy
                    // exists; callers must not reuse it.
                    bm.recycle();
                }
                bm = scaledBm;
            }
            super.setImageBitmap(bm);
        }
        catch (OutOfMemoryError oom) {
            // Running out of memory while scaling is only logged, and the previous image stays in
            // place.
            GameLog.logError("OOM", "AsyncImageView stack: " + Arrays.toString(oom.getStackTrace()));
        }
    }
}
