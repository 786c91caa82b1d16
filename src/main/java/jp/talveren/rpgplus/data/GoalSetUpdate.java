/*
 * Collects one goal update from a JSON object: active, new, completed and related goal arrays plus
 * the new-goal-unlocked flag. parse reads each array element with Jackson and stamps it with this
 * object's mGoalKind as it is added. setGoalKind changes the kind later on this object and on
 * every goal already collected. The lists start empty and parse only appends, so parsing twice
 * into the same instance adds to the earlier results.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;

import jp.talveren.rpgplus.common.model.json.JsonParserSupport;
import jp.talveren.rpgplus.common.model.json.RPGJsonStreamParser;

/**
 * A GoalSetUpdate is a collection of "goal update information" arrays, along with the "is_new_goal_unlocked" flag.
 */
public class GoalSetUpdate implements RPGJsonStreamParser {
    public static final String         TAG                   = GoalSetUpdate.class.getSimpleName();

    @JsonProperty("active_goals")
    public ArrayList<ClientActiveGoal> mActiveGoals          = new ArrayList<ClientActiveGoal>();
    @JsonProperty("new_goals")
    public ArrayList<ClientNewGoal>    mNewGoals             = new ArrayList<ClientNewGoal>();
    @JsonProperty("completed_goals")
    public ArrayList<CompletedGoal>    mCompletedGoals       = new ArrayList<CompletedGoal>();
    @JsonProperty("related_goals")
    public ArrayList<RelatedGoal>      relatedGoals          = new ArrayList<RelatedGoal>();
    @JsonProperty("is_new_goal_unlocked")
    public Boolean                     mIsNewGoalUnlocked;

    public String                      mGoalKind;

    public GoalSetUpdate() {
        // An update built with no argument uses the goal kind "individual".
        this("individual");
    }

    public GoalSetUpdate(String gk) {
        super();
        mGoalKind = gk;
    }

    /**
     * Re-stamps every goal already parsed. Call it after parse to change the kind of the whole
     * set, since parse copies the current kind at read time. For related goals the kind sits on
     * their detail object.
     */
    public void setGoalKind(String gk) {
        mGoalKind = gk;
        for (ClientActiveGoal item : mActiveGoals) {
            item.mGoalKind = gk;
        }
        for (ClientNewGoal item : mNewGoals) {
            item.mGoalKind = gk;
        }
        for (CompletedGoal item : mCompletedGoals) {
            item.mGoalKind = gk;
        }
        for (RelatedGoal item : relatedGoals) {
            item.detail.mGoalKind = gk;
        }
    }

    @Override
    public void parse(JsonParser jp) throws IOException {
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jp.getCurrentName();
            jp.nextToken(); // move to value, or START_OBJECT/START_ARRAY

            if ("is_new_goal_unlocked".equals(fieldName)) {
                // Jackson's getValueAsBoolean maps a JSON true or a non-zero integer to true, and
                // maps a JSON null or most other values to false.
                mIsNewGoalUnlocked = jp.getValueAsBoolean();
            } else if ("active_goals".equals(fieldName)) {
                // Each nextToken lands on an element's START_OBJECT. readValueAs consumes the
                // element up to its END_OBJECT, so the following nextToken reaches the next
                // element or END_ARRAY. The value must be an array.
                while (jp.nextToken() != JsonToken.END_ARRAY) {
                    ClientActiveGoal val = jp.readValueAs(ClientActiveGoal.class);
                    // Tags the goal with this update's kind as it is read; the other arrays do the
                    // same below.
                    val.mGoalKind = mGoalKind;
                    mActiveGoals.add(val);
                }
            } else if ("new_goals".equals(fieldName)) {
                while (jp.nextToken() != JsonToken.END_ARRAY) {
                    ClientNewGoal val = jp.readValueAs(ClientNewGoal.class);
                    val.mGoalKind = mGoalKind;
                    mNewGoals.add(val);
                }
            } else if ("completed_goals".equals(fieldName)) {
                while (jp.nextToken() != JsonToken.END_ARRAY) {
                    CompletedGoal val = jp.readValueAs(CompletedGoal.class);
                    val.mGoalKind = mGoalKind;
                    mCompletedGoals.add(val);
                }
            } else if ("related_goals".equals(fieldName)) {
                while (jp.nextToken() != JsonToken.END_ARRAY) {
                    RelatedGoal val = jp.readValueAs(RelatedGoal.class);
                    // The kind goes on the related goal's detail, which must come back non-null
                    // from readValueAs or this line throws.
                    val.detail.mGoalKind = mGoalKind;
                    relatedGoals.add(val);
                }
            } else {
                JsonParserSupport.logUnusedField(fieldName, TAG);
                // Skips the whole nested value of an unknown key, so its inner names are not read
                // as fields of this update.
                jp.skipChildren();
            }
        }
    }
}
