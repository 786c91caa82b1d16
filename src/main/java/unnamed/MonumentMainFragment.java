/*
 * Uses the same list layout as the detail tab, found by name. In onActivityCreated it copies only
 * the detailList rows whose level equals the building's current buildingLevel, and shows them
 * through GenericListAdapter.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

import jp.talveren.rpgplus.common.alliancecity.monument.MonumentBuildingActivity;

/**
 * Main tab of the monument: the row of the monument's current level, with its bonus text and
 * metascore, out of the rows the monument screen built.
 */
public class MonumentMainFragment extends BaseFragment {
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
        MonumentBuildingActivity activity = (MonumentBuildingActivity) getActivity();
        // A separate list, so the activity's detailList stays whole for the detail tab.
        ArrayList<BuildingUpgradeRow> currentRows = new ArrayList<BuildingUpgradeRow>();
        for (BuildingUpgradeRow row : activity.detailList) {
            // Each row at the current level is kept: with rows for levels 1 to 5 and a building at
            // level 3, only the level-3 row shows. With no row at that level, the list is empty.
            if (row.level == activity.building.buildingLevel) {
                currentRows.add(row);
            }
        }
        listView.setAdapter(new GenericListAdapter(activity, currentRows));
    }
}
