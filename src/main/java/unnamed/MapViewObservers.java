/*
 * Holds the observers through which game-state notifiers update a map activity that is held only
 * by a weak reference. Each observer first fetches the activity and does nothing if it has been
 * collected. Most post their work with runOnUiThread. The goal and map-event observers skip that
 * hop when ExecutionCtxt.isGlActive() is true, and activityUpdateObserver calls the activity
 * directly. Goal events become completion popups or map targets and remove the goal from the
 * player's job lists. Other events refresh buildings, map objects, the HUD, raid and epic bosses,
 * the alliance city, speed-ups or the whole map. unregister removes the observers from the
 * notifiers it names.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import java.lang.ref.WeakReference;
import java.util.Observable;
import java.util.Observer;

import jp.talveren.rpgplus.common.ExecutionCtxt;
import jp.talveren.rpgplus.common.alliancecity.speedup.SpeedUpItem;
import jp.talveren.rpgplus.common.model.json.AcGuildProduceAcResource;
import jp.talveren.rpgplus.common.model.json.AcGuildResearchActive;
import jp.talveren.rpgplus.common.model.json.AcGuildUpgradeBuilding;
import jp.talveren.rpgplus.data.EpicBoss;
import jp.talveren.rpgplus.game.activities.goals.GoalCompletePopupActivity;
import jp.talveren.rpgplus.game.activities.goals.LimitedTimeGoalCompletePopupActivity;
import jp.talveren.rpgplus.game.activities.map.MapViewActivity;

public final class MapViewObservers {
  
  /**
   * Weak reference, so the observers do not keep the activity alive; every use calls get() and
   * checks for null.
   */
  final WeakReference<MapViewActivity> activityRef;
  
  public MapViewObservers(MapViewActivity activity) {
    activityRef = new WeakReference<MapViewActivity>(activity);
  }
  
  /**
   * Expects GoalEvent data and shows its popup directly when ExecutionCtxt.isGlActive() is true.
   * Otherwise it posts the work to the UI thread, and only while the activity still exists.
   */
  final Observer goalPopupObserver = new Observer() {

    @Override
    public final void update(Observable observable, final Object data) {
      if (ExecutionCtxt.isGlActive()) { // no need to jump over to the uiThread
        showGoalPopup(data);
      } else {
        final MapViewActivity activity = activityRef.get();
        if (activity != null) {
          activity.runOnUiThread(new Runnable() {

            public final void run() {
              showGoalPopup(data);
            }
          });
        }
      }
    }

    // The cast throws for any data that is not a GoalEvent.
    private void showGoalPopup(Object data) {
      GoalEvent goalEvent = (GoalEvent) data;

      // Events without a goal, or with a stub goal, are ignored.
      if (goalEvent.goal == null || goalEvent.goal.isStub) {
        return;
      }

      // events with a target are passed on to the map instead of showing a popup
      if (goalEvent.targetId != -1) {
        MapViewActivity activity = activityRef.get();
        if (activity != null) {
          activity.showGoalTarget(goalEvent.targetId);
        }
      } else {
        // guild goals only get a popup for sources 0 and 8
        if (!goalEvent.goal.kind.equals("guild") || goalEvent.source == 0
            || goalEvent.source == 8) {

          // only repeatable goals or goals whose popup hasn't been shown yet get a popup
          if (goalEvent.goal.isRepeatable || !goalEvent.goal.flagged) {
            // The goal is marked completed even when the activity is gone, but flagged is set only
            // after a popup has started. With no activity, a non-repeatable goal can therefore
            // still get its popup on a later event.
            goalEvent.goal.markCompleted();
            MapViewActivity activity = activityRef.get();
            if (activity != null) {
              CcGoal goal = goalEvent.goal;
              Intent intent;
              // Time-limited goals open the limited-time popup; all others open the standard
              // completion popup.
              if (goal.isTimeLimited()) {
                intent = new Intent(activity, LimitedTimeGoalCompletePopupActivity.class);
              } else {
                intent = new Intent(activity, GoalCompletePopupActivity.class);
              }

              intent.putExtra("jp.talveren.rpgplus.extras.goal", goal);
              activity.startActivityForResult(intent, 1337);
              goalEvent.goal.flagged = true;
            }
            
            // Only events marked completed unregister the goal, yet the job list removal and arrow
            // update below run for every goal that gets this far.
            if (goalEvent.completed) {
              CcGoal.unregister(goalEvent.goal);
            }
            // remove from the player's jobs
            if (goalEvent.goal.kind.equals("guild")) {
              GameState.getInstance().pendingJobs.remove(goalEvent.goal);
            } else {
              GameState.getInstance().completedJobs.remove(goalEvent.goal);
            }
            // Goal arrows are recomputed after the job lists have changed.
            CcGoal.updateGoalArrows();
          }
        }
      }
    }
  };

  /**
   * Ignores the data. The activity is fetched again inside the runnable because it can be
   * collected between posting and running.
   */
  final Observer dialogObserver = new Observer() {
    @Override
    public final void update(Observable observable, Object data) {
      final Activity activity = activityRef.get();
      if (activity != null) {
        activity.runOnUiThread(new Runnable() {
          @Override
          public final void run() {
            Activity activity = activityRef.get();
            if (activity != null) {
              new PopupDialog(activity).show();
            }
          }
        });
      }
    }
  };
  
  /**
   * Ignores anything that is not a MapEvent. Types 1 and 2 carry an Integer building id and
   * refresh that building, type 3 refreshes all map objects, and other types do nothing.
   */
  final Observer mapEventObserver = new Observer() {
    @Override
    public final void update(Observable observable, Object data) {
      if (data == null || !(data instanceof MapEvent)) {
        return;
      } else {
        MapEvent event = (MapEvent) data;
        switch (event.type) {
          case 1:
          case 2:
          {
            final int buildingId = (Integer) event.payload;
            final MapViewActivity activity = activityRef.get();
            if (activity != null) {
              if (ExecutionCtxt.isGlActive()) {
                activity.refreshBuilding(buildingId);
              } else {
                activity.runOnUiThread(new Runnable(){public final void run(){
                 activity.refreshBuilding(buildingId);
               }});
              }
            }
          }
          break;
          case 3:
          {
            final MapViewActivity activity = activityRef.get();
            if (activity != null) {
              if (ExecutionCtxt.isGlActive()) {
                activity.refreshMapObjects();
              } else {
                activity.runOnUiThread(new Runnable(){public final void run(){
                  activity.refreshMapObjects();
                }});
              }
            }
          }
          break;
        }
      }
    }
  };
  
  /**
   * The data only has to be an EpicBoss. The state shown comes from GameState's current epic boss,
   * which counts as valid only when it exists and reports isValid().
   */
  final Observer epicBossObserver = new Observer() {
    @Override
    public final void update(Observable observable, Object data) {
      if (data == null || !(data instanceof EpicBoss)) {
        return;
      }
      final MapViewActivity activity = activityRef.get();
      if (activity != null) {
        activity.runOnUiThread(new Runnable(){public final void run(){
          EpicBoss epicBoss = GameState.getInstance().epicBoss;
          boolean epicBossIsValid = epicBoss != null && epicBoss.isValid();
          activity.setEpicBossState(epicBossIsValid);
        }});
      }
    }
  };
  
  /**
   * Attached to the raid boss manager's change notifier (see unregister) and refreshes the raid
   * boss on the UI thread.
   */
  final Observer mapRefreshObserver = new Observer() {
    
    @Override
    public final void update(Observable observable, Object data) {
      final MapViewActivity activity = activityRef.get();
      if (activity != null) {
        activity.runOnUiThread(new Runnable(){
          public final void run() {
            activity.refreshRaidBoss();
          }});
      }
    }
  };
  
  /**
   * Calls refreshHud on the notifying thread, unlike activityRefreshObserver, which posts the same
   * call to the UI thread.
   */
  final Observer activityUpdateObserver = new Observer() {
    
    @Override
    public final void update(Observable observable, Object data) {
      MapViewActivity activity = activityRef.get();
      if (activity != null) {
        activity.refreshHud();
      }
    }
  };
  
  final Observer activityRefreshObserver = new Observer() {
    
    @Override
    public final void update(Observable observable, Object data) {
      final MapViewActivity activity = activityRef.get();
      if (activity != null) {
        activity.runOnUiThread(new Runnable(){
          public final void run() {
            activity.refreshHud();
          }});
      }
    }
  };
  
  /**
   * On the UI thread, a building upgrade refreshes that alliance city map's state before redrawing
   * the city map, and research only redraws it. Resource production adds nothing. updateSpeedUps
   * runs in every case, including data that is not a SpeedUpItem.
   */
  final Observer speedUpObserver = new Observer() {
    @Override
    public final void update(Observable observable, Object data) {
      final MapViewActivity activity = activityRef.get();
      if (activity != null) {
        activity.runOnUiThread(new Runnable(){
          public final void run() {
            if (data instanceof SpeedUpItem) {
              SpeedUpItem item = (SpeedUpItem) data;
              if (item instanceof AcGuildProduceAcResource) {
                // nothing to refresh for resource production
              } else if (item instanceof AcGuildUpgradeBuilding) {
                // refresh the building itself
                GameSessionManager.getInstance().refreshAcMapState(item.getAcMapId());
                activity.refreshAllianceCityMap();
              } else if (item instanceof AcGuildResearchActive) {
                activity.refreshAllianceCityMap();
              }
            }
            activity.updateSpeedUps();
          }});
      }
    }
  };
  
  /**
   * Redraws the whole map on the UI thread, ignoring the data.
   */
  final Observer mapRedrawObserver = new Observer() {
    @Override
    public final void update(Observable observable, Object data) {
      final MapViewActivity activity = activityRef.get();
      if (activity != null) {
        activity.runOnUiThread(new Runnable(){
          public final void run() {
            activity.redrawMap();
          }});
      }
    }
  };
  
  /**
   * Each observer is removed from the notifier it listens to, so these events stop reaching the
   * activity.
   */
  public final void unregister() {
    GameState gameState = GameState.getInstance();
    RaidBossManager.getInstance().changeNotifier.deleteObserver(mapRefreshObserver);
    gameState.tierPackManager.deleteObserver(activityRefreshObserver);
    TutorialManager.getInstance().deleteObserver(activityUpdateObserver);
    GoalEvents.removeObserver(goalPopupObserver);
    PopupNotifier.removeObserver(mapEventObserver);
    gameState.allianceCityInfo.deleteObserver(speedUpObserver);
    // The epic boss may be absent, so its observer is only removed when one exists.
    if (gameState.epicBoss != null) {
      gameState.epicBoss.deleteObserver(epicBossObserver);
    }
    ObserverRegistry.removeObserver(dialogObserver);
  }
}
