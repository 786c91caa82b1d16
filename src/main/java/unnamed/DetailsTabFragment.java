/*
 * Inflates the details list and reads the level-to-metascore map from the fragment arguments, then
 * starts a database task that is handed this fragment. The fragment lifecycle runs onCreateView
 * before onActivityCreated, so list and values are set before the task is created.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.HashMap;
import java.util.Objects;

import jp.talveren.rpgplus.RPGPlusApplication;

/**
 * Details tab of the command center: the metascore of each building level, from the
 * level-to-metascore map the activity passes as "upgrade_map".
 */
public class DetailsTabFragment extends BaseFragment {
    ListView list;
    HashMap<Integer, Long> values;

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "ac_building_upgrade_inner_list"), container, false);
        list = (ListView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "listview"));
        // getArguments() must be non-null; a missing "upgrade_map" key leaves values null, and the
        // unchecked cast checks no entry types.
        values = (HashMap<Integer, Long>) getArguments().getSerializable("upgrade_map");
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // requireNonNull throws a NullPointerException here when the application has no database
        // agent, rather than later inside the task.
        new DetailsRowsLoadTask(this, Objects.requireNonNull(RPGPlusApplication.getDatabaseAgent())).executeFor(this);
    }
}
