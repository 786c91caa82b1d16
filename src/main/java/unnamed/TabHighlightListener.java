/*
 * Tab-change listener that recolors tab labels in a TabFragmentActivity: the current tab, and
 * optionally a configured sub-tab, get selectedColor and the selected state, while every other tab
 * gets unselectedColor. It holds the activity weakly and hides the keyboard after each change.
 */
package unnamed;

import android.content.res.Resources;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;

import jp.talveren.rpgplus.common.activity.TabFragmentActivity;

public final class TabHighlightListener implements TabHost.OnTabChangeListener {
    private final WeakReference<TabFragmentActivity> activityRef;
    /**
     * When the current tab equals selectedTab, the tab at index selectedSubTab is highlighted too,
     * e.g. 0 and 2 highlight tabs 0 and 2 while tab 0 is current; -1 turns this off.
     */
    public int selectedTab = -1, selectedSubTab = -1;
    /**
     * Color resource ids, resolved through getColor on each tab change.
     */
    public int selectedColor = R.color.cc_yellow;
    public int unselectedColor = R.color.white;

    public TabHighlightListener(TabFragmentActivity activity) {
        activityRef = new WeakReference<TabFragmentActivity>(activity);
    }

    @Override
    public final void onTabChanged(String tabId) {
        TabFragmentActivity activity = this.activityRef.get();
        if ((activity != null) && !activity.isFinishing()) {
            if (activity != null && !activity.isFinishing()) {
                TabWidget tabWidget = activity.tabHost.getTabWidget();
                // The local current-tab index shadows the field; the field is read as
                // this.selectedTab below.
                int selectedTab = activity.tabHost.getCurrentTab();

                for (int x = 0; x < tabWidget.getTabCount(); x++) {
                    View tab = tabWidget.getChildAt(x);
                    // Each tab view must contain a TextView with the id "name", or setting its
                    // color throws.
                    TextView label = (TextView) tab.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "name"));
                    Resources resources = activity.getResources();

                    if ((x == selectedTab) || (selectedTab == this.selectedTab && x == this.selectedSubTab)) {
                        tab.setSelected(true);
                        label.setTextColor(resources.getColor(this.selectedColor));
                    } else {
                        tab.setSelected(false);
                        label.setTextColor(resources.getColor(this.unselectedColor));
                    }
                }
            }
            // The keyboard is hidden after recoloring, only while the activity is alive and not
            // finishing.
            activity.hideKeyboard();
        }
    }
}
