/*
 * Wraps a GoalRequirement in a Serializable holder with a final reference; subclasses extend it to
 * attach a related Item or Job.
 */
package jp.talveren.rpgplus.game.datamodel;

import java.io.Serializable;

import jp.talveren.rpgplus.data.GoalRequirement;

public class LocalGoalRequirement implements Serializable {

    private static final long  serialVersionUID = 1L;

    public final GoalRequirement mGoalRequirement;

    public LocalGoalRequirement(GoalRequirement goalRequirement) {
        mGoalRequirement = goalRequirement;
    }
}
