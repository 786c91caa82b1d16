package jp.talveren.rpgplus.common.dialog.building;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.GeneratedPlayerBuildingValues;
import jp.talveren.rpgplus.data.PlayerBuilding;
import jp.talveren.rpgplus.data.databaserow.Building;
import jp.talveren.rpgplus.game.communication.CommandProtocol;

import unnamed.BaseDialog;
import unnamed.BuildingScheduler;
import unnamed.BuildingSprite;
import unnamed.CompactTimeFormatter;
import unnamed.ErrorDialogs;
import unnamed.Game;
import unnamed.GameState;
import unnamed.HoodManager;
import unnamed.HoodMapController;
import unnamed.MapObject;
import unnamed.MapSafeDialog;
import unnamed.NeedMoreGoldDialog;
import unnamed.NeedMoreMoneyDialog;
import unnamed.PlayerStats;
import unnamed.ResourceLookup;
import unnamed.WaitProgressDialog;

/**
 * Dialog for one building on the map. It runs itself as a Runnable for the countdown and acts as
 * the CommandProtocol for its own server commands, so responses and ticks both change buildState
 * and buildingValues.
 */
public abstract class AbstractBuildingDialog extends MapSafeDialog implements View.OnClickListener, Runnable, CommandProtocol {

    private static final String TAG = AbstractBuildingDialog.class.getSimpleName();

    protected final BuildingSprite building;
    /**
     * The volatile fields are read by the scheduled run() and written from command callbacks and
     * constructor code, so each read sees the latest written value.
     */
    protected volatile int buildState;
    protected volatile int totalTime;
    protected volatile long endTime;
    protected volatile GeneratedPlayerBuildingValues buildingValues;
    protected volatile ProgressBar progressBar;
    protected volatile TextView timeText;
    protected volatile TextView costText;
    protected HoodMapController controller;

    private final CompactTimeFormatter timeFormatter = new CompactTimeFormatter(3, false);
    protected boolean cancelable = true;

    /**
     * Dialog which displays information about a Building. The information is dependent upon the buildState of the building:
     * 2 while it is being constructed, 1 while it is being upgraded, otherwise 0.
     */
    protected AbstractBuildingDialog(int layoutId, MapObject building, HoodMapController controller,
                                     Activity activity, BaseDialog.WindowFlag... flags) {
        super(layoutId, activity, flags);

        this.building = (BuildingSprite) building;
        PlayerBuilding playerBuilding = this.building.buildingObject.playerBuilding;
        this.controller = controller;
        buildingValues = playerBuilding.mGeneratedPlayerBuildingValues;

        initViews();
        // Starts at 1 (upgrading). It becomes 2 when constructing takes precedence, or 0 when
        // neither is in progress; constructing wins if both report true.
        int buildState = 1;
        if (this.building.buildingObject.isConstructing()) {
            buildState = 2;
        } else if (!this.building.buildingObject.isUpgrading()) {
            buildState = 0;
        }
        this.adjust(buildState);
        // The first tick runs one second after creation; run() reschedules itself, and
        // MapSafeDialog.dismiss removes the pending tick.
        Game.getHandlerService().schedule(this, 1L, TimeUnit.SECONDS);
    }


    /**
     * Calculates the gold needed to instantly finish the building, scaled by the time remaining.
     * In buildState 1 the instant upgrade cost is used, otherwise the instant construction cost.
     */
    protected final int getInstantCost() {
        // Local copy, so the upgrade branch can substitute its own duration without overwriting
        // the field that drives the progress bar.
        int totalTime = this.totalTime;
        if (1 == this.buildState) {
            PlayerBuilding playerBuilding = this.building.buildingObject.playerBuilding;
            // In upgrade state endTime is taken from the production start timestamp, in seconds.
            // It overwrites whatever endTime the subclass set.
            endTime = playerBuilding.mTimeLastProductionStarted.getTime() / 1000;

            long timeToComplete = playerBuilding.mTimeLastProductionStarted.getTime() / 1000;
            long timeConstructionStarted = playerBuilding.mTimeLastConstructionStarted.getTime() / 1000;

            // Duration in seconds between the two timestamps. Example: 1000 and 400 give totalTime
            // 600.
            totalTime = Math.round(timeToComplete - timeConstructionStarted);

        }
        int instSpeedUpGoldCost = 1 == this.buildState ? buildingValues.mInstantUpgradeGoldCost
                : buildingValues.mInstantConstructionGoldCost;
        long now = Game.getStore().getServerTime() / 1000; // in seconds, as endTime
        // Fraction of the duration still left. A totalTime of 0 gives infinity or NaN here, which
        // min and round then turn into the full cost or 0.
        float timeLeft = (float) (endTime - now) / (float) totalTime;

        // The fraction is capped at 1, so the cost never exceeds the full instant price and is at
        // least 1 gold. Example: 300 of 600 seconds left at cost 50 gives 25.
        return Math.max(1, Math.round(Math.min(timeLeft, 1.0f) * instSpeedUpGoldCost));
    }

    /**
     * Call to ensure that the Player has the gold required to perform the action this dialog is for
     *
     * @return True if the Player can afford it
     */
    protected final boolean canAffordGold() {
        // A missing or finishing activity counts as unaffordable, so no follow-up dialog is shown
        // on a dead window.
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing())
            return false;
        int goldCost = this.getInstantCost();
        PlayerStats player = GameState.getInstance().player;
        if (player.getGold() < goldCost) {
            // Shows the purchase prompt instead of proceeding, and the caller gets false.
            new NeedMoreGoldDialog(activity, goldCost, player.getGold()).show();
            return false;
        }
        return true;
    }

    /**
     * Call to ensure that the Player has the money required to upgrade the building
     *
     * @return True if the Player can afford it
     */
    protected final boolean canAffordCash() {
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing())
            return false;
        // Compared against the player's money, not gold, despite the variable name.
        long gemCost = buildingValues.getUpgradeMoneyCost();
        PlayerStats player = GameState.getInstance().player;
        if (player.getMoney() < gemCost) {
            new NeedMoreMoneyDialog(activity, gemCost, player.getMoney()).show();
            return false;
        }
        return true;
    }

    /**
     * Returns whether or not the building is at the Max Rank.
     *
     * @return True if at Max Rank
     */
    protected final boolean isMaxRank() {
        Building buildingObject = this.building.buildingObject.building;
        PlayerBuilding playerBuilding = this.building.buildingObject.playerBuilding;

        return (playerBuilding.mUpgradeRank == buildingObject.mMaxUpgradeRank);
    }

    /**
     * Sets the Text associated with how much time remains until a building finishes
     *
     * @param secRemaining Seconds remaining on the Timer
     */
    protected final void setTimeText(int secRemaining) {
        if (timeText != null) {
            // The formatter takes milliseconds, so seconds are widened to long before multiplying
            // to avoid int overflow.
            timeText.setText(timeFormatter.format((long) secRemaining * 1000));
        }
    }

    /**
     * Updates the views for the given buildState.
     */
    public abstract void adjust(int newState);

    public abstract void initViews();

    /**
     * @return whether update should occur
     */
    public abstract boolean shouldUpdateValues();


    /*
    Returns true if building is being constructed
     */
    public final boolean isConstructing() {
        return 2 == this.buildState;
    }


    /**
     * Parses the player buildings object out of the command response
     */
    private static PlayerBuilding parsePlayerBuilding(CommandResponse resp) {
        PlayerBuilding playerBuilding = null;
        try {
            ObjectMapper mapper = RPGPlusApplication.getObjectMapper();
            // Round-trips the untyped map entry through JSON bytes to bind it to PlayerBuilding.
            // Any failure, including a missing key or wrong shape, is logged and null is returned.
            byte[] serialized = mapper.writeValueAsBytes(((HashMap<String, Object>) resp.mReturnValue).get("player_building"));
            playerBuilding = mapper.readValue(serialized, PlayerBuilding.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return playerBuilding;
    }

    /**
     * Closes the Dialog and removes all selections
     */
    public final void closeDialog() {
        // Clears the highlight and the controller's selection before dismissing, so the map does
        // not keep pointing at this building.
        building.clearHighlighted();
        this.controller.selectedObject = null;
        this.dismiss();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while setCancelable(false) is in effect.
        if (this.cancelable) {
            this.closeDialog();
        }
    }

    /**
     * Shows the given error message, or a generic server error if it is empty.
     */
    @Override
    public void onCommandError(CommandResponse resp, String errorText, String command) {
        // The scheduler is unpaused before the activity check, so it resumes even when no error
        // dialog can be shown.
        WaitProgressDialog.hideDialog();
        BuildingScheduler scheduler = HoodManager.getInstance().scheduler;
        scheduler.paused = false;
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing())
            return;

        // Only an exactly empty string falls back to the generic message; null is passed straight
        // to showError.
        if (!"".equals(errorText)) {
            ErrorDialogs.showError(errorText, activity);
        } else {
            String genericError = activity.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "generic_server_error"));
            ErrorDialogs.showError(genericError, activity);
        }
    }

    @Override
    public void onCommandSuccess(CommandResponse resp) {

        WaitProgressDialog.hideDialog();
        // Unboxing throws if the response has no success field.
        boolean success = (Boolean) resp.getField("success");
        if (!success)
            return;

        // The parsed building may be null on a parse failure, and it is still stored on the
        // building object.
        PlayerBuilding playerBuilding = parsePlayerBuilding(resp);
        BuildingScheduler scheduler = HoodManager.getInstance().scheduler;
        this.building.buildingObject.setPlayerBuilding(playerBuilding);
        // State 0 here means an upgrade was just started, so the dialog switches to
        // upgrade-state views and the scheduler is told to track the building.
        if (this.buildState == 0) {
            //Upgrade started
            this.buildState = 1;
            buildingValues = playerBuilding.mGeneratedPlayerBuildingValues;
            if (this != null) {
                adjust(this.buildState);
            }

            if (scheduler != null) {
                scheduler.paused = false;
                // Removal, start and wake-time update run under the scheduler lock so the
                // scheduler never sees the building half-moved between queues.
                synchronized (scheduler.lock) {
                    scheduler.removeFromAll(this.building);
                    scheduler.startUpgrade(this.building);
                    scheduler.updateNextWakeTime();
                }
            }
        } else if (2 == this.buildState) {
            //Finished construction
            finishConstruction();
        } else if (1 == this.buildState) {
            //Finished Upgrade
            finishUpgrade();
        }
        if (scheduler != null) {
            scheduler.updateNextWakeTime();
        }
    }

    protected final void updateCountdown() {
        if (this.shouldUpdateValues()) {
            long now = Game.getStore().getServerTime() / 1000; // in seconds, as endTime
            // Clamped at 0 so an overdue timer shows zero and triggers completion, rather than
            // showing a negative time.
            int remainingTime = (int) Math.max(endTime - now, 0);
            this.setTimeText(remainingTime);
            if (this.progressBar != null) {
                // Progress counts elapsed seconds, so the bar's max is expected to be totalTime.
                this.progressBar.setProgress(this.totalTime - remainingTime);
            }
            if (this.costText != null) {
                this.costText.setText("" + this.getInstantCost());
            }

            // Completion is detected locally when the countdown hits zero, in addition to the
            // server-success path.
            if (remainingTime == 0) {
                if (1 == this.buildState) {
                    //Finished Upgrade
                    finishUpgrade();
                } else if (2 == this.buildState) {
                    //finished construction
                    finishConstruction();
                }
            }
        }
    }

    private void finishConstruction() {
        PlayerBuilding playerBuilding = this.building.buildingObject.playerBuilding;
        // The scheduler is updated before values are re-read, so the refreshed building values are
        // used.
        HoodManager.getInstance().scheduler.completeConstruction(this.building);
        buildingValues = playerBuilding.mGeneratedPlayerBuildingValues;
        this.adjust(0);
        this.closeDialog();
    }

    private void finishUpgrade() {
        HoodManager.getInstance().scheduler.completeUpgrade(this.building);
        Building buildingObject = this.building.buildingObject.building;
        PlayerBuilding playerBuilding = this.building.buildingObject.playerBuilding;
        buildingValues = playerBuilding.mGeneratedPlayerBuildingValues;
        // State 3 marks max rank after an upgrade; otherwise it returns to the idle state 0.
        if (playerBuilding.mUpgradeRank == buildingObject.mMaxUpgradeRank) {
            this.adjust(3);
        } else {
            this.adjust(0);
        }
        this.closeDialog();
    }

    @Override
    public void run() {
        // Rescheduled first, so a countdown that closes the dialog also removes the next tick.
        Game.getHandlerService().schedule(this, 1L, TimeUnit.SECONDS);
        updateCountdown();
    }

    @Override
    public void setCancelable(boolean cancel) {
        super.setCancelable(cancel);
        // The flag is kept locally because onBackPressed checks it instead of relying on the
        // platform dialog.
        this.cancelable = cancel;
    }

}
