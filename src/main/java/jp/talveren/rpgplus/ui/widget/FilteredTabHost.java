/*
 * Throttles tab switching: a change is handled only while the tab widget is enabled, and a
 * runnable posted on this view later turns the widget back on and restores each tab's enabled
 * state.
 */
package jp.talveren.rpgplus.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabWidget;

import com.lorsarix.crimecity.R;

import jp.talveren.uilib.common.CustomFragmentTabHost;

/*
 * Disables the tab widget for a second after each tab change; afterwards a tab
 * carrying a Boolean tag under R.string.should_enable_key gets that enabled state.
 */
public class FilteredTabHost extends CustomFragmentTabHost {
    /**
     * Tabs without a Boolean tag keep whatever enabled state they already had.
     */
    private final Runnable updateTabsRunnable = new Runnable() {
        @Override
        public void run() {
            final TabWidget tabWidget = getTabWidget();
            int tabCount = tabWidget.getTabCount();
            tabWidget.setEnabled(true);
            for (int i = 0; i < tabCount; i++) {
                final View tab = tabWidget.getChildTabViewAt(i);
                Object obj = tab.getTag(R.string.should_enable_key);
                if (obj instanceof Boolean) {
                    tab.setEnabled((Boolean) obj);
                }
            }
        }
    };

    public FilteredTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public void onTabChanged(String tabId) {
        // While the widget is disabled, tab changes are dropped rather than queued, so a fast
        // second tap does nothing.
        if (getTabWidget().isEnabled()) {
            getTabWidget().setEnabled(false);
            super.onTabChanged(tabId);
            // Runs on this view's message queue after 1000 milliseconds.
            postDelayed(updateTabsRunnable, 1000L);
        }
    }
}
