package unnamed;

import jp.talveren.rpgplus.game.datamodel.CCGoal;

/**
 * What a goal tells the observers of the event hub when it progresses: the goal (null when only
 * the goal arrows are to be refreshed), the kind of update and the arrow icon to show.
 */
public class GoalUpdateEvent {
    public CCGoal goal;
    public int updateType;
    /** The goal arrow drawable to show, 0 for none. */
    public int iconResId;
}
