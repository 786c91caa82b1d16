/*
 * Sorts the player's buildings in the current area into timed states and moves them between those
 * states as time passes or the player acts. At most one building is held as upgrading, one as
 * constructing and one as being purchased. Money-producing buildings sit in a producing set until
 * they become harvestable, then move to a collectable set. init classifies the area's buildings,
 * and start schedules a one-second UI tick that does work only once a precomputed next-event time
 * is reached. The event handlers update the sets under one lock and recompute that time, and a
 * nested helper sells a building or prop through a server command.
 */
package com.lorsarix.crimecity.game.model.area;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.map.MapViewActivity;
import com.lorsarix.crimecity.activities.tutorial.Tutorial;
import com.lorsarix.crimecity.activities.tutorial.sections.Section;
import com.lorsarix.crimecity.communication.CommandProtocol;
import com.lorsarix.crimecity.controller.popup.BuildingRobbedDialog;
import com.lorsarix.crimecity.datamodel.CCGoal;
import com.lorsarix.crimecity.datamodel.CCMapObject;
import com.lorsarix.crimecity.datamodel.CCPlayerBuilding;
import com.lorsarix.crimecity.datamodel.communication.CCCommand;
import com.lorsarix.crimecity.datamodel.communication.CCCommandResponse;
import com.lorsarix.crimecity.datamodelnew.Building;
import com.lorsarix.crimecity.datamodelnew.Prop;
import com.lorsarix.crimecity.dialog.WaitDialog;
import com.lorsarix.crimecity.game.CCGameInformation;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.game.model.CCMapPlayerBuilding;
import com.lorsarix.crimecity.game.model.CCMapPlayerProp;
import com.lorsarix.crimecity.game.model.graphics.RunWhenTextureReady;
import com.lorsarix.crimecity.media.Sound;
import com.lorsarix.crimecity.ui.ErrorAlert;
import com.lorsarix.crimecity.ui.widget.FloatingTextsView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Tracks the state of the player's buildings in the area
 *
 */
public class CCPlayerAreaManager implements Runnable {
    /**
     * Single slots: starting a new upgrade or construction replaces whatever building was held
     * here before. beingPurchased is set by onPurchaseInitiated and consumed by
     * onConstructionStarted.
     */
    private volatile CCMapPlayerBuilding upgrading;
    private volatile CCMapPlayerBuilding constructing;
    private volatile CCMapPlayerBuilding beingPurchased;

    public boolean mUpgradeRequestInProgress;

    /**
     * Guards the slots and sets. Java monitors are reentrant, so a handler that calls another
     * synchronized handler does not block itself, as when onUpgradeCompleted calls
     * onPlayerBuildingProductionStarted.
     */
    private final Object lock = new Object();

    /**
     * Handlers call removeFromAll before adding, and the tick removes a building from producing as
     * it adds it to collectable, so a building sits in one set at a time.
     */
    private final Set<CCMapPlayerBuilding> producing = new HashSet<CCMapPlayerBuilding>();
    private final Set<CCMapPlayerBuilding> collectable = new HashSet<CCMapPlayerBuilding>();

    /**
     * Seconds on the Game clock; run() skips all work until the current time reaches this value.
     */
    private long nextBuildingEventTimestamp;

    private MapViewActivity mMapViewActivity;

    /**
     * Limits the robbed dialog to one showing per start() call.
     */
    private boolean mRobbedPopupShown;

    public void clear() {
        synchronized(lock) {
            upgrading = null;
            constructing = null;
            beingPurchased = null;
            producing.clear();
            collectable.clear();
        }
    }

    /**
     * Rebuilds the state from scratch. The else-if chain is checked in order, so a building that
     * is still upgrading or constructing is never also treated as producing. Buildings that
     * finished while the player was away go through the completion handlers, and harvestable ones
     * go straight to collectable.
     */
    public void init(final AreaModel model) {
        upgrading = null;
        constructing = null;
        beingPurchased = null;
        producing.clear();
        collectable.clear();

        for (CCMapObject obj : model.mAllObjects) {
            if(obj instanceof CCMapPlayerBuilding){
                CCMapPlayerBuilding pb = (CCMapPlayerBuilding) obj;
                if (pb.mPlayerBuilding.isUpgrading()) {
                    addToUpgrading(pb);
                }
                else if(pb.mPlayerBuilding.isConstructing()) {
                    addToConstructing(pb);
                }
                else if (pb.mPlayerBuilding.justFinishedUpgrading()) {
                    // The completion handlers act only when their argument is the building in the
                    // matching slot, so the slot is filled first; the same holds for constructing
                    // below.
                    upgrading = pb;
                    onUpgradeCompleted(pb);
                } 
                else if(pb.mPlayerBuilding.justFinishedConstructing()) {
                    constructing = pb;
                    onConstructionCompleted(pb);
                }
                else if (pb.mPlayerBuilding.isMoneyProducing()) {
                    if (pb.mPlayerBuilding.isHarvestable()) {
                        addToCollectable(pb);
                    } else {
                        addToProducing(pb);
                    }
                }
            }
        }

        // Promotes producing buildings that have become harvestable; the next event time is not
        // recomputed here, which start() does.
        performPlayerBuildingStateChanges();
    }

    /**
     * Expects init to have run. The activity stored here is used by the animations and the robbed
     * dialog, and stop() cancels the same Runnable that is scheduled below.
     */
    public void start(MapViewActivity mapViewActivity) {
        // allow the robbed popup to be shown again
        mRobbedPopupShown = false;

        mMapViewActivity = mapViewActivity;

        // Applies any changes that fell due while the tick was not running, before the first event
        // time is worked out.
        performPlayerBuildingStateChanges();
        calculateNextBuildingEvent();

        Game.scheduler().repeatInUI(this, 1, TimeUnit.SECONDS);
    }

    public void stop() {
        Game.scheduler().cancel(this);
    }

    /**
     * The time is read before taking the lock; the event time is compared and rewritten only while
     * holding it.
     */
    public void run() { // occurs every second in UI
        final long now = Game.time().inSeconds();
        synchronized(lock) {
            // Example: with a target of 1045, ticks at 1043 and 1044 do nothing, and the tick at
            // 1045 promotes buildings and picks a new target.
            if (now >= nextBuildingEventTimestamp) {
                performPlayerBuildingStateChanges();
                calculateNextBuildingEvent();
            }
        }
    }

    /* returns the building currently under construction
     *
     */
    public CCMapPlayerBuilding getConstructingBuilding() { return constructing; }
    /*
     * onPurchaseInitiated
     *
     * remembers the building being purchased until its construction is started
     *
     */
    public void onPurchaseInitiated(final CCMapPlayerBuilding building) {
        beingPurchased = building;
    }

    /*
     * onBuildingSold
     *
     */
    public void onBuildingSold(CCMapPlayerBuilding building) {
        synchronized(lock) {
            // Recomputing afterwards drops the sold building's completion time from the next-event
            // minimum.
            removeFromAll(building);
            calculateNextBuildingEvent();
        }
    }

    /*
     * onPlayerBuildingProductionStarted
     *
     * restarts money production of the building, shifted by deltaSecs.
     */
    public void onPlayerBuildingProductionStarted(final CCMapPlayerBuilding pb, final long deltaSecs) {
        synchronized(lock) {
            removeFromAll(pb);
            pb.unselect();

            // deltaSecs shifts the production start: 0 starts it now, and -30 starts it 30 seconds
            // in the past. Buildings that do not produce money are only removed from every set.
            if (pb.mPlayerBuilding.isMoneyProducing()) {
                // set the time the production started on the possibly new building
                pb.mPlayerBuilding.mTimeLastProductionStarted = new Date(Game.time().inMillis()+(1000*deltaSecs));

                // set its image to no collect
                addToProducing(pb);
            }
            calculateNextBuildingEvent();
            pb.checkForGoalArrowDisplay(R.drawable.arrow_goal);
        }
    }

    /*
     * onConstructionStarted
     *
     * places the purchased building on the map and marks it as constructing.
     */
    public void onConstructionStarted(final CCMapPlayerBuilding pb) {
        synchronized(lock) {
            // Only the building remembered by onPurchaseInitiated is placed. A call for any other
            // building, or with no purchase pending, does nothing.
            if (beingPurchased != null && beingPurchased.physicallyIdenticalTo(pb)) {
                beingPurchased = null;
                // this is where the object is actually put on the map
                GLEditor.addObject(pb, CCMapCity.getInstance().mAreaModel.mAreaView);

                removeFromAll(pb);
                addToConstructing(pb);
                calculateNextBuildingEvent();

                // The cost text is shown only once the new building's texture is ready, so it
                // appears over a drawn sprite.
                pb.mQuad.mTexture.notifyWhenReady(new RunWhenTextureReady(
                        300, TimeUnit.MILLISECONDS
                ) {
                    public void run() {
                        animateConstructionStarted(pb);
                    }
                });
            }
        }
    }
    /**
     * Upgrade Started
     *
     * @param pb the building being upgraded
     */
    public void onPlayerBuildingUpgradeStarted(final CCMapPlayerBuilding pb) {
        // Dropping the building from producing and collectable first means its harvest time no
        // longer counts toward the next event.
        synchronized(lock) {
            removeFromAll(pb);
            addToUpgrading(pb);
            calculateNextBuildingEvent();
        }
    }

    /**
     * Upgrade Completed
     *
     * @param pb the building whose upgrade finished
     */
    public void onUpgradeCompleted(final CCMapPlayerBuilding pb) {
        synchronized(lock) {
            // The slot check makes a repeat call for a building that has already completed skip
            // the sound and restart; icon removal and goal arrows below still run.
            if (upgrading == pb) {
                removeFromAll(pb);
                playUpgradeSound();
                pb.updateSprite();
                // min(..., 0) never lets the shift be positive. A building with time still
                // remaining restarts production now, and one whose value is -30 starts production
                // 30 seconds back.
                onPlayerBuildingProductionStarted(pb, Math.min(pb.mPlayerBuilding.timeUntilCompletion(), 0));
                pb.updateImage(false);
                pb.mQuad.mTexture.notifyWhenReady(new RunWhenTextureReady(
                        300, TimeUnit.MILLISECONDS
                ) {
                    public void run() {
                        animateUpgradeFinished(pb);
                    }
                });
            }
            // Remove icons.
            pb.removeIconImages();
            CCGoal.updateGoalArrows();
        }
    }

    public void onConstructionCompleted(final CCMapPlayerBuilding pb) {
        synchronized(lock) {
            // Same slot guard as onUpgradeCompleted. Here the state is set to Completed by hand
            // before production restarts.
            if (constructing == pb) {
                removeFromAll(pb);
                playUpgradeSound();
                // mark the construction as completed
                pb.mPlayerBuilding.mState = CCPlayerBuilding.State.Completed;
                onPlayerBuildingProductionStarted(pb, Math.min(pb.mPlayerBuilding.timeUntilCompletion(), 0));
                pb.updateImage(false);
                pb.mQuad.mTexture.notifyWhenReady(new RunWhenTextureReady(
                        300, TimeUnit.MILLISECONDS
                ) {
                    public void run() {
                        animateConstructionFinished(pb);
                    }
                });
            }
            // Remove icons.
            pb.removeIconImages();
            CCGoal.updateGoalArrows();
            // The tutorial is notified even when this building was not the one in the constructing
            // slot.
            Tutorial.getInstance().notifyComplete(Section.TAP_LAUNDROMAT, this);
        }
    }
    /*
     * onMoneyCollected
     *
     * collects the money of a collectable building, shows the amount over
     * the building and restarts its production.
     */
    public void onMoneyCollected(final CCMapPlayerBuilding pb, MapViewActivity mapViewActivity) {
        synchronized(lock) {
            // if the player actually clicked on a building that was
            // collectable then collect it and change the building to making money
            if (collectable.contains(pb)) {
                // Only collectable buildings pay out; a tap on a producing building only clears
                // its icons and refreshes the goal arrows.
                removeFromAll(pb);
                new ProcessCollection(pb.mPlayerBuilding, mapViewActivity);
                onPlayerBuildingProductionStarted(pb, 0);
                Game.sounds().play(Sound.COLLECT_MONEY);
                // The floating amount uses harvestQuantity, while the check below compares the
                // generated actual and full quantities.
                animateMoneyCollected(pb, mapViewActivity, pb.mPlayerBuilding.harvestQuantity());
                pb.updateImage(false);

                // show dialog if building was robbed, but only once
                int actual = pb.mPlayerBuilding.mGeneratedPlayerBuildingValues.actualHarvestQuantity();
                int full = pb.mPlayerBuilding.mGeneratedPlayerBuildingValues.fullHarvestQuantity();
                // Example: actual 80 and full 100 shows the dialog with those two numbers, once
                // per start(). It is built on the activity passed to start, not on the parameter.
                if( actual < full && !mRobbedPopupShown  ){
                    mRobbedPopupShown = true;

                    new BuildingRobbedDialog(mMapViewActivity, actual, full).show();
                }
                // reset the actual harvest to the full harvest
                pb.mPlayerBuilding.mGeneratedPlayerBuildingValues.mActualHarvestQuantity = pb.mPlayerBuilding.mGeneratedPlayerBuildingValues.mFullHarvestQuantity;
            }
            // Remove icons.
            pb.removeIconImages();
            CCGoal.updateGoalArrows();
        }
    }

    /*
     * onPropInstalled
     *
     * shows the purchase cost over the prop once its texture is ready,
     * or after a delay if it has no texture.
     */
    public void onPropInstalled(final CCMapPlayerProp prop) {
        final RunWhenTextureReady animatePurchase = new RunWhenTextureReady(300, TimeUnit.MILLISECONDS) {
            public void run() {
                final Prop propInfo = prop.mProp;

                animatePurchase(prop.getTopCenterPixels(), propInfo.mName, propInfo.getGoldCost(), propInfo.getMoneyCost());
            }
        };

        // Without a quad or texture there is nothing to wait on, so the cost text is shown after a
        // fixed 650 ms on the UI thread.
        if(prop.mQuad == null || prop.mQuad.mTexture == null){
            Game.scheduler().runInUI(animatePurchase, 650, TimeUnit.MILLISECONDS);
        } else {
            prop.mQuad.mTexture.notifyWhenReady(animatePurchase);
        }
    }

    /*
     * animateMoneyCollected
     *
     * @param pb - the object the money came from
     */
    static void animateMoneyCollected(CCMapObject pb, MapViewActivity mapViewActivity, int amountCollected) {
		// Static so the sell helper can reuse it. It shows one green line, such as +$250, at the
		// object's top center.
		String mMoneyEarned = "+$" + amountCollected;

        FloatingTextsView ftv = (FloatingTextsView)mapViewActivity.findViewById(R.id.floating_textview);
		PointF pt = pb.getTopCenterPixels();
		ftv.addFloatingText(new String[]{mMoneyEarned}, new int[]{Color.GREEN}, (int)pt.x, (int)pt.y, 1);
    }

    private void animateConstructionStarted(CCMapPlayerBuilding pb) {
        final Building pbInfo = pb.mBuilding;
        animatePurchase(pb.getTopCenterPixels(), pbInfo.mName, pbInfo.getGoldCost(),pbInfo.getMoneyCost());
    }

    private void animatePurchase(PointF pt, String name, int goldCost, int moneyCost) {
        String mPurchase;
        // Gold takes priority: goldCost 5 shows -5 Gold even if a money cost is set, and goldCost
        // 0 with moneyCost 250 shows -$250. The cost line is red and the name line green.
        if(goldCost > 0){
            mPurchase = "-" + goldCost+" Gold";
        }else{
            mPurchase = "-$" +moneyCost;
        }

        // Relies on the activity stored by start().
        FloatingTextsView ftv = (FloatingTextsView)mMapViewActivity.findViewById(R.id.floating_textview);
        ftv.addFloatingText(
                new String[]{mPurchase, name},
                new int[]{Color.RED, Color.GREEN},
                (int)pt.x,
                (int)pt.y,
                1
        );
    }

    private void animateConstructionFinished(CCMapPlayerBuilding pb) {
        PointF pt = pb.getTopCenterPixels();
        FloatingTextsView ftv = (FloatingTextsView)mMapViewActivity.findViewById(R.id.floating_textview);
        String constructString = mMapViewActivity.getString(R.string.hood_construction);
        String completed = mMapViewActivity.getString(R.string.hood_completed);
        ftv.addFloatingText(
                new String[]{constructString, completed},
                new int[]{Color.YELLOW, Color.YELLOW},
                (int)pt.x,
                (int)pt.y,
                1
        );
    }

    private void animateUpgradeFinished(CCMapPlayerBuilding pb) {
        if(pb != null){
            PointF pt = pb.getTopCenterPixels();
            FloatingTextsView mFloatingText = (FloatingTextsView)mMapViewActivity.findViewById(R.id.floating_textview);
            if(mFloatingText != null){
                String mUpgradeString = mMapViewActivity.getString(R.string.hood_upgrade);
                String mCompletedString = mMapViewActivity.getString(R.string.hood_completed);
                mFloatingText.addFloatingText(
                        new String[]{mUpgradeString, mCompletedString},
                        new int[]{Color.YELLOW, Color.YELLOW},
                        (int)pt.x,
                        (int)pt.y,
                        1
                );
            }
        }
    }

    public CCMapPlayerBuilding getCurrentlyUpgrading() {
        return upgrading;
    }


    void playUpgradeSound() {
        Game.sounds().play(Sound.UPGRADE_BUILDING);
    }

    /**
     * Completions are handled before the producing set is scanned, so a building they move into
     * producing is checked for harvestability in the same pass.
     */
    private void performPlayerBuildingStateChanges() {
        /*
         * upgrading - finished?
         */
        if (upgrading != null &&
                !upgrading.mPlayerBuilding.isUpgrading()) {
            onUpgradeCompleted(upgrading);
        }

        /*
         * constructing - finished?
         */
        if (constructing != null &&
                !constructing.mPlayerBuilding.isConstructing())
        {
            onConstructionCompleted(constructing);
        }

        /*
         * currently producing buildings - ready to collect?
         */
        Iterator<CCMapPlayerBuilding> it = producing.iterator();
        while (it.hasNext()) {
            CCMapPlayerBuilding pb = it.next();

            // if the building is ready to be collected, then make the money icon available
            if (pb.mPlayerBuilding.isHarvestable()) {
                addToCollectable(pb);
                // Removal goes through the iterator; removing from the set directly inside this
                // loop would throw ConcurrentModificationException.
                it.remove();
            }
        }
    }

    public void calculateNextBuildingEvent() {
        final long now = Game.time().inSeconds();
        long nextTime;

        // Looks at most two minutes ahead, so the tick rechecks at least that often. Example: now
        // 1000, an upgrade ending in 45 s and a producer ending in 90 s give 1045.
        nextTime = now + 60 * 2;

        if (upgrading != null) {
            // A negative time until completion yields a timestamp in the past, so the next tick
            // acts at once.
            nextTime = Math.min(nextTime, upgrading.mPlayerBuilding.timeUntilCompletion() + now);
        }

        if (constructing != null) {
            nextTime = Math.min(nextTime, constructing.mPlayerBuilding.timeUntilCompletion() + now);
        }

        for (CCMapPlayerBuilding pb : producing) {
            nextTime = Math.min(nextTime, pb.mPlayerBuilding.timeUntilCompletion() + now);
        }
        nextBuildingEventTimestamp = nextTime;
    }

    /**
     * Forces the Constructing state and icon on the building and replaces any previous building in
     * the constructing slot.
     */
    private void addToConstructing(CCMapPlayerBuilding pb) {
        pb.removeIconImages();
        CCGoal.updateGoalArrows();
        constructing = pb;
        pb.mPlayerBuilding.mState = CCPlayerBuilding.State.Constructing;
        pb.showConstructionIcon();
        pb.updateImage(false);
    }

    private void addToUpgrading(CCMapPlayerBuilding pb) {
        pb.removeIconImages();
        CCGoal.updateGoalArrows();
        upgrading = pb;
        pb.mPlayerBuilding.mState = CCPlayerBuilding.State.Upgrading;
        pb.showUpgradeIcon();
    }

    private void addToProducing(CCMapPlayerBuilding pb) {
        pb.removeIconImages();
        CCGoal.updateGoalArrows();
        if (pb.mPlayerBuilding.isMoneyProducing()) {
            // Only money-producing buildings are tracked; any other building just has its icons
            // cleared, with no state change.
            pb.mPlayerBuilding.adjustTimeAndState();
            pb.mPlayerBuilding.mState = CCPlayerBuilding.State.Producing;
            producing.add(pb);
        }
    }

    private void addToCollectable(CCMapPlayerBuilding pb) {
        pb.removeIconImages();
        CCGoal.updateGoalArrows();
        // Collectable buildings are marked Completed rather than given a state of their own, and
        // carry the collect icon that onMoneyCollected later removes.
        if (pb.mPlayerBuilding.isMoneyProducing()
                && pb.mPlayerBuilding.isHarvestable()) {
            pb.mPlayerBuilding.mState = CCPlayerBuilding.State.Completed;
            pb.showCollectIcon();
            collectable.add(pb);
        }
    }

    /**
     * Does nothing for a building that is in no set or slot. beingPurchased is left unchanged.
     */
    private void removeFromAll(CCMapPlayerBuilding pb) {
        producing.remove(pb);
        collectable.remove(pb);
        if (constructing == pb) constructing = null;
        if (upgrading == pb) upgrading = null;
    }

    /**
     * Sells one building or prop. The constructor chosen decides which server service is called,
     * and the object is removed locally only after the server reports success.
     */
    public static class PlayerObjectSellUtil {

        CCMapObject mMapObject;
        boolean mIsPlayerBuilding;
        MapViewActivity mMapViewActivity;

        public PlayerObjectSellUtil(CCMapPlayerBuilding playerBuilding, MapViewActivity mva) {
            mMapObject = playerBuilding;
            mIsPlayerBuilding = true;
            mMapViewActivity = mva;
        }

        public PlayerObjectSellUtil(CCMapPlayerProp playerProp, MapViewActivity mva) {
            mMapObject = playerProp;
            mIsPlayerBuilding = false;
            mMapViewActivity = mva;
        }


        /**
         * Sends a sell command for the chosen service with the object's id as its only parameter;
         * the reply arrives in onSellCommandStatus.
         */
        public void sellPlayerObject(Context context) {
            String service;
            ArrayList<Object> params = new ArrayList<Object>();
            params.add(mMapObject.mObjectId);
            if(mIsPlayerBuilding){
                service = "buildings.buildings";
            } else {
                service = "props.props";
            }

            // Every callback path below closes this wait dialog.
            WaitDialog.show(context);

            new CCCommand("sell", service, params, true, String.valueOf(mMapObject.mObjectId), onSellCommandStatus);
        }

        private CommandProtocol onSellCommandStatus = new CommandProtocol() {
            @Override
            public void onCommandError(CCCommandResponse response, String errorMessage, String errorCode) {
                WaitDialog.close();

                // An empty message falls back to the generic server error text.
                if (!"".equals(errorMessage)) {
                    ErrorAlert.displayGenericError(errorMessage, mMapViewActivity);
                }

                else {
                    ErrorAlert.displayGenericError(mMapViewActivity.getString(R.string.generic_server_error), mMapViewActivity);
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onCommandSuccess(CCCommandResponse response) {
                HashMap<String, Object> map = (HashMap<String, Object>) response.mReturnValue;

                // Both keys must be present, because unboxing a missing value throws
                // NullPointerException.
                final boolean success = (boolean) map.get("success");
                final int money_earned = (int) map.get("money_earned");

                // On a false success the wait dialog is closed and a generic error is shown.
                if (success) {
                    animateMoneyCollected(mMapObject, mMapViewActivity, money_earned);

                    CCMapCity mapCity = CCMapCity.getInstance();

                    if (mIsPlayerBuilding) {
                        // Removal order: the area model, then the global player list, then the
                        // manager, so its sets and next event time forget the building.
                        mapCity.mAreaModel.remove(mMapObject);
                        CCGameInformation.getInstance().mPlayerBuildings.remove(((CCMapPlayerBuilding) mMapObject).mPlayerBuilding);
                        mapCity.mPlayerAreaMgr.onBuildingSold((CCMapPlayerBuilding)mMapObject);
                    }
                    else {
                        mapCity.mAreaModel.remove(mMapObject);
                        CCGameInformation.getInstance().mPlayerProps.remove(((CCMapPlayerProp) mMapObject).mPlayerProp);
                    }

                    // Clearing the selection stops drawObjects from drawing the sold object as the
                    // selected one.
                    mapCity.mTempSelected = null;

                    GLEditor.removeObject(mMapObject, mapCity.mAreaModel.mAreaView);

                    WaitDialog.close();
                } else {
                    WaitDialog.close();
                    ErrorAlert.displayGenericError(mMapViewActivity.getString(R.string.generic_server_error), mMapViewActivity);
                }
            }
        };
    }
}
