/*
 * Builds a player portrait by loading a body image and an optional hair image through the content
 * manager and compositing them on a single shared background thread. Each layer has its own
 * PortraitImageLoader; when the body and any needed hair have arrived, the last loader to finish
 * draws both onto a gradient canvas. The result goes to the image view through the handler and to
 * the callback. When no asset name is given, one fallback profile image is loaded instead, with
 * this object as the listener. One of the load methods must run first, because it sets the
 * handler, context and options that every callback reads.
 */
package jp.talveren.rpgplus.game.datamodel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import jp.talveren.assetloader.LoaderListener;
import jp.talveren.assetloader.concurrent.Task;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.PlayerOutfit;
import jp.talveren.rpgplus.data.databaserow.OutfitOption;

import unnamed.ConfigKey;
import unnamed.ImagePaths;

/**
 * Retrieves and combines layers of images for user portraits
 * 
 */
public class CCPortraitImage implements LoaderListener {

    static final String TAG = CCPortraitImage.class.getSimpleName();
    /**
     * Shared by all instances, so composites run one at a time and off the thread that called
     * load.
     */
    private final static Executor executor = Executors.newSingleThreadExecutor();
    /**
     * Assigned from startLoad's fallback argument, not its assetName argument; both failure paths
     * rebuild the profile path from it.
     */
    public String assetName; // Name of the fallback png portrait
    /**
     * Set only when compositing; the "Female" test for the extra hair offset reads it.
     */
    public String key; // key is body name and hair name joined by a comma
    private Task<String, Integer, BitmapDrawable> hairTask;
    private Task<String, Integer, BitmapDrawable> bodyTask;
    private Task<String, Integer, BitmapDrawable> basicTask;
    OutfitOption hairOption;
    OutfitOption bodyOption;
    String bodyName;
    String hairName;
    PortraitImageLoader hairLoader;
    PortraitImageLoader bodyLoader;

    /**
     * Created with new Handler() in load, so it posts to the looper of the thread that called
     * load; load needs a thread with a Looper.
     */
    private Handler handler;

    /**
     * These four are created on the first composite and reused by later ones, so the canvas keeps
     * the size taken from the first body drawn.
     */
    Canvas canvas;
    Bitmap canvasBitmap;
    LinearGradient gradient;
    Paint paint;

    /**
     * Weak, so a pending load does not keep the context alive; if it has been collected, the
     * composite is drawn but never delivered.
     */
    WeakReference<Context> contextRef;

    RPGPlusAsyncImageView imageView;
    Callback callback;

    public interface Callback {
        void onBitmapLoaded(Drawable drawable);
    }

    /**
     * One instance per layer; loaded and bitmap are read by the other layer's instance to decide
     * when to composite.
     */
    final class PortraitImageLoader implements LoaderListener {
        protected boolean loaded = false;
        protected Bitmap bitmap;

        @Override
        public final void onFailure(String path, Object url, int httpCode) {
            // Falls back to the plain profile image on the handler thread; the callback is not
            // notified on this path.
            handler.post(new Runnable() {
                // Run on UI thread
                @Override
                public final void run() {
                    if (imageView != null) {
                        imageView.loadPath(ImagePaths.profilePath(assetName));
                    }
                }
            });
        }

        @Override
        public final void onFinishLoading(String path, Object url, Object bmp) {
            final BitmapDrawable drawable = (BitmapDrawable) bmp;
            bitmap = drawable.getBitmap();
            loaded = true;
            // Whichever layer finishes last starts the composite; with an empty hair name no hair
            // task exists, so the body alone triggers it.
            if (bodyLoader.loaded && (hairLoader.loaded || isEmptyPortraitName(hairName))) {
                executor.execute(new Runnable() {

                    @Override
                    public void run() {
                        PointF origin = new PointF(0.f, 0.f);
                        PointF hairOffset = new PointF(0.f, 0.f);
                        if (bodyOption != null) {
                            // Asset data is a comma list where the name token is followed by x and
                            // y, e.g. "Head_SE,3,4" gives origin (3,4).
                            final List<String> data = Arrays.asList(bodyOption.mAssetData.split(","));
                            final int position = data.indexOf("Head_SE");
                            // Requires two values after the token: for position 0 the list needs
                            // at least 3 entries.
                            if (position >= 0 && data.size() >= position + 3) {
                                origin.set((Float.parseFloat(data.get(position + 1))),
                                        (Float.parseFloat(data.get(position + 2))));
                            }
                        }
                        if (hairOption != null) {
                            final List<String> data = Arrays.asList(hairOption.mAssetData.split(","));
                            final int position = data.indexOf("Hair_SE");
                            if (position >= 0 && data.size() >= position + 3) {
                                hairOffset.set((Float.parseFloat(data.get(position + 1))),
                                        (Float.parseFloat(data.get(position + 2))));
                            }
                        }

                        key = bodyName + "," + hairName;
                        final Bitmap hair = hairLoader.bitmap;
                        final Bitmap body = bodyLoader.bitmap;

                        if (body != null) {

                            // Square canvas sized from the body height plus a margin
                            final int portraitSize = body.getHeight() + 10;

                            if (canvasBitmap == null) {
                                // portraitSize is body height plus 10, giving a square with a
                                // 5-pixel margin above and below the body.
                                canvasBitmap = Bitmap.createBitmap(portraitSize, portraitSize, Bitmap.Config.ARGB_8888);
                            }
                            if (canvas == null) {
                                canvas = new Canvas(canvasBitmap);
                            }

                            if (gradient == null) {
                                gradient = new LinearGradient(0, 0, 0, portraitSize, 0xff000000, Color.rgb(65, 64, 64),
                                        Shader.TileMode.CLAMP);
                            }
                            if (paint == null) {
                                paint = new Paint();
                            }

                            // paste the body without manipulation
                            canvas.drawColor(0xff000000);
                            paint.setStyle(Paint.Style.FILL);
                            paint.setShader(gradient);
                            canvas.drawRect(0, 0, portraitSize, portraitSize, paint);

                            // Integer division happens before the cast, so body 80 wide by 100
                            // tall gives (10+100-80)/2 = 15, and width 81 gives 14.
                            float bodyXPastePos = (float) ((10 + body.getHeight() - body.getWidth()) / 2);
                            canvas.drawBitmap(body, bodyXPastePos, 5, null);

                            // Both points are doubled; with bodyX 15, origin (3,4) and hairOffset
                            // (1,2), hair lands at x 15-6+2 = 11, y 5-8+4 = 1.
                            float hairXPastePos = bodyXPastePos - 2 * origin.x + 2 * hairOffset.x;
                            float hairYPastePos = 5 + -2 * origin.y + 2 * hairOffset.y;

                            // Extra hair offset for female portraits
                            if (key.contains("Female")) {
                                // key joins body and hair names, so a "Female" match in either
                                // name applies this shift.
                                hairXPastePos += 14.5;
                                hairYPastePos += -0.3;
                            }

                            // hair stays null when no hair load was started, leaving only the body
                            // drawn.
                            if (hair != null) {
                                canvas.drawBitmap(hair, hairXPastePos, hairYPastePos, null);
                            }

                            Context c = contextRef.get();
                            if (c != null) {
                                // The drawable wraps the shared canvasBitmap, so a later composite
                                // redraws the same bitmap it shows.
                                BitmapDrawable drawable = new BitmapDrawable(c.getResources(), canvasBitmap);
                                showDrawable(drawable);
                                if (callback != null) {
                                    callback.onBitmapLoaded(drawable);
                                }
                            }
                        }
                    }

                });
            }
        }

        @Override
        public final void onProgress(String path, Object url, Integer percentDone) {
        }

        @Override
        public final void onStartLoading(String path, Object url) {
        }

    }

    // Call this method to load the CCPortraitImage instead of the constructor
    public final void load(Context context, String assetName, PlayerOutfit outfit, OutfitOption bodyOption, OutfitOption hairOption,
            String fallback, Callback callback) {
        // The callback is stored before loading starts so the composite or fallback result can
        // reach it.
        this.callback = callback;
        startLoad(context, assetName, outfit, bodyOption, hairOption, fallback, new Handler());
    }

    // Call this method to load the CCPortraitImage instead of the constructor
    public final void load(String assetName, PlayerOutfit outfit, OutfitOption bodyOption, OutfitOption hairOption,
            String fallback, RPGPlusAsyncImageView imageView) {
        this.imageView = imageView;
        // With no image view there is no context, so a composite result is dropped while the
        // fallback path still reaches any callback.
        startLoad(imageView != null ? imageView.getContext() : null, assetName, outfit, bodyOption, hairOption, fallback,
                new Handler());
    }

    // Use a handler here so that UI manipulations can happen on the UI thread.
    private void startLoad(final Context context, final String assetName, final PlayerOutfit outfit, OutfitOption bodyOption,
            OutfitOption hairOption, final String fallback, final Handler messageHandler) {
        // A null context is wrapped as well; get then returns null and delivery is skipped.
        contextRef = new WeakReference<Context>(context);
        this.assetName = fallback;
        handler = messageHandler;
        this.bodyOption = bodyOption;
        this.hairOption = hairOption;

        // assetName only picks the branch; outfit must be non-null here since its body and hair
        // names are read.
        if (assetName != null) {
            bodyName = outfit.mBody;
            hairName = outfit.mHair;

            // fetch the images
            final String bodyFileName = String.format("images/portrait/Body_%1$s/Head_SE.png", bodyName);
            final String hairFileName = String.format("images/portrait/Hair_%1$s/Hair_SE.png", hairName);

            // Load the paths
            bodyLoader = new PortraitImageLoader();
            hairLoader = new PortraitImageLoader();

            //Use CDN as the default server
            String name = ConfigKey.ASSET_NETWORK_CDN.toString();
            bodyTask = RPGPlusApplication.getContentManager().loadAsset(BitmapDrawable.class, 2, name,
                    bodyFileName, null, bodyLoader);
            // Mirrors the empty-name test in the composite trigger, so no hair task is started
            // that would never be awaited.
            if (!isEmptyPortraitName(hairName)) {
                hairTask = RPGPlusApplication.getContentManager().loadAsset(BitmapDrawable.class, 2, name,
                        hairFileName, null, hairLoader);
            }
        } else {
            String name = ConfigKey.ASSET_NETWORK_CDN.toString();
            String file = ImagePaths.profilePath(fallback);
            // This outer instance is the listener, so its onFinishLoading delivers the image
            // without compositing.
            basicTask = RPGPlusApplication.getContentManager().loadAsset(BitmapDrawable.class, 3, name,
                    file, null, this);
        }

    }

    /**
     * Each task is cancelled only if its branch created it; calling before load does nothing.
     */
    public final void cancel() {
        if (bodyTask != null) {
            bodyTask.cancel(true);
        }
        if (hairTask != null) {
            hairTask.cancel(true);
        }
        if (basicTask != null) {
            basicTask.cancel(true);
        }
    }

    /**
     * Treats several spellings as no name, e.g. "NULL" and "Female_Null" match case-insensitively,
     * while "(null)" must match exactly.
     */
    private static boolean isEmptyPortraitName(final String str) {
        return str == null || str.equals("") || str.equalsIgnoreCase("null") || str.equals("(null)")
                || str.equalsIgnoreCase("female_null");
    }

    private void showDrawable(final Drawable drawable) {
        if (imageView != null) {
            // Posted because compositing runs on the executor thread, while the view must be
            // changed on the handler's thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    imageView.setImageDrawable(drawable);
                }
            });
        }
    }

    @Override
    public void onFailure(String path, Object url, int httpCode) {

    }

    @Override
    public void onFinishLoading(String path, Object url, Object bmp) {
        // A null result is ignored, so neither the view nor the callback hears about it.
        BitmapDrawable drawable = (BitmapDrawable) bmp;
        if (drawable != null) {
            if (imageView != null) {
                showDrawable(drawable);
            }
            if (callback != null) {
                callback.onBitmapLoaded(drawable);
            }
        }
    }

    @Override
    public void onProgress(String url, Object obj, Integer percentDone) {

    }

    @Override
    public void onStartLoading(String url, Object obj) {

    }
}
