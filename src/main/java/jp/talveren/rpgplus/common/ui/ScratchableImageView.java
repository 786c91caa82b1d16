/*
 * Shows a scratch-off card. An overlay bitmap is fetched by cache key, or decoded from a bundled
 * drawable when there is no key or the fetch fails, then scaled to a fixed size and drawn over the
 * view. Each touch move stores a point, and onDraw erases a strip from the previous point to the
 * current one by writing transparent pixels into the overlay. The overlay is split into a 9 by 6
 * cell grid grouped into six 3 by 3 blocks. Touches mark cells, and once every block is mostly
 * covered the DoneListener is notified.
 */
package jp.talveren.rpgplus.common.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;

import java.util.ArrayList;
import java.util.EventObject;

import jp.talveren.assetloader.LoaderListener;
import jp.talveren.rpgplus.RPGPlusApplication;

import unnamed.ConfigKey;
import unnamed.GameState;
import unnamed.ImagePaths;
import unnamed.RectFlag;
import unnamed.ResourceLookup;

public class ScratchableImageView extends ImageView {

    /**
     * Filled in by onDraw while no overlay bitmap exists yet; read once from the koth_dark_gray
     * colour resource.
     */
    private final int fallbackColor;
    /**
     * Bitmap that strokes erase into. It is allocated once at the fixed scaled size and reused by
     * every later applyOverlay call.
     */
    private Bitmap overlayBitmap;
    /**
     * Bound to overlayBitmap in applyOverlay; onDraw draws the erasing strokes through it.
     */
    private Canvas overlayCanvas;
    private DoneListener doneListener;
    /**
     * Key of the overlay to fetch. setScratcherCacheKey sets it and starts the load at the same
     * time.
     */
    public String cacheKey;
    /**
     * Squares hit by the latest move event. They are rebuilt on each move and tested against cells
     * in getBlockCoverage.
     */
    private ArrayList<Rect> touchRects;
    /**
     * The 54 grid cells in row-major order, at index row * 9 + column. They are built once from
     * the first overlay's size.
     */
    private ArrayList<RectFlag> cells;
    /**
     * One flag per block, six in all. It stays null until the first overlay is applied, and
     * onTouchEvent uses that to tell whether the card is ready.
     */
    private ArrayList<Boolean> cellDone;
    /**
     * Previous touch point. A zero in either coordinate means there is no previous point, so
     * onDraw draws no stroke and both hit squares fall on the current point.
     */
    private int lastX = 0;
    private int lastY = 0;
    private int currentX = 0;
    private int currentY = 0;
    /**
     * Half-width reference for the erased strip. It is 0 until the first move event sets it to 30.
     */
    private int brushSize = 0;
    /**
     * All three paints use SRC mode with alpha 0, so each stroke replaces overlay pixels with
     * fully transparent ones instead of blending. Widths are 15 for the centre line, and 8 and 5
     * for the side lines.
     */
    private Paint widePaint;
    private Paint thinPaint;
    private Paint mediumPaint;
    final private BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

    public ScratchableImageView(Context context) {
        this(context, null);
    }

    public ScratchableImageView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ScratchableImageView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        // Bundled overlays are decoded as 32-bit ARGB, matching the overlay bitmap, so
        // transparency is kept.
        decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        decodeOptions.inDensity = 160;
        decodeOptions.inPurgeable = true;
        fallbackColor = context.getResources().getColor(ResourceLookup.getResourceId(ResourceLookup.colorClass, "koth_dark_gray"));
        widePaint = new Paint();
        widePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        widePaint.setColor(0xFF000000);
        widePaint.setAlpha(0);
        widePaint.setStyle(Paint.Style.STROKE);
        widePaint.setStrokeWidth(15);
        widePaint.setStrokeCap(Paint.Cap.SQUARE);
        thinPaint = new Paint();
        thinPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        thinPaint.setColor(0xFF000000);
        thinPaint.setAlpha(0);
        thinPaint.setStyle(Paint.Style.STROKE);
        thinPaint.setStrokeWidth(5);
        thinPaint.setStrokeCap(Paint.Cap.SQUARE);
        mediumPaint = new Paint();
        mediumPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        mediumPaint.setColor(0xFF000000);
        mediumPaint.setAlpha(0);
        mediumPaint.setStyle(Paint.Style.STROKE);
        mediumPaint.setStrokeWidth(8);
        mediumPaint.setStrokeCap(Paint.Cap.SQUARE);
    }

    public final void setScratcherCacheKey(final String cacheKey) {
        this.cacheKey = cacheKey;
        setupScratcherSurface();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (lastX != 0 && lastY != 0) {
            // angle is the stroke direction turned by 90 degrees, so its cos and sin give the
            // offset to a parallel line. Example: a rightward stroke has atan2(0, dx) = 0 and
            // angle = π/2. The x offsets then cast to 0, and with brushSize 30 the side lines sit
            // 15, 22 and 30 pixels above and below.
            float angle = (float) (Math.atan2(currentY - lastY, currentX - lastX) + Math.PI / 2);
            // The path is never reset, so each moveTo starts a new contour and each drawPath below
            // repaints the earlier contours as well, repeating the same transparent write.
            Path path = new Path();
            path.moveTo(lastX + (int) (brushSize * Math.cos(angle) / 2), lastY - (int) (brushSize * Math.sin(angle) / 2));
            path.lineTo(currentX + (int) (brushSize * Math.cos(angle) / 2), currentY - (int) (brushSize * Math.sin(angle) / 2));
            // This requires overlayCanvas and overlayBitmap to exist; touches are ignored until the
            // overlay has loaded.
            overlayCanvas.drawPath(path, mediumPaint);
            canvas.drawBitmap(overlayBitmap, 0, 0, null);
            path.moveTo(lastX - (int) (brushSize * Math.cos(angle) / 2), lastY + (int) (brushSize * Math.sin(angle) / 2));
            path.lineTo(currentX - (int) (brushSize * Math.cos(angle) / 2), currentY + (int) (brushSize * Math.sin(angle) / 2));
            overlayCanvas.drawPath(path, mediumPaint);
            canvas.drawBitmap(overlayBitmap, 0, 0, null);
            // The outer pairs, at 0.75 and 1.0 times brushSize, use the thin paint and widen the
            // erased band to about brushSize on each side of the centre.
            path.moveTo(lastX + (int) (brushSize * .75 * Math.cos(angle)), lastY - (int) (brushSize * .75 * Math.sin(angle)));
            path.lineTo(currentX + (int) (brushSize * .75 * Math.cos(angle)), currentY - (int) (brushSize * .75 * Math.sin(angle)));
            overlayCanvas.drawPath(path, thinPaint);
            canvas.drawBitmap(overlayBitmap, 0, 0, null);
            path.moveTo(lastX - (int) (brushSize * .75 * Math.cos(angle)), lastY + (int) (brushSize * .75 * Math.sin(angle)));
            path.lineTo(currentX - (int) (brushSize * .75 * Math.cos(angle)), currentY + (int) (brushSize * .75 * Math.sin(angle)));
            overlayCanvas.drawPath(path, thinPaint);
            canvas.drawBitmap(overlayBitmap, 0, 0, null);
            path.moveTo(lastX + (int) (brushSize * Math.cos(angle)), lastY - (int) (brushSize * Math.sin(angle)));
            path.lineTo(currentX + (int) (brushSize * Math.cos(angle)), currentY - (int) (brushSize * Math.sin(angle)));
            overlayCanvas.drawPath(path, thinPaint);
            canvas.drawBitmap(overlayBitmap, 0, 0, null);
            path.moveTo(lastX - (int) (brushSize * Math.cos(angle)), lastY + (int) (brushSize * Math.sin(angle)));
            path.lineTo(currentX - (int) (brushSize * Math.cos(angle)), currentY + (int) (brushSize * Math.sin(angle)));
            overlayCanvas.drawPath(path, thinPaint);
            canvas.drawBitmap(overlayBitmap, 0, 0, null);
            path.close();
            // The centre line is drawn into the overlay after the last copy in this block, so it
            // reaches the screen through the drawBitmap below.
            Path centreLinePath = new Path();
            centreLinePath.moveTo(lastX, lastY);
            centreLinePath.lineTo(currentX, currentY);
            overlayCanvas.drawPath(centreLinePath, widePaint);
            centreLinePath.close();
        }
        // The ImageView's own drawable is drawn by super.onDraw after this, on top of either the
        // overlay or the fallback colour.
        if (overlayBitmap != null) {
            canvas.drawBitmap(overlayBitmap, 0, 0, null);
        } else {
            canvas.drawColor(fallbackColor);
        }
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only resetCells creates cellDone, so touches do nothing until an overlay has been
        // applied. Returning true still consumes the gesture.
        if (cellDone == null) {
            return true;
        }
        // Lifting the finger clears both points, so the next gesture is not joined to the last
        // one.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            lastX = 0;
            lastY = 0;
            currentX = 0;
            currentY = 0;
        } else {
            // Every other action, ACTION_DOWN included, moves the current point into the previous
            // one. After an UP the previous point is (0, 0), so the first event of a gesture draws
            // nothing.
            lastX = currentX;
            lastY = currentY;
            currentX = (int) event.getX();
            currentY = (int) event.getY();
            brushSize = 30;
            // invalidate only schedules onDraw, which runs later and erases using the points
            // stored above.
            invalidate();
            touchRects = new ArrayList();
            boolean hasPrevious = lastX != 0 && lastY != 0;
            int deltaX = hasPrevious ? currentX - lastX : 0;
            int deltaY = hasPrevious ? currentY - lastY : 0;
            // Builds two hit squares of side brushSize, one centred on the current point and one
            // on the midpoint of the move. Example: previous (100, 100) and current (140, 120)
            // give delta (40, 20) and the squares (125, 105, 155, 135) and (105, 95, 135, 125).
            for (int i = 0; i < 2; i++) {
                Rect bounds = new Rect(currentX - deltaX * i / 2 - brushSize / 2,
                        currentY - deltaY * i / 2 - brushSize / 2,
                        currentX - deltaX * i / 2 + brushSize / 2,
                        currentY - deltaY * i / 2 + brushSize / 2);
                touchRects.add(bounds);
            }
            // Finished blocks are skipped, so once all six are set allDone stays true. The done
            // event then fires again on every later move until resetCells clears the flags.
            boolean allDone = true;
            for (int i = 0; i < 6; i++) {
                if (!cellDone.get(i).booleanValue()) {
                    // Besides measuring, getBlockCoverage marks hit cells, so coverage builds up
                    // across events. Only unfinished blocks get new marks.
                    float cov = getBlockCoverage(i);
                    // a block counts as scratched once more than 70% of its cells are covered
                    if (cov > .7) {
                        // Example: 7 of 9 cells gives 0.78 and finishes the block, while 6 of 9
                        // gives 0.67 and does not.
                        cellDone.set(i, true);
                    } else {
                        allDone = false;
                    }
                }
            }

            if (allDone) {
                fireDoneEvent();
            }
        }
        return true;
    }

    /**
     * Cell rectangles come from the first bitmap passed in and are kept after that; later calls
     * only clear the selected flags. Each cell is width / 9 by height / 6 in integer division. For
     * a bitmap 634 pixels wide, cells are 70 wide and the last 4 columns belong to no cell.
     */
    private void resetCells(Bitmap bitmap) {
        if (cells == null) {
            cells = new ArrayList();
            for (int y = 0; y < 6; y++) {
                for (int x = 0; x < 9; x++) {
                    cells.add(new RectFlag(new Rect(bitmap.getWidth() / 9 * x,
                            bitmap.getHeight() / 6 * y,
                            bitmap.getWidth() / 9 + bitmap.getWidth() / 9 * x,
                            bitmap.getHeight() / 6 + bitmap.getHeight() / 6 * y)));
                }
            }
        } else {
            for (RectFlag r : cells) {
                r.selected = false;
            }
        }

        if (cellDone == null) {
            cellDone = new ArrayList();
            for (int i = 0; i < 6; i++) {
                cellDone.add(false);
            }
        } else {
            // Replaces each flag in place with false, so the list keeps its six entries.
            for (int i = 0; i < cellDone.size(); i++) {
                cellDone.remove(i);
                cellDone.add(i, false);
            }
        }
        invalidate();
        requestLayout();
    }

    /**
     * With a cache key, the overlay is requested asynchronously and applied in onFinishLoading. A
     * failed request falls back to the bundled drawable, and having no key uses the drawable
     * directly.
     */
    public void setupScratcherSurface() {
        if (cacheKey != null) {
            RPGPlusApplication.getContentManager().loadAsset(BitmapDrawable.class,
                    2,
                    ConfigKey.ASSET_NETWORK_CDN.toString(),
                    ImagePaths.scratcherOverlayPath(cacheKey),
                    null,
                    new LoaderListener() {
                        @Override
                        public final void onProgress(String requestURL, Object callbackParam,
                                Integer progressPercent) {
                        }

                        @Override
                        public final void onStartLoading(String requestURL, Object callbackParam) {
                        }

                        @Override
                        public final void onFinishLoading(String requestURL, Object callbackParam,
                                Object loadedObject) {
                            // The cast matches the BitmapDrawable class requested in loadAsset.
                            BitmapDrawable bitmapDrawable = (BitmapDrawable) loadedObject;
                            Bitmap scratcherBitmap = bitmapDrawable.getBitmap();
                            applyOverlay(scratcherBitmap);
                        }

                        @Override
                        public final void onFailure(String requestURL, Object callbackParam,
                                int errorCode) {
                            loadOverlayImage();
                        }
                    });
        } else {
            loadOverlayImage();
        }
    }

    private void loadOverlayImage() {
        if (GameState.getInstance().dataLoaded) {
            applyOverlay(BitmapFactoryInstrumentation.decodeResource(getResources(), ResourceLookup.getResourceId(ResourceLookup.drawableClass, "overlay_free"), decodeOptions));
        } else {
            applyOverlay(BitmapFactoryInstrumentation.decodeResource(getResources(), ResourceLookup.getResourceId(ResourceLookup.drawableClass, "overlay_paid"), decodeOptions));
        }
    }

    /**
     * Every load path ends here, so each new overlay restarts the scratch. The source is scaled to
     * the pixel_317dp by pixel_178dp size before it is drawn.
     */
    public final void applyOverlay(Bitmap bitmapOverlay) {
        Bitmap scaledBitmapOverlay = Bitmap.createScaledBitmap(bitmapOverlay,
                getContext().getResources().getDimensionPixelSize(ResourceLookup.getResourceId(ResourceLookup.dimenClass, "pixel_317dp")),
                getContext().getResources().getDimensionPixelSize(ResourceLookup.getResourceId(ResourceLookup.dimenClass, "pixel_178dp")),
                false);
        // Allocated only once, so later overlays are painted into the same bitmap.
        if (overlayBitmap == null) {
            overlayBitmap =
                    Bitmap.createBitmap(getContext().getResources().getDimensionPixelSize(ResourceLookup.getResourceId(ResourceLookup.dimenClass, "pixel_317dp")),
                            getContext().getResources().getDimensionPixelSize(ResourceLookup.getResourceId(ResourceLookup.dimenClass, "pixel_178dp")),
                            Bitmap.Config.ARGB_8888);
        }
        if (overlayCanvas == null) {
            overlayCanvas = new Canvas();
        }

        overlayCanvas.setBitmap(overlayBitmap);
        // A null paint blends with SRC_OVER, so fully transparent pixels of the new image keep
        // whatever the bitmap already held.
        overlayCanvas.drawBitmap(scaledBitmapOverlay, 0.0f, 0.0f, null);
        // The grid is sized from the scaled bitmap, which has the same dimensions as
        // overlayBitmap.
        resetCells(scaledBitmapOverlay);
    }

    /**
     * Blocks form a 2 by 3 grid of 3 by 3 cells. block / 3 picks the band of rows and block % 3
     * the band of columns. Here the X names and ix index rows, and iy indexes columns. Example:
     * block 4 covers cells 30 to 32, 39 to 41 and 48 to 50.
     */
    private float getBlockCoverage(int block) {
        int subMinX = 3 * (block / 3);
        int subMaxX = 3 * (block / 3 + 1);
        int subMinY = 3 * (block % 3);
        int subMaxY = 3 * (block % 3 + 1);
        int covered = 0;

        for (int ix = subMinX; ix < subMaxX; ix++) {
            for (int iy = subMinY; iy < subMaxY; iy++) {
                RectFlag r = cells.get(ix * 9 + iy);
                // A selected cell stays selected until resetCells, so the count includes hits from
                // earlier events.
                for (Rect touchRect : touchRects) {
                    if (!r.selected) {
                        if (Rect.intersects(touchRect, r.bounds)) {
                            r.selected = true;
                        }
                    }
                }
                if (r.selected) {
                    covered++;
                }
            }
        }

        // A fraction in steps of 1/9, from 0 to 1.
        return ((float) covered / 9);
    }

    /**
     * These methods and fireDoneEvent synchronize on the view, so setting or clearing the listener
     * cannot overlap a dispatch.
     */
    public final synchronized void setDoneListener(DoneListener events) {
        this.doneListener = events;
    }

    public final synchronized void clearDoneListener() {
        this.doneListener = null;
    }

    private synchronized void fireDoneEvent() {
        if (doneListener != null) {
            ScratchDoneEvent evt = new ScratchDoneEvent(this);
            doneListener.handleDoneEvent(evt);
        }
    }

    public static interface DoneListener {
        public void handleDoneEvent(ScratchDoneEvent evt);
    }

    public static final class ScratchDoneEvent extends EventObject {
        public ScratchDoneEvent(Object source) {
            super(source);
        }
    }
}
