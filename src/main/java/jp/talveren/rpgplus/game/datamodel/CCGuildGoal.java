/*
 * Guild variant of CCGoal that adds a guild point reward and forces its kind to guild, so the
 * shared static goal maps file it in the guild map.
 */
package jp.talveren.rpgplus.game.datamodel;

import java.util.ArrayList;

import jp.talveren.rpgplus.data.CompletedGoal;
import jp.talveren.rpgplus.data.databaserow.Item;

public class CCGuildGoal extends CCGoal {
    private static final long serialVersionUID = 1L;

    public int mGuildPointReward;

    public CCGuildGoal(Item item, CompletedGoal goal, ArrayList<LocalGoalRequirement> requirements) {
        super(item, goal, requirements);
        this.mGuildPointReward = goal.guildPointReward;
        this.mExplicitType = "CCGuildGoal";
        // Overrides the kind the superclass constructor copied from the source goal, so a guild
        // goal never lands in the individual map.
        this.mGoalKind = "guild";
    }

    public CCGuildGoal() {
        super();
        this.mExplicitType = "CCGuildGoal";
        this.mGoalKind = "guild";
    }
}
