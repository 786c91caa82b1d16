/*
 * Drives the popup for a building selected on the hood map, switching between a built, an
 * upgrading and an under-construction layout. The constructor adds press-dimming to the two
 * instant-buy buttons, and initViews disables map input and fills in the name and level. adjust
 * shows one detail panel, sets the countdown fields it shares with the superclass (endTime,
 * totalTime, timeText, progressBar, costText), and then calls updateCountdown. onClick sends
 * presses to the upgrade, sell, move and instant-buy paths; the instant-buy paths create a server
 * Command with this dialog as its callback, and dismiss turns map input back on.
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

import jp.talveren.rpgplus.common.dialog.building.AbstractBuildingDialog;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.PlayerBuilding;
import jp.talveren.rpgplus.data.databaserow.Building;
import jp.talveren.rpgplus.game.activities.map.MapViewActivity;
import jp.talveren.rpgplus.game.controller.MapViewController;
import jp.talveren.rpgplus.game.dialog.ExitDialog;

/**
 * This is the dialog controller for when a Building is selected.
 * 
 * 
 */
public final class BuildingDialog extends AbstractBuildingDialog {
    /**
     * Held weakly so the static field does not keep a closed dialog alive; each new dialog
     * overwrites it.
     */
    private static WeakReference<BuildingDialog> instance;

    /**
     * Returns null both before any dialog has been built and after the latest one has been
     * garbage-collected.
     */
    public static BuildingDialog getInstance() {
        return instance == null ? null : instance.get();
    }

    /**
     * Reads the construction flag from the sprite's production object, separately from buildState.
     */
    public final boolean isUnderConstruction() {
        return building.buildingObject.isConstructing();
    }

    /**
     * Creates a new BuildingDialog.
     * 
     * @param controller
     *            The controller that owns this BuildingDialog.
     * @param activity
     *            Activity that is used as the context to create views from.
     * @param building
     *            The {@code BuildingSprite} that has been chosen.
     */
    public BuildingDialog(HoodMapController controller, MapViewActivity activity, BuildingSprite building) {
        super(R.layout.hood_building_dialog, building, controller, activity);
        instance = new WeakReference<>(this);

        final AlphaAnimation animation = new AlphaAnimation(0.6f, 0.6f); // Hold the view at 60% opacity while pressed
        animation.setDuration(0); // applied immediately
        animation.setFillAfter(true); // keep the dimmed state after the animation ends
        // One listener is shared by both instant-buy buttons. It only changes their look and
        // returns false, so the touch is not consumed and the normal click listener still fires.
        View.OnTouchListener listener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    view.startAnimation(animation);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // A released or cancelled touch removes the dimming, and postInvalidate asks
                    // for a redraw so the button shows at full opacity again.
                    view.clearAnimation();
                    view.postInvalidate();
                }
                return false;
            }
        };

        findViewById(R.id.building_construct_instantly_button).setOnTouchListener(listener);
        findViewById(R.id.building_upgrade_instantly_button).setOnTouchListener(listener);

        final View parentLayout = findViewById(R.id.parent_layout);
        // Deferred with post so the touch-area expansion runs on the UI thread after the current
        // layout pass, once the close button has real bounds.
        parentLayout.post(new Runnable() {
            @Override
            public void run() {
                ImageButton btn = (ImageButton) findViewById(R.id.close_popup_button);
                expandTouchArea(btn, parentLayout);
            }
        });
    }

    /**
     * This method is called when one of the various states of Buildings is chosen.
     * 
     * @param state
     *            The state to adjust the dialog for: 0 built, 1 upgrading, 2 under construction.
     */
    @Override
    public void adjust(int state) {
        // Stored so shouldUpdateValues knows which panel's countdown is active.
        buildState = state;

        BuildingProduction production = building.buildingObject;
        PlayerBuilding playerBuilding = production.playerBuilding;

        View detailPanel;

        // Each known state hides the other panels and shows one. State 0 picks among three panels
        // by building kind, and any other state leaves the panels as they were.
        switch (state) {
        case 1:
            // While upgrading, the level shown is one below mUpgradeRank, so rank 4 shows 3.
            setTextById(R.id.building_level_textview, "" + (playerBuilding.mUpgradeRank - 1));
            // Times are divided down to whole seconds. The span runs from construction start to
            // production start: a start at 1,000 s and a production start at 4,600 s give a
            // totalTime of 3,600, which becomes the progress bar's maximum.
            endTime = playerBuilding.mTimeLastProductionStarted.getTime() / 1000;
            totalTime = (int) (endTime - playerBuilding.mTimeLastConstructionStarted.getTime() / 1000);
            hideViews(new int[] { R.id.money_info_panel, R.id.passive_info_panel, R.id.construction_panel });
            detailPanel = findViewById(R.id.upgrading_panel);
            detailPanel.setVisibility(View.VISIBLE);
            timeText = (TextView) detailPanel.findViewById(R.id.building_completes_in_textview);
            progressBar = (ProgressBar) detailPanel.findViewById(R.id.building_progress_bar);
            progressBar.setMax(totalTime);
            // Only the instant-upgrade button is wired here, and costText is pointed at this
            // panel's gold cost view.
            setClickListeners(detailPanel, new int[] { R.id.building_upgrade_instantly_button });
            costText = (TextView) detailPanel.findViewById(R.id.instant_upgrade_gold_cost_textview);
            ((TextView) detailPanel.findViewById(R.id.building_upgrading_title_textview)).setTypeface(FontUtils.loadTypeface("vonnes"));
            ((TextView) detailPanel.findViewById(R.id.building_completes_in_title_textview)).setTypeface(FontUtils.loadTypeface("vonnes"));
            ((TextView) detailPanel.findViewById(R.id.building_completes_in_textview)).setTypeface(FontUtils.loadTypeface("vonnes"));
            ((TextView) detailPanel.findViewById(R.id.instant_upgrade_gold_cost_textview)).setTypeface(FontUtils.loadTypeface("vonnes"));
            break;

        case 0:
            setTextById(R.id.building_level_textview, "" + playerBuilding.mUpgradeRank);
            // Defense buildings show their full harvest quantity as a passive value with an icon,
            // and the details label is hidden.
            if (production.isDefense()) {
                hideViews(new int[] { R.id.upgrading_panel, R.id.money_info_panel, R.id.construction_panel });
                detailPanel = findViewById(R.id.passive_info_panel);
                setTextById(detailPanel, R.id.building_passive_detail, "" + buildingValues.mFullHarvestQuantity);
                detailPanel.findViewById(R.id.building_passive_detail_label).setVisibility(View.GONE);
                detailPanel.findViewById(R.id.building_passive_icon).setVisibility(View.VISIBLE);
                detailPanel.setVisibility(View.VISIBLE);
                ((TextView) detailPanel.findViewById(R.id.building_passive_title_textview)).setTypeface(FontUtils.loadTypeface("vonnes"));
                ((TextView) detailPanel.findViewById(R.id.building_passive_detail)).setTypeface(FontUtils.loadTypeface("vonnes"));
                ((TextView) detailPanel.findViewById(R.id.blocked_text)).setTypeface(FontUtils.loadTypeface("vonnes"));
                ((Button) detailPanel.findViewById(R.id.building_upgrade_button)).setTypeface(FontUtils.loadTypeface("serpentine"));
            } else if (production.isEnhancement()) {
                // Enhancements put the building's enhancement description in the title and show
                // the generated details text in place of the icon.
                hideViews(new int[] { R.id.upgrading_panel, R.id.money_info_panel, R.id.construction_panel });
                detailPanel = findViewById(R.id.passive_info_panel);
                setTextById(detailPanel, R.id.building_passive_title_textview, production.building.mEnhancementDescription);
                detailPanel.findViewById(R.id.building_passive_icon).setVisibility(View.GONE);
                detailPanel.findViewById(R.id.building_passive_detail_label).setVisibility(View.VISIBLE);
                setTextById(detailPanel, R.id.building_passive_detail, playerBuilding.mGeneratedPlayerBuildingValues.getEnhancementDetails());
                detailPanel.setVisibility(View.VISIBLE);
                ((TextView) detailPanel.findViewById(R.id.building_passive_title_textview)).setTypeface(FontUtils.loadTypeface("vonnes"));
                ((TextView) detailPanel.findViewById(R.id.building_passive_detail)).setTypeface(FontUtils.loadTypeface("vonnes"));
                ((TextView) detailPanel.findViewById(R.id.blocked_text)).setTypeface(FontUtils.loadTypeface("vonnes"));
                ((Button) detailPanel.findViewById(R.id.building_upgrade_button)).setTypeface(FontUtils.loadTypeface("serpentine"));
            } else {
                // Producing buildings count down to the production finish time. mHoursToOutput is
                // turned into seconds for the bar maximum, so 1.5 hours gives 5,400.
                endTime = production.finishTime;
                totalTime = (int) (playerBuilding.mGeneratedPlayerBuildingValues.mHoursToOutput * 3600.0f);
                hideViews(new int[] { R.id.upgrading_panel, R.id.passive_info_panel, R.id.construction_panel });
                detailPanel = findViewById(R.id.money_info_panel);
                detailPanel.setVisibility(View.VISIBLE);
                progressBar = (ProgressBar) detailPanel.findViewById(R.id.building_progress_bar);
                progressBar.setMax(totalTime);
                setTextById(detailPanel, R.id.building_income_textview, "$" + buildingValues.mFullHarvestQuantity);
                ((TextView) detailPanel.findViewById(R.id.building_income_title_textview)).setTypeface(FontUtils.loadTypeface("vonnes"));
                ((TextView) detailPanel.findViewById(R.id.building_income_textview)).setTypeface(FontUtils.loadTypeface("vonnes"));
                ((TextView) detailPanel.findViewById(R.id.building_completes_in_title_textview)).setTypeface(FontUtils.loadTypeface("vonnes"));
                ((TextView) detailPanel.findViewById(R.id.building_completes_in_textview)).setTypeface(FontUtils.loadTypeface("vonnes"));
                ((TextView) detailPanel.findViewById(R.id.blocked_text)).setTypeface(FontUtils.loadTypeface("vonnes"));
                ((Button) detailPanel.findViewById(R.id.building_upgrade_button)).setTypeface(FontUtils.loadTypeface("serpentine"));
            }
            // All three built panels use the same completes-in view id, so timeText is looked up
            // inside whichever panel was chosen.
            timeText = (TextView) detailPanel.findViewById(R.id.building_completes_in_textview);

            setTimeText((int) endTime);
            // at max rank the upgrade button is replaced by the blocked text
            if (isMaxRank()) {
                showViews(detailPanel, new int[] { R.id.blocked_text });
                hideViews(detailPanel, new int[] { R.id.building_upgrade_button });
            } else {
                showViews(detailPanel, new int[] { R.id.building_upgrade_button });
                hideViews(detailPanel, new int[] { R.id.blocked_text });
                // The upgrade button gets its click listener only when the building is below max
                // rank.
                setClickListeners(detailPanel, new int[] { R.id.building_upgrade_button });
            }
            break;

        case 2:
            // Under construction, the level shown is mUpgradeRank itself. The time span is worked
            // out the same way as in the upgrading case, but the construction panel is used.
            setTextById(R.id.building_level_textview, "" + playerBuilding.mUpgradeRank);
            endTime = playerBuilding.mTimeLastProductionStarted.getTime() / 1000;
            totalTime = (int) (endTime - playerBuilding.mTimeLastConstructionStarted.getTime() / 1000);
            hideViews(new int[] { R.id.money_info_panel, R.id.passive_info_panel, R.id.upgrading_panel });
            detailPanel = findViewById(R.id.construction_panel);
            detailPanel.setVisibility(View.VISIBLE);
            timeText = (TextView) detailPanel.findViewById(R.id.building_completes_in_textview);
            progressBar = (ProgressBar) detailPanel.findViewById(R.id.building_progress_bar);
            progressBar.setMax(totalTime);
            setClickListeners(detailPanel, new int[] { R.id.building_construct_instantly_button });
            costText = (TextView) detailPanel.findViewById(R.id.instant_construct_gold_cost_textview);
            ((TextView) detailPanel.findViewById(R.id.building_construction_title_textview)).setTypeface(FontUtils.loadTypeface("vonnes"));
            ((TextView) detailPanel.findViewById(R.id.building_completes_in_title_textview)).setTypeface(FontUtils.loadTypeface("vonnes"));
            ((TextView) detailPanel.findViewById(R.id.building_completes_in_textview)).setTypeface(FontUtils.loadTypeface("vonnes"));
            ((TextView) detailPanel.findViewById(R.id.instant_construct_gold_cost_textview)).setTypeface(FontUtils.loadTypeface("vonnes"));
            break;

        default:
            break;
        }

        ((TextView) findViewById(R.id.building_name_textview)).setTypeface(FontUtils.loadTypeface("vonnes"));
        ((TextView) findViewById(R.id.building_level_title_textview)).setTypeface(FontUtils.loadTypeface("vonnes"));
        ((TextView) findViewById(R.id.building_level_textview)).setTypeface(FontUtils.loadTypeface("vonnes"));
        ((Button) findViewById(R.id.building_move_button)).setTypeface(FontUtils.loadTypeface("serpentine"));
        ((Button) findViewById(R.id.building_sell_button)).setTypeface(FontUtils.loadTypeface("serpentine"));

        // Called last so the first countdown refresh uses the panel views and times that were just
        // set.
        updateCountdown();

    }

    /**
     * States 1 and 2 always keep updating. State 0 updates for every building that is not defense,
     * enhancements included, and any other state returns false.
     */
    @Override
    public boolean shouldUpdateValues() {
        boolean result = false;
        switch (buildState) {
        case 1:
        case 2:
            result = true;
            break;
        case 0:
            result = !building.buildingObject.isDefense();
            break;
        }
        return result;
    }

    // Re-enable map input once the dialog is closed
    @Override
    public void dismiss() {
        super.dismiss();
        controller.setInputEnabled(true);
        // The finish-building tutorial step is reported on every dismissal, whichever button
        // closed the dialog.
        TutorialManager.getInstance().notifyComplete(TutorialSection.FINISH_BUILDING, this);
    }

    @Override
    public void initViews() {
        BuildingProduction production = building.buildingObject;
        PlayerBuilding playerBuilding = production.playerBuilding;
        Building buildingInfo = production.building;

        // Paired with the setInputEnabled(true) calls in dismiss and the move path, so the map
        // behind stays inert while the dialog is open.
        controller.setInputEnabled(false);

        setTextById(R.id.building_name_textview, Game.identity(buildingInfo.mName));
        setTextById(R.id.building_level_textview, "" + playerBuilding.mUpgradeRank);

        setClickListeners(new int[] { R.id.building_move_button, R.id.building_sell_button, R.id.close_popup_button });
    }

    @Override
    public void onBackPressed() {
        // When the dialog is not cancelable, back opens an exit prompt instead of closing, and
        // only while the activity is alive.
        if (cancelable) {
            super.onBackPressed();
        } else {
            Activity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                new ExitDialog(activity, false).show();
            }
        }
    }

    @Override
    public void onClick(final View v) {
        final Activity activity = activityRef.get();

        // If the activity is gone or finishing, any click just dismisses the dialog.
        if (activity != null && !activity.isFinishing()) {
            switch (v.getId()) {

            case R.id.close_popup_button:
                closeDialog();
                break;

            case R.id.building_upgrade_button: {
                Set<BuildingSprite> upgraders = HoodManager.getInstance().scheduler.upgradingBuildings;
                // The limit is 1 plus the rounded item bonus, so a bonus of 0 gives 1 and a bonus
                // of 1.4 gives round(2.4) = 2. A building already in the set never hits the limit.
                // Otherwise, with one building upgrading and a limit of 1, 1 + 1 > 1 shows the
                // already-upgrading popup.
                final int maxBuildingsUpgradable = Math.round(GameState.getInstance().player.itemBonuses.applyBonusFloat("max_buildings_upgradable_amount_increase", 0.0f) + 1);
                if (upgraders != null && !upgraders.contains(building) && upgraders.size() + 1 > maxBuildingsUpgradable) {
                    new BuildingAlreadyUpgradingDialog(upgraders, activity).show();
                } else {
                    // When cash is short, the break skips dismiss and this dialog stays open. When
                    // cash is enough, the dialog is dismissed after the upgrade popup is opened.
                    if (canAffordCash()) {
                        if(activity instanceof MapViewActivity)
                            new BuildingUpgradeDialog(controller, (MapViewActivity) activity, building).show();
                    }
                    else
                        break;
                    dismiss();
                }
                break;
            }

            case R.id.building_sell_button:
                // The sell popup receives this dialog as its parent, so a completed sale dismisses
                // both.
                if(activity instanceof MapViewActivity)
                    new SellBuildingDialog(controller, (MapViewActivity) activity, building, this).show();
                break;

            case R.id.building_move_button:
                // Input is turned back on before the building is handed to the layout state,
                // because dismiss only runs afterwards.
                controller.setInputEnabled(true);
                controller.transitionTo(MapViewController.MapViewState.HoodLayout, building);
                dismiss();
                break;

            case R.id.building_construct_instantly_button:
                if (canAffordGold()) {
                    // The cost is read once and passed both as a parameter and as the command's
                    // string argument, so both carry the same value.
                    final int instantConstructCost = getInstantCost();
                    // Show wait modal
                    WaitProgressDialog.showDialog(getContext());
                    
                    new Command(new WeakReference<Context>(getContext()), "construct_instantly", "buildings.buildings", Command.makeParams(building.id, instantConstructCost), true,
                            "" + instantConstructCost, this);
                    // The tutorial step is reported right after the Command is created, not from
                    // its callback.
                    TutorialManager.getInstance().notifyComplete(TutorialSection.FINISH_BUILDING, this);
                }
                break;

            case R.id.building_upgrade_instantly_button:
                if (canAffordGold()) {
                    // Show wait modal
                    WaitProgressDialog.showDialog(getContext());
                    
                    // Unlike instant construction, only the building id is sent here, and no cost
                    // string is attached.
                    new Command(new WeakReference<Context>(getContext()), "upgrade_instantly", "buildings.buildings", Command.makeParams(building.id), true, null,
                            this);
                }
                break;
            }
        } else {
            dismiss();
        }
    }

}
