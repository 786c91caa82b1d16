/*
 * Level holds one row of the per-level table, read column by column from a DataSource into final
 * int fields. writeTo writes the same keys in the same order, and adds VERSION for destinations
 * other than a JsonNodeDataOutputSource. The class has no other behavior or derived values, so
 * each value is exactly what the source row held.
 */
package com.lorsarix.crimecity.datamodelnew;

import com.lorsarix.crimecity.provider.CrimeCityContent;
import com.lorsarix.framework.services.data.Data;
import com.lorsarix.framework.services.data.source.DataOutputSource;
import com.lorsarix.framework.services.data.source.DataSource;
import com.lorsarix.framework.services.data.source.JsonNodeDataOutputSource;

public class Level extends Data {
	/**
	 * Row id, read from the ID column. The code keeps it separate from mLevel and does not relate
	 * the two.
	 */
	public final int mId;
	/**
	 * Level number from the LEVEL column. Nothing here checks it against mId or orders rows by it.
	 */
	public final int mLevel;
	public final int mExpIncrement;
	public final int mExpTotal;
	public final int mRecommendedMafiaSize;
	public final int mRecommendedEnergy;
	public final int mRecommendedStamina;
	public final int mVipCost;
	public final int mAveragePlayerMaxEnergy;
	public final int mAverageJobEnergyCost;
	public final int mAverageJobMoneyPayout;
	public final int mAverageFightStaminaCost;
	/**
	 * Nothing here enforces min <= max for this pair and mMaxRespectDropAmount. Both are stored as
	 * given.
	 */
	public final int mMinRespectDropAmount;
	public final int mMaxRespectDropAmount;

	/**
	 * Every field is final and set only here, so a Level never changes after loading. A new column
	 * needs both a read here and a matching put in writeTo under the same key, or it will not
	 * round-trip.
	 */
	public Level(DataSource source) {
		super(source);

		mId = source.getInt(CrimeCityContent.DbLevel.COLUMNS.ID);
		mLevel = source.getInt(CrimeCityContent.DbLevel.COLUMNS.LEVEL);
		mExpIncrement = source.getInt(CrimeCityContent.DbLevel.COLUMNS.EXP_INCREMENT);
		mExpTotal = source.getInt(CrimeCityContent.DbLevel.COLUMNS.EXP_TOTAL);
		mRecommendedMafiaSize = source.getInt(CrimeCityContent.DbLevel.COLUMNS.RECOMMENDED_MAFIA_SIZE);
		mRecommendedEnergy = source.getInt(CrimeCityContent.DbLevel.COLUMNS.RECOMMENDED_ENERGY);
		mRecommendedStamina = source.getInt(CrimeCityContent.DbLevel.COLUMNS.RECOMMENDED_STAMINA);
		mVipCost = source.getInt(CrimeCityContent.DbLevel.COLUMNS.VIP_COST);
		mAveragePlayerMaxEnergy = source.getInt(CrimeCityContent.DbLevel.COLUMNS.AVERAGE_PLAYER_MAX_ENERGY);
		mAverageJobEnergyCost = source.getInt(CrimeCityContent.DbLevel.COLUMNS.AVERAGE_JOB_ENERGY_COST);
		mAverageJobMoneyPayout = source.getInt(CrimeCityContent.DbLevel.COLUMNS.AVERAGE_JOB_MONEY_PAYOUT);
		mAverageFightStaminaCost = source.getInt(CrimeCityContent.DbLevel.COLUMNS.AVERAGE_FIGHT_STAMINA_COST);
		mMinRespectDropAmount = source.getInt(CrimeCityContent.DbLevel.COLUMNS.MIN_RESPECT_DROP_AMOUNT);
		mMaxRespectDropAmount = source.getInt(CrimeCityContent.DbLevel.COLUMNS.MAX_RESPECT_DROP_AMOUNT);
	}

	/**
	 * Writes the fields in the same order the constructor reads them, each under the key it was
	 * read from.
	 */
	@Override
	public void writeTo(DataOutputSource destination, String schemaVersion) {
		destination.put(CrimeCityContent.DbLevel.COLUMNS.ID, mId);
		destination.put(CrimeCityContent.DbLevel.COLUMNS.LEVEL, mLevel);
		destination.put(CrimeCityContent.DbLevel.COLUMNS.EXP_INCREMENT, mExpIncrement);
		destination.put(CrimeCityContent.DbLevel.COLUMNS.EXP_TOTAL, mExpTotal);
		destination.put(CrimeCityContent.DbLevel.COLUMNS.RECOMMENDED_MAFIA_SIZE, mRecommendedMafiaSize);
		destination.put(CrimeCityContent.DbLevel.COLUMNS.RECOMMENDED_ENERGY, mRecommendedEnergy);
		destination.put(CrimeCityContent.DbLevel.COLUMNS.RECOMMENDED_STAMINA, mRecommendedStamina);
		destination.put(CrimeCityContent.DbLevel.COLUMNS.VIP_COST, mVipCost);
		destination.put(CrimeCityContent.DbLevel.COLUMNS.AVERAGE_PLAYER_MAX_ENERGY, mAveragePlayerMaxEnergy);
		destination.put(CrimeCityContent.DbLevel.COLUMNS.AVERAGE_JOB_ENERGY_COST, mAverageJobEnergyCost);
		destination.put(CrimeCityContent.DbLevel.COLUMNS.AVERAGE_JOB_MONEY_PAYOUT, mAverageJobMoneyPayout);
		destination.put(CrimeCityContent.DbLevel.COLUMNS.AVERAGE_FIGHT_STAMINA_COST, mAverageFightStaminaCost);
		destination.put(CrimeCityContent.DbLevel.COLUMNS.MIN_RESPECT_DROP_AMOUNT, mMinRespectDropAmount);
		destination.put(CrimeCityContent.DbLevel.COLUMNS.MAX_RESPECT_DROP_AMOUNT, mMaxRespectDropAmount);

		// A JsonNodeDataOutputSource gets no VERSION column. Any other destination receives
		// schemaVersion.
		if (!(destination instanceof JsonNodeDataOutputSource))
			destination.put(CrimeCityContent.DbLevel.COLUMNS.VERSION, schemaVersion);
	}
}
