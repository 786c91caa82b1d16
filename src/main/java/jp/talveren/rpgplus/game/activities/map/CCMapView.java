package jp.talveren.rpgplus.game.activities.map;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.lorsarix.pure2D.Stage;

import jp.talveren.rpgplus.game.controller.MapViewController;

import unnamed.ControllerRegistry;
import unnamed.DefaultMapViewController;
import unnamed.GameSettings;
import unnamed.HoodLayoutController;

public class CCMapView extends GLSurfaceView implements Stage {
	public volatile boolean running = true;
	
	/**
	 * Volatile because the GL render thread and the UI thread both read it, and setController can
	 * swap it.
	 */
	public volatile MapViewController controller;
	public MapViewRenderer renderer;

	public CCMapView(Context activity, AttributeSet attr) {
		super(activity, attr);

		// The layout editor gets no controller or renderer. At runtime the context must be a
		// MapViewActivity, or the cast fails.
		if (!isInEditMode()) {
			controller = new DefaultMapViewController((MapViewActivity) activity, this);
			renderer =  new MapViewRenderer(this);
			setRenderer(renderer);
		}
	}
	
	public CCMapView(Context activity) {
		this(activity, null);
	}
	
	public static String getViewName() {
		return "CCMapView";
	}
	
	public static void noOp() {}
	
	public final void setController(MapViewController controller) {
		this.controller = controller;
		// Attaches only when hood layout is enabled, the registry controller exists and the new
		// controller is a HoodLayoutController.
		if (GameSettings.getInstance().hoodLayoutEnabled && ControllerRegistry.HOOD_LAYOUT_CONTROLLER != null && controller instanceof HoodLayoutController) {
			ControllerRegistry.HOOD_LAYOUT_CONTROLLER.attach((HoodLayoutController) controller);
		}
	}


	@Override
	public boolean onTouchEvent(MotionEvent e) {
		return controller.handleTouchEvent(e);
	}

	private Rect mVisibleRect;
	/**
	 * If the renderer finished surface setup before an activity was known, it set activityPending.
	 * This clears it, hands over the scroll bounds and refreshes once.
	 */
	public final void setMapViewActivity(MapViewActivity activity) {
		renderer.activity = activity;
		if (renderer.activityPending) { 
			renderer.activityPending = false;
			activity.verticalScrollBounds = renderer.verticalScrollBounds;
			activity.horizontalScrollBounds = renderer.horizontalScrollBounds;
			renderer.refreshMapView();
		}
	}

	@Override
	public Rect getRect() {
		// Cached. It is measured again only while its width is zero, so later layout changes are
		// not picked up once a non-empty rect is stored.
		if (mVisibleRect == null) { // This is a reused object. No reason to create it more than once
			mVisibleRect = new Rect();
		}
		if (mVisibleRect.width() == 0) {
			getGlobalVisibleRect(mVisibleRect);
		}
		return mVisibleRect;
	}
	
	/** Ignored: CCMapView has no fixed size */
	@Override
	public void setFixedSize(int width, int height) { }
	
	/** CCMapView does not have a fixed size */
	@Override
	public Point getFixedSize() { return null; }

	/** CCMapView does not have a fixed scale */
	@Override
	public PointF getFixedScale() { return null; }

	@Override
	public AssetManager getAssets() {
		return getContext().getAssets();
	}
}
