package com.lorsarix.crimecity.datamodelnew;

import com.lorsarix.crimecity.activities.tutorial.Tutorial;
import com.lorsarix.crimecity.datamodel.LockBoxEvent.CCLockboxEvent;
import com.lorsarix.crimecity.game.CCGameInformation;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.provider.CrimeCityContent;
import com.lorsarix.framework.services.data.Data;
import com.lorsarix.framework.services.data.provider.Criteria;
import com.lorsarix.framework.services.data.source.DataOutputSource;
import com.lorsarix.framework.services.data.source.DataSource;
import com.lorsarix.framework.services.data.source.JsonNodeDataOutputSource;

import java.util.ArrayList;
import java.util.Random;

/**
 * Lockbox drop entry for one event, keyed by the minimum energy it needs.
 */
public class LockBox extends Data {
	public final int mId;
	public final int mMinEnergyRequired;
	public final boolean mIsAvailable;
	public final float mDropRate;
	public final int mEventId;

	public LockBox(DataSource source) {
		super(source);

		mId = source.getInt(CrimeCityContent.DbLockBox.COLUMNS.ID);
		mMinEnergyRequired = source.getInt(CrimeCityContent.DbLockBox.COLUMNS.MIN_ENERGY_REQUIRED);
		mIsAvailable = source.getBoolean(CrimeCityContent.DbLockBox.COLUMNS.IS_AVAILABLE);
		mDropRate = source.getFloat(CrimeCityContent.DbLockBox.COLUMNS.DROP_RATE);
		mEventId = source.getInt(CrimeCityContent.DbLockBox.COLUMNS.EVENT_ID);
	}

	@Override
	public void writeTo(DataOutputSource destination, String schemaVersion) {
		destination.put(CrimeCityContent.DbLockBox.COLUMNS.ID, mId);
		destination.put(CrimeCityContent.DbLockBox.COLUMNS.MIN_ENERGY_REQUIRED, mMinEnergyRequired);
		destination.put(CrimeCityContent.DbLockBox.COLUMNS.IS_AVAILABLE, mIsAvailable);
		destination.put(CrimeCityContent.DbLockBox.COLUMNS.DROP_RATE, mDropRate);
		destination.put(CrimeCityContent.DbLockBox.COLUMNS.EVENT_ID, mEventId);

		if (!(destination instanceof JsonNodeDataOutputSource))
			destination.put(CrimeCityContent.DbLockBox.COLUMNS.VERSION, schemaVersion);
	}

	/**
	 * Rolls whether a lockbox of the active lockbox event should drop for the given energy
	 * 
	 * @param energyLevel The energy to pick the lockbox entry by
	 * @return Whether a lockbox drop should occur
	 */
	public static boolean doDropLockboxForEnergy(int energyLevel) {
		boolean lockboxDropOccurred = false;

		// Don't allow lockbox drops during the tutorial
		if (Tutorial.getInstance().isProgressing())
			return false;

		// If no event active, do nothing
		final CCLockboxEvent activeEvent = CCGameInformation.getInstance().mActiveLockboxEvent;
		// An event whose end time is now or already past counts as inactive.
		if (activeEvent == null || activeEvent.mEndDate.getTime() - Game.time().inMillis() <= 0)
			return false;

		// Get the list of all boxes to choose from
		ArrayList<LockBox> boxList = CCGameInformation.getInstance().mActiveLockboxDrops;

		// Load the boxes of the active event from the database once, sorted by minimum energy
		if (boxList == null) {
			// The loaded list is cached on CCGameInformation. An empty result is cached too, so
			// the boxes are not queried again until that field is cleared.
			boxList = new ArrayList<LockBox>();
			for (LockBox box : Game.data().getList(LockBox.class,
					new Criteria(CrimeCityContent.DbLockBox.COLUMNS.EVENT_ID, activeEvent.mObjectId)
							.addSortOrder(CrimeCityContent.DbLockBox.COLUMNS.MIN_ENERGY_REQUIRED, true))) {
				boxList.add(box);
			}
			CCGameInformation.getInstance().mActiveLockboxDrops = boxList;
		}

		// If there's no boxes defined, nothing to do
		if (boxList.isEmpty())
			return false;

		// Assume the first box if the energy is below every minimum
		LockBox dropBoxEnergyEntry = boxList.get(0);

		// Pick the last box whose minimum energy is reached
		for (LockBox box : boxList) {
			// This early break depends on the ascending sort by minimum energy. Example: minimums
			// 0, 10 and 50 with energy 30 pick the box with minimum 10.
			if (box.mMinEnergyRequired > energyLevel)
				break;
			dropBoxEnergyEntry = box;
		}

		// Randomize to decide if a drop should occur
		final float rando = new Random().nextFloat();

		// nextFloat returns a value in [0, 1), so a drop rate of 0.25 drops about a quarter of the
		// time. A rate of 1 or more always drops.
		if (rando <= dropBoxEnergyEntry.mDropRate) {
			lockboxDropOccurred = true;
		}

		return lockboxDropOccurred;
	}
}
