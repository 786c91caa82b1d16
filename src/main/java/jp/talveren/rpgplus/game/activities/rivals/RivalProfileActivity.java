/*
 * Builds a tabbed profile screen for another player: a stats tab, a history tab only when the
 * shared game property allows it, an inventory tab and a comments tab, each backed by its own
 * activity started through an intent. The intent that opened this screen picks the starting tab
 * and, through its isGuildMember flag, the title.
 */
package jp.talveren.rpgplus.game.activities.rivals;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.common.activity.profile.PlayerStatsHistoryActivity;
import jp.talveren.rpgplus.game.activities.CCTabActivity;
import jp.talveren.rpgplus.game.activities.mafia.MafiaProfileStatsActivity;

import unnamed.GameState;

public class RivalProfileActivity extends CCTabActivity {

    public static final  String  INTENT_EXTRA_ADD_COMMENT = "jp.talveren.rpgplus.extras.addComment";
    /**
     * Read once from the launching intent and false when absent; it only chooses which title
     * string is shown.
     */
    private              boolean isGuildMember;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_tab);
        isGuildMember = getIntent().getBooleanExtra("isGuildMember", false);
        final Resources res = getResources();
        //Stats
        Intent stats = new Intent(this, MafiaProfileStatsActivity.class);
        // The stats activity receives three boolean extras, all set to true; what they switch on
        // is decided inside MafiaProfileStatsActivity.
        stats.putExtra("jp.talveren.rpgplus.extras.bonus", true);
        stats.putExtra("jp.talveren.rpgplus.extras.faction", true);
        stats.putExtra("jp.talveren.rpgplus.extras.invite", true);
        addTabWithIntent(getString(R.string.profile_tab_tv_tab_stats), R.drawable.button_tab_left_corner, stats);

        //History
        final boolean showHistory = GameState.getInstance().sharedGameProperties.rivalHistoryVisibility;
        // History uses the middle drawable because it is never the first or last tab; when it is
        // skipped, inventory and comments move down one place, so the comments tab sits at index 2
        // instead of 3.
        if (showHistory) {
            Intent history = new Intent(this, PlayerStatsHistoryActivity.class);
            history.putExtra("is_rival", true);
            addTabWithIntent(getString(R.string.profile_tab_tv_tab_history), R.drawable.button_tab_middle, history);
        }

        //Inventory
        Intent inventory = new Intent(this, RivalProfileInventoryActivity.class);
        addTabWithIntent(getString(R.string.profile_tab_tv_tab_inventory), R.drawable.button_tab_middle, inventory);

        //Wall
        Intent profileComments = new Intent(this, RivalProfileCommentActivity.class);
        addTabWithIntent(getString(R.string.profile_tab_tv_tab_comments), R.drawable.button_tab_right_corner, profileComments);

        //default to comments if intent requested to add a comment to player's wall
        if (getIntent().getBooleanExtra(INTENT_EXTRA_ADD_COMMENT, false)) {
            // the comments tab comes after the optional history tab
            getTabHost().setCurrentTab(showHistory ? 3 : 2);
        } else {
            // Without the add-comment extra the stats tab, at index 0, opens first.
            getTabHost().setCurrentTab(0);
        }

        String titleText = isGuildMember ? res.getString(R.string.faction_member_profile) : res.getString(R.string.rivals_rival_profile);
        TextView title = (TextView) findViewById(R.id.title_textview);
        title.setText(titleText);
    }

    public void closeButtonOnClick(View v) {
        finish();
    }
}
