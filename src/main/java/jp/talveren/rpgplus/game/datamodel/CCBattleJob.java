/*
 * Describes a player-versus-player fight as a job. It takes its stamina cost from the rival, is
 * named after the rival's username, targets a "rival" type, and uses the "robbuilding" animation.
 */
package jp.talveren.rpgplus.game.datamodel;

import java.lang.ref.WeakReference;

import jp.talveren.rpgplus.data.databaserow.AnimationMap;

import unnamed.JobPerformance;

public class CCBattleJob extends JobPerformance {
    // The player that was attacked
    public CCPlayer mRival;

    /**
     * Represents a Player vs Player battle with another player.
     */
    public CCBattleJob(CCPlayer p, AnimationMap animMap, WeakReference<CCMapObject> targetObj) {
        super(targetObj);
        this.mStaminaRequired = p.getStaminaCostToFight();
        this.mJobVerb = "Fighting";
        // For example, a rival named Kai gives the name "Fight Kai".
        this.mName = "Fight " + p.getUsername();
        this.mRival = p;
        this.mTargetType = "rival";
        this.mAnimationType = "robbuilding";
        this.mAnimationMap = animMap;
    }
}
