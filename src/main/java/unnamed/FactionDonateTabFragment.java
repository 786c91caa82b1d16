/*
 * Hosts three fragment tabs (donate, bonuses and fortification) in one tab host and acts as its
 * own tab-change listener. On each change it hides the soft keyboard unless the new tab is the
 * donate tab, then recolours every tab label so only the current one is gold.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TabHost;
import android.widget.TabWidget;

import jp.talveren.uilib.text.CustomTextView;

/**
 * Main controller for the donate resources tab
 *
 */

public class FactionDonateTabFragment extends BaseFragment implements TabHost.OnTabChangeListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "faction_donate"), container, false);

        //Setup the tab host
        setupTabHost(v);

        // All three tabs use the same background resource.
        TabViewFactory.addFragmentTab(this, "faction_donate", "koth_reward_tab_background", DonateTab.class);
        TabViewFactory.addFragmentTab(this, "faction_bonuses", "koth_reward_tab_background", BonusesTab.class);
        TabViewFactory.addFragmentTab(this, "faction_fortification", "koth_reward_tab_background", FortificationTab.class);

        setOnTabChangedListener(this);
        return v;
    }

    @Override
    public void onTabChanged(String tabId) {

        // The tab id is compared with the resolved "faction_donate" string, so the keyboard is
        // hidden on every tab but that one.
        if(!tabId.equals(getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "faction_donate")))) {
            // Hide soft input.
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(tabHost.getWindowToken(), 0);
        }

        //Set the tab colors here
        //Map out the active tab
        int currentTabIndex = tabHost.getCurrentTab();
        TabWidget widget = tabHost.getTabWidget();
        // Every label is recoloured on each change, so the tab just left turns back to sand. Each
        // label is found by the "name" id inside its tab view and cast to CustomTextView.
        for (int i = 0; i < widget.getTabCount(); i++) {
            CustomTextView tv = (CustomTextView) widget.getChildAt(i).findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "name"));

            if (i == currentTabIndex) {
                tv.setTextColor(getResources().getColor(ResourceLookup.getResourceId(ResourceLookup.colorClass, "gold")));

            } else {
                tv.setTextColor(getResources().getColor(ResourceLookup.getResourceId(ResourceLookup.colorClass, "sand")));
            }
        }
    }
}
