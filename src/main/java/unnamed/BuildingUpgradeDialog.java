/*
 * Shows a modal dialog for upgrading one map building: its current and next values, the cash cost,
 * and either a countdown for an upgrade already running or the time a new upgrade would take.
 * initViews picks the info panel that matches the building's kind and caches its value views.
 * adjust reads those cached views, so it has to run after initViews. adjust then fills the values
 * and chooses the ready, active or blocked panel from the state it is given. onClick checks the
 * concurrent-upgrade limit and affordability, then sends an "upgrade" or "upgrade_instantly"
 * command with this dialog as the callback.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.Set;

import jp.talveren.rpgplus.common.callbacks.FontUser;
import jp.talveren.rpgplus.common.dialog.building.AbstractBuildingDialog;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.PlayerBuilding;
import jp.talveren.rpgplus.data.databaserow.Building;
import jp.talveren.rpgplus.game.activities.map.MapViewActivity;
import jp.talveren.rpgplus.game.controller.popup.FinishNowConfirmationDialog;

/**
 * Countdown state (buildState, endTime, totalTime, timeText, progressBar, costText) is inherited,
 * and adjust decides what each field means for the current state.
 */
final public class BuildingUpgradeDialog extends
        AbstractBuildingDialog implements FontUser {
    /**
     * Assigned only in initViews; adjust writes into them without a null check.
     */
    private volatile TextView currentValueView,
                              futureValueView,
                              costView;

    /**
     * Wires a press-dim effect onto the instant-upgrade button and defers the close button's
     * touch-area expansion until layout has run.
     */
    public BuildingUpgradeDialog(final HoodMapController hoodController, final MapViewActivity activity,
            final BuildingSprite building) {
        super(R.layout.hood_upgrade_building_dialog, building, hoodController, activity, WindowFlag.MODAL, WindowFlag.DIM_BEHIND);
        // Starting and ending alpha are both 0.6 with zero duration and fillAfter, so the pressed
        // view stays at 60% opacity until the animation is cleared.
        final AlphaAnimation fadeEffect = new AlphaAnimation(0.6f, 0.6f);
        fadeEffect.setDuration(0);
        fadeEffect.setFillAfter(true);

        View.OnTouchListener otl = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.startAnimation(fadeEffect);
                }
                else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // Clearing the animation on release or cancel restores full opacity, and
                    // postInvalidate asks for a redraw so the change shows.
                    v.clearAnimation();
                    v.postInvalidate();
                }

                // Returning false leaves the event unconsumed, so the click listener set in
                // initViews still receives the tap.
                return false;
            }
        };

        // Only the instant button gets this feedback; the other buttons keep their default look.
        findViewById(R.id.building_upgrade_instantly_button).setOnTouchListener(otl);

        final View parentLayout= findViewById(R.id.parent_layout);
        parentLayout.post( new Runnable() {
           @Override
           public void run() {
               // Post in the parent's message queue to make sure the parent
               // lays out its children before we call expandTouchArea
               expandTouchArea((ImageButton) findViewById(R.id.close_building_popup_button), parentLayout);
           }
       });
    }

    /**
     * Fills the values, cost and time panel for stateType: 1 shows the running-upgrade progress,
     * and 0 shows either the max-rank panel or the ready panel. Any other value, such as 2,
     * matches neither case, so the previous panel, timeText and progressBar stay as they were
     * before the countdown refresh.
     */
    @Override
    public void adjust(final int stateType) {
        this.buildState = stateType;
        final BuildingProduction production = building.buildingObject;
        final PlayerBuilding playerBuilding = production.playerBuilding;

        // Enhancement buildings show descriptive text, while all others show harvest quantities as
        // plain numbers.
        if (production.isEnhancement())  {
            currentValueView.setText(buildingValues.getEnhancementDetails());
            futureValueView.setText(buildingValues.getNextEnhancementDetails());
        } else {
            currentValueView.setText(String.valueOf(buildingValues.mFullHarvestQuantity));
            futureValueView.setText(String.valueOf(buildingValues.mNextHarvestQuantity));
        }

        // Only the cash cost goes here; the gold cost view is cached separately in costText.
        costView.setText("$" + buildingValues.mUpgradeMoneyCost);

        switch (stateType) {
            case 1:
                // In this state endTime is an absolute time in epoch seconds: the moment
                // production restarts marks the end of the upgrade.
                this.endTime = playerBuilding.mTimeLastProductionStarted.getTime() / 1000L;
                // Duration in seconds, used as the progress bar's maximum: construction started at
                // 1000 s and production at 4600 s gives a totalTime of 3600.
                this.totalTime = (int) (this.endTime - (playerBuilding.mTimeLastConstructionStarted.getTime() / 1000L));

                hideViews(new int[] {R.id.ready_panel, R.id.blocked_panel, R.id.building_imageview});
                showViews(new int[] {R.id.progress_imageview});

                final View active = findViewById(R.id.active_panel);
                active.setVisibility(View.VISIBLE);

                this.timeText = (TextView) active.findViewById(R.id.building_upgrade_dialog_collect_time_textview);

                this.progressBar = (ProgressBar) active.findViewById(R.id.building_upgrade_dialog_collect_progress);
                this.progressBar.setMax(this.totalTime);
                break;
            case 0:
                if (isMaxRank()) {
                    // At max rank there is nothing to count down, so both times are zeroed and
                    // only the blocked panel is left visible.
                    this.endTime = this.totalTime = 0;
                    hideViews(new int[] {
                        R.id.active_panel,
                        R.id.blocked_panel,
                        R.id.progress_imageview
                    });
                    showViews(new int[] {R.id.building_imageview});

                    hideViews(new int[] {R.id.ready_panel, R.id.active_panel});

                    final View blocked = findViewById(R.id.blocked_panel);
                    blocked.setVisibility(View.VISIBLE);
                    break;
                }

                // Unlike state 1, endTime here holds a duration, not a timestamp. The +0.5 before
                // the truncating cast rounds to the nearest second: 0.00015 h is 0.54 s, which
                // becomes 1.04 and then 1; 2.5 h is 9000.5, which becomes 9000.
                this.endTime = (long)((playerBuilding.mGeneratedPlayerBuildingValues.mHoursToUpgrade * 3600.0f) + 0.5f);
                this.totalTime = (int)this.endTime;

                hideViews(new int[] {R.id.active_panel, R.id.blocked_panel, R.id.progress_imageview});
                showViews(new int[] {R.id.building_imageview});

                final View ready = findViewById(R.id.ready_panel);
                Button button = (Button)findViewById(R.id.building_upgrade_button);
                // Set again in applyFontToLayout at the end of adjust.
                button.setTypeface(FontUtils.loadTypeface("serpentine"));
                ready.setVisibility(View.VISIBLE);

                this.timeText = (TextView)ready.findViewById(R.id.building_upgrade_dialog_collect_time_textview);
                // Shows the full upgrade duration before any countdown update.
                setTimeText((int)this.endTime);

                this.progressBar = (ProgressBar)ready.findViewById(R.id.building_upgrade_dialog_collect_progress);
                this.progressBar.setMax(this.totalTime);
                break;
        }
        // Runs for every state, after timeText and progressBar have been reassigned to the visible
        // panel's views.
        updateCountdown();
        applyFontToLayout();
    }

    /**
     * Applies "vonnes" to the dialog's text views and "serpentine" to the cash upgrade button.
     * Each view is looked up from the whole dialog rather than one panel, so every id listed must
     * exist in the layout.
     */
    @Override
    public void applyFontToLayout() {
        final TextView building_name_textview = (TextView) findViewById(R.id.building_name_textview);
        building_name_textview.setTypeface(FontUtils.loadTypeface("vonnes"));

        //vonnes
        final TextView money_building_current_income = (TextView) findViewById(R.id.money_building_current_income);
        final TextView money_building_new_income = (TextView) findViewById(R.id.money_building_new_income);
        final TextView defense_building_current_defense_textview = (TextView) findViewById(R.id.defense_building_current_defense_textview);
        final TextView defense_building_new_defense_textview = (TextView) findViewById(R.id.defense_building_new_defense_textview);
        final TextView boost_building_current_boost_textview = (TextView) findViewById(R.id.boost_building_current_boost_textview);
        final TextView boost_building_new_boost = (TextView) findViewById(R.id.boost_building_new_boost);
        final TextView building_current_value_textview = (TextView) findViewById(R.id.building_current_value_textview);
        final TextView building_future_value_textview = (TextView) findViewById(R.id.building_future_value_textview);
        final TextView building_upgrade_dialog_completes_in_textview = (TextView) findViewById(R.id.building_upgrade_dialog_completes_in_textview);
        final TextView building_upgrade_dialog_collect_time_textview = (TextView) findViewById(R.id.building_upgrade_dialog_collect_time_textview);
        final TextView building_cost_textview = (TextView) findViewById(R.id.building_cost_textview);

        money_building_current_income.setTypeface(FontUtils.loadTypeface("vonnes"));
        money_building_new_income.setTypeface(FontUtils.loadTypeface("vonnes"));
        defense_building_current_defense_textview.setTypeface(FontUtils.loadTypeface("vonnes"));
        defense_building_new_defense_textview.setTypeface(FontUtils.loadTypeface("vonnes"));
        boost_building_current_boost_textview.setTypeface(FontUtils.loadTypeface("vonnes"));
        boost_building_new_boost.setTypeface(FontUtils.loadTypeface("vonnes"));
        building_current_value_textview.setTypeface(FontUtils.loadTypeface("vonnes"));
        building_future_value_textview.setTypeface(FontUtils.loadTypeface("vonnes"));
        building_upgrade_dialog_completes_in_textview.setTypeface(FontUtils.loadTypeface("vonnes"));
        building_upgrade_dialog_collect_time_textview.setTypeface(FontUtils.loadTypeface("vonnes"));
        building_cost_textview.setTypeface(FontUtils.loadTypeface("vonnes"));

        //serpentine
        Button button = (Button)findViewById(R.id.building_upgrade_button);
        button.setTypeface(FontUtils.loadTypeface("serpentine"));

        // These lookups repeat ids already styled above and apply the same font, so they change
        // nothing on a second pass.
        final TextView building_upgrade_dialog_completes_in_textview_ongoing_upgrade = (TextView) findViewById(R.id.building_upgrade_dialog_completes_in_textview);
        final TextView building_upgrade_dialog_collect_time_textview_ongoing_upgrade = (TextView) findViewById(R.id.building_upgrade_dialog_collect_time_textview);
        final TextView upgrade_gold_cost_textview_ongoing_upgrade = (TextView) findViewById(R.id.upgrade_gold_cost_textview);
        final TextView building_upgrade_dialog_max_upgrade_reached_textview_ongoing_upgrade = (TextView) findViewById(R.id.building_upgrade_dialog_max_upgrade_reached_textview);

        building_upgrade_dialog_completes_in_textview_ongoing_upgrade.setTypeface(FontUtils.loadTypeface("vonnes"));
        building_upgrade_dialog_collect_time_textview_ongoing_upgrade.setTypeface(FontUtils.loadTypeface("vonnes"));
        upgrade_gold_cost_textview_ongoing_upgrade.setTypeface(FontUtils.loadTypeface("vonnes"));
        building_upgrade_dialog_max_upgrade_reached_textview_ongoing_upgrade.setTypeface(FontUtils.loadTypeface("vonnes"));
    }


    /**
     * Chooses which info panel to show from the production kind. Defense is tested before
     * enhancement, so a production reporting both kinds gets the defense panel.
     */
    @Override
    public void initViews() {
        final BuildingProduction production = this.building.buildingObject;

        View bottom;
        if (production.isDefense()) {
            hideViews(new int[] {R.id.money_building_info_panel, R.id.boost_building_info_panel});
            bottom = findViewById(R.id.defense_building_info_panel);
            bottom.setVisibility(View.VISIBLE);
        } else if (production.isEnhancement()) {
            hideViews(new int[] {R.id.money_building_info_panel, R.id.defense_building_info_panel});
            bottom = findViewById(R.id.boost_building_info_panel);
            bottom.setVisibility(View.VISIBLE);
        } else {
            hideViews(new int[] {R.id.defense_building_info_panel, R.id.boost_building_info_panel});
            bottom = findViewById(R.id.money_building_info_panel);
            bottom.setVisibility(View.VISIBLE);
        }

        // The database row supplies the building's static display data, its name and image key.
        final Building buildingRow = production.building;

        // Name
        final TextView nameText = (TextView) findViewById(R.id.building_name_textview);
        nameText.setText(Game.identity(buildingRow.mName));

        // Icon
        final RPGPlusAsyncImageView image = (RPGPlusAsyncImageView) findViewById(R.id.building_imageview);
        // The image is loaded from the row's base cache key with the south-east orientation.
        image.loadPath(ImagePaths.buildingImagePath(buildingRow.mBaseCacheKey, ImagePaths.IMAGE_ORIENTATION_SE));

        // The value views are looked up inside the chosen panel, so adjust writes into the panel
        // that is actually shown.
        this.currentValueView = (TextView) bottom.findViewById(R.id.building_current_value_textview);
        this.futureValueView = (TextView) bottom.findViewById(R.id.building_future_value_textview);
        this.costView = (TextView) findViewById(R.id.building_cost_textview);
        // costText is the inherited gold-cost view, looked up from the whole dialog.
        this.costText = (TextView) findViewById(R.id.upgrade_gold_cost_textview);

        // Register listeners
        setClickListeners(new int[] {
            R.id.close_building_popup_button,
            R.id.building_upgrade_button,
            R.id.building_upgrade_instantly_button
        });
    }
    
    /**
     * Only states 1 and 2 report that values need refreshing; state 0 (ready or max rank) shows a
     * fixed duration.
     */
    @Override
    public boolean shouldUpdateValues() {
        return (buildState == 1 || buildState == 2);
    }

    @Override
    public void onClick(View v) {
        // The activity is held weakly. If it has been collected or is finishing, the dialog just
        // closes and no command is sent.
        final Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            dismiss();
            return;
        }

        switch (v.getId()) {
            case R.id.close_building_popup_button:
                closeDialog();
                break;
            case R.id.building_upgrade_button:
                // See if the player meets the requirements
                final BuildingScheduler schedule = HoodManager.getInstance().scheduler;
                final Set<BuildingSprite> upgrades = schedule.upgradingBuildings;
                // The item-bonus value defaults to 0.0, giving a limit of 1 concurrent upgrade; a
                // bonus of 1.0 rounds to 2.
                final float temp = GameState.getInstance().player.itemBonuses.applyBonusFloat("max_buildings_upgradable_amount_increase", 0.0f);
                final int maxUpgrades = Math.round(1 + temp);

                // Because && binds tighter than ||, a paused scheduler blocks on its own.
                // Otherwise the request is blocked only when this building is not already
                // upgrading and adding it exceeds the limit: with a limit of 1 and one other
                // building upgrading, 1 + 1 = 2 > 1 shows the already-upgrading dialog.
                if (upgrades != null && !upgrades.contains(this.building) && (upgrades.size() + 1) > maxUpgrades
                    || schedule.paused) {
                    new BuildingAlreadyUpgradingDialog(upgrades, activity);
                } else if (canAffordCash()) {
                    // Show wait dialog
                    WaitProgressDialog.showDialog(getContext());
                    // Prevent multiple upgrades
                    schedule.paused = true;
                    // The requested rank is one above the building's current upgrade rank.
                    final PlayerBuilding playerBuilding = building.buildingObject.playerBuilding;

                    // Sends the "upgrade" command for this building id and the next rank, with
                    // this dialog as the listener for the response.
                    new Command(new WeakReference<Context>(getContext()), "upgrade", "buildings.buildings", Command.makeParams(building.id,
                            playerBuilding.mUpgradeRank + 1), true, null, this);
                    // Unlocked on every cash upgrade request that gets sent, not only the first.
                    GooglePlayGamesManager.unlockAchievement(getContext().getString(R.string.google_play_achievement_id2));
                }
                break;
            case R.id.building_upgrade_instantly_button:
                // Nothing happens when gold is short; otherwise the player confirms first, with
                // the instant cost formatted into the message.
                if (canAffordGold()) {
                    final Context context = getContext();
                    final FinishNowConfirmationDialog fnc = new FinishNowConfirmationDialog(context, context.getResources()
                            .getString(R.string.are_you_sure_capital),
                            context.getString(R.string.building_upgrade_instantly, getInstantCost())) {
                        @Override
                        public void onConfirm() {
                            WaitProgressDialog.showDialog(context);
                            new Command(new WeakReference<Context>(getContext()), "upgrade_instantly", "buildings.buildings",
                                    Command.makeParams(BuildingUpgradeDialog.this.building.id),
                                    true, null, BuildingUpgradeDialog.this);
                        }
                    };
                    fnc.show();
                }
                break;
        }
    }
}
