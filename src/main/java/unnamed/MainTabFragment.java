/*
 * Builds the command center screen as a tab host with two tabs, one for resources and one for
 * materials. Both tabs get the same drawable and the fragment's own arguments bundle. setupTabHost
 * runs first because addTab throws IllegalStateException while the tab host is unset.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Command center screen with a resources tab and a materials tab.
 */
public class MainTabFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "ac_command_center_main_group"), container, false);

        setupTabHost(rootView);
        Bundle b = getArguments();
        
        // The same Bundle instance goes to both tab fragments.
        addTabFromResource("ac_command_center_tab_resources",
                ResourceLookup.getResourceId(ResourceLookup.drawableClass, "donation_tab"), CommandCenterResourcesFragment.class, b);
        
        addTabFromResource("ac_command_center_tab_materials",
                ResourceLookup.getResourceId(ResourceLookup.drawableClass, "donation_tab"), CommandCenterMaterialsFragment.class, b);
        return rootView;
    }

    private void addTabFromResource(String pTabName, int drawableResourceId, Class<? extends Fragment> pFragment, Bundle b) {
        // pTabName serves twice: as the key of the string resource for the label, and unchanged as
        // the tab's tag.
        String tabName = getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, pTabName));
        View desc = TabViewFactory.createTabView(getActivity(), tabName, drawableResourceId);
        addTab(desc, pTabName, pFragment, b);
    }
}
