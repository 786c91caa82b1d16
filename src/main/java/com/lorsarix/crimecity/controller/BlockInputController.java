/*
 * Controller state whose enter and exit hooks do nothing and which returns no manipulator for any
 * touch event.
 */
package com.lorsarix.crimecity.controller;

import android.view.MotionEvent;

import com.lorsarix.crimecity.activities.map.CCMapView;
import com.lorsarix.crimecity.activities.map.MapViewActivity;
import com.lorsarix.crimecity.controller.manipulator.Manipulator;

import java.util.Map;

public class BlockInputController extends MapViewController
{

    public BlockInputController(final MapViewActivity activity, final CCMapView mapView, final Map<State, MapViewController> controllers)
    {
        super(State.BlockInput, activity, mapView, controllers);
    }

    @Override
    public void onEnter(Object... args)
    {

    }

    @Override
    public void onExit()
    {

    }

    /**
     * Returns null for every event.
     */
    @Override
    protected Manipulator getManipulatorFor(MotionEvent event)
    {
        return null;
    }

}
