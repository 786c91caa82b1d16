/*
 * Handles touches while the map is in the alliance city state; entering and leaving this state do
 * nothing. Each touch creates a DragScrollManipulator for the object picked under the finger. A
 * tap on empty ground converts the touch start to a grid tile and walks the area pathfinder there
 * if the tile is in bounds. A tap on a building highlights it, pauses 100 ms, then launches an
 * activity chosen by useIsoSize or the status code. reset clears the highlight.
 */
package unnamed;

import android.graphics.PointF;
import android.view.MotionEvent;

import java.util.Map;

import jp.talveren.rpgplus.common.alliancecity.commandcenter.CommandCenterActivity;
import jp.talveren.rpgplus.common.alliancecity.construction.BuildingConstructionActivity;
import jp.talveren.rpgplus.common.alliancecity.material.MaterialBuildingActivity;
import jp.talveren.rpgplus.common.alliancecity.monument.MonumentBuildingActivity;
import jp.talveren.rpgplus.common.alliancecity.research.ResearchBuildingActivity;
import jp.talveren.rpgplus.common.alliancecity.resource.ResourceBuildingActivity;
import jp.talveren.rpgplus.common.alliancecity.store.StoreBuildingActivity;
import jp.talveren.rpgplus.common.alliancecity.temporaryboost.TemporaryBoostBuildingActivity;
import jp.talveren.rpgplus.controller.manipulator.Manipulator;
import jp.talveren.rpgplus.game.activities.map.MapView;
import jp.talveren.rpgplus.game.activities.map.MapViewActivity;
import jp.talveren.rpgplus.game.controller.MapViewController;

public final class AllianceCityMapController extends MapViewController {

    private MapView mapView2;

    public AllianceCityMapController(MapViewActivity activity, MapView mapView2, Map<MapViewState, MapViewController> controllers) {
        // Passes AcMap to the superclass as the state this controller serves, along with the
        // shared controllers map.
        super(MapViewState.AcMap, activity, mapView2, controllers);
        this.mapView2 = mapView2;
    }

    @Override
    public final void onExit() {}

    @Override
    public final void onEnter(final Object... args) {
    }

    @Override
    public final Manipulator createManipulator(final MotionEvent event) {
        // The target is picked once when the touch starts and may be null.
        MapObject target = this.pickTarget(event);
        return new DragScrollManipulator(target, event.getX(), event.getY()) {
            @Override
            public void onTap(final int pointerId) {
                final MapObject t = this.target;
                // If the target is null then this must be empty ground...
                if (t == null) {
                    // Uses the manipulator's start coordinates, so the tile is where the touch
                    // began, not where it ended.
                    PointF point = ScreenCoords.screenToGridTile(startX, startY, cameraState);
                    // Row comes from y and column from x, each truncated by the int cast; e.g.
                    // tile x 3.7, y 5.2 gives GridPoint(5, 3).
                    GridPoint gridPoint = new GridPoint((int) (point.y), (int) (point.x));
                    final MapLayer area = HoodManager.getInstance().area;

                    // Taps are ignored when no area is loaded or when the tile lies outside the
                    // grid.
                    if (area != null && area.grid.isInBounds(gridPoint)) {
                        area.pathfinder.walkTo(gridPoint);
                    }
                } else if (t instanceof AreaBuildingSprite) { // If we have clicked a building...
                    final AreaBuildingSprite building = (AreaBuildingSprite) t;
                    building.setHighlighted();

                    try {
                        // Pauses the calling thread for 100 ms after highlighting; if interrupted,
                        // the stack trace is printed and the launch still goes ahead.
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // useIsoSize takes precedence over status and opens the construction activity
                    // with mode 3.
                    if (building.useIsoSize) {
                        BuildingConstructionActivity.start(activity, building.levelId, 3);

                    } else {
                        // Start the building activity based on the type of
                        // building that we clicked on.
                        switch (building.status) {
                            // Each status code picks one activity, all given the building's
                            // levelId; a status not listed launches nothing.
                            case 1:
                                CommandCenterActivity.launch(activity, building.levelId);
                                break;
                            case 2:
                                MonumentBuildingActivity.start(activity, building.levelId);
                                break;
                            case 3:
                                ResearchBuildingActivity.launch(activity, building.levelId);
                                break;
                            case 4:
                                TemporaryBoostBuildingActivity.start(activity,building.levelId);
                                break;
                            case 5:
                                StoreBuildingActivity.start(activity,building.levelId);
                                break;
                            case 6:
                                MaterialBuildingActivity.start(activity,building.levelId);
                                break;
                            case 7:
                            // Statuses 7 through 11 fall through to the same resource building
                            // activity.
                            case 8:
                            case 9:
                            case 10:
                            case 11:
                                ResourceBuildingActivity.start(activity,building.levelId);
                                break;
                            case 12:
                                // Statuses 12 and 13 both open the construction activity, with
                                // modes 1 and 2 respectively.
                                BuildingConstructionActivity.start(activity, building.levelId, 1);
                                break;
                            case 13:
                                BuildingConstructionActivity.start(activity, building.levelId, 2);
                                break;
                        }
                    }
                }

            }

            @Override
            public void reset() {
                // A null target fails the instanceof check, so empty-ground taps skip the clear.
                final MapObject t = this.target;
                // It might not be an ac building if we went through the
                // empty ground...
                if (t instanceof AreaBuildingSprite) {
                    AreaBuildingSprite u = (AreaBuildingSprite) t;
                    u.clearHighlighted();
                }
            }
        };
    }
}
