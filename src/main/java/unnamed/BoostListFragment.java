/*
 * Shows the boosts of one type for the temporary boost building. onCreateView keeps the ListView,
 * and onActivityCreated starts a BoostListLoadTask with the host activity's boost types and
 * building, which later sets that ListView's adapter.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.Objects;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.alliancecity.temporaryboost.TemporaryBoostBuildingActivity;

/**
 * One boost tab of the temporary boost building: the boosts of the "boost_type" argument
 * ("Combat", "Event" or "AC") that the building offers or will offer.
 */
public class BoostListFragment extends BaseFragment {
    ListView boostList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "ac_building_upgrade_inner_list"), container, false);
        boostList = (ListView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "listview"));
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TemporaryBoostBuildingActivity activity = (TemporaryBoostBuildingActivity) getActivity();
        // The task keeps only boost types whose type field equals this string.
        String boostType = getArguments().getString("boost_type");
        // The task sets its adapter on this fragment's boostList, so the view must already exist;
        // this fragment is passed both as host and as the adapter's fragment.
        new BoostListLoadTask(this, Objects.requireNonNull(RPGPlusApplication.getDatabaseAgent()), activity.typesByBaseCacheKey,
                boostType, activity.building, activity, this).executeFor(this);
    }
}
