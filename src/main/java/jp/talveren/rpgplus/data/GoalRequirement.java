/*
 * Holds one requirement of a goal as bound by Jackson, including progress counts and completion
 * flags. The JSON "type" string goes through setType into the Type enum, whose lookup turns any
 * unrecognized string into Unknown. getGoal resolves the owning goal from mGoalId and mGoalKind
 * through CcGoal, and getItemType maps three requirement types to item-category strings.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import unnamed.CcGoal;

public class GoalRequirement implements Serializable {
    private static final long serialVersionUID = 1L;

    public enum Type {
        AreaMastery("areamastery"), AttackStat("attackstat"),

        Building("building"), BuyItem("buyitem"), Collect("collect"),

        Decoration("decoration"), DefenseStat("defensestat"),

        Expansion("expansion"), Job("job"), KillBuilding("killbuilding"), KillEnemy("killenemy"),

        NumMafia("nummafia"),

        PvpFight("pvpfight"), PvpRob("pvprob"), PvpWinLevel("pvpwinlevel"), PvpWinMafia("pvpwinmafia"), PvpWinStreak("pvpwinstreak"),
        PvpWinStreakMafia("pvpwinstreakmafia"),

        RAID_BOSS_DEFEAT("raidbossdefeat"), RAID_BOSS_ENDURANCE("raidbossendurance"), RAID_BOSS_SUMMON("raidbosssummon"), RAID_BOSS_TIME_ATTACK("raidbosstimeattack"), RAID_BOSS_TOKEN(
                "raidbosstoken"),

        Respect("respect"),

        Upgrade("upgrade"),

        EpicBoss("epicboss"), EpicBossTimedKill("epicbosstimedkill"), EpicBossWinStreak("epicbosswinstreak"),

        GetDropItem("getdropitem"),

        WDBattleMilestone("wdbattlemilestone"), WDBattleStreak("wdbattlestreak"), WDWarMilestone("wdwarmilestone"), WDWarStreak("wdwarstreak"), WDPoints("wdpoints"),

        KHGuildNodeWin("khguildnodewin"), KHGuildDeployPoints("khguilddeploypoints"), KHGuildDeployPointsPerWar("khguilddeploypointsperwar"), KHGuildNodePerfect("khguildnodeperfect"), KHPlayerDeploy(
                "khplayerdeploy"), KHPlayerDeployPerWar("khplayerdeployperwar"),

        AC05Phase("ac05_phase"),
        
        ACBuildingUpgrade("ac_building_upgrade"),

        ACResourceProduction("ac_resource_production"),

        ACMaterialProduction("ac_material_production"),
        
        HRHatePoint("hr_hate_point"),
        
        HRKillCount("hr_kill_count"),
        
        HRMaxChain("hr_max_chain"),
        
        HRRevengeCount("hr_revenge_count"),
        
        HRAlternativeRevenge("hr_alternative_revenge"),

        KHEventNodeWon("kheventnodewon"),
        
        KHEventPlayerPointDeployed("kheventplayerpointdeployed"),
        
        KHEventPointDeployed("kheventpointdeployed"),
        
        KHEventWarWon("kheventwarwon"),

        Unknown("unknown");

        /**
         * Wire name matched against the JSON "type" value, and also what toString returns.
         */
        final String                    mTypeName;

        /**
         * Filled once in the static block. Enum constants are built before the enum's other static
         * fields are set, so every constant is available to the loop.
         */
        private static final Map<String, Type> sLookupMap = new HashMap<String, Type>();
        static {
            for (Type t : EnumSet.allOf(Type.class)) {
                sLookupMap.put(t.mTypeName, t);
            }
        }

        public static Type lookup(String name) {
            // The match is exact and case-sensitive. Example: "pvprob" gives PvpRob, but "PvpRob"
            // finds nothing and gives Unknown. A null name also finds nothing, because HashMap
            // allows a null key.
            Type single = sLookupMap.get(name);
            if (single == null) {
                return Unknown;
            } else {
                return single;
            }
        }

        Type(String name) {
            mTypeName = name;
        }

        @Override
        public final String toString() {
            return mTypeName;
        }
    }

    @JsonProperty("id")
    public int     mObjectId         = 0;
    @JsonProperty("name")
    public String  mName             = null;

    @JsonProperty("_explicitType")
    public String  mExplicitType;
    @JsonProperty("area_id")
    public int     mAreaId;
    @JsonProperty("description")
    public String  mDescription;
    @JsonProperty("gold_cost")
    public int     mGoldCost;
    @JsonProperty("goal_id")
    public int     mGoalId;
    /**
     * Not bound to any JSON key. It is passed with mGoalId to CcGoal.lookupGoal, so it has to be
     * set by code for getGoal to use the right kind.
     */
    public String  mGoalKind;
    @JsonProperty("job_group")
    public int     mJobGroup;
    @JsonProperty("target_id")
    public int     mTargetId;
    @JsonProperty("target_type")
    public String  mTargetType;
    @JsonProperty("num_required")
    public long    mNumRequired;
    @JsonProperty("num_completed")
    public long    mNumCompleted;
    /**
     * Set only through setType, so it stays null until the JSON "type" key is read or setType is
     * called.
     */
    public Type    mType;
    @JsonProperty("is_paid_for")
    public boolean mIsPaidFor;
    @JsonProperty("is_completed")
    public boolean mIsCompleted;
    @JsonProperty("is_consumed")
    public boolean mIsConsumed;
    @JsonProperty("required_value")
    public int     mRequiredValue;
    @JsonProperty("job_id")
    public int     mJobId;
    @JsonProperty("num_initial")
    public int     mNumInitial;
    @JsonProperty("icon")
    public String  mIcon;
    @JsonProperty("newly_completed")
    public boolean mNewlyCompleted;
    @JsonProperty("is_state_based")
    public boolean mIsStateBased;
    @JsonProperty("job_name")
    public String  mJobName;

    public CcGoal getGoal() {
        // A goal id of 0 means there is no goal, so it returns null without calling lookupGoal.
        return mGoalId == 0 ? null : CcGoal.lookupGoal(mGoalId, mGoalKind);
    }

    public String getItemType() {
        // Switching on an enum throws a NullPointerException when mType is null, so setType must
        // have run first. Every type other than the three listed returns null.
        switch (mType) {
        case Building:
            return "building";
        case Decoration:
            return "prop";
        case BuyItem:
            return "item";
        default:
            return null;
        }
    }

    /**
     * Jackson sends the "type" key through this setter, so the string is converted to the enum and
     * never stored as text.
     */
    @JsonProperty("type")
    public void setType(String typeName) {
        mType = Type.lookup(typeName);
    }
}
