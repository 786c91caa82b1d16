/*
 * Wraps a CustomFragmentTabHost to select, enable and colour its tabs. selectTab switches the
 * host's tab and recolours the tabs through highlightTab. highlightTab gives the chosen tab's name
 * view the selected colour and every other tab white. setTabsEnabled toggles every tab after the
 * first, tags each with the flag and fades it on Honeycomb and later. The inner TabChangeListener
 * recolours the tabs on each change and hides the soft keyboard.
 */
package unnamed;

import android.app.Activity;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import jp.talveren.uilib.common.CustomFragmentTabHost;

/**
 * Helper class to configure a tab widget.
 */
public final class CustomTabController {

    /**
     * Resource id used as the view-tag key under which setTabsEnabled stores each tab's enabled
     * flag.
     */
    public static final int SHOULD_ENABLE = R.string.should_enable_key;

    public final FragmentActivity activity;
    public final CustomFragmentTabHost tabHost;
    public final int tabPaddingResId;

    /**
     * Colour resource that highlightTab applies to the selected tab's name.
     */
    private int selectedColor = R.color.cc_yellow;

    public CustomTabController(FragmentActivity activity, CustomFragmentTabHost tabHost, int tabPaddingResId) {
    	this.activity = activity;
        this.tabHost = tabHost;
        this.tabPaddingResId = tabPaddingResId;
    }

    /**
     * Selects the tab at this index and highlights it.
     */
    public final void selectTab(int index) {
        this.tabHost.setCurrentTab(index);
        highlightTab(index);
    }

    public final void setTabsEnabled(boolean shouldEnable) {
        TabWidget tabWidget = this.tabHost.getTabWidget();
        // Starts at 1, so the first tab always stays enabled; with a single tab the loop does
        // nothing.
        for (int i = 1; i < tabWidget.getTabCount(); i++) {
            // Applies to all the tabs except for the first tab
            View view = this.tabHost.getTabWidget().getChildAt(i);
            ViewUtils2.setEnabled(view, shouldEnable);
            view.setTag(SHOULD_ENABLE, shouldEnable);

            // Make the disabled entities a little lighter
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                // Disabled tabs are drawn at 65% opacity. setAlpha exists only from Honeycomb on,
                // so older devices get no fade.
                view.setAlpha(shouldEnable ? 1.0f : .65f);
            }

            // Each tab view is expected to hold a TextView with id name; the same holds in
            // highlightTab.
            TextView name = (TextView) view.findViewById(R.id.name);
            name.setEnabled(shouldEnable);
        }
    }

    public final void highlightTab(int tabToHighlight) {
        // Refresh selected tabs TextView
        TabWidget tabWidget = this.tabHost.getTabWidget();
        // An index outside 0 to count-1 leaves every tab white.
        for (int i = 0; i < tabWidget.getTabCount(); i++) {
            TextView tabTextView = (TextView) tabWidget.getChildAt(i).findViewById(R.id.name);
            if (i == tabToHighlight) {
                tabTextView.setTextColor(this.activity.getResources().getColor(selectedColor));
            }
            else {
                tabTextView.setTextColor(this.activity.getResources().getColor(R.color.white));
            }
        }
    }

    public final class TabChangeListener implements TabHost.OnTabChangeListener {
    	
    	private final CustomTabController controller;
    	private final TabHost tabHost;
        private final Activity activity;

    	public TabChangeListener(CustomTabController controller, Activity activity, TabHost tabHost) {
    		this.controller = controller;
            this.activity = activity;
    		this.tabHost = tabHost;
    	}
    	
    	@Override
        public final void onTabChanged(String tabId) {
    		// controller specific changes
            int index = this.tabHost.getCurrentTab();
            // Reads the index from the host, not from tabId.
            this.controller.highlightTab(index);

            // close the keyboard
            InputMethodManager imm = (InputMethodManager) this.activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            // Uses the tab host's window token to dismiss any open keyboard when the tab changes.
            imm.hideSoftInputFromWindow(this.tabHost.getWindowToken(), 0);
        }
    }
}
