package jp.talveren.rpgplus.game.activities.raidboss;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import jp.talveren.uilib.text.CustomTextView;
import jp.talveren.uilib.common.CustomFragmentTabHost;

import unnamed.BossEventHandler;
import unnamed.SessionState;
import unnamed.TabChangeHandler;

/**
 * Tab host base activity whose tabs hold fragments. The tab host is only available after one of
 * the setContentView overloads has run, because each of them calls setupTabHost.
 */
public class TabFragmentActivity extends FragmentActivity {

    /**
     * Adds a tab to 'tabhost' that shows fragment 'fragment_class' labeled with 'label_resource' and background 'icon_resource'.
     */
    protected void addTab(CustomFragmentTabHost tabhost, int label_resource, int icon_resource,
            Class<? extends Fragment> fragment_class, String id_key, int id) {
        // Uses the standard tab button layout, whose text view id R.id.tab_button_tv is also the
        // one highlightTab looks up.
        addTabWithLayout(tabhost, label_resource, icon_resource, fragment_class, id_key, id, R.layout.tab_button, R.id.tab_button_tv);
    }

    /**
     * Adds a tab to 'tabhost' that shows fragment 'fragment_class' labeled with 'label_resource' and background 'icon_resource'. After inflating, looks for a TextView
     * with id 'text_view'.
     */
    private void addTabWithLayout(CustomFragmentTabHost tabhost, int label_resource, int icon_resource,
            Class<? extends Fragment> fragment_class, String id_key, int id, int tab_button_layout, int text_view) {
        // Inflated with a null parent, so any layout params declared on the root of the tab button
        // layout are not applied.
        View tabView = getLayoutInflater().inflate(tab_button_layout, null);
        TextView tv = (TextView) tabView.findViewById(text_view);
        tv.setText(label_resource);
        tv.setBackgroundResource(icon_resource);

        // Horizontal padding for the tab text
        int textPadding = Math.round(getResources().getDimension(R.dimen.pixel_15dp));

        Bundle arguments = new Bundle();
        // The localized label string doubles as the tab tag, so selectTab must be given the same
        // label text, and two tabs with the same label would share a tag.
        String label = getString(label_resource);
        // The fragment receives 'id' under 'id_key' in its arguments.
        arguments.putInt(id_key, id);
        tv.setPadding(textPadding, 0, textPadding, 0);

        tabhost.addTab(tabhost.newTabSpec(label).setIndicator(tabView), fragment_class, arguments);
    }

    /**
     * Updates the text color of each tab: the tab at highlight_index is rendered highlighted.
     */
    public void highlightTab(int highlight_index) {
        // Assumes every tab was built from a layout containing a CustomTextView with id
        // tab_button_tv; any other view fails on the cast or on a null lookup. An index outside
        // the tab range leaves every tab white.
        final TabWidget tabs = getTabHost().getTabWidget();

        for (int i = 0; i < tabs.getTabCount(); ++i) {
            final View tabView = tabs.getChildAt(i);
            final CustomTextView ctv = (CustomTextView) tabView.findViewById(R.id.tab_button_tv);
            if (i == highlight_index) {
                ctv.setTextColor(getResources().getColor(R.color.cyan));
            } else {
                ctv.setTextColor(getResources().getColor(R.color.white));
            }
        }
    }

    /**
     * Sets the enabled state of every tab except the first one
     */
    protected void setTabsEnabled(boolean enabled) {
        final TabWidget tabs = getTabHost().getTabWidget();
        // Starts at 1, so the first tab always stays enabled.
        for (int i = 1; i < tabs.getTabCount(); ++i) {
            tabs.getChildAt(i).setEnabled(enabled);
        }
    }

    private CustomFragmentTabHost tabHost;

    private BossEventHandler lifecycleHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created here because onPause and onResume use it and would fail on a null helper without
        // it.
        lifecycleHelper = new BossEventHandler(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        lifecycleHelper.unregister();
    }

    @Override
    protected void onResume() {
        super.onResume();

        lifecycleHelper.register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Finishing in onStop means an expired session is not left in the back stack.
        if (SessionState.isExpired()) {
            finish();
        }
    }

    /**
     * MUST CALL SUPER.SETCONTENTVIEW to setup the tabView
     */
    @Override
    public void setContentView(int resourceId) {
        super.setContentView(resourceId);
        setupTabHost();
    }

    /**
     * MUST CALL SUPER.SETCONTENTVIEW to setup the tabView
     */
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        super.setContentView(view, layoutParams);
        setupTabHost();

    }

    /**
     * MUST CALL SUPER.SETCONTENTVIEW to setup the tabView
     */
    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        setupTabHost();
    }

    public void selectTab(String tabTag) {
        // The tag is the label string that was passed to newTabSpec in addTabWithLayout.
        tabHost.setCurrentTabByTag(tabTag);
    }

    protected CustomFragmentTabHost getTabHost() {
        return tabHost;
    }

    /**
     * Call only after setContentView, since getTabHost returns null before that.
     */
    protected void setupTabListener() {
        TabHost tabHost = getTabHost();

        tabHost.setOnTabChangedListener(new TabChangeHandler(this, this, tabHost));
    }

    protected void setupTabHost() {
        // The content layout must contain a CustomTextView host with id android.R.id.tabhost and a
        // container with id R.id.realtabcontent; otherwise the cast or the setup call fails.
        tabHost = (CustomFragmentTabHost) findViewById(android.R.id.tabhost);
        tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
    }
}
