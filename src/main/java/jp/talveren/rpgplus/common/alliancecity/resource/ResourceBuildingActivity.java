/*
 * Hosts the resource building screen. onCreate asks the server for building info by map id while
 * ItemLoadTask maps resources to items. The command's success handler stores the building, updates
 * the shared AllianceCityInfo and starts ProductionLoadTask, which fills the header and tabs. An
 * observer registered from onStart to onDestroy keeps the upgrade timer in step with
 * AllianceCityInfo. setupTabHost repeats the fetch and the rebuild when an upgrade timer ends.
 */
package jp.talveren.rpgplus.common.alliancecity.resource;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fasterxml.jackson.core.type.TypeReference;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;
import java.util.Observer;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.activity.TabFragmentActivity;
import jp.talveren.rpgplus.common.model.json.AcGuildUpgradeBuilding;
import jp.talveren.rpgplus.common.model.json.AcResourceBuilding;
import jp.talveren.rpgplus.common.model.json.AllianceCityInfo;
import jp.talveren.rpgplus.common.ui.AcTimerView;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.databaserow.AcProduceAcResource;
import jp.talveren.rpgplus.game.communication.CommandProtocol;

import unnamed.CloseClickListener;
import unnamed.ErrorDialogs;
import unnamed.GameState;
import unnamed.ResourceLookup;
import unnamed.WaitProgressDialog;

public class ResourceBuildingActivity extends TabFragmentActivity {
    /**
     * start uses REQUEST_OPEN_RESOURCE_BUILDING as its request code. ProductionLoadTask returns
     * RESULT_COLLECT_RESOURE with the collected item's extras. MATERIAL_MAX is the number of cost
     * entries ProductionLoadTask scales: soft currency plus five materials.
     */
    public static final int REQUEST_OPEN_RESOURCE_BUILDING = 122;
    public static final int RESULT_COLLECT_RESOURE = 121;
    public static final int MATERIAL_MAX = 6;

    /**
     * -1 when the intent carried no map id; building info is then never requested.
     */
    int mapId;
    private ResourceBuildingActivity.CommandResponseHandler commandHandler = new ResourceBuildingActivity.CommandResponseHandler(new WeakReference(this));
    ArrayList<AcProduceAcResource> productionList;
    ArrayList<AcProduceAcResource> originalProductionList;
    AcResourceBuilding building;
    /**
     * Set by ItemLoadTask; ProductionLoadTask attaches it again after the layout is rebuilt.
     */
    View.OnClickListener upgradeClickListener;
    String buildingName;
    /**
     * Null until ProductionLoadTask binds it, which is why the lifecycle methods and
     * ObserverRunnable check for null.
     */
    AcTimerView timerView;

    public static void start(Context c, int mapId) {
        Intent i = new Intent(c, ResourceBuildingActivity.class);
        i.putExtra("map_id", mapId);
        // Only an Activity can receive a result, so a plain Context starts the screen without one.
        if (c instanceof Activity) {
            ((Activity) c).startActivityForResult(i, REQUEST_OPEN_RESOURCE_BUILDING);
        } else {
            c.startActivity(i);
        }
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "ac_building_main_window"));
        findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "close_button")).setOnClickListener(new CloseClickListener(new WeakReference(this)));

        mapId = getIntent().getIntExtra("map_id", -1);
        if (mapId != -1) {
            WaitProgressDialog.showDialog(this);
            new Command(new WeakReference(this), "get_building_info", "alliancecity.alliancecity", Command.makeParams(mapId), commandHandler);
        }
        // Runs whether or not a map id was given, alongside the building info command.
        new ItemLoadTask(this, RPGPlusApplication.getDatabaseAgent()).executeFor(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes 200 and 300 from a child screen also close this activity; any other code
        // keeps it open.
        if (resultCode == 200) {
            finish();
        } else if (resultCode == 300) {
            finish();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // java.util.Observable ignores an observer that is already registered, so repeated onStart
        // calls add it only once. It is removed only in onDestroy.
        GameState.getInstance().allianceCityInfo.addObserver(allianceCityObserver);

    }

    @Override
    public void onResume() {
        super.onResume();
        if (timerView != null) {
            timerView.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (timerView != null) {
            timerView.timerText.stopTicking();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (timerView != null) {
            timerView.timerText.stopTicking();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GameState.getInstance().allianceCityInfo.deleteObserver(allianceCityObserver);
    }

    public final void setupTabHost() {
        // Called by UpgradeTimeUpListener. Re-inflating the layout drops the views
        // ProductionLoadTask set up, and the same command path then rebuilds them.
        if (mapId != -1) {
            WaitProgressDialog.showDialog(this);
            // Remove Tabs
            tabHost.getTabWidget().removeAllViews();

            // Building header
            setContentView(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "ac_building_main_window"));
            findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "close_button")).setOnClickListener(new CloseClickListener(new WeakReference(this)));

            // Refresh Building info. Repopulate tabHost
            new Command(new WeakReference(this), "get_building_info", "alliancecity.alliancecity", Command.makeParams(mapId), commandHandler);
        }
    }

    /**
     * Declared after the methods, but like every field initializer it runs during construction,
     * before onStart registers it.
     */
    private final Observer allianceCityObserver = new BuildingObserver(this);

    // Upgrade entry of this building, if one exists
    final AcGuildUpgradeBuilding getUpgradeBuilding() {
        if (building != null) {
            for (AcGuildUpgradeBuilding upgradeBuilding : GameState.getInstance().allianceCityInfo.upgradeBuildings) {
                if (upgradeBuilding.ac_building_id == building.acBuildingId) {
                    return upgradeBuilding;
                }
            }
        }
        return null;
    }

    /**
     * Holds the context weakly. Both callbacks hide the wait dialog before checking whether the
     * context is still alive.
     */
    final class CommandResponseHandler implements CommandProtocol {
        protected final WeakReference<Context> contextRef;

        public CommandResponseHandler(WeakReference<Context> contextRef) {
            this.contextRef = contextRef;
        }

        @Override
        public final void onCommandError(CommandResponse commandResponse, String errorMessage, String title) {
            WaitProgressDialog.hideDialog();
            if (this.contextRef.get() != null) {
                ErrorDialogs.showDetailedError(title, errorMessage, this.contextRef.get());
            }
        }

        @Override
        public final void onCommandSuccess(CommandResponse commandResponse) {
            WaitProgressDialog.hideDialog();
            Context c = this.contextRef.get();
            if (c != null) {

                Map returnValue = (Map) commandResponse.mReturnValue;
                // Jackson's convertValue maps the response's building_info entry onto
                // AcResourceBuilding, replacing the activity's building.
                building = RPGPlusApplication.getObjectMapper().convertValue(returnValue.get("building_info"), new TypeReference<AcResourceBuilding>() {
                });
                int buildingId = building.acBuildingId;
                int newBuildingLevel = building.buildingLevel;
                AllianceCityInfo info = GameState.getInstance().allianceCityInfo;
                // The shared state gets the new level and resources before ProductionLoadTask
                // reads them.
                info.updateBuildingLevel(buildingId, newBuildingLevel);
                info.updateAcResources(building.acResources);
                new ProductionLoadTask(ResourceBuildingActivity.this, RPGPlusApplication.getDatabaseAgent(), buildingId, c).executeFor(c);
            }
        }
    }

}
