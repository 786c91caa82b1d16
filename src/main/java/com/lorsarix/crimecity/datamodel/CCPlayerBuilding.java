/*
 * Holds one building a player has placed on the map, as read from JSON, and works out on the
 * device whether it is being built, being upgraded, producing or done. updateWith copies the
 * fields the server changes onto an existing instance and then calls adjustTimeAndState. That
 * method turns the last production start time, plus the building's hours to output, into a finish
 * time in seconds and picks mState. The isUpgrading, justFinished and isHarvestable checks compare
 * that finish time with the game clock, so their state is only as fresh as the last
 * adjustTimeAndState call. Output type checks look up the catalogue Building by mBuildingId
 * through Game.data().
 */
package com.lorsarix.crimecity.datamodel;

import com.lorsarix.crimecity.datamodelnew.Building;
import com.lorsarix.crimecity.game.CCGameInformation;
import com.lorsarix.crimecity.game.Game;

import java.util.Date;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public class CCPlayerBuilding extends CCGameStaticObject {

    public static final String kCCOutputTypeMoney = "money";
    public static final String kCCOutputTypeDefense = "defense";

    @JsonProperty("_explicitType")
    public String mExplicitType;
    @JsonProperty("building_id")
    public int mBuildingId;
    @JsonProperty("player_id")
    public String mPlayerId;
    @JsonProperty("iso_x")
    public int mIsoX;
    @JsonProperty("iso_y")
    public int mIsoY;
    @JsonProperty("iso_direction")
    public String mIsoDirection;
    @JsonProperty("upgrade_rank")
    public int mUpgradeRank;
    @JsonProperty("is_sold")
    public boolean mIsSold;
    @JsonProperty("is_finished")
    public boolean mIsFinished;
    @JsonProperty("lootable_quantity")
    public int mLootableQuantity;
    @JsonProperty("quantity_looted_since_last_production")
    public int mQuantityLootedSinceLastProduction;
    @JsonProperty("generated_player_building_values")
    public CCGeneratedPlayerBuildingValues mGeneratedPlayerBuildingValues;
    @JsonProperty("robbable_player_building_values")
    public CCRobbablePlayerBuilding mRobbablePlayerBuildingValues;
    @JsonProperty("time_created")
    public String mTimeCreated;
    @JsonProperty("time_updated")
    public String mTimeUpdated;
    @JsonProperty("time_last_production_started")
    public Date mTimeLastProductionStarted;
    @JsonProperty("time_last_construction_started")
    public Date mTimeLastConstructionStarted;

    public static enum State {
        Upgrading, Constructing, Producing, Completed
    };

    /**
     * Stays Completed until adjustTimeAndState has run at least once.
     */
    public State mState = State.Completed;

    /**
     * Id, owner, position and direction are left unchanged. The nested value objects are taken by
     * reference, not copied. The lock is held while adjustTimeAndState rewrites
     * mLocalTimeWorkFinished, which timeUntilCompletion reads under the same lock.
     */
    public synchronized void updateWith(CCPlayerBuilding building) {
        this.mUpgradeRank = building.mUpgradeRank;
        this.mIsSold = building.mIsSold;
        this.mIsFinished = building.mIsFinished;

        this.mLootableQuantity = building.mLootableQuantity;
        this.mQuantityLootedSinceLastProduction = building.mQuantityLootedSinceLastProduction;
        this.mGeneratedPlayerBuildingValues = building.mGeneratedPlayerBuildingValues;
        this.mRobbablePlayerBuildingValues = building.mRobbablePlayerBuildingValues;

        // This is actually a String
        this.mTimeCreated = building.mTimeCreated;
        this.mTimeUpdated = building.mTimeUpdated;
        this.mTimeLastProductionStarted = building.mTimeLastProductionStarted;
        this.mTimeLastConstructionStarted = building.mTimeLastConstructionStarted;

        // The state has to be recomputed here, because the timestamps it depends on have just
        // changed.
        adjustTimeAndState();
    }

    /**
     * Finish time in seconds on the game clock. It is kept out of JSON and set only by
     * adjustTimeAndState.
     */
    @JsonIgnore
    public long mLocalTimeWorkFinished;

    /**
     * A production start time still in the future is read as the end of work in progress: rank 1
     * means Constructing, and any other rank means Upgrading. Otherwise a money building adds its
     * output period. For example, with a start at 1000 s, 0.5 hours to output and now at 2000 s,
     * the finish is 1000 + 1800 = 2800, so the state is Producing. mTimeLastProductionStarted must
     * be set, and for money buildings so must mGeneratedPlayerBuildingValues.
     */
    public void adjustTimeAndState() {
        final long currentTime = Game.time().inSeconds();
        // Date gives milliseconds; dividing by 1000 puts it on the same seconds scale as
        // Game.time().
        mLocalTimeWorkFinished = mTimeLastProductionStarted.getTime() / 1000;
        if (mLocalTimeWorkFinished > currentTime) {
            if (mUpgradeRank == 1)
                mState = State.Constructing;
            else
                mState = State.Upgrading;
        } else {
            if (isMoneyProducing()) {
                // Hours are converted to seconds, and the cast drops any fraction of a second.
                mLocalTimeWorkFinished += (long) (mGeneratedPlayerBuildingValues.mHoursToOutput * 60 * 60);
                if (mLocalTimeWorkFinished > currentTime) {
                    mState = State.Producing;
                } else {
                    mState = State.Completed;
                }
            } else {
                mState = State.Completed;
            }
        }
    }

    public Building getBuilding() {
      return Game.data().get(Building.class, mBuildingId);
    }
    
    /**
     * Returns false when the catalogue entry or its output type is missing.
     */
    @JsonIgnore
    public boolean isDefense() {
        final Building b = Game.data().get(Building.class, mBuildingId);
        if (b != null && b.mOutputType != null) {
            return b.mOutputType.equals(kCCOutputTypeDefense);
        }
        return false;
    }

    @JsonIgnore
    public boolean isMoneyProducing() {
        final Building b = Game.data().get(Building.class, mBuildingId);
        if (b != null && b.mOutputType != null) {
            return b.mOutputType.equals(kCCOutputTypeMoney);
        }
        return false;
    }

    /**
     * Once the finish time has passed, this turns false and justFinishedUpgrading turns true,
     * until the state is recomputed.
     */
    @JsonIgnore
    public boolean isUpgrading() {
        return mState == State.Upgrading && timeUntilCompletion() > 0;
    }

    @JsonIgnore
    public boolean isConstructing() {
        return mState == State.Constructing && timeUntilCompletion() > 0;
    }

    @JsonIgnore
    public boolean justFinishedUpgrading() {
        return mState == State.Upgrading && timeUntilCompletion() <= 0;
    }

    @JsonIgnore
    public boolean justFinishedConstructing() {
        return mState == State.Constructing && timeUntilCompletion() <= 0;
    }

    /**
     * During an upgrade the harvest amount comes from the previous rank's values.
     */
    @JsonIgnore
    public int harvestQuantity() {
        if (isUpgrading()) {
            return mGeneratedPlayerBuildingValues.previousHarvestQuantity();
        } else {
            return mGeneratedPlayerBuildingValues.actualHarvestQuantity();
        }
    }

    /**
     * A positive result is the seconds still to go; zero or less means the work is done.
     */
    @JsonIgnore
    public synchronized long timeUntilCompletion() {
        return mLocalTimeWorkFinished - Game.time().inSeconds();
    }

    /**
     * Any building whose output type is not defense counts once its finish time has passed,
     * including one that has just finished constructing.
     */
    @JsonIgnore
    public boolean isHarvestable() {
        Building b = Game.data().get(Building.class, mBuildingId);
        boolean harvestable = !b.mOutputType.equals(kCCOutputTypeDefense) && timeUntilCompletion() <= 0;
        return harvestable;
    }

    /**
     * Scans the shared player building list and counts each entry with a matching id. Returns 0
     * when none match.
     */
    public static int getBuildingCount(Building building) {
        int count = 0;
        for (CCPlayerBuilding pbuilding : CCGameInformation.getInstance().mPlayerBuildings) {
            if (pbuilding.mBuildingId == building.mId)
                count++;
        }
        return count;
    }
}
