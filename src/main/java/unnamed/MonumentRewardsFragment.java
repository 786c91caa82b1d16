/*
 * Turns the upgrade screen's detail rows into reward lines for the next level. onCreateView
 * inflates the layout and keeps its list view. onActivityCreated then reads the host activity's
 * building level and detailList and splits the bonus texts for the current and next levels. It
 * then fills a RewardItemAdapter, so the host must have building and detailList set by the time
 * that callback runs.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.talveren.rpgplus.common.alliancecity.monument.MonumentBuildingUpgradeActivity;

/**
 * Rewards tab of the monument upgrade: one line per bonus of the next level, marked new when the
 * current level does not have it.
 */
public class MonumentRewardsFragment extends BaseFragment {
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
        // The cast throws ClassCastException if any other activity hosts this fragment.
        MonumentBuildingUpgradeActivity activity = (MonumentBuildingUpgradeActivity) getActivity();
        int currentLevel = activity.building.buildingLevel;
        // The detail rows join a level's bonus texts with newlines.
        List<String> currentBonuses = new ArrayList<String>();
        List<String> nextBonuses = new ArrayList<String>();
        // Rows for any other level are skipped, and several rows for one level all add their
        // bonuses.
        for (BuildingUpgradeRow row : activity.detailList) {
            if (TextUtils.isEmpty(row.text)) {
                continue;
            }
            if (row.level == currentLevel) {
                currentBonuses.addAll(Arrays.asList(row.text.split("\n")));
            } else if (row.level == currentLevel + 1) {
                nextBonuses.addAll(Arrays.asList(row.text.split("\n")));
            }
        }
        RewardItemAdapter adapter = new RewardItemAdapter(this);
        for (String bonus : nextBonuses) {
            // Matching is by exact text, so "Defense +5%" at the current level and "Defense +10%"
            // at the next level marks the latter new. A bonus listed twice for the next level
            // gives two lines.
            adapter.rewards.add(new MonumentRewardItem(!currentBonuses.contains(bonus), bonus));
        }
        listView.setAdapter(adapter);
    }
}
