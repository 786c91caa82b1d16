/*
 * Shows a countdown for one alliance-city job (an upgrade, resource or material production, or
 * research) described by intent extras, and lists speed-up items that a background database task
 * loads. When the user picks an entry, the adapter calls speedUp. speedUp chooses a server
 * function by job type and sends a command. On success, SpeedUpCallback subtracts the reduced
 * seconds from the timer, prunes the list and updates the shared game state. The screen finishes
 * with SPEEDUP_DONE when the timer runs out, or with CLOSE_SPEEDUP_DIALOG from the close button,
 * and the caller reads these as result codes.
 */
package jp.talveren.rpgplus.common.alliancecity.speedup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.ui.AcTimerView;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.databaserow.AcSpeedupItem;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.rpgplus.game.activities.CCActivity;
import jp.talveren.rpgplus.game.communication.CommandProtocol;
import jp.talveren.uilib.text.TimerTextView;

import unnamed.ErrorDialogs;
import unnamed.GameState;
import unnamed.PlayerStats;
import unnamed.ResourceLookup;
import unnamed.SpeedUpAdapter;
import unnamed.SpeedUpEntry;
import unnamed.WaitProgressDialog;

public class BuildingSpeedUpActivity extends CCActivity implements SpeedUpListener {
    /**
     * Result code set when the timer reaches zero; StoreBuildingActivity finishes itself when it
     * receives this code.
     */
    public final static int SPEEDUP_DONE = 300;
    /**
     * Result code set by the close button; StoreBuildingActivity has no branch for it, so it stays
     * open.
     */
    public final static int CLOSE_SPEEDUP_DIALOG = 301;

    /**
     * Each of these fields is copied from an intent extra in onCreate; a missing int extra becomes
     * -1.
     */
    private int mapId;
    /**
     * Holds one of the SpeedUpItem type constants and decides which server function speedUp calls;
     * any other value makes speedUp do nothing.
     */
    private int speedUpType;
    private String startDate;
    private int speedUpTargetId;
    private String buildingName;
    AcTimerView timerView;
    SpeedUpAdapter speedUpAdapter;
    /**
     * Filled by the background task and then handed, as the same list object, to the adapter;
     * later in-place removals are followed by notifyDataSetChanged.
     */
    List<SpeedUpEntry> items = new ArrayList<SpeedUpEntry>();

    /**
     * Packs every value onCreate reads into extras, so these keys must match the getExtra calls
     * there; it returns the intent so that callers can use startActivityForResult, as
     * StoreBuildingActivity does.
     */
    public static Intent createIntent(Context context, SpeedUpItem item, String buildingName) {
        Intent intent = new Intent(context, BuildingSpeedUpActivity.class);
        intent.putExtra("map_id", item.getAcMapId());
        intent.putExtra("building_name", buildingName);
        intent.putExtra("start_date", item.getStartDate());
        intent.putExtra("initial_seconds_to_complete", item.getInitialSecondsToComplete());
        intent.putExtra("seconds_to_complete", item.getSecondsToComplete());
        intent.putExtra("speed_up_type", item.getType());
        intent.putExtra("speed_up_target_id", item.getId());
        return intent;
    }

    /**
     * Started this way there is no result receiver, so SPEEDUP_DONE and CLOSE_SPEEDUP_DIALOG go
     * nowhere.
     */
    public static void start(Context context, SpeedUpItem item, String buildingName) {
        context.startActivity(createIntent(context, item, buildingName));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "ac_building_speed_up"));
        Intent i = getIntent();
        mapId = i.getIntExtra("map_id", -1);
        speedUpType = i.getIntExtra("speed_up_type",-1);
        buildingName = i.getStringExtra("building_name");
        startDate = i.getStringExtra("start_date");
        speedUpTargetId = i.getIntExtra("speed_up_target_id", -1);
        // Missing second counts default to 0.
        final long secondsToComplete = i.getLongExtra("seconds_to_complete", 0);
        final long initialSecondsToComplete = i.getLongExtra("initial_seconds_to_complete", 0);
        ((TextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "title"))).setText(getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "ac_building_speed_up_title"), buildingName));
        ((TextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "gold_textview"))).setText(String.valueOf(getGold()));
        timerView = (AcTimerView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "timer"));
        // The start date and both second counts must be set before start() so the first tick uses
        // them.
        timerView.setStartDate(startDate);
        timerView.initSecondsToComplete = initialSecondsToComplete;
        timerView.secondsToComplete = secondsToComplete;
        timerView.setOnTimeUpListener(new TimerTextView.OnTimeUpListener() {
            @Override
            public void onTimeUp() {
                // Marks the job as finished in shared state before finishing, so the caller sees a
                // time left of 0.
                GameState.getInstance().allianceCityInfo.updateTimeLeft(mapId, speedUpType, 0);
                setResult(SPEEDUP_DONE, new Intent());
                finish();
            }
        });
        timerView.start();
        View closeButton = findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "close_button"));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(CLOSE_SPEEDUP_DIALOG, new Intent());
                finish();
            }
        });

        // Populate list using speedup items from the database
        RPGPlusApplication.getDatabaseAgent().new DatabaseTask() {
            @Override
            protected void doInBackground(DatabaseAdapter db) {
                // Collects the item ids in the same order as the speed-up rows; the pairing below
                // goes by index, so getItems must return one row per id in that order.
                List<AcSpeedupItem> acSpeedupItems = RPGPlusApplication.getCustomDatabaseTable().getAcSpeedupItem(db);
                int count = acSpeedupItems.size();
                List<Integer> ids = new ArrayList<Integer>(count);
                for (int i=0; i<count; ++i) {
                    ids.add(acSpeedupItems.get(i).item_id);
                }
                List<Item> dbItems = RPGPlusApplication.getCustomDatabaseTable().getItems(db, ids);
                for(int i = 0; i < count; i++) {
                    // Pair each speedup item with its item row.
                    SpeedUpEntry newItem = new SpeedUpEntry(dbItems.get(i), acSpeedupItems.get(i));
                    items.add(newItem);
                }
                // Remove the orb and dust items the player has none of.
                PlayerStats player = GameState.getInstance().player;
                // With no player loaded, nothing is filtered out.
                if(player != null) {
                    List<SpeedUpEntry> itemsToRemove = new ArrayList<SpeedUpEntry>(2);
                    for(SpeedUpEntry speedUpEntry : items) {
                        long numberOnHand = player.getItemCount(speedUpEntry.itemId);
                        boolean orbAndDustItem = speedUpEntry.itemId == 30000700 || speedUpEntry.itemId == 30000701;
                        // Only these two ids are dropped, and only when the count on hand is zero
                        // or less; every other entry stays even at zero.
                        if(numberOnHand <= 0 && orbAndDustItem) {
                            // Can't remove items from this list in an iterator-friendly manner, so build up a list here to remove them later.
                            itemsToRemove.add(speedUpEntry);
                        }
                    }
                    items.removeAll(itemsToRemove);
                }
            }

            @Override
            protected void onPostExecute() {
                // Runs after doInBackground, so items is complete; the adapter shares that list,
                // and registering this activity routes taps to speedUp.
                ListView listView = (ListView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "listview"));
                speedUpAdapter = new SpeedUpAdapter(BuildingSpeedUpActivity.this, items);
                speedUpAdapter.speedUpListener = BuildingSpeedUpActivity.this;
                listView.setAdapter(speedUpAdapter);
            }
        }.executeFor(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The timer is restarted on each resume because onPause and onStop stop its ticking.
        if(timerView != null) {
            timerView.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(timerView != null) {
            timerView.timerText.stopTicking();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(timerView != null) {
            timerView.timerText.stopTicking();
        }
    }

    /**
     * @return The current number of gold that the player has.
     */
    private static long getGold() {
        // Read fresh on each call, so the label set after a successful speed-up shows the updated
        // gold.
        return GameState.getInstance().player.getGold();
    }

    @Override
    public void speedUp(int speedUpId, long reducedSeconds, boolean useGold) {
        String serverFunction;

        switch(speedUpType) {
            case SpeedUpItem.UPGRADE:
                serverFunction = "use_speedup_item_to_upgrade";
                break;
            case SpeedUpItem.PRODUCE_RESOURE:
                serverFunction = "use_speedup_item_to_produce_ac_resource";
                break;
            case SpeedUpItem.PRODUCE_MATERIAL:
                serverFunction = "use_speedup_item_to_produce_ac_material";
                break;
            case SpeedUpItem.RESEARCH:
                serverFunction = "use_speedup_item_for_research";
                break;
            default:
                return;
        }

        // Hidden again in either SpeedUpCallback method.
        WaitProgressDialog.showDialog(BuildingSpeedUpActivity.this);
        SpeedUpCallback callback = new SpeedUpCallback(BuildingSpeedUpActivity.this, reducedSeconds);
        ArrayList<Object> params = new ArrayList<Object>();
        // The parameter order depends on type. For UPGRADE with map 5 and speed-up 12 the params
        // are [5, 12, startDate, useGold]. For RESEARCH they are [5, speedUpTargetId, 12,
        // useGold], with no start date.
        switch (speedUpType) {
            case SpeedUpItem.UPGRADE:
            case SpeedUpItem.PRODUCE_RESOURE:
            case SpeedUpItem.PRODUCE_MATERIAL:
                params.add(mapId);
                params.add(speedUpId);
                params.add(startDate);
                params.add(useGold);
                break;
            case SpeedUpItem.RESEARCH:
                params.add(mapId);
                params.add(speedUpTargetId);
                params.add(speedUpId);
                params.add(useGold);
                break;
        }
        // The callback receives the server's reply for this function in the
        // alliancecity.alliancecity module.
        new Command(new WeakReference<Context>(this), serverFunction, "alliancecity.alliancecity", params, callback);
    }

    /**
     * Keeps the seconds chosen for this request so that success can advance the timer by exactly
     * that amount; the context is held weakly for the error dialog.
     */
    final class SpeedUpCallback implements CommandProtocol {
        private final WeakReference<Context> contextRef;
        private final long reducedSeconds;

        public SpeedUpCallback(Context context, long reducedSeconds) {
            contextRef = new WeakReference<Context>(context);
            this.reducedSeconds = reducedSeconds;
        }

        @Override
        public final void onCommandError(CommandResponse response, String errorMessage, String title) {
            WaitProgressDialog.hideDialog();
            ErrorDialogs.showDetailedError(title, errorMessage, contextRef.get());
        }

        @Override
        public final void onCommandSuccess(CommandResponse response) {
            WaitProgressDialog.hideDialog();

            // Fast forward the timer.
            timerView.secondsToComplete = timerView.secondsToComplete - reducedSeconds;
            // Restarted so the display picks up the reduced count at once.
            timerView.start();

            PlayerStats player = GameState.getInstance().player;
            if(player != null) {
                List<SpeedUpEntry> itemsToRemove = new ArrayList<SpeedUpEntry>(2);
                // Filtered again because the item just used may now have a count of zero.
                for(SpeedUpEntry speedUpEntry : items) {
                    long numberOnHand = player.getItemCount(speedUpEntry.itemId);
                    boolean orbAndDustItem = speedUpEntry.itemId == 30000700 || speedUpEntry.itemId == 30000701;
                    if(numberOnHand <= 0 && orbAndDustItem) {
                        // Can't remove items from this list in an iterator-friendly manner, so build up a list here to remove them later.
                        itemsToRemove.add(speedUpEntry);
				    }
                }
                items.removeAll(itemsToRemove);
            }
            // Needed because the adapter's list was changed in place.
            speedUpAdapter.notifyDataSetChanged();

            // Records the reduction in shared state so other screens show the shorter time.
            GameState.getInstance().allianceCityInfo.updateReducedSeconds(mapId, speedUpType, reducedSeconds);

            ((TextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "gold_textview"))).setText(String.valueOf(getGold()));
        }
    }
}
