/*
 * Image view that loads pictures through the app's content manager and counts references on the
 * bitmaps it shows. needsLoad checks each path passed to setPath or loadPath first. loadPath loads
 * a new path at once if the view already has a size; otherwise the load waits for the next onDraw,
 * because the loader is given the measured size. startLoad cancels any task still held and passes
 * the shared CDN prefix and the path to the base class's load. The runnable from
 * createLoadRunnable stores the running task, and its listener clears it when the load ends.
 */
package jp.talveren.rpgplus.common.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;

import java.net.MalformedURLException;
import java.net.URL;

import jp.talveren.assetloader.LoaderListener;
import jp.talveren.assetloader.concurrent.Task;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.uilib.image.AsyncImageView;

import unnamed.BitmapParams;
import unnamed.DetectLogger;
import unnamed.RecyclingBitmapDrawable;

public class RPGPlusAsyncImageView extends AsyncImageView {
    private static final String logTag = RPGPlusAsyncImageView.class.getSimpleName();
    /**
     * Static, so the one prefix set through setCDN serves every instance as the base of each load.
     */
    private static String cdnPrefix = null;
    /**
     * Task of the load in progress: the load runnable sets it, its listener clears it, and
     * startLoad or detaching cancels it.
     */
    private volatile Task<String, Integer, BitmapDrawable> loadTask;
    /**
     * Set while a path waits for a measured view; onDraw starts the load and clears it.
     */
    private boolean pendingLoad = false;

    public RPGPlusAsyncImageView(Context context) {
        this(context, null);
    }

    public RPGPlusAsyncImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Constructor of <code>AsynImageView</code>.
     * @param context
     * @param attrs {@link AttributeSet}.
     * @param defStyle The default style to apply to this view. If 0, no style will be applied
     *            (beyond what is included in the theme). This may either be an attribute resource,
     *            whose value will be retrieved from the current theme, or an explicit style
     *            resource.
     */
    public RPGPlusAsyncImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (defaultDrawable != null) {
            setImageDrawable(defaultDrawable);
        }
    }

    @Override
    public final Drawable getAttrDrawable(TypedArray a, int id) {
        Drawable result;
        Resources r = getResources();
        TypedValue value = new TypedValue();

        // Decodes the attribute's resource into a RecyclingBitmapDrawable so it is reference
        // counted. A failed decode or an OutOfMemoryError falls back to the platform toast_frame
        // drawable, and the error is also logged. Attributes without a value go to the base class.
        if (a.getValue(id, value)) {
            try {
                final Bitmap sourceBitmap = BitmapFactoryInstrumentation.decodeResource(r, value.resourceId);
                if (sourceBitmap != null) {
                    result = new RecyclingBitmapDrawable(r, sourceBitmap);
                } else {
                    result = r.getDrawable(android.R.drawable.toast_frame);
                }
            } catch (OutOfMemoryError ex) {
                DetectLogger.sendLogMessage("Out of memory error", "While loading Layout with drawable : " + value.string);
                result = r.getDrawable(android.R.drawable.toast_frame);
            }
        } else {
            result = super.getAttrDrawable(a, id);
        }
        return result;
    }

    /**
     * Set the CDN prefix
     * @param prefix
     */
    public static void setCDN(String prefix) {
        cdnPrefix = prefix;
    }

    private boolean needsLoad(String path) {

        // Returns true only for a new path, or for the same path while no drawable is shown. A
        // null path reports failure with index -1. An unchanged path that already shows a drawable
        // reports success with index -1, so listeners still get an answer without a reload.
        if (path == null) {
            if (listener != null) {
                listener.onLoadingFailed(-1, this);
            }
        } else if (path.equals(this.path) && getDrawable() != null) {
            if (listener != null) {
                listener.onLoadingSuccess(-1, this, null);
            }
        } else {
            return true;
        }
        return false;
    }

    @Override
    public final void setPath(String path) {
        // Don't start loading until we have a measured view
        if (needsLoad(path)) {
            this.pendingLoad = true;
            this.path = path;
        }
    }

    /**
     * Loads the path right away if the view has a size, otherwise on the next draw.
     */
    public final void loadPath(String path) {
        if (needsLoad(path)) {
            // The path's hashCode is the load index; a zero width or height defers the load to
            // onDraw, because the loader is given the measured size.
            if (this.getWidth() != 0 && this.getHeight() != 0) {
                startLoad(path, path.hashCode(), false);
                this.pendingLoad = false;
            } else {
                this.pendingLoad = true;
                this.path = path;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Starts a deferred load on the first draw after setPath or a loadPath made without a
        // size, then clears the flag so later draws don't reload.
        if (pendingLoad && path != null) {
            startLoad(path, path.hashCode(), false);
            pendingLoad = false;
        }
    }

    private void startLoad(String path, int index, boolean isLag) {
        // Cancels and forgets any earlier task before the new load starts.
        if (this.loadTask != null) {
            this.loadTask.cancel(false);
            this.loadTask = null;
        }
        load(cdnPrefix, path, index, isLag);
    }

    @Override
    public final BitmapDrawable loadAssetDrawable(String path) {
        RecyclingBitmapDrawable drawable = null;
        if (path != null) {
            // Looks only in the loader's memory cache. A hit is wrapped in a new
            // RecyclingBitmapDrawable built from the cached one; a miss or a null path returns
            // null.
            drawable = (RecyclingBitmapDrawable) RPGPlusApplication.getContentManager().getLoader(BitmapDrawable.class).getFromMemory(path, null, null);
            if (drawable != null) {
                drawable = new RecyclingBitmapDrawable(getResources(), drawable);
            }
        }
        return drawable;
    }

    @Override
    public final String getUrlPath(String url) {
        // Gives only the path part of the URL, or null for a null or malformed URL.
        String path = null;
        if (url != null) {
            try {
                final URL urlObj = new URL(url);
                path = urlObj.getPath();
            } catch (MalformedURLException ex) {
                // Bad path, no image.
            }
        }
        return path;
    }

    @Override
    public final String getUrlPrefix(String url) {
        // Keeps the protocol, the host and, only when the URL names one, the port (getPort gives
        // -1 otherwise), followed by a slash; the path is dropped. Null or malformed input gives
        // null.
        String prefix = null;
        if (url != null) {
            try {
                final URL urlObj = new URL(url);
                final StringBuilder sb = new StringBuilder();
                sb.append(urlObj.getProtocol());
                sb.append("://").append(urlObj.getHost());
                if (urlObj.getPort() != -1) {
                    sb.append(':').append(urlObj.getPort());
                }
                sb.append("/");
                prefix = sb.toString();
            } catch (MalformedURLException ex) {
                // Bad CDN path, no image.
            }
        }
        return prefix;
    }

    @Override
    public final Runnable createLoadRunnable(final int index, final String baseURL, final String imagePath, final ImageLoaderCallback callback) {
        new StringBuilder("getSlowLoadRunnable:index:").append(index).append(" prefix:").append(baseURL).append(" path:")
                .append(imagePath).append(" callback:").append(callback);

        return new Runnable() {
            public void run() {
                final LoaderListener<BitmapParams, BitmapDrawable> listener = new LoaderListener<BitmapParams, BitmapDrawable>() {
                    @Override
                    public void onStartLoading(String uri, BitmapParams extra) {
                        // Do nothing.
                    }

                    @Override
                    public void onProgress(String uri, BitmapParams extra, Integer progress) {
                        // Do nothing.
                    }

                    /** {@inheritDoc} */
                    @Override
                    public void onFinishLoading(String uri, BitmapParams extra, BitmapDrawable result) {
                        // Reports the result under the original index, then clears the task under
                        // the view's lock, the same lock detach takes before it cancels.
                        callback.onSuccess(index, result);
                        synchronized (RPGPlusAsyncImageView.this) {
                            RPGPlusAsyncImageView.this.loadTask = null;
                        }
                    }

                    @Override
                    public void onFailure(String uri, BitmapParams extra, int statusCode) {
                        callback.onFail(index);
                        synchronized (RPGPlusAsyncImageView.this) {
                            RPGPlusAsyncImageView.this.loadTask = null;
                        }
                    }
                };

                // Reports slow loading, then asks the content manager for a bitmap sized to the
                // view's measured width and height and keeps the task so it can be cancelled.
                callback.onStartSlowLoading(index);
                BitmapParams options = new BitmapParams();

                options.requestedWidth = getMeasuredWidth();
                options.requestedHeight = getMeasuredHeight();

                RPGPlusAsyncImageView.this.loadTask = RPGPlusApplication.getContentManager()
                        .loadAsset(BitmapDrawable.class, 2, baseURL, imagePath, options, listener);
            }
        };
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Force Drawable Recycler to set the unused flag
        setImageDrawable(null);

        synchronized (this) {
            // Cancels any load still held once the view leaves the window.
            if (this.loadTask != null) {
                this.loadTask.cancel(false);
            }
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        final Drawable previousDrawable = getDrawable();
        super.setImageDrawable(drawable);

        // The new drawable gains a reference and the previous one loses one. Setting the same
        // drawable again acquires and then releases, so its count doesn't change.
        setRecycling(drawable, true);
        // The default, loading and failed placeholders are reused, so they are never released
        // when replaced.
        if (previousDrawable != defaultDrawable && previousDrawable != loadingDrawable && previousDrawable != failedDrawable) {
            setRecycling(previousDrawable, false);
        }
    }

    /**
     * Recurses into layer drawables so each RecyclingBitmapDrawable layer is counted, and calls
     * recycleIfUnused right after each acquire or release. Other drawable types are not counted.
     */
    private static void setRecycling(Drawable drawable, boolean recycle) {
        if (drawable instanceof RecyclingBitmapDrawable) {
            final RecyclingBitmapDrawable recyclingDrawable = (RecyclingBitmapDrawable) drawable;
            if (recycle) {
                recyclingDrawable.refCounter.acquire();
            } else {
                recyclingDrawable.refCounter.release();
            }
            recyclingDrawable.refCounter.recycleIfUnused();
        } else if (drawable instanceof LayerDrawable) {
            final LayerDrawable layerDrawable = (LayerDrawable) drawable;
            final int layerCount = layerDrawable.getNumberOfLayers();
            for (int i = 0; i < layerCount; i++) {
                setRecycling(layerDrawable.getDrawable(i), recycle);
            }
        } else if (drawable != null) {
            new StringBuilder("WARNING : RPGPlusAsyncImageView is using a non RecyclingBitmapDrawable ")
                    .append(drawable.toString());
        }
    }
}
