/*
 * Describes one reward for reaching a mastery level in an area: a reward type, an item with its
 * quantity, and amounts of experience, gold, money, respect and skill points. The constructor
 * reads the plain columns and resolves the area id and the item id into Area and Item objects with
 * ds.getObjectFromId. writeTo writes the ids and amounts back but leaves out the resolved objects.
 * It adds the version column only for outputs that are not JsonNodeDataOutputSource.
 */
package com.lorsarix.crimecity.datamodelnew;

import com.lorsarix.crimecity.provider.CrimeCityContent;
import com.lorsarix.framework.services.data.Data;
import com.lorsarix.framework.services.data.source.DataOutputSource;
import com.lorsarix.framework.services.data.source.DataSource;
import com.lorsarix.framework.services.data.source.JsonNodeDataOutputSource;

public class AreaMasteryReward extends Data {

    public final int mId;
    public final int mAreaId;
    /**
     * Resolved from mAreaId in the constructor and held only in memory; writeTo does not write it.
     */
    public final Area mArea;
    public final int mMasteryLevel;
    /**
     * Kept as a plain string; nothing here checks it against which of the amount fields are set.
     */
    public final String mRewardType;
    public final int mItemRewardId;
    /**
     * Resolved from mItemRewardId; like mArea, it exists only in memory and is rebuilt from the id
     * whenever the record is read again.
     */
    public final Item mItem;
    public final int mItemRewardQuantity;
    public final int mExperienceReward;
    public final int mGoldReward;
    public final int mMoneyReward;
    public final int mRespectReward;
    public final int mSkillPointReward;

    public AreaMasteryReward(final DataSource ds) {
        super(ds);
        this.mId = ds.getInt(CrimeCityContent.DbAreaMasteryReward.COLUMNS.ID);
        this.mAreaId = ds.getInt(CrimeCityContent.DbAreaMasteryReward.COLUMNS.AREA_ID);
        // Each lookup must follow the read of its id; moving it above that line would resolve an
        // id that has not been read yet.
        this.mArea = ds.getObjectFromId(Area.class, mAreaId);
        this.mMasteryLevel = ds.getInt(CrimeCityContent.DbAreaMasteryReward.COLUMNS.MASTERY_LEVEL);
        this.mRewardType = ds.getString(CrimeCityContent.DbAreaMasteryReward.COLUMNS.REWARD_TYPE);
        this.mItemRewardId = ds.getInt(CrimeCityContent.DbAreaMasteryReward.COLUMNS.ITEM_REWARD_ID);
        this.mItem = ds.getObjectFromId(Item.class, mItemRewardId);
        this.mItemRewardQuantity = ds.getInt(CrimeCityContent.DbAreaMasteryReward.COLUMNS.ITEM_REWARD_QUANTITY);
        this.mExperienceReward = ds.getInt(CrimeCityContent.DbAreaMasteryReward.COLUMNS.EXPERIENCE_REWARD);
        this.mGoldReward = ds.getInt(CrimeCityContent.DbAreaMasteryReward.COLUMNS.GOLD_REWARD);
        this.mMoneyReward = ds.getInt(CrimeCityContent.DbAreaMasteryReward.COLUMNS.MONEY_REWARD);
        this.mRespectReward = ds.getInt(CrimeCityContent.DbAreaMasteryReward.COLUMNS.RESPECT_REWARD);
        this.mSkillPointReward = ds.getInt(CrimeCityContent.DbAreaMasteryReward.COLUMNS.SKILL_POINT_REWARD);
    }

	@Override
    public void writeTo(final DataOutputSource dos, final String version) {
        dos.put(CrimeCityContent.DbAreaMasteryReward.COLUMNS.ID, this.mId);
        dos.put(CrimeCityContent.DbAreaMasteryReward.COLUMNS.AREA_ID, this.mAreaId);
        dos.put(CrimeCityContent.DbAreaMasteryReward.COLUMNS.MASTERY_LEVEL, this.mMasteryLevel);
        dos.put(CrimeCityContent.DbAreaMasteryReward.COLUMNS.REWARD_TYPE, this.mRewardType);
        dos.put(CrimeCityContent.DbAreaMasteryReward.COLUMNS.ITEM_REWARD_ID, this.mItemRewardId);
        dos.put(CrimeCityContent.DbAreaMasteryReward.COLUMNS.ITEM_REWARD_QUANTITY, this.mItemRewardQuantity);
        dos.put(CrimeCityContent.DbAreaMasteryReward.COLUMNS.EXPERIENCE_REWARD, this.mExperienceReward);
        dos.put(CrimeCityContent.DbAreaMasteryReward.COLUMNS.GOLD_REWARD, this.mGoldReward);
        dos.put(CrimeCityContent.DbAreaMasteryReward.COLUMNS.MONEY_REWARD, this.mMoneyReward);
        dos.put(CrimeCityContent.DbAreaMasteryReward.COLUMNS.RESPECT_REWARD, this.mRespectReward);
        dos.put(CrimeCityContent.DbAreaMasteryReward.COLUMNS.SKILL_POINT_REWARD, this.mSkillPointReward);

        // version for non-JSON source only
        if (! (dos instanceof JsonNodeDataOutputSource)) {
            dos.put(CrimeCityContent.DbAreaMasteryReward.COLUMNS.VERSION, version);
        }
    }

}
