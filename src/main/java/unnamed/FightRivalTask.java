/*
 * Describes a job for fighting a rival: the rival's stamina cost to fight becomes the job's
 * progress, and the job is labelled "Fight" plus the rival's username and uses the robbuilding
 * animation.
 */
package unnamed;

import java.lang.ref.WeakReference;

import jp.talveren.rpgplus.data.databaserow.AnimationMap;

public final class FightRivalTask extends JobInfo {
    public PlayerStatus player;

    public FightRivalTask(final PlayerStatus status, final AnimationMap animationMap,
                          final WeakReference<MapObject> objectRef) {
        super(objectRef);

        progress = status.player.mStaminaCostToFight;
        jobVerb = "Fighting";
        jobName = "Fight " + status.player.mUsername;
        player = status;
        targetType = "rival";
        animationType = "robbuilding";
        this.animationMap = animationMap;
    }
}
