package unnamed;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.model.json.AcCommandCenter;
import jp.talveren.rpgplus.common.model.json.AcMaterials;
import jp.talveren.rpgplus.data.databaserow.AcMaterial;
import jp.talveren.rpgplus.data.databaserow.Item;

final class CommandCenterMaterialsLoadTask extends DatabaseAgent.DatabaseTask {
    private final List<AcMaterialEntry> entries = new ArrayList<>();

    final AcCommandCenter center;
    final CommandCenterMaterialsFragment fragment;

    CommandCenterMaterialsLoadTask(CommandCenterMaterialsFragment pFragment, DatabaseAgent agent, AcCommandCenter pCenter) {
        agent.super();
        center = pCenter;
        fragment = pFragment;
    }

    /*
     * (non-Javadoc)
     * @see jp.talveren.databasesdk.DatabaseAgent.DatabaseTask#doInBackground(jp.talveren.databasesdk.DatabaseAdapter)
     */
    @Override
    protected final void doInBackground(DatabaseAdapter databaseAdapter) {
        AcMaterials materials = center.acMaterials;
        // One entry per material row, in the order the table returns them.
        List<AcMaterial> dbRows = RPGPlusApplication.getCustomDatabaseTable().getAcMaterials(databaseAdapter);

        for (AcMaterial dbRow : dbRows) {
            Item item = RPGPlusApplication.getCustomDatabaseTable().getItem(databaseAdapter, dbRow.item_id);
            // The owned quantity is matched by the row's type_id and level. Each row's item is
            // read separately.
            entries.add(new AcMaterialEntry(item, materials.getQuantity(dbRow.type_id, dbRow.level)));
        }
    }

    /*
     * (non-Javadoc)
     * @see jp.talveren.databasesdk.DatabaseAgent.DatabaseTask#onPostExecute()
     */
    @Override
    protected final void onPostExecute() {
        // The fragment must still be attached, since getActivity() is dereferenced.
        CommandCenterAdapter adapter = new CommandCenterAdapter(fragment.getActivity().getApplicationContext(), entries);
        fragment.list.setAdapter(adapter);
    }
}
