/*
 * Carries the server's answer after goal progress changes: the requirements just completed, flags
 * for goal completion, goal update, goal unlock and level-up, the active, new and completed goal
 * lists, and the player with their items. The lists and the player start out non-null, so a
 * missing JSON key leaves an empty value, while the Boolean flags stay null when absent.
 */
package com.lorsarix.crimecity.datamodel;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonProperty;

public class CCGoalSetUpdate extends CCGameObject {
    @JsonProperty("requirements_completed")
    public ArrayList<CCGoalRequirement> mGoalUpdate = new ArrayList<CCGoalRequirement>();

    /**
     * Boxed Boolean, so unboxing one of these flags when its key was missing throws
     * NullPointerException.
     */
    @JsonProperty("is_goal_completed")
    public Boolean mIsGoalCompleted;

    @JsonProperty("is_goal_updated")
    public Boolean mIsGoalUpdated;

    @JsonProperty("is_new_goal_unlocked")
    public Boolean mIsNewGoalUnlocked;

    @JsonProperty("active_goals")
    public ArrayList<CCClientActiveGoals> mActiveGoals = new ArrayList<CCClientActiveGoals>();

    @JsonProperty("new_goals")
    public ArrayList<CCClientNewGoals> mNewGoals = new ArrayList<CCClientNewGoals>();

    @JsonProperty("completed_goals")
    public ArrayList<CCGoal> mCompletedGoals = new ArrayList<CCGoal>();

    @JsonProperty("did_player_level_up")
    public Boolean mDidPlayerLevelUp;

    @JsonProperty("player")
    public CCPlayer mPlayer = new CCPlayer();

    @JsonProperty("player_items")
    public ArrayList<CCPlayerItem> mPlayerItems = new ArrayList<CCPlayerItem>();

}
