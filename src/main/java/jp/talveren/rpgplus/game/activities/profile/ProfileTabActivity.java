/*
 * Hosts the profile tabs in a fixed order: stats, history when playerHistoryVisibility is set,
 * skills, hero equip and comments. The starting tab comes from the intent or, when none is given,
 * from a pending hero equip tutorial or unspent skill points. The selected tab's label is tinted
 * cyan, and the previous label is reset to white on each change. Switching to a tab other than
 * hero equip while equipment changes are pending shows a confirm dialog, whose callback selects
 * the requested tab again.
 */
package jp.talveren.rpgplus.game.activities.profile;

import static unnamed.ResourceLookup.idClass;
import static unnamed.ResourceLookup.stringClass;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;

import jp.talveren.rpgplus.common.activity.profile.PlayerStatsHistoryActivity;
import jp.talveren.rpgplus.common.callbacks.Callback;
import jp.talveren.rpgplus.game.activities.CCTabActivity;
import jp.talveren.rpgplus.heroequip.activity.HeroEquipProfileActivity;

import unnamed.GameState;
import unnamed.HeroEquipHelper;
import unnamed.PlayerStats;
import unnamed.ResourceLookup;

public class ProfileTabActivity extends CCTabActivity {
    public static final String INTENT_EXTRA_STARTING_TAB = "jp.talveren.rpgplus.extras.startingTab";

    private TextView selectedTabLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_tab);

        // The starting tab is an index, and 0 also means "not given", so an explicit request for
        // the stats tab still goes through the automatic choice below.
        int startingTab = getIntent().getIntExtra(INTENT_EXTRA_STARTING_TAB, 0);

        addTabWithIntent(getString(R.string.profile_tab_tv_tab_stats), R.drawable.button_tab_left_corner, new Intent(this, PlayerProfileStatsActivity.class));

        boolean playerHistoryVisibility = GameState.getInstance().sharedGameProperties.playerHistoryVisibility;
        // Adding the history tab shifts the index of every later tab by one.
        if (playerHistoryVisibility) {
            addTabWithIntent(getString(R.string.profile_tab_tv_tab_history), R.drawable.button_tab_middle, new Intent(this, PlayerStatsHistoryActivity.class));
        }

        addTabWithIntent(getString(R.string.profile_tab_tv_tab_skills_list), R.drawable.button_tab_middle, new Intent(this, ProfileSkillsListActivity.class));
        addTabWithIntent(getString(R.string.hero_equip), R.drawable.button_tab_middle, new Intent(this, HeroEquipProfileActivity.class));
        addTabWithIntent(getString(R.string.profile_tab_tv_tab_comments), R.drawable.button_tab_right_corner, new Intent(this, PlayerProfileCommentActivity.class));

        final PlayerStats playerStats = GameState.getInstance().player;

        // If no starting tab is specified, use the first tab in which something has to be done. Otherwise, use the stats tab.
        if (startingTab == 0) {
            if (HeroEquipHelper.shouldShowEquipTutorial()) {
                // Picks the hero equip tab index, which is 3 with the history tab present and 2
                // without it.
                startingTab = playerHistoryVisibility ? 3 : 2;
            } else if (playerStats.getSkillPoints() > 0) {
                // With skill points to spend, this picks the skills tab, index 2 with history shown and 1 without.
                startingTab = playerHistoryVisibility ? 2 : 1;
            }
        }

        final TabHost tabHost = getTabHost();
        tabHost.setCurrentTab(startingTab);

        selectedTabLabel = (TextView) tabHost.getCurrentTabView().findViewById(R.id.tab_id_textview);
        // Opaque cyan marks the selected tab's label.
        selectedTabLabel.setTextColor(0xFF00FFFF);

        findViewById(ResourceLookup.getResourceId(idClass, "close_button")).setOnClickListener(new HeroEquipHelper.FinishActivityListener(new WeakReference<>(this)));

        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(final String tabId) {
                final View currentTabView = getTabHost().getCurrentTabView();
                // Resets the previously selected label to opaque white before the reference moves
                // to the new tab's label.
                selectedTabLabel.setTextColor(0xFFFFFFFF);
                selectedTabLabel = (TextView) currentTabView.findViewById(R.id.tab_id_textview);
                selectedTabLabel.setTextColor(0xFF00FFFF);

                // True when the newly selected tab id differs from the hero_equip string.
                boolean fromEquipTab = !getString(ResourceLookup.getResourceId(stringClass, "hero_equip")).equals(tabId);
                if (fromEquipTab && HeroEquipHelper.getHeroEquipment().changesPending()) {
                    HeroEquipHelper.showConfirmDialog(new WeakReference<Activity>(
                            ProfileTabActivity.this), new Callback() {

                        @Override
                        public void onCallback() {
                            // Re-selects the requested tab after the dialog, unless the activity
                            // is already finishing.
                            if (!isFinishing()) tabHost.setCurrentTabByTag(tabId);
                        }
                    });
                }
            }

        });

    }

    /**
     * Finishes the activity; its public void (View) shape fits a layout onClick attribute.
     */
    public void closeButtonOnClick(View v) {
        finish();
    }
}
