/*
 * Lists the building upgrades a construction screen offers, each with its building's name, image
 * and upgrade time. The adapter reads the host activity's availableUpgrades and buildingItems
 * every time a row is drawn, with no copy of its own. A tap stores the tapped upgrade on the
 * activity and switches to the tab keyed by the build tab label.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import jp.talveren.rpgplus.common.alliancecity.construction.BuildingConstructionActivity;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.databaserow.AcBuildingUpgrade;

/**
 * Store tab of the alliance city construction screen: the buildings that can be built on this
 * slot, with their build time. Picking one makes it the screen's current upgrade and opens the
 * Build tab with its requirements.
 */
public class StoreTabFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires the fragment to be hosted by BuildingConstructionActivity, whose lists
        // both the adapter and the click handler read.
        final BuildingConstructionActivity activity = (BuildingConstructionActivity) getActivity();
        // The layout is found by resource name at run time, and its root must be a ListView.
        final ListView listView = (ListView) inflater.inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "ac_construction_store_tab"), container, false);
        listView.setAdapter(new UpgradeAdapter(activity));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same list the adapter draws from, so the selected
                // upgrade matches the tapped row as long as the list has not changed in between.
                activity.currentUpgrade = activity.availableUpgrades.get(position);
                activity.selectTab("ac_building_construction_build_tab_label");
            }
        });
        return listView;
    }

    /**
     * Holds no data of its own; count, items and rows all come from the activity's lists at call
     * time.
     */
    static final class UpgradeAdapter extends BaseAdapter {
        private final BuildingConstructionActivity activity;

        UpgradeAdapter(BuildingConstructionActivity activity) {
            this.activity = activity;
        }

        @Override
        public int getCount() {
            return activity.availableUpgrades.size();
        }

        @Override
        public Object getItem(int position) {
            return activity.availableUpgrades.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply positions, since upgrades have no id used here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, so every view in the row is set below, including the
            // empty-building case.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "ac_construction_store_item"), parent, false);
            }
            final AcBuildingUpgrade upgrade = activity.availableUpgrades.get(position);
            // The upgrade's building_id is looked up in the activity's buildingItems map; a
            // missing entry leaves a blank name.
            final RewardItem building = activity.buildingItems.get(upgrade.building_id);
            final TextView nameView = (TextView) convertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "name"));
            final RPGPlusAsyncImageView imageView = (RPGPlusAsyncImageView) convertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "item_imageview"));
            if (building != null) {
                nameView.setText(building.getName());
                imageView.setVisibility(View.VISIBLE);
                imageView.loadPath(building.getImageKey());
            } else {
                nameView.setText("");
                // INVISIBLE rather than GONE keeps the row height equal to rows that have an
                // image.
                imageView.setVisibility(View.INVISIBLE);
            }
            ((TextView) convertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "time_left")))
                    .setText(NumberFormatter.formatDuration(upgrade.seconds_to_upgrade));
            return convertView;
        }
    }
}
