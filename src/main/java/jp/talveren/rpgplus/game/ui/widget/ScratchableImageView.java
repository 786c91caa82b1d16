/*
 * Lets the user scratch away a free or paid overlay image by touch, and reports once enough of it
 * has been cleared. Each touch move records the previous and current points, invalidates the view,
 * and tests two brush-sized squares against a 9 by 6 grid of cells. onDraw then erases transparent
 * strokes along the same segment into the overlay bitmap. The grid is split into six 3 by 3
 * regions, and when every region has more than 70 percent of its cells touched, the DoneListener
 * is told. decodeOptions must be set before createOverlayBitmap runs, and that bitmap's size fixes
 * the grid that setupHitDetection builds.
 */
package jp.talveren.rpgplus.game.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.lorsarix.crimecity.R;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;

import java.util.ArrayList;
import java.util.EventObject;

import unnamed.RectFlag;
import jp.talveren.rpgplus.game.activities.scratcher.ScratcherMainActivity;

public class ScratchableImageView extends ImageView {

	/**
	 * Called through notifyDone on the thread handling touch events, while this view's lock is
	 * held.
	 */
	public static interface DoneListener {
		public void handleDoneEvent(DoneEvent e);
	}

	public final class DoneEvent extends EventObject {
		public DoneEvent(Object source) {
			super(source);
		}
	};

	/**
	 * Scales brushSize for the middle pair of edge strokes in onDraw: with brushSize 30 they sit
	 * 22.5 px either side of the center line.
	 */
	private final float strokeRatio = .75f;

	/**
	 * The overlay is cut into gridColumns by gridRows cells, 54 in all; computeCoverage assumes
	 * exactly this 9 by 6 layout when it picks its 3 by 3 regions.
	 */
	private final int gridColumns = 9;

	private final int gridRows = 6;

	/**
	 * Divisor in computeCoverage: the number of cells in one 3 by 3 region, not a pixel size.
	 */
	private final float defaultCellSize = 9.0f;

	/**
	 * Number of brush squares tested per move: one at the current point and one halfway back
	 * toward the previous point.
	 */
	private final int touchSampleCount = 2;

	private Bitmap overlayBitmap;
	private Canvas overlayCanvas;
	/**
	 * Zero in both prevX and prevY means there is no previous point; ACTION_UP resets all four to
	 * zero so the next touch starts a new stroke instead of joining the last.
	 */
	private int prevX = 0;
	private int prevY = 0;
	private int curX = 0;
	private int curY = 0;
	private int brushSize = 0;

	private Paint wideStrokePaint;
	private Paint mediumStrokePaint;
	private Paint thinStrokePaint;

	/**
	 * Row-major: the cell at row j, column k is at index j * gridColumns + k. A cell's selected
	 * flag stays true once touched, until setupHitDetection clears it.
	 */
	private ArrayList<RectFlag> cells;
	private ArrayList<Rect> touchRects;
	/**
	 * One entry per region, six in all, sized by gridRows; a region once marked done is not tested
	 * again.
	 */
	private ArrayList<Boolean> cellDone;

	private DoneListener doneListener;
	/**
	 * Decodes the overlay as 32-bit ARGB so erased pixels can become transparent, treating the
	 * source image as 160 dpi.
	 */
	private final BitmapFactory.Options decodeOptions;

	public ScratchableImageView(Context context) {
		this(context, null);
	}

	public ScratchableImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ScratchableImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		decodeOptions = new BitmapFactory.Options();
		decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
		decodeOptions.inDensity = 160;
		decodeOptions.inPurgeable = true;

		// All three paints write transparent black in SRC mode, so their strokes replace overlay
		// pixels with fully transparent ones rather than blending; they differ only in stroke
		// width (15, 8 and 5 px).
		wideStrokePaint = new Paint();
		wideStrokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		wideStrokePaint.setColor(Color.BLACK);
		wideStrokePaint.setAlpha(0);
		wideStrokePaint.setStyle(Style.STROKE);
		wideStrokePaint.setStrokeWidth(15f);
		wideStrokePaint.setStrokeCap(Cap.SQUARE);

		thinStrokePaint = new Paint();
		thinStrokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		thinStrokePaint.setColor(Color.BLACK);
		thinStrokePaint.setAlpha(0);
		thinStrokePaint.setStyle(Style.STROKE);
		thinStrokePaint.setStrokeWidth(5f);
		thinStrokePaint.setStrokeCap(Cap.SQUARE);

		mediumStrokePaint = new Paint();
		mediumStrokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		mediumStrokePaint.setColor(Color.BLACK);
		mediumStrokePaint.setAlpha(0);
		mediumStrokePaint.setStyle(Style.STROKE);
		mediumStrokePaint.setStrokeWidth(8f);
		mediumStrokePaint.setStrokeCap(Cap.SQUARE);

		setupHitDetection(createOverlayBitmap());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Draws only when a previous point exists; the first event of a stroke just records its
		// point.
		if (prevX != 0 && prevY != 0) {
			// Angle perpendicular to the movement, used to offset parallel strokes to either side
			// of the segment: for a move straight right atan2 gives 0, so the angle is pi/2 and
			// the offsets run along y.
			float lineAngle = (float) (Math.atan2(curY - prevY, curX - prevX) + Math.PI / 2);

			Path p = new Path();

			// Edge lines at half the brush size, 15 px each side when brushSize is 30. The same
			// Path keeps gaining subpaths, so each later drawPath also redraws the earlier lines
			// with the current paint.
			p.moveTo(prevX + (brushSize * FloatMath.cos(lineAngle)) / 2, prevY - (brushSize * FloatMath.sin(lineAngle)) / 2);
			p.lineTo(curX + (brushSize * FloatMath.cos(lineAngle)) / 2, curY - (brushSize * FloatMath.sin(lineAngle)) / 2);
			overlayCanvas.drawPath(p, mediumStrokePaint);
			canvas.drawBitmap(overlayBitmap, 0, 0, null);

			p.moveTo(prevX - (brushSize * FloatMath.cos(lineAngle)) / 2, prevY + (brushSize * FloatMath.sin(lineAngle)) / 2);
			p.lineTo(curX - (brushSize * FloatMath.cos(lineAngle)) / 2, curY + (brushSize * FloatMath.sin(lineAngle)) / 2);
			overlayCanvas.drawPath(p, mediumStrokePaint);
			canvas.drawBitmap(overlayBitmap, 0, 0, null);

			p.moveTo(prevX + (brushSize * strokeRatio * FloatMath.cos(lineAngle)), prevY - (brushSize * strokeRatio * FloatMath.sin(lineAngle)));
			p.lineTo(curX + (brushSize * strokeRatio * FloatMath.cos(lineAngle)), curY - (brushSize * strokeRatio * FloatMath.sin(lineAngle)));
			overlayCanvas.drawPath(p, thinStrokePaint);
			canvas.drawBitmap(overlayBitmap, 0, 0, null);

			p.moveTo(prevX - (brushSize * strokeRatio * FloatMath.cos(lineAngle)), prevY + (brushSize * strokeRatio * FloatMath.sin(lineAngle)));
			p.lineTo(curX - (brushSize * strokeRatio * FloatMath.cos(lineAngle)), curY + (brushSize * strokeRatio * FloatMath.sin(lineAngle)));
			overlayCanvas.drawPath(p, thinStrokePaint);
			canvas.drawBitmap(overlayBitmap, 0, 0, null);

			// Outermost pair at the full brush size, 30 px out, giving a cleared band about 60 px
			// wide.
			p.moveTo(prevX + brushSize * FloatMath.cos(lineAngle), prevY - brushSize * FloatMath.sin(lineAngle));
			p.lineTo(curX + brushSize * FloatMath.cos(lineAngle), curY - brushSize * FloatMath.sin(lineAngle));

			overlayCanvas.drawPath(p, thinStrokePaint);

			canvas.drawBitmap(overlayBitmap, 0, 0, null);

			p.moveTo(prevX - brushSize * FloatMath.cos(lineAngle), prevY + brushSize * FloatMath.sin(lineAngle));
			p.lineTo(curX - brushSize * FloatMath.cos(lineAngle), curY + brushSize * FloatMath.sin(lineAngle));

			overlayCanvas.drawPath(p, thinStrokePaint);

			canvas.drawBitmap(overlayBitmap, 0, 0, null);

			p.close();

			// A fresh Path, so the center line is drawn alone with the 15 px paint.
			p = new Path();

			p.moveTo(prevX, prevY);
			p.lineTo(curX, curY);

			overlayCanvas.drawPath(p, wideStrokePaint);

			p.close();
		}

		// The overlay, scratched or not, is drawn before the ImageView's own content.
		canvas.drawBitmap(overlayBitmap, 0, 0, null);
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every action other than ACTION_UP, including ACTION_DOWN, is handled as a move.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			prevX = prevY = curX = curY = 0;
		} else {
			prevX = curX;
			prevY = curY;
			curX = (int) event.getX();
			curY = (int) event.getY();
			brushSize = 30;
			// Schedules onDraw to erase along the segment just recorded; the hit testing below
			// runs right away.
			invalidate();

			touchRects = new ArrayList<Rect>();
			// Movement since the last point; it is zero at the start of a stroke, so both squares
			// then sit on the current point.
			int touchPath = (prevX != 0 && prevY != 0) ? curX - prevX : 0;
			int touchHeight = (prevX != 0 && prevY != 0) ? curY - prevY : 0;

			for (int i = 0; i < touchSampleCount; i++) {
				// Square of side brushSize centered at the current point minus i halves of the
				// movement. A move from (100,50) to (140,50) gives squares centered at (140,50)
				// and (120,50).
				Rect r = new Rect(curX - ((touchPath * i) / 2) - (brushSize / 2), curY - ((touchHeight * i) / 2) - (brushSize / 2), curX - ((touchPath * i) / 2) + (brushSize / 2), curY - ((touchHeight * i) / 2) + (brushSize / 2));
				touchRects.add(r);
			}

			boolean done = true;
			// A region passes when more than 0.7 of its nine cells are touched, so it needs 7
			// cells (7/9 is about 0.78, 6/9 about 0.67).
			for (int i = 0; i < 6; i++) {
				if (cellDone.get(i) != true) {
					if (computeCoverage(i) > 0.7) {
						cellDone.set(i, true);
					} else {
						done = false;
					}
				}
			}

			// Once all regions pass, done stays true, so each further move also calls notifyDone.
			if (done) {
				notifyDone();
			}
		}
		return true;
	}

	/**
	 * Builds the grid once from the source's size using integer division, so up to 8 px at the
	 * right edge and 5 px at the bottom fall in no cell; later calls only clear the selections and
	 * done flags.
	 */
	public void setupHitDetection(Bitmap source) {
		if (cells == null) {
			cells = new ArrayList<RectFlag>();
			for (int j = 0; j < gridRows; j++) {
				for (int i = 0; i < gridColumns; i++) {
					int cellX = i * (source.getWidth() / gridColumns);
					int cellY = j * (source.getHeight() / gridRows);
					int cellWidth = cellX + (source.getWidth() / gridColumns);
					int cellHeight = cellY + (source.getHeight() / gridRows);
					Rect r = new Rect(cellX, cellY, cellWidth, cellHeight);
					RectFlag sc = new RectFlag(r);
					cells.add(sc);
				}
			}
		} else {
			for (RectFlag c : cells) {
				c.selected = false;
			}
		}

		if (cellDone == null) {
			cellDone = new ArrayList<Boolean>();
			for (int j = 0; j < gridRows; j++) {
				cellDone.add(false);
			}
		} else {
			// Replaces each entry in place, keeping the list size.
			for (int j = 0; j < cellDone.size(); j++) {
				cellDone.remove(j);
				cellDone.add(j, false);
			}
		}
	}

	/**
	 * Decodes the free or paid artwork, scales it to the pixel_317dp by pixel_178dp dimension
	 * sizes, and paints it onto overlayBitmap, which is created only once; calling this again
	 * restores the unscratched overlay.
	 */
	public Bitmap createOverlayBitmap() {
		// The free overlay is shown when the scratcher screen holding this view shows a free
		// scratcher (ScratcherMainActivity.isFree, from the scratcher's mIsFree).
		final Context host = getContext();
		boolean freeVersion = host instanceof ScratcherMainActivity && ((ScratcherMainActivity) host).isFree;
		Bitmap overlay;
		if (freeVersion) {
			overlay = BitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.overlay_free, decodeOptions);
		} else {
			overlay = BitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.overlay_paid, decodeOptions);
		}

		overlay = Bitmap.createScaledBitmap(overlay, getContext().getResources().getDimensionPixelSize(net.talveren.uilib.R.dimen.pixel_317dp), getContext().getResources().getDimensionPixelSize(net.talveren.uilib.R.dimen.pixel_178dp), false);

		if (overlayBitmap == null) {
			overlayBitmap = Bitmap.createBitmap(getContext().getResources().getDimensionPixelSize(net.talveren.uilib.R.dimen.pixel_317dp), getContext().getResources().getDimensionPixelSize(net.talveren.uilib.R.dimen.pixel_178dp), Bitmap.Config.ARGB_8888);
		}

		if (overlayCanvas == null) {
			overlayCanvas = new Canvas();
		}

		overlayCanvas.setBitmap(overlayBitmap);
		overlayCanvas.drawBitmap(overlay, 0, 0, null);

		return overlayBitmap;
	}

	// Fraction of the 3x3 block of grid cells belonging to region i that has been scratched
	private float computeCoverage(int i) {
		int currentLow = 0;
		int currentHigh = 0;
		int matches = 0;

		// Region i covers rows (i/3)*3 up to (i/3)*3+3 and columns (i%3)*3 up to (i%3)*3+3: i=4
		// gives rows 3 to 5 and columns 3 to 5.
		currentLow = (i / 3) * 3;
		currentHigh = ((i / 3) + 1) * 3;
		int currentLeft = (i % 3) * 3;
		int currentRight = ((i % 3) + 1) * 3;

		for (int j = currentLow; j < currentHigh; j++) {
			for (int k = currentLeft; k < currentRight; k++) {
				RectFlag c = cells.get((j * gridColumns) + k);
				// Marks any cell hit by a touch square, so coverage only grows until
				// setupHitDetection resets it.
				for (Rect r : touchRects) {
					if (c.selected != true)
						if (Rect.intersects(r, c.bounds))
							c.selected = true;
				}
				matches = c.selected ? matches + 1 : matches;
			}
		}
		return matches / defaultCellSize;
	}

	/**
	 * These methods share the view's lock with notifyDone, so the listener can't be swapped while
	 * it is being called.
	 */
	public final synchronized void setDoneListener(DoneListener listener) {
		doneListener = listener;
	}

	public final synchronized void clearDoneListener() {
		doneListener = null;
	}

	private synchronized void notifyDone() {
		if (doneListener != null) {
			final DoneEvent event = new DoneEvent(this);
			doneListener.handleDoneEvent(event);
		}
	}
}
