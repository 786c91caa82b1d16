/*
 * Inflates a list layout found by resource name and keeps its ListView. Once the host activity
 * exists, it starts a database loader for that building's current boost. onActivityCreated runs
 * after onCreateView, so listView is already set when the loader starts.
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
 * Active tab of the temporary boost building: the boosts running on it, with their time left.
 */
public class ActiveBoostFragment extends BaseFragment {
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
        // The cast requires the host to be TemporaryBoostBuildingActivity; any other host throws
        // ClassCastException.
        TemporaryBoostBuildingActivity activity = (TemporaryBoostBuildingActivity) getActivity();
        // requireNonNull throws NullPointerException at once if the application has no database
        // agent yet.
        new TemporaryBoostLoader(this, Objects.requireNonNull(RPGPlusApplication.getDatabaseAgent()), activity.building.currentBoost, activity).executeFor(this);
    }
}
