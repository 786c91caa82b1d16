package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.alliancecity.research.ResearchBuildingActivity;

/**
 * Detail tab of the research building: one row per building level with the XP it needs and the
 * researches it unlocks, loaded by {@link BuildingLevelRowsLoadTask}.
 */
public class BuildingLevelList extends BaseFragment {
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
        ResearchBuildingActivity activity = (ResearchBuildingActivity) getActivity();
        new BuildingLevelRowsLoadTask(this, RPGPlusApplication.getDatabaseAgent(), activity.mResearchBuilding, activity).executeFor(this);
    }
}
