/*
 * Shows, in the shared upgrade list layout, the reward items passed in the
 * "building_upgrade_reward_items" argument. onCreateView keeps the list view, and
 * onActivityCreated wraps the raw ArrayList in a RewardAdapter.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

public class BuildingUpgradeRewardFragment extends BaseFragment {

    /**
     * Assigned in onCreateView, which runs before onActivityCreated reads it.
     */
    private ListView listView;

    /**
     * Inflate the layout for this fragment
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "ac_building_upgrade_inner_list"), container, false);
        listView = (ListView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "listview"));
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list is read as a raw ArrayList, and its element type is left to RewardAdapter.
        @SuppressWarnings("unchecked")
        ArrayList rewardItems = (ArrayList) getArguments().getSerializable("building_upgrade_reward_items");
        listView.setAdapter(new RewardAdapter(getActivity(), rewardItems));
    }
}
