package unnamed;

import android.app.Activity;
import android.view.inputmethod.InputMethodManager;
import android.widget.TabHost;

import jp.talveren.rpgplus.game.activities.raidboss.TabFragmentActivity;

/**
 * On each tab change, highlights the newly selected tab of the screen and hides the soft
 * keyboard, which would otherwise stay open over the new tab's content.
 */
public final class TabChangeHandler implements TabHost.OnTabChangeListener {
    private final TabFragmentActivity tabActivity;
    private final Activity activity;
    private final TabHost tabHost;

    public TabChangeHandler(TabFragmentActivity tabActivity, Activity activity, TabHost tabHost) {
        this.tabActivity = tabActivity;
        this.activity = activity;
        this.tabHost = tabHost;
    }

    @Override
    public final void onTabChanged(String tabId) {
        this.tabActivity.highlightTab(this.tabHost.getCurrentTab());

        InputMethodManager imm = (InputMethodManager) this.activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.tabHost.getWindowToken(), 0);
    }
}
