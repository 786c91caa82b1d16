/*
 * Inflates the shared upgrade list layout, found by name through ResourceLookup. Once the activity
 * exists, it shows the hosting MonumentBuildingActivity's detailList through GenericListAdapter
 * exactly as built, with no filtering or reordering, unlike the main tab.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import jp.talveren.rpgplus.common.alliancecity.monument.MonumentBuildingActivity;

/**
 * Detail tab of the monument: the rows the monument screen built, one per building level with its
 * bonus text and metascore.
 */
public class MonumentDetailFragment extends BaseFragment {
    /**
     * Assigned in onCreateView and used in onActivityCreated, which runs after it.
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
        MonumentBuildingActivity activity = (MonumentBuildingActivity) getActivity();
        // The activity's list is passed directly, so its rows appear in the order the activity
        // built them, and detailList must already be filled when this runs.
        listView.setAdapter(new GenericListAdapter(activity, activity.detailList));
    }
}
