package jp.talveren.rpgplus.common.model;

import unnamed.CcGoal;

/**
 * Simple wrapper class holding a goal together with its source and arrow type.
 */
public class GoalContainer {
    public CcGoal mGoal;
    /**
     * -1 means no source or arrow type has been set.
     */
    public int mSource = -1;
    public int mArrowType = -1;
}
