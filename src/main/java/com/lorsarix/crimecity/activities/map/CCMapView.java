/*
 * Hosts the map on a GL surface: outside the layout editor it builds a HoodController from the
 * hosting activity and a MapViewRenderer, and it forwards every touch to the current controller.
 * onStart and onStop drive the renderer's and GLSurfaceView's resume and pause, using a paused
 * flag so a second onStart does not double resume. The overridden onResume and onPause only switch
 * between continuous and on-demand rendering, so the GL thread itself is resumed or paused only
 * through onStart and onStop.
 */
package com.lorsarix.crimecity.activities.map;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.lorsarix.crimecity.controller.HoodController;
import com.lorsarix.crimecity.controller.MapViewController;

import jp.talveren.pure2D.Stage;

public class CCMapView extends GLSurfaceView implements Stage {

    public MapViewRenderer mRenderer;
    /**
     * Starts true so the first onStart skips the extra pause; onStart clears it and onStop sets it
     * again.
     */
    private volatile boolean mPaused = true;
    public volatile MapViewController mController;

    public CCMapView(final Context pContext) {
        this(pContext, null);
    }

    public CCMapView(final Context pContext, final AttributeSet pAttrs) {
        super(pContext, pAttrs);

        // In the layout editor no controller or renderer is made, so both fields stay null there.
        if (!isInEditMode()) {
            // The context must be a MapViewActivity, or this cast throws.
            mController = new HoodController((MapViewActivity) pContext, this);

            mRenderer = new MapViewRenderer(this);

            setRenderer(mRenderer);
        }
    }

    public void bindToActivity(final MapViewActivity pActivity) {
    }

    /**
     * Destroys all textures for this activity, will force a reload of resources
     */
    public void clearAllTextures() {
        mRenderer.clearAllTextures();
    }

    public void onStart() {
        if (!mPaused) {
            // make sure we're not double resuming
            onPause();
        }
        mPaused = false;

        // Renderer first, then GLSurfaceView's own resume, then the Stage resume that turns on
        // continuous rendering.
        mRenderer.onResume();
        super.onResume();
        // set stage to active
        onResume();
    }

    @Override
    public void onResume() {
        // Overriding GLSurfaceView.onResume means callers of this method only change render mode
        // and do not resume the GL thread.
        setRenderMode(RENDERMODE_CONTINUOUSLY);
    }

    @Override
    public void onPause() {
        // set stage to inactive
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public void onStop() {
        mPaused = true;
        mRenderer.onPause();
        destroyDrawingCache();
        // super.onPause pauses the GL thread; the following onPause only drops to
        // render-when-dirty.
        super.onPause();
        onPause();
    }

    @Override
    public String getName() {
        return "CCMapView";
    }

    public void setController(MapViewController controller) {
        mController = controller;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // The controller's return value decides whether the event counts as consumed.
        return mController.onMotionEvent(event);
    }

    public void setMapViewActivity(MapViewActivity mapViewActivity) {
        mRenderer.setMapViewActivity(mapViewActivity);
    }

}
