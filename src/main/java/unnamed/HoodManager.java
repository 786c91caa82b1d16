/*
 * Holds the one shared hood: its map layer, the building scheduler, the selected object and a
 * runner for UI commands. setArea rebuilds the scheduler's phase sets from an area's buildings,
 * finishes upgrades and constructions whose time has run out, and then lets the scheduler process
 * whatever else has finished. UI commands that arrive while no runner is set are queued and
 * replayed in arrival order once a runner is set. The static reset puts in a new empty layer and
 * clears the selection, the queued commands and the scheduler state. The finder methods scan the
 * current layer's occupants for a single building.
 */
package unnamed;

import java.util.Vector;

import jp.talveren.rpgplus.common.ui.UICommand;
import jp.talveren.rpgplus.common.ui.UICommandRunner;

public final class HoodManager {
    /**
     * Created when the class loads. getInstance returns this object every time, and reset changes
     * its fields instead of replacing it.
     */
    private static final HoodManager instance = new HoodManager();

    public volatile MapLayer area = new MapLayer();
    public final BuildingScheduler scheduler = new BuildingScheduler();

    public volatile MapObject selectedObject;

    private volatile UICommandRunner uiRunner;
    private volatile Vector<UICommand> pendingCommands = new Vector<UICommand>();

    public final void setArea(MapLayer theArea) {
        BuildingScheduler s = this.scheduler;

        s.upgradingBuildings.clear();
        s.constructingBuilding = null;
        s.selectedBuilding = null;
        s.producingBuildings.clear();
        s.completedBuildings.clear();

        // register every building of the area with the scheduler
        for (MapObject occ : theArea.occupants) {
            if (occ instanceof BuildingSprite) {
                BuildingSprite building = (BuildingSprite)occ;

                BuildingProduction prod = building.buildingObject;
                // Order matters here. Running upgrades and constructions come first. An UPGRADING
                // or CONSTRUCTING state with no time left is finished at once, and the building is
                // first put into upgradingBuildings or the construction slot, because
                // completeUpgrade and completeConstruction act only on that.
                if (prod.isUpgrading()) {
                    s.startUpgrade(building);
                } else if (prod.isConstructing()) {
                    s.startConstruction(building);
                } else if (prod.state == BuildingProduction.ProductionState.UPGRADING && prod.getTimeRemaining() <= 0) {
                    s.upgradingBuildings.add(building);
                    s.completeUpgrade(building);
                } else if (prod.state == BuildingProduction.ProductionState.CONSTRUCTING && prod.getTimeRemaining() <= 0) {
                    s.constructingBuilding = building;
                    s.completeConstruction(building);
                } else if (prod.isMoneyProducer()) {
                    if (prod.isIdle()) {
                        s.completeProduction(building);
                    } else {
                        s.startProducing(building);
                    }
                }
            }
        }
        // processFinished then sweeps every phase and posts a building-state refresh to the UI
        // thread.
        s.processFinished();
    }

    /**
     * Both this and setRunner synchronize on the manager, so a command cannot be queued between
     * the replay and the clear.
     */
    public final synchronized void runCommand(UICommand com) {
        if (this.uiRunner != null) {
            this.uiRunner.run(com);
        } else {
            // Commands queue whenever no runner is set; passing null to setRunner makes later
            // commands queue again.
            this.pendingCommands.add(com);
        }
    }

    public final synchronized void setRunner(UICommandRunner runner) {
        this.uiRunner = runner;
        if (runner != null) {
            // Pending commands are removed after replay, so each one runs only once.
            for (UICommand com : this.pendingCommands) {
                runner.run(com);
            }
            this.pendingCommands.clear();
        }
    }

    private HoodManager() {}

    public static HoodManager getInstance() {
        return instance;
    }

    /**
     * Clears the scheduler's selectedBuilding as well, which BuildingScheduler.reset leaves set,
     * but it leaves the wake time as it is.
     */
    public static void reset() {
        instance.area = new MapLayer();
        instance.selectedObject = null;
        instance.pendingCommands.clear();
        BuildingScheduler scheduler = instance.scheduler;
        synchronized (scheduler.lock) {
            scheduler.upgradingBuildings.clear();
            scheduler.constructingBuilding = null;
            scheduler.selectedBuilding = null;
            scheduler.producingBuildings.clear();
            scheduler.completedBuildings.clear();
        }
    }

    /**
     * Returns the first building whose name equals "Pizza Parlor" ignoring case, or null when no
     * building matches.
     */
    public final BuildingSprite findPizzaParlor() {
        if (this.area != null) {
            for (MapObject occ : this.area.occupants) {
                if (occ instanceof BuildingSprite) {
                    BuildingSprite building = (BuildingSprite)occ;
                    if (building.buildingObject.building.mName.equalsIgnoreCase("Pizza Parlor")) {
                        return building;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the first building for which isLaundromat returns true, or null when there is none.
     */
    public final BuildingSprite findMaturedBuilding() {
        if (this.area != null) {
            for (MapObject occ : this.area.occupants) {
                if (occ instanceof BuildingSprite) {
                    BuildingSprite building = (BuildingSprite)occ;
                    if (building.isLaundromat()) {
                        return building;
                    }
                }
            }
        }
        return null;
    }
}
