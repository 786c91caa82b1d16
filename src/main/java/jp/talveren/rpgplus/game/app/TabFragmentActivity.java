/*
 * Base activity that builds a tab bar on a CustomFragmentTabHost. Every setContentView overload
 * rebuilds the tab host and its CustomTabController from the new layout, so a subclass must set
 * its content before calling addTab, selectTab, setTabPosition, setTabsEnabled or
 * attachTabChangeListener. addTab inflates a styled tab button and registers a fragment class
 * under the tab's label string as its tag. While the activity is resumed a BossEventHandler is
 * registered, an active tutorial gets the resume call, and onStop may finish the activity.
 */
package jp.talveren.rpgplus.game.app;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.activitylifecycle.LifecycleFragmentActivity;
import jp.talveren.rpgplus.game.activities.CCActivity;
import jp.talveren.uilib.common.CustomFragmentTabHost;

import unnamed.BossEventHandler;
import unnamed.CustomTabController;
import unnamed.FontUtils;
import unnamed.TutorialManager;

public abstract class TabFragmentActivity extends LifecycleFragmentActivity {

    protected CustomFragmentTabHost tabHost;
    private CustomTabController tabHelper;
    private BossEventHandler tabTracker;
    /**
     * Set true in onCreate; onBackPressed checks it before doing the default back handling.
     */
    private boolean isCreated;

    /**
     * tabName is a string resource used both as the label and, through getString, as the tag, so
     * selectTab must be given that same resolved string.
     */
    protected final void addTab(CustomFragmentTabHost tabHost, int tabName, int tabDrawable, Class<? extends Fragment> fragmentClass) {
        Typeface tabFont = FontUtils.loadTypeface("serpentine");
        CustomTabController tabHelper = this.tabHelper;
        // Create the tab view
        View tabIndicator = tabHelper.activity.getLayoutInflater().inflate(R.layout.tab_button, null);
        tabIndicator.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView tabLabel = (TextView) tabIndicator.findViewById(R.id.name);
        tabLabel.setText(tabName);
        tabLabel.setBackgroundResource(tabDrawable);
        tabLabel.setTypeface(tabFont);
        tabIndicator.setTag(R.string.should_enable_key, Boolean.valueOf(true));
        // Add the tab to the TabHost
        Bundle tabData = new Bundle();
        String tabTag = tabHelper.activity.getString(tabName);
        tabIndicator.setTag(tabTag);
        // A value of -1 skips the padding; initTabHost always passes a dimension resource, whose
        // size is rounded to whole pixels and applied to the left and right sides only.
        if (tabHelper.tabPaddingResId != -1) {
            int padding = Math.round(tabHelper.activity.getResources().getDimension(tabHelper.tabPaddingResId));
            tabLabel.setPadding(padding, 0, padding, 0);
        }
        tabHost.addTab(tabHost.newTabSpec(tabTag).setIndicator(tabIndicator), fragmentClass, tabData);
    }

    protected final void setTabsEnabled(boolean enabled) {
        this.tabHelper.setTabsEnabled(enabled);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreated = true;
        tabTracker = new BossEventHandler(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistered on pause and registered again on resume, so the handler is only registered
        // while the activity is in the foreground.
        tabTracker.unregister();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Register for observers.
        tabTracker.register(this);

        if (TutorialManager.getInstance().active) {
            TutorialManager.getInstance().onActivityResume(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Ends this activity once it leaves view if the finish check says the app should
        // finish.
        if (CCActivity.FinishCheck.shouldFinishApp(false)) {
            finish();
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        // Each overload replaces the tab host and controller, so tabs must be added after the last
        // setContentView call.
        initTabHost();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);

        initTabHost();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);

        initTabHost();
    }

    public final void selectTab(String tabName) {
        this.tabHelper.tabHost.setCurrentTabByTag(tabName);
    }

    protected final void setTabPosition(int index) {
        this.tabHelper.selectTab(index);
    }

    protected final void attachTabChangeListener() {
        CustomTabController tabHelper = this.tabHelper;
        CustomTabController.TabChangeListener listener =
                tabHelper.new TabChangeListener(tabHelper, tabHelper.activity, tabHelper.tabHost);
        tabHelper.tabHost.setOnTabChangedListener(listener);
    }

    private void initTabHost() {
        // The layout must contain both android.R.id.tabhost and R.id.realtabcontent, since the
        // host is looked up here and the fragment container is passed to setup.
        this.tabHost = (CustomFragmentTabHost) findViewById(android.R.id.tabhost);
        this.tabHelper = new CustomTabController(this, this.tabHost, net.talveren.uilib.R.dimen.pixel_15dp);
        FragmentManager fragmentManager = getSupportFragmentManager();
        CustomTabController tabHelper = this.tabHelper;
        tabHelper.tabHost.setup(tabHelper.activity, fragmentManager, R.id.realtabcontent);
    }

    @Override
    public void onBackPressed() {
        // Before onCreate has run, back presses only reach the tutorial, and only if it is active;
        // otherwise they are ignored.
        if (isCreated) {
            super.onBackPressed();
        } else if (TutorialManager.getInstance().active) {
            TutorialManager.getInstance();
            TutorialManager.onBackPressed(this);
        }
    }
}
