/*
 * Tracks which buildings of the hood are under construction, upgrading, producing income or ready
 * to collect, and moves each between these phases as their timers end. One construction slot and
 * three sets hold the phases, and removeFromAll takes a building out of all of them before it
 * enters the next phase. The completion, collect, start and reset paths run under lock. run
 * compares the store clock with a cached wake time, which is the earliest phase end found by
 * updateNextWakeTime, and only then calls processFinished. Collecting builds server requests and
 * restarts production, and the floating-text helpers and the nested purchase callback show costs
 * and earnings on the map.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.view.View;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import jp.talveren.rpgplus.common.callbacks.RunWhenTextureReady;
import jp.talveren.rpgplus.data.CollectRequest;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.PlayerBuilding;
import jp.talveren.rpgplus.game.activities.goals.GoalCompletePopupActivity;
import jp.talveren.rpgplus.game.activities.goals.LimitedTimeGoalCompletePopupActivity;
import jp.talveren.rpgplus.game.activities.map.MapViewActivity;
import jp.talveren.rpgplus.game.communication.CommandProtocol;
import jp.talveren.uilib.text.FloatingTextsView;

/**
 * The BuildingScheduler manages building upgrades and incomes. It will set the upgrade and production states of buildings and
 * restart production/tell us when upgrades are finished, accordingly.
 */
public final class BuildingScheduler implements Runnable {
    /**
     * The one building under construction, or null. completeConstruction acts only when handed
     * this same instance.
     */
    public volatile BuildingSprite constructingBuilding;
    public volatile BuildingSprite selectedBuilding;
    public MapViewActivity mapActivity;
    /**
     * Money producers whose timer is still running; processFinished moves the ones that have
     * turned idle into completedBuildings.
     */
    final Set<BuildingSprite> producingBuildings;
    /**
     * Money producers waiting to be collected; collectBuilding builds a request only for members
     * of this set.
     */
    public final Set<BuildingSprite> completedBuildings;
    /**
     * Buildings with an upgrade in progress. completeUpgrade acts only on members, so a building
     * must be added here first.
     */
    public volatile Set<BuildingSprite> upgradingBuildings;
    /**
     * Guards the sets, the construction slot and nextWakeTime. A Java monitor is reentrant, so
     * locked methods here can call each other.
     */
    public final Object lock = new Object();
    /**
     * Store time at or after which run next processes finished timers. reset sets it to zero, so
     * the next run processes at once.
     */
    private long nextWakeTime;
    public boolean paused;

    /*
     * Set once the player has been warned that a collected building was robbed and had
     * production reduced. The warning is not shown again after that.
     */
    public boolean harvestWarningShown;

    public BuildingScheduler() {
        // Each set is a view over its own NullKeyMap. Collections.newSetFromMap requires the map
        // to be empty when it is handed over, as it is here.
        producingBuildings = Collections.newSetFromMap(new NullKeyMap<BuildingSprite, Boolean>());
        completedBuildings = Collections.newSetFromMap(new NullKeyMap<BuildingSprite, Boolean>());
        upgradingBuildings = Collections.newSetFromMap(new NullKeyMap<BuildingSprite, Boolean>());
    }

    @Override
    public final void run() {
        boolean wake;

        // The time is read before the lock is taken, so a run that waits on the lock compares
        // against a slightly earlier time.
        long now = Game.getStore().getCurrentTime();
        synchronized (lock) {
            wake = now >= nextWakeTime;

            if (wake) {
                // processFinished runs first, so the wake time is computed after finished
                // buildings have left their sets.
                processFinished();
                updateNextWakeTime();
            }
        }
    }

    private void restartProduction(BuildingSprite building, long delay) {
        synchronized (lock) {
            // The building leaves every phase set first, so afterwards it is only in
            // producingBuildings, or in no set if it does not produce money.
            removeFromAll(building);
            building.clearHighlighted();
            BuildingProduction prod = building.buildingObject;
            PlayerBuilding placedBuilding = prod.playerBuilding;
            if (prod.isMoneyProducer()) {
                // delay is in seconds and is turned into milliseconds against server time. A delay
                // of 0 starts production now, and a delay of -5 moves the start 5000 ms into the
                // past.
                placedBuilding.mTimeLastProductionStarted = new Date(Game.getStore().getServerTime() + (delay * 1000));
                startProducing(building);
            }
            updateNextWakeTime();
            building.setAttachments(R.drawable.arrow_goal);
        }
    }

    public final void completeUpgrade(final BuildingSprite building) {
        synchronized (lock) {
            // Only a building still listed as upgrading gets the sound, state update, restart and
            // text; the attachment and goal-arrow steps below run either way.
            if (upgradingBuildings.contains(building)) {
                removeFromAll(building);
                playUpgradeSound();
                building.buildingObject.updateState();
                // Math.min caps the delay at zero. A remaining time of 40 gives 0, and a remaining
                // time of -12 gives -12, so production counts from the moment the upgrade ended 12
                // seconds ago.
                restartProduction(building, Math.min(building.buildingObject.getTimeRemaining(), 0));
                building.setSelectionHint(false);

                // The completion text is queued on the sprite's texture with a 300 ms delay.
                // mapActivity is read when the callback runs, so a cleared activity skips the
                // text.
                building.sprite.texture.addListener(new RunWhenTextureReady(300, TimeUnit.MILLISECONDS) {
                    @Override
                    public final void run() {
                        if (building == null || mapActivity == null) {
                            return;
                        }
                        //other wise, we show a floating text above this hood building
                        PointF pointf = building.getSpritePosition();

                        FloatingTextsView ftv = (FloatingTextsView)mapActivity.findViewById(R.id.floating_textview);

                        // If the layout has no floating text view, the text is skipped.
                        if (ftv != null) {
                            List<String> strings = Arrays.asList(new String[]{
                                                                     mapActivity.getString(R.string.hood_upgrade),
                                                                     mapActivity.getString(R.string.hood_completed)});
                            List<Integer> colors = Arrays.asList(new Integer[]{Color.YELLOW, Color.YELLOW});
                            ftv.addTexts(strings, colors, (int)pointf.x, (int)pointf.y, FloatingTextsView.AnimationType.GOING_UP);
                        }
                    }
                });
            }
            building.clearAttachments();
            CcGoal.updateGoalArrows();
        }
    }

    public final void completeConstruction(final BuildingSprite building) {
        synchronized (lock) {
            // Matches by identity with the construction slot, so the caller must put this sprite
            // into constructingBuilding first, as HoodManager.setArea does.
            if (constructingBuilding == building) {
                removeFromAll(building);
                playUpgradeSound();

                BuildingProduction prod = building.buildingObject;
                // The state is set to COMPLETED before updateState recomputes it. The production
                // object is then added to the current player's inventory.
                prod.state = BuildingProduction.ProductionState.COMPLETED;
                PlayerInventory2 playerInventory = PlayerInventory2.forPlayer(GameState.getInstance().player.player.mPlayerID);
                prod.updateState();
                playerInventory.addObject(prod);

                // Uses the same zero-capped delay as completeUpgrade, so an overrun moves the
                // production start into the past.
                restartProduction(building, Math.min(prod.getTimeRemaining(), 0));
                building.setSelectionHint(false);

                building.sprite.texture.addListener(new RunWhenTextureReady(300, TimeUnit.MILLISECONDS) {
                    @Override
                    public final void run() {
                        if (mapActivity == null) {
                            return;
                        }
                        //other wise, we show a floating text above this hood building
                        PointF pointf = building.getSpritePosition();

                        FloatingTextsView ftv = (FloatingTextsView)mapActivity.findViewById(R.id.floating_textview);
                        List<String> strings = Arrays.asList(new String[]{
                                                                 mapActivity.getString(R.string.hood_construction),
                                                                 mapActivity.getString(R.string.hood_completed)});
                        List<Integer> colors = Arrays.asList(new Integer[]{Color.YELLOW, Color.YELLOW});
                        ftv.addTexts(strings, colors, (int)pointf.x, (int)pointf.y, FloatingTextsView.AnimationType.GOING_UP);
                    }
                });
            }
            building.clearAttachments();
            CcGoal.updateGoalArrows();
            // Reports tutorial step 22 with this scheduler as the sender whether or not construction
            // was actually completed.
            TutorialManager.getInstance().notifyComplete(TutorialSection.TAP_LAUNDROMAT, this);
        }
    }

    /**
     * Collect income from all buildings at once.
     *
     * @param mapActivity    The current map activity, for UI updates.
     * @param completedBuildings    The buildings to collect from.
     */
    public final void collectAllBuildings(List<BuildingSprite> completedBuildings, final MapViewActivity mapActivity) {

        // With no live activity the method returns before the wait dialog is shown, and nothing is
        // collected.
        if (mapActivity == null || mapActivity.isFinishing()) {
            return;
        }

        // The dialog is hidden on every path below: server success, server error, or no request to
        // send.
        WaitProgressDialog.showDialog(mapActivity);

        List<CollectRequest> requests = new ArrayList<CollectRequest>(completedBuildings.size());
        final PlayerStats2 stats = new PlayerStats2();
        for (BuildingSprite singleBuilding : completedBuildings) {
            // Each building is collected locally first, with goal popups and per-building money
            // text turned off. A building that is not ready returns null and is skipped.
            CollectRequest dataVector = collectBuilding(singleBuilding, mapActivity, false, false);
            if (dataVector != null) {
                requests.add(dataVector);
                // The total is summed here from the local harvest quantities, not from the server
                // response; harvests of 120 and 80 give one total of 200.
                stats.cashEarned += dataVector.harvestQuantity;
            }
        }

        if (requests.size() > 0) {
            // All requests go out in a single collect_all command. Local production has already
            // been restarted before the server answers, and the error callback only hides the
            // dialog.
            new Command(
                    new WeakReference<Activity>(mapActivity), "collect_all", "buildings.buildings", Command.makeParams(
                            requests), true, null, new CommandProtocol() {
                @Override
                public final void onCommandSuccess(CommandResponse response) {
                    WaitProgressDialog.hideDialog();
                    FloatingTextsView floatingTexts = (FloatingTextsView)mapActivity.findViewById(R.id.floating_textview);
                    // find the all collect button location to show the
                    // floating texts
                    View collectButton = mapActivity.findViewById(R.id.collect_all_button);
                    long totalHarvestQuantity = stats.cashEarned;
                    int[] viewLocation = new int[2];
                    collectButton.getLocationInWindow(viewLocation); // get the location of the view
                    // The text starts at the button's horizontal center and half its height above
                    // its top edge. A button at (100, 500) measuring 80 by 40 gives (140, 480).
                    viewLocation[0] += collectButton.getMeasuredWidth() / 2;
                    viewLocation[1] -= collectButton.getMeasuredHeight() / 2;

                    FloatingTextUtils.showMoneyFloatingText(floatingTexts,
                                                            viewLocation[0],
                                                            viewLocation[1],
                                                            totalHarvestQuantity);
                }

                @Override
                public final void onCommandError(CommandResponse response, String errorMessage, String errorType) {
                    WaitProgressDialog.hideDialog();
                }
            });
        } else {
            WaitProgressDialog.hideDialog();
        }
    }

    /**
     * Collect income from a single building and build the matching collect request.
     *
     * @param singleBuilding    The building to collect from.
     * @param mapActivity       this will be used to show the floating text
     * @param displayGoalPopups Goal popups are not shown when "collect all" is used.
     * @param displayMoneyText  Money text is not shown when "collect all" is used.
     */
    public CollectRequest collectBuilding(BuildingSprite singleBuilding, final MapViewActivity mapActivity,
                                          boolean displayGoalPopups, boolean displayMoneyText) {
        synchronized (lock) {

            BuildingProduction prod = singleBuilding.buildingObject;
            PlayerBuilding placedBuilding = prod.playerBuilding;
            // mapActivity is dereferenced here before any null check, so callers must pass a live
            // activity.
            FloatingTextsView floatingTexts = (FloatingTextsView)mapActivity.findViewById(R.id.floating_textview);
            CollectRequest request = null;
            // Only completed buildings are collected. Any other building gets its attachments
            // cleared and the goal arrows refreshed, and the method returns null.
            if (completedBuildings.contains(singleBuilding)) {
                removeFromAll(singleBuilding);
                // The harvest amount is read before restartProduction restarts the production
                // timer.
                request = new CollectRequest(placedBuilding.mObjectId, prod.getHarvestQuantity());
                restartProduction(singleBuilding, 0);
                Game.getSoundManager().play(SoundEffect.COLLECT_MONEY);
                if (displayMoneyText) {
                    long harvest = prod.getHarvestQuantity();
                    PointF sprPosition = singleBuilding.getSpritePosition();
                    FloatingTextUtils.showMoneyFloatingText(floatingTexts, (int)sprPosition.x, (int)sprPosition.y, harvest);
                }
                singleBuilding.setSelectionHint(false);

                //if we were robbed...
                long actualHarvest = placedBuilding.mGeneratedPlayerBuildingValues.actualHarvestQuantity();
                long fullHarvest = placedBuilding.mGeneratedPlayerBuildingValues.fullHarvestQuantity();
                // The robbed warning appears at most once per scheduler: on the first collect
                // where the actual harvest is below the full one, for example 60 of 100.
                if ((actualHarvest < fullHarvest) && !this.harvestWarningShown) {
                    this.harvestWarningShown = true;
                    new HoodBuildingRobbedDialog(mapActivity, actualHarvest, fullHarvest).show();
                }
                // the next harvest starts out full again
                placedBuilding.mGeneratedPlayerBuildingValues.mActualHarvestQuantity = placedBuilding.mGeneratedPlayerBuildingValues.mFullHarvestQuantity;

                if (displayGoalPopups) {
                    PlayerStats2 stats = null;
                    // Individual goals are checked first, then guild goals. Each goal this collect
                    // satisfies is marked completed, flags the request and opens its own popup
                    // with request code 1337, so two satisfied goals open two popups. Time-limited
                    // goals use a separate popup activity.
                    for (CcGoal unmetGoal : CcGoal.getGoals("individual")) {
                        if (unmetGoal.isSatisfiedByCollect(placedBuilding)) {
                            request.completedGoal = true;

                            unmetGoal.markCompleted();

                            if (stats == null) {
                                stats = unmetGoal.toRewardSummary();
                            } else {
                                stats.addStats(unmetGoal.toRewardSummary());
                            }
                            if (GameState.getInstance().player.isPremium()) {
                                stats.goalsCompleted++;
                            }
                            if (mapActivity != null) {
                                Intent intent;
                                if (unmetGoal.isTimeLimited()) {
                                    intent = new Intent(mapActivity, LimitedTimeGoalCompletePopupActivity.class);
                                } else {
                                    intent = new Intent(mapActivity, GoalCompletePopupActivity.class);
                                }
                                intent.putExtra("jp.talveren.rpgplus.extras.goal", unmetGoal);
                                mapActivity.startActivityForResult(intent, 1337);
                            }
                        }
                    }

                    // Guild goals are handled exactly like the individual ones above.
                    for (CcGoal unmetGoal : CcGoal.getGoals("guild")) {
                        if (unmetGoal.isSatisfiedByCollect(placedBuilding)) {
                            request.completedGoal = true;

                            unmetGoal.markCompleted();

                            if (stats == null) {
                                stats = unmetGoal.toRewardSummary();
                            } else {
                                stats.addStats(unmetGoal.toRewardSummary());
                            }
                            if (GameState.getInstance().player.isPremium()) {
                                stats.goalsCompleted++;
                            }
                            if (mapActivity != null) {
                                Intent intent;
                                if (unmetGoal.isTimeLimited()) {
                                    intent = new Intent(mapActivity, LimitedTimeGoalCompletePopupActivity.class);
                                } else {
                                    intent = new Intent(mapActivity, GoalCompletePopupActivity.class);
                                }
                                intent.putExtra("jp.talveren.rpgplus.extras.goal", unmetGoal);
                                mapActivity.startActivityForResult(intent, 1337);
                            }
                        }
                    }
                }
            }

            singleBuilding.clearAttachments();
            CcGoal.updateGoalArrows();
            return request;
        }
    }

    /**
     * Being static, it can be called from the nested PurchaseRequest callback without a scheduler.
     * It shows one green line, so an amount of 250 shows +$250 at the sprite.
     */
    static void showMoneyFloatingText(MapObject building, MapViewActivity mapActivity, long amount) {
        FloatingTextsView floatingTexts = (FloatingTextsView)mapActivity.findViewById(R.id.floating_textview);
        List<String> strings;
        List<Integer> colors;
        strings = Arrays.asList(new String[]{"+$" + amount});
        colors = Arrays.asList(new Integer[]{Color.GREEN});
        PointF sprPos = building.getSpritePosition();
        floatingTexts.addTexts(strings, colors, (int)sprPos.x, (int)sprPos.y, FloatingTextsView.AnimationType.GOING_UP);
    }

    /**
     * Shows one currency, chosen in the order respect, gold, money. Costs of gold 5, money 300 and
     * respect 0 show "-5" with the gold label, and all zeros show "-$0". true drops the red cost
     * line and shows only the green name, and nothing is shown when mapActivity is null.
     */
    void showCostFloatingText(PointF sprPosition, String name, long goldCost, long moneyCost, long respectCost, Boolean onlyShowPurchased) {
        if (this.mapActivity != null) {
            String cost = null;
            if (respectCost > 0) {
                cost = "-" + respectCost + " " + mapActivity.getString(R.string.store_currency_respect);
            } else if (goldCost > 0) {
                cost = "-" + goldCost + " " + mapActivity.getString(R.string.store_currency_gold);
            } else {
                cost = "-$" + moneyCost;
            }
            FloatingTextsView floatingTexts = (FloatingTextsView)mapActivity.findViewById(R.id.floating_textview);
            List<String> strings;
            List<Integer> colors;
            if (onlyShowPurchased) {
                strings = Arrays.asList(new String[]{name});
                colors = Arrays.asList(new Integer[]{Color.GREEN});
            } else {
                strings = Arrays.asList(new String[]{cost, name});
                colors = Arrays.asList(new Integer[]{Color.RED, Color.GREEN});
            }
            floatingTexts.addTexts(strings, colors, (int)sprPosition.x, (int)sprPosition.y, FloatingTextsView.AnimationType.GOING_UP);
        }
    }

    private static void playUpgradeSound() {
        Game.getSoundManager().play(SoundEffect.UPGRADE_BUILDING);
    }

    /**
     * Takes no lock of its own on lock. Upgrades are scanned under the monitor of the upgrading
     * set, while construction and production are checked under whatever lock the caller holds, as
     * run holds lock.
     */
    public void processFinished() {
        synchronized (this.upgradingBuildings) {
            if (this.upgradingBuildings != null) {
                // Iterates a copy because completeUpgrade removes the building from the live set
                // during the loop.
                for (BuildingSprite building : new HashSet<BuildingSprite>(this.upgradingBuildings)) {
                    final BuildingProduction production = building.buildingObject;
                    if (!production.isUpgrading()) {
                        completeUpgrade(building);
                    }
                }
            }
        }

        if (constructingBuilding != null) {
            final BuildingProduction production = constructingBuilding.buildingObject;
            // Construction counts as finished once the production object no longer reports
            // constructing.
            if (!production.isConstructing()) {
                completeConstruction(constructingBuilding);
            }
        }

        // it.remove takes idle buildings out of producingBuildings during the loop, while
        // completeProduction puts them into completedBuildings.
        for (Iterator<BuildingSprite> it = producingBuildings.iterator(); it.hasNext(); ) {
            final BuildingSprite building = it.next();
            final BuildingProduction production = building.buildingObject;
            if (production.isIdle()) {
                completeProduction(building);
                it.remove();
            }
        }

        // The activity is copied to a local, so the posted runnable refreshes the same activity
        // that was checked even if the field changes meanwhile.
        final MapViewActivity theMapActivity = mapActivity;
        if (theMapActivity != null && !theMapActivity.isFinishing()) {
            // refreshBuildingStates is posted to the UI thread rather than called from this
            // method's thread.
            theMapActivity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    theMapActivity.refreshBuildingStates();
                }
            });
        }
    }

    /**
     * Forgets every building and the wake time, so the scheduler starts from a fresh state. The
     * building being placed stays selected: its placement task takes it up once the buy is answered.
     */
    public final void reset() {
        synchronized (lock) {
            producingBuildings.clear();
            completedBuildings.clear();
            upgradingBuildings.clear();
            constructingBuilding = null;
            nextWakeTime = 0;
        }
    }

    /**
     * Takes up the buildings of the current hood, each into the set of the phase it is in, and
     * computes when the first of them finishes.
     */
    public final void start() {
        // A building's phase is chosen in this order: constructing, then upgrading, then money
        // producers, which go to completed when idle and to producing otherwise. Other buildings
        // are not tracked. The sets are not cleared first, and a later constructing building
        // replaces an earlier one in the slot.
        synchronized (lock) {
            for (MapObject occupant : HoodManager.getInstance().area.occupants) {
                if (!(occupant instanceof BuildingSprite)) {
                    continue;
                }
                BuildingSprite building = (BuildingSprite) occupant;
                BuildingProduction production = building.buildingObject;
                if (production.isConstructing()) {
                    constructingBuilding = building;
                } else if (production.isUpgrading()) {
                    upgradingBuildings.add(building);
                } else if (production.isMoneyProducer()) {
                    if (production.isIdle()) {
                        completedBuildings.add(building);
                    } else {
                        producingBuildings.add(building);
                    }
                }
            }
            updateNextWakeTime();
        }
    }

    public final void updateNextWakeTime() {
        long now = Game.getStore().getCurrentTime();
        // The wake time is at most 120 store-clock units after now, even when nothing is pending.
        // With now at 1000, an upgrade 30 from done and a producer 200 from done, the result is
        // min(1120, 1030, 1200) = 1030. A negative remaining time puts the wake time in the past,
        // so the next run processes at once.
        long minTime = now + 60 * 2;
        if (!upgradingBuildings.isEmpty()) {
            for (BuildingSprite upgradingBuilding : upgradingBuildings) {
                minTime = Math.min(minTime, upgradingBuilding.buildingObject.getTimeRemaining() + now);
            }
        }

        if (constructingBuilding != null) {
            minTime = Math.min(minTime, constructingBuilding.buildingObject.getTimeRemaining() + now);
        }

        for (BuildingSprite producingBuilding : producingBuildings) {
            minTime = Math.min(minTime, producingBuilding.buildingObject.getTimeRemaining() + now);
        }

        nextWakeTime = minTime;
    }

    /**
     * Fills the construction slot only if the building is still constructing. The progress icon is
     * added only when hasBuildingGoal returns false for the high goal arrow and the progress icon.
     */
    public void startConstruction(BuildingSprite hoodBuilding) {
        hoodBuilding.clearAttachments();
        CcGoal.updateGoalArrows();
        BuildingProduction prod = hoodBuilding.buildingObject;
        if (prod.isConstructing()) {
            constructingBuilding = hoodBuilding;
            if (!hoodBuilding.hasBuildingGoal(R.drawable.arrow_goal_high, R.drawable.icon_construction_progress)) {
                hoodBuilding.setAttachments(R.drawable.icon_construction_progress);
            }
        }

        hoodBuilding.setSelectionHint(false);
    }

    /**
     * Adds the building to upgradingBuildings without checking its phase and sets UPGRADING before
     * updateState runs. It then stores the production object in the current player's inventory.
     */
    public void startUpgrade(BuildingSprite hoodBuilding) {
        hoodBuilding.clearAttachments();
        CcGoal.updateGoalArrows();
        this.upgradingBuildings.add(hoodBuilding);
        BuildingProduction prod = hoodBuilding.buildingObject;
        prod.state = BuildingProduction.ProductionState.UPGRADING;
        if (!hoodBuilding.hasBuildingGoal(R.drawable.arrow_goal_high, R.drawable.icon_upgradehover)) {
            hoodBuilding.setAttachments(R.drawable.icon_upgradehover);
        }
        PlayerInventory2 playerInventory = PlayerInventory2.forPlayer(GameState.getInstance().player.player.mPlayerID);
        prod.updateState();
        playerInventory.addObject(prod);
    }

    /**
     * updateState runs before the state is set to PRODUCING, so PRODUCING holds whatever
     * updateState computed. For a building that does not produce money, only its attachments and
     * the goal arrows change.
     */
    void startProducing(BuildingSprite hoodBuilding) {
        hoodBuilding.clearAttachments();
        CcGoal.updateGoalArrows();
        BuildingProduction prod = hoodBuilding.buildingObject;

        // only money producers take part in production
        if (prod.isMoneyProducer()) {
            prod.updateState();
            prod.state = BuildingProduction.ProductionState.PRODUCING;
            producingBuildings.add(hoodBuilding);
        }
    }

    /**
     * Moves an idle money producer into completedBuildings but does not take it out of
     * producingBuildings; processFinished does that through its iterator.
     */
    void completeProduction(BuildingSprite hoodBuilding) {
        hoodBuilding.clearAttachments();
        CcGoal.updateGoalArrows();
        BuildingProduction prod = hoodBuilding.buildingObject;
        // only money producers take part in production
        if (prod.isMoneyProducer() && prod.isIdle()) {
            prod.state = BuildingProduction.ProductionState.COMPLETED;

            String bType = hoodBuilding.buildingObject.building.mOutputType;

            // buildings with money output get hover icons, robbed ones a robbed icon
            if (bType.equals("money")) {
                PlayerBuilding placedBuilding = hoodBuilding.buildingObject.playerBuilding;
                long actualHarvest = placedBuilding.mGeneratedPlayerBuildingValues.actualHarvestQuantity();
                long fullHarvest = placedBuilding.mGeneratedPlayerBuildingValues.fullHarvestQuantity();
                // A building counts as robbed when its actual harvest is below the full harvest;
                // 70 of 100 shows the robbed icon.
                if (actualHarvest < fullHarvest) {
                    hoodBuilding.setAttachments(R.drawable.hover_robsteal_gl, R.drawable.icon_robbed);
                } else {
                    hoodBuilding.setAttachments(R.drawable.hover_collect, R.drawable.icon_cash_big_hover);
                }
            }

            completedBuildings.add(hoodBuilding);
        }
    }

    /**
     * Takes no lock itself; every caller in these files holds lock when calling it.
     */
    public void removeFromAll(BuildingSprite building) {
        producingBuildings.remove(building);
        completedBuildings.remove(building);
        if (constructingBuilding == building) {
            constructingBuilding = null;
        }
        if (this.upgradingBuildings.contains(building)) {
            this.upgradingBuildings.remove(building);
        }
    }

    /**
     * Carries one building or prop and the activity for the server callback. isBuilding records
     * which constructor was used and decides how the object is removed on success.
     */
    public static final class PurchaseRequest {
        public final MapObject target;
        public final boolean isBuilding;
        final MapViewActivity activity;

        public PurchaseRequest(BuildingSprite building, MapViewActivity activity) {
            this.target = building;
            this.isBuilding = true;
            this.activity = activity;
        }

        public PurchaseRequest(PropSprite prop, MapViewActivity activity) {
            this.target = prop;
            this.isBuilding = false;
            this.activity = activity;
        }

        /**
         * Field initializers run before the constructor body, but the callbacks read target and
         * activity only when the server answers, and by then both are set.
         */
        public final CommandProtocol protocol = new CommandProtocol() {
            @Override
            public final void onCommandSuccess(CommandResponse response) {
                // the return value is a map holding "success" and "money_earned"
                HashMap<String, Object> returnVal = (HashMap<String, Object>)response.mReturnValue;
                boolean success = (Boolean)returnVal.get("success");
                // money_earned may arrive boxed as a Long or an Integer, so it is unboxed by its
                // type below. Any other type fails the Integer cast.
                Object val = returnVal.get("money_earned");

                if (success) {
                    showMoneyFloatingText(target, activity, val instanceof Long ? (Long)val : (Integer)val);
                    HoodManager hoodManager = HoodManager.getInstance();
                    if (isBuilding) {
                        // A building leaves the map area and the player's inventory, looked up by
                        // object id. It also leaves every scheduler set, and the wake time is
                        // recomputed under the scheduler's lock.
                        hoodManager.area.removeOccupant(target);
                        BuildingProduction prod = ((BuildingSprite)target).buildingObject;
                        PlayerInventory2 playerInventory = PlayerInventory2.forPlayer(GameState.getInstance().player.player.mPlayerID);
                        playerInventory.objectsById.remove(Integer.valueOf(prod.playerBuilding.mObjectId));

                        BuildingScheduler scheduler = hoodManager.scheduler;
                        synchronized (scheduler.lock) {
                            scheduler.removeFromAll((BuildingSprite)target);
                            scheduler.updateNextWakeTime();
                        }
                    } else {
                        hoodManager.area.removeOccupant(target);
                        GameState.getInstance().playerProps.remove(((PropSprite)target).playerProp);

                    }
                    // For both buildings and props, the selection is cleared and the object is
                    // removed from the GL view.
                    hoodManager.selectedObject = null;
                    // update the redering for regular main hood view
                    GlRenderUtil.removeMapObject(target, hoodManager.area.areaView);
                    WaitProgressDialog.hideDialog();
                } else {
                    // A response with success false gets the generic server error text.
                    WaitProgressDialog.hideDialog();
                    ErrorDialogs.showError(activity.getString(R.string.generic_server_error), activity);
                }
            }

            @Override
            public final void onCommandError(CommandResponse response, String errorMessage, String errorType) {
                WaitProgressDialog.hideDialog();
                // The server's own message is shown unless it is empty, in which case the generic
                // error text is used.
                if (!"".equals(errorMessage)) {
                    ErrorDialogs.showError(errorMessage, activity);
                } else {
                    ErrorDialogs.showError(activity.getString(R.string.generic_server_error), activity);
                }
            }
        };
    }
}
