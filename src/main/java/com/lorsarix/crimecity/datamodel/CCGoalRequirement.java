/*
 * Holds one goal requirement as Jackson maps it from JSON: progress counts, display text, gold
 * cost, target and job details, and completion and payment flags. The "type" string goes through
 * setType, which turns it into a Type constant using a table the enum fills once when it loads.
 * Area and goal ids are resolved to objects only when asked for, with 0 meaning none. getItemType
 * maps three requirement types to an item category string.
 */
package com.lorsarix.crimecity.datamodel;

import com.lorsarix.crimecity.datamodelnew.Area;
import com.lorsarix.crimecity.game.Game;

import java.io.Serializable;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonProperty;

public class CCGoalRequirement extends CCGameObject implements Serializable
{

    private static final long serialVersionUID = 1L;

    @JsonProperty("num_initial")
    public int mNumInitial;

    @JsonProperty("num_completed")
    public int mNumCompleted;

    @JsonProperty("num_required")
    public int mNumRequired;

    @JsonProperty("icon")
    public String mIcon;

    @JsonProperty("description")
    public String mDescription;

    @JsonProperty("is_state_based")
    public boolean mIsStateBased;

    @JsonProperty("is_consumed")
    public boolean mIsConsumed;

    @JsonProperty("gold_cost")
    public int mGoldCost;

    @JsonProperty("target_type")
    public String mTargetType;

    @JsonProperty("target_id")
    public int mTargetId;

    @JsonProperty("area_id")
    public int mAreaId;

    @JsonProperty("goal_id")
    public int mGoalId;

    @JsonProperty("job_group")
    public int mJobGroup;

    @JsonProperty("job_id")
    public int mJobId;

    @JsonProperty("job_name")
    public String mJobName;

    @JsonProperty("required_value")
    public int mRequiredValue;

    @JsonProperty("is_completed")
    public boolean mIsCompleted;

    @JsonProperty("newly_completed")
    public boolean mNewlyCompleted;

    @JsonProperty("is_paid_for")
    public boolean mIsPaidFor;

    /**
     * Filled by setType from the "type" property; it stays null when that string matches no
     * constant.
     */
    public Type mType;

    public enum Type
    {
        AreaMastery("areamastery"),
        AttackStat("attackstat"),
        Building("building"),
        BuyItem("buyitem"),
        Collect("collect"),
        Decoration("decoration"),
        DefenseStat("defensestat"),
        Expansion("expansion"),
        Job("job"),
        NumMafia("nummafia"),
        PvpFight("pvpfight"),
        PvpRob("pvprob"),
        PvpWinLevel("pvpwinlevel"),
        PvpWinMafia("pvpwinmafia"),
        PvpWinStreak("pvpwinstreak"),
        PvpWinStreakMafia("pvpwinstreakmafia"),
        Respect("respect"),
        Upgrade("upgrade");

        /**
         * The lowercase wire name, used both by toString and as the lookup key.
         */
        final String mTypeName;

        Type(String typeName)
        {
            mTypeName = typeName;
        }

        public String toString()
        {
            return mTypeName;
        }

        /**
         * Keyed by the wire name, not the constant name, so lookup("job") returns Job while
         * lookup("Job") returns null.
         */
        private static Map<String, Type> sLookupMap = new HashMap<>();

        /**
         * Runs after every constant exists, so each wire name is in the map before lookup can be
         * called.
         */
        static
        {
            for (Type type : EnumSet.allOf(Type.class))
                sLookupMap.put(type.mTypeName, type);
        }

        public static Type lookup(String typeName)
        {
            return sLookupMap.get(typeName);
        }
    }

    @JsonProperty("type")
    public void setType(String typeString)
    {
        // An unknown string leaves mType null, and getItemType then throws NullPointerException
        // when it switches on it.
        mType = Type.lookup(typeString);
    }

    public Area getArea()
    {
        // An id of 0 means no area, so the data store is not queried.
        if (mAreaId == 0)
        {
            return null;
        }
        return Game.data().get(Area.class, mAreaId);
    }

    public CCGoal getGoal()
    {
        if (mGoalId == 0)
        {
            return null;
        }
        // Reads CCGoal's shared static map, so this returns null until that goal has been stored
        // there.
        return CCGoal.sGoalsMap.get(mGoalId);
    }

    public String getItemType()
    {
        String itemType = null;
        // Only BuyItem, Decoration and Building have a category; every other type returns null.
        switch (mType)
        {
            case BuyItem:
                itemType = "item";
                break;

            case Decoration:
                itemType = "prop";
                break;

            case Building:
                itemType = "building";
                break;

            default:
                break;
        }

        return itemType;

    }
}
