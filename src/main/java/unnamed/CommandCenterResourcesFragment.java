/*
 * Uses the same list layout as the materials tab. Once the activity exists, it runs an inline
 * database task that pairs each resource row's item with the amount the building holds, keyed by
 * the row's name, and then hands the entries to a CommandCenterAdapter on the list.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.model.json.AcCommandCenter;
import jp.talveren.rpgplus.data.databaserow.AcResource;
import jp.talveren.rpgplus.data.databaserow.Item;

/**
 * Resources tab of the command center: how much of each alliance city resource the building holds,
 * from the building the activity passes as "building".
 */
public class CommandCenterResourcesFragment extends BaseFragment {
    ListView list;
    AcCommandCenter center;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "ac_building_upgrade_inner_list"), container, false);
        list = (ListView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "listview"));
        // As with the materials tab, the arguments must hold a serializable AcCommandCenter under
        // "building".
        center = (AcCommandCenter) getArguments().getSerializable("building");
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DatabaseAgent agent = Objects.requireNonNull(RPGPlusApplication.getDatabaseAgent());
        // An anonymous inner task, so it reads center and list from this fragment and writes to
        // the fragment's list when done.
        agent.new DatabaseTask() {
            private final List<AcMaterialEntry> entries = new ArrayList<>();

            @Override
            protected void doInBackground(DatabaseAdapter databaseAdapter) {
                // The building's resources as a name-to-amount map, built once per load.
                Map<String, Long> owned = center.acResources.createResourcesMap();
                // One entry per resource row; the amount is looked up by the row's name.
                for (AcResource resource : RPGPlusApplication.getCustomDatabaseTable().getAcResources(databaseAdapter)) {
                    Item item = RPGPlusApplication.getCustomDatabaseTable().getItem(databaseAdapter, resource.item_id);
                    // A resource whose name is not in the map gets null as its amount. Each row's
                    // item is read by its item_id.
                    entries.add(new AcMaterialEntry(item, owned.get(resource.name)));
                }
            }

            @Override
            protected void onPostExecute() {
                // Calls getActivity() here, so the fragment must still be attached when the task
                // finishes.
                list.setAdapter(new CommandCenterAdapter(getActivity().getApplicationContext(), entries));
            }
        }.executeFor(this);
    }
}
