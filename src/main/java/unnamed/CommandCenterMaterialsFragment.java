/*
 * Reads the command center from the fragment's arguments when the view is created. Once the
 * activity exists, it starts a CommandCenterMaterialsLoadTask, which fills the list's adapter when
 * it finishes.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.Objects;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.model.json.AcCommandCenter;

/**
 * Materials tab of the command center: how many of each alliance city material the alliance owns,
 * from the building the activity passes as "building".
 */
public class CommandCenterMaterialsFragment extends BaseFragment {
    ListView list;
    AcCommandCenter center;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "ac_building_upgrade_inner_list"), container, false);
        list = (ListView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "listview"));
        // The fragment must be created with arguments holding a serializable AcCommandCenter under
        // "building".
        center = (AcCommandCenter) getArguments().getSerializable("building");
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // requireNonNull throws at once if no database agent exists, rather than failing later
        // inside the task.
        new CommandCenterMaterialsLoadTask(this, Objects.requireNonNull(RPGPlusApplication.getDatabaseAgent()), center).executeFor(this);
    }
}
