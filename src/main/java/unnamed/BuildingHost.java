package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import jp.talveren.rpgplus.common.alliancecity.monument.MonumentBuildingUpgradeActivity;

/**
 * Requirements tab of the monument upgrade: each material and resource the next level needs, with
 * what the building has against what is required, as the upgrade screen built them.
 */
public class BuildingHost extends BaseFragment {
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
        MonumentBuildingUpgradeActivity activity = (MonumentBuildingUpgradeActivity) getActivity();
        RequireItemAdapter adapter = new RequireItemAdapter(this);
        adapter.items.addAll(activity.resourceList);
        listView.setAdapter(adapter);
    }
}
