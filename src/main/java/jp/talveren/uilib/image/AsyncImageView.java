/*
 * Shows a placeholder drawable and then an image decoded from the app's assets, with an optional
 * in-animation and a listener for the result. XML attributes supply the loading, default and
 * failed drawables, the animation, and a prefix and path, given directly or split from a url
 * attribute. If loadNow is on and both are set, the constructor starts a load. load stores prefix,
 * path and a request index, posts the default drawable, and then runs the decode at once or
 * through DelayedRunner. Results are applied on the main looper only while their index still
 * equals the index field, so a newer request is not overwritten by an older one.
 */
package jp.talveren.uilib.image;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import net.talveren.uilib.R;

import unnamed.DelayedRunner;
import unnamed.IoUtils;

@SuppressWarnings({"unused"})
public class AsyncImageView extends ImageView {
    static final String TAG = AsyncImageView.class.getSimpleName();

    protected Context context;
    protected Drawable defaultDrawable;
    protected Drawable failedDrawable;
    protected Drawable loadingDrawable;
    protected Animation inAnimation;
    // Stored by load and the constructor; the decode itself opens only the path.
    protected String prefix;
    protected String path;
    protected OnImageViewLoadListener listener;
    // Index of the latest request; a callback whose index differs is dropped. Volatile, so a value
    // written by load is seen by a callback that runs on another thread.
    volatile int index;
    // Built at the end of the constructor: 32-bit ARGB, and an inDensity of 160 as the source
    // density.
    private final BitmapFactory.Options defaultOptions;
    // When non-null, used for decoding in place of defaultOptions.
    private BitmapFactory.Options customOptions;

    public AsyncImageView(Context context) {
        this(context, null);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AsyncImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;

        TypedArray typeArr = this.context.obtainStyledAttributes(attrs, R.styleable.AsyncImageView, defStyle, 0);

        // Defaults to true, so a view with a prefix and path loads as soon as it is built.
        boolean loadNow = typeArr.getBoolean(R.styleable.AsyncImageView_loadNow, true);
        loadingDrawable = getAttrDrawable(typeArr, R.styleable.AsyncImageView_loadingSrc);
        defaultDrawable = getAttrDrawable(typeArr, R.styleable.AsyncImageView_defaultSrc);
        failedDrawable = getAttrDrawable(typeArr, R.styleable.AsyncImageView_failedSrc);

        int inAnimationId = typeArr.getResourceId(R.styleable.AsyncImageView_inAnimation, 0);
        if(inAnimationId != 0) {
            inAnimation = AnimationUtils.loadAnimation(this.context, inAnimationId);
        }

        // An empty prefix attribute leaves the field null.
        String prefix = typeArr.getString(R.styleable.AsyncImageView_prefix);
        if (!TextUtils.isEmpty(prefix)) {
            this.prefix = prefix;
        }

        // The path comes from a separate styleable; a url attribute read below replaces it.
        TypedArray pathAttrs = this.context.obtainStyledAttributes(attrs, R.styleable.PathResource, defStyle, 0);
        String path = pathAttrs.getString(R.styleable.PathResource_path);
        if (!TextUtils.isEmpty(path)) {
            this.setPath(path);
        }

        String url = typeArr.getString(R.styleable.AsyncImageView_url);
        if (!TextUtils.isEmpty(url)) {
            String urlPath = getUrlPath(url);
            this.path = (urlPath != null && urlPath.startsWith("/")) ? urlPath.substring(1) : urlPath;
            this.prefix = getUrlPrefix(url);
        }

        pathAttrs.recycle();
        typeArr.recycle();

        defaultOptions = new BitmapFactory.Options();
        defaultOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        defaultOptions.inDensity = 160;
        defaultOptions.inPurgeable = true;

        // This runs after defaultOptions is assigned, so the decode uses customOptions or
        // defaultOptions. A load here uses index -1 with no delay.
        if(loadNow) {
            if (!TextUtils.isEmpty(this.prefix) && !TextUtils.isEmpty(this.path)) {
                load(this.prefix, this.path, -1, false);
            }
        }
    }

    public final void setOnImageViewLoadListener(OnImageViewLoadListener listener) {
        this.listener = listener;
    }

    // The argument is ignored and the asset is opened from the field this.path. An IOException is
    // printed and null is returned, which the load runnable reports as a failure.
    public BitmapDrawable loadAssetDrawable(String path) {
        BitmapDrawable bd = null;
        InputStream ims = null;

        try {
            AssetManager assets = context.getAssets();
            ims = assets.open(this.path);

            bd = new BitmapDrawable(context.getResources(),
                    BitmapFactoryInstrumentation.decodeStream(ims, null, (customOptions != null)? customOptions:defaultOptions));
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            IoUtils.closeQuietly(ims);
        }

        return bd;
    }

    // Returns the drawable stored for that attribute, or null when it is not set.
    public Drawable getAttrDrawable(TypedArray typeArr, int index) {
        return typeArr.getDrawable(index);
    }

    // Returns the url's path with its leading slash, or null for a null or malformed url.
    public String getUrlPath(String url) {
        String path = null;
        if(url!=null) {
            try {
                URL u = new URL(url);
                path = u.getPath();
            } catch (MalformedURLException e) {
                path = null;
            }
        }
        return path;
    }

    public String getUrlPrefix(String url) {
        String path = null;
        if(url!=null) {
            try {
                URL u = new URL(url);
                path = u.getProtocol() + "://" + u.getHost() + "/";
            } catch (MalformedURLException e) {
                path = null;
            }
        }
        return path;
    }

    // The runnable reports onSuccess, or onFail when no drawable was loaded. onStartSlowLoading is
    // not called from here.
    public Runnable createLoadRunnable(final int index, final String prefix, final String path, final ImageLoaderCallback callback) {
        return new Runnable() {
            public final void run() {
                BitmapDrawable drawable = loadAssetDrawable(path);
                if (drawable != null) {
                    callback.onSuccess(index, drawable);
                } else {
                    callback.onFail(index);
                }
            }
        };
    }

    // Every field is set before the runnable is built, so callbacks compare against this request's
    // index. For example, if load runs with index 3 and then with index 4 before the first decode
    // ends, the index-3 results are ignored. With lag off, the decode runs on the calling thread,
    // which is the main thread when called from the constructor.
    protected final void load(final String prefix, final String path, final int index, boolean lag) {
        // Load new image
        this.prefix = prefix;
        setPath(path);
        this.index = index;

        // Queued before the decode starts, so it runs ahead of any result the callbacks post
        // later.
        postToMainThread(new Runnable() {
            public final void run() {
                setImageDrawable(defaultDrawable);
            }
        });

        Runnable imageLoadRunnable = createLoadRunnable(index, prefix, path, new ImageLoaderCallback() {
            public final void onFail(final int index) {
                if (index == AsyncImageView.this.index) {
                    postToMainThread(new Runnable() {
                        public final void run() {
                            // Falls back to the default drawable when no failed drawable is set.
                            if (failedDrawable != null) {
                                setImageDrawable(failedDrawable);
                            } else {
                                setImageDrawable(defaultDrawable);
                            }
                            if (listener != null) {
                                listener.onLoadingFailed(AsyncImageView.this.index, AsyncImageView.this);
                            }
                        }
                    });
                }
            }

            public final void onStartSlowLoading(final int index) {
                if (index == AsyncImageView.this.index) {
                    postToMainThread(new Runnable() {
                        public final void run() {
                            if (loadingDrawable != null) {
                                setImageDrawable(loadingDrawable);
                            }
                            if (listener != null) {
                                listener.onStartSlowLoading(AsyncImageView.this.index, AsyncImageView.this);
                            }
                        }
                    });
                }
            }

            public final void onSuccess(final int index, final BitmapDrawable bitmap) {
                if (index == AsyncImageView.this.index) {
                    postToMainThread(new Runnable() {
                        public final void run() {
                            // A null drawable shows the default instead, but the listener still
                            // gets onLoadingSuccess.
                            if (bitmap != null) {
                                showBitmap(bitmap);
                            } else {
                                setImageDrawable(defaultDrawable);
                            }
                            if (listener != null) {
                                // Passes the index field as it stands when this posted runnable
                                // runs, not the callback's index argument.
                                listener.onLoadingSuccess(AsyncImageView.this.index, AsyncImageView.this, bitmap);
                            }
                        }
                    });
                }
            }
        });
        // With lag, the runnable goes to DelayedRunner with the request index; otherwise it
        // decodes here.
        if (lag) {
            DelayedRunner.startDelayed(index, imageLoadRunnable);
        } else {
            imageLoadRunnable.run();
        }
    }

    // Makes a new Handler on each call; every post goes to the main looper, where runnables run in
    // the order they were posted.
    private void postToMainThread(Runnable runnable) {
        new Handler(context.getMainLooper()).post(runnable);
    }

    // With an animation, the drawable is set when the animation starts. The shared animation gets
    // a new listener on each call, replacing the previous one.
    protected final void showBitmap(final BitmapDrawable bitmap) {
        if(inAnimation != null) {
            inAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public final void onAnimationStart(Animation animation) {
                    setImageDrawable(bitmap);
                }

                @Override
                public final void onAnimationRepeat(Animation animation) {
                }

                @Override
                public final void onAnimationEnd(Animation animation) {
                }
            });
            startAnimation(inAnimation);
        } else {
            setImageDrawable(bitmap);
        }
    }

    public static interface OnImageViewLoadListener {
        void onLoadingSuccess(final int index, final AsyncImageView imageView, BitmapDrawable bitmap);

        void onLoadingFailed(final int index, final AsyncImageView imageView);

        void onStartSlowLoading(final int index, final AsyncImageView imageView);
    }

    // Stores the path only; no load is started.
    public void setPath(final String path) {
        this.path = path;
    }

    public static interface ImageLoaderCallback {
        void onSuccess(final int index, BitmapDrawable bitmap);

        void onFail(final int index);

        void onStartSlowLoading(final int index);
    }
}
