package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.Objects;

import jp.talveren.rpgplus.RPGPlusApplication;

/**
 * Hard core boss rewards, the milestone tab: the milestone rewards, two per row; loaded from the game data of the current event.
 */
public class MilestoneRewardsFragment extends BaseFragment {
    ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "hard_core_boss_rewards_list"), container, false);
        listView = (ListView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "listview"));
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        new MilestoneRewardsLoadTask(this, Objects.requireNonNull(RPGPlusApplication.getDatabaseAgent())).executeFor(this);
    }
}
