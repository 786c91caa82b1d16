package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.model.json.AcBuildingUpgrade;

/**
 * Requirements tab of the building upgrade screen: the buildings, money and resources the next
 * upgrade (the "next_upgrade" argument) needs, with the upgrade button shown once all are met.
 */
public class UpgradeRequirementsFragment extends BaseFragment {

    ListView requirementList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "ac_building_upgrade_inner_list"), container, false);
        requirementList = (ListView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "listview"));
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AcBuildingUpgrade upgrade = (AcBuildingUpgrade) getArguments().getSerializable("next_upgrade");
        new UpgradeRequirementsLoadTask(this, RPGPlusApplication.getDatabaseAgent(), upgrade).executeFor(this);
    }
}
