/*
 * Describes a job that robs a rival's building, copying the building's defense, stamina cost and
 * object id from its robbable values.
 */
package unnamed;

import java.lang.ref.WeakReference;

import jp.talveren.rpgplus.data.PlayerBuilding;
import jp.talveren.rpgplus.data.databaserow.AnimationMap;
import jp.talveren.rpgplus.data.databaserow.Building;

public final class RobBuildingTask extends JobInfo {
    public int defense;
    public String description;
    public PlayerBuilding playerBuilding;
    public PlayerStatus player;

    public RobBuildingTask(BuildingSprite building, AnimationMap animationMap, PlayerStatus status) {
        super(new WeakReference<MapObject>(building));
        final PlayerBuilding rivalPbuilding = building.buildingObject.playerBuilding;
        final Building buildingRow = building.buildingObject.building;
        player = status;
        defense = rivalPbuilding.mRobbablePlayerBuildingValues.mDefense;
        progress = rivalPbuilding.mRobbablePlayerBuildingValues.mStaminaCostToRob;
        // The owner's username and the building row's name fill the label: a username of rival1
        // and a building named Bank give "Rob rival1's Bank".
        description = String.format("Rob %s's %s", status.player.mUsername, buildingRow.mName);
        jobVerb = "Robbing";
        playerBuilding = rivalPbuilding;
        targetId = rivalPbuilding.mObjectId;
        targetType = "RivalBuilding";
        animationType = "robbuilding";
        this.animationMap = animationMap;
    }
}
