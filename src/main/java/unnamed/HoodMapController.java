/*
 * Drives the player's own hood map. Entering registers this controller as the hood manager's
 * UI-command runner and starts the building scheduler on a one-second repeat; exiting cancels that
 * repeat and removes the runner. Taps are handled by a drag-scroll manipulator: an idle building
 * is collected, other buildings and props open a menu, and a tap on empty ground either walks to a
 * free tile or opens the expansion dialog. The constructor also builds the controllers for the
 * other map states, and all of them share this controller's controllers map.
 */
package unnamed;

import android.graphics.PointF;
import android.util.Log;
import android.view.MotionEvent;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import jp.talveren.rpgplus.common.ui.UICommand;
import jp.talveren.rpgplus.common.ui.UICommandRunner;
import jp.talveren.rpgplus.controller.manipulator.Manipulator;
import jp.talveren.rpgplus.data.CollectRequest;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.game.activities.map.MapView;
import jp.talveren.rpgplus.game.activities.map.MapViewActivity;
import jp.talveren.rpgplus.game.controller.MapViewController;

public final class HoodMapController extends MapViewController implements UICommandRunner {
    /**
     * Object whose building or prop menu was opened last; it is cleared on every onEnter.
     */
    public MapObject selectedObject;

    public HoodMapController(MapViewActivity activity, MapView mapView) {
        super(MapViewState.Hood, activity, mapView);
        // The sub-controllers are not kept in fields; the shared controllers map given to each is
        // the only link this class holds to them.
        new BlockInputController(activity, mapView, this.controllers);
        new JobInfoController(activity, mapView, this.controllers);
        new HoodLayoutController(activity, mapView, this.controllers);
        new RivalHoodController(activity, mapView, this.controllers);
        new NeighborController(activity, mapView, this.controllers);
        new AllianceCityMapController(activity, mapView, this.controllers);
    }

    @Override
    public final Manipulator createManipulator(MotionEvent event) {
        MapObject target = this.pickTarget(event);
        // Only ShortestPathOverlay hits count as targets; any other hit is treated as a tap on
        // empty ground.
        if (!(target instanceof ShortestPathOverlay)) {
            target = null;
        }

        return new DragScrollManipulator(target, event.getX(), event.getY()) {
            @Override
            public final void onTap(int tapCount) {
                // Taps are ignored entirely while the activity has touch disabled.
                if (!HoodMapController.this.activity.touchEnabled) {
                    return;
                }
                if (this.target != null) {
                    if (this.target instanceof BuildingSprite) {
                        final BuildingSprite building = (BuildingSprite) this.target;
                        final BuildingProduction production = building.buildingObject;
                        // A building whose production is idle is collected on tap; otherwise the
                        // building menu opens.
                        if (production.isIdle()) {
                            // Production is switched off around the collect and switched back on
                            // after the HUD refresh.
                            production.enabled = false;
                            CollectRequest request = HoodManager.getInstance().scheduler
                                    .collectBuilding(building, HoodMapController.this.activity, true, true);
                            // When collectBuilding returns null, the stats update, collect command
                            // and goal sync are skipped. The HUD refresh, re-enable and tutorial
                            // notice below still run.
                            if (request != null) {
                                // update player stats
                                new PlayerStats2().cashEarned += request.harvestQuantity;

                                // send the collect command
                                new jp.talveren.rpgplus.data.Command(new WeakReference<>(HoodMapController.this.activity), "collect_all",
                                        "buildings.buildings", jp.talveren.rpgplus.data.Command.makeParams(jp.talveren.rpgplus.data.Command.makeParams(request)), true, null, null);

                                // A completed goal triggers a player sync, which is constructed
                                // with a weak reference to the activity for its side effects.
                                if (request.completedGoal) {
                                    new PlayerSyncProtocol(new WeakReference<>(HoodMapController.this.activity));
                                }
                            }

                            // update the display
                            HoodMapController.this.activity.refreshHud();
                            production.enabled = true;
                            // notify the tutorial
                            TutorialManager.getInstance().notifyComplete(TutorialSection.HARVEST, this);
                        } else {
                            HoodMapController.this.selectedObject = this.target;
                            this.target.setHighlighted();
                            // show a popup
                            PointF center = building.getSpritePosition();
                            BuildingDialog dialog = new BuildingDialog(HoodMapController.this, HoodMapController.this.activity, building);
                            dialog.centerAboveAt(center).show();

                            if (building.isTutorialTarget()) {
                                TutorialManager.getInstance().notifyComplete(TutorialSection.TAP_LAUNDROMAT, this);
                            }
                        }
                    } else {
                        // Any target that is not a building is cast to PropSprite, so every other
                        // ShortestPathOverlay that reaches this point must be a prop.
                        HoodMapController.this.selectedObject = this.target;
                        this.target.setHighlighted();
                        // show a popup dialog
                        PointF center = this.target.getSpritePosition();
                        PropMenuDialog dialog = new PropMenuDialog(HoodMapController.this, HoodMapController.this.activity,
                                (PropSprite) this.target);
                        dialog.centerAboveAt(center).show();
                    }
                } else {
                    // A tap on empty ground outside both the vertical and horizontal bounds walks
                    // the player. A tap inside either bounds region opens the expansion dialog
                    // instead, unless a tutorial is active.
                    if (!HoodMapController.this.activity.verticalBounds.hitTest(this.startX,
                            this.startY) && !HoodMapController.this.activity.horizontalBounds.hitTest(this.startX, this.startY)) {
                        if (HoodMapController.this.inputEnabled) {
                            final HoodManager hoodManager = HoodManager.getInstance();

                            // convert to tile coords
                            PointF tileCoords = ScreenCoords
                                    .screenToGridTile(this.startX, this.startY, this.cameraState);
                            // GridPoint receives the tile's y first and x second, and the casts
                            // truncate toward zero. For example, tile coordinates (5.8, 2.3)
                            // become GridPoint(2, 5).
                            GridPoint pos = new GridPoint((int) tileCoords.y, (int) tileCoords.x);
                            MapLayer mapLayer = hoodManager.area;
                            if (mapLayer != null) {
                                // Walking starts only when the grid reports the tile as free; taps
                                // on occupied tiles are silently ignored.
                                if (mapLayer.grid.isFree(pos)) {
                                    mapLayer.pathfinder.walkTo(pos);
                                }
                            }
                        }
                    } else {
                        if (!TutorialManager.getInstance().active) {
                            ExpansionDialogs.createDialog(HoodMapController.this.activity);
                        }
                    }
                }
            }
        };
    }

    @Override
    public final void onEnter(final Object... payload) {
        final HoodManager hoodManager = HoodManager.getInstance();

        // Commands passed to the hood manager's runner go through run() on this activity until
        // onExit clears the runner.
        hoodManager.setRunner(this);

        // onEnter dereferences area without a null check, so entering this state requires a
        // loaded map layer.
        GlRenderUtil.resort(hoodManager.area.areaView);

        BuildingScheduler scheduler = hoodManager.scheduler;
        scheduler.paused = false;
        scheduler.mapActivity = this.activity;
        // The scheduler is unpaused, bound to this activity and reset before it starts. It is then
        // scheduled to run every second on the handler service.
        scheduler.reset();
        scheduler.start();
        Game.getHandlerService().scheduleRepeating(scheduler, 1L, TimeUnit.SECONDS);

        this.selectedObject = null;
        // The own hood shows no area bar, which the end of a placement or move shows with the last hood's name.
        this.hideViews(R.id.include_area_info_bar);
    }

    @Override
    public final void onExit() {
        final HoodManager hoodManager = HoodManager.getInstance();

        // Unlike onEnter, onExit allows for a missing scheduler. The repeating task is cancelled
        // before the runner is cleared.
        if (hoodManager.scheduler != null) {
            BuildingScheduler scheduler = hoodManager.scheduler;
            Game.getHandlerService().cancel(scheduler);
        }

        hoodManager.setRunner(null);
    }

    @Override
    public final void run(UICommand command) {
        // Exceptions from a UI command are logged; fatal errors propagate.
        try {
            command.run(this.activity);
        } catch (Exception x) {
            Log.e("HoodMapController", "UI command failed", x);
        }
    }
}
