/*
 * Builds the faction ranking screen as a tab host holding a donation log tab, and recolors the tab
 * labels so the selected one is yellow and the rest are white.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.common.faction.GuildFragmentActivity;
import jp.talveren.uilib.text.CustomTextView;

public class FactionRankingFragment extends BaseFragment implements TabHost.OnTabChangeListener {

    public View onCreateView(LayoutInflater pInflater, ViewGroup pContainer, Bundle pSavedInstanceState) {
        View v = pInflater.inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "faction_ranking"), pContainer, false);

        setupTabHost(v);

        TabViewFactory.addFragmentTab(this, "faction_donation_tab", "donation_tab", AllianceDonationLogFragment.class);

        // The listener is registered after the tab is added. onTabChanged is then called directly
        // so the initial tab gets its colors without waiting for a change.
        setOnTabChangedListener(this);

        onTabChanged(this.tabHost.getCurrentTabTag());

        GuildFragmentActivity pActivity = (GuildFragmentActivity) getActivity();

        // The activity's finishedLoading flag switches to the donation tab once and is then
        // cleared, so a later view creation keeps the default tab.
        if (pActivity.finishedLoading) {
            final String mTag = getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "faction_donation_tab"));

            this.tabHost.setCurrentTabByTag(mTag);
            pActivity.finishedLoading = false;
        }
        return v;
    }

    public void onTabChanged(String tabId) {
        TabWidget widget = this.tabHost.getTabWidget();
        int current = this.tabHost.getCurrentTab();
        // Every tab view must contain a CustomTextView with id name. The loop compares indices
        // with getCurrentTab and does not use tabId.
        for (int i = 0; i < widget.getTabCount(); i++) {
            View tabView = widget.getChildAt(i);
            CustomTextView text = (CustomTextView) tabView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "name"));
            if (i == current) {
                text.setTextColor(getResources().getColor(R.color.cc_yellow));
            } else {
                text.setTextColor(getResources().getColor(R.color.white));
            }
        }
    }
}
