/*
 * Hosts three faction screens as tabs (create, list and invites) and opens on the tab index passed
 * in the starting-tab extra, or on the first tab if none is given. The close button handler
 * finishes the activity.
 */
package jp.talveren.rpgplus.game.activities.world;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.game.activities.CCTabActivity;

public class WorldDominationFactionActivity extends CCTabActivity {

    public static final String INTENT_EXTRA_STARTING_TAB = "jp.talveren.rpgplus.extras.startingTab";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.world_domination_faction);

        int startingTab = getIntent().getIntExtra(INTENT_EXTRA_STARTING_TAB, 0);

        addTab(getString(R.string.wd_faction_create_tab), R.id.name, R.layout.tab_button,
                R.drawable.tabstore_left, new Intent(this, WorldDominationFactionCreateActivity.class));
        addTab(getString(R.string.wd_faction_list_tab), R.id.name, R.layout.tab_button,
                R.drawable.tabstore_center, new Intent(this, WorldDominationFactionListActivity.class));
        addTab(getString(R.string.wd_faction_invites_tab), R.id.name, R.layout.tab_button_wd,
                R.drawable.tabstore_right, new Intent(this, WorldDominationFactionInvitesActivity.class));
        // The extra is used directly as an index: 0 selects create, 1 the list and 2 invites.
        getTabHost().setCurrentTab(startingTab);
    }

    public void closeButtonOnClick(View v) {
        finish();
    }
}
