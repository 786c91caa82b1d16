/*
 * Inflates the shared upgrade list layout, found by name through ResourceLookup, in onCreateView.
 * It fills the list in onActivityCreated, once the hosting MaterialBuildingActivity is available.
 * There its metascores map becomes one BuildingUpgradeRow per level, shown through
 * GenericListAdapter.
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
import java.util.TreeMap;

import jp.talveren.rpgplus.common.alliancecity.material.MaterialBuildingActivity;

/**
 * Details tab of the material building: the metascore of each building level, lowest level
 * first.
 */
public class MaterialDetailsFragment extends BaseFragment {
    /**
     * Set in onCreateView and read in onActivityCreated, which the fragment lifecycle runs after
     * it.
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
        MaterialBuildingActivity activity = (MaterialBuildingActivity) getActivity();
        List<BuildingUpgradeRow> rows = new ArrayList<BuildingUpgradeRow>();
        // The TreeMap copy orders the entries by level whatever the activity map's order, e.g.
        // levels 3, 1, 2 come out as 1, 2, 3. The activity's own map is left as it was.
        for (Map.Entry<Integer, Long> level : new TreeMap<Integer, Long>(activity.metascores).entrySet()) {
            // The empty string leaves the row's text blank; these rows carry only the level and
            // its metascore.
            rows.add(new BuildingUpgradeRow(level.getKey(), "", level.getValue()));
        }
        listView.setAdapter(new GenericListAdapter(activity, rows));
    }
}
