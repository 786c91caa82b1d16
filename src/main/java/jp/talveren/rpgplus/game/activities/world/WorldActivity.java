/*
 * Builds a two-tab world screen that hosts the plan and map activities and opens on the tab index
 * given by the "startingTab" intent extra, defaulting to 0. A single tab-change listener ties the
 * tabs to the rest of the layout: it shows the background image only on the plan tab, recolors and
 * resizes the tab labels through updateTabStyles, and hides the soft keyboard. The listener is
 * installed before the starting tab is chosen, and the same styling and layering steps are
 * repeated by hand for the initial tab.
 */
package jp.talveren.rpgplus.game.activities.world;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.game.activities.CCTabActivity;
import jp.talveren.uilib.text.CustomTextView;

public class WorldActivity extends CCTabActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.world_table_view);

        Intent intent = getIntent();
        // The extra holds a tab index: 0 is the plan tab and 1 is the map tab, following the order
        // in which the tabs are added below.
        int startingTab = intent.getIntExtra("jp.talveren.rpgplus.extras.startingTab", 0);

        TabHost tabHost = getTabHost();

        Intent planIntent = new Intent(this, WPlanActivity.class);
        addTab(getString(R.string.wd_plan_tab), R.id.tab_button_tv, R.layout.tab_button_wd,
                R.drawable.tabstore_left, planIntent);

        Intent mapIntent = new Intent(this, WMapActivity.class);
        addTab(getString(R.string.wd_map_tab), R.id.tab_button_tv, R.layout.tab_button_wd, R.drawable.tabstore_right,
                mapIntent);

        TabHost.OnTabChangeListener tabChangeListener = new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(final String tabId) {

                // Show the background image only on the plan tab
                if (tabId.equals(getResources().getString(R.string.wd_plan_tab))) {
                    View intel = findViewById(R.id.ch_bg_imageview);
                    intel.setVisibility(View.VISIBLE);
                    // Bringing the image to the front keeps it from being covered by other views
                    // in the same parent.
                    intel.bringToFront();
                } else {
                    findViewById(R.id.ch_bg_imageview).setVisibility(View.INVISIBLE);
                }

                // Update tabs when tab has changed
                final int tabIndex = getTabHost().getCurrentTab();
                updateTabStyles(tabIndex);

                // Hide soft keyboard
                if (!tabId.equals(getString(R.string.faction_information))) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getTabHost().getWindowToken(), 0);
                }
            }
        };

        tabHost.setOnTabChangedListener(tabChangeListener);

        // The change listener runs only when the tab actually changes. Styling the starting tab
        // directly means the labels are correct even when that tab is already current.
        updateTabStyles(startingTab);

        getTabHost().setCurrentTab(startingTab);

        // If the plan tab is selected at start, manually bring the background image to the front
        if (getTabHost().getCurrentTabTag().equals(getResources().getString(R.string.wd_plan_tab))) {
            // When the screen opens on the plan tab, the listener may not run, so the layering it
            // normally does is repeated here.
            findViewById(R.id.ch_bg_imageview).bringToFront();
        }
    }

    // Exit the activity on close button click
    public void closeButtonOnClick(View view) {
        finish();
    }

    /**
     * Highlights the selected tab and unhighlights all others
     */
    public void updateTabStyles(int selectedTabIndex) {
        final TabWidget tabs = getTabWidget();

        // For example, with two tabs and selectedTabIndex 1, tab 1 gets cyan text at pixel_5dp and
        // tab 0 gets white text at pixel_6dp. An index outside 0..count-1 leaves every tab white.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            View view = tabs.getChildAt(i);
            CustomTextView ctv = (CustomTextView) view.findViewById(R.id.tab_button_tv);

            if (i == selectedTabIndex) {
                ctv.setTextColor(getResources().getColor(R.color.cyan));
                // getDimension returns pixels, so the size is set in pixel units.
                // The selected tab uses the smaller dimension resource.
                ctv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.pixel_5dp));
            } else {
                ctv.setTextColor(getResources().getColor(R.color.white));
                ctv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.pixel_6dp));
            }
        }
    }
}
