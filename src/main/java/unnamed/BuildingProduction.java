package unnamed;

import jp.talveren.rpgplus.data.GeneratedPlayerBuildingValues;
import jp.talveren.rpgplus.data.PlayerBuilding;
import jp.talveren.rpgplus.data.databaserow.Building;

/**
 * Tracks the production state of a player's building.
 */
public final class BuildingProduction {
    /** Building output types. */
    public static final String kCCOutputTypeEnchance = "enhancement";
    public static final String kCCOutputTypeDefense = "defense";
    public static final String kCCOutputTypeMoney = "money";

    /** The state of this production. */
    public ProductionState state;

    /** The playerBuilding the building type and configuration. */
    public PlayerBuilding playerBuilding;

    /** The data describing the config of the building produced. */
    public final Building building;

    /** The time the building will produce, collect, or compete it's construction or upgrade. */
    public long finishTime;

    public boolean enabled;

    /**
     * The builder for this class, it describes the configuration and world
     * production data.
     *
     * @param playerBuilding
     *            The player's building.
     * @param building
     *            The data describing the building.
     */
    public BuildingProduction( final PlayerBuilding playerBuilding, final Building building ) {
        enabled = true;
        state = ProductionState.COMPLETED;
        this.playerBuilding = playerBuilding;
        this.building = building;
        // Without a player building, the state stays COMPLETED and finishTime stays 0.
        if ( this.playerBuilding != null ) {
            updateState();
        }
    }

    public final void updateState() {
        final ServerTime store = Game.getStore();
        final long now = store.currentTimeSeconds();
        // The timestamp is in milliseconds and the store clock is in seconds, so it is divided by
        // 1000. A start time in the future means building or upgrading is still going on.
        finishTime = playerBuilding.mTimeLastProductionStarted.getTime() / 1000;
        if ( finishTime > now ) {

            // Rank 1 is the first construction; any higher rank is an upgrade.
            if ( playerBuilding.mUpgradeRank == 1 ) {
                state = ProductionState.CONSTRUCTING;
            } else {
                state = ProductionState.UPGRADING;
            }

        } else if ( isMoneyProducer() ) {

            if ( playerBuilding.mGeneratedPlayerBuildingValues == null ) {
                // Fall back to default values if none were sent.
                playerBuilding.mGeneratedPlayerBuildingValues =
                        GeneratedPlayerBuildingValues.getDefaultGeneratedPlayerBuildingValues();
            }

            // The hours are turned into seconds. For example, 1.5 hours adds 5400 to the start
            // time.
            final float prodTime = playerBuilding.mGeneratedPlayerBuildingValues.mHoursToOutput * 3600;
            finishTime += (long) prodTime;

            if ( finishTime > now ) {
                state = ProductionState.PRODUCING;
            } else {
                state = ProductionState.COMPLETED;
            }

        } else {
            state = ProductionState.COMPLETED;
        }
    }

    public enum ProductionState {
        /** The building is being upgraded. */
        UPGRADING,
        /** The building is being constructed. */
        CONSTRUCTING,
        /** The building is producing. */
        PRODUCING,
        /** The building has finished production (moneys). */
        COMPLETED
    }

    public final long getHarvestQuantity() {
        // While upgrading, the harvest from before the upgrade is reported. Default values are
        // used if none were set.
        if ( playerBuilding.mGeneratedPlayerBuildingValues == null ) {
            playerBuilding.mGeneratedPlayerBuildingValues =
                    GeneratedPlayerBuildingValues.getDefaultGeneratedPlayerBuildingValues();
        }
        return isUpgrading() ? playerBuilding.mGeneratedPlayerBuildingValues.previousHarvestQuantity()
                : playerBuilding.mGeneratedPlayerBuildingValues.actualHarvestQuantity();
    }

    /**
     * @return True if this building should have
     *         an under-construction state, check the countdown or state to
     *         know this.
     */
    public final boolean isConstructing() {
        return state == ProductionState.CONSTRUCTING && getTimeRemaining() > 0;
    }

    /**
     * @return True if this is an enhancement (buff) building.
     */
    public final boolean isEnhancement() {
        return building != null && building.mOutputType != null ? building.mOutputType
                .equals( kCCOutputTypeEnchance ) : false;
    }

    /**
     * @return True if this is a defense building.
     */
    public final boolean isDefense() {
        return building != null && building.mOutputType != null ? building.mOutputType
                .equals( kCCOutputTypeDefense ) : false;
    }

    /**
     * @return Whether or not the building has a production value and is not
     *         locked or in construction. This production value should be
     *         placed in the building.
     */
    public final boolean isIdle() {
        // A null mOutputType counts as neither defense nor enhancement.
        return ( !kCCOutputTypeDefense.equals( building.mOutputType )
                && !kCCOutputTypeEnchance.equals( building.mOutputType )
                    && getTimeRemaining() <= 0 )
                && enabled;
    }

    /**
     * @return Whether or not this is a money production type building.
     */
    public final boolean isMoneyProducer() {
        return building != null && building.mOutputType != null ? building.mOutputType
                .equals( kCCOutputTypeMoney ) : false;
    }

    /**
     * @return Whether this building is being upgraded or not.
     */
    public final boolean isUpgrading() {
        return state == ProductionState.UPGRADING && getTimeRemaining() > 0;
    }

    /**
     * @return Gives the time (in seconds) if the building is being constructed or
     *         currently producing.
     */
    public final synchronized long getTimeRemaining() {
        // A negative result means the finish time has passed.
        return finishTime - Game.getStore().currentTimeSeconds();
    }

    /**
     * @param playerBuilding
     *            The players RPC wrapper for this building.
     */
    public final synchronized void setPlayerBuilding( final PlayerBuilding playerBuilding ) {
        this.playerBuilding = playerBuilding;
        updateState();
    }

    @Override
    public final boolean equals( Object object ) {
        if ( object == null ) { return false; }
        if ( object == this ) { return true; }
        if ( object instanceof BuildingProduction ) {
            final BuildingProduction comparison = (BuildingProduction) object;
            // Productions missing a building or a player building are never equal to one another,
            // even when both are missing the same fields.
            return comparison != null
                    && comparison.building != null
                    && comparison.playerBuilding != null
                    && comparison.building.equals( building )
                    && comparison.playerBuilding.equals( playerBuilding );
        }
        return false;
    }

    @Override
    public final int hashCode() {
        final int buildingHash = building == null ? 0 : building.hashCode();
        final int playerBuildingHash = playerBuilding == null ? 0 : playerBuilding.hashCode();
        return 31 * buildingHash + playerBuildingHash;
    }

}
