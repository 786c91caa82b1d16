/*
 * Builds a screen with three reward tabs (point, competition and milestone), each hosting its own
 * fragment class and each receiving this fragment's own arguments. The tab host must be set up
 * from the inflated view before any tab is added.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class HardCoreBossRewardsFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "hard_core_boss_rewards"), container, false);
        setupTabHost(v);
        Bundle bundle = getArguments();
        // The drawables give the left, middle and right tab shapes, so the order of these three
        // calls sets the tab order.
        addTab("hcb_rewards_tab_point", ResourceLookup.getResourceId(ResourceLookup.drawableClass, "tab_selectable_sub_left"), RankRewardsFragment.class, bundle);
        addTab("hcb_rewards_tab_competition", ResourceLookup.getResourceId(ResourceLookup.drawableClass, "tab_selectable_sub_middle"), CompetitionRewardsScreen.class, bundle);
        addTab("hcb_rewards_tab_milestone", ResourceLookup.getResourceId(ResourceLookup.drawableClass, "tab_selectable_sub_right"), MilestoneRewardsFragment.class, bundle);
        return v;
    }

    /**
     * The name is used both as the string resource key for the tab label and as the name passed on
     * unchanged to the inherited addTab.
     */
    private void addTab(String name, int reference, Class<? extends Fragment> cls, Bundle bundle) {
        String tabName = getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, name));
        View tabView = TabViewFactory.createTabViewWithLayout(getActivity(), tabName, reference, "selectable_tab_button_sub");
        addTab(tabView, name, cls, bundle);
    }
}
