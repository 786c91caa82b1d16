/*
 * Implements a scratch-off overlay: touch moves erase transparent strokes into a shared overlay
 * bitmap, and a grid of hit rectangles decides when enough of the surface has been scratched.
 * Construction and reset decode the free or paid overlay into the shared bitmap, then build or
 * clear a 9 by 6 grid of SimpleHitToggleView cells grouped into six 3 by 3 blocks. Each move event
 * records the previous and current touch point, schedules a redraw in which drawScratch erases the
 * stroke, and runs calculateIsDone, which marks blocks whose cells are mostly hit. Once all six
 * blocks are marked, the single registered DoneListener is notified.
 */
package com.lorsarix.crimecity.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.game.CCGameInformation;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.Iterator;

public class ScratchableImageView extends ImageView {

    /**
     * Receives the event raised from a move event when every block counts as scratched.
     */
    public interface DoneListener {
        public void handleDoneEvent(DoneEvent doneEvent);
    }

    /**
     * Shared by all instances: created at the size of the first overlay decoded, repainted from
     * the overlay on each setup, and erased into by every stroke.
     */
    private static Bitmap sBitmap;
    private static BitmapFactory.Options sBitmapOptions = new BitmapFactory.Options();
    static {
        sBitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        sBitmapOptions.inDensity = DisplayMetrics.DENSITY_DEFAULT;
        sBitmapOptions.inPurgeable = true;
    }

    /**
     * Carries the scratched view as its source.
     */
    public class DoneEvent extends EventObject {

        public DoneEvent(Object source) {
            super(source);
        }
    }

    /**
     * Scales the radius for the middle pair of thin texture lines, placing them between the thick
     * lines at half the radius and the outer thin lines at the full radius.
     */
    private final float optimizationConstant = 0.75f;

    /**
     * One cell per grid square, stored row by row, so the cell at column i and row j sits at index
     * j * 9 + i.
     */
    private ArrayList<SimpleHitToggleView> mHitDetectors;
    private final int mHitDetectorXNum = 9;
    private final int mHitDetectorYNum = 6;

    /**
     * Cells per 3 by 3 block; a float so the hit ratio is not computed with integer division.
     */
    private final float mNumInBox = 9;
    /**
     * Number of hit rectangles sampled per move: one at the current point and one halfway back
     * toward the previous point.
     */
    private final int mNumSteps = 2;

    private ArrayList<Rect> mStrokeRects;

    /**
     * One flag per 3 by 3 block; it is sized by mHitDetectorYNum, which equals the six blocks of
     * the grid. A marked block is not tested again until reset.
     */
    private ArrayList<Boolean> mIsDoneArray;

    private DoneListener mListener;

    /**
     * Touch coordinates of the previous and current sample; zero in prevX or prevY means there is
     * no previous point, so no stroke is drawn or interpolated.
     */
    private int prevX = 0, prevY = 0, x = 0, y = 0, radius = 0;

    private Paint mCenterPaint;
    private Paint mThickTexturePaint;
    private Paint mThinTexturePaint;

    private Canvas mCanvas;

    public ScratchableImageView(Context context) {
        this(context, null);
    }

    public ScratchableImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScratchableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setPaintPalette();

        final Bitmap bm;
        bm = setupScratcherSurface();

        setupHitDetection(bm);
    }

    /**
     * Repaints the overlay and clears every hit cell and block flag so the surface can be
     * scratched again; the cell geometry from the first setup is kept.
     */
    public void reset() {
        final Bitmap bm;

        bm = setupScratcherSurface();

        setupHitDetection(bm);
    }

    /**
     * Cell size comes from integer division of the bitmap size, e.g. a 450 by 300 overlay gives 50
     * by 50 cells; remainder pixels at the right or bottom belong to no cell.
     */
    private void setupHitDetection(Bitmap bm) {
        if (mHitDetectors == null) {
            mHitDetectors = new ArrayList<SimpleHitToggleView>();

            for (int j = 0; j < mHitDetectorYNum; ++j) {
                for (int i = 0; i < mHitDetectorXNum; ++i) {
                    int left = i * (bm.getWidth() / mHitDetectorXNum);
                    int top = j * (bm.getHeight() / mHitDetectorYNum);
                    int right = left + bm.getWidth() / mHitDetectorXNum;
                    int bottom = top + bm.getHeight() / mHitDetectorYNum;

                    SimpleHitToggleView hitDetector = new SimpleHitToggleView(new Rect(left, top,
                            right, bottom));

                    mHitDetectors.add(hitDetector);
                }
            }
        }
        else {
            Iterator<SimpleHitToggleView> buttonsIterator = mHitDetectors.iterator();
            while (buttonsIterator.hasNext()) {
                buttonsIterator.next().isHit = false;
            }
        }
        if (mIsDoneArray == null) {
            mIsDoneArray = new ArrayList<Boolean>();

            for (int i = 0; i < mHitDetectorYNum; ++i) {
                mIsDoneArray.add(false);
            }
        }
        else {
            // Replaces each flag with false in place, keeping the list size at six.
            for (int i = 0; i < mIsDoneArray.size(); ++i) {
                mIsDoneArray.remove(i);
                mIsDoneArray.add(i, false);
            }
        }
    }

    /**
     * Decodes the overlay chosen by whether the current scratcher is free, copies it into the
     * shared bitmap and returns that shared bitmap, not the decoded one.
     */
    private Bitmap setupScratcherSurface() {
        final Bitmap bm;
        if (CCGameInformation.getInstance().mIsCurrentScratcherFree) {
            bm = BitmapFactory
                    .decodeResource(getResources(), R.drawable.overlay_free, sBitmapOptions);
        }
        else {
            bm = BitmapFactory
                    .decodeResource(getResources(), R.drawable.overlay_paid, sBitmapOptions);
        }

        // Allocated once; a later overlay of another size is still drawn at the origin of this
        // bitmap, which keeps its first size.
        if (sBitmap == null) {
            sBitmap = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
        }

        if (mCanvas == null) {
            mCanvas = new Canvas();
        }
        // Paints the overlay over the shared bitmap, covering pixels erased by earlier strokes.
        mCanvas.setBitmap(sBitmap);
        mCanvas.drawBitmap(bm, 0, 0, null);
        
        return sBitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is erased into the shared bitmap before that bitmap is drawn, so the view
        // shows the updated overlay; the ImageView's own content is then drawn on top.
        if (prevX != 0 && prevY != 0) {
            drawScratch(canvas);
        }
        canvas.drawBitmap(sBitmap, 0, 0, null);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Lifting the finger zeroes all coordinates, so the next touch starts a new stroke instead
        // of joining the last point.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            prevX = prevY = x = y = 0;
        }
        else {
            prevX = x;
            prevY = y;
            x = (int)event.getX();
            y = (int)event.getY();
            // Fixed stroke radius in pixels, also used as the side length of each hit rectangle.
            radius = 30;

            // invalidate only schedules onDraw, so the erasing happens later, while the hit check
            // below runs now on the new coordinates.
            invalidate();

            // After completion every further move also returns true here, so the listener is
            // called again for each move.
            if (calculateIsDone()) {
                fireDoneEvent();
            }
        }
        // Returning true keeps this view receiving the rest of the gesture's move and up events.
        return true;
    }

    /**
     * All three paints use SRC mode with zero alpha, so a stroke replaces overlay pixels with
     * fully transparent ones instead of blending over them.
     */
    private void setPaintPalette() {

        // Center
        mCenterPaint = new Paint();
        mCenterPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        mCenterPaint.setColor(Color.BLACK);
        mCenterPaint.setAlpha(0);
        mCenterPaint.setStyle(Paint.Style.STROKE);
        mCenterPaint.setStrokeWidth(15f);
        mCenterPaint.setStrokeCap(Paint.Cap.SQUARE);

        // Texture 1 (Thin)
        mThinTexturePaint = new Paint();
        mThinTexturePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        mThinTexturePaint.setColor(Color.BLACK);
        mThinTexturePaint.setAlpha(0);
        mThinTexturePaint.setStyle(Paint.Style.STROKE);
        mThinTexturePaint.setStrokeWidth(5f);
        mThinTexturePaint.setStrokeCap(Paint.Cap.SQUARE);

        // Texture 2 (Thick)
        mThickTexturePaint = new Paint();
        mThickTexturePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        mThickTexturePaint.setColor(Color.BLACK);
        mThickTexturePaint.setAlpha(0);
        mThickTexturePaint.setStyle(Paint.Style.STROKE);
        mThickTexturePaint.setStrokeWidth(8f);
        mThickTexturePaint.setStrokeCap(Paint.Cap.SQUARE);
    }

    private void drawScratch(Canvas canvas) {
        // Side lines are offset by multiples of radius times (cos theta, -sin theta); for a stroke
        // moving right they lie straight above and below the centre line, so with radius 30 they
        // sit 15, 22.5 and 30 pixels to each side.
        float theta = (float)(Math.atan2(y - prevY, x - prevX) + Math.PI / 2);
        Path texturedPath = new Path();

        texturedPath.moveTo(prevX + radius * FloatMath.cos(theta) / 2,
                prevY - radius * FloatMath.sin(theta) / 2);
        texturedPath.lineTo(x + radius * FloatMath.cos(theta) / 2,
                y - radius * FloatMath.sin(theta) / 2);
        // Each side line is drawn into the shared bitmap through mCanvas, and the bitmap is then
        // copied to the view canvas.
        mCanvas.drawPath(texturedPath, mThickTexturePaint);

        canvas.drawBitmap(sBitmap, 0, 0, null);

        texturedPath.moveTo(prevX - radius * FloatMath.cos(theta) / 2,
                prevY + radius * FloatMath.sin(theta) / 2);
        texturedPath.lineTo(x - radius * FloatMath.cos(theta) / 2,
                y + radius * FloatMath.sin(theta) / 2);
        mCanvas.drawPath(texturedPath, mThickTexturePaint);

        canvas.drawBitmap(sBitmap, 0, 0, null);

        texturedPath.moveTo(prevX + radius * optimizationConstant * FloatMath.cos(theta),
                prevY - radius * optimizationConstant * FloatMath.sin(theta));
        texturedPath.lineTo(x + radius * optimizationConstant * FloatMath.cos(theta),
                y - radius * optimizationConstant * FloatMath.sin(theta));
        mCanvas.drawPath(texturedPath, mThinTexturePaint);

        canvas.drawBitmap(sBitmap, 0, 0, null);

        texturedPath.moveTo(prevX - radius * optimizationConstant * FloatMath.cos(theta),
                prevY + radius * optimizationConstant * FloatMath.sin(theta));
        texturedPath.lineTo(x - radius * optimizationConstant * FloatMath.cos(theta),
                y + radius * optimizationConstant * FloatMath.sin(theta));
        mCanvas.drawPath(texturedPath, mThinTexturePaint);

        canvas.drawBitmap(sBitmap, 0, 0, null);

        texturedPath.moveTo(prevX + radius * FloatMath.cos(theta),
                prevY - radius * FloatMath.sin(theta));
        texturedPath.lineTo(x + radius * FloatMath.cos(theta), y - radius
                * FloatMath.sin(theta));
        mCanvas.drawPath(texturedPath, mThinTexturePaint);

        canvas.drawBitmap(sBitmap, 0, 0, null);

        texturedPath.moveTo(prevX - radius * FloatMath.cos(theta),
                prevY + radius * FloatMath.sin(theta));
        texturedPath.lineTo(x - radius * FloatMath.cos(theta), y + radius
                * FloatMath.sin(theta));
        mCanvas.drawPath(texturedPath, mThinTexturePaint);

        canvas.drawBitmap(sBitmap, 0, 0, null);

        texturedPath.close();

        // The 15 pixel core line along the stroke itself is erased last.
        Path path = new Path(); // Draw core stroke
        path.moveTo(prevX, prevY); // starting point
        path.lineTo(x, y); // ending point
        mCanvas.drawPath(path, mCenterPaint);
        path.close();
    }

    /**
     * Rebuilds the list on each call; e.g. with radius 30, a move from (100,100) to (140,100)
     * gives 30 by 30 squares centred at (140,100) and (120,100). On the first sample of a touch dX
     * and dY are zero, so both squares sit on the current point.
     */
    private void registerStrokeForHitCalculation() {
        mStrokeRects = new ArrayList<Rect>();

        int dX = (prevX != 0 && prevY != 0) ? x - prevX : 0;
        int dY = (prevX != 0 && prevY != 0) ? y - prevY : 0;

        for (int i = 0; i < mNumSteps; ++i) {
            Rect strokeRect = new Rect(x - ((dX * i) / mNumSteps) - (radius / 2), y
                    - ((dY * i) / mNumSteps) - (radius / 2), x - ((dX * i) / mNumSteps)
                    + (radius / 2), y - ((dY * i) / mNumSteps) + (radius / 2));
            mStrokeRects.add(strokeRect);
        }
    }

    /**
     * Returns true only when every block is marked; a block is marked once its hit ratio exceeds
     * 0.7, which takes at least 7 of its 9 cells, since 6/9 is about 0.67.
     */
    private boolean calculateIsDone() {
        boolean isDone = true;

        registerStrokeForHitCalculation();

        // Cells are tested against the new rectangles only while their block is still unmarked.
        for (int i = 0; i < mHitDetectorYNum; i++) {
            if (!mIsDoneArray.get(i)) {
                if (calculateHitRatioForBlock(i) > 0.7) {
                    mIsDoneArray.set(i, true);
                }
                else {
                    isDone = false;
                }
            }
        }

        return isDone;
    }

    /**
     * Blocks are numbered row by row; e.g. block 4 covers rows 3 to 5 and columns 3 to 5, which
     * are cells 30 to 32, 39 to 41 and 48 to 50.
     */
    private float calculateHitRatioForBlock(int blockNumber) {
        // Each block is a 3x3 group of hit detectors, with three blocks per row.
        int lowerYbound = (blockNumber / 3) * 3;
        int upperYbound = ((blockNumber / 3) + 1) * 3;
        int lowerXbound = (blockNumber % 3) * 3;
        int upperXbound = ((blockNumber % 3) + 1) * 3;

        int hitNumber = 0;
        for (int k = lowerYbound; k < upperYbound; ++k) {
            for (int j = lowerXbound; j < upperXbound; ++j) {
                int index = k * mHitDetectorXNum + j;
                SimpleHitToggleView hitDetector = mHitDetectors.get(index);

                for (Rect strokeRect : mStrokeRects) {
                    hitDetector.attemptHit(strokeRect);
                }

                if (hitDetector.isHit) {
                    ++hitNumber;
                }
            }
        }

        return hitNumber / mNumInBox;
    }

    /**
     * Keeps a single listener, replacing any previous one.
     */
    public synchronized void addListener(DoneListener listener) {
        this.mListener = listener;
    }

    /**
     * Clears the current listener whichever listener is passed.
     */
    public synchronized void removeListener(DoneListener listener) {
        mListener = null;
    }

    private synchronized void fireDoneEvent() {
        if (mListener != null) {
            DoneEvent doneEvent = new DoneEvent(this);
            mListener.handleDoneEvent(doneEvent);
        }
    }
}
