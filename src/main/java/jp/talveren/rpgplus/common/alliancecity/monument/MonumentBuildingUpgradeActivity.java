/*
 * Shows the materials and resources needed for a monument's next upgrade and sends the upgrade. It
 * gets the building, name, detail rows and guild rank as extras from MonumentBuildingActivity. A
 * database task turns the building's requirements into RequireItemRow entries that pair each
 * required count with the owned count. When the task finishes, it fills the header, sets whether
 * the upgrade button is enabled and adds the require and rewards tabs. A successful
 * "upgrade_monument" command refreshes the map data and returns result 200, which makes the
 * calling screen finish as well.
 */
package jp.talveren.rpgplus.common.alliancecity.monument;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.activity.TabFragmentActivity;
import jp.talveren.rpgplus.common.model.json.AcMaterials;
import jp.talveren.rpgplus.common.model.json.AcMonumentBuilding;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.databaserow.AcMaterial;
import jp.talveren.rpgplus.data.databaserow.AcResource;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.rpgplus.game.communication.CommandProtocol;
import jp.talveren.uilib.button.StyleableButton;
import jp.talveren.uilib.text.CustomTextView;

import unnamed.BuildingHost;
import unnamed.BuildingUpgradeRow;
import unnamed.CloseClickListener;
import unnamed.GameSessionManager;
import unnamed.MonumentRewardsFragment;
import unnamed.RequireItemRow;
import unnamed.ErrorDialogs;
import unnamed.ResourceLookup;
import unnamed.TabViewFactory;
import unnamed.TabColorChangeListener;
import unnamed.ViewUtils;
import unnamed.WaitProgressDialog;

public class MonumentBuildingUpgradeActivity extends TabFragmentActivity {
    public static final String INTENT_EXTRA_STARTING_TAB = "jp.talveren.rpgplus.extras.startingTab";
    public static final String REQUIRE_TAB = "ac_monument_require_tab_label";
    public static final String REWARDS_TAB = "ac_monument_rewards_tab_label";
    /**
     * Weak reference so that a pending upgrade command does not keep a closed screen alive.
     */
    UpgradeCallback callback = new UpgradeCallback(new WeakReference(this));
    public AcMonumentBuilding building = null;
    protected String buildingName = null;
    /**
     * Rows built by MonumentBuildingActivity and passed in as a serializable extra.
     */
    public ArrayList<BuildingUpgradeRow> detailList = null;
    /**
     * Filled in the database task, materials first and then resources in index order;
     * onPostExecute scans it to decide whether the upgrade button is enabled.
     */
    public ArrayList<RequireItemRow> resourceList = null;
    /**
     * Guild rank id from the caller; a missing extra gives 0, which leaves the upgrade button
     * disabled.
     */
    protected int rank;
    private int mapId;

    public MonumentBuildingUpgradeActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "ac_monument_building_upgrade_layout"));
        Intent intent = this.getIntent();
        // Used only after a successful upgrade, to refresh the map entry for this building.
        this.mapId = intent.getIntExtra("map_id", -1);
        this.building = (AcMonumentBuilding)intent.getSerializableExtra("building_data");
        this.buildingName = intent.getStringExtra("building_name");
        this.detailList = (ArrayList)intent.getSerializableExtra("monument_detail_list");
        this.rank = intent.getIntExtra("guild_member_rank", 0);
        this.resourceList = new ArrayList();
        final Context context = this;

        // doInBackground builds four lookup maps from the material and resource tables and then
        // turns the building's requirements into rows; onPostExecute does all the view work.
        Objects.requireNonNull(RPGPlusApplication.getDatabaseAgent()).new DatabaseTask() {
            HashMap<Integer, Item> itemsByMaterialId;
            HashMap<Integer, AcMaterial> materialsById;
            HashMap<Integer, Item> itemsByResourceId;
            HashMap<Integer, String> resourceNames;

            @Override
            protected final void doInBackground(DatabaseAdapter dbAdapter) {
                // Material maps are keyed by material id and resource maps by resource id, so the
                // requirement loops below can look items and names up directly.
                this.itemsByMaterialId = new HashMap();
                this.materialsById = new HashMap();
                this.itemsByResourceId = new HashMap();
                this.resourceNames = new HashMap();
                Collection tmpItem = RPGPlusApplication.getCustomDatabaseTable().getAcMaterials(dbAdapter);

                Item rowItem;
                Iterator it;
                AcMaterial entry;
                // The update clause stores each material under its id after its item lookup; a
                // repeated id overwrites the earlier entry.
                for(it = tmpItem.iterator(); it.hasNext(); this.materialsById.put(entry.id, entry)) {
                    entry = (AcMaterial)it.next();
                    rowItem = RPGPlusApplication.getCustomDatabaseTable().getItem(dbAdapter, entry.item_id);
                    this.itemsByMaterialId.put(entry.id, rowItem);
                }

                tmpItem = RPGPlusApplication.getCustomDatabaseTable().getAcResources(dbAdapter);

                AcResource resourceEntry;
                // Same pattern as the material loop: each resource's name is stored under its id
                // after its item lookup.
                for(it = tmpItem.iterator(); it.hasNext(); this.resourceNames.put(resourceEntry.id, resourceEntry.name)) {
                    resourceEntry = (AcResource)it.next();
                    rowItem = RPGPlusApplication.getCustomDatabaseTable().getItem(dbAdapter, resourceEntry.item_id);
                    this.itemsByResourceId.put(resourceEntry.id, rowItem);
                }

                // Maps material id to a Long required count. The owned count is read from the
                // building's materials by the material's type id and level, not by its id.
                HashMap requiredMaterials = MonumentBuildingUpgradeActivity.this.building.monumentNextUpgrade.createRequiredAcMaterialsMap();
                AcMaterials buildingMats = MonumentBuildingUpgradeActivity.this.building.acMaterials;
                Iterator materialIterator = requiredMaterials.entrySet().iterator();

                Map.Entry requiredEntry;
                while(materialIterator.hasNext()) {
                    requiredEntry = (Map.Entry)materialIterator.next();
                    int matId = ((Integer)requiredEntry.getKey()).intValue();
                    Item item = this.itemsByMaterialId.get(Integer.valueOf(matId));
                    long req = ((Long)requiredEntry.getValue()).longValue();
                    AcMaterial material = this.materialsById.get(Integer.valueOf(matId));
                    long quantity = buildingMats.getQuantity(material.type_id, material.level);
                    MonumentBuildingUpgradeActivity.this.resourceList.add(new RequireItemRow(item, req, quantity));
                }

                // Required resource amounts are given by position; the name stored for each
                // resource id selects the owned amount from the building's resource map.
                ArrayList requiredQuantities = MonumentBuildingUpgradeActivity.this.building.monumentNextUpgrade.createRequiredAcResourceQuantityList();
                Map resourceMap = MonumentBuildingUpgradeActivity.this.building.acResources.createResourcesMap();

                for(int i = 0; i < requiredQuantities.size(); ++i) {
                    // Resource ids are 1-based
                    int resourceId = i + 1;
                    Item item = this.itemsByResourceId.get(Integer.valueOf(resourceId));
                    long req = ((Long)requiredQuantities.get(i)).longValue();
                    String name = this.resourceNames.get(Integer.valueOf(resourceId));
                    // For example, index 0 is resource id 1, whose table name must be a key of the
                    // resource map for the owned amount to be found.
                    long quantity = ((Long)resourceMap.get(name)).longValue();
                    MonumentBuildingUpgradeActivity.this.resourceList.add(new RequireItemRow(item, req, quantity));
                }

            }

            @Override
            protected final void onPostExecute() {
                ((CustomTextView)MonumentBuildingUpgradeActivity.this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "title_textview"))).setText(MonumentBuildingUpgradeActivity.this.getResources().getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "ac_monument_building_title"), new Object[]{MonumentBuildingUpgradeActivity.this.buildingName, Integer.valueOf(MonumentBuildingUpgradeActivity.this.building.buildingLevel)}));
                ((CustomTextView)MonumentBuildingUpgradeActivity.this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "upgrade_left_num"))).setText(String.valueOf(MonumentBuildingUpgradeActivity.this.building.limitation.leftCount));
                ((CustomTextView)MonumentBuildingUpgradeActivity.this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "upgrade_description"))).setText(MonumentBuildingUpgradeActivity.this.getResources().getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "ac_monument_will_get_metascore_label"), new Object[]{Integer.valueOf(MonumentBuildingUpgradeActivity.this.building.monumentNextUpgrade.metascore)}));
                StyleableButton upgradeButton = (StyleableButton)MonumentBuildingUpgradeActivity.this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "monument_upgrade_button"));
                // Needs at least one upgrade left and rank 1 or 2; for example, a leftCount of 0
                // or a rank of 3 keeps the button disabled whatever is owned.
                boolean enable = MonumentBuildingUpgradeActivity.this.building.limitation.leftCount > 0 && (MonumentBuildingUpgradeActivity.this.rank == 2 || MonumentBuildingUpgradeActivity.this.rank == 1);
                Iterator col = MonumentBuildingUpgradeActivity.this.resourceList.iterator();

                // Stops at the first row where the owned count falls short of the required count;
                // one short row is enough to disable the upgrade.
                while(col.hasNext()) {
                    RequireItemRow row = (RequireItemRow)col.next();
                    // Not enough of a required item or resource
                    if(row.requiredCount > row.ownedCount) {
                        enable = false;
                        break;
                    }
                }

                ViewUtils.setViewEnabled(upgradeButton, enable);
                // The upgrade command carries an empty parameter list and shows the wait dialog
                // until UpgradeCallback hides it.
                upgradeButton.setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View view) {
                        ArrayList params = new ArrayList();
                        WaitProgressDialog.showDialog(MonumentBuildingUpgradeActivity.this);
                        new Command(new WeakReference(MonumentBuildingUpgradeActivity.this), "upgrade_monument", "alliancecity.alliancecity", params, MonumentBuildingUpgradeActivity.this.callback);
                    }
                });
                // Added only after the rows exist, since the require tab is built after
                // resourceList is filled.
                MonumentBuildingUpgradeActivity.this.addTab("ac_monument_require_tab_label", "tabstore_left", BuildingHost.class);
                MonumentBuildingUpgradeActivity.this.addTab("ac_monument_rewards_tab_label", "tabstore_right", MonumentRewardsFragment.class);
                TabColorChangeListener colorChangeListener = new TabColorChangeListener(MonumentBuildingUpgradeActivity.this);
                colorChangeListener.selectedColor = ResourceLookup.getResourceId(ResourceLookup.colorClass, "alliance_city_tab_selected");
                colorChangeListener.unselectedColor = ResourceLookup.getResourceId(ResourceLookup.colorClass, "alliance_city_tab_deselected");
                MonumentBuildingUpgradeActivity.this.setTabChangeListener(colorChangeListener);
                // Called directly so the tab shown first gets its colours without waiting for a
                // tab change.
                colorChangeListener.onTabChanged(MonumentBuildingUpgradeActivity.this.tabHost.getCurrentTabTag());
            }
        }.executeFor(context);

        // Wired up right away in onCreate, so the screen can be closed while the database task is
        // still running.
        View close = this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "close_button"));
        close.setOnClickListener(new CloseClickListener(new WeakReference(this)));
    }

    /**
     * Builds the tab indicator from a string resource and a drawable named by the two ids, and
     * reuses the label id as the tab tag.
     */
    private void addTab(String labelId, String iconId, Class<? extends Fragment> undefinedFragmentTabClass) {
        View indicator = TabViewFactory.createTabView(this, this.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, labelId)), ResourceLookup.getResourceId(ResourceLookup.drawableClass, iconId));
        this.addTab(indicator, labelId, undefinedFragmentTabClass);
    }

    /**
     * Handles the reply to "upgrade_monument"; only success closes the screen.
     */
    final class UpgradeCallback implements CommandProtocol {
        private final WeakReference<Context> contextRef;

        public UpgradeCallback(WeakReference<Context> contextRef) {
            this.contextRef = contextRef;
        }

        /**
         * On failure it shows the server's title and message and leaves the screen open, so the
         * user can close it or try again.
         */
        public final void onCommandError(CommandResponse response, String message, String title) {
            WaitProgressDialog.hideDialog();
            ErrorDialogs.showDetailedError(title, message, this.contextRef.get());
        }

        /**
         * building still holds the level from before the upgrade, so the map entry is refreshed
         * with level + 1. Returning REQUEST_BACK_MAP makes MonumentBuildingActivity finish as
         * well.
         */
        public final void onCommandSuccess(CommandResponse response) {
            WaitProgressDialog.hideDialog();
            GameSessionManager.getInstance();
            GameSessionManager.refreshAcMapPair(MonumentBuildingUpgradeActivity.this.mapId, MonumentBuildingUpgradeActivity.this.building.buildingLevel+1);
            Intent intent = new Intent();
            MonumentBuildingUpgradeActivity.this.setResult(MonumentBuildingActivity.REQUEST_BACK_MAP, intent);
            MonumentBuildingUpgradeActivity.this.finish();
        }
    }
}
