/*
 * Hosts the OpenGL map as a GLSurfaceView that also acts as a Stage: the constructor installs a
 * hood map controller and a ground map renderer, touches go to whichever controller is current,
 * and setController swaps it at runtime. The constructor casts its context to MapViewActivity, so
 * any other context throws outside edit mode.
 */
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

import unnamed.GroundMapRenderer;
import unnamed.HoodLayoutController;
import unnamed.HoodMapController;
import unnamed.TutorialManager;
import unnamed.TutorialSectionPlaceBuilding;

public class MapView extends GLSurfaceView implements Stage {
    /**
     * Volatile, so a controller swapped in by setController is seen by any thread that reads it
     * next.
     */
    public volatile MapViewController controller;
    public volatile boolean ready = true;
    public volatile boolean multiTouchEnabled = true;
    public GroundMapRenderer renderer;

    private Rect rect;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout preview no controller or renderer is created, so both stay null there.
        if (!this.isInEditMode()) {
            this.setPreserveEGLContextOnPause(true);
            controller = new HoodMapController((MapViewActivity) context, this);
            // 8 bits each for red, green, blue and alpha, a 16-bit depth buffer and no stencil
            // buffer.
            setEGLConfigChooser(8, 8, 8, 8, 16, 0);
            // setRenderer comes last because GLSurfaceView rejects an EGL config chooser set after
            // it, and it starts the render thread.
            renderer = new GroundMapRenderer(this);
            setRenderer(renderer);
        }
    }

    public static void reset() {
    }

    public static String getViewName() {
        return "MapView";
    }

    public final void setController(MapViewController controller) {
        this.controller = controller;
        // While a tutorial is active and a place-building section is pending, switching to a
        // HoodLayoutController completes that section with the new controller.
        if (TutorialManager.getInstance().active && TutorialSectionPlaceBuilding.HOOD_LAYOUT_CONTROLLER != null) {
            if (controller instanceof HoodLayoutController)
                TutorialSectionPlaceBuilding.HOOD_LAYOUT_CONTROLLER.complete((HoodLayoutController) controller);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // All touch input goes to the current controller, and its result decides whether the event
        // is consumed. With multi-touch off, events of a second finger are dropped here.
        if (!multiTouchEnabled && event.getPointerCount() > 1) {
            return true;
        }
        return controller.handleTouch(event);
    }

    public final void setMapViewActivity(MapViewActivity mapViewActivity) {
        renderer.setActivity(mapViewActivity);
    }

    @Override
    public Rect getRect() {
        // The rect is filled from the visible area only while its width is zero, so later calls
        // return the first cached bounds.
        if (rect == null) {
            rect = new Rect();
        }

        if (rect.width() == 0) {
            getGlobalVisibleRect(rect);
        }

        return rect;
    }


    @Override
    public AssetManager getAssets() {
        return this.getContext().getAssets();
    }

    /**
     * Fixed size is ignored and both getters below return null, so no fixed size or scale is
     * reported.
     */
    @Override
    public void setFixedSize(int width, int height) {
    }

    @Override
    public Point getFixedSize() {
        return null;
    }

    @Override
    public PointF getFixedScale() {
        return null;
    }
}
