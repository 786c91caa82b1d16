/*
 * Fills the upgrade list on the research building's detail tab. The view is inflated first; once
 * the host activity exists, a database task reads every building upgrade, keeps those of the
 * host's research building, sorts them by level and turns each into a row with an empty middle
 * field and its metascore. The adapter is set only in the task's post step, and only if the
 * fragment is still attached to an activity.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.alliancecity.research.ResearchBuildingActivity;
import jp.talveren.rpgplus.data.databaserow.AcBuildingUpgrade;

/**
 * Detail tab of the research building: the metascore of each of its building levels, lowest
 * level first.
 */
public class ResearchDetailFragment extends BaseFragment {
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
        // The host must be a ResearchBuildingActivity whose research building is already set, or
        // this cast or field read fails.
        final int buildingId = ((ResearchBuildingActivity) getActivity()).mResearchBuilding.acBuildingId;
        RPGPlusApplication.getDatabaseAgent().new DatabaseTask() {
            final List<BuildingUpgradeRow> rows = new ArrayList<BuildingUpgradeRow>();

            @Override
            protected void doInBackground(DatabaseAdapter adapter) {
                final List<AcBuildingUpgrade> upgrades = new ArrayList<AcBuildingUpgrade>();
                // The whole upgrade table is read and filtered in memory by building id.
                for (AcBuildingUpgrade upgrade : RPGPlusApplication.getCustomDatabaseTable().getAcBuildingUpgrades(adapter)) {
                    if (upgrade.ac_building_id == buildingId) {
                        upgrades.add(upgrade);
                    }
                }
                Collections.sort(upgrades, new Comparator<AcBuildingUpgrade>() {
                    @Override
                    public int compare(AcBuildingUpgrade lhs, AcBuildingUpgrade rhs) {
                        // Boxing one side gives an ascending comparison by level without
                        // subtracting; upgrades with equal levels keep their table order because
                        // the sort is stable.
                        return Integer.valueOf(lhs.building_level).compareTo(rhs.building_level);
                    }
                });
                for (AcBuildingUpgrade upgrade : upgrades) {
                    rows.add(new BuildingUpgradeRow(upgrade.building_level, "", upgrade.metascore));
                }
            }

            @Override
            protected void onPostExecute() {
                if (getActivity() != null) {
                    listView.setAdapter(new GenericListAdapter(getActivity(), rows));
                }
            }
        }.executeFor(this);
    }
}
