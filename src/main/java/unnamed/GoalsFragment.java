package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Goals tab of the raid boss screen: the raid boss goals, individual and guild, in a list; a
 * tapped goal replaces the list with its requirements and rewards (see GoalListAdapter) until the
 * back button shows the list again.
 */
public class GoalsFragment extends BaseFragment {

    /** Holds either the goal list or the detail view of one goal. */
    public ViewGroup goalContainer;
    /** The detail view of the tapped goal, inflated on the first tap and reused. */
    public View detailView;
    public GoalDetailAdapter detailAdapter;

    private ListView goalListView;
    private GoalListAdapter listAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.raid_boss_goals_tab, container, false);
        goalContainer = (ViewGroup) view.findViewById(R.id.goal_container);
        goalListView = (ListView) view.findViewById(R.id.goal_listview);
        listAdapter = new GoalListAdapter(new WeakReference<GoalsFragment>(this));
        goalListView.setAdapter(listAdapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        showGoalList();
    }

    /**
     * Shows the list of the raid boss goals again, read afresh from the goal registries.
     */
    public final void showGoalList() {
        final List<CcGoal> goals = new ArrayList<CcGoal>();
        for (CcGoal goal : CcGoal.getGoals(CcGoal.KIND_INDIVIDUAL)) {
            if (goal.isRaidBossGoal()) {
                goals.add(goal);
            }
        }
        for (CcGoal goal : CcGoal.getGoals(CcGoal.KIND_GUILD)) {
            if (goal.isRaidBossGoal()) {
                goals.add(goal);
            }
        }
        listAdapter.goals = goals;
        goalContainer.removeAllViews();
        goalContainer.addView(goalListView);
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Shows one small reward card per reward in the goal's reward view.
     */
    public final void addRewards(LinearLayout rewardView, List<DisplayItem> rewards) {
        rewardView.removeAllViews();
        final LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (DisplayItem reward : rewards) {
            final View card = inflater.inflate(R.layout.reward_card_small, rewardView, false);
            BuildingCardPopulatorFactory.getInstance().createCardPopulator(card).populate(reward);
            rewardView.addView(card);
        }
    }
}
