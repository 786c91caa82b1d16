/*
 * In the background, every AcResource row is mapped to its item by resource id. Afterwards an
 * UpgradeClickListener built over that map is stored on the activity and attached to the upgrade
 * button. The listener later reads the map to name and picture each level's reward.
 */
package jp.talveren.rpgplus.common.alliancecity.resource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.databaserow.AcResource;
import jp.talveren.rpgplus.data.databaserow.Item;

import unnamed.ResourceLookup;

final class ItemLoadTask extends DatabaseAgent.DatabaseTask {
    final ResourceBuildingActivity activity;
    /**
     * Keyed by AcResource id; a resource id that appears twice keeps the item looked up last.
     */
    final Map<Integer, Item> itemsByResourceId = new HashMap<>();

    ItemLoadTask(ResourceBuildingActivity activity, DatabaseAgent agent) {
        agent.super();
        this.activity = activity;
    }

    @Override
    public final void doInBackground(DatabaseAdapter db) {
        List<AcResource> acResources = RPGPlusApplication.getCustomDatabaseTable().getAcResources(db);
        for (AcResource resource : acResources) {
            Item item = RPGPlusApplication.getCustomDatabaseTable().getItem(db, resource.item_id);
            this.itemsByResourceId.put(resource.id, item);
        }

    }

    @Override
    public final void onPostExecute() {
        // Stored on the activity as well as set here, so ProductionLoadTask can attach the same
        // listener again to the upgrade button of a freshly inflated layout.
        this.activity.upgradeClickListener = new UpgradeClickListener(this);
        this.activity.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "upgrade_button")).setOnClickListener(this.activity.upgradeClickListener);
    }
}
