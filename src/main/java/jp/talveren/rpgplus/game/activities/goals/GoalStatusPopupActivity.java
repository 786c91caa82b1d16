/*
 * Shows one goal in a popup: an icon, a title, body text and a list with one row per requirement
 * followed by a reward row, and lets the player step to the previous or next goal in its chain,
 * wrapping at either end. onCreate reads the layout, goal id and goal type from the launching
 * intent, looks the goal up and fills the views through populateViews, which also registers this
 * activity with GoalEvents when no observer is set yet. The rewardClickListener handler either
 * starts another screen directly or sets a RESULT_FINISH intent whose extras tell the caller where
 * to send the player, then finishes. When a game event arrives, update closes the popup if the
 * shown goal is no longer listed for its type. A per-second updater refreshes timer cells in the
 * list between onStart and onStop.
 */
package jp.talveren.rpgplus.game.activities.goals;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Observable;
import java.util.Observer;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.GoalRequirement;
import jp.talveren.rpgplus.data.PlayerBuilding;
import jp.talveren.rpgplus.data.databaserow.Area;
import jp.talveren.rpgplus.data.databaserow.Job;
import jp.talveren.rpgplus.game.activities.CCActivity;
import jp.talveren.rpgplus.game.activities.CCGuildActivity;
import jp.talveren.rpgplus.game.activities.mafia.MafiaActivity;
import jp.talveren.rpgplus.game.activities.mapmenu.MapMenuActivity;
import jp.talveren.rpgplus.game.activities.store.StoreEquipmentActivity;
import jp.talveren.rpgplus.game.activities.world.WorldDominationActivity;
import jp.talveren.rpgplus.game.services.MapDownloadService;
import jp.talveren.rpgplus.kingofthehill.activity.KingOfTheHillActivity;
import jp.talveren.uilib.text.TimerTextView;

import unnamed.BuildingProduction;
import unnamed.BuildingSprite;
import unnamed.CantConstructDialog;
import unnamed.CcGoal;
import unnamed.Game;
import unnamed.GameState;
import unnamed.GoalEvents;
import unnamed.GoalStatusAdapter;
import unnamed.GooglePlayGamesManager;
import unnamed.HoodManager;
import unnamed.ImagePaths;
import unnamed.KingHillState;
import unnamed.MapPagerAdapter;
import unnamed.PlayerInventory2;
import unnamed.RaidBossManager;
import unnamed.TutorialManager;
import unnamed.TutorialSection;
import unnamed.UncrashableAlertDialogBuilder;
import unnamed.VipOneClickDialog;

/**
 * Implements Observer so GoalEvents can call update; the registration is made in populateViews and
 * removed in both finish and onDestroy.
 */
public class GoalStatusPopupActivity extends CCActivity implements Observer {

    private static final String TAG = GoalStatusPopupActivity.class.getSimpleName();

    /**
     * onCreate reads these three keys. The layout key falls back to R.layout.goal_status_popup and
     * the goal id falls back to 0, while the goal type stays null when absent;
     * contributeClickListener reuses the goal id key when it starts the contribution screen.
     */
    static public final String INTENT_EXTRA_LAYOUT = "jp.talveren.rpgplus.extras.layout";
    static public final String INTENT_EXTRA_CURRENT_GOAL_ID = "jp.talveren.rpgplus.extras.currentGoalId";
    static public final String INTENT_EXTRA_CURRENT_GOAL_TYPE = "jp.talveren.rpgplus.extras.currentGoalType";

    // list of requirements for currently selected goal
    private GoalStatusAdapter goalAdapter;
    // a class that will allow the timers in the list to update every second
    private TimerTextView.AdapterTimerUpdater timerTextView;
    // the goal we are displaying
    protected CcGoal currentGoal;
    // need type to uniquely identify a Goal
    String currentGoalType;
    /**
     * Set to this in onCreate and used as the context for CantConstructDialog and for the
     * contribution intent.
     */
    private GoalStatusPopupActivity activity;
    /**
     * Holds the dialog most recently opened by requirementClickListener; each click replaces it
     * with a new one.
     */
    private VipOneClickDialog requirementDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Callers can swap in a different layout, but it must still contain every view id that
        // this class looks up.
        int layout = intent.getIntExtra(INTENT_EXTRA_LAYOUT, R.layout.goal_status_popup);
        setContentView(layout);

        activity = this;

        // With no goal id extra the lookup uses 0, and with no type extra it uses null; when no
        // goal matches, currentGoal stays null and populateViews is skipped below.
        Integer currentGoalId = intent.getIntExtra(INTENT_EXTRA_CURRENT_GOAL_ID, 0);
        currentGoalType = intent.getStringExtra(INTENT_EXTRA_CURRENT_GOAL_TYPE);
        currentGoal = CcGoal.findGoal(currentGoalId, currentGoalType);

        // The adapter is created even without a goal, so the non-null check on goalAdapter in the
        // prev and next handlers passes; those handlers still do nothing while currentGoal is
        // null.
        goalAdapter = new GoalStatusAdapter(this, currentGoalType, currentGoal);
        if (currentGoal != null) {
            populateViews(currentGoal, goalAdapter);
        }

        final View parentLayout = findViewById(R.id.parent_layout);
        // Posting defers this until after the layout pass, so the close button and its parent have
        // measured bounds when the enlarged touch area is computed.
        parentLayout.post(new Runnable() {
            @Override
            public void run() {
                final View closeButton = findViewById(R.id.close_button);

                // Extend the touchable area of the close button
                useTouchDelegate(closeButton, parentLayout);
            }
        });

        // Both buttons get listeners here, but populateViews hides them for a goal with no
        // previous and no next id.
        findViewById(R.id.prev_goal_button).setOnClickListener(prevGoalClickListener);

        findViewById(R.id.next_goal_button).setOnClickListener(nextGoalClickListener);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The updater exists only once populateViews has run, so onStart starts nothing when the
        // goal lookup failed.
        if (this.timerTextView != null) {
            this.timerTextView.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the once-per-second cell refresh while the popup is not visible; onStart starts it
        // again.
        if (this.timerTextView != null) {
            this.timerTextView.stop();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the timer a second time in case onStop was skipped, then detaches from GoalEvents
        // so events no longer reach this instance.
        if (this.timerTextView != null) {
            this.timerTextView.stop();
        }
        GoalEvents.removeObserver(this);
        super.onDestroy();
    }

    @Override
    public void update(

            Observable observable, Object data) {
        // Starts true and is cleared only when one of the ids listed for currentGoalType resolves
        // to a goal with the same goalId as the one shown. Example: with listed ids [3, 5] and
        // goal 5 shown, the popup stays open; if goal 4 is shown, it is not found and the popup
        // closes.
        boolean oneShotGoal = true;
        // check if our goal is a one-shot, and if it is, dismiss the dialog
        for (Integer i : CcGoal.getGoalIds(currentGoalType)) {
            CcGoal goal = CcGoal.lookupGoal(i, currentGoalType);
            if (goal.goalId == currentGoal.goalId) {
                oneShotGoal = false;
            }
        }
        if (oneShotGoal) {
            // Hands GoalBrowserActivity.RESULT_REFRESH to the caller before closing, so the caller
            // can rebuild its own goal list.
            setResult(GoalBrowserActivity.RESULT_REFRESH);
            finish();
        }
    }

    @Override
    public void finish() {
        // The observer is removed in finish as well as in onDestroy, so that game events stop
        // reaching a popup that is already closing.
        GoalEvents.removeObserver(this);
        // The tutorial is told about the pause only while it is active, and before super.finish
        // runs.
        if (TutorialManager.getInstance().active) {
            TutorialManager.getInstance().onActivityPause(this);
        }
        super.finish();
    }

    /**
     * Has the public void signature with one View parameter that Android requires for a handler
     * named by an onClick attribute in a layout.
     */
    public void closeButtonOnClick(View v) {
        finish();
    }


    // used to display the ui
    private void populateViews(
            @NonNull final CcGoal goal, @NonNull final GoalStatusAdapter adapter) {

        // populate the static parts
        RPGPlusAsyncImageView goalCharacterIcon = (RPGPlusAsyncImageView) findViewById(R.id.goal_status_popup_icon_imageview);
        // The image path is built from the goal's characterIcon.
        goalCharacterIcon.loadPath(ImagePaths.goalCharacterIconPath(goal.characterIcon));
        TextView title = (TextView) findViewById(R.id.goal_status_popup_title_textview);
        // The name is upper-cased before it goes through Game.identity.
        title.setText(Game.identity(goal.name.toUpperCase()));
        TextView body = (TextView) findViewById(R.id.goal_status_popup_textview);
        // bodyText is parsed as HTML and then turned back into a String, which drops the styling
        // spans, so the tags are removed and only plain text is shown.
        body.setText(Html.fromHtml(goal.bodyText).toString());

        // populate the listview
        ListView goalsListView = (ListView) findViewById(R.id.goal_status_popup_listview);
        goalsListView.setAdapter(adapter);

        // create a timer that will update every second in case any of these goals are time dependent
        boolean restartTimer = timerTextView != null;
        if (restartTimer) {
            timerTextView.stop();
        }
        timerTextView = new TimerTextView.AdapterTimerUpdater(
                goalsListView, 1000, R.id.goal_status_popup_cell_status_label_timertextview);
        if (restartTimer) {
            timerTextView.start();
        }

        // make this observer the one in charge of listening to game events that will update the goal activity
        if (!GoalEvents.hasObserver()) {
            // If another observer is already registered, this popup is not set as the observer and
            // its update method is never called by GoalEvents.
            GoalEvents.setObserver(this);
        }


        String type = goal.kind;
        // The adapter's chain, type and entries are all replaced, and entries is rebuilt from
        // scratch, so stepping to another goal never leaves rows from the previous one.
        adapter.chain = goal;
        adapter.type = type;
        adapter.entries = new ArrayList<GoalStatusAdapter.PopupEntry>();

        // Rows keep the order of the goal's requirements, so the index of an entry equals the
        // requirement index. Example: three requirements give entries 0 to 2, and the reward row
        // becomes entry 3.
        for (int j = 0; j < goal.requirements.size(); j++) {
            GoalStatusAdapter.PopupEntry item = new GoalStatusAdapter.PopupEntry();
            item.requirement = goal.requirements.get(j).mGoalRequirement;
            adapter.entries.add(item);
        }

        // add a last row to display completionstatus for goal
        GoalStatusAdapter.PopupEntry footerRow = new GoalStatusAdapter.PopupEntry();
        // The reward row sets only isReward and is given no requirement.
        footerRow.isReward = true;
        adapter.entries.add(footerRow);


        // a goal is not skippable if it doesn't have either a previous goal or a next goal
        Integer goalVisibility = (goal.nextGoalId == 0 && goal.previousGoalId == 0) ? View.GONE : View.VISIBLE;
        findViewById(R.id.next_goal_button).setVisibility(goalVisibility);
        findViewById(R.id.prev_goal_button).setVisibility(goalVisibility);

        // do not display the complete button unless the goal has been completed
        Integer completeButtonVisibility = goal.completed ? View.VISIBLE : View.GONE;
        findViewById(R.id.goal_completed).setVisibility(completeButtonVisibility);

        // Must follow the replacement of entries so that the ListView redraws with the new rows.
        adapter.notifyDataSetChanged();
    }

    public View.OnClickListener requirementClickListener = new View.OnClickListener() {
        @Override
        public void onClick(
                View v) {
            // The tag on each cell holds that row's index into adapter.entries. The footer row has no
            // requirement, so it must not carry this listener.
            int index = (Integer) v.getTag();
            // Indexes into the entries list built by populateViews, so the tag must be a row index
            // that is valid for the current goal.
            GoalStatusAdapter.PopupEntry item = goalAdapter.entries.get(index);

            // The dialog is keyed by the shown goal's id and the requirement's mObjectId.
            requirementDialog = new VipOneClickDialog(
                    GoalStatusPopupActivity.this, currentGoal.goalId, item.requirement.mObjectId);
            requirementDialog.show();

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is also forwarded to GooglePlayGamesManager, after the superclass has
        // handled it.
        GooglePlayGamesManager.onActivityResult(requestCode, resultCode, data);
    }

    // pass in which goal requirement the user is clicking from.
    public View.OnClickListener rewardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is a row index into goalAdapter.entries. The switch below picks the action
            // from the requirement type. Most branches return RESULT_FINISH with an intent whose
            // type code and extras the caller acts on, while others start a screen directly.
            int index = (Integer) v.getTag();
            final GoalStatusAdapter.PopupEntry item = goalAdapter.entries.get(index);
            CCActivity parentActivity = GoalStatusPopupActivity.this;
            switch (item.requirement.mType) {
                case Building:
                case Decoration:
                    // If the scheduler still has a building under construction with time
                    // remaining, the player is shown CantConstructDialog and the popup stays open.
                    // Otherwise the requirement is returned to the caller.
                    BuildingSprite buildingSprite = HoodManager.getInstance().scheduler.constructingBuilding;
                    if (buildingSprite != null && buildingSprite.buildingObject.getTimeRemaining() > 0) {
                        CantConstructDialog dialog = new CantConstructDialog(activity, buildingSprite);
                        dialog.show();
                    } else {
                        Intent data = new Intent();
                        data.putExtra("jp.talveren.rpgplus.extras.type", 19);
                        data.putExtra("jp.talveren.rpgplus.extras.itemId", (item.requirement.getItemType()));
                        data.putExtra("jp.talveren.rpgplus.extras.itemType", item.requirement.mTargetId);
                        parentActivity.setResult(RESULT_FINISH, data);
                        parentActivity.finish();
                    }
                    break;
                case BuyItem:
                    // Unlike the building case, this also passes the required quantity taken from
                    // mNumRequired.
                    Intent data = new Intent();
                    data.putExtra("jp.talveren.rpgplus.extras.type", 18);
                    data.putExtra("jp.talveren.rpgplus.extras.itemId", (item.requirement.getItemType()));
                    data.putExtra("jp.talveren.rpgplus.extras.itemType", item.requirement.mTargetId);
                    data.putExtra("jp.talveren.rpgplus.extras.itemQty", item.requirement.mNumRequired);
                    parentActivity.setResult(RESULT_FINISH, data);
                    parentActivity.finish();
                    break;
                case Collect:
                case Upgrade:
                    // Reuses the data variable declared in the BuyItem case, since all cases of a
                    // switch share one scope.
                    data = new Intent();

                    data.putExtra("jp.talveren.rpgplus.extras.type", 15);
                    data.putExtra("jp.talveren.rpgplus.extras.goalTargetType", "building");

                    // Scans the player's buildings and takes the first one whose mBuildingId
                    // equals the requirement's mTargetId, passing that building's mObjectId. If no
                    // building matches, the result is still sent, only without a goalTargetId
                    // extra.
                    Collection<BuildingProduction> buildings = PlayerInventory2.forPlayer(GameState.getInstance().player.player.mPlayerID).getObjects();

                    for (BuildingProduction building : buildings) {
                        PlayerBuilding pb = building.playerBuilding;
                        // make sure the claim slot matches up with the requirement
                        if (pb.mBuildingId == item.requirement.mTargetId) {
                            data.putExtra("jp.talveren.rpgplus.extras.goalTargetId", pb.mObjectId);
                            break;
                        }
                    }
                    parentActivity.setResult(RESULT_FINISH, data);
                    parentActivity.finish();
                    break;
                case Respect:
                case PvpFight:
                case PvpWinLevel:
                case PvpWinStreak:
                case PvpRob:
                case PvpWinMafia:
                case PvpWinStreakMafia:
                    // Every respect and PvP kind returns the same type code, with no further
                    // extras.
                    data = new Intent();
                    data.putExtra("jp.talveren.rpgplus.extras.type", 21);
                    parentActivity.setResult(RESULT_FINISH, data);
                    parentActivity.finish();
                    break;

                case GetDropItem:
                case Job:

                    // Cannot load data from SQL on the main thread. Use a separate class from AsyncTask
                    DatabaseAgent agent = RPGPlusApplication.getDatabaseAgent();
                    // The task is an inner class bound to the agent. Its fields carry the lookup
                    // results from doInBackground to onPostExecute.
                    agent.new DatabaseTask() {
                        // Stays -1 unless a job is found for a building-target requirement, and
                        // onPostExecute adds the target area extra only when the value is 0 or
                        // more. canEnter stays false unless an area row is found and its level
                        // check passes.
                        int targetAreaId = -1;
                        Area targetArea;
                        boolean mapAvailable;
                        boolean downloading;
                        boolean canEnter;

                        @Override
                        protected void doInBackground(
                                DatabaseAdapter databaseAdapter) {

                            // make sure the player is high enough level to go to the area
                            boolean areaLocked = false;

                            GoalRequirement gr = item.requirement;

                            Area areaNoRun = null;
                            // if the requirement doesn't belong to an area, then it can be done anywhere
                            if (gr.mAreaId != 0)
                                areaNoRun = RPGPlusApplication.getCustomDatabaseTable().getArea(databaseAdapter, gr.mAreaId);

                            // The null-area dialog and the locked-area dialog below are both
                            // posted with runOnUiThread.
                            final Resources r = GoalStatusPopupActivity.this.getResources();
                            if (areaNoRun == null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        UncrashableAlertDialogBuilder builder = new UncrashableAlertDialogBuilder(new ContextThemeWrapper(GoalStatusPopupActivity.this, R.style.Theme_Translucent_Alert));
                                        builder.setTitle(r.getString(R.string.goal_area_null_title))
                                                .setMessage(r.getString(R.string.goal_area_null_body))
                                                .setCancelable(false)
                                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int id) {

                                                    }
                                                });
                                        builder.show();
                                    }
                                });
                            } else {

                                final Area area = areaNoRun;
                                // Example: an area with unlock level 10 and a player at level 8 is
                                // locked, so the locked dialog shows 10 in its body and canEnter
                                // ends up false.
                                if (area.mUnlockLevel > GameState.getInstance().player.getLevel()) {
                                    areaLocked = true;
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            UncrashableAlertDialogBuilder builder = new UncrashableAlertDialogBuilder(new ContextThemeWrapper(GoalStatusPopupActivity.this, R.style.Theme_Translucent_Alert));
                                            builder.setTitle(r.getString(R.string.goal_area_locked_title))
                                                    .setMessage(r.getString(R.string.goal_area_locked_body, area.mUnlockLevel))
                                                    .setCancelable(false)
                                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int id) {

                                                        }
                                                    });
                                            builder.show();
                                        }
                                    });

                                }

                                canEnter = !areaLocked;
                            }

                            // The area is looked up again here even when the lookup above returned
                            // null, so targetArea may be null when the requirement has no area or
                            // the row is missing. The map checks below are then skipped.
                            targetArea = RPGPlusApplication.getCustomDatabaseTable().getArea(databaseAdapter, item.requirement.mAreaId);
                            if (targetArea == null) {
                                return;
                            }
                            // Both checks are made against the area name, which the map pager and
                            // the download service use as the key.
                            mapAvailable = MapPagerAdapter.isMapAvailable(targetArea.mName);
                            downloading = MapDownloadService.isDownloading(targetArea.mName);
                            // check if the goal is in canal street
                            if ((targetArea.mName.contains("Canal Street") ||
                                    (!downloading && mapAvailable)) &&
                                    canEnter) {
                                // Only requirements whose target type is "building" get a target
                                // area; it comes from the mTargetId of the job found for the
                                // requirement's mJobGroup.
                                if (item.requirement.mTargetType != null && item.requirement.mTargetType.equals("building")) {
                                    Job job = RPGPlusApplication.getCustomDatabaseTable().getJobByJobGroup(databaseAdapter, item.requirement.mJobGroup);
                                    if (job == null) {
                                        // no job found for the group
                                    } else {
                                        targetAreaId = job.mTargetId;
                                    }
                                }
                            }
                        }

                        @Override
                        protected void onPostExecute() {

                            if (targetArea == null) {
                                return;
                            }
                            // if the map is not downloaded locally, send the user to the dold scroll view instead
                            Intent data = new Intent();
                            // Outside Canal Street, a missing or still-downloading map sends the
                            // player to MapMenuActivity, scrolled to the area, and the popup stays
                            // open for the result. If the map is ready but canEnter is false,
                            // nothing happens beyond the dialog already shown in doInBackground.
                            if (!targetArea.mName.contains("Canal Street") &&
                                    (downloading || !mapAvailable)) {
                                data.setClass(GoalStatusPopupActivity.this, MapMenuActivity.class);
                                data.putExtra("goal_area_to_scroll", targetArea.mName);
                                GoalStatusPopupActivity.this.startActivityForResult(data, REQUEST_FINISH);
                            } else if (canEnter) {
                                // The tutorial section is marked complete before the result is set
                                // and the popup finishes.
                                if (currentGoal.isBeatUpDavis()) {
                                    TutorialManager.getInstance().notifyComplete(TutorialSection.VIEW_GOALS, this);
                                }
                                data.putExtra("jp.talveren.rpgplus.extras.type", 12);
                                data.putExtra("jp.talveren.rpgplus.extras.areaName", targetArea.mName);
                                data.putExtra("jp.talveren.rpgplus.extras.goalTargetType", item.requirement.mTargetType);
                                //if this is a building job goal, set the target area value to the building id the job is done at
                                if (targetAreaId >= 0) {
                                    data.putExtra("jp.talveren.rpgplus.extras.goalTargetAreaId", targetAreaId);
                                }
                                // only pass a target id when the requirement has a target type

                                if (item.requirement.mTargetType != null) {
                                    // A requirement with a null target type sends neither a target
                                    // id nor a usable target type.
                                    data.putExtra("jp.talveren.rpgplus.extras.goalTargetId", item.requirement.mTargetId);
                                }
                                GoalStatusPopupActivity.this.setResult(RESULT_FINISH, data);
                                GoalStatusPopupActivity.this.finish();
                            }
                        }
                    }.executeFor(GoalStatusPopupActivity.this);
                    break;
                // Returns its own type code, with no extras.
                case Expansion:
                    data = new Intent();
                    data.putExtra("jp.talveren.rpgplus.extras.type", 20);
                    parentActivity.setResult(RESULT_FINISH, data);
                    parentActivity.finish();
                    break;
                case AttackStat:

                    // The attack-stat and defense-stat cases both open the equipment store
                    // directly, without setting a result, and leave the popup open behind it.
                    Intent intent = new Intent(GoalStatusPopupActivity.this, StoreEquipmentActivity.class);
                    GoalStatusPopupActivity.this.startActivity(intent);

                    break;
                case DefenseStat:

                    Intent defenintent = new Intent(GoalStatusPopupActivity.this, StoreEquipmentActivity.class);
                    GoalStatusPopupActivity.this.startActivity(defenintent);

                    break;
                case NumMafia:
                    Intent mafiaintent = new Intent(GoalStatusPopupActivity.this, MafiaActivity.class);
                    // With REORDER_TO_FRONT, an existing MafiaActivity in the task is brought
                    // forward rather than created again; a plain RESULT_FINISH with no data is
                    // then set and the popup closes.
                    mafiaintent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                    GoalStatusPopupActivity.this.startActivityForResult(mafiaintent, REQUEST_FINISH);
                    GoalStatusPopupActivity.this.setResult(RESULT_FINISH);
                    GoalStatusPopupActivity.this.finish();
                    break;

                case EpicBoss:
                case EpicBossTimedKill:
                case EpicBossWinStreak:
                    // Send the user to the epic boss
                    data = new Intent();
                    // All epic boss kinds return one type code, with no further extras.
                    data.putExtra("jp.talveren.rpgplus.extras.type", 101);
                    parentActivity.setResult(RESULT_FINISH, data);
                    parentActivity.finish();
                    break;
                case AreaMastery:
                    final DatabaseAgent aAgent = RPGPlusApplication.getDatabaseAgent();
                    aAgent.new DatabaseTask() {
                        private Area area;

                        @Override
                        protected void doInBackground(
                                DatabaseAdapter databaseAdapter) {
                            // The area is loaded by the requirement's mAreaId in the background,
                            // and onPostExecute returns only its name, with type code 12 and no
                            // target extras.
                            area = RPGPlusApplication.getCustomDatabaseTable().getArea(databaseAdapter, item.requirement.mAreaId);
                        }

                        @Override
                        protected void onPostExecute() {

                            Intent intent = new Intent();

                            intent.putExtra("jp.talveren.rpgplus.extras.type", 12);
                            intent.putExtra("jp.talveren.rpgplus.extras.areaName", area.mName);
                            GoalStatusPopupActivity.this.setResult(RESULT_FINISH, intent);
                            GoalStatusPopupActivity.this.finish();
                        }
                    }.executeFor(GoalStatusPopupActivity.this);
                    break;
                case WDWarMilestone:
                case WDWarStreak:
                case WDBattleMilestone:
                case WDBattleStreak:
                case WDPoints:
                    // The world domination screen opens only when details are loaded, and the
                    // popup closes either way without setting a result in this branch.
                    if (GameState.getInstance().worldDominationDetails != null) {
                        Intent worldDomIntent = new Intent(GoalStatusPopupActivity.this, WorldDominationActivity.class);
                        GoalStatusPopupActivity.this.startActivityForResult(worldDomIntent,
                                REQUEST_FINISH);
                    }

                    GoalStatusPopupActivity.this.finish();

                    break;

                case KHEventNodeWon:
                case KHEventPointDeployed:
                case KHEventPlayerPointDeployed:
                case KHEventWarWon:
                case KHGuildDeployPointsPerWar:
                case KHGuildDeployPoints:
                case KHGuildNodePerfect:
                case KHGuildNodeWin:
                case KHPlayerDeployPerWar:
                case KHPlayerDeploy:
                    // Opens only while the event runs, starting on the map tab during a war and on
                    // the main tab otherwise; the popup closes in both cases.
                    if (KingHillState.getInstance().isEventRunning()) {
                        intent = new Intent(GoalStatusPopupActivity.this, KingOfTheHillActivity.class);
                        intent.putExtra("jp.talveren.rpgplus.extras.kingOfTheHillStartingTab",
                                KingHillState.getInstance().isWarInProgress() ?
                                        GoalStatusPopupActivity.this.getString(R.string.map) : GoalStatusPopupActivity.this.getString(R.string.main));
                        GoalStatusPopupActivity.this.startActivity(intent);
                    }

                    GoalStatusPopupActivity.this.finish();

                    break;

                case AC05Phase:

                    Intent southBoat = new Intent(GoalStatusPopupActivity.this, CCGuildActivity.class);
                    // Opens the guild screen on its "faction_city" tab, then closes the popup
                    // without setting a result.
                    southBoat.putExtra("jp.talveren.rpgplus.extras.startingTab", "faction_city");
                    GoalStatusPopupActivity.this.startActivity(southBoat);

                    GoalStatusPopupActivity.this.finish();
                    break;

                case ACBuildingUpgrade:
                case ACMaterialProduction:
                case ACResourceProduction:
                    data = new Intent();
                    // All three AC production and upgrade kinds return this one type code.
                    data.putExtra("jp.talveren.rpgplus.extras.type", 34);
                    parentActivity.setResult(RESULT_FINISH, data);
                    parentActivity.finish();

                    break;

                case RAID_BOSS_TOKEN:
                case RAID_BOSS_DEFEAT:
                case RAID_BOSS_ENDURANCE:
                case RAID_BOSS_TIME_ATTACK:
                case RAID_BOSS_SUMMON:
                    // When no raid boss event is active nothing happens and the popup stays open;
                    // otherwise the caller gets the raid boss code with starting tab 0.
                    if (RaidBossManager.getInstance().isEventActive()) {
                        data = new Intent();
                        data.putExtra("jp.talveren.rpgplus.extras.type", 32);
                        data.putExtra("jp.talveren.rpgplus.extras.raidBossStartingTab", 0);
                        parentActivity.setResult(RESULT_FINISH, data);
                        parentActivity.finish();
                    }
                    break;

            }
        }
    };

    public View.OnClickListener prevGoalClickListener = new View.OnClickListener() {
        @Override
        public void onClick(
                View view) {
            if (currentGoal != null) {
                int counterID = currentGoal.previousGoalId;
                String type = currentGoalType;
                // If no goal is found for the previous id, the loop follows nextGoalId links from
                // the current goal to the last goal of the chain. Example: in a chain 1→2→3 shown
                // at 1, the loop visits 2 and then 3, and 3 is shown.
                CcGoal goal = CcGoal.findGoal(counterID, type);
                // no previous goal found: wrap around to the last goal of the chain
                if (goal == null) {
                    goal = currentGoal;
                    while (goal.nextGoalId != 0) {
                        goal = CcGoal.findGoal(goal.nextGoalId, type);
                    }
                }
                if (goalAdapter != null) {
                    currentGoal = goal;
                    // The type is taken from the newly shown goal, so later lookups and update use
                    // that goal's own kind.
                    currentGoalType = goal.kind;
                    populateViews(goal, goalAdapter);
                }
            }
        }
    };

    public View.OnClickListener nextGoalClickListener = new View.OnClickListener() {
        @Override
        public void onClick(
                View view) {
            if (currentGoal != null) {
                int counterId = currentGoal.nextGoalId;
                String type = currentGoalType;
                // This mirrors the previous handler. If no goal is found for the next id, the loop
                // walks previousGoalId links back to the first goal of the chain, so stepping
                // forward from the last goal wraps to the start.
                CcGoal goal = CcGoal.findGoal(counterId, type);
                // no next goal found: wrap around to the first goal of the chain
                if (goal == null) {
                    goal = currentGoal;
                    while (goal.previousGoalId != 0) {
                        goal = CcGoal.findGoal(goal.previousGoalId, type);
                    }
                }
                if (goalAdapter != null) {
                    currentGoal = goal;
                    currentGoalType = goal.kind;
                    populateViews(goal, goalAdapter);
                }

            }
        }
    };

    public View.OnClickListener contributeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(
                View v) {
            // The row index is passed on as currentRecId, together with the shown goal's id. The
            // contribution screen opens on top, and this popup stays open.
            int index = (Integer) v.getTag();

            Activity _parent = activity;
            Intent intent = new Intent().setClass(_parent, GuildGoalContributionActivity.class);

            intent.putExtra(INTENT_EXTRA_CURRENT_GOAL_ID, currentGoal.goalId);
            intent.putExtra("jp.talveren.rpgplus.extras.currentRecId", index);

            startActivity(intent);
        }
    };
}
