package jp.talveren.rpgplus.data.databaserow;

import jp.talveren.databasesdk.DatabaseRow;

/**
 * A row in the Area Mastery Reward table
 *
 */
public final class AreaMasteryReward extends DatabaseRow {

    /** Content type for more than one row */
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/areaMasteryReward";

    /** Content type for one item */
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.gree.areaMasteryReward";

    /** The table that this row comes from */
    public static final String TABLE_NAME = "area_mastery_reward";

    /** All the columns in an area mastery reward */
    public static final String[] PROJECTION = new String[] {
            AreaMasteryReward.ColumnName.ID.getName(),
            AreaMasteryReward.ColumnName.AREA_ID.getName(),
            AreaMasteryReward.ColumnName.MASTERY_LEVEL.getName(),
            AreaMasteryReward.ColumnName.AREA_MASTERY_REWARD_TYPE.getName(),
            AreaMasteryReward.ColumnName.AREA_MASTERY_REWARD_ID.getName(),
            AreaMasteryReward.ColumnName.AREA_MASTERY_REWARD_QUANTITY.getName(),
            AreaMasteryReward.ColumnName.AREA_MASTERY_EXP_REWARD.getName(),
            AreaMasteryReward.ColumnName.AREA_MASTERY_GOLD_REWARD.getName(),
            AreaMasteryReward.ColumnName.AREA_MASTERY_MONEY_REWARD.getName(),
            AreaMasteryReward.ColumnName.AREA_MASTERY_RESPECT_REWARD.getName(),
            AreaMasteryReward.ColumnName.AREA_MASTERY_SKILL_POINT_REWARD.getName()
    };

    /** Enum for the names of columns in an area mastery reward */
    public static enum ColumnName {
        /**
         * These are the column names of area_mastery_reward. PROJECTION uses the qualified names
         * of the same constants, so the order there decides the column order of a query.
         */
        ID("id"),
        AREA_ID("area_id"),
        MASTERY_LEVEL("mastery_level"),
        AREA_MASTERY_REWARD_TYPE("area_mastery_reward_type"),
        AREA_MASTERY_REWARD_ID("area_mastery_reward_id"),
        AREA_MASTERY_REWARD_QUANTITY("area_mastery_reward_quantity"),
        AREA_MASTERY_EXP_REWARD("area_mastery_exp_reward"),
        AREA_MASTERY_GOLD_REWARD("area_mastery_gold_reward"),
        AREA_MASTERY_MONEY_REWARD("area_mastery_money_reward"),
        AREA_MASTERY_RESPECT_REWARD("area_mastery_respect_reward"),
        AREA_MASTERY_SKILL_POINT_REWARD("area_mastery_skill_point_reward");


        private ColumnName(String name) {
            mName = name;
        }

        public final String getName() {
            return mName;
        }

        private final String mName;
    }

    /** The ID of this area mastery reward, from the server */
    public final int mId;

    /** The foreign key of this area mastery reward's parent area */
    public final int mAreaId;

    /** The mastery level of this area mastery reward */
    public final int mMasteryLevel;

    /** The type of this area mastery reward */
    public final String mRewardType;

    /** The foreign key of the item reward */
    public final int mItemRewardId;

    /** The quantity of the item reward */
    public final int mItemRewardQuantity;

    /** The amount of experience reward at this mastery reward level */
    public final int mExperienceReward;

    /** The amount of gold reward at this mastery reward level */
    public final int mGoldReward;

    /** The amount of money reward at this mastery reward level */
    public final long mMoneyReward;

    /** The amount of respect reward at this mastery reward level */
    public final long mRespectReward;

    /** The amount of skill points reward at this mastery reward level */
    public final int mSkillPointReward;

    /**
     * Constructs a new AreaMasteryReward with default values
     */
    public AreaMasteryReward() {
        // Every amount defaults to 0 and the reward type to an empty string, so a default row
        // grants nothing.
        mId = 0;
        mAreaId = 0;
        mMasteryLevel = 0;
        mRewardType = "";
        mItemRewardId = 0;
        mItemRewardQuantity = 0;
        mExperienceReward = 0;
        mGoldReward = 0;
        mMoneyReward = 0;
        mRespectReward = 0;
        mSkillPointReward = 0;
    }

    /**
     * Money and respect are long while the other amounts are int, so callers reading the columns
     * must use the matching getter width, or large values will be cut short. The reward type
     * string is stored without a null check.
     */
    public AreaMasteryReward(int id,
            int areaId,
            int masteryLevel,
            String rewardType,
            int itemRewardId,
            int itemRewardQuantity,
            int experienceReward,
            int goldReward,
            long moneyReward,
            long respectReward,
            int skillPointReward) {
        super();
        mId = id;
        mAreaId = areaId;
        mMasteryLevel = masteryLevel;
        mRewardType = rewardType;
        mItemRewardId = itemRewardId;
        mItemRewardQuantity = itemRewardQuantity;
        mExperienceReward = experienceReward;
        mGoldReward = goldReward;
        mMoneyReward = moneyReward;
        mRespectReward = respectReward;
        mSkillPointReward = skillPointReward;
    }

}
