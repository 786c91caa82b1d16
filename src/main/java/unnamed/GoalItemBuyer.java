/*
 * Buys a goal's item, building or prop from the map screen. buyGoalItem checks the row, wraps it
 * in a single purchase entry and shows a buy dialog. When the player confirms, buildings and props
 * go to placeInHood, which travels to the hood if needed and then calls purchaseItem. purchaseItem
 * loads the row in a background database task and hands a placement helper to the map controller
 * for the hood layout. For items, confirming shows the floating cost texts, checks every
 * "individual" goal against the purchase, publishes a goal event for each one met and builds a buy
 * command carrying the summed goal rewards.
 */
package unnamed;

import android.content.Intent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseRow;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.callbacks.WorkDoneCallback;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.databaserow.Building;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.rpgplus.data.databaserow.Prop;
import jp.talveren.rpgplus.game.activities.map.MapViewActivity;
import jp.talveren.rpgplus.game.activities.store.StoreActivity;
import jp.talveren.rpgplus.game.communication.CommandProtocol;
import jp.talveren.rpgplus.game.controller.MapViewController;
import jp.talveren.rpgplus.game.dialog.CCBuyItemPerformJobDialog;
import jp.talveren.rpgplus.game.model.area.PlayerObjectPurchasePrepUtil;

public final class GoalItemBuyer {
  /**
   * Activity that starts the store screen, hosts the buy dialog and owns the travel and map
   * controllers used after a purchase.
   */
  final MapViewActivity activity;
  
  public GoalItemBuyer(MapViewActivity activity) {
    this.activity = activity;
  }

  public final void buyGoalItem(final DatabaseRow row, final String itemName, final int itemId, int quantity, final RewardItem rewardItem) {
    // A zero itemId starts the store activity, but the method still goes on to the row checks
    // below.
    if (itemId == 0) {
      Intent intent = new Intent(activity, StoreActivity.class);
      activity.startActivityForResult(intent, 1337);
    }

    if (row == null) {
      // nothing to buy
    }

    // Nothing happens unless the row exists, its id is positive and at least one unit is asked
    // for.
    if (row != null && OutfitUtils.RowHelper.getRowId(row) > 0 && quantity > 0) {
      String.format("Item to buy for goal is %s", OutfitUtils.RowHelper.getRowName(row));

      TimedRewardKey purchase;
      // Items record the player's current count of itemId with the requested quantity. Any other
      // row records 0 and is accepted only for a quantity of 1, so a Building with quantity 3
      // returns without a dialog.
      if (row instanceof Item) {
        purchase = new TimedRewardKey(row, ((GameState.getInstance()).player).getItemCount(itemId), quantity);
      } else if (quantity == 1) {
        purchase = new TimedRewardKey(row, 0, quantity);
      } else {
        // buildings and props can only be bought one at a time
        return;
      }

      ArrayList<TimedRewardKey> purchases = new ArrayList<TimedRewardKey>(1);
      purchases.add(purchase);

      if (purchases.size() > 0) {
        final ArrayList<TimedRewardKey> purchasesFinal = purchases;
        final TimedRewardKey purchaseFinal = purchase;

        // Each of the three accepted row types is rejected when its id is 0 or its name is empty;
        // any other row type also returns.
        DatabaseRow firstRow = purchasesFinal.get(0).row;
        if (firstRow instanceof Item) {
          Item item = ((Item) firstRow);
          if (item.mId == 0 || item.mName.equals("")) {
            return;
          }
        } else if (firstRow instanceof Building) {
          Building building = ((Building) firstRow);
          if (building.mId == 0 || building.mName.equals("")) {
            return;
          }
        } else if (firstRow instanceof Prop) {
          Prop prop = ((Prop) firstRow);
          if (prop.mId == 0 || prop.mName.equals("")) {
            return;
          }
        } else {
          // only items, buildings and props can be bought
          return;
        }
        
        
        // Runs when the buy dialog closes and reads the captured row, name, id, purchase list and
        // reward item; a close without buying does nothing.
        class CallbackImpl implements CCBuyItemPerformJobDialog.OnItemsBuyPopupListener {
          @Override
          public final void onItemsBuyPopupClosed(boolean buy) {
            if (buy) {
              if (row instanceof Prop || row instanceof Building) {
                placeInHood(itemName, itemId, false);
              } else if (row instanceof Item) {
                FloatingCostDisplay.showCostFloatingTexts(null, purchases, activity);
                boolean newGoalCompleted = false;
                PlayerStats2 bonusStats = new PlayerStats2();

                // For each individual goal that this purchase satisfies, the goal's reward summary
                // is added to bonusStats and a GoalEvent for it is published, with the change flag
                // set before each notify.
                for (CcGoal ccGoal : CcGoal.getGoals("individual")) {
                  if (ccGoal.isSatisfiedByPurchase((Item) row, purchaseFinal.duration, ((Item) row).mAttack, ((Item) row).mDefense)) {
                    GoalEvent goalEvent = new GoalEvent();
                    goalEvent.goal = ccGoal;
                    bonusStats.addStats(ccGoal.toRewardSummary());
                    GoalEvents.mGoalObserverable.setChanged();
                    GoalEvents.mGoalObserverable.notifyObservers(goalEvent);
                    newGoalCompleted = true;
                  }
                }

                // Negative durations are clamped to zero, so -5 becomes 0 while 30 stays 30.
                long duration = Math.max(purchaseFinal.duration, 0L);
                BuyItemCommand buyItem = new BuyItemCommand(new WeakReference<>(activity), rewardItem, duration, bonusStats, new CommandProtocol() {

                  @Override
                  public void onCommandSuccess(CommandResponse response) {
                  }

                  @Override
                  public void onCommandError(CommandResponse response, String errorMessage, String errorPayload) {
                    //Do nothing
                  }
                });
                
                if (newGoalCompleted) {
                  PlayerSyncProtocol playerSyncProtocol = new PlayerSyncProtocol(new WeakReference<>(activity));
                }
              }

            }
          }
        }
        CallbackImpl callbackImpl = new CallbackImpl();
        CCBuyItemPerformJobDialog buyItemDialog = new CCBuyItemPerformJobDialog(activity, purchases, callbackImpl);
        buyItemDialog.show();
        
      }
    }
  }

  /**
   * When already in the hood the purchase starts at once. Otherwise it runs from the travel
   * callback once the hood has been reached, so the placement always happens in the hood.
   */
  public final void placeInHood(final String itemName, final int itemId, final boolean isFromInventory) {
    if (GameSessionManager.getInstance().isInHood()) {
      // if we're in the right level already...
      purchaseItem(itemName, itemId, isFromInventory);
    } else {
      // we're not in the right level for this item yet
      activity.travelController.travelTo(MapTravelController.TravelDestination.HOOD, null, new WorkDoneCallback() {
        public final void onWorkDone() {
          // we know we're in the hood now
          purchaseItem(itemName, itemId, isFromInventory);
        }
      });
    }
  }

  /**
   * A zero itemId opens the store instead. Any other id is looked up by id and name off the UI
   * thread, then shown for placement on the hood layout.
   */
  public final void purchaseItem(final String itemName, final int itemId, boolean isFromInventory) {
    if (itemId == 0) {
      Intent intent = new Intent(activity, StoreActivity.class);
      activity.startActivityForResult(intent, 1337);
    } else {
      // Find the passed item so we can add it
      RPGPlusApplication.getDatabaseAgent().new DatabaseTask() {
        // Set in doInBackground and read in onPostExecute, which the task runs after the lookup
        // finishes.
        DatabaseRow item;

        @Override
        protected final void doInBackground(DatabaseAdapter adapter) {
          item = OutfitUtils.RowHelper.getDatabaseRow(adapter, itemId, itemName);
        }

        @Override
        protected final void onPostExecute() {
          PlayerObjectPurchasePrepUtil purchaseManager = null;
          // Only Building and Prop rows get a purchase helper, built with the inventory flag
          // passed in.
          if (item instanceof Building) {
            purchaseManager = new PlayerObjectPurchasePrepUtil(((Building) item), activity, isFromInventory);
          } else if (item instanceof Prop) {
            purchaseManager = new PlayerObjectPurchasePrepUtil(((Prop) item), activity, isFromInventory);
          }

          ShortestPathOverlay request = purchaseManager.mapObject;
          activity.mapView.controller.transitionTo(MapViewController.MapViewState.HoodLayout, request, purchaseManager);
        }
        
      }.executeFor(activity);
    }
  }
}
