package jp.talveren.rpgplus.common.model.json;

import java.io.Serializable;

import jp.talveren.rpgplus.data.GoalRequirement;

/**
 * Wraps a GoalRequirement.
 */
public class LocalGoalRequirement implements Serializable {
    /**
     * Subclasses hold a reference to this shared requirement, with no copy made.
     */
    private static final long serialVersionUID = 1L;

    public final GoalRequirement mGoalRequirement;

    public LocalGoalRequirement(GoalRequirement goalRequirement) {
        mGoalRequirement = goalRequirement;
    }

}
