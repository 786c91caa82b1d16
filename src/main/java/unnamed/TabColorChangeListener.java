package unnamed;

import android.content.res.Resources;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;

import jp.talveren.rpgplus.common.activity.TabFragmentActivity;

/**
* Basic implementation for repainting the text on a tab when it
        * is selected.
*
*/
public final class TabColorChangeListener implements TabHost.OnTabChangeListener {
    /**
     * The reference to the tab fragment activity, held weakly so the activity is not leaked.
     */
    private final WeakReference<TabFragmentActivity> activityRef;

    /**
     * The color to use for the selected tab's text.
     */
    public int selectedColor = R.color.cc_yellow;

    /**
     * The color to use for the non-selected tab's.
     */
    public int unselectedColor = R.color.white;

    /**
     * Create a new color change listener for the specified activity.
     * @param currentActivity The activity which contains the tab widget.
     */
    public TabColorChangeListener(TabFragmentActivity currentActivity) {
        this.activityRef = new WeakReference<>(currentActivity);
    }

    @Override
    public void onTabChanged(String tabId) {
        TabFragmentActivity currentActivity = activityRef.get();
        // Nothing is repainted once the activity is gone or finishing.
        if (currentActivity != null && !currentActivity.isFinishing()) {
            setTabColor(currentActivity);
            currentActivity.hideKeyboard();
        }
    }

    /**
            * For each tab, change its color depending on whether or not it is the current tab.
         */
        private void setTabColor(final TabFragmentActivity activity) {
            if (activity != null && !activity.isFinishing()) {

                // The row's text view is looked up by the id "name"; each tab view must contain
                // it, or the cast result is null and setTextColor throws.
                TabWidget tabWidget = activity.tabHost.getTabWidget();
                int currentTab = activity.tabHost.getCurrentTab();
                for (int i = 0; i < tabWidget.getTabCount(); ++i) {
                    View tabView = tabWidget.getChildAt(i);
                    TextView tabText = (TextView) tabView.findViewById(ResourceIds.getId(ResourceLookup.idClass,  "name"));
                    final Resources resources = activity.getResources();
                    // Only the current tab gets the selected color; every other tab is reset so an
                    // earlier selection does not keep its color.
                    if (i == currentTab) {
                        // The color fields hold resource ids, not color values, so they are
                        // resolved through Resources here.
                        tabText.setTextColor(resources.getColor(this.selectedColor));
                    } else {
                        tabText.setTextColor(resources.getColor(this.unselectedColor));
                    }
                }
            }
        }

}
