package jp.talveren.rpgplus.game.controller.popup;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.GeneratedPlayerBuildingValues;
import jp.talveren.rpgplus.data.PlayerBuilding;
import jp.talveren.rpgplus.data.databaserow.Building;
import jp.talveren.rpgplus.game.activities.map.MapViewActivity;
import jp.talveren.rpgplus.game.communication.CommandProtocol;

import org.codehaus.jackson.map.ObjectMapper;

import unnamed.AppStorage;
import unnamed.BaseDialog;
import unnamed.BuildingData;
import unnamed.BuildingManager;
import unnamed.ErrorDialogs;
import unnamed.GameController;
import unnamed.GameState;
import unnamed.LoadingIndicator;
import unnamed.MapBuilding;
import unnamed.MapController;
import unnamed.MapObject;
import unnamed.NeedMoreGoldDialog;
import unnamed.NeedMoreMoneyDialog;
import unnamed.Player;
import unnamed.PopupManager;

public abstract class AbstractBuildingDialog extends BaseDialog implements View.OnClickListener, CommandProtocol, Runnable {
    private static final int STATE_READY = 0;
    private static final int STATE_UPGRADE = 1;
    private static final int STATE_INSTANT = 2;
    private static final int STATE_MAX = 3;

    protected final NumberFormat currencyFormat;
    public final MapBuilding building;
    protected final MapViewActivity activity;
    protected volatile GeneratedPlayerBuildingValues buildingValues;
    protected MapController controller;
    protected boolean cancelable;

    /**
     * The {@link TextView} displaying the remaining time. If this is null, then updates to the {@link TextView} will
     * not be displayed.
     */
    protected volatile TextView timerView;

    /**
     * The {@link ProgressBar} displaying progress towards completion. If this is null, then updates to the
     * {@link ProgressBar} will not be displayed.
     */
    protected volatile ProgressBar progressBar;

    /**
     * The {@link TextView} displaying how much it will cost to finish construction / upgrade.
     */
    protected volatile TextView costView;

    /**
     * The end time for constructing / upgrading the building.
     */
    protected volatile long endTime;

    /**
     * The total duration the building will take to purchase / upgrade in seconds.
     */
    protected volatile int totalDuration;

    /**
     * The current state of the dialog. This is usually set to one of the constants:
     * <ul>
     * <li>{@link #STATE_READY}</li>:
     * <li>{@link #STATE_UPGRADE}</li>:
     * <li>{@link #STATE_INSTANT}</li>
     * </ul>
     */
    protected volatile int state;

    private volatile boolean dismissed;

    public AbstractBuildingDialog(int contentViewResId, MapObject building, MapController controller, MapViewActivity activity,
            PopupManager.Option... options) {
        super(contentViewResId, activity, options);
        cancelable = true;
        this.building = (MapBuilding) building;
        this.activity = activity;
        this.controller = controller;
        // Cached from the building at construction time; it is reloaded only after an upgrade or
        // construction finishes.
        buildingValues = this.building.buildingData.playerBuilding.mGeneratedPlayerBuildingValues;

        currencyFormat = NumberFormat.getCurrencyInstance();

        // Whole-currency display with no fractional digits when a currency formatter is available.
        if (currencyFormat != null)
            currencyFormat.setMaximumFractionDigits(0);

        initViews();

        BuildingData data = this.building.buildingData;
        int state;

        // Construction is checked first, so a building reporting both construction and upgrade
        // opens in instant mode.
        if (data.isConstructing())
            state = AbstractBuildingDialog.STATE_INSTANT;
        else if (data.isUpgrading())
            state = AbstractBuildingDialog.STATE_UPGRADE;
        else
            state = AbstractBuildingDialog.STATE_READY;

        // The local state is passed to adjust; this constructor does not assign the state field
        // itself.
        adjust(state);

        // The refresh first runs one second after construction and reschedules itself until the
        // dialog is dismissed.
        AppStorage.getExecutor().runDelayed(this, 1, TimeUnit.SECONDS);
    }


    /**
     * @return whether or not the player has enough gold to purchase this building
     */
    protected final boolean hasEnoughGold() {
        final int cost = getInstantCost();
        Player profile = GameState.getInstance().player;

        // Shows the need-more-gold dialog as a side effect before returning false.
        if (profile.getGold() < cost) {
            // Player does not have enough gold
            new NeedMoreGoldDialog(activity, cost, profile.getGold()).show();
            return false;
        }

        return true;
    }

    /**
     * @return whether or not the player has enough money to purchase this building
     */
    protected final boolean hasEnoughMoney() {
        final long cost = buildingValues.mUpgradeMoneyCost;
        Player profile = GameState.getInstance().player;

        // Compares against the upgrade money cost, whatever the current state.
        if (profile.getMoney() < cost) {
            // Player does not have enough money
            new NeedMoreMoneyDialog(activity, cost, profile.getMoney()).show();
            return false;
        }

        return true;
    }

    /**
     * Dismisses this dialog and resets the controller's state.
     */
    public final void dismissDialog() {
        // Resets the building and clears the controller's active dialog before dismissing, so the
        // map no longer points at this dialog.
        dismissed = true;
        building.resetState();
        controller.activeDialog = null;
        dismiss();
    }

    /**
     * Called when the update timer / progress bar should be updated, but only if {@link #shouldUpdateValues()} is true.
     * This is scheduled from the constructor and repeats every second until the dialog is dismissed.
     */
    @Override
    public void run() {
        refreshProgress();
        if (!dismissed)
            AppStorage.getExecutor().runDelayed(this, 1, TimeUnit.SECONDS);
    }

    /**
     * Adjusts the dialog elements based on what mode it should appear in.
     *
     * @param state the mode to display
     */
    protected abstract void adjust(int state);

    /**
     * Whether or not the dialog should update values such as the timer and progress bar.
     */
    protected abstract boolean shouldUpdateValues();


    /**
     * Returns instant cost, proportional to the remaining time and never less than 1.
     */
    protected final int getInstantCost() {
        // Upgrade mode prices with the upgrade gold cost; every other state, including ready, uses
        // the construction gold cost.
        final int full = state == STATE_UPGRADE ? buildingValues.mInstantUpgradeGoldCost
                : buildingValues.mInstantConstructionGoldCost;

        long now = AppStorage.getClock().getTime();
        // Example: endTime 600 ahead of now, totalDuration 1200, full cost 40 gives fraction 0.5
        // and 20 gold. If totalDuration is 0, the float division gives infinity or NaN rather than
        // throwing.
        float fraction_left = (float) (endTime - now) / totalDuration;
        int gold = (int) Math.floor(full * fraction_left);

        // Floors at 1 so a nearly finished or overdue timer, where the fraction is tiny or
        // negative, still costs gold.
        return Math.max(1, gold);
    }

    /**
     * @return whether or not the building is at its maximum upgrade rank
     */
    protected final boolean isMaxRank() {
        BuildingData data = building.buildingData;
        PlayerBuilding pb = data.playerBuilding;
        Building b = data.building;

        return pb.mUpgradeRank == b.mMaxUpgradeRank;
    }

    /**
     * Returns whether the dialog is currently in {@link AbstractBuildingDialog#STATE_INSTANT} mode
     */
    public final boolean isInstantMode() {
        return state == STATE_INSTANT;
    }

    /**
     * @return the player's {@link PlayerBuilding} or null if any of the values were invalid
     */
    private static PlayerBuilding parseBuilding(CommandResponse response) {

        try {
            // Save the new building data
            ObjectMapper mapper = RPGPlusApplication.getObjectMapper();
            // Re-serialises the "player_building" entry and reads it back, turning the generic map
            // into a typed PlayerBuilding.
            HashMap<String, Object> data = (HashMap) response.mReturnValue;

            byte[] bytes = mapper.writeValueAsBytes(data.get("player_building"));
            return mapper.readValue(bytes, PlayerBuilding.class);
        } catch (Exception ignore) {}

        return null;
    }

    @Override
    public void onBackPressed() {
        if (cancelable) {
            dismissDialog();
        }
    }

    @Override
    public void onCommandSuccess(CommandResponse response) {
        // Unboxing throws if the "success" field is missing or null.
        boolean success = (Boolean) response.getField("success");

        if (success) {
            PlayerBuilding newPb = parseBuilding(response);
            BuildingManager manager = GameController.getInstance().buildingManager;

            // The parsed building may be null if parsing failed; it is stored as is.
            building.buildingData.setPlayerBuilding(newPb);

            // The upgradeRank variable is updated now, check to see if it is max level.
            if (state == STATE_READY) {
                // A successful command from the ready state means an upgrade has started, so the
                // dialog switches to upgrade mode before notifying the manager.
                state = STATE_UPGRADE;
                adjust(state);
                // The manager is released here on a successful upgrade start and in
                // onCommandError.
                manager.busy = false;
                manager.onUpgradeStarted(building);
            } else if (state == STATE_UPGRADE) {
                onUpgradeFinished();
            } else if (state == STATE_INSTANT) {
                resetAfterUpgrade();
            }

            manager.refresh();
            LoadingIndicator.hide();
        } else {
            // A false result hides the loading overlay and releases the manager too.
            LoadingIndicator.hide();
            GameController.getInstance().buildingManager.busy = false;
        }
    }

    private void resetAfterUpgrade() {
        // Notify the building manager
        BuildingManager manager = GameController.getInstance().buildingManager;
        manager.onConstructionFinished(building);

        // Reload the building information
        buildingValues = building.buildingData.playerBuilding.mGeneratedPlayerBuildingValues;

        adjust(AbstractBuildingDialog.STATE_READY);

        dismissDialog();
    }

    private void onUpgradeFinished() {
        BuildingManager manager = GameController.getInstance().buildingManager;
        manager.onUpgradeFinished(building);

        // Reload the building information
        BuildingData data = building.buildingData;
        PlayerBuilding pb = data.playerBuilding;
        Building b = data.building;
        buildingValues = pb.mGeneratedPlayerBuildingValues;

        // Checks if the building isMaxRank
        final int mode;

        // Exact equality with the maximum rank selects the max state; any other rank goes back to
        // ready.
        if (pb.mUpgradeRank == b.mMaxUpgradeRank) {
            mode = AbstractBuildingDialog.STATE_MAX;
            adjust(mode);
        } else {
            mode = AbstractBuildingDialog.STATE_READY;
            adjust(mode);
        }

        dismissDialog();
    }


    @Override
    public void onCommandError(CommandResponse response, String cause, String rest) {
        LoadingIndicator.hide();
        final String errorReason = cause;

        // An empty cause falls back to the generic server error text.
        if (!("").equals(errorReason)) {
            ErrorDialogs.showErrorWithListener(errorReason, activity, null);
        } else {
            ErrorDialogs.showErrorWithListener(activity.getString(R.string.generic_server_error), activity, null);
        }

        BuildingManager manager = GameController.getInstance().buildingManager;
        manager.busy = false;
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        // Kept locally so onBackPressed honours the same flag.
        this.cancelable = cancelable;
    }

    /**
     * Sets and displays the amount of time remaining.
     *
     * @param time the amount of time remaining, in seconds
     */
    protected final void updateTimerText(int time) {
        TextView view = timerView;

        if (view != null) {
            int hours;
            int minutes;
            int seconds;

            // Example: 3725 seconds is shown as 1:02:05.
            if (time == 0) {
                hours = minutes = seconds = 0;
            } else {
                hours = time / 3600;
                time -= hours * 3600;

                minutes = time / 60;
                time -= minutes * 60;

                seconds = time;
            }

            view.setText(String.format("%d:%02d:%02d", hours, minutes, seconds));
        }
    }

    /**
     * Updates the {@link ProgressBar} and {@link TextView}s based on the current {@link PlayerBuilding}.
     */
    protected final void refreshProgress() {
        if (shouldUpdateValues()) {
            long now = AppStorage.getClock().getTime();
            long endTime = this.endTime;

            // Clamped at zero so an overdue end time shows 0:00:00 and triggers completion below.
            int remainingTime = (int) Math.max(endTime - now, 0);
            updateTimerText(remainingTime);

            ProgressBar bar = progressBar;

            // Progress is elapsed time, assuming the bar's maximum is totalDuration.
            if (bar != null)
                bar.setProgress(totalDuration - remainingTime);

            if (costView != null)
                costView.setText(getInstantCost() + "");

            // Completion fires from the refresh only in upgrade or instant mode.
            if (remainingTime == 0) {
                if (state == STATE_UPGRADE)
                    onUpgradeFinished();
                else if (state == STATE_INSTANT)
                    resetAfterUpgrade();
            }
        }
    }

    /**
     * Initializes and assigns any relevant views to their respective XML resources.
     */
    protected abstract void initViews();
}
