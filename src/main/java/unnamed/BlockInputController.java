/*
 * Controller for the BlockInput map state that ignores input. It creates no manipulator for any
 * touch event and does nothing when the state is entered or left, so touches have no effect while
 * it is the active controller.
 */
package unnamed;

import android.view.MotionEvent;

import java.util.Map;

import jp.talveren.rpgplus.controller.manipulator.Manipulator;
import jp.talveren.rpgplus.game.activities.map.MapView;
import jp.talveren.rpgplus.game.activities.map.MapViewActivity;
import jp.talveren.rpgplus.game.controller.MapViewController;

/**
 * Controller for stopping all input to the map view
 */
public final class BlockInputController extends MapViewController {

    public BlockInputController(MapViewActivity activity, MapView itsMapView, Map<MapViewController.MapViewState, MapViewController> controllers) {
        // Passes the BlockInput state key and the shared controllers map to the base class.
        super(MapViewController.MapViewState.BlockInput, activity, itsMapView, controllers);
    }

    @Override
    public final Manipulator createManipulator(MotionEvent event) {
        // Returns null for every event, so no drag or scroll manipulator is ever created here.
        return null;
    }

    @Override
    public final void onEnter(Object... extras) {

    }

    @Override
    public final void onExit() {

    }
}
