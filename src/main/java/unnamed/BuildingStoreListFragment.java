package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.HashMap;
import java.util.Objects;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.alliancecity.store.StoreBuildingActivity;
import jp.talveren.rpgplus.data.databaserow.AcBuildingUpgrade;
import jp.talveren.rpgplus.data.databaserow.AcResource;

/**
 * Detail tab of the store building: one row per upgrade level with its resource cost and
 * metascore.
 */
public class BuildingStoreListFragment extends BaseFragment {
    /**
     * Set in onCreateView; the database task fills it in onPostExecute.
     */
    ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "ac_building_upgrade_inner_list"), container, false);
        listView = (ListView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "listview"));
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        StoreBuildingActivity activity = (StoreBuildingActivity) getActivity();
        new StoreBuildingUpgradeRowsLoadTask(this, Objects.requireNonNull(RPGPlusApplication.getDatabaseAgent()), activity.building, activity).executeFor(this);
    }

    /**
     * Names of the alliance city resources by id.
     */
    static HashMap<Integer, String> loadMaterialMap(BuildingStoreListFragment fragment, DatabaseAdapter db) {
        HashMap<Integer, String> names = new HashMap<Integer, String>();
        for (AcResource resource : RPGPlusApplication.getCustomDatabaseTable().getAcResources(db)) {
            names.put(resource.id, resource.name);
        }
        return names;
    }

    /**
     * The resources an upgrade costs, one "name quantity" per line, e.g. "Steel 200\nOil 50";
     * resources it does not need are left out.
     */
    static String getUpgradeCost(BuildingStoreListFragment fragment, AcBuildingUpgrade upgrade, HashMap<Integer, String> names) {
        long[] quantities = {upgrade.required_ac_resource1_quantity, upgrade.required_ac_resource2_quantity,
                upgrade.required_ac_resource3_quantity, upgrade.required_ac_resource4_quantity,
                upgrade.required_ac_resource5_quantity};
        StringBuilder cost = new StringBuilder();
        for (int i = 0; i < quantities.length; i++) {
            if (quantities[i] > 0) {
                if (cost.length() > 0) {
                    cost.append('\n');
                }
                String name = names.get(i + 1);
                cost.append(name != null ? name : "").append(' ').append(quantities[i]);
            }
        }
        return cost.toString();
    }
}
