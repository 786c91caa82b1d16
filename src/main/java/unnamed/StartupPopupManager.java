/*
 * Shows the dialogs and screens queued for startup. It reads pending data from the GameState
 * singleton and clears most pieces it consumes, so a later call does not show them again. The
 * sections run in a fixed order: targeted sale, expansion completion, server popup, the named
 * popups in StartupPopups, then war results, goal intros, pending goals and the equip tutorial,
 * then goal chains, campaign end, epic boss, leaderboard rewards, referral rewards and the
 * hate-and-revenge dialogs. Items that need database rows load in DatabaseTasks whose
 * onPostExecute shows the dialog, so those appear after the dialogs shown directly.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.lorsarix.crimecity.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.activity.TierPacksActivity;
import jp.talveren.rpgplus.common.activity.scratcher.ScratcherMainActivity;
import jp.talveren.rpgplus.common.model.json.LeaderboardReward;
import jp.talveren.rpgplus.common.model.json.PlayerScratcher;
import jp.talveren.rpgplus.data.EpicBossPromotion;
import jp.talveren.rpgplus.data.GenericEvent;
import jp.talveren.rpgplus.data.GenericEventLeaderboardRewards;
import jp.talveren.rpgplus.data.LimitedItems;
import jp.talveren.rpgplus.data.MysteryGift;
import jp.talveren.rpgplus.data.Popup;
import jp.talveren.rpgplus.data.RaidBossLeaderboardResult;
import jp.talveren.rpgplus.data.StartupPopups;
import jp.talveren.rpgplus.data.TargetedSale;
import jp.talveren.rpgplus.data.databaserow.Crate;
import jp.talveren.rpgplus.game.activities.map.MapViewActivity;
import jp.talveren.rpgplus.game.activities.raidboss.RaidBossEventResultActivity;
import jp.talveren.rpgplus.game.activities.referrals.ReferralShareActivity;
import jp.talveren.rpgplus.kingofthehill.data.ResultBonus;
import jp.talveren.rpgplus.kingofthehill.data.WarResult;

public final class StartupPopupManager {
    /**
     * Returning early here leaves every GameState field untouched, so everything stays pending for
     * a later call.
     */
    public static void showStartupPopups(MapViewActivity activity) {
        if (activity.shouldSkipStartupPopups()) {
            return;
        }

        // Mark the start of startup popups
        FrameTimer.addEntry(new FrameTimer.TimerEntry("Show startup popups"));

        StartupPopups popups = GameState.getInstance().startupPopups;

        // The sale dialog needs a StartupPopups object as well, even though the sale itself is
        // stored separately.
        if (GameState.getInstance().targetedSale.isAvailable() && popups != null) {
            (new TargetedSaleDialog(activity)).show();

            TargetedSale targetedSale = GameState.getInstance().targetedSale;

            Date now = new Date();
            // The reminder is set 3599900 ms before the sale ends, and only if that moment is
            // still ahead; otherwise any earlier reminder under the same action is cancelled.
            // Example: a sale ending in two hours gets a reminder, while one ending in thirty
            // minutes has its reminder cancelled.
            if (targetedSale.isAvailable() && now.getTime() < targetedSale.getEndTime().getTime() - 3599900L) {
                // Schedule the reminder for when the sale has about one hour left
                NotificationScheduler.scheduleNotification(activity, "jp.talveren.rpgplus.intent.TARGETED_SALE_1_HOUR_LEFT", targetedSale.getEndTime().getTime()
                        - 3599900L, null);
            } else {
                // Cancel the notification for targeted sale
                NotificationScheduler.cancelNotification(activity, "jp.talveren.rpgplus.intent.TARGETED_SALE_1_HOUR_LEFT");
            }
        }

        GameState gameState = GameState.getInstance();
        if (gameState.needsRefresh) {
            // needsRefresh only triggers the completion dialog here; this method does not reset
            // the flag.
            ExpansionDialogs.showCompletionDialog(activity);
        }

        final Popup popup = GameState.getInstance().popup;
        if (popup != null) {
            ServerDefinedPopupDialog popupDialog = new ServerDefinedPopupDialog(activity, popup);
            popupDialog.show();
            // Cleared after showing so the server popup appears only once.
            GameState.getInstance().popup = null;
        }

        // Read once and reused by the referral check in the loop and by the reward task near the
        // end.
        ReferralRewardTracker startupTracker = GameState.getInstance().eventState;

        if (popups != null) {
            // Names are handled in list order; names that match no branch are ignored, like null
            // entries.
            if (popups.mPopupNames != null && !popups.mPopupNames.isEmpty()) {

                for (String popupName : popups.mPopupNames) {
                    if (popupName == null) {
                        // Skip null entries
                        continue;
                    }

                    // Startup pop-up dialogs invitation flow
                    if (popupName.equals("invite_friend_popup")) {
                        // Opens the referral share screen directly rather than a dialog.
                        Intent inviteFriendIntent = new Intent(activity, ReferralShareActivity.class);
                        activity.startActivity(inviteFriendIntent);
                    }
                    else if (popupName.equals("new_player_referrer_popup")
                            && startupTracker.rewardsTier != null && !startupTracker.rewardsTier.playerInviteFlag
                            && Game.getStore().isWithinTimeLimit(GameState.getInstance().player.player.mTimeCreated, ReferralRewardTracker.getReferralTimeLimit())) {
                        // nothing to show in this case
                    }
                    // Notify the goal observers of each completed goal
                    else if (popupName.equals("goal_complete")) {
                        // Each completed goal becomes its own event, with the same source and
                        // fromStartup values used for the pending goals further down.
                        List<CcGoal> completedJobs = GameState.getInstance().completedJobs;
                        if (completedJobs != null && !completedJobs.isEmpty()) {
                            for (CcGoal goal : completedJobs) {
                                GoalEvent goalEvent = new GoalEvent();
                                goalEvent.goal = goal;
                                goalEvent.source = 8;
                                goalEvent.fromStartup = true;

                                GoalEvents.mGoalObserverable.setChanged();
                                GoalEvents.mGoalObserverable.notifyObservers(goalEvent);
                            }
                        }
                    } else if (popupName.equals("limited_edition_items_set")) {
                        // An id of zero or less shows nothing.
                        if (popups.mLimitedEditionItemsSetId > 0) {
                            LimitedSetSplashDialog dialog = new LimitedSetSplashDialog(activity, popups.mLimitedEditionItemsSetId);
                            dialog.show();
                        }
                    } else if (popupName.equals("limited_edition_items")) {
                        // get the limited edition item ids
                        if (LimitedItems.sLimitedItems != null && LimitedItems.sLimitedItems.isAvailable()) {
                            final List<Integer> itemIds = LimitedItems.sLimitedItems.mItems;
                            // With fewer than three item ids, no dialog is shown at all.
                            if (itemIds.size() >= 3) {
                                // get the items
                                RPGPlusApplication.getDatabaseAgent().new DatabaseTask() {

                                    // Becomes false if any id is null or has no local row; the
                                    // whole dialog is then skipped rather than shown with some
                                    // items missing.
                                    boolean success = true;

                                    final ArrayList<RewardItem> items = new ArrayList<>();

                                    @Override
                                    protected final void doInBackground(DatabaseAdapter db) {

                                        // Runs on the database worker; found items are collected
                                        // in id order.
                                        for (Integer id : itemIds) {
                                            if (id != null) {
                                                RewardItem item = RPGPlusApplication.getCustomDatabaseTable().getLocalItem(db, id);
                                                if (item == null) {
                                                    success = false;
                                                } else {
                                                    items.add(item);
                                                    String.format("Limited edition item with ID %d is '%s'", id, item.item.mName);
                                                }
                                            } else {
                                                success = false;
                                            }
                                        }
                                    }

                                    @Override
                                    protected final void onPostExecute() {
                                        // Runs after the background lookup, so this dialog appears
                                        // after those shown directly.
                                        if (success) {
                                            // Show the limited edition item dialog
                                            LimitedItemDialog dialog = new LimitedItemDialog(activity, items);
                                            dialog.show();
                                        }
                                    }
                                }.executeFor(activity);
                            }
                        }
                    } else if (popupName.equals("lockbox_event")) {
                        // Show the splash image of the lockbox event
                        GenericEvent event = GameState.getInstance().activeEvent;

                        // With no active event the splash is skipped; otherwise its image path is
                        // built from the event's cache key under images/events/ with a .png
                        // suffix.
                        if (event != null) {
                            // Event was found, we can show the event
                            EventPopupDialog eventDialog = new EventPopupDialog(activity, R.layout.lockbox_splash_popup, "images/events/"
                                    + event.mSplashDialogBaseCacheKey + ".png");
                            eventDialog.show();
                        }
                    } else if (popupName.equals("daily_free_scratcher")) {
                        // Reads the GameState field, which is still the same object as the local
                        // popups because it is nulled only after the loop.
                        final PlayerScratcher freeScratcher = GameState.getInstance().startupPopups.mFreeScratcher;

                        if (freeScratcher != null && freeScratcher.scratcher != null) {
                            // The free scratcher sets dataLoaded to true and the player scratcher
                            // below sets it to false; both then open the scratcher screen with the
                            // scratcher parcelled under SCRATCHER.
                            GameState.getInstance().dataLoaded = true;

                            // Open the scratcher screen
                            final Intent intent = new Intent(activity, ScratcherMainActivity.class);
                            final Bundle bundle = new Bundle();
                            bundle.putParcelable("SCRATCHER", freeScratcher);
                            intent.putExtras(bundle);
                            activity.startActivity(intent);
                        }
                    }
                    else if (popupName.equals("player_scratcher")) {
                        final PlayerScratcher playerScratcher = GameState.getInstance().startupPopups.mPlayerScratcher;

                        if (playerScratcher != null && playerScratcher.scratcher != null) {
                            GameState.getInstance().dataLoaded = false;

                            // Open the scratcher screen
                            final Intent intent = new Intent(activity, ScratcherMainActivity.class);
                            final Bundle bundle = new Bundle();
                            bundle.putParcelable("SCRATCHER", playerScratcher);
                            intent.putExtras(bundle);
                            activity.startActivity(intent);
                        }
                    } else if (popupName.equals("player_sale")) {
                        // The currency sale and the tiered packs never both open from these
                        // branches: this one only while tier packs are unavailable,
                        // tiered_spending_pack only while they are available.
                        if (!GameState.getInstance().tierPackManager.isAvailable()) {
                            // Bring up the player currency sale
                            CurrencySaleDialog saleDialog = new CurrencySaleDialog(activity);
                            saleDialog.show();
                        }
                    } else if ("mystery_group_items".equals(popupName)) {
                        RPGPlusApplication.getDatabaseAgent().new DatabaseTask() {

                            final List<Crate> crates = new ArrayList<>();
                            private MysteryGift featuredGift;
                            private RewardItem rewardItem;

                            Crate crate = null;

                            boolean success = true;

                            @Override
                            protected final void doInBackground(DatabaseAdapter db) {

                                // Stops at the first crate id with no row, and no crate dialog is
                                // shown.
                                for (int id : popups.mCratePopupIds) {
                                    crate = RPGPlusApplication.getCustomDatabaseTable().getCrates(db, id);
                                    if (crate == null) {
                                        success = false;
                                        break;
                                    } else {
                                        crates.add(crate);
                                    }

                                }

                                // Look through the active Mystery Gift(s) for a featured item
                                for (MysteryGift gift : GameState.getInstance().mysteryGifts) {
                                    // There is no break, so with several featured gifts the last
                                    // one wins. If that gift's item is missing, rewardItem ends up
                                    // null and the plain crate dialog is used.
                                    if (gift.mIsFeatured) {
                                        featuredGift = gift;
                                        rewardItem = RPGPlusApplication.getCustomDatabaseTable().getLocalItem(db, gift.mObjectId);
                                    }
                                }
                            }

                            @Override
                            protected final void onPostExecute() {
                                if (success) {
                                    // Present a Crate Dialog
                                    if (rewardItem != null) {
                                        CratePopupDialog crateDialog = new CratePopupDialog(activity, crates, rewardItem, featuredGift);
                                        crateDialog.show();
                                    } else {
                                        // Without a featured reward item, the dialog receives only
                                        // the crates.
                                        CratePopupDialog crateDialog = new CratePopupDialog(activity, crates);
                                        crateDialog.show();
                                    }
                                }
                            }
                        }.executeFor(activity);
                    } else if (popupName.equals("world_domination") && gameState.worldDominationDetails != null) {
                        WorldDominationStartupDialog dialog = new WorldDominationStartupDialog(activity, R.layout.world_domination_full_popup_1);
                        dialog.show();
                    } else if (popupName.equals("raidboss_event") && RaidBossManager.getInstance().currentEvent != null) {
                        RaidBossEventDialog dialog = new RaidBossEventDialog(activity);
                        dialog.show();
                    } else if (popupName.equals("tiered_spending_pack")) {
                        if (GameState.getInstance().tierPackManager.isAvailable()) {
                            Intent intent = new Intent();
                            intent.setClass(activity, TierPacksActivity.class);
                            activity.startActivity(intent);
                        }
                    } else if (popupName.equals("raidboss_event_over")) {
                        final RaidBossLeaderboardResult leaderboardResult = GameState.getInstance().raidBossLeaderboard;
                        // The last shown event id is kept in preferences (default 0) and written
                        // before the result screen opens, so each event's leaderboard shows once.
                        if (leaderboardResult != null && Game.getPrefsService().getInt("raidBossShowedEventId", 0) != leaderboardResult.eventId) {
                            // Store that this event's leaderboard has been seen
                            Game.getPrefsService().edit().putInt("raidBossShowedEventId", leaderboardResult.eventId).commit();

                            RaidBossManager.getInstance().getLeaderboardMap().loadLeaderboards(leaderboardResult);

                            Intent intent = new Intent();
                            intent.setClass(activity, RaidBossEventResultActivity.class);
                            activity.startActivity(intent);
                        }
                    } else if ("alliance_city_v05".equals(popupName)) {
                        AllianceCityStartupDialog dialog = new AllianceCityStartupDialog(activity);
                        dialog.show();
                    } else if ("alliance_city_v092".equals(popupName)) {
                        AllianceCityPopup dialog = new AllianceCityPopup(activity);
                        dialog.show();
                    } else if ("hate_and_revenge".equals(popupName)) {
                        // Shown only when a hate-and-revenge event node exists.
                        final PlayerStateNode event = gameState.hrEvent;
                        if (event != null) {
                            HateRevengeStartupDialog dialog = new HateRevengeStartupDialog(activity, event);
                            dialog.show();
                        }
                    } else if ("daily_group_rank_event_start".equals(popupName)) {
                        // All three daily group rank popups take the hardcoreBoss data from
                        // StartupPopups and differ only in which dialog they open.
                        HardCoreBossStartPopup dialog = new HardCoreBossStartPopup(activity, popups.hardcoreBoss);
                        dialog.show();
                    } else if ("daily_group_rank_daily_end".equals(popupName)) {
                        DailyGroupRankEndPopup dialog = new DailyGroupRankEndPopup(activity, popups.hardcoreBoss);
                        dialog.show();
                    } else if ("daily_group_rank_event_end".equals(popupName)) {
                        HardCoreBossEndPopup dialog = new HardCoreBossEndPopup(activity, popups.hardcoreBoss);
                        dialog.show();
                    } else if ("vip_popup".equals(popupName)) {
                        VipStartupDialog dialog = new VipStartupDialog(activity);
                        dialog.show();
                    } else if ("king_hill_war_result".equals(popupName)) {
                        GameState warState = GameState.getInstance();
                        if (warState.warResults != null && warState.warResults.size() > 0) {
                            // Only the last war result in the list is shown. It is stored in
                            // KingHillState so the dismiss listener can read it back.
                            final WarResult result = warState.warResults.get(warState.warResults.size() - 1);
                            KingHillState.getInstance().warResult = result;

                            KingOfTheHillWarResultDialog dialog = new KingOfTheHillWarResultDialog(activity);
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    WarResult warResult = KingHillState.getInstance().warResult;

                                    // Once the result dialog closes, the point dialog follows only
                                    // if at least one bonus is available.
                                    if (warResult != null && warResult.resultBonuses != null && !warResult.resultBonuses.isEmpty()) {
                                        boolean isAvailable = false;
                                        for (ResultBonus bonus : warResult.resultBonuses) {
                                            if (bonus.isAvailable) {
                                                isAvailable = true;
                                                break;
                                            }
                                        }

                                        if (isAvailable) {
                                            TotalPointDialog totalPointDialog = new TotalPointDialog(activity);
                                            totalPointDialog.show();
                                        }
                                    }
                                }
                            });
                            dialog.show();
                        }
                    } else if (popupName.equals("king_hill") && !activity.isFinishing()) {
                        PromoDialog.create(activity).show();
                    }
                }
            }

            // Only the first war result is checked. Its id is compared with the one stored in
            // preferences (default 0) and saved before the dialog shows, so each result appears
            // once; the id is cast to int for storage.
            if (GameState.getInstance().gvgWarResults != null && GameState.getInstance().gvgWarResults.size() > 0
                    && GameState.getInstance().gvgWarResults.get(0) != null) {
                // If there is a war result we haven't seen yet, show it.
                if (GameState.getInstance().gvgWarResults.get(0).mGvGWarId != (Game.getPrefsService().getInt("wdShowedWarId", 0))) {
                    // update the last shown result war id
                    Game.getPrefsService().edit().putInt("wdShowedWarId",
                            (int) GameState.getInstance().gvgWarResults.get(0).mGvGWarId).commit();
                    WarResultDialog dialog = new WarResultDialog(activity, GameState.getInstance().gvgWarResults.get(0));
                    dialog.show();
                }
            }

            if (GameState.getInstance().limitedTimeGuildGoalChains != null && GameState.getInstance().limitedTimeGuildGoalChains.size() > 0) {
                // Pick one at random to show the player
                final int randomIndex = Game.getRandom().nextInt(GameState.getInstance().limitedTimeGuildGoalChains.size());
                GoalIntroPopup goalDialog = new GoalIntroPopup(activity, GameState.getInstance().limitedTimeGuildGoalChains.get(randomIndex));
                goalDialog.show();
            }

            final List<CcGoal> pendingJobs = GameState.getInstance().pendingJobs;
            if (pendingJobs != null && !pendingJobs.isEmpty()) {

                // Pending goals are published whatever popup names were sent, but only when
                // StartupPopups exists.
                for (CcGoal goal : pendingJobs) {
                    GoalEvent goalEvent = new GoalEvent();
                    goalEvent.goal = goal;
                    goalEvent.source = 8;
                    goalEvent.fromStartup = true;

                    GoalEvents.mGoalObserverable.setChanged();
                    GoalEvents.mGoalObserverable.notifyObservers(goalEvent);
                }
            }

            // Like the rest of this block, it runs only when StartupPopups was present.
            new StartupDatabaseTask(RPGPlusApplication.getDatabaseAgent(), activity).start();

            if (HeroEquipHelper.shouldShowEquipTutorial()) {
                // show the tutorial to the player
                HeroEquipPromoDialog dialog = HeroEquipPromoDialog.create(activity);
                dialog.show();
            }
        }

        // The random pick comes from the ids in StartupPopups, but the dialog shows only if
        // GameState also holds loaded goal chains.
        if (popups != null && popups.mLimitedTimeGoalChainIDs != null && !popups.mLimitedTimeGoalChainIDs.isEmpty()
                && !GameState.getInstance().limitedTimeGoalChains.isEmpty()) {
            final int randomIndex = Game.getRandom().nextInt(popups.mLimitedTimeGoalChainIDs.size());
            LimitedTimeGoalPopup goalDialog = new LimitedTimeGoalPopup(activity, popups.mLimitedTimeGoalChainIDs.get(randomIndex));
            goalDialog.show();
        }

        // Shown only once the campaign results report that the campaign has ended.
        if (popups != null && popups.mCampaignResults != null && popups.mCampaignResults.hasCampaignEnded()) {
            WorldDominationEndingDialog popupDialog = new WorldDominationEndingDialog(activity, popups.mCampaignResults);
            popupDialog.show();
        }
        // Cleared after every section that reads it, so a later call skips all parts that depend
        // on StartupPopups; pending database tasks still hold the local reference.
        GameState.getInstance().startupPopups = null;

        // Epic Boss Promotion
        final EpicBossPromotion epicBossPromotion = GameState.getInstance().epicBossPromotion;
        if (epicBossPromotion != null) {

            final long currentTime = Game.getStore().currentTimeMillis();

            // Shown only while its end time is still in the future by the store clock; the
            // promotion is cleared either way.
            if (epicBossPromotion.mEventEndTime > currentTime) {
                // Bring up Epic Boss Promotion dialog
                EpicBossEventPopup eventPopup = new EpicBossEventPopup(activity, epicBossPromotion);
                eventPopup.show();
            }
        }
        GameState.getInstance().epicBossPromotion = null;

        if (GameState.getInstance().getNewPlayerCount() > 0) {
            // Any positive new-player count shows a badge of 1, not the count itself.
            activity.updateBadge(1);
        }

        // Called before the leaderboard, referral and hate-and-revenge dialogs below are shown.
        activity.onStartupPopupsShown();

        if (GameState.getInstance().eventLeaderboardRewards != null) {

            final List<GenericEventLeaderboardRewards> rewards = GameState.getInstance().eventLeaderboardRewards;

            if (!rewards.isEmpty()) {
                // One congratulation dialog per reward per leaderboard; the list is cleared
                // afterwards even if it was empty.
                for (GenericEventLeaderboardRewards leaderboard : rewards) {
                    if (leaderboard.mLeaderboardRewards != null && !leaderboard.mLeaderboardRewards.isEmpty()) {
                        for (LeaderboardReward reward : leaderboard.mLeaderboardRewards) {
                            LeaderboardCongratsDialog dialog = new LeaderboardCongratsDialog(activity, leaderboard.mLeaderboardRank, reward);
                            dialog.show();
                        }
                    }

                }
            }

            GameState.getInstance().eventLeaderboardRewards = null;
        }

        // Needs at least one invited username and a non-null reward list.
        if ((startupTracker.rewardsTier != null && startupTracker.rewardsTier.invitedPlayerUsernames != null && startupTracker.rewardsTier.invitedPlayerUsernames
                .size() > 0) && startupTracker.rewardsTier.rewardGiven != null) {
            RPGPlusApplication.getDatabaseAgent().new DatabaseTask() {

                @Override
                protected final void doInBackground(DatabaseAdapter database) {

                    // Each reward loads its item on the worker thread so the dialog can display
                    // it.
                    for (int i = 0; i < startupTracker.rewardsTier.rewardGiven.size(); i++) {
                        startupTracker.rewardsTier.rewardGiven.get(i).loadItem(database);
                    }

                }

                @Override
                protected final void onPostExecute() {

                    RecruitEnlistedDialog recruitDialog = new RecruitEnlistedDialog(activity, startupTracker.rewardsTier.rewardGiven,
                            startupTracker.rewardsTier.invitedPlayerUsernames);
                    recruitDialog.show();
                    // Nulled after the dialog is shown, so a later call does not start this task
                    // again.
                    startupTracker.rewardsTier.rewardGiven = null;

                }
            }.executeFor(activity);
        }

        final HrBattleHistory battleHistory = GameState.getInstance().guildWarState;
        if (battleHistory != null) {
            final HateRevengeProgressDialog progressDialog = new HateRevengeProgressDialog(activity, battleHistory);
            progressDialog.show();
            // Make sure this doesn't get shown again
            GameState.getInstance().guildWarState = null;
        }

        final HrEventResponse hrResponse = GameState.getInstance().tierPackState;
        if (hrResponse != null) {
            HateRevengeResultDialog resultDialog = new HateRevengeResultDialog(activity, hrResponse);
            resultDialog.show();
            // Cleared after showing so the result appears only once.
            GameState.getInstance().tierPackState = null;
        }

        // Runs on every call that passes the skip check, even when there was no StartupPopups.
        CrossPromoController.initialize(activity, true, GameState.getInstance().player.player.mPlayerID, Game.getUdid());

        // Closes the timing span opened by the entry at the top.
        FrameTimer.addEntry(new FrameTimer.TimerEntry("Startup popups shown, <misc>"));
    }
}
