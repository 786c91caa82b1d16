/*
 * Builds the tab bar for the rivals screen. It sets a color-change listener and adds one rivals
 * tab whose tab view is hidden. Outside the tutorial it opens the starting tab; during the
 * tutorial it locks the screen to the rivals tab.
 */
package jp.talveren.rpgplus.commonlocal.rivals;

import android.view.View;
import android.widget.TabWidget;

import jp.talveren.rpgplus.common.rivals.PVPActivity;

import unnamed.RivalListHost;
import unnamed.ResourceLookup;
import unnamed.TabColorChangeListener;
import unnamed.TabViewFactory;
import unnamed.TutorialManager;
import unnamed.ViewUtils2;

public class CCPVPActivity extends PVPActivity {
    @Override
    public void setupTabs() {
        // Nothing is set up once the activity is finishing, so no listener or tabs are added to an
        // activity being closed.
        if (!isFinishing()) {
            setTabChangeListener(new TabColorChangeListener(this));

            // A single rivals tab using the tabstore background, with its tab view hidden
            String label = getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "rivals"));
            View tabView = TabViewFactory.createTabView(this, label, ResourceLookup.getResourceId(ResourceLookup.drawableClass, "tabstore_center"));
            ViewUtils2.setVisibility(tabView, View.INVISIBLE);


            addTab(tabView, label, RivalListHost.class);
            if (!TutorialManager.getInstance().active) {
                selectTab(startingTab);
            } else {
                // Index 0 stays enabled while every later tab and the refresh button are disabled,
                // so the tutorial player cannot leave the rivals tab or reload it.
                selectTab(rivalsTag);
                TabWidget tabWidget = tabHost.getTabWidget();
                for (int i = 1; i < tabWidget.getTabCount(); ++i) {
                    setTabEnabled(i, false);
                }
                ViewUtils2.setEnabled(refreshButton, false);
            }
        }
    }
}
